/*
 * Builds a captioned group of mutually exclusive radio buttons, one per label in label order, and
 * reports every button action to the listeners of its ChangeNotifier. Each button is kept both in
 * a ButtonGroup, which enforces single selection, and in a list whose positions are the indexes
 * used by selectIndex and getSelectedIndex.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class RadioGroupPanel extends FormPanel implements ActionListener
    {
    protected ChangeNotifier changeNotifier = new ChangeNotifier();

    public ChangeNotifier getChangeNotifier()
        {
        return changeNotifier;
        }

    protected ArrayList<JRadioButton> radioButtons = new ArrayList<JRadioButton>();
    protected ButtonGroup buttonGroup = new ButtonGroup();

    /**
     * The first label is selected on construction; with no labels, get(0) throws, the exception is
     * logged and the trailing filler is not added.
     */
    public RadioGroupPanel(Orientation orientation, String caption, String... labels)
        {
        super(orientation, 0, caption);

        try
            {
            for (String s : labels)
                {
                JRadioButton rb = new JRadioButton(s);
                addComponent(rb, 0);
                rb.addActionListener(this);
                buttonGroup.add(rb);
                radioButtons.add(rb);
                }

            radioButtons.get(0).setSelected(true);
            addFiller(10);
            }
            catch (Exception e)
            {
            ErrorLogger.log(e);
            }
        }

    /**
     * An index outside the list throws inside get, which is logged and leaves the selection
     * unchanged. Calling setSelected raises no ActionEvent, so listeners are not notified.
     */
    public void selectIndex(int selectedIndex)
        {
        try
            {
            radioButtons.get(selectedIndex).setSelected(true);
            }
            catch (Exception e)
            {
            ErrorLogger.log(e);
            }
        }

    public int getSelectedIndex()
        {
        try
            {
            // Scans in list order and returns the first selected button's index; 0 is also
            // returned when none is selected or on error, which cannot be told apart from the
            // first button.
            for (int i = 0; i < radioButtons.size(); ++i)
                {
                if (radioButtons.get(i).isSelected())
                    {
                    return i;
                    }
                }

            return 0;
            }
            catch (Exception e)
            {
            ErrorLogger.log(e);
            }

        return 0;
        }

    public void actionPerformed(ActionEvent e)
        {
        try
            {
            // The event itself is not passed on: listeners get this panel as source and a null
            // value, and must call getSelectedIndex to learn the choice.
            changeNotifier.notifyListeners(this, null);
            }
            catch (Exception ee)
            {
            ErrorLogger.log(ee);
            }
        }
    }
