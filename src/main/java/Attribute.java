/*
 * Holds a Renderer owner plus per-item display settings: a color that starts black, a name, an
 * enabled flag and an index.
 */
import java.awt.Color;

public class Attribute {
    
    protected Attribute(final Renderer renderer) {
        this.owner = renderer;
        this.color = Color.BLACK;
    }

    final Renderer owner;
    public Color color;
    public String name;
    public boolean enabled;
    public int index;
}
