/*
 * Handles long presses on rotor and frequency controls, choosing the behavior by the action code.
 * For the four directions, it reads the saved rotor type and builds a text command for that
 * protocol, converts it to hex, and sends it through MainActivity.rotor. PELCO-D sends a prebuilt
 * byte command at once. The frequency actions show or hide MainActivity.freqDial, and the show
 * action first reloads the favorite range for the current satellite. All state is read from and
 * written to static fields of MainActivity.
 */
package unnamed;

import android.view.View;

import com.calledor.satellite.MainActivity;
import com.calledor.satellite.rotor.PelcoD;

public final class RotorCommandListener
implements
View.OnLongClickListener
{
	/**
	 * 0 right, 1 open the frequency dial, 2 hide it, 3 up, 4 down, any other value left.
	 */
	public final int action;

	/**
	 * The activity argument is not used; this constructor always builds the open-frequency-dial
	 * action.
	 */
	public RotorCommandListener(MainActivity activity)
	{
		this.action = 1;
	}

	public RotorCommandListener(int action)
	{
		this.action = action;
	}

	@Override
	public final boolean onLongClick(View v)
	{
		String hexCommand = "";

		switch(action)
		{
			case 0: // Right (long press)
				// The stored rotor type must match a case label exactly. An unknown or unsaved type
				// reaches default and sends nothing.
				switch(Prefs.getString(MainActivity.rotor.context, "rotorType", ""))
				{
					case "Hamlib Rotctld":
						hexCommand = CommonUtils.textToHex("M 16 -1\n");
						break;

					case "Yaesu GS232B":
						hexCommand = CommonUtils.textToHex("X1\r\nR\r\n");
						break;

					case "CalleDor Rotor":
						hexCommand = CommonUtils.textToHex("MR5\n");
						break;

					case "EasyComm II":
						hexCommand = CommonUtils.textToHex("MR5\n");
						break;

					case "PELCO-D":
						// Sends immediately and leaves hexCommand empty, so the shared send at the
						// end does not repeat it.
						MainActivity.rotor.sendMsg(SatelliteUtils.hexToBytes(PelcoD.rotorRightCommand));
						break;

					// Both types share the GS232-style command used for Yaesu GS232B and RC-3040S.
					case "LT-01":
					case "RC-2500":
						hexCommand = CommonUtils.textToHex("X1\r\nR\r\n");
						break;

					case "EasyComm I":
						hexCommand = CommonUtils.textToHex("MR5\n");
						break;

					case "RC-3040S":
						hexCommand = CommonUtils.textToHex("X1\r\nR\r\n");
						break;

					default:
						break;
				}
				break;

			case 1: // Freq (long press)
				// This check reads the transponder entry held before the reload below, so it must
				// already report a positive maximum for the dial to open.
				if(MainActivity.freqDial != null && MainActivity.selectedFavorites.getMaxFrequency() > 0)
				{
					// With no current satellite, the dial opens with its previous range and offset
					// unchanged.
					if(MainActivity.currentSatellite != null)
					{
						// The lookup may return null, which the check below handles by skipping
						// the range update.
						MainActivity.selectedFavorites = FrequencyRange.forCatnum(MainActivity.currentSatellite.getTLE().getCatnum());

						if(MainActivity.freqDial != null)
							if(MainActivity.selectedFavorites != null && MainActivity.selectedFavorites.getMaxFrequency() > 0)
							{
								// The values are divided by 1e6, so a maximum of 435000000 becomes
								// 435.0.
								double min = MainActivity.selectedFavorites.getMinFrequency() / 1e6;
								double max = MainActivity.selectedFavorites.getMaxFrequency() / 1e6;
								MainActivity.adjustFrequency = MainActivity.selectedFavorites.getDefaultFrequency();

								MainActivity.freqDial.setFreqRange(min, max);
								// Dividing by 1000 turns 145800000 into 145800.0.
								MainActivity.freqDial.setOffsetKhz(MainActivity.adjustFrequency / 1000d);
								MainActivity.freqDial.setStepKhz(1.0);
							}
					}

					MainActivity.freqDial.setVisibility(View.VISIBLE);
				}

				break;

			case 2: // Freq (long press)
				// The dial is hidden only if the map also exists; otherwise nothing happens.
				if(MainActivity.tracMap != null && MainActivity.freqDial != null)
					MainActivity.freqDial.setVisibility(View.GONE);

				break;

			case 3: // Up (long press)
				switch(Prefs.getString(MainActivity.rotor.context, "rotorType", ""))
				{
					case "Hamlib Rotctld":
						hexCommand = CommonUtils.textToHex("M 2 -1\n");
						break;

					case "Yaesu GS232B":
						hexCommand = CommonUtils.textToHex("X1\r\nU\r\n");
						break;

					case "CalleDor Rotor":
						hexCommand = CommonUtils.textToHex("MU5\n");
						break;

					case "EasyComm II":
						hexCommand = CommonUtils.textToHex("MU5\n");
						break;

					case "PELCO-D":
						MainActivity.rotor.sendMsg(SatelliteUtils.hexToBytes(PelcoD.rotorUpCommand));
						break;

					case "LT-01":
					case "RC-2500":
						hexCommand = CommonUtils.textToHex("X1\r\nU\r\n");
						break;

					case "EasyComm I":
						hexCommand = CommonUtils.textToHex("MU5\n");
						break;

					case "RC-3040S":
						hexCommand = CommonUtils.textToHex("X1\r\nU\r\n");
						break;

					default:
						break;
				}
				break;

			case 4: // Down (long press)
				switch(Prefs.getString(MainActivity.rotor.context, "rotorType", ""))
				{
					case "Hamlib Rotctld":
						hexCommand = CommonUtils.textToHex("M 4 -1\n");
						break;

					case "Yaesu GS232B":
						hexCommand = CommonUtils.textToHex("X1\r\nD\r\n");
						break;

					case "CalleDor Rotor":
						hexCommand = CommonUtils.textToHex("MD5\n");
						break;

					case "EasyComm II":
						hexCommand = CommonUtils.textToHex("MD5\n");
						break;

					case "PELCO-D":
						MainActivity.rotor.sendMsg(SatelliteUtils.hexToBytes(PelcoD.rotorDownCommand));
						break;

					case "LT-01":
					case "RC-2500":
						hexCommand = CommonUtils.textToHex("X1\r\nD\r\n");
						break;

					case "EasyComm I":
						hexCommand = CommonUtils.textToHex("MD5\n");
						break;

					case "RC-3040S":
						hexCommand = CommonUtils.textToHex("X1\r\nD\r\n");
						break;

					default:
						break;
				}
				break;

			// Catches every action value other than 0 to 4, so unexpected codes are treated as a
			// left press.
			default: // Left (long press)
				switch(Prefs.getString(MainActivity.rotor.context, "rotorType", ""))
				{
					case "Hamlib Rotctld":
						hexCommand = CommonUtils.textToHex("M 8 -1\n");
						break;

					case "Yaesu GS232B":
						hexCommand = CommonUtils.textToHex("X1\r\nL\r\n");
						break;

					case "CalleDor Rotor":
						hexCommand = CommonUtils.textToHex("ML5\n");
						break;

					case "EasyComm II":
						hexCommand = CommonUtils.textToHex("ML5\n");
						break;

					case "PELCO-D":
						MainActivity.rotor.sendMsg(SatelliteUtils.hexToBytes(PelcoD.rotorLeftCommand));
						break;

					case "LT-01":
					case "RC-2500":
						hexCommand = CommonUtils.textToHex("X1\r\nL\r\n");
						break;

					case "EasyComm I":
						hexCommand = CommonUtils.textToHex("ML5\n");
						break;

					case "RC-3040S":
						hexCommand = CommonUtils.textToHex("X1\r\nL\r\n");
						break;

					default:
						break;
				}
				break;
		}

		if(!hexCommand.isEmpty())
			MainActivity.rotor.sendMsg(SatelliteUtils.hexToBytes(hexCommand));

		// Always returns true, so the long press is consumed even when nothing is sent.
		return true;
	}
}
