// The pages of a widget's CardTabPanel workspace.
public enum WorkspacePage {
    Profile,
    Diagram,
    Sequence,
    PickControl
}
