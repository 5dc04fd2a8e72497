// Maps the compute modes to and from the positions of ReserveDialog's choices.
public class Tracker2
{
    public static int indexOf(ComputeMode mode)
    {
        return mode.ordinal();
    }

    public static ComputeMode modeAt(int index)
    {
        return ComputeMode.values()[index];
    }
}
