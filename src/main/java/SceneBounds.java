/*
 * Plain holder for scene size, origin and scale values, plus a list of child SceneElement objects.
 */
import java.util.ArrayList;

public class SceneBounds
{
    // data
    public int width;
    public int height;
    public int depth;    
    public double originX;
    public double originY;
    public double scaleX;
    public double scaleY;
        
     // arrays
    public ArrayList<SceneElement> children;
    
    // constructor
    public SceneBounds()
    {    
        // Starts as an empty list.
        children = new ArrayList<SceneElement>();             
    }
}
