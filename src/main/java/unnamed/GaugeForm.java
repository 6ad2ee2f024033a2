/*
 * Form holding one gauge and one command, shown in mode 1. The constructor without an int and the
 * one taking a command label use an indefinite, continuously running gauge. The constructor taking
 * an int uses a definite gauge with a range of 0 to 100, which setProgress updates.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Gauge;

public final class GaugeForm extends BaseForm {
    private Gauge gauge;
    private Command okCommand;

    public GaugeForm(final DialogManager dialogManager, final String title) {
        this.okCommand = new Command(StringResources.getString(32), 7, 0);
        this.setTitle(title);
        this.gauge = new Gauge(null, false, -1, 2);
        this.append(this.gauge);
        this.addCommand(this.okCommand);
        this.setMode((byte)1);
    }

    public GaugeForm(final DialogManager dialogManager, final String title, final int n) {
        this.okCommand = new Command(StringResources.getString(32), 7, 0);
        this.setTitle(title);
        // The initial value is clamped to the maximum of 1, then the range is widened to 100.
        this.gauge = new Gauge(null, false, 1, 3);
        this.gauge.setMaxValue(100);
        this.append(this.gauge);
        this.addCommand(this.okCommand);
        this.setMode((byte)1);
    }

    public final void setProgress(final int n) {
        // Out-of-range values are ignored, not clamped. An indefinite gauge reports a maximum of
        // -1, so on those forms every value is ignored.
        if (this.gauge != null && n >= 0 && n <= this.gauge.getMaxValue()) {
            this.gauge.setValue(n);
        }
    }

    public GaugeForm(final DialogManager dialogManager, final String title, final String s) {
        this.okCommand = new Command(StringResources.getString(32), 7, 0);
        this.setTitle(title);
        this.gauge = new Gauge(null, false, -1, 2);
        this.append(this.gauge);
        // The command built above is replaced by one labelled s, and only that one is added.
        this.addCommand(this.okCommand = new Command(s, 7, 0));
        this.setMode((byte)1);
    }

    public final void reset() {
        super.reset();
    }
}
