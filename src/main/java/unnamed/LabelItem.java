package unnamed;

public class LabelItem
{
	
	private String text;
	private String subtext;
	private StatusIcon label;

	private LabelItem()
	{
	}

	public StatusIcon getLabel()
	{
		return label;
	}

	/**
	 * The values i and j are not stored. The label is built only when the text is non-null.
	 */
	public LabelItem(int i, int j, String s, String s1)
	{
		text = s;
		subtext = s1;
		if(text != null)
		{
			label = new StatusIcon(s, Application.labelWidth, false, -1, Icons.defaultFont, 0xffffff);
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
