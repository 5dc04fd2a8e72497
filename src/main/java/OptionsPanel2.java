import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class OptionsPanel2 extends FormPanel  {

    protected JLabel messageLabel=new JLabel(strings[4]);

     protected JCheckBox option1Box=new JCheckBox(strings[2]);
     protected JCheckBox option2Box=new JCheckBox(strings[3]);
     protected JCheckBox option3Box=new JCheckBox(strings[5]);


    public OptionsPanel2() {

        super(Orientation.Vertical,0,strings[6]);


        try {

            addComponent(option1Box,0);
            addComponent(option2Box,0);
            addComponent(option3Box,0);

            updateEnabled();

        }
        catch (Exception err) {
            ErrorLogger.log(err);
        }
    }


    public boolean isOption3Selected() {
        return option3Box.isSelected();
    }

    public boolean isOption2Selected() {

        return option2Box.isSelected();

    }
    public boolean isOption1Selected() {
        return option1Box.isSelected();
    }

    public void updateEnabled() {

        try {

            boolean b=AppContext.get().getSettings().isEnabled();

            option1Box.setEnabled(b);
            option2Box.setEnabled(b);
            option3Box.setEnabled(b);

            if (b) {
                messageLabel.setText(strings[1]);
            }
            else {
                messageLabel.setText(strings[0]);

            }

        }
        catch (Exception err) {
            ErrorLogger.log(err);
        }

    }


    private static final String[] strings = {
        decode("r??s?;;r\u0018rg;v|?bf"),
        decode("s1r-\u001d\\"),
        decode("k\\_$[~\u001eCm[{b\u001em{{vo"),
        decode("k\\_$[~\u001e0}br|"),
        decode("l??s?r??"),
        decode("k\\_3}fi\u007f5\u0011}`"),
        decode("k\\_$AK\u0007hv\u001f,"),
    };

    // Each character is XORed with a five-value cycling key
    private static String decode(String string) {
        char[] c = string.toCharArray();
        for (int i = 0; i < c.length; i++) {
            c[i] ^= (new int[] { 59, 87, 99, 35, 114 })[i % 5];
        } return (new String(c)).intern();
    }
}
