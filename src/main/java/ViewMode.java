/**
 * How a split view shows its two panels: one at a time, toggled, or side by side.
 */
public enum ViewMode {
    Toggle,
    SideBySide
}
