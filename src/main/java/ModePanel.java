import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class ModePanel extends FormPanel implements ActionListener, ChangeListener2 {

    protected SettingsMap registry=new SettingsMap();

    protected ScanMode mode=ScanMode.Shot;

    protected Calculator2 settings=new Calculator2 ();
    public Calculator2 getSettings() {
        return settings;
    }

    protected ChangeNotifier handler=new ChangeNotifier();
    public ChangeNotifier getHandler() {
        return handler;
    }

    protected JRadioButton shotRadio;
    protected JRadioButton receiverRadio;

    protected ButtonGroup radioGroup=new ButtonGroup();

    protected SelectorPanel shotSection;
    protected SelectorPanel receiverSection;

    protected SelectorPanel fileSection;

    public ModePanel() {
        super(Orientation.Vertical,4,null);

        try {

            shotRadio=new JRadioButton(strings[6]);
            receiverRadio=new JRadioButton(strings[14]);


            shotRadio.addActionListener(this);
            receiverRadio.addActionListener(this);

            radioGroup.add(shotRadio);
            radioGroup.add(receiverRadio);

            shotRadio.setSelected(true);

            fileSection=new SelectorPanel(3,strings[13]);

            shotSection=new SelectorPanel(3,strings[7]);
            shotSection.setDefaults(ScanMode.Shot,strings[10],strings[1]);
            shotSection.setDefaults(ScanMode.Receiver,strings[12],strings[1]);

            receiverSection=new SelectorPanel(3,strings[11]);
            receiverSection.setDefaults(ScanMode.Shot,strings[10],strings[3]);
            receiverSection.setDefaults(ScanMode.Receiver,strings[12],strings[3]);



            shotSection.getChangeNotifier().addListener(this);
            receiverSection.getChangeNotifier().addListener(this);

            fileSection.getChangeNotifier().addListener(this);

            addComponent(shotRadio,0);
            addComponent(shotSection,0);
            addComponent(receiverSection,0);

            addSpacing(15);

            addComponent(receiverRadio,0);
            addComponent(fileSection,0);

            addSpacing(15);

            addSpacing(12);

            LayoutUtil.applyLayout(this,-2,null,true);


            registry.register(strings[5],0);
            registry.register(strings[5],shotRadio);
            registry.register(strings[5],receiverRadio);

            registry.register(strings[8],fileSection,strings[4],strings[9]);

            registry.register(strings[15],shotSection,strings[10],strings[1]);
            registry.register(strings[16],receiverSection,strings[10],strings[3]);

        }
        catch (Exception err) {

            ErrorLogger.log(err);

        }

    }



    public void setFile(String file,String filePath) {

        try {

            fileSection.setFile(file,filePath);

            receiverRadio.setSelected(true);

        }
        catch (Exception err) {
            ErrorLogger.log(err);
        }
    }

    public String getFileName() {
        return fileSection.getPrimaryField();
    }
    public String getFilePath() {
        return fileSection.getSecondaryField();
    }

    public boolean isShotSelected() {
        return shotRadio.isSelected();
    }


    public void exportTo(Dataset result) {

        try {

            if (result==null) {
                return;
            }

            String option=shotSection.getSecondaryField();

            boolean simple=true;

            if (option.equalsIgnoreCase(strings[1])) {
                simple=false;
            }
            else if (option.equalsIgnoreCase(strings[3])) {
                simple=false;
            }
            else if (option.equalsIgnoreCase(strings[2])) {
                simple=false;
            }

            if (simple) {
                result.setLabel(0,shotSection.getPrimaryField(),shotSection.getSecondaryField());
            }
            else {
                result.setLabels(0,shotSection.getPrimaryField(),shotSection.getSecondaryField(),
                                    receiverSection.getPrimaryField(),receiverSection.getSecondaryField());
            }
        }
        catch (Exception err) {
            ErrorLogger.log(err);
        }


    }

    public void setListener(RangeModel listener) {
        try {
            shotSection.setListener(listener);
            receiverSection.setListener(listener);
            fileSection.setListener(listener);
        }
        catch (Exception err) {
            ErrorLogger.log(err);
        }
    }

    public void loadFrom(MetadataWriter writer) {

        try {

            registry.load(writer.getSection(strings[0]));


        }
        catch (Exception err) {
            ErrorLogger.log(err);
        }



    }

    public void reset() {
        try {

            registry.clear();
        }
        catch (Exception err) {
            ErrorLogger.log(err);
        }
    }

    public void setMode(ScanMode mode) {

        try {
            this.mode=mode;

            shotSection.setMode(mode);
            receiverSection.setMode(mode);

            fileSection.setMode(mode);

        }
        catch (Exception err) {
            ErrorLogger.log(err);
        }
    }

    @Override
    public void actionPerformed(ActionEvent ev) {

        try {

            handler.notifyListeners(this,null);

        }
        catch (Exception err) {
            ErrorLogger.log(err);
        }


    }

    public void handleValueChange(Object sender,Object param) {

        try {

            handler.notifyListeners(this,null);


        }
        catch (Exception err) {
            ErrorLogger.log(err);
        }


    }



    private static final String[] strings = {
        decode("pv\u0013"),
        decode("w{b{B~m\u0015"),
        decode("uasu\u0012tvvqu\u000fwa'"),
        decode("uasu\u0012trb\u000fwa'"),
        decode("q{\u0012p\u007f~pp\u007f'"),
        decode("uasB}`i{\"A"),
        decode("uaS'"),
        decode("tjiz\u0012cz\"ll\"A"),
        decode("uaS.p}}\u001av|v"),
        decode("W"),
        decode("uasB}`i{\"R+q`"),
        decode("tjiz\u0012cz\"*hs}\"-"),
        decode("uasB}`i{\"R+q`"),
        decode("tjiz\u0012\u007fw$*\u007f{{)ztq`"),
        decode("uaS&\u007f{{)ztq`"),
        decode("tjiz\u0012cz\"*\u007f{{)ztq`"),
        decode("tjiz\u0012cz\";\u007f{{)ztq`"),
    };

    // Each character is XORed with a five-value cycling key
    private static String decode(String string) {
        char[] c = string.toCharArray();
        for (int i = 0; i < c.length; i++) {
            c[i] ^= (new int[] { 94, 66, 96, 33, 101 })[i % 5];
        } return (new String(c)).intern();
    }
}
