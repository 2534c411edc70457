package unnamed;

import android.view.View;

import com.google.android.material.timepicker.MaterialTimePicker;

/**
 * Kinds 0 and 1 notify different listener lists, then call Z(false, false). Any other kind toggles
 * G0.
 */
public final class TimePickerClickListener
implements
View.OnClickListener
{
	public final int kind;
	public final MaterialTimePicker picker;

	public TimePickerClickListener(MaterialTimePicker materialTimePicker, int i)
	{
		kind  = i;
		picker = materialTimePicker;
	}

	@Override
	public final void onClick(View view)
	{
		switch(kind)
		{
			case 1:
				for(
						android.view.View.OnClickListener onClickListener : picker.o0
				)
					onClickListener.onClick(view);

				picker.Z(false, false);

				break;

			case 0:
				for(
						android.view.View.OnClickListener onClickListener2 : picker.n0
				)
					onClickListener2.onClick(view);

				picker.Z(false, false);

				break;

			default:
				// Any nonzero value becomes 0, and 0 becomes 1.
				picker.G0 = picker.G0 == 0 ? 1 : 0;

				picker.e0(picker.E0);

				break;
		}
	}
}
