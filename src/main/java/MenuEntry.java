import javax.swing.JMenuItem;

public class MenuEntry extends JMenuItem //menu item with its font set
{
	public String text; //initial text
	final ContextMenu menu;

	public MenuEntry(ContextMenu m, String text0)
	{
	  super();
	  menu = m;
	  try
	  {
		this.text = text0;
		setText(text0);
		setFont(Fonts.menu);
	  } catch (Exception ex)
	  {
		  ErrorLogger.log(ex);
		 }
	}

}
