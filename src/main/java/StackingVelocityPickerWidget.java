// A widget that the menus open by class name; its content is not part of this program.
public class StackingVelocityPickerWidget extends javax.swing.JPanel
{
}
