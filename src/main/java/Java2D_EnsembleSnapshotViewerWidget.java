// A widget that the menus open by class name; its content is not part of this program.
public class Java2D_EnsembleSnapshotViewerWidget extends javax.swing.JPanel
{
}
