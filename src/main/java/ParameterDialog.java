/*
 * Modal dialog for editing an angle, an x and y position and a speed. The constructor fills the
 * fields from its arguments and the target, builds the form and shows itself, returning only after
 * the dialog is disposed. On OK the entered values go first to the MovingObject target and then,
 * through applyValues, to the Camera model, after which the dialog closes; Cancel and closing the
 * window discard the entries. Angles are edited in degrees and stored in radians, and the speed
 * entry serves both as the target's speed and as the camera's scale.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

public class ParameterDialog extends JDialog implements ActionListener,ChangeListener2 {
    protected JButton okButton = new JButton(ParameterDialog.strings[7]);
    protected JButton cancelButton = new JButton(ParameterDialog.strings[5]);
    protected JTextField angleField = new JTextField("");
    protected JTextField xField = new JTextField("");
    protected JTextField yField = new JTextField("");
    protected JTextField speedField = new JTextField("");
    protected MovingObject target;
    /**
     * Updated after the target by applyValues, from the same four fields but with its own
     * fallbacks and bounds.
     */
    protected Camera model;

    /**
     * The argument x fills the angle field, y the x field and z the y field; the speed field comes
     * from the target rather than from an argument.
     */
    public ParameterDialog(Camera model,MovingObject target,double x,double y,double z) {
        try {
            this.model=model;
            this.target=target;
            this.getContentPane().setLayout(new BorderLayout());
            GridBuilder gridBuilder=new GridBuilder(3, null);
            // Angle and speed are shown with two decimals and positions with one, using
            // CsvUtils.format.
            this.angleField.setText((CsvUtils.format(x,2)));
            this.xField.setText((CsvUtils.format(y,1)));
            this.yField.setText((CsvUtils.format(z,1)));
            this.speedField.setText((CsvUtils.format(this.target.getSpeed(),2)));
            // i is the grid row, so the four label and field pairs occupy rows 0 to 3, with labels
            // in column 0 and fields in column 1.
            int i=0;
            gridBuilder.addLabel((ParameterDialog.strings[0]),i,0);
            gridBuilder.addCell((this.angleField),i,1,1.0,10.0);
            ++i;
            gridBuilder.addLabel((ParameterDialog.strings[8]),i,0);
            gridBuilder.addCell((this.xField),i,1,1.0,10.0);
            ++i;
            gridBuilder.addLabel((ParameterDialog.strings[1]),i,0);
            gridBuilder.addCell((this.yField),i,1,1.0,10.0);
            ++i;
            gridBuilder.addLabel((ParameterDialog.strings[6]),i,0);
            gridBuilder.addCell((this.speedField),i,1,1.0,10.0);
            ++i;
            FormPanel formPanel=new FormPanel(Orientation.Horizontal,3,null);
            formPanel.addComponent(this.okButton,0);
            formPanel.addComponent(this.cancelButton,0);
            this.okButton.addActionListener(this);
            this.cancelButton.addActionListener(this);
            formPanel.addSpacing(10);
            this.getContentPane().add((gridBuilder),ParameterDialog.strings[3]);
            this.getContentPane().add((formPanel),ParameterDialog.strings[4]);
            // Application modality plus setVisible at the end makes the constructor block until
            // the dialog is disposed by a button or by closing it.
            this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            this.setDefaultCloseOperation(2);
            this.pack();
            this.setTitle(ParameterDialog.strings[2]);
            this.setLocationRelativeTo(null);
            this.setVisible(true);
            this.requestFocus();
        } catch(Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public void handleValueChange(Object o,Object v2) {
    }

    protected void applyValues() {
        try {
            // The camera keeps its angle in radians while the field is in degrees, so the current
            // angle converted to degrees is passed as the fallback. For an entry of 90, the stored
            // angle is 90 × π / 180 ≈ 1.5708.
            double dx=(this.model.getAngle() * 180.0D / 3.141592653589793D);
            double angle=(FieldParser.parseDouble(this.angleField,dx,-360.0D,360.0D));
            this.model.setAngle(angle * 3.141592653589793D / 180.0D);
            // The same value goes to both scale axes, with 100 as fallback and bounds of 10 to
            // 1000 rather than the 10 to 2000 used for the target's speed. An entry such as 1500
            // therefore lies inside one range and outside the other.
            double m=(FieldParser.parseDouble(this.speedField,100.0D,10.0D,1000.0D));
            this.model.setScale(m,m);
            // Positions accept the whole double range and fall back to the camera's current x and
            // y.
            double h=(FieldParser.parseDouble(this.xField,this.model.getX(),-Double.MAX_VALUE,(Double.MAX_VALUE)));
            double h2=(FieldParser.parseDouble(this.yField,this.model.getY(),-Double.MAX_VALUE,(Double.MAX_VALUE)));
            this.model.setPosition(h,h2);
        } catch(Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void actionPerformed(ActionEvent v) {
        try {
            if(v.getSource() == this.okButton) {
                // The target is updated first from the same fields, with its own current angle,
                // speed and position as fallbacks; the camera follows in applyValues.
                double dx=(this.target.getAngle() * 180.0D / 3.141592653589793D);
                double angle=(FieldParser.parseDouble(this.angleField,dx,-360.0D,360.0D));
                this.target.setAngle(angle * 3.141592653589793D / 180.0D);
                double m=(FieldParser.parseDouble(this.speedField,this.target.getSpeed(),10.0D,2000.0D));
                this.target.setSpeed(m);
                double h=(FieldParser.parseDouble(this.xField,this.target.getX(),-Double.MAX_VALUE,(Double.MAX_VALUE)));
                double h2=(FieldParser.parseDouble(this.yField,this.target.getY(),-Double.MAX_VALUE,(Double.MAX_VALUE)));
                this.target.setPosition(h,h2);
                applyValues();
                // The dialog closes only after both objects have been updated. An exception before
                // this line is logged and the dialog stays open.
                this.dispose();
            }
            if(v.getSource() == this.cancelButton) {
                this.dispose();
            }
        } catch(Exception ex) {
            ErrorLog.log(ex);
        }
    }

    private static final String[] strings;
    // decodes the string table
    static {
        // Nine entries are filled in turn: stage -1 writes slot 0 through the default branch, and
        // each stage n from 0 to 6 writes slot n + 1. Stage 7 writes slot 8 and publishes the
        // table.
        String[] table=new String[9];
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
                        // Each character is XORed with a key chosen by its position mod 5, so the
                        // key repeats every five characters.
                        switch(pos % 5) {
                            case 0:
                                key=49;
                                break;
                            case 1:
                                key=54;
                                break;
                            case 2:
                                key=51;
                                break;
                            case 3:
                                key=48;
                                break;
                            default:
                                key=116;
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
                            out=table;
                            slot=7;
                            encoded="";
                            stage=6;
                            continue decode;
                        case 6:
                            out[slot]=value;
                            out=table;
                            slot=8;
                            encoded="";
                            stage=7;
                            continue decode;
                        case 7:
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
