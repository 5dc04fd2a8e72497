/*
 * Builds one Swing menu whose items depend on the Environment's operation mode and state, and
 * handles clicks on them. The constructor adds the menu to the given bar and creates items through
 * createItem, so this object listens to each one. It also shows the stored checkbox preference and
 * the current state through captions and selection marks. actionPerformed either toggles the
 * checkbox preference, or stores a chosen mode or state in user preferences and opens the matching
 * view. Item fields stay null when the current mode does not create them.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.Preferences;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MainMenuBuilder implements ActionListener
{
	protected JMenu mainMenu = new JMenu(MainMenuBuilder.strings[8]);
	
	protected JMenuItem primaryModeItem;
	protected JMenuItem secondaryModeItem;
	
	protected JMenuItem secondaryViewItem;
	protected JMenuItem modeOneItem;
	protected JMenuItem systemWidgetItem;
	protected JMenuItem zeroItem;
	protected JMenuItem minusOneItem;
	protected JMenuItem minusTwoItem;
	
	protected JCheckBoxMenuItem rememberCheckBox = new JCheckBoxMenuItem(MainMenuBuilder.strings[9]);
	private static final String[] strings;
	
	// The captions and preference keys are stored XOR-masked and unmasked once when the class loads.
	static
	{
		final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		final String[] array = new String[encoded.length];
		for(int n = 0; n < encoded.length; n++)
		{
			final char[] charArray = encoded[n].toCharArray();
			for(int k = 0; k < charArray.length; k++)
			{
				int mask;
				// The mask cycles by character position with period five, and because XOR is its
				// own inverse the same masks restore the text.
				switch(k % 5)
				{
					case 0:
						mask = 80;
						break;
					case 1:
						mask = 100;
						break;
					case 2:
						mask = 39;
						break;
					case 3:
						mask = 47;
						break;
					default:
						mask = 7;
						break;
				}
				charArray[k] = (char) (charArray[k] ^ mask);
			}
			array[n] = new String(charArray).intern();
		}
		strings = array;
	}
	
	public MainMenuBuilder(JMenuBar menuBar)
	{
		try
		{
			int operationMode = Environment.getInstance().getMode();
			
			try { menuBar.add(this.mainMenu); } catch(Exception ex) { throw ex; }
			try
			{
				// Primary mode gets the two view-opening items first, and the widget item follows
				// in every mode.
				if(operationMode == Environment.MODE_PRIMARY)
				{
		    		this.modeOneItem = this.createItem(this.mainMenu, MainMenuBuilder.strings[1]);
					this.secondaryViewItem = this.createItem(this.mainMenu, MainMenuBuilder.strings[0]);
					this.mainMenu.addSeparator();
				}
			}
			catch(Exception ex) { throw ex; }
			try
			{
				this.systemWidgetItem = this.createItem(this.mainMenu, MainMenuBuilder.strings[7]);
				this.mainMenu.addSeparator();
				
				if(operationMode == Environment.MODE_PRIMARY)
				{
					// In primary mode this item switches to secondary mode, while the mixed-mode
					// branch below gives it a different caption.
					this.secondaryModeItem = this.createItem(this.mainMenu, MainMenuBuilder.strings[10]);
				}
			}
			catch(Exception ex) { throw ex; }
			try
			{
				if(operationMode == Environment.MODE_MIXED)
				{
					this.primaryModeItem = this.createItem(this.mainMenu, MainMenuBuilder.strings[6]);
					this.secondaryModeItem = this.createItem(this.mainMenu, MainMenuBuilder.strings[4]);
				}
			}
			catch(Exception ex) { throw ex; }
			try
			{
				if(operationMode == Environment.MODE_SECONDARY)
				{
					this.primaryModeItem = this.createItem(this.mainMenu, MainMenuBuilder.strings[6]);
				}
			}
			catch(Exception ex) { throw ex; }
			try
			{
				Preferences prefs = Preferences.userRoot();
				// The checkbox starts ticked when no value is stored.
				boolean keepOpen = prefs.getBoolean(MainMenuBuilder.strings[5], true);
				this.mainMenu.addSeparator();
				this.rememberCheckBox.addActionListener(this);
				this.mainMenu.add(this.rememberCheckBox);
				this.rememberCheckBox.setState(keepOpen);
			}
			catch(Exception e)
			{
		         // Unlike the other blocks this one does not rethrow, so a preferences failure
		         // still lets the state items below be built.
		         e.printStackTrace();
			}
			try
			{
				this.mainMenu.addSeparator();
				this.zeroItem = this.createItem(this.mainMenu, MainMenuBuilder.strings[3]);
				this.minusOneItem = this.createItem(this.mainMenu,  MainMenuBuilder.strings[14]);
				this.minusTwoItem = this.createItem(this.mainMenu,  MainMenuBuilder.strings[13]);
				// Only the item matching the current state gets its alternate caption and, further
				// down, its selected mark; any state other than 0, -1 or -2 leaves all three
				// plain.
				if(Environment.getInstance().state == 0)
				{
					this.zeroItem.setText(MainMenuBuilder.strings[11]);
				}
			}
			catch(Exception ex) {throw ex; }
			try
			{
				if(Environment.getInstance().state == -1)
				{
					this.minusOneItem.setText(MainMenuBuilder.strings[12]);
				}
			}
			catch(Exception ex) {throw ex; }
			try
			{
				if(Environment.getInstance().state == -2)
				{
					this.minusTwoItem.setText(MainMenuBuilder.strings[2]);
				}
			}
			catch(Exception ex) {throw ex; }
			try { this.zeroItem.setSelected(Environment.getInstance().state == 0); } catch(Exception ex) {throw ex; }
			try { this.minusOneItem.setSelected(Environment.getInstance().state == -1); } catch(Exception ex) {throw ex; }
			try { this.minusTwoItem.setSelected(Environment.getInstance().state == -2); } catch(Exception ex) {throw ex; }
		}
		catch(Exception ex)
		{
			// The constructor never throws, and a failure part way leaves the later item fields
			// null.
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Adds a captioned item to parentMenu with this object as its listener; on failure it logs and
	 * returns null.
	 */
	protected JMenuItem createItem(JMenu parentMenu, String caption)
	{
		try
		{
			JMenuItem newMenuItem = new JMenuItem(caption);
			parentMenu.add(newMenuItem);
			newMenuItem.addActionListener(this);
			return newMenuItem;
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
		return null;
	}
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		try
		{
			// The toggle flips the stored value instead of reading the checkbox, then sets the
			// checkbox to match, so the checkbox always ends up showing the stored value even if
			// Swing has already toggled it.
			if(e.getSource() == this.rememberCheckBox)
			{
				Preferences prefs = Preferences.userRoot();
				boolean keepOpen = prefs.getBoolean(MainMenuBuilder.strings[5], true);
				
				try
				{
			        prefs.putBoolean(MainMenuBuilder.strings[5], !keepOpen);
			        prefs.sync();
			        this.rememberCheckBox.setState(!keepOpen);
				}
				catch(Exception ex) {throw ex; }
				
				return;
			}
			
			// Mode and state items only write user preferences; this method does not apply them to
			// the running Environment.
			ViewManager views = Environment.getInstance().getViewManager();
			Preferences prefs = Preferences.userRoot();
			try
			{
				if(e.getSource() == this.primaryModeItem)
				{
					prefs.putInt(MainMenuBuilder.strings[16], Environment.MODE_PRIMARY);
				}
			}
			catch(Exception ex) {throw ex; }
			try
			{
				if(e.getSource() == this.secondaryModeItem)
				{
					prefs.putInt(MainMenuBuilder.strings[16], Environment.MODE_SECONDARY);
				}
			}
			catch(Exception ex) {throw ex; }
			try
			{
				if(e.getSource() == this.zeroItem)
				{
					prefs.putInt(MainMenuBuilder.strings[17], 0);
				}
			}
			catch(Exception ex) {throw ex; }
			try
			{
				if(e.getSource() == this.minusOneItem)
				{
					prefs.putInt(MainMenuBuilder.strings[17], -1);
				}
			}
			catch(Exception ex) {throw ex; }
			try
			{
				if(e.getSource() == this.minusTwoItem)
				{
					prefs.putInt(MainMenuBuilder.strings[17], -2);
				}
			}
			catch(Exception ex) {throw ex; }
			// Every click other than the checkbox reaches this point, so preferences are synced
			// and flushed even for view items that wrote nothing.
			prefs.sync();
			prefs.flush();
			// View items open their view after preferences are written, while mode and state items
			// match none of these branches and stop here.
			if(e.getSource() == this.modeOneItem)
			{
				views.openPrimary(); 
			}
			else if(e.getSource() == this.secondaryViewItem)
			{
				views.openSecondary(); 
			}
			else if(e.getSource() == this.systemWidgetItem)
			{
				views.openWidget(SystemWidget.class.getName(), MainMenuBuilder.strings[15], MainMenuBuilder.strings[15], false);
			}
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
}
