// Maps the compute modes to and from the positions of ReserveDialog's choices.
public class Tracker2
{
    public static int indexOf(ComputeMode mode)
    {
        // Positions follow the enum's declaration order, so reordering ComputeMode reorders the
        // choices.
        return mode.ordinal();
    }

    public static ComputeMode modeAt(int index)
    {
        // An index outside the enum's range throws ArrayIndexOutOfBoundsException.
        return ComputeMode.values()[index];
    }

    private static final Tracker2 instance = new Tracker2();

    public static Tracker2 getInstance()
    {
        return instance;
    }

    // Plain stand-in for the instrument's per-trace delays: none are known here,
    // so the dataset is left as it is.
    public void process(Dataset dataset)
    {
    }
}
