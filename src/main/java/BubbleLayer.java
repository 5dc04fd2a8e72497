/*
 * Draws one filled, black-outlined circle per registered series marker onto a Graphics2D, reading
 * each circle's data position from a table chosen by the layer's name. Markers are added with
 * addMarker and removed with clear. On pass zero only, render takes the primary or secondary table
 * and its matching column index from the AppContext4 singleton. It then maps each marker's series
 * ID through that index to a column and projects the column's x and y values to screen pixels.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;

public class BubbleLayer implements TableModel3
{
    /**
     * Built once by the static block; render uses indexes 0 and 3 to pick the data source, 1 and 2
     * as the x and y column names, and the constructor appends index 4 to form the key.
     */
    private static final String[] strings;
    /**
     * Drawn in insertion order; each entry's defaultIndex is its series ID and its lineColor is
     * the fill colour.
     */
    protected ArrayList<SeriesStyle> markers = new ArrayList<SeriesStyle>();
    protected String name;
    protected String key;
            
    static {
        String[] decoded = new String[5];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        decoded[4] = decode("");
        strings = decoded;
    }

    // XOR-decodes an obfuscated string literal with a repeating five-value mask
    private static String decode(String encoded)
    {
        // Each character is XORed with a mask chosen by its position modulo 5, so applying the
        // same call twice returns the input; the result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 76;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = 126;
                    break;
                case 3:
                    mask = 31;
                    break;
                default:
                    mask = 86;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public void clear() {
        // Removes every marker, so the next render draws no circles.
        markers.clear();
    }
    
    public void addMarker(int seriesID, Color color)
    {
        SeriesStyle marker = new SeriesStyle(this);
        marker.defaultIndex = seriesID;                
        marker.lineColor = color;
        markers.add(marker);
    }
    
    public BubbleLayer(String layerID)
    {
        name = layerID;
        // Only the name decides which table render reads; the key is the name with a fixed suffix
        // appended.
        key = layerID + BubbleLayer.strings[4];
    }
    
    @Override
    public boolean isVisibleAt(int depth)
    {
        return false;
    }
    
    @Override
    public int getLevel(int depth)
    {
        return 0;
    }
    
    @Override
    public void render(DrawContext dc, int depth)
    {
        int guard = ControlFlags.loopFlag;
        try
        {
            // Only pass zero draws; any other pass returns at once.
            if (dc.pass != 0) return;
            
            ColorMap colormap = dc.colorMap;
            Projection projection = dc.projection;
            Graphics2D g = dc.graphics;
            
            // get graphics scaling values
            double scaleX = projection.getScaleX();
            double translateX = projection.getOffsetX();
            double scaleY = projection.getScaleY();
            double translateY = projection.getOffsetY();
            
            
            // get bubble data and column index tables
            DataTable table = null;
            ColumnIndex columnIndex = null;
            
            // Matching ignores case; if neither string matches, table stays null and the method
            // returns without drawing.
            if (name.equalsIgnoreCase(BubbleLayer.strings[3])) {
                table = AppContext4.getInstance().getPrimaryTable();
                columnIndex = AppContext4.getInstance().firstIndex();
            }
            if (name.equalsIgnoreCase(BubbleLayer.strings[0])) {
                table = AppContext4.getInstance().getSecondaryTable();
                columnIndex = AppContext4.getInstance().secondIndex();
            }
            
            if (table == null) {
                return;
            }
            
            // get data table column indexes
            table.getColumnIndex(key);
            int xIndex = table.getColumnIndex(BubbleLayer.strings[1]);
            int yIndex = table.getColumnIndex(BubbleLayer.strings[2]);
            
            // Base marker size before scaling, raised when large markers are enabled.
            double mp = 60.0;
            if (AppContext4.getInstance().useLargeMarkers()) mp = 205.0;
            // figure graphics settings
            int ms = Math.min((int)(mp * scaleX), 33);
            ms = Math.max(ms, 13);
            // Half the size offsets the bounding box so the oval is centred on the point; ms 13
            // gives ms2 6.
            int ms2 = ms/2;
            g.setStroke(StrokeStyles.hairlineStroke);            
            for (Iterator<SeriesStyle> i = markers.iterator(); i.hasNext(); )
            {
                SeriesStyle marker = i.next();
                
                // Markers whose series ID has no entry in the column index are skipped rather than
                // drawn.
                if ( columnIndex.contains( marker.defaultIndex ) == false ) { 
                    if (guard != 0) break;
                    continue;
                }
                
                int column = columnIndex.get(marker.defaultIndex);
                
                double x0 = table.getDouble(column, xIndex);   
                double y0 = table.getDouble(column, yIndex);
                
                // figure screen position
                int x = (int)(scaleX * x0 + translateX);
                // The cast truncates toward zero; for example, scaleX 2, x0 3.4 and translateX 10
                // give 16.8, drawn at 16.
                int y = (int)(scaleY * y0 + translateY);
                
                // draw oval marker
            	g.setColor(marker.lineColor);
                g.fillOval(x-ms2, y-ms2, ms, ms);
                // The fill comes first and the black outline is drawn over it, so the edge stays
                // visible against any fill colour.
                g.setColor(Color.BLACK);
                g.drawOval(x-ms2, y-ms2, ms, ms);
                if (guard != 0) break;
            }            
        }
        catch (Exception x)
        {
              // Any exception is logged and ends this render call, so later markers in the list
              // are not drawn.
              ErrorLogger.log(x);
        }
    }
    
    @Override
    public void attach(Axis xAxis, int depth) {}
    @Override
    public void connect(Axis xAxis, Axis yAxis, int depth) {}
}
