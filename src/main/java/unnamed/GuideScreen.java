/*
 * Builds a screen with a title bar on top, wrapped text filling the centre and a two-item command
 * bar whose commands go to a GuideCommandListener bound to this screen; layoutContent then sets
 * the frame margins and shows it.
 */
package unnamed;

import java.util.Vector;

public final class GuideScreen extends Task
{

    public GuideScreen(String s)
    {
    	emptyLabel = new MenuEntry("");
	footerLabel = new MenuEntry(StringResources.getString(50), -150);
	setLayout(new BorderLayout());
	getStyle().setColor(15000804);
	getStyle().setBackground(Background.create(20, 11711154));
	titleBar = new RoundedLabel(this, "H\u01b0\u1edbng d\u1eabn");
	titleBar.getStyle().setPadding(4);
	titleBar.getStyle().setFont(Resources.labelFont);
	titleBar.getStyle().setPadding(0, 0, 0, 0);
	titleBar.getStyle().setTextColor(0xffffff);
	// The text item is made transparent, with the same padding, font and text colour in its
	// normal, focused and selected styles, so it looks the same in every state.
	contentView = new Item();
	contentView.setWrapText(true);
	contentView.getStyle().setPadding(1);
	contentView.getFocusedStyle().setPadding(1);
	contentView.getSelectedStyle().setPadding(1);
	contentView.getStyle().setFont(Resources.textFont);
	contentView.getFocusedStyle().setFont(Resources.textFont);
	contentView.getSelectedStyle().setFont(Resources.textFont);
	contentView.getStyle().setBackground((Background)null);
	contentView.getFocusedStyle().setBackground((Background)null);
	contentView.getSelectedStyle().setBackground((Background)null);
	contentView.getStyle().setAlpha(0);
	contentView.getFocusedStyle().setAlpha(0);
	contentView.getSelectedStyle().setAlpha(0);
	contentView.getStyle().setTextColor(3355443);
	contentView.getFocusedStyle().setTextColor(3355443);
	contentView.getSelectedStyle().setTextColor(3355443);
	contentView.setWidth(AppData.displayWidth - contentView.getStyle().getPadding(1) - contentView.getStyle().getPadding(3));
	contentView.setHeight(AppData.displayWidth - contentView.getStyle().getPadding(1) - contentView.getStyle().getPadding(3));
	contentView.setText(s);
	add("North", titleBar);
	add("Center", contentView);
	// The command bar lists footerLabel first, then the blank emptyLabel.
	Vector vector = new Vector();
	vector.addElement(footerLabel);
	vector.addElement(emptyLabel);
	getCommandBar().setItems(vector);
	setCommandListener(new GuideCommandListener(this));
    }

    public final void layoutContent()
    {
	// Offline mode uses a margin of 10 on every side; otherwise the first two margins widen to 40.
	if(AppData.offlineMode)
	{
	    getFrameStyle().setMargin(10, 10, 10, 10);
	    show();
	    return;
	} else
	{
		getFrameStyle().setMargin(40, 40, 10, 10);
		show();
	    return;
	}
    }

    private RoundedLabel titleBar;
    private Item contentView;
    private MenuEntry emptyLabel;
    private MenuEntry footerLabel;
}
