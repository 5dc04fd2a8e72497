/*
 * Modal dialog with a prompt, one labelled text field and OK and Cancel buttons. The constructor
 * builds and shows the dialog itself, and because it is modal the constructor returns only after
 * the dialog is disposed. OK calls confirmInput on the AppContext instance before disposing, while
 * Cancel and closing the window just dispose it. All visible texts and both BorderLayout positions
 * come from the strings table filled in the static initializer. The JVM runs that initializer
 * before the field initializers of the first instance, so its place at the end of the class does
 * not matter.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class InputDialog extends JDialog implements ActionListener {
    /**
     * These initializers run right after the JDialog constructor and before the constructor body,
     * so the buttons exist when listeners are attached below.
     */
    protected FormPanel buttonPanel = new FormPanel(Orientation.Horizontal,3,null);
    protected JButton okButton = new JButton(InputDialog.strings[4]);
    protected JButton cancelButton = new JButton(InputDialog.strings[2]);
    protected JTextField inputField = new JTextField("");

    public InputDialog(JFrame view) {
        super(view,InputDialog.strings[6],true);
        try {
            this.getContentPane().setLayout(new BorderLayout());
            AppContext.get();
            FormPanel formPanel=new FormPanel(Orientation.Vertical, 3,null);
            formPanel.addComponent((new JLabel(InputDialog.strings[0])),0);
            formPanel.addLabeledField((new JLabel(InputDialog.strings[1])),0,this.inputField,10);
            // strings[3] and strings[5] serve as BorderLayout positions for the form and the
            // button row, so they must hold names BorderLayout accepts.
            this.getContentPane().add((formPanel),InputDialog.strings[3]);
            this.okButton.addActionListener(this);
            this.cancelButton.addActionListener(this);
            this.buttonPanel.addComponent(this.okButton,0);
            this.buttonPanel.addComponent(this.cancelButton,0);
            this.buttonPanel.addSpacing(10);
            this.getContentPane().add((this.buttonPanel),InputDialog.strings[5]);
            this.setDefaultCloseOperation(2);
            this.pack();
            this.setLocationRelativeTo(null);
            this.setVisible(true);
            this.requestFocus();
        } catch(Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void actionPerformed(ActionEvent v) {
        try {
            // Sources are compared by identity; an event from any other component is ignored.
            if(v.getSource() == this.okButton) {
                // confirmInput runs before dispose, so the dialog and its field still exist while
                // it runs.
                AppContext.get().confirmInput();
                this.dispose();
            } else {
                if(v.getSource() == this.cancelButton) {
                    this.dispose();
                }
            }
        } catch(Exception ex) {
            ErrorLog.log(ex);
        }
    }

    private static final String[] strings;
    // decodes the string table
    static {
        // Seven entries are filled in turn. The first pass runs with stage -1 and hits the default
        // branch, which writes slot 0. Each later stage writes the next slot, until stage 5 writes
        // slot 6 and publishes the table to strings.
        String[] table=new String[7];
        String[] out=table;
        int slot=0;
        String encoded="";
        int stage=-1;
        decode:
        while(true) {
            int current=stage;
            char[] source=encoded.toCharArray();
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
                        // The key for each character is chosen by its position mod 5, so it
                        // repeats every five characters.
                        switch(pos % 5) {
                            case 0:
                                key=124;
                                break;
                            case 1:
                                key=40;
                                break;
                            case 2:
                                key=31;
                                break;
                            case 3:
                                key=94;
                                break;
                            default:
                                key=26;
                                break;
                        }
                        buffer[at]=(char)(buffer[at] ^ key);
                        ++pos;
                        length=(limit);
                        // Each trip through this loop transforms one character and leaves. The
                        // check below then either finishes the entry once pos reaches its length,
                        // or sets ready to 0 to come back for the next character.
                        if(length != 0) {
                            break;
                        }
                        buffer=chars;
                        at=length;
                    }
                    ready=1;
                }
                if(length <= pos) {
                    String value=(new String(chars).intern());
                    length=limit;
                    switch(current) {
                        case 0:
                            out[slot]=value;
                            out=table;
                            slot=2;
                            encoded="";
                            stage=1;
                            continue decode;
                        case 1:
                            out[slot]=value;
                            out=table;
                            slot=3;
                            encoded="";
                            stage=2;
                            continue decode;
                        case 2:
                            out[slot]=value;
                            out=table;
                            slot=4;
                            encoded="";
                            stage=3;
                            continue decode;
                        case 3:
                            out[slot]=value;
                            out=table;
                            slot=5;
                            encoded="";
                            stage=4;
                            continue decode;
                        case 4:
                            out[slot]=value;
                            out=table;
                            slot=6;
                            encoded="";
                            stage=5;
                            continue decode;
                        case 5:
                            out[slot]=value;
                            strings=table;
                            break decode;
                        default:
                            out[slot]=value;
                            out=table;
                            slot=1;
                            encoded="";
                            stage=0;
                            continue decode;
                    }
                }
                ready=0;
            }
        }
    }
}
