/*
 * Mutable marker display settings, defaulting to a red filled oval of size 9.
 */
import java.awt.Color;

public class MarkerStyle{
	
	public String label = "";
	
	public Color color = Color.RED;
	
	public int size = 9;
	
	public MarkerShape shape = MarkerShape.FilledOval;
	
	public boolean highlighted=false;
	
	public boolean locked=false;
	
}
