/*
 * Holds a view together with an easing curve and three durations taken from that view's context
 * and theme, and tracks the back event currently in progress. The public field currentBackEvent is
 * set by callers; cancelBackProgress hands that event back and resets the field to null, so the
 * next cancel yields null.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.Log;
import android.view.View;

public abstract class BackProgressHelper
{
	public final View view;
	public final TimeInterpolator interpolator;
	public final int durationMedium;
	public final int durationShort;
	public final int durationBrief;
	public BackEventInfo currentBackEvent;

	public BackProgressHelper(View rootView)
	{
		view = rootView;

		Context context = view.getContext();

		interpolator = CommonUtils.resolveEasing(
							context,
							ThemeAttrs.motionEasingStandardDecelerateInterpolator,
							CubicBezierFactory.create(0.0F, 0.0F, 0.0F, 1.0F)
						);
		durationMedium = CommonUtils.resolveDuration(context, ThemeAttrs.motionDurationMedium2, 300);
		durationShort = CommonUtils.resolveDuration(context, ThemeAttrs.motionDurationShort3, 150);
		durationBrief = CommonUtils.resolveDuration(context, ThemeAttrs.motionDurationShort2, 100);
	}

	/**
	Clears the current back event and returns the one held before it was cleared.
	*/
	public final BackEventInfo cancelBackProgress()
	{
		// A missing event only logs a warning; the method still continues and returns null, so
		// callers must handle a null result.
		if(currentBackEvent == null)
			Log.w(
				"MaterialBackHelper",
				"Must call startBackProgress() and updateBackProgress() before "
				+ "cancelBackProgress()"
			);

		// Read before clearing so the caller receives the event that was active; clearing
		// afterwards makes repeated cancels return null.
		BackEventInfo backEvent = currentBackEvent;

		currentBackEvent = null;

		return backEvent;
	}
}
