// Maps the session choices to and from the positions of OkCancelDialog's choices.
public class Recorder
{
    public static int indexOf(ChoiceKind kind)
    {
        return kind.ordinal();
    }

    public static ChoiceKind choiceOf(int index)
    {
        return ChoiceKind.values()[index];
    }
}
