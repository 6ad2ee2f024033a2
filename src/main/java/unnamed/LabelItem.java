/*
 * Holds a text and a subtext. A Channel label is built from the text only when it is non-null, so
 * getLabel returns null for a null text.
 */
package unnamed;

public class LabelItem
{
	
	private String text;
	private String subtext;
	private Channel label;

	private LabelItem()
	{
	}

	public Channel getLabel()
	{
		return label;
	}

	public LabelItem(int i, int j, String s, String s1)
	{
		text = s;
		subtext = s1;
		if(text != null)
		{
			label = new Channel(s, UiLayout.listWidth, false, -1, Resources.defaultFont, 0xffffff);
		}
	}

	public String getText()
	{
		return text;
	}

	public String getSubtext()
	{
		return subtext;
	}
}
