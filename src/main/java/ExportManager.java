// Opens the program's export dialogs by number (MainMenuBuilder2's export item):
// 2 is ExportDialog2, the grid job export; any other number is ExportDialog, the table export.
public class ExportManager
{
    /**
     * Single instance, made eagerly.
     */
    private static final ExportManager instance = new ExportManager();

    public static ExportManager getInstance()
    {
        return instance;
    }

    public void open(int dialog, int options)
    {
        // The dialog's constructor does its work; no reference is kept, so each call makes a fresh
        // dialog.
        if (dialog == 2)
        {
            new ExportDialog2();
        }
        else
        {
            new ExportDialog();
        }
    }
}
