public class GridInterpolationLayer
   extends Cell
{

   protected String columnName;
   protected Grid interpolator;
   protected int columnIndex;
   protected double maxDistance;

   public GridInterpolationLayer(DataTable2 p_physTable, String p_sourceName, String p_name, double p_maxDistance, double p_unusedValue, Grid grid)
      throws Exception
   {
      try
      {
         if (p_physTable.containsColumn(p_sourceName))
            columnIndex = p_physTable.columnIndexOf(p_sourceName);
         else
            columnIndex = -999;

         columnName = p_name;
         interpolator = grid;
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
   public void refresh()
      throws Exception
   {
      try
      {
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

         int column = columnOps.addColumn(columnName,ColumnType.Double);
         for (int a=0;a<columnOps.getRowCount();a++)
         {
            p_xx = columnOps.getDouble(a,xColumn);
            p_yy = columnOps.getDouble(a,yColumn);
            n = interpolator.valueAt(p_xx,p_yy);
            columnOps.setValue(a,column,n);
         }
         this.context.getChangeManager().columnChanged(columnOps,columnName);

         column = this.otherTable.addColumn(columnName,ColumnType.Double);
         for (int a=0;a<this.otherTable.getRowCount();a++)
         {
            p_xx = this.otherTable.getDouble(a,otherXColumn);
            p_yy = this.otherTable.getDouble(a,otherYColumn);
            n = interpolator.valueAt(p_xx,p_yy);
            this.otherTable.setValue(a,column,n);
         }
         this.context.getChangeManager().columnChanged(this.otherTable,columnName);
         this.context.updateViews();
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
         throw e;
      }
   }

   @Override
   public void drawValues()
      throws Exception
   {
      try
      {
         if (columnIndex<0) return;
         float value = Event.getValue(currentRow,columnIndex);
         if (currentDistance>maxDistance) return;
         if (value<0) return;
         interpolator.addSample(currentX,currentY,value,1.0F);
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
         throw e;
      }
   }

}
