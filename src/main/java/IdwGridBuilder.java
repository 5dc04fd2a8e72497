/**
 * Interpolates scattered point values onto a grid using inverse-distance weights. buildGrid gets a
 * new grid from the application context and fills it. fillGrid takes its points from queryTable,
 * which runs a formatted query on a named table, keeps rows with valid numbers in the three named
 * columns, and stores the value both raw and centred on its mean. fillGrid scales each value by
 * -2000 / d and computes a weighted average at every grid node. It then subtracts the mean over
 * the grid, so the filled grid averages to about zero.
 */
public class IdwGridBuilder
{

    public IdwGridBuilder()
    {
    }

    public static Grid buildGrid(String s, String s1, String s2, String s3, double d)
    {
        try
        {
            Grid grid = AppContext4.getInstance().createGrid();
            fillGrid(grid, s, s1, s2, s3, d);
            return grid;
        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
        }
        // fillGrid logs its own exceptions, so this null comes from a failure in getting or
        // creating the grid.
        return null;
    }

    public static DataSource4 currentSession()
    {
        return AppContext4.getInstance().getDataSource();
    }

    public static void fillGrid(Grid grid, String s, String s1, String s2, String s3, double d)
    {
        int i = abortFlag;
        try
        {
            // d1 sets the distance scale: a point at squared distance d1 gets weight (1/2)^2 =
            // 0.25.
            double d1 = 1000D;
            DataTable datatable = queryTable(s, s1, s2, s3);
            int j = datatable.getRowCount();
            // With no valid points, the grid values are left untouched.
            if(j < 1)
            {
                return;
            }
            double ad[] = new double[j];
            double ad1[] = new double[j];
            double ad2[] = new double[j];
            int k = datatable.getColumnIndex("");
            int l = datatable.getColumnIndex("");
            int i1 = datatable.getColumnIndex("");
            double d3 = 0.0D;
            for(int j1 = 0; j1 < j; j1++)
            {
                ad[j1] = datatable.getDouble(j1, k);
                ad1[j1] = datatable.getDouble(j1, l);
                // Values are negated and scaled by 2000 / d. For example, value 3 with d 1000
                // becomes -6.
                ad2[j1] = -2000D * datatable.getDouble(j1, i1) / d;
                if(i != 0)
                {
                    break;
                }
            }

            // af is indexed from zero, so grid row and column numbers are shifted by the first row
            // and column.
            float af[][] = grid.getValues();
            int k1 = grid.getFirstRow();
            int l1 = grid.getFirstColumn();
            for(int i2 = grid.getFirstRow(); i2 <= grid.getLastRow(); i2++)
            {
                for(int j2 = grid.getFirstColumn(); j2 <= grid.getLastColumn(); j2++)
                {
                    double d4 = grid.getX(i2, j2);
                    double d6 = grid.getY(i2, j2);
                    double d7 = 0.0D;
                    // The tiny starting weight sum keeps the divisor above zero even if every
                    // weight underflows.
                    double d8 = 1.0000000000000001E-060D;
                    for(int k2 = 0; k2 < j; k2++)
                    {
                        double d5 = ad[k2] - d4;
                        double d9 = ad1[k2] - d6;
                        // squared inverse-distance weight
                        double d10 = d1 / (d1 + d5 * d5 + d9 * d9);
                        d10 *= d10;
                        d7 += d10 * ad2[k2];
                        d8 += d10;
                        if(i != 0)
                        {
                            break;
                        }
                    }

                    // d3 collects the node values for the mean that the second pass subtracts.
                    d3 += d7 / d8;
                    af[i2 - k1][j2 - l1] = (float)(d7 / d8);
                    if(i != 0)
                    {
                        break;
                    }
                }

                if(i != 0)
                {
                    break;
                }
            }

            // The mean divides by rowCount × columnCount. For example, a 2 by 3 grid whose node
            // values sum to 12 gives 2, which is then subtracted from every node.
            double d11 = d3 / (double)(grid.getRowCount() * grid.getColumnCount());
            for(int l2 = grid.getFirstRow(); l2 <= grid.getLastRow(); l2++)
            {
                for(int i3 = grid.getFirstColumn(); i3 <= grid.getLastColumn(); i3++)
                {
                    af[l2 - k1][i3 - l1] -= (float)d11;
                    if(i != 0)
                    {
                        break;
                    }
                }

                if(i != 0)
                {
                    break;
                }
            }

        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
        }
    }

    public static DataTable queryTable(String s, String s1, String s2, String s3)
    {
        int i = abortFlag;
        try
        {
            // A missing table gives null. fillGrid then throws when it reads the row count, and
            // its catch logs the error.
            if(!currentSession().hasTable(s))
            {
                return null;
            }
            // The query text is a format string from the string table, filled in order with the
            // column names s1, s2 and s3 and then the table name s.
            String s4 = String.format(strings(1), new Object[] {
                s1, s2, s3, s
            });
            DataTable datatable = currentSession().runQuery(s, s4, Labels.columnLabels);
            ArrayTableData datatable1 = new ArrayTableData();
            datatable1.setName(strings(0));
            // The result has four Double columns: copies of the s1 and s2 values, the s3 value
            // centred on its mean, and the raw s3 value under its own name.
            int j = datatable1.addColumn("", ColumnType.Double);
            int k = datatable1.addColumn("", ColumnType.Double);
            int l = datatable1.addColumn("", ColumnType.Double);
            int i1 = datatable1.addColumn(s3, ColumnType.Double);
            int j1 = datatable.getColumnIndex(s1);
            int k1 = datatable.getColumnIndex(s2);
            int l1 = datatable.getColumnIndex(s3);
            double d = 0.0D;
            for(int i2 = 0; i2 < datatable.getRowCount(); i2++)
            {
                try
                {
                    // A row is kept only if all three source columns hold valid numbers. Rejected
                    // rows do not count toward the mean.
                    if(!datatable.hasValidNumber(i2, j1) || !datatable.hasValidNumber(i2, k1) || !datatable.hasValidNumber(i2, l1))
                    {
                        if(i != 0)
                        {
                            break;
                        }
                        continue;
                    }
                }
                catch(Exception exception)
                {
                    throw exception;
                }
                int j2 = datatable1.appendRow();
                double d1 = datatable.getDouble(i2, l1);
                d += d1;
                datatable1.setDouble(j2, j, datatable.getDouble(i2, j1));
                datatable1.setDouble(j2, k, datatable.getDouble(i2, k1));
                datatable1.setDouble(j2, l, d1);
                datatable1.setDouble(j2, i1, d1);
                if(i != 0)
                {
                    break;
                }
            }

            // The small addend makes the mean 0 instead of a division by zero when no rows were
            // kept. For example, values 2, 4 and 9 sum to 15 and give a mean of about 5.
            d /= 9.9999999999999995E-011D + (double)datatable1.getRowCount();
            for(int k2 = 0; k2 < datatable1.getRowCount(); k2++)
            {
                // Only the third column is centred; the fourth keeps the original values.
                datatable1.setDouble(k2, l, datatable1.getDouble(k2, l) - d);
                if(i != 0)
                {
                    break;
                }
            }

            return datatable1;
        }
        catch(Exception exception3)
        {
            ErrorLogger.log(exception3);
        }
        return null;
    }

    private static String strings(int index)
    {
        return strings[index];
    }

    /**
     * Decoded once at class load. Entry 1 is the query format and entry 0 the result table's name.
     */
    private static final String strings[];
    static 
    {
        String[] encoded = { "", "" };
        String[] decoded = new String[encoded.length];
        for(int index = 0; index < encoded.length; index++)
        {
            decoded[index] = decode(encoded[index]);
        }
        strings = decoded;
    }

    // XORs each character with a repeating five-value key
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();
        int position = 0;
        if (chars.length > 0) do
        {
            switch(position % 5)
            {
            case 0:
                chars[position] = (char)(chars[position] ^ '`');
                break;

            case 1:
                chars[position] = (char)(chars[position] ^ 'S');
                break;

            case 2:
                chars[position] = (char)(chars[position] ^ 'e');
                break;

            case 3:
                chars[position] = (char)(chars[position] ^ 'a');
                break;

            default:
                chars[position] = (char)(chars[position] ^ '<');
                break;
            }
            position++;
        } while(position < chars.length);
        return (new String(chars)).intern();
    }

    /**
     * Read at the start of fillGrid and queryTable. When it is nonzero, every loop there stops
     * after its first pass.
     */
    public static int abortFlag = 0;
}
