/**
 * Builds a gridded interpolation from table samples and writes it back as a new column. The
 * constructor resolves the source column and initializes the given grid. process is called per
 * sample and feeds accepted values into the grid, finish asks the grid to recompute, and
 * updateValues evaluates the grid at every source and receiver row and announces the new columns.
 */
public class GridInterpolationLayer
   extends Cell
{

   protected String columnName;
   protected Grid interpolator;
   protected int columnIndex;
   protected double maxDistance;

   public GridInterpolationLayer(DataTable p_physTable, String p_sourceName, String p_name, double p_maxDistance, double p_unusedValue, Grid grid)
      throws Exception
   {
      try
      {
         table = p_physTable;
         // A missing source column is marked with the negative index -999, which makes process
         // ignore every sample.
         if (p_physTable.hasColumn(p_sourceName))
            columnIndex = p_physTable.getColumnIndex(p_sourceName);
         else
            columnIndex = -999;

         columnName = p_name;
         interpolator = grid;
         // The grid is initialized here, before process adds any sample to it.
         interpolator.initialize();
         maxDistance = p_maxDistance;
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
         throw e;
      }
   }

   public Grid getInterpolator(){return interpolator;}

   @Override
   public void finish()
      throws Exception
   {
      try
      {
         // Rebuilds the grid from the samples gathered so far; the argument 3 is passed through as
         // is.
         interpolator.recompute(3);
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
         throw e;
      }
   }
   public void updateValues()
      throws Exception
   {
      try
      {
         double p_xx,p_yy;
         float n;

         // A new Double column named columnName is added, and each row gets the grid value at that
         // row's x and y.
         int column = sourceTable.addColumn(columnName,ColumnType.Double);
         for (int a=0;a<sourceTable.getRowCount();a++)
         {
            p_xx = sourceTable.getDouble(a,sourceXColumn);
            p_yy = sourceTable.getDouble(a,sourceYColumn);
            // valueAt returns a float, which is widened when stored in the double column.
            n = interpolator.valueAt(p_xx,p_yy);
            sourceTable.setDouble(a,column,n);
         }
         // Each table's change is announced separately, and the context is refreshed once after
         // both tables are filled.
         this.context.getChangeManager().columnChanged(sourceTable,columnName);

         column = this.receiverTable.addColumn(columnName,ColumnType.Double);
         for (int a=0;a<this.receiverTable.getRowCount();a++)
         {
            p_xx = this.receiverTable.getDouble(a,receiverXColumn);
            p_yy = this.receiverTable.getDouble(a,receiverYColumn);
            n = interpolator.valueAt(p_xx,p_yy);
            this.receiverTable.setDouble(a,column,n);
         }
         this.context.getChangeManager().columnChanged(this.receiverTable,columnName);
         this.context.refresh();
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
         throw e;
      }
   }

   @Override
   public void process()
      throws Exception
   {
      try
      {
         // A sample is skipped when the column is missing, lies farther than maxDistance, or has a
         // negative value. Accepted samples are added with weight 1.0.
         if (columnIndex<0) return;
         float value = table.getFloat(row,columnIndex);
         if (distance>maxDistance) return;
         if (value<0) return;
         interpolator.addSample(x,y,value,1.0F);
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
         throw e;
      }
   }

}
