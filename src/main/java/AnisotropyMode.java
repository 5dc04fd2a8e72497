// How a velocity is taken along a profile: as it is, or the fast or the slow direction.
public enum AnisotropyMode {
    /**
     * Declaration order sets the ordinals, with Normal at zero.
     */
    Normal,
    AnisotropicFast,
    AnisotropicSlow
}
