/*
 * Shows an alert dialog with a Gauge indicator, a title and one back command. The two-string and
 * three-string forms use an indefinite, continuously running gauge (MIDP INDEFINITE,
 * CONTINUOUS_RUNNING). The int form builds a bounded 0–100 progress gauge, which setGaugeValue
 * then moves.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Gauge;

public final class GaugeScreen extends AlertDialog
{

	private Command backCommand;
	private Gauge gauge;

	public GaugeScreen(final Dialogs dialogs, final String string)
	{
		backCommand = new Command(StringResources.get(32), 7, 0);
		this.setTitle(string);
		this.gauge = new Gauge(null, false, -1, 2);
		this.setIndicator(this.gauge);
		this.addCommand(this.backCommand);
	}

	public GaugeScreen(final Dialogs dialogs, final String string, final int n)
	{
		backCommand = new Command(StringResources.get(32), 7, 0);
		this.setTitle(string);
		this.gauge = new Gauge(null, false, 1, 3);
		this.gauge.setMaxValue(100);
		this.setIndicator(this.gauge);
		this.addCommand(this.backCommand);
	}

	/**
	 * Out-of-range values are ignored, not clamped: 150 on the 0–100 gauge leaves it unchanged. An
	 * indefinite gauge reports -1 as its max, so it rejects every value.
	 */
	public final void setGaugeValue(final int value)
	{
		if (this.gauge != null && value >= 0
			&& value <= this.gauge.getMaxValue())
		{
			this.gauge.setValue(value);
		}
	}

	public GaugeScreen(final Dialogs dialogs, final String string, final String label)
	{
		backCommand = new Command(StringResources.get(32), 7, 0);
		this.setTitle(string);
		this.gauge = new Gauge(null, false, -1, 2);
		this.setIndicator(this.gauge);
		// Replaces the default back command before it is added, so only the given label appears.
		this.backCommand = new Command(label, 7, 0);
		this.addCommand(this.backCommand);
	}

	public final void dismiss()
	{
		super.dismiss();
	}

}
