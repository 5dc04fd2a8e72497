/*
 * Combo box offering three entries from its strings table and turning the chosen entry into a
 * CalcMode. selectedMode uses the selected position as an index into CalcMode.values(), so the
 * order of the addItem calls must match the declaration order of the CalcMode constants.
 */
import javax.swing.JComboBox;

public class ModeSelector extends JComboBox<String> {
    final ModePanel owner;

    public ModeSelector(ModePanel owner) {
        this.owner=owner;
        // The first item added becomes the selection, so a new selector starts on the entry at
        // position 0.
        super.addItem(strings[1]);
        super.addItem(strings[2]);
        super.addItem(strings[0]);
    }

    public CalcMode selectedMode() {
        // Position 0 maps to the first declared constant and position 2 to the third. With no
        // selection, getSelectedIndex returns -1 and the array access throws.
        return CalcMode.values()[super.getSelectedIndex()];
    }

    private static final String[] strings;
    // decodes the string table
    static {
        // Three entries are filled in turn: stage -1 writes slot 0, stage 0 writes slot 1, and
        // stage 1 writes slot 2 and publishes the table. The items above are added in the order of
        // slots 1, 2, 0.
        String[] table=new String[3];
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
                        // Each character is XORed with a key picked by its position mod 5 before
                        // the entry is interned.
                        switch(pos % 5) {
                            case 0:
                                key=118;
                                break;
                            case 1:
                                key=80;
                                break;
                            case 2:
                                key=73;
                                break;
                            case 3:
                                key=12;
                                break;
                            default:
                                key=120;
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
