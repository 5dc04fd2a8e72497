/*
 * Keeps a list of user-placed sample points, each with a position, box radii and a value, and
 * treats them as a scattered field. interpolate blends the point values by inverse distance.
 * fillGridValues and refreshFromBounds write that blend into table columns, and refreshGrid builds
 * a sample grid over the selected point's box. Points are added, selected and removed through
 * screen hit tests that use the screen positions cached by paintPoints. Each add or remove is
 * persisted as XML when filePath is set, and setFilePath reloads the list from that file.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

//##################################################################
public class SamplePointMap
  extends ChangeNotifier
  implements TableModel3
{

//##################################################################
private static final String[] strings;
//##################################################################
protected Color pointColor = new Color(0,0,255,100);
/**
 * Both drawing colours are semi-transparent blue (alpha 100 of 255).
 */
protected Color fillColor = new Color(0,0,255,100);
protected ArrayList<SamplePoint> points = new ArrayList<SamplePoint>();
/**
 * The point whose box drives refreshGrid and which is drawn in red; null when nothing is selected.
 */
protected SamplePoint selected;
protected String filePath;
/**
 * Built by refreshGrid for the selected point, and null when nothing is selected.
 */
protected DataTable grid = null;
/**
 * Returned by interpolate when there are no points or the computation fails. The constructor
 * resets this field and contourScale according to the context mode.
 */
public double fallbackValue = 3000;
public double contourScale = 100;
//##################################################################

//##################################################################
public SamplePoint getSelected(){return selected;}
//##################################################################

//##################################################################
public void setFilePath(String p_filePath)
{
   try
   {
      // The path is stored before loading, so an existing file replaces the point list and the
      // same path is used by later saves.
      filePath = p_filePath;
      loadFromXml();
   }
   catch (Exception e)
   {
      ErrorLogger.log(e);
   }
}

//##################################################################
public String getFilePath(){return filePath;}
//##################################################################

//##################################################################
public DataTable getGrid() {return grid;}
//##################################################################

//##################################################################
public static String formatIndexLabel(int p_index)
{
   // The format pattern comes from the decoded string table, and the index is substituted into it
   // with String.format.
   String fm = strings[8];
   return String.format(fm,p_index);
}
//##################################################################

//##################################################################
public static String formatLevelLabel(int p_level)
{
   return String.format(strings[10],p_level);
}
//##################################################################

//##################################################################
public static String getDefaultTitle() {return strings[9];}
//##################################################################

//##################################################################
public SamplePointMap()
{
   try
   {
      AppContext4 l_ctx = AppContext4.getInstance();
      // Non-extended mode uses 1000 and 30. Extended mode uses 3000 and 100, the same as the field
      // initializers.
      if (!l_ctx.isExtended())
      {
         fallbackValue = 1000;
         contourScale = 30;
      }
      else
      {
         fallbackValue = 3000;
         contourScale = 100;
      }
   }
   catch (Exception e)
   {
      ErrorLogger.log(e);
   }
}
//##################################################################

//##################################################################
public int getPointCount() {return points.size();}
//##################################################################

//##################################################################
public void refreshGrid()
{
   try
   {
      // The wait cursor and the default cursor are set in their own try blocks, so a failure while
      // building the grid still restores the cursor.
      Environment l_env = Environment.getInstance();
      if (l_env.getMainWindow()!=null)
         l_env.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
   }
   catch (Exception e)
   {
      ErrorLogger.log(e);
   }

   try
   {
      // The grid is cleared first, so with no selection, or after a build failure, grid stays
      // null.
      grid = null;
      if (selected!=null)
      {
         grid = new ArrayTableData();
         String l_name = strings[5];
         grid.setName(l_name);

         // Example: with radiusX 99.5, k1 = 199 / 199 = 1.0, so x runs from x-99.5 to x+99.5 in
         // 200 steps. Both coordinates advance with the same index, so the rows run corner to
         // corner across the box.
         int g_size = 200;
         double m1 = selected.x - selected.radiusX;
         double m2 = selected.y - selected.radiusY;
         double k1 = (2*selected.radiusX) / (g_size-1);
         double k2 = (2*selected.radiusY) / (g_size-1);

         int xx_index = grid.addColumn(strings[6],ColumnType.Double);
         int yy_index = grid.addColumn(strings[4],ColumnType.Double);

         for (int xi=0;xi<g_size;xi++)
         {
            int ti = grid.appendRow();
            double xx = m1 + k1*xi;
            double yy = m2 + k2*xi;
            grid.setDouble(ti,xx_index,xx);
            grid.setDouble(ti,yy_index,yy);
         }
         // The filled coordinate table is handed to GridFactory together with the current
         // contourScale.
         GridFactory.build(grid,contourScale,true);
      }
   }
   catch (Exception e)
   {
      ErrorLogger.log(e);
   }

   try
   {
      Environment l_env = Environment.getInstance();
      if (l_env.getMainWindow()!=null)
         l_env.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
   }
   catch (Exception e)
   {
      ErrorLogger.log(e);
   }
}
//##################################################################

//##################################################################
public void addPoint(double p_x, double p_y, double p_xr, double p_yr)
{
   try
   {
      // The new point becomes the selection. Its value is interpolated from the points already
      // present, before it is added to the list.
      selected = new SamplePoint(this);
      selected.x = p_x;
      selected.y = p_y;
      selected.radiusX = p_xr;
      selected.radiusY = p_yr;
      selected.value = interpolate(p_x,p_y);
      points.add(selected);
      refreshGrid();
      // Persisting runs last; it does nothing when filePath is null.
      saveToXml();
   }
   catch (Exception e)
   {
      ErrorLogger.log(e);
   }
}
//##################################################################

//##################################################################
public void removeNearestPoint(int p_x, int p_y)
{
   try
   {
      // Nearness is the screen distance |dx|+|dy| using the positions cached by the last
      // paintPoints. On a tie the earlier point in the list wins, because the comparison is
      // strict.
      if (points.size()<1) return;
      SamplePoint l_best = null;
      int l_dist = 100000000;

      for (SamplePoint l_point : points)
      {
         int l_dx = Math.abs(p_x - l_point.screenX);
         int l_dy = Math.abs(p_y - l_point.screenY);
         int l_res = l_dx+l_dy;
         if (l_res<l_dist)
         {
            l_dist=l_res;
            l_best=l_point;
         }
      }

      // The file is saved before the selection check. The grid is rebuilt only when the removed
      // point was the selected one.
      points.remove(l_best);
      saveToXml();
      if (l_best == selected)
      {
         selected = null;
         refreshGrid();
      }
   }
   catch (Exception e)
   {
      ErrorLogger.log(e);
   }
}
//##################################################################

//##################################################################
public void selectNearestPoint(int p_x, int p_y)
{
   try
   {
      // Selection and grid are cleared first, so an empty list leaves nothing selected.
      selected = null;
      grid = null;
      if (points.size()<1) return;
      int l_dist = 100000000;

      for (SamplePoint l_point : points)
      {
         int l_dx = Math.abs(p_x - l_point.screenX);
         int l_dy = Math.abs(p_y - l_point.screenY);
         int l_res = l_dx+l_dy;
         if (l_res<l_dist)
         {
            l_dist=l_res;
            selected=l_point;
         }
      }
      refreshGrid();
   }
   catch (Exception e)
   {
      ErrorLogger.log(e);
   }
}
//##################################################################

//##################################################################
public void refreshFromBounds()
{
   try
   {
      AppContext4 p_ctx = AppContext4.getInstance();
      // The same column name is filled in both the primary and the secondary table, and the change
      // manager is told after each one.
      fillGridValues(p_ctx.getPrimaryTable(),Labels.getName(0));
      p_ctx.getChangeManager().columnChanged(p_ctx.getPrimaryTable(),Labels.getName(0));

      fillGridValues(p_ctx.getSecondaryTable(),Labels.getName(0));
      p_ctx.getChangeManager().columnChanged(p_ctx.getSecondaryTable(),Labels.getName(0));
   }
   catch (Exception e)
   {
      ErrorLogger.log(e);
   }
}
//##################################################################

//##################################################################
public void fillGridValues(DataTable p_table, String p_colName)
{
   try
   {
      // The coordinates are read from the two columns that refreshGrid writes (strings[6] and
      // strings[4]), so the table must contain columns with those names.
      int l_col = p_table.addColumn(p_colName,ColumnType.Double);

      int l_xli = p_table.getColumnIndex(strings[6]);
      int l_yli = p_table.getColumnIndex(strings[4]);

      for (int ri=0;ri<p_table.getRowCount();ri++)
      {
         double l_x = p_table.getDouble(ri,l_xli);
         double l_y = p_table.getDouble(ri,l_yli);
         double l_v = interpolate(l_x,l_y);
         p_table.setDouble(ri,l_col,l_v);
      }
   }
   catch (Exception e)
   {
      ErrorLogger.log(e);
   }
}
//##################################################################

//##################################################################
public double interpolate(double p_x, double p_y)
{
   try
   {
      // Each point gets weight w = (10/(10+d²))², where d² is the squared distance. Example: a
      // point at the query (d²=0) gets w=1, and one with d²=90 gets w=(10/100)²=0.01. With values
      // 100 and 200 the result is (100+2)/1.01 ≈ 100.99.
      if (points.size()<1) return fallbackValue;

      double l_sum = 0;
      // This tiny starting divisor keeps the division finite even when every weight underflows to
      // zero.
      double l_div = 1e-40;
      double l_p = 10;

      for (SamplePoint l_point : points)
      {
         double l_dx = p_x - l_point.x;
         double l_dy = p_y - l_point.y;

         double l_dxy = (10+l_dx*l_dx+l_dy*l_dy); //pricteni 10 zabrani deleni nulou
         double l_dL = l_p / l_dxy;
         double l_mt = l_dL * l_dL;

         l_sum += l_mt * l_point.value;
         l_div += l_mt;
      }

      return l_sum / l_div;
   }
   catch (Exception e)
   {
      ErrorLogger.log(e);
   }
   return fallbackValue;
}
//##################################################################

//##################################################################
@Override
public boolean isVisibleAt(int p_index) {return false;}
//##################################################################

//##################################################################
@Override
public int getLevel(int p_index) {return 1;}
//##################################################################

//##################################################################
protected void paintPoints(DrawContext p_ctx, Object p_path)
{
   try
   {
      // Drawing happens only in pass 1 of the render cycle.
      if (p_ctx.pass!=1) return;
      ColorMap p_map = p_ctx.colorMap;
      Projection p_proj = p_ctx.projection;

      Graphics2D g2 = p_ctx.graphics;

      g2.setStroke(StrokeStyles.strokeWidth2);
      g2.setColor(Color.green);

      int r2 = 15;
      // With integer division r1 is 7, so each 15-pixel disc is centred on its point to within a
      // pixel.
      int r1 = r2/2;
      double kx = p_proj.getScaleX();
      double dx = p_proj.getOffsetX();
      double ky = p_proj.getScaleY();
      double dy = p_proj.getOffsetY();

      g2.setColor(pointColor);
      for (SamplePoint l_point : points)
      {

         p_proj.drawBounds(
            g2,l_point.x - l_point.radiusX,l_point.y - l_point.radiusY,
            l_point.x + l_point.radiusX,l_point.y + l_point.radiusY
         );

         // These screen coordinates are cached on the point for the hit tests in
         // removeNearestPoint and selectNearestPoint. Points that have not been painted yet keep
         // whatever values they held before.
         l_point.screenX = (int)(kx*l_point.x + dx);
         l_point.screenY = (int)(ky*l_point.y + dy);
         g2.fillOval(l_point.screenX-r1,l_point.screenY-r1,r2,r2);
      }
      // The selected point is drawn again in red on top, using the screen position cached in the
      // loop above.
      if (selected != null)
      {
         g2.setColor(Color.red);
         SamplePoint l_point = selected;

         p_proj.drawBounds(
            g2,l_point.x - l_point.radiusX,l_point.y - l_point.radiusY,
            l_point.x + l_point.radiusX,l_point.y + l_point.radiusY
         );
         g2.fillOval(l_point.screenX-r1,l_point.screenY-r1,r2,r2);
      }
   }
   catch (Exception e)
   {
      ErrorLogger.log(e);
   }
}
//##################################################################

//##################################################################
@Override
public void render(DrawContext p_ctx, int p_index)
{
   // The int index is boxed and passed as the path argument of paintPoints.
   try {paintPoints(p_ctx,p_index);}
   catch (Exception e) {ErrorLogger.log(e);}
}
//##################################################################

//##################################################################
@Override
public void connect(Axis p_xAxis, Axis p_yAxis, int p_xy) {}
//##################################################################

//##################################################################
@Override
public void attach(Axis p_axis, int p_xy) {}
//##################################################################

//##################################################################
public void saveToXml()
   throws Exception
{
   try
   {
      // A null filePath makes saving a no-op. Other failures are logged and rethrown, so callers
      // such as addPoint see them.
      if (filePath==null) return;
      Document p_doc = XmlUtil.createDocument();
      Element p_root = p_doc.createElement(strings[7]);
      p_doc.appendChild(p_root);
      writePoints(p_root);
      XmlUtil.save(p_doc,filePath);
   }
   catch (Exception e)
   {
      ErrorLogger.log(e);
      throw e;
   }
}
//##################################################################

//##################################################################
public void loadFromXml()
{
   try
   {
      // A missing path or file leaves the current list untouched. Load errors are only logged.
      if (filePath==null) return;
      if(!FileUtil.exists(filePath)) return;

      Document p_doc = XmlUtil.load(filePath);
      Element p_root = (Element)p_doc.getFirstChild();
      readPoints(p_root);
   }
   catch (Exception e)
   {
      ErrorLogger.log(e);
   }
}
//##################################################################

//##################################################################
//nacteni bodu z xml
//##################################################################
public void readPoints(Element p_root)
  throws Exception
{
  try
  {
      // The list is cleared before reading, so loading replaces the points rather than adding to
      // them.
      this.points.clear();
      ArrayList<Element> l_lines = (ArrayList<Element>)(ArrayList)XmlUtil.getChildren(p_root,strings[0]);
      for (Element p_li : l_lines)
      {
         SamplePoint l_po = new SamplePoint(this);
         this.points.add(l_po);
         // Missing attributes fall back to defaults: -9999 for the position, 0 for the radii and
         // 2000 for the value.
         l_po.x = XmlUtil.getDouble(p_li,"",-9999.0);
         l_po.y = XmlUtil.getDouble(p_li,"",-9999.0);
         l_po.radiusX = XmlUtil.getDouble(p_li,strings[2],0.0);
         l_po.radiusY = XmlUtil.getDouble(p_li,strings[3],0.0);
         l_po.value = XmlUtil.getDouble(p_li,strings[1],2000.0);
      }

      // After loading, the first point becomes selected and its grid is built.
      if (this.points.size()>=1)
      {
         selected = this.points.get(0);
         refreshGrid();
      }
   }
   catch (Exception e)
   {
      ErrorLogger.log(e);
      throw e;
   }
}
//##################################################################

//##################################################################
public void writePoints(Element p_root)
   throws Exception
{
   try
   {
      for (SamplePoint l_li : points)
      {
         Element p_li = p_root.getOwnerDocument().createElement(strings[0]);
         // Every number is written through CsvUtils.format with 1 as the second argument.
         p_li.setAttribute("",CsvUtils.format(l_li.x,1));
         p_li.setAttribute("",CsvUtils.format(l_li.y,1));
         p_li.setAttribute(strings[2],CsvUtils.format(l_li.radiusX,1));
         p_li.setAttribute(strings[3],CsvUtils.format(l_li.radiusY,1));
         p_li.setAttribute(strings[1],CsvUtils.format(l_li.value,1));
         p_root.appendChild(p_li);
      }
   }
   catch (Exception e)
   {
      ErrorLogger.log(e);
      throw e;
   }
}
//##################################################################

//##################################################################
// dekodovani textovych konstant
//##################################################################
static
{
   // This decoder follows the same position-mod-5 XOR scheme as the other string table, with its
   // own five keys.
   String[] l_encoded = {"", "", "", "", "", "", "", "", "", "", ""};
   String[] l_decoded = new String[l_encoded.length];
   for (int l_index=0;l_index<l_encoded.length;l_index++)
   {
      char[] l_chars = l_encoded[l_index].toCharArray();
      int l_pos = 0;
      if (l_chars.length > 0) do
      {
         int l_key;
         switch (l_pos % 5)
         {
            case 0: l_key = 86; break;
            case 1: l_key = 93; break;
            case 2: l_key = 111; break;
            case 3: l_key = 83; break;
            default: l_key = 44; break;
         }
         l_chars[l_pos] = (char)(l_chars[l_pos] ^ l_key);
         l_pos++;
      }
      while (l_pos < l_chars.length);
      l_decoded[l_index] = new String(l_chars).intern();
   }
   strings = l_decoded;
}
//##################################################################
}
