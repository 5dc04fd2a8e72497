/*
 * Passes every action event on to the held FlagCellEditor as an editing-stopped notification.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorStopListener implements ActionListener
{
    final FlagCellEditor editor;

    EditorStopListener(FlagCellEditor checkBoxEditor)
    {
        this.editor = checkBoxEditor;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent)
    {
        this.editor.fireEditingStopped();
    }
}
