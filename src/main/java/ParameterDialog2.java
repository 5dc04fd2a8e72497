/*
 * Builds a modal form for three thresholds, an upper and a lower value and an output file, then on
 * apply packs the parsed values into a TableExportJob and submits it to the application context.
 * The constructor lays out the fields, seeds the upper and lower fields from the maximum of an
 * Axis made by GridFactory, and blocks in setVisible until the dialog goes away. actionPerformed
 * dispatches on the event source: browse fills the read-only name field, apply submits the job
 * only when a file name is present, and cancel just disposes. All texts come from the static
 * strings table.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class ParameterDialog2 extends JDialog implements ActionListener, ChangeListener2 {

    /**
     * These instance initializers read the static strings table, which the static block fills
     * during class initialization, before any constructor runs; every index used must stay below
     * its 23 entries.
     */
    protected JButton applyButton = new JButton(ParameterDialog2.strings[3]);

    protected JButton cancelButton = new JButton(ParameterDialog2.strings[13]);

    protected JTextField minField = new JTextField(ParameterDialog2.strings[22]);

    protected JTextField midField = new JTextField(ParameterDialog2.strings[14]);

    protected JTextField maxField = new JTextField(ParameterDialog2.strings[1]);

    protected JTextField upperField = new JTextField(ParameterDialog2.strings[5]);

    protected JTextField lowerField = new JTextField(ParameterDialog2.strings[17]);

    protected JTextField nameField = new JTextField("");

    protected LabeledField chooser;

    protected JButton browseButton;

    /**
     * Its maximum seeds the upper and lower fields here and sets the baseline limits again in
     * actionPerformed.
     */
    protected Axis source;

    public ParameterDialog2() {

        try {

            getContentPane().setLayout(new BorderLayout());

            source = GridFactory.create(ParameterDialog2.strings[20], true, true);

            double u = source.getMax();

            // Read-only summary shown in the form: the axis maximum and minimum, each truncated to
            // int, joined by a separator from the strings table.
            String m = Integer.toString((int) source.getMax()) + ParameterDialog2.strings[8] + Integer.toString((int) source.getMin());

            // layout panel with parameter input fields

            FormPanel p3 = new FormPanel(Orientation.Vertical, 0, null);

            p3.addLabel(ParameterDialog2.strings[11], 0, 0).setForeground(Color.blue);

            GridBuilder p1 = p3.addGrid(3, ParameterDialog2.strings[18], 0);
            // Row index passed to addRow, incremented per row so the six rows take positions 0 to
            // 5 in this order.
            int i = 0;
            p1.addRow(i++, new JLabel(ParameterDialog2.strings[7]), minField);
            p1.addRow(i++, new JLabel(ParameterDialog2.strings[6]), new JLabel(m));
            p1.addRow(i++, new JLabel(ParameterDialog2.strings[10]), upperField);

            p1.addRow(i++, new JLabel(ParameterDialog2.strings[9]), midField);
            p1.addRow(i++, new JLabel(ParameterDialog2.strings[16]), lowerField);
            p1.addRow(i++, new JLabel(ParameterDialog2.strings[21]), maxField);

            // Defaults sit below the axis maximum; with a maximum of 1000 the upper field starts
            // at 800.0 and the lower at 200.0.
            upperField.setText(Double.toString(u-200));
            lowerField.setText(Double.toString(u-800));

            FormPanel pa = p3.addPanel(Orientation.Horizontal, 3, ParameterDialog2.strings[15], 0);

            pa.addComponent(nameField, 10);

            // Disabled so the path can only be set through the browse button.
            nameField.setEnabled(false);

            browseButton = pa.addButton(ParameterDialog2.strings[2], this, 0);

            FormPanel pc = new FormPanel(Orientation.Horizontal, 3, null);

            pc.addComponent(applyButton, 0);

            pc.addComponent(cancelButton, 0);

            applyButton.addActionListener(this);

            cancelButton.addActionListener(this);

            pc.setSpacing(10);

            // add panels

            getContentPane().add(p3, ParameterDialog2.strings[19]);

            getContentPane().add(pc, ParameterDialog2.strings[4]);

            LayoutUtil.applyLayout(pc, -2, null, true);

            LayoutUtil.applyLayout(p3, -2, null, true);

            // show dialog

            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

            setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

            pack();

            setSize(400, getSize().height);

            setTitle(ParameterDialog2.strings[12]);

            setLocationRelativeTo(null);

            // Because the dialog is application-modal, setVisible blocks here until dispose runs
            // from actionPerformed or the window is closed, so requestFocus runs only afterwards.
            setVisible(true);

            requestFocus();

        } catch (Exception ex) {

            // A failure while building is logged, and if it happens before setVisible the dialog
            // is never shown.
            ErrorLogger.log(ex);
        }
    }

    protected boolean checkInput() {

        return true;
    }

    public void handleValueChange(Object sender, Object event) {

    }

    @Override
    public void actionPerformed(ActionEvent ae) {

        try {

            if (ae.getSource() == browseButton) {

                // A null result, such as when the chooser is cancelled, leaves the current path
                // untouched.
                String newFileName = ChooserUtils.chooseOpenPath(ParameterDialog2.strings[0]);

                if (newFileName == null) {
                    return;
                }

                // update field

                nameField.setText(newFileName);

                return;
            }

            if (ae.getSource() == applyButton) {

                AppContext4 app = AppContext4.getInstance();

                // Read again at apply time, so the baseline limits follow the axis maximum as it
                // is now.
                double u = source.getMax();

                // build parameters

                TableExportJob exportJob = new TableExportJob();

                // The limits handed to each later parse are computed from the value parsed just
                // before it, so this order must hold; a low threshold of 3000 gives the middle one
                // the pair 3300 and 13000, and a middle of 6000 gives the high one 6300 and 16000.
                exportJob.lowThreshold = FieldParser.parseDouble(minField, 3000.0, 300.0, 10000.0);

                exportJob.midThreshold = FieldParser.parseDouble(midField, 6000.0, exportJob.lowThreshold + 300.0, exportJob.lowThreshold + 10000.0);

                exportJob.highThreshold = FieldParser.parseDouble(maxField, 8000.0, exportJob.midThreshold + 300.0, exportJob.midThreshold + 10000.0);

                // Same chaining for the two lower values: an axis maximum of 1000 gives the
                // baseline the pair -1000 and 900, and a baseline of 800 gives the floor -1200 and
                // 700.
                exportJob.baseline = FieldParser.parseDouble(upperField, -2000.0, u - 2000.0, u - 100.0);

                exportJob.floor = FieldParser.parseDouble(lowerField, -4000.0, exportJob.baseline - 2000.0, exportJob.baseline - 100.0);

                exportJob.outputPath = nameField.getText();

                exportJob.scoreEnabled = true;

                // check if file name was specified

                if (exportJob.outputPath.isEmpty()) {
                    // Without a path the job is dropped and the dialog stays open, so the user can
                    // browse and apply again.
                    return;
                }

                // run exportJob

                app.submit(exportJob);

                // close dialog

                dispose();
            }

            // Tested after the apply branch instead of returning from it; apply and cancel are
            // different sources, so at most one of the two runs.
            if (ae.getSource() == cancelButton) {

                dispose();
            }

        } catch (Exception ex) {

            ErrorLogger.log(ex);
        }
    }

    /**
     * Holds every label, title and the two panel placement constraints used in this class, indexed
     * by position and filled once by the static block.
     */
    private static final String[] strings;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", ""
        };
        // Each entry is decoded into the same position, so indexes into strings match indexes into
        // encoded.
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            strings[n] = decode(encoded[n]);
        }
    }

    // XOR-decodes an embedded string literal
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key depends only on the character position modulo 5, so the five keys repeat
            // every five characters; XOR with the same key undoes itself.
            switch (i % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned so equal decoded texts share one String instance.
        return new String(chars).intern();
    }
}
