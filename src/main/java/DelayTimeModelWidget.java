// A widget that the menus open by class name; its content is not part of this program.
public class DelayTimeModelWidget extends javax.swing.JPanel
{
}
