/*
 * Builds a View menu, with a nested tools submenu, on a given menu bar and acts as the single
 * action listener for all its items. The constructor creates the items in display order through
 * two helpers. Each helper adds the item to its menu, registers this object and returns the item
 * for a field. actionPerformed compares the event source by identity against those fields.
 * Depending on the match, it opens widgets through the environment's ViewManager, creates dialogs,
 * starts an export or flips the shared Environment.toggled flag.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MainMenuBuilder2
implements ActionListener {
    /**
     * An exception stops construction midway and is logged; items created up to that point stay in
     * the menu and later item fields stay null.
     */
    public MainMenuBuilder2(final JMenuBar menuBar) {
        try {
            menuBar.add(this.viewMenu);

            this.traceItem = createMenuItem(this.viewMenu, strings[7]);
            this.pickItem = createMenuItem(this.viewMenu, strings[2]);
            this.viewMenu.addSeparator();
            this.showItem = createMenuItem(this.viewMenu, strings[6]);
            this.hideItem = createMenuItem(this.viewMenu, strings[1]);
            this.viewMenu.addSeparator();
            // The tools submenu is placed inside the View menu and receives only the export item.
            this.viewMenu.add(this.toolsMenu);
            this.exportItem = createMenuItem(this.toolsMenu, strings[9]);
            this.viewMenu.addSeparator();

            this.solutionItem = createMenuItem(this.viewMenu, strings[3]);
            this.delayItem = createMenuItem(this.viewMenu, strings[8]);

            this.viewMenu.addSeparator();
            this.toggleItem = createCheckBoxItem(this.viewMenu, strings[5]);
            // PanelMenu is handed the View menu itself and kept in panelItems; actionPerformed has
            // no branch that compares against it.
            this.panelItems = new PanelMenu(this.viewMenu);
            this.viewMenu.addSeparator();

            this.modelItem = createMenuItem(this.viewMenu, strings[0]);

            this.helpItem = createMenuItem(this.viewMenu, strings[10]);
            this.profileItem = createMenuItem(this.viewMenu, strings[15]);
            this.sliceItem = createMenuItem(this.viewMenu, strings[13]);
            this.viewMenu.addSeparator();
            this.aboutItem = createMenuItem(this.viewMenu, strings[12]);
            this.exitItem = createMenuItem(this.viewMenu, strings[4]);
        } catch (final Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Returns null after logging if creation fails, so the matching field stays null and never
     * equals an event source.
     */
    protected JCheckBoxMenuItem createCheckBoxItem(final JMenu menu, final String name) {
        try {
            final JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(name);
            menu.add(menuItem);
            menuItem.addActionListener(this);
            return menuItem;
        } catch (final Exception ex) {
            ErrorLogger.log(ex);
            return null;
        }
    }

    /**
     * Works like createCheckBoxItem but for plain items; because each item's listener is this
     * object, every click reaches actionPerformed.
     */
    protected JMenuItem createMenuItem(final JMenu menu, final String name) {
        try {
            final JMenuItem menuItem = new JMenuItem(name);
            menu.add(menuItem);
            menuItem.addActionListener(this);
            return menuItem;
        } catch (final Exception ex) {
            ErrorLogger.log(ex);
            return null;
        }
    }

    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        try {
            // The ViewManager is fetched before any dispatch, so a failure obtaining it is logged
            // and no branch runs, even for items that only create dialogs.
            final ViewManager uiHelpObj = Environment.getInstance().getViewManager();
            // Each branch returns after handling its item, and a source matching no field falls
            // through and does nothing.
            if (actionEvent.getSource() == this.helpItem) {
                // Widgets are opened by class name plus two label strings taken from the table.
                uiHelpObj.openWidget(ProjectBrowser.class.getName(), strings[17], strings[17], true);
                return;
            }
            if (actionEvent.getSource() == this.hideItem) {
                new ReserveDialog().reload();
                return;
            }
            if (actionEvent.getSource() == this.showItem) {
                new OkCancelDialog().reloadAndShow();
                return;
            }
            // Flips the shared flag and mirrors the new value in the check box state.
            if (actionEvent.getSource() == this.toggleItem) {
                Environment.toggled = !Environment.toggled;
                this.toggleItem.setState(Environment.toggled);
                // When turned on, the label becomes strings[22] and stays so only when
                // DebugFlags3.mode is 0; otherwise, and whenever turned off, it is set back to
                // strings[5].
                if (Environment.toggled) {
                    this.toggleItem.setText(strings[22]);
                    if (DebugFlags3.mode == 0) {
                        return;
                    }
                }
                this.toggleItem.setText(strings[5]);
                return;
            }
            if (actionEvent.getSource() == this.delayItem) {
                uiHelpObj.openWidget(PickHistogramWidget.class.getName(), strings[20], strings[26], true);
                return;
            }
            if (actionEvent.getSource() == this.exportItem) {
                ExportManager.getInstance().open(2, 1);
                return;
            }
            if (actionEvent.getSource() == this.exitItem) {
                new ExitDialog();
                return;
            }
            if (actionEvent.getSource() == this.aboutItem) {
                new AboutDialog();
                return;
            }
            if (actionEvent.getSource() == this.solutionItem) {
                uiHelpObj.openWidget(SolutionStacksWidget_DelayTime.class.getName(), strings[24], strings[18], true);
                return;
            }
            if (actionEvent.getSource() == this.pickItem) {
                // The picks and traces items both open SettingsDialog and differ only in the
                // DataKind passed.
                new SettingsDialog(DataKind.Picks);
                return;
            }
            if (actionEvent.getSource() == this.traceItem) {
                new SettingsDialog(DataKind.Traces);
                return;
            }
            if (actionEvent.getSource() == this.profileItem) {
                uiHelpObj.openWidget(DelayTimeModelProfileWidget.class.getName(), strings[21], strings[16], true);
                return;
            }
            if (actionEvent.getSource() == this.modelItem) {
                uiHelpObj.openWidget(DelayTimeModelWidget.class.getName(), strings[23], strings[19], true);
                return;
            }
            if (actionEvent.getSource() == this.sliceItem) {
                // strings[13] is both the slice item's menu label and this call's second label
                // argument.
                uiHelpObj.openWidget(WeatherVelocity_DefineUsingSliceWidget.class.getName(), strings[25], strings[13], true);
                return;
            }
        } catch (final Exception ex) {
            ErrorLogger.log(ex);
            return;
        }
    }


    /**
     * Both menus are created by field initializers, which run before the constructor body, so they
     * exist when the constructor adds items to them.
     */
    protected JMenu viewMenu = new JMenu(strings[11]);
    protected JMenuItem showItem;
    protected JMenuItem hideItem;
    protected JMenuItem traceItem;
    protected JMenuItem pickItem;
    protected JMenu toolsMenu = new JMenu(strings[14]);
    protected JMenuItem exportItem;
    protected JMenuItem delayItem;
    protected JMenuItem solutionItem;
    protected JMenuItem modelItem;
    protected JMenuItem profileItem;
    protected JMenuItem sliceItem;
    protected JMenuItem helpItem;
    protected JMenuItem aboutItem;
    protected JMenuItem exitItem;
    protected JCheckBoxMenuItem toggleItem;
    protected PanelMenu panelItems;
    private static final String[] strings;
    // Decodes the XOR-encoded labels; the key cycles through five values
    static {
        final String[] buffer = new String[27];
        for (int bufferIdx = 0; bufferIdx < buffer.length; bufferIdx++) {
            final char[] stringChar = "".toCharArray();
            int i = 0;
            if (stringChar.length > 0) do {
                int key;
                switch (i % 5) {
                    case 0: {
                        key = 25;
                        break;
                    }
                    case 1: {
                        key = 5;
                        break;
                    }
                    case 2: {
                        key = 66;
                        break;
                    }
                    case 3: {
                        key = 79;
                        break;
                    }
                    default: {
                        key = 19;
                    }
                }
                stringChar[i] = (char) (stringChar[i] ^ key);
                ++i;
            } while (i < stringChar.length);
            buffer[bufferIdx] = new String(stringChar).intern();
        }
        // Assigned only after all 27 slots are filled; static initialization completes before any
        // instance is built, so the field initializers that index this array always see it
        // complete.
        strings = buffer;
    }
}
