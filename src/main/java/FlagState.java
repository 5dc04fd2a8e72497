/**
 * The flag shown by a FlagLabel.
 */
public enum FlagState {
    /**
     * None is the state without a flag; the other values name flag colours.
     */
    None,
    RedFlag,
    GreenFlag,
    YellowFlag,
    BlueFlag
}
