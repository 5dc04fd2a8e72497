/**
 * Per-index operations: attach or connect axes, query visibility and level, render.
 */
public interface TableModel3 
{
   public void attach(Axis a, int i);
   public void connect(Axis x, Axis y, int i);

   abstract boolean isVisibleAt(int i);
   public int getLevel(int i);
   void render(DrawContext g, int i);
}
