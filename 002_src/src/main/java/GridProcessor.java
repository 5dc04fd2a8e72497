import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Logger;

    public class GridProcessor extends PipelineStage
    {
        protected String baseName = "";
        protected String suffix = "";
        protected String fileKey = "";
        protected String dbPath = "";

        protected String inputPath = null;
        protected String scaleMode = "";
        protected String rotationMode = "";

        protected Camera viewport = new Camera();

        protected DataTable primaryTable = new ArrayTableData();
        protected int primaryRowCol;
        protected int primaryXCol;
        protected int primaryYCol;
        protected int primaryValueCol;
        protected int primaryFlagCol;

        protected DataTable secondaryTable = new ArrayTableData();
        protected int secondaryRowCol;
        protected int secondaryXCol;
        protected int secondaryYCol;
        protected int secondaryValueCol;
        protected int secondaryFlagCol;
        protected int secondaryLabelCol;

        protected DataTable zoneTable = new ArrayTableData();
        protected int zoneKeyCol;
        protected int zoneStartCol;
        protected int zoneEndCol;
        protected int zoneYCol;
        protected int zoneStepCol;

        protected DataTable segmentTable = new ArrayTableData();
        protected int segmentIdCol;
        protected int segmentRowCol;
        protected int segmentStartCol;
        protected int segmentEndCol;
        protected int segmentStepCol;

        protected DataTable pointTable = new ArrayTableData();
        protected ColumnIndex pointGrid = new ColumnIndex();
        protected Grid4<Integer> pointLookup = new Grid4<Integer>();
        protected int pointIdCol;
        protected int pointRowCol;
        protected int pointXCol;
        protected int pointFlagCol;
        protected int pointValueCol;
        protected int pointWeightCol;
        protected int pointRadiusCol;

        protected DataTable gridTable = new ArrayTableData();
        protected ColumnIndex cellGrid = new ColumnIndex();
        protected Grid4<Integer> cellLookup = new Grid4<Integer>();
        protected int gridIdCol;
        protected int gridRowCol;
        protected int gridXCol;
        protected int gridFlagCol;
        protected int gridValueCol;
        protected int gridWeightCol;
        protected int gridRadiusCol;

        protected DataTable outputTable = new ArrayTableData();
        protected int outputIdCol;
        protected int outputRowCol;
        protected int outputColCol;
        protected int outputXCol;
        protected int outputYCol;
        protected int outputValueCol;

        protected int generatedCount = 0;
        protected int nextId = 999;
        protected ProblemSpec writer;

        private static final String[] STRINGS;

        static
        {
            String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", ""
            };
            String[] decoded = new String[encoded.length];
            for (int index = 0; index < encoded.length; index++)
            {
                decoded[index] = decode(encoded[index]);
            }
            STRINGS = decoded;
        }

        // XORs each character with a five-value rolling key
        private static String decode(String value)
        {
            char[] chars = value.toCharArray();
            for (int index = 0; index < chars.length; index++)
            {
                int key;
                switch (index % 5)
                {
                    case 0:
                        key = 3;
                        break;
                    case 1:
                        key = 16;
                        break;
                    case 2:
                        key = 68;
                        break;
                    case 3:
                        key = 5;
                        break;
                    default:
                        key = 24;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            return new String(chars).intern();
        }

        public GridProcessor()
        {
            typeName = STRINGS[7];
            version = 1024;
        }

        @Override
        protected void onChanged()
        {
        }

        protected boolean initTables()
        {
            try
            {
                secondaryTable.h(STRINGS[40]);
                secondaryRowCol = secondaryTable.a(STRINGS[38], ColumnType.Int);
                secondaryXCol = secondaryTable.a(STRINGS[57], ColumnType.Int);
                secondaryYCol = secondaryTable.a(STRINGS[41], ColumnType.Int);
                secondaryValueCol = secondaryTable.a(STRINGS[46], ColumnType.Float);
                secondaryFlagCol = secondaryTable.a(STRINGS[60], ColumnType.Int);
                secondaryLabelCol = secondaryTable.a(STRINGS[63], ColumnType.Text);

                primaryTable.h(STRINGS[55]);
                primaryRowCol = primaryTable.a(STRINGS[38], ColumnType.Int);
                primaryXCol = primaryTable.a(STRINGS[57], ColumnType.Int);
                primaryYCol = primaryTable.a(STRINGS[41], ColumnType.Int);
                primaryValueCol = primaryTable.a(STRINGS[46], ColumnType.Float);
                primaryFlagCol = primaryTable.a(STRINGS[60], ColumnType.Int);

                zoneTable.h(STRINGS[56]);
                zoneKeyCol = zoneTable.a(STRINGS[56], ColumnType.Int);
                zoneStartCol = zoneTable.a(STRINGS[38], ColumnType.Int);
                zoneEndCol = zoneTable.a(STRINGS[57], ColumnType.Int);
                zoneYCol = zoneTable.a(STRINGS[41], ColumnType.Int);
                zoneStepCol = zoneTable.a(STRINGS[46], ColumnType.Float);

                segmentTable.h(STRINGS[42]);
                segmentIdCol = segmentTable.a(STRINGS[56], ColumnType.Int);
                segmentRowCol = segmentTable.a(STRINGS[38], ColumnType.Int);
                segmentStartCol = segmentTable.a(STRINGS[57], ColumnType.Int);
                segmentEndCol = segmentTable.a(STRINGS[41], ColumnType.Int);
                segmentStepCol = segmentTable.a(STRINGS[46], ColumnType.Float);

                outputTable.h(STRINGS[58]);
                outputIdCol = outputTable.a(STRINGS[50], ColumnType.Int);
                outputRowCol = outputTable.a(STRINGS[59], ColumnType.Int);
                outputColCol = outputTable.a(STRINGS[48], ColumnType.Int);
                outputXCol = outputTable.a(STRINGS[43], ColumnType.Int);
                outputYCol = outputTable.a(STRINGS[61], ColumnType.Int);
                outputValueCol = outputTable.a(STRINGS[62], ColumnType.Float);
                dbPath = FileUtil.a(fileKey, STRINGS[49]);
                writer = new ProblemSpec(dbPath, STRINGS[58], outputTable, 8);

                gridTable.h(STRINGS[53]);
                gridIdCol = gridTable.a(STRINGS[48], ColumnType.Int);
                gridRowCol = gridTable.a(STRINGS[39], ColumnType.Int);
                gridXCol = gridTable.a(STRINGS[47], ColumnType.Int);
                gridFlagCol = gridTable.a(STRINGS[51], ColumnType.Int);
                gridValueCol = gridTable.a(STRINGS[52], ColumnType.Double);
                gridWeightCol = gridTable.a(STRINGS[54], ColumnType.Double);
                gridRadiusCol = gridTable.a(STRINGS[45], ColumnType.Double);

                pointTable.h(STRINGS[44]);
                pointIdCol = pointTable.a(STRINGS[59], ColumnType.Int);
                pointRowCol = pointTable.a(STRINGS[39], ColumnType.Int);
                pointXCol = pointTable.a(STRINGS[47], ColumnType.Int);
                pointFlagCol = pointTable.a(STRINGS[51], ColumnType.Int);
                pointValueCol = pointTable.a(STRINGS[52], ColumnType.Double);
                pointWeightCol = pointTable.a(STRINGS[54], ColumnType.Double);
                pointRadiusCol = pointTable.a(STRINGS[45], ColumnType.Double);

                return true;
            }
            catch (Exception e)
            {
                ErrorLogger.log(e);
                caption = e.getMessage();
                modified = true;
                return false;
            }
        }

        protected boolean readInputName()
        {
            try
            {
                if (!ConfigReader.a(STRINGS[3]))
                {
                    caption = STRINGS[2];
                    modified = true;
                    return false;
                }

                baseName = ConfigReader.b(STRINGS[3]);

                if (!FileUtil.e(baseName))
                {
                    caption = STRINGS[0];
                    modified = true;
                    return false;
                }

                fileKey = baseName + "" + suffix;

                if (!FileUtil.e(fileKey)) return true;

                caption = STRINGS[1];
                modified = true;
                return false;
            }
            catch (Exception e)
            {
                ErrorLogger.log(e);
                caption = e.getMessage();
                modified = true;
                return false;
            }
        }

        protected boolean readRenderMode()
        {
            try
            {
                if (!ConfigReader.a(STRINGS[18]))
                {
                    caption = STRINGS[15];
                    modified = true;
                    return false;
                }

                rotationMode = ConfigReader.b(STRINGS[18]);

                if (!rotationMode.equalsIgnoreCase(STRINGS[16])) rotationMode = STRINGS[17];

                return true;
            }
            catch (Exception e)
            {
                ErrorLogger.log(e);
                caption = e.getMessage();
                modified = true;
                return false;
            }
        }

        protected boolean readScale()
        {
            try
            {
                if (!ConfigReader.a(STRINGS[10]))
                {
                    caption = STRINGS[9];
                    modified = true;
                    return false;
                }

                scaleMode = ConfigReader.b(STRINGS[10]);

                if (!scaleMode.equalsIgnoreCase(STRINGS[11])) scaleMode = STRINGS[8];

                double scale = Labels.a(scaleMode);
                viewport.b(scale, scale);
                return true;
            }
            catch (Exception e)
            {
                ErrorLogger.log(e);
                caption = e.getMessage();
                modified = true;
                return false;
            }
        }

        protected boolean readInputPath()
        {
            try
            {
                if (!ConfigReader.a(STRINGS[36]))
                {
                    caption = STRINGS[35];
                    modified = true;
                    return false;
                }

                inputPath = ConfigReader.b(STRINGS[36]);

                if (FileUtil.f(inputPath)) return true;

                caption = STRINGS[37];
                modified = true;
                return false;
            }
            catch (Exception e)
            {
                ErrorLogger.log(e);
                caption = e.getMessage();
                modified = true;
                return false;
            }
        }

        protected boolean readSuffix()
        {
            try
            {
                if (!ConfigReader.a(STRINGS[14]))
                {
                    caption = STRINGS[13];
                    modified = true;
                    return false;
                }

                suffix = ConfigReader.b(STRINGS[14]);
                if (suffix.length() > 1) return true;

                caption = STRINGS[12];
                modified = true;
                return false;
            }
            catch (Exception e)
            {
                ErrorLogger.log(e);
                caption = e.getMessage();
                modified = true;
                return false;
            }
        }

        @Override
        public boolean matchFilter(ProgressListener progress)
        {
            try
            {
                if (!readScale()) return false;
                if (!readRenderMode()) return false;
                if (!readInputPath()) return false;
                if (!readSuffix()) return false;
                if (!readInputName()) return false;
                if (!initTables()) return false;

                loadRecords(progress);

                String gridDir = FileUtil.a(FileUtil.a(fileKey, STRINGS[32]), STRINGS[20]);

                segmentTable.g(fileKey);
                zoneTable.g(fileKey);
                primaryTable.g(fileKey);
                secondaryTable.g(fileKey);

                pointTable.g(gridDir);
                gridTable.g(gridDir);

                DataSource4 tableSource = TableFiles.a(false,
                        fileKey + "" + STRINGS[30]);

                tableSource.a(segmentTable);
                tableSource.a(segmentTable, 0);

                tableSource.a(zoneTable);
                tableSource.a(zoneTable, 0);

                tableSource.a(primaryTable);
                tableSource.a(primaryTable, 0);

                tableSource.a(secondaryTable);
                tableSource.a(secondaryTable, 0);

                DataSource4 gridSource = TableFiles.a(false,
                        gridDir + "" + STRINGS[22]);

                long currentTimeMillis = System.currentTimeMillis();

                gridSource.a(pointTable);
                gridSource.a(pointTable, 0);

                gridSource.a(gridTable);
                gridSource.a(gridTable, 0);

                long currentTimeMillis1 = System.currentTimeMillis();

                System.out.println(STRINGS[33] + Long.toString(currentTimeMillis1 - currentTimeMillis));

                generateOutput(progress);

                String viewportPath =
                        fileKey + "" + STRINGS[27];

                viewport.a(viewportPath);

                MetadataWriter metadata = new MetadataWriter();
                String timestamp = new Date().toString();

                metadata.a(STRINGS[10], scaleMode);
                metadata.a(STRINGS[18], rotationMode);
                metadata.a(STRINGS[31], false);
                metadata.a(STRINGS[25], true);
                metadata.a(STRINGS[29], true);
                metadata.a(STRINGS[26], pointTable.i());
                metadata.a(STRINGS[24], gridTable.i());
                metadata.a(STRINGS[34], generatedCount);
                metadata.a(STRINGS[23], STRINGS[19]);
                metadata.a(STRINGS[21], timestamp);
                metadata.p(
                        fileKey + "" + STRINGS[28]
                );

                return true;
            }
            catch (Exception e)
            {
                ErrorLogger.log(e);
                caption = e.getMessage();
                modified = true;
                return false;
            }
        }

        protected void samplePoint(int pointX, int pointRow, int gridX, int gridRow)
        {
            try
            {
                if (!pointLookup.contains(pointX, pointRow)) return;

                if (!cellLookup.contains(gridX, gridRow)) return;

                int pointIndex = pointLookup.get(pointX, pointRow);
                int gridIndex = cellLookup.get(gridX, gridRow);

                int pointId = pointTable.d(pointIndex, pointIdCol);
                int gridId = gridTable.d(gridIndex, gridIdCol);

                double pointValue = pointTable.f(pointIndex, pointValueCol);
                double pointWeight = pointTable.f(pointIndex, pointWeightCol);
                double gridValue = gridTable.f(gridIndex, gridValueCol);
                double gridWeight = gridTable.f(gridIndex, gridWeightCol);

                viewport.d(
                        0.5D * (pointValue + gridValue),
                        0.5D * (pointWeight + gridWeight)
                );

                int outX = viewport.P;
                int outY = viewport.Q;

                nextId++;
                generatedCount++;

                int row = outputTable.j();

                try
                {
                    outputTable.a(row, outputIdCol, nextId);
                    outputTable.a(row, outputRowCol, pointId);
                    outputTable.a(row, outputColCol, gridId);
                    outputTable.a(row, outputXCol, outX);
                    outputTable.a(row, outputYCol, outY);
                    outputTable.a(row, outputValueCol, -9999.0F);
                }
                catch (Exception e)
                {
                    throw e;
                }

                if (outputTable.i() > 5000)
                {
                    writer.a(outputTable);
                    outputTable.a(false);
                }
            }
            catch (Exception e)
            {
                ErrorLogger.log(e);
            }
        }

        protected void generateOutput(ProgressListener progress)
        {
            boolean singleStep = PipelineStage.debug;

            try
            {
                progress.setInfo(STRINGS[5]);
                nextId = 999;
                generatedCount = 0;

                for (int pointIndex = 0; pointIndex < pointTable.i(); pointIndex++)
                {
                    int pointX = pointTable.d(pointIndex, pointXCol);
                    int pointRow = pointTable.d(pointIndex, pointRowCol);

                    pointLookup.put(new Integer(pointIndex), pointX, pointRow);

                    if (singleStep) break;
                }

                for (int gridIndex = 0; gridIndex < gridTable.i(); gridIndex++)
                {
                    int gridX = gridTable.d(gridIndex, gridXCol);
                    int gridRow = gridTable.d(gridIndex, gridRowCol);

                    cellLookup.put(new Integer(gridIndex), gridX, gridRow);

                    if (singleStep) break;
                }

                for (int segmentIndex = 0; segmentIndex < segmentTable.i(); segmentIndex++)
                {
                    progress.setProgress(100.0D * segmentIndex / segmentTable.i());

                    int segmentId = segmentTable.d(segmentIndex, segmentIdCol);
                    int segmentRow = segmentTable.d(segmentIndex, segmentRowCol);
                    int segmentStartX = segmentTable.d(segmentIndex, segmentStartCol);
                    int segmentEndX = segmentTable.d(segmentIndex, segmentEndCol);
                    int segmentStep =
                            Math.max(Math.round(segmentTable.e(segmentIndex, segmentStepCol)), 1);

                    for (int zoneIndex = 0; zoneIndex < zoneTable.i(); zoneIndex++)
                    {
                        if (zoneTable.d(zoneIndex, zoneKeyCol) == segmentId)
                        {
                            int zoneStart = zoneTable.d(zoneIndex, zoneStartCol);
                            int zoneEnd = zoneTable.d(zoneIndex, zoneEndCol);
                            int zoneY = zoneTable.d(zoneIndex, zoneYCol);
                            int zoneStep =
                                    Math.max(Math.round(zoneTable.e(zoneIndex, zoneStepCol)), 1);

                            for (int segX = segmentStartX; segX <= segmentEndX; segX += segmentStep)
                            {
                                for (int zoneCur = zoneEnd; zoneCur <= zoneY; zoneCur += zoneStep)
                                {
                                    samplePoint(segmentRow, segX, zoneStart, zoneCur);
                                    if (singleStep) break;
                                }

                                if (singleStep) break;
                            }
                        }

                        if (singleStep) break;
                    }

                    int count = 1 + nextId - 1000;

                    String message = String.format(STRINGS[4], count);
                    System.out.println(message);
                    progress.setWarning(message);

                    if (singleStep) break;
                }

                try
                {
                    if (outputTable.i() > 0)
                    {
                        writer.a(outputTable);
                        outputTable.a(false);
                    }
                }
                catch (Exception e)
                {
                    throw e;
                }

                writer.a((Logger) null);
                writer = null;
                progress.setInfo(STRINGS[6]);

                new ReportBuilder(dbPath);
            }
            catch (Exception e)
            {
                ErrorLogger.log(e);
            }
        }

        protected void loadRecords(ProgressListener progress)
        {
            boolean singleStep = PipelineStage.debug;

            try
            {
                BufferedReader reader = new BufferedReader(new FileReader(inputPath));
                String line = reader.readLine();
                int zoneKey = -9999;
                int segmentId = -9999;
                int pointId = 999;
                int gridId = 999;

                while (line != null && !loaded)
                {
                    ArrayList list = CsvUtils.p(line);

                    try
                    {
                        if (list.size() >= 6
                                && ((String)list.get(0)).equalsIgnoreCase(STRINGS[55]))
                        {
                            int row = Integer.parseInt((String) list.get(1));
                            int x = Integer.parseInt((String) list.get(2));
                            int y = Integer.parseInt((String) list.get(3));
                            float value = Float.parseFloat((String) list.get(4));
                            int flag = Integer.parseInt((String) list.get(5));
                            int index = primaryTable.j();

                            primaryTable.a(index, primaryRowCol, row);
                            primaryTable.a(index, primaryXCol, x);
                            primaryTable.a(index, primaryYCol, y);
                            primaryTable.a(index, primaryValueCol, value);
                            primaryTable.a(index, primaryFlagCol, flag);
                        }
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }

                    try
                    {
                        if (list.size() >= 7
                                && ((String)list.get(0)).equalsIgnoreCase(STRINGS[40]))
                        {
                            int row = Integer.parseInt((String) list.get(1));
                            int x = Integer.parseInt((String) list.get(2));
                            int y = Integer.parseInt((String) list.get(3));
                            float value = Float.parseFloat((String) list.get(4));
                            int flag = Integer.parseInt((String) list.get(5));
                            String label = (String) list.get(6);
                            int index = secondaryTable.j();

                            secondaryTable.a(index, secondaryRowCol, row);
                            secondaryTable.a(index, secondaryXCol, x);
                            secondaryTable.a(index, secondaryYCol, y);
                            secondaryTable.a(index, secondaryValueCol, value);
                            secondaryTable.a(index, secondaryFlagCol, flag);
                            secondaryTable.a(index, secondaryLabelCol, label);
                        }
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }

                    try
                    {
                        if (list.size() >= 2
                                && ((String)list.get(0)).equalsIgnoreCase(STRINGS[42]))
                        {
                            segmentId = Integer.parseInt((String) list.get(1));
                        }
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }

                    try
                    {
                        if (list.size() >= 5
                                && ((String)list.get(0)).equalsIgnoreCase(STRINGS[65]))
                        {
                            int row = Integer.parseInt((String) list.get(1));
                            int start = Integer.parseInt((String) list.get(2));
                            int end = Integer.parseInt((String) list.get(3));
                            float step = Float.parseFloat((String) list.get(4));
                            int index = segmentTable.j();

                            segmentTable.a(index, segmentIdCol, segmentId);
                            segmentTable.a(index, segmentRowCol, row);
                            segmentTable.a(index, segmentStartCol, start);
                            segmentTable.a(index, segmentEndCol, end);
                            segmentTable.a(index, segmentStepCol, step);
                        }
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }

                    try
                    {
                        if (list.size() >= 2
                                && ((String)list.get(0)).equalsIgnoreCase(STRINGS[56]))
                        {
                            zoneKey = Integer.parseInt((String) list.get(1));
                        }
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }

                    try
                    {
                        if (list.size() >= 5
                                && ((String)list.get(0)).equalsIgnoreCase(STRINGS[64]))
                        {
                            int start = Integer.parseInt((String) list.get(1));
                            int end = Integer.parseInt((String) list.get(2));
                            int zoneY = Integer.parseInt((String) list.get(3));
                            float step = Float.parseFloat((String) list.get(4));
                            int index = zoneTable.j();

                            zoneTable.a(index, zoneKeyCol, zoneKey);
                            zoneTable.a(index, zoneStartCol, start);
                            zoneTable.a(index, zoneEndCol, end);
                            zoneTable.a(index, zoneYCol, zoneY);
                            zoneTable.a(index, zoneStepCol, step);
                        }
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }

                    try
                    {
                        if (list.size() >= 10
                                && ((String)list.get(0)).equalsIgnoreCase(STRINGS[66]))
                        {
                            int x = Integer.parseInt((String) list.get(1));
                            int startRow = Integer.parseInt((String)list.get(2));
                            int endRow = Integer.parseInt((String)list.get(3));
                            int stepSize = Math.max(Math.round(Float.parseFloat((String)list.get(4))), 1);
                            double valueStart = Double.parseDouble((String)list.get(5));
                            double weightStart = Double.parseDouble((String)list.get(6));
                            double valueEnd = Double.parseDouble((String)list.get(7));
                            double weightEnd = Double.parseDouble((String)list.get(8));
                            double radius = Double.parseDouble((String)list.get(9));
                            double valueSlope = 0.0D;
                            double weightSlope = 0.0D;

                            if (endRow > startRow)
                            {
                                valueSlope = (valueEnd - valueStart) / (endRow - startRow);
                                weightSlope = (weightEnd - weightStart) / (endRow - startRow);
                            }

                            int steps = 1 + (endRow - startRow) / stepSize;

                            for (int stepIndex = 0; stepIndex < steps; stepIndex++)
                            {
                                gridId++;

                                int row = startRow + stepIndex * stepSize;
                                double value = valueStart + valueSlope * (row - startRow);
                                double weight = weightStart + weightSlope * (row - startRow);
                                int index = gridTable.j();

                                gridTable.a(index, gridIdCol, gridId);
                                gridTable.a(index, gridRowCol, row);
                                gridTable.a(index, gridXCol, x);
                                gridTable.a(index, gridFlagCol, 1);
                                gridTable.a(index, gridValueCol, value);
                                gridTable.a(index, gridWeightCol, weight);
                                gridTable.a(index, gridRadiusCol, radius);

                                if (singleStep) break;
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }

                    try
                    {
                        if (list.size() >= 10
                                && ((String)list.get(0)).equalsIgnoreCase(STRINGS[67]))
                        {
                            int x = Integer.parseInt((String) list.get(1));
                            int startRow = Integer.parseInt((String)list.get(2));
                            int endRow = Integer.parseInt((String)list.get(3));
                            int stepSize = Math.max(Math.round(Float.parseFloat((String)list.get(4))), 1);
                            double valueStart = Double.parseDouble((String)list.get(5));
                            double weightStart = Double.parseDouble((String)list.get(6));
                            double valueEnd = Double.parseDouble((String)list.get(7));
                            double weightEnd = Double.parseDouble((String)list.get(8));
                            double radius = Double.parseDouble((String)list.get(9));
                            double valueSlope = 0.0D;
                            double weightSlope = 0.0D;

                            if (endRow > startRow)
                            {
                                valueSlope = (valueEnd - valueStart) / (endRow - startRow);
                                weightSlope = (weightEnd - weightStart) / (endRow - startRow);
                            }

                            int steps = 1 + (endRow - startRow) / stepSize;

                            for (int stepIndex = 0; stepIndex < steps; stepIndex++)
                            {
                                pointId++;

                                int row = startRow + stepIndex * stepSize;
                                double value = valueStart + valueSlope * (row - startRow);
                                double weight = weightStart + weightSlope * (row - startRow);
                                int index = pointTable.j();

                                pointTable.a(index, pointIdCol, pointId);
                                pointTable.a(index, pointRowCol, row);
                                pointTable.a(index, pointXCol, x);
                                pointTable.a(index, pointFlagCol, 1);
                                pointTable.a(index, pointValueCol, value);
                                pointTable.a(index, pointWeightCol, weight);
                                pointTable.a(index, pointRadiusCol, radius);

                                if (singleStep) break;
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }

                    line = reader.readLine();
                    if (singleStep) break;
                }

                reader.close();
            }
            catch (Exception e)
            {
                ErrorLogger.log(e);
            }
        }
    }
