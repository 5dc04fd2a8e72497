/**
 * The kinds of velocity model: layered, or a 3D grid for eikonal travel times or for full waveform
 * inversion.
 */
public enum ModelType {
    /**
     * Code that relies on ordinal() depends on this declaration order.
     */
    Layered,
    Eikonal3D,
    FWI3D
}
