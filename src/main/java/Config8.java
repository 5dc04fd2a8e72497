// One row of a SceneTableModel: a named entry with five integer values.
public class Config8
{
    /**
     * Plain public fields with no constructor, so name starts null and the five values start at
     * zero.
     */
    public String name;
    public int firstValue;
    public int secondValue;
    public int thirdValue;
    public int fourthValue;
    public int fifthValue;
}
