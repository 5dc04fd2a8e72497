// The settings of a grid the program makes: its output name (set by NameEntryPanel once the
// entered name is accepted) and its anisotropy.
public class Config6 {
    public String outputName = "";
    /**
     * Starts as Normal; outputName starts empty until a name is accepted.
     */
    public AnisotropyMode anisotropy = AnisotropyMode.Normal;
}
