// A widget that the menus open by class name; its content is not part of this program.
public class ConsoleWidget extends javax.swing.JPanel
{
}
