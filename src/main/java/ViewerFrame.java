/*
 * Builds the main window in one pass inside its constructor: each menu class is handed the shared
 * menu bar, the window menu is tied to the desktop, the desktop fills the centre and a memory
 * monitor row the bottom. Any failure is logged rather than thrown, so a window can come up partly
 * built. getDesktop is how other code, such as ViewManager.showFrame, reaches the desktop to add
 * internal frames.
 */
import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

// The main window: the program's menus over a desktop of internal frames, with the memory status row below.
public class ViewerFrame extends JFrame
{
    protected DesktopPane desktop = new DesktopPane();
    protected MemoryMonitorPanel statusRow;

    public ViewerFrame(boolean showEnvPanel)
    {
        try
        {
            setTitle(AppContext4.getInstance().getName());
            // Closing this window ends the whole program, even when other main windows were opened
            // beside it.
            setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            JMenuBar menuBar = new JMenuBar();
            // These builders get the bar and are not kept; only WindowMenu is added to the bar
            // directly here.
            new MainMenuBuilder(menuBar);
            new MainMenuBuilder2(menuBar);
            new MainMenu(menuBar);
            new WidgetMenu(menuBar);
            new ToolsMenu(menuBar);
            new ChartMenu(menuBar);
            new TaskMenu(menuBar);
            new ModuleMenu(menuBar);
            new DialogMenu(menuBar);
            // WindowMenu gets the same desktop instance that goes into the content pane, so it
            // works on the frames shown there.
            menuBar.add(new WindowMenu(this.desktop));
            setJMenuBar(menuBar);
            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(this.desktop, BorderLayout.CENTER);
            this.statusRow = new MemoryMonitorPanel(1);
            getContentPane().add(this.statusRow, BorderLayout.SOUTH);
            setSize(1200, 900);
            setLocationRelativeTo(null);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    public DesktopPane getDesktop()
    {
        return this.desktop;
    }
}
