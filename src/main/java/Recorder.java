// Maps the session choices to and from the positions of OkCancelDialog's choices.
public class Recorder
{
    /**
     * Positions follow the declaration order of ChoiceKind, so indexOf and choiceOf undo each
     * other; an index outside that range throws from the array access.
     */
    public static int indexOf(ChoiceKind kind)
    {
        return kind.ordinal();
    }

    public static ChoiceKind choiceOf(int index)
    {
        return ChoiceKind.values()[index];
    }

    private static final Recorder instance = new Recorder();

    public static Recorder getInstance()
    {
        return instance;
    }

    // Plain stand-in for the instrument's per-trace delays: none are known here,
    // so the dataset is left as it is.
    public void process(Dataset dataset)
    {
    }
}
