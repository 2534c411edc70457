/*
 * Routes a click to a MaterialTimePicker action chosen by the kind passed at construction.
 */
package unnamed;

import android.view.View;

import com.google.android.material.timepicker.MaterialTimePicker;

/**
 * Kinds 0 and 1 notify different listener lists, then call dismissInternal(false, false). Any other
 * kind toggles inputMode.
 */
public final class TimePickerClickListener
implements
View.OnClickListener
{
	public final int kind;
	public final MaterialTimePicker picker;

	public TimePickerClickListener(MaterialTimePicker materialTimePicker, int kind)
	{
		this.kind = kind;
		picker = materialTimePicker;
	}

	@Override
	public final void onClick(View view)
	{
		switch(kind)
		{
			case 1:
				// Every registered listener receives the clicked view, and all of them run before
				// the picker is dismissed.
				for(
						android.view.View.OnClickListener onClickListener : picker.negativeButtonListeners
				)
					onClickListener.onClick(view);

				picker.dismissInternal(false, false);

				break;

			case 0:
				for(
						android.view.View.OnClickListener onClickListener : picker.positiveButtonListeners
				)
					onClickListener.onClick(view);

				picker.dismissInternal(false, false);

				break;

			default:
				// The value 0 becomes 1, and any nonzero value becomes 0, so 1 and 2 both switch
				// to 0; updateInputMode then refreshes the picker for the new mode.
				picker.inputMode = picker.inputMode == 0 ? 1 : 0;

				picker.updateInputMode(picker.modeButton);

				break;
		}
	}
}
