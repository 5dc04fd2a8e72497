// The kind of data a settings dialog works on (MainMenuBuilder2).
public enum DataKind {
    Traces,
    /**
     * Declaration order fixes ordinal(): Traces 0, Picks 1.
     */
    Picks
}
