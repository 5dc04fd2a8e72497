/*
 * Adds a tools menu to a menu bar and routes clicks on its items to actions. The constructor
 * attaches the menu and adds one item through createItem, which registers this object as the
 * item's listener. actionPerformed compares each event source with the stored item fields.
 * Depending on the match, it either launches a configured external program or opens a SessionView
 * widget through the ViewManager.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class ToolsMenu
    implements ActionListener {

  public ToolsMenu(JMenuBar inMenuBar) {
    try {

      inMenuBar.add(menu);
      if (!enabled) {
        menu.setEnabled(false);
      }

      sessionItem = createItem(menu, strings[0]);
    }
    catch (Exception x) {
      ErrorReporter.report(x);
    }
  }

  protected JMenuItem createItem(JMenu inMenu, String inText) {
    try {
      JMenuItem item = new JMenuItem(inText);
      inMenu.add(item);
      item.addActionListener(this);
      return item;
    }
    catch (Exception x) {
      ErrorReporter.report(x);
      // On failure this returns null, so the field that receives the result stays null.
      return null;
    }
  }

  protected void launchExternal() {
    try {
      Environment app = Environment.getInstance();
      // FileUtil resolves the configured path, and nothing is launched when the resolved file does
      // not exist.
      String path = app.getProperty(strings[2]);
      path = FileUtil.resolvePath(strings[3], path, true);
      if (!FileUtil.exists(path)) {
        return;
      }
      // Runtime.exec starts the process without waiting for it, and its output streams are not
      // read here.
      Runtime.getRuntime().exec(path);
    }
    catch (Exception x) {
      ErrorReporter.report(x);
    }
  }

  @Override
  public void actionPerformed(ActionEvent inEvent) {
    try {
      Environment app = Environment.getInstance();
      ViewManager mgr = app.getViewManager();
      if (inEvent.getSource() == launchItem) {
        launchExternal();
      }
      else if (inEvent.getSource() == sessionItem) {
        mgr.openWidget(SessionView.class.getName(), strings[1], strings[1],
            true);
      }
    }
    catch (Exception x) {
      ErrorReporter.report(x);
    }
  }

  protected JMenu menu = new JMenu(strings[1]);
  protected JMenuItem launchItem;
  protected JMenuItem sessionItem;
  protected boolean enabled = true;
  public static boolean debugMode = false;

  private static final String[] strings;
  static {
    String[] encoded = { "", "", "", "" };
    int[] key = { 109, 49, 115, 46, 12 };
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      for (int j = 0; j < chars.length; j++) {
        chars[j] ^= key[j % 5];
      }
      encoded[n] = new String(chars).intern();
    }
    strings = encoded;
  }
}
