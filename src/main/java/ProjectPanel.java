/*
 * Builds a vertical split pane whose top holds a horizontal split of a tool-bar form with settings
 * and log tabs beside a list panel, and whose bottom holds a detail panel, all working on one
 * workspace and controller. Changes from the list panel are forwarded to the controller together
 * with the selected key, the selected value and the workspace settings. Tool-bar changes either
 * trigger exportFile or rename the workspace. exportFile copies a leading block of the workspace
 * file into a new file beside it and reports the result in a dialog.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

public class ProjectPanel extends JSplitPane implements ActionListener,ChangeListener2
{
    protected BlockFile workspace;
    protected Controller controller;
    protected JSplitPane leftSplit=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    protected ListPanel2 listPanel;
    protected LabeledField toolBar;
    protected DetailPanel detailPanel;

    /**
     * Constructor
     */
    public ProjectPanel(BlockFile workspace,Controller controller)
    {
        super(JSplitPane.VERTICAL_SPLIT);
        try {
            this.workspace=workspace;
            this.controller=controller;

            // createLeftPanel sets toolBar and createListPanel sets listPanel; handleValueChange
            // compares the sender against these fields, so both must be assigned here.
            leftSplit.setLeftComponent(createLeftPanel());
            leftSplit.setRightComponent(createListPanel());
            this.setTopComponent(leftSplit);

            detailPanel=new DetailPanel(workspace,controller,false);
            this.setBottomComponent(detailPanel);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    protected JComponent createListPanel()
    {
        try {
            listPanel=new ListPanel2(workspace);
            // Registers this panel on the list model; handleValueChange reacts only when the
            // sender is the list panel itself.
            listPanel.getModel().addListener(this);
            return listPanel;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
        // On failure null is returned and the split gets no component on that side.
        return null;
    }

    protected JComponent createLeftPanel()
    {
        try {
            FormPanel form = new FormPanel(Orientation.Vertical, 3,null);
            this.toolBar = new LabeledField(false, true, 3, texts[0], this);
            form.addComponent(this.toolBar, 0);
            JTabbedPane pane = new JTabbedPane();
            form.addComponent(pane, 10);

            // The settings and log tabs share the workspace passed to the constructor.
            pane.addTab(texts[1], new SettingsPanel3(workspace));
            pane.addTab(texts[2], new LogPanel(workspace));
            return form;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
        return null;
    }

    @Override
    public void actionPerformed(ActionEvent ev)
    {

    }

    public void exportFile()
    {
        try {
            if (this.workspace.isValid()) {

                // The copy is written beside the workspace file, at its path plus a fixed suffix.
                String output = this.workspace.getFilePath() + texts[3];

                // The copy length is a 3600-byte base plus 1000 bytes per trace, e.g. 5 traces
                // give 3600 + 5000 = 8600 bytes.
                int databaseSize = 3600 + this.workspace.getTraceCount() * 1000;
                RandomAccessFile inFile = new RandomAccessFile(this.workspace.getFilePath(), "");
                ByteBuffer buffer = Buffers.allocate(0, databaseSize + 1000000);
                // Only the first databaseSize bytes of the buffer's array are read into and then
                // written out.
                inFile.read(buffer.array(), 0, databaseSize);
                inFile.close();
                RandomAccessFile outFile = new RandomAccessFile(output, texts[6]);
                outFile.write(buffer.array(), 0, databaseSize);
                outFile.close();
                JOptionPane.showMessageDialog(null, output, texts[5], JOptionPane.INFORMATION_MESSAGE);
            } else {
                // An invalid workspace shows an error dialog and nothing is written.
                JOptionPane.showMessageDialog(null, texts[4], texts[4], JOptionPane.ERROR_MESSAGE);
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Handle a change notification from the list panel or the tool bar
     */
    public void handleValueChange(Object sender,Object data)
    {
        try {
            if (sender == listPanel) {
                this.controller.handleChange(this.listPanel.getSelectedKey(), this.listPanel.getSelectedValue(), this.workspace.getSettings().value);
            }
            else if (sender == this.toolBar) {
                // Only String data equal to EXPORT_ACTION, ignoring case, exports; any other
                // tool-bar change, including null data, renames the workspace to the tool bar's
                // current value.
                if (data != null && data instanceof String) {
                    if (((String)data).equalsIgnoreCase(LabeledField.EXPORT_ACTION))
                    {
                        this.exportFile();
                        return;
                    }
                }
                this.workspace.setName(this.toolBar.getValue());
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Decode an obfuscated string resource
     */
    private static String decode(String encoded)
    {
        // XORs each character with one of five keys chosen by its position modulo 5, then interns
        // the result; the length guard keeps the do-while from indexing an empty array.
        char[] chars = encoded.toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    // resources
    private static final String[] texts={
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
    };
}
