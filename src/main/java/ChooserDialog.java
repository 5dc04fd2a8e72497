/*
 * Hosts a RulePanel in an application-modal dialog with Run and Close buttons, opened for a column
 * of either the primary or the secondary table. showFirstPanel and showSecondPanel first check
 * that the requested column id is in the matching ColumnIndex from AppContext4. If it is not, they
 * show an error box and return; if it is, they load the panel and show the dialog, which blocks
 * the caller until the dialog is hidden. Run executes the panel's rule and hides the dialog, and
 * Close only hides it, so one instance can be shown again for later requests. All captions and
 * layout keys come from the static strings table, which is filled once when the class initializes.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * dialog to contain rule panel
 */

public class ChooserDialog
  extends JDialog
  implements ChangeListener2, ActionListener
{
    /**
     * The rule editor in the dialog body, created once in the constructor and reused by every show
     * call; loadFirst or loadSecond replaces its content each time.
     */
    protected RulePanel rulePanel;
    /**
     * These initializers can read strings because the static block fills the table during class
     * initialization, which finishes before any instance is built.
     */
    protected JButton closeButton = new JButton(strings[1]);
    protected JButton runButton = new JButton(strings[4]);
    protected JLabel statusLabel= new JLabel(strings[5]);

    /**
     * constructor
     */

    public ChooserDialog()
    {
        // Any failure while building the layout is logged rather than thrown, so construction
        // always returns an instance, possibly with a partly built content pane.
        try
        {
            getContentPane().setLayout(new BorderLayout());

            rulePanel= new RulePanel();

            // Button row: Run then Close, with 10 units of spacing on each side.
            FormPanel buttonsPanel = new FormPanel(Orientation.Horizontal, 3, null);
            buttonsPanel.addSpacing(10);
            buttonsPanel.addComponent(runButton, 0);
            buttonsPanel.addComponent(closeButton, 0);
            buttonsPanel.addSpacing(10);
            // Both buttons share this dialog as listener; actionPerformed tells them apart by
            // event source.
            runButton.addActionListener(this);
            closeButton.addActionListener(this);

            // The BorderLayout constraint keys come from the strings table, so where the panel and
            // the button row are placed depends on those entries.
            getContentPane().add(rulePanel, strings[0]);
            getContentPane().add(buttonsPanel, strings[2]);

            // Application-modal means setVisible(true) in the show methods blocks until the dialog
            // is hidden, and other windows of the application ignore input meanwhile.
            setModalityType(ModalityType.APPLICATION_MODAL);
            // Hiding instead of disposing keeps rulePanel and the buttons alive for the next
            // showFirstPanel or showSecondPanel call.
            setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
            this.setSize(1050, 850);
            setTitle(strings[3]);

            // A null reference centers the dialog on the screen.
            setLocationRelativeTo(null);
        }
 
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * show the dialog for the first table
     * @param one - the first table
     * @param firstID - the column in left table
     */     

    public void showFirstPanel(Dataset one, int firstID)
    {
        try
        {
            AppContext4.getInstance().getPrimaryTable();
            ColumnIndex indexOne= AppContext4.getInstance().firstIndex();

            // The column id must be registered in the first index. For example, if firstID 7 is
            // absent from indexOne, an error box titled strings[6] appears, the dialog is not
            // shown, and the panel keeps its previous content.
            if (indexOne.contains(firstID) == false)
            {
                JOptionPane.showMessageDialog(null, strings[7], strings[6], JOptionPane.ERROR_MESSAGE);
                return;
              }

            // Loading comes before showing because the modal setVisible call does not return until
            // the user closes the dialog.
            rulePanel.loadFirst(one, firstID);
          
            // Blocks here until Run or Close hides the dialog, so requestFocus runs only after
            // that.
            this.setVisible(true);
            this.requestFocus();
          }

        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
  
    /**
     * show the dialog for the second table
     * @param one - the table
     * @param firstID - the column in the second table
     */

    public void showSecondPanel(Dataset one, int firstID)
    {
        try
        {
            AppContext4.getInstance().getSecondaryTable();
            ColumnIndex indexTwo= AppContext4.getInstance().secondIndex();

            // Same gate as showFirstPanel, but checked against the second index and reported with
            // message strings[8].
            if (indexTwo.contains(firstID) == false)
            {
                JOptionPane.showMessageDialog(null, strings[8], strings[6], JOptionPane.ERROR_MESSAGE);
                return;
              }

            rulePanel.loadSecond(one, firstID);

            this.setVisible(true);
            this.requestFocus();    
          }

        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
  
    /**
     * Returns the application's current data source, or logs and returns null if the lookup
     * throws; callers must cope with null.
     */
    protected DataSource4 currentSelection()
    {
        try
        {
            return AppContext4.getInstance().getDataSource();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            return null;
        }
    }

    /**
     * Left empty, so change notifications sent to this dialog have no effect.
     */
    public void handleValueChange(Object source, Object data) 
    { 
    }
  
    /**
     * respond to buttons
     * @param e - the user event
     */

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // Run applies the rule before hiding; if run throws, the catch logs it and the dialog
            // stays visible.
            if (e.getSource() == runButton)
            {
                rulePanel.run();
                this.setVisible(false);
                return;
              }

        // Events from any other source are ignored.
        if (e.getSource() != closeButton) 
          return; 

        this.setVisible(false);
        return;
      }

        catch (Exception ee)
        {
            ErrorLogger.log(ee);
        }
    }
    
    /**
     * Table of captions and layout keys shared by the field initializers and the methods; its nine
     * slots are read at fixed indices 0 to 8.
     */
    private static final String[] strings;
    static
    {
        // Fills the table one slot per pass of the outer loop. Step starts at -1, so the default
        // branch fills slot 0 first. Each case k then fills slot k+1 and advances step to k+1,
        // until case 7 fills slot 8, publishes the array to strings and leaves the loop. Within a
        // pass, characters of encoded may be XORed with a key chosen by position before the text
        // is interned.
        String[] decoded = new String[9];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int step = -1;
        outer: while (true)
        {
            int current = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            int state;
            if (length == 1)
            {
                state = 0;
            }
            else
            {
                state = 1;
            }
            while (true)
            {
                if (state == 0)
                {
                    char[] work = buffer;
                    int at = pos;
                    while (true)
                    {
                        char ch = work[at];
                        int key;
                        // The five keys repeat with period 5, so a character's key depends only on
                        // pos % 5; for example, pos 6 takes the case-1 key.
                        switch (pos % 5)
                        {
                            case 0:
                                key = 1;
                                break;
                            case 1:
                                key = 91;
                                break;
                            case 2:
                                key = 17;
                                break;
                            case 3:
                                key = 47;
                                break;
                            default:
                                key = 79;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if (end != 0)
                        {
                            break;
                        }
                        work = buffer;
                        at = end;
                    }
                    state = 1;
                    continue;
                }
                if (end <= pos)
                {
                    String value = new String(buffer).intern();
                    switch (current)
                    {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            step = 1;
                            continue outer;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            step = 2;
                            continue outer;
                        case 2:
                            target[index] = value;
                            target = decoded;
                            index = 4;
                            encoded = "";
                            step = 3;
                            continue outer;
                        case 3:
                            target[index] = value;
                            target = decoded;
                            index = 5;
                            encoded = "";
                            step = 4;
                            continue outer;
                        case 4:
                            target[index] = value;
                            target = decoded;
                            index = 6;
                            encoded = "";
                            step = 5;
                            continue outer;
                        case 5:
                            target[index] = value;
                            target = decoded;
                            index = 7;
                            encoded = "";
                            step = 6;
                            continue outer;
                        case 6:
                            target[index] = value;
                            target = decoded;
                            index = 8;
                            encoded = "";
                            step = 7;
                            continue outer;
                        case 7:
                            target[index] = value;
                            strings = decoded;
                            break outer;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            step = 0;
                            continue outer;
                    }
                }
                state = 0;
            }
        }
    }
}
