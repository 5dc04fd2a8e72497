/*
 * Modal dialog that shows one button per option string and reports which one was pressed through
 * the public index field. showDialog resets index to 0 and makes the dialog visible. Because the
 * dialog is modal, that call returns only after actionPerformed disposes it, so the caller reads
 * index afterwards. Closing the window also disposes the dialog and leaves index at 0, the same
 * value as choosing the first option.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;

public class ChoiceDialog extends JDialog implements ActionListener {
    /**
     * Kept in the same order as the options, so a button's list position is the index the caller
     * gets back.
     */
    protected ArrayList<JButton> buttons;
    protected FormPanel buttonPanel;
    public int index;

    public ChoiceDialog(Orientation dir,Frame view,String title,String... options) {
        // The final argument makes the dialog modal, which is what lets showDialog block until a
        // choice is made.
        super(view,title,true);
        this.buttons=new ArrayList<>();
        this.index=0;
        int loopFlag=StringComboBox.loopFlag;
        try {
            this.getContentPane().setLayout(new BorderLayout());
            this.buttonPanel=new FormPanel(dir,3, null);
            for(String s:options) {
                JButton button=new JButton(s);
                button.addActionListener(this);
                this.buttons.add(button);
                this.buttonPanel.addComponent(button,0);
                if(loopFlag != 0) break;
            }
            this.getContentPane().add((this.buttonPanel),ChoiceDialog.constraint);
            this.setDefaultCloseOperation(2);
            this.pack();
            this.setLocationRelativeTo(null);
        } catch(Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public void showDialog() {
        try {
            this.index=0;
            this.setVisible(true);
            this.requestFocus();
        } catch(Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void actionPerformed(ActionEvent v) {
        int loopFlag=StringComboBox.loopFlag;
        try {
            int index=0;
            while(index < this.buttons.size()) {
                // Buttons are matched by identity against the event source; the matching position
                // becomes index before the dialog is disposed.
                if(v.getSource() == this.buttons.get(index)) {
                    this.index=index;
                    this.dispose();
                    break;
                }
                ++index;
                if(loopFlag != 0) break;
            }
        } catch(Exception ex) {
            ErrorLog.log(ex);
        }
    }

    private static final String constraint;
    // decodes the layout constraint string
    static {
        // Each character is XORed with a key that repeats every five positions, picked by pos mod
        // 5. The result is interned and used as the BorderLayout position of the button panel.
        char[] source="".toCharArray();
        int length=source.length;
        int pos=0;
        int limit=length;
        char[] chars=source;
        int ready=(length == 1 ? 0 : 1);
        while(true) {
            while(ready == 0) {
                length=limit;
                char[] buffer=chars;
                int at=pos;
                while(true) {
                    char key;
                    switch(pos % 5) {
                        case 0:
                            key=85;
                            break;
                        case 1:
                            key=110;
                            break;
                        case 2:
                            key=33;
                            break;
                        case 3:
                            key=75;
                            break;
                        default:
                            key=27;
                            break;
                    }
                    buffer[at]=(char)(buffer[at] ^ key);
                    ++pos;
                    length=(limit);
                    if(length != 0) {
                        break;
                    }
                    buffer=chars;
                    at=length;
                }
                ready=1;
            }
            if(length <= pos) {
                constraint=(new String(chars).intern());
                break;
            }
            ready=0;
        }
    }
}
