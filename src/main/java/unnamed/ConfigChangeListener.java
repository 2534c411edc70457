/*
 * Reacts to each new Configuration by reporting the activity's state, freshly computed by the
 * controller, to the controller's callback; the Configuration argument itself is not read.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Configuration;

public final class ConfigChangeListener implements ResultView<Configuration> {
	public final ActivityController controller;
	public final Activity activity;

	public ConfigChangeListener(ActivityController controller, Activity activity) {
		this.controller = controller;
		this.activity = activity;
	}

	@Override
	public void accept(Configuration configuration) {
		EditorUtils callback = this.controller.callback;
		// With no callback set on the controller, the change is dropped and computeState is not
		// called.
		if (callback != null) {
			callback.onActivityStateChanged(this.activity, this.controller.computeState(this.activity));
		}
	}
}
