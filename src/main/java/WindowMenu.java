/*
 * Menu whose contents are rebuilt every time it opens: two fixed actions, then one entry per
 * internal frame of the desktop pane. Opening calls rebuildMenu and closing removes every item.
 * actionPerformed sends clicks either to the two desktop actions or to the clicked entry's frame,
 * which it brings to the front.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Menu listing the internal frames of a desktop pane
 */

public class WindowMenu extends JMenu implements ActionListener, MenuListener
	{
	private DesktopPane desktop;
	/**
	 * Created once and added again on every rebuild, so its listener is registered only once, in
	 * the constructor.
	 */
	private JMenuItem newItem = new JMenuItem(strings[2]);
	private JMenuItem closeAllItem = new JMenuItem(strings[1]);

	public WindowMenu(DesktopPane desktop)
		{
		try
			{
			this.desktop = desktop;
			setText(strings[0]);
			newItem.addActionListener(this);
			closeAllItem.addActionListener(this);
			addMenuListener(this);
			}
		catch (Exception e)
			{
			ErrorLogger.log(e);
			}
		}

	@Override
	public void menuCanceled(MenuEvent event)
		{
		}

	@Override
	public void menuDeselected(MenuEvent event)
		{
		// Emptied on close so the next opening lists the frames present at that moment.
		removeAll();
		}

	@Override
	public void menuSelected(MenuEvent event)
		{
		try
			{
			rebuildMenu();
			}
		catch (Exception e)
			{
			ErrorLogger.log(e);
			}
		}

	@Override
	public void actionPerformed(ActionEvent event)
		{
		try
			{
			if (event.getSource() == newItem)
				{
				desktop.arrangeFrames();
				return;
				}
			if (event.getSource() == closeAllItem)
				{
				desktop.closeAllFrames();
				return;
				}

			//Bring the chosen frame to the front
			if (event.getSource() instanceof FrameMenuItem)
				{
				FrameMenuItem source = (FrameMenuItem) event.getSource();
				// moveToFront raises the frame; setSelected can throw PropertyVetoException, which
				// the catch below logs.
				FrameMenuItem.getFrame(source).moveToFront();
				FrameMenuItem.getFrame(source).setSelected(true);
				}
			}
		catch (Exception e)
			{
			ErrorLogger.log(e);
			}
		}

	private void rebuildMenu()
		{
		boolean stop = DesktopPane.enabled;
		try
			{
			// Starting from an empty menu keeps items from piling up across openings.
			removeAll();
			JInternalFrame[] allFrames = desktop.getAllFrames();
			add(newItem);
			add(closeAllItem);
			if (allFrames.length > 0)
				{
				addSeparator();
				}
			// Both actions are disabled when the desktop holds no frames; with zero frames the
			// menu shows only the two greyed items and no separator.
			newItem.setEnabled(allFrames.length > 0);
			closeAllItem.setEnabled(allFrames.length > 0);

			//One item per internal frame, the first one checked
			for (int i = 0; i < allFrames.length; i++)
				{
				// Each entry reports to this menu, so its click comes back through
				// actionPerformed; only the first frame in getAllFrames order is checked.
				FrameMenuItem item = new FrameMenuItem(this, allFrames[i]);
				item.setState(i == 0);
				item.addActionListener(this);
				add(item);
				if (stop) break;
				}
			}
		catch (Exception e)
			{
			ErrorLogger.log(e);
			}
		}

	//Interface text, stored XOR-encoded
	private static final String[] strings = {
			decode(""), decode(""), decode("")
			};

	/**
	 * XORs each character with one of five keys picked by its position modulo 5, so the same call
	 * undoes itself, and it interns the result.
	 */
	private static String decode(String encoded)
		{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
			{
			int key;
			switch (i % 5)
				{
				case 0:
					key = 58;
					break;
				case 1:
					key = 10;
					break;
				case 2:
					key = 11;
					break;
				case 3:
					key = 76;
					break;
				default:
					key = 56;
					break;
				}
			chars[i] = (char) (chars[i] ^ key);
			}
		return new String(chars).intern();
		}
	}
