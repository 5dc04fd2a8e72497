/*
 * Reads a comma-separated input file into several typed tables, expands ranged records into
 * per-row point and grid entries, pairs those entries through coordinate lookups to produce output
 * rows, and writes the tables, a viewport file and a metadata file under a target folder.
 * matchFilter drives the whole run: it reads settings from xml in a fixed order (scale, render
 * mode, input path, suffix, input name), builds the tables, calls loadRecords, saves and exports
 * the tables, and then calls generateOutput. loadRecords fills the tables that generateOutput
 * later indexes. The writer built in initTables is closed and cleared at the end of
 * generateOutput. Failures in the setup steps and in matchFilter set caption, mark modified and
 * make matchFilter return false.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Logger;

    /**
     * A pipeline stage that keeps all its state in fields: settings read from xml, one DataTable
     * per record kind with the column indices that addColumn returned for it, two coordinate
     * lookups, and counters for generated output rows.
     */
    public class GridProcessor extends PipelineStage
    {
        /**
         * baseName comes from xml. fileKey is baseName followed directly by suffix, and every
         * output path is built from it. dbPath is joined from fileKey in initTables and passed to
         * both the writer and ReportBuilder.
         */
        protected String baseName = "";
        protected String suffix = "";
        protected String fileKey = "";
        protected String dbPath = "";

        /**
         * inputPath stays null until readInputPath succeeds, and loadRecords opens it directly.
         */
        protected String inputPath = null;
        /**
         * readScale and readRenderMode normalize scaleMode and rotationMode, and both values are
         * copied into the metadata.
         */
        protected String scaleMode = "";
        protected String rotationMode = "";

        /**
         * readScale gives viewport its scale. samplePoint uses it to turn value and weight pairs
         * into integer coordinates, and matchFilter saves it after output generation.
         */
        protected Camera viewport = new Camera();

        /**
         * The column index fields below are valid only after initTables has run, because each
         * holds the return value of addColumn on its table.
         */
        protected DataTable primaryTable = new ArrayTableData();
        protected int primaryRowCol;
        protected int primaryXCol;
        protected int primaryYCol;
        protected int primaryValueCol;
        protected int primaryFlagCol;

        /**
         * Secondary rows carry the same five columns as primary rows, plus a text label.
         */
        protected DataTable secondaryTable = new ArrayTableData();
        protected int secondaryRowCol;
        protected int secondaryXCol;
        protected int secondaryYCol;
        protected int secondaryValueCol;
        protected int secondaryFlagCol;
        protected int secondaryLabelCol;

        /**
         * Each zone row stores the zone key that was current when it was read, so generateOutput
         * can match zones to segments by that key.
         */
        protected DataTable zoneTable = new ArrayTableData();
        protected int zoneKeyCol;
        protected int zoneStartCol;
        protected int zoneEndCol;
        protected int zoneYCol;
        protected int zoneStepCol;

        /**
         * Each segment row stores the segment id that was current when it was read, and
         * generateOutput compares that id against zoneKeyCol.
         */
        protected DataTable segmentTable = new ArrayTableData();
        protected int segmentIdCol;
        protected int segmentRowCol;
        protected int segmentStartCol;
        protected int segmentEndCol;
        protected int segmentStepCol;

        protected DataTable pointTable = new ArrayTableData();
        protected ColumnIndex pointGrid = new ColumnIndex();
        /**
         * pointLookup maps an (x, row) pair to a pointTable row index. generateOutput fills it at
         * its start and samplePoint reads it.
         */
        protected Grid4<Integer> pointLookup = new Grid4<Integer>();
        protected int pointIdCol;
        protected int pointRowCol;
        protected int pointXCol;
        protected int pointFlagCol;
        protected int pointValueCol;
        protected int pointWeightCol;
        protected int pointRadiusCol;

        /**
         * gridTable has the same column layout as pointTable, with gridIdCol in place of
         * pointIdCol. cellLookup maps (x, row) to a gridTable row index in the same way.
         */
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

        /**
         * Output rows are buffered here and handed to writer in batches. initTables passes this
         * table to the writer under the same name it gives the table.
         */
        protected DataTable outputTable = new ArrayTableData();
        protected int outputIdCol;
        protected int outputRowCol;
        protected int outputColCol;
        protected int outputXCol;
        protected int outputYCol;
        protected int outputValueCol;

        /**
         * nextId starts at 999 and is incremented before use, so the first output row gets id
         * 1000. generateOutput resets both counters at its start.
         */
        protected int generatedCount = 0;
        protected int nextId = 999;
        /**
         * Created in initTables and set to null when generateOutput closes it, so every write must
         * happen between those two points.
         */
        protected ProblemSpec writer;

        /**
         * Messages, xml keys, table and column names, record tags and file name endings used by
         * this class are all taken by position from this array.
         */
        private static final String[] STRINGS;

        /**
         * Runs once at class load and passes each entry through decode, so later code only reads
         * the decoded array.
         */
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
                // decode returns an interned string, so equal decoded entries share one instance.
                decoded[index] = decode(encoded[index]);
            }
            STRINGS = decoded;
        }

        // XORs each character with a five-value rolling key
        private static String decode(String value)
        {
            // The key depends only on index % 5, so positions 0, 5, 10 and so on share a key.
            // Because XOR undoes itself, calling decode on its own output gives back the input.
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
                // Every key is below 128, so only the low seven bits of a character can change.
                chars[index] = (char) (chars[index] ^ key);
            }
            return new String(chars).intern();
        }

        public GridProcessor()
        {
            // Sets the inherited typeName and version fields for this stage.
            typeName = STRINGS[7];
            version = 1024;
        }

        @Override
        protected void onChanged()
        {
        }

        /**
         * Names each table, adds its columns and keeps every returned column index in the matching
         * field. It must run after readInputName, because dbPath is joined from fileKey and the
         * writer built here targets that path. Any exception is logged, its message becomes
         * caption, and false is returned.
         */
        protected boolean initTables()
        {
            try
            {
                secondaryTable.setName(STRINGS[40]);
                // Several STRINGS entries are reused as column names across tables, so names
                // repeat between tables while the index fields stay separate per table.
                secondaryRowCol = secondaryTable.addColumn(STRINGS[38], ColumnType.Int);
                secondaryXCol = secondaryTable.addColumn(STRINGS[57], ColumnType.Int);
                secondaryYCol = secondaryTable.addColumn(STRINGS[41], ColumnType.Int);
                secondaryValueCol = secondaryTable.addColumn(STRINGS[46], ColumnType.Float);
                secondaryFlagCol = secondaryTable.addColumn(STRINGS[60], ColumnType.Int);
                secondaryLabelCol = secondaryTable.addColumn(STRINGS[63], ColumnType.Text);

                primaryTable.setName(STRINGS[55]);
                primaryRowCol = primaryTable.addColumn(STRINGS[38], ColumnType.Int);
                primaryXCol = primaryTable.addColumn(STRINGS[57], ColumnType.Int);
                primaryYCol = primaryTable.addColumn(STRINGS[41], ColumnType.Int);
                primaryValueCol = primaryTable.addColumn(STRINGS[46], ColumnType.Float);
                primaryFlagCol = primaryTable.addColumn(STRINGS[60], ColumnType.Int);

                zoneTable.setName(STRINGS[56]);
                zoneKeyCol = zoneTable.addColumn(STRINGS[56], ColumnType.Int);
                zoneStartCol = zoneTable.addColumn(STRINGS[38], ColumnType.Int);
                zoneEndCol = zoneTable.addColumn(STRINGS[57], ColumnType.Int);
                zoneYCol = zoneTable.addColumn(STRINGS[41], ColumnType.Int);
                zoneStepCol = zoneTable.addColumn(STRINGS[46], ColumnType.Float);

                segmentTable.setName(STRINGS[42]);
                segmentIdCol = segmentTable.addColumn(STRINGS[56], ColumnType.Int);
                segmentRowCol = segmentTable.addColumn(STRINGS[38], ColumnType.Int);
                segmentStartCol = segmentTable.addColumn(STRINGS[57], ColumnType.Int);
                segmentEndCol = segmentTable.addColumn(STRINGS[41], ColumnType.Int);
                segmentStepCol = segmentTable.addColumn(STRINGS[46], ColumnType.Float);

                outputTable.setName(STRINGS[58]);
                outputIdCol = outputTable.addColumn(STRINGS[50], ColumnType.Int);
                outputRowCol = outputTable.addColumn(STRINGS[59], ColumnType.Int);
                outputColCol = outputTable.addColumn(STRINGS[48], ColumnType.Int);
                outputXCol = outputTable.addColumn(STRINGS[43], ColumnType.Int);
                outputYCol = outputTable.addColumn(STRINGS[61], ColumnType.Int);
                outputValueCol = outputTable.addColumn(STRINGS[62], ColumnType.Float);
                dbPath = FileUtil.join(fileKey, STRINGS[49]);
                // The writer is bound to outputTable here, and samplePoint and generateOutput
                // later pass that same table to write.
                writer = new ProblemSpec(dbPath, STRINGS[58], outputTable, 8);

                gridTable.setName(STRINGS[53]);
                gridIdCol = gridTable.addColumn(STRINGS[48], ColumnType.Int);
                gridRowCol = gridTable.addColumn(STRINGS[39], ColumnType.Int);
                gridXCol = gridTable.addColumn(STRINGS[47], ColumnType.Int);
                gridFlagCol = gridTable.addColumn(STRINGS[51], ColumnType.Int);
                gridValueCol = gridTable.addColumn(STRINGS[52], ColumnType.Double);
                gridWeightCol = gridTable.addColumn(STRINGS[54], ColumnType.Double);
                gridRadiusCol = gridTable.addColumn(STRINGS[45], ColumnType.Double);

                pointTable.setName(STRINGS[44]);
                pointIdCol = pointTable.addColumn(STRINGS[59], ColumnType.Int);
                pointRowCol = pointTable.addColumn(STRINGS[39], ColumnType.Int);
                pointXCol = pointTable.addColumn(STRINGS[47], ColumnType.Int);
                pointFlagCol = pointTable.addColumn(STRINGS[51], ColumnType.Int);
                pointValueCol = pointTable.addColumn(STRINGS[52], ColumnType.Double);
                pointWeightCol = pointTable.addColumn(STRINGS[54], ColumnType.Double);
                pointRadiusCol = pointTable.addColumn(STRINGS[45], ColumnType.Double);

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

        /**
         * Reads baseName from xml and requires it to exist. It then builds fileKey and succeeds
         * only when fileKey does not exist yet, so a run never writes into a target that is
         * already present. readSuffix must run first, otherwise suffix still holds its initial
         * value.
         */
        protected boolean readInputName()
        {
            try
            {
                // Each missing or invalid setting gets its own caption message from STRINGS.
                if (!xml.contains(STRINGS[3]))
                {
                    caption = STRINGS[2];
                    modified = true;
                    return false;
                }

                baseName = xml.getString(STRINGS[3], null);

                if (!FileUtil.exists(baseName))
                {
                    caption = STRINGS[0];
                    modified = true;
                    return false;
                }

                // For example, baseName "run" and suffix "_a" give fileKey "run_a". The two parts
                // are concatenated, not joined as a folder path.
                fileKey = baseName + "" + suffix;

                if (!FileUtil.exists(fileKey)) return true;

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

        /**
         * Requires the render-mode key in xml. Any value that does not match STRINGS[16], ignoring
         * case, is replaced by STRINGS[17]. A matching value keeps its original casing.
         */
        protected boolean readRenderMode()
        {
            try
            {
                if (!xml.contains(STRINGS[18]))
                {
                    caption = STRINGS[15];
                    modified = true;
                    return false;
                }

                rotationMode = xml.getString(STRINGS[18], null);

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

        /**
         * Follows the same pattern for scale. After normalizing, Labels.scaleFactor turns the mode
         * into one factor that is used for both viewport axes.
         */
        protected boolean readScale()
        {
            try
            {
                if (!xml.contains(STRINGS[10]))
                {
                    caption = STRINGS[9];
                    modified = true;
                    return false;
                }

                scaleMode = xml.getString(STRINGS[10], null);

                if (!scaleMode.equalsIgnoreCase(STRINGS[11])) scaleMode = STRINGS[8];

                double scale = Labels.scaleFactor(scaleMode);
                viewport.setScale(scale, scale);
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

        /**
         * Succeeds only when the path from xml names an existing regular file, because loadRecords
         * opens that path with FileReader.
         */
        protected boolean readInputPath()
        {
            try
            {
                if (!xml.contains(STRINGS[36]))
                {
                    caption = STRINGS[35];
                    modified = true;
                    return false;
                }

                inputPath = xml.getString(STRINGS[36], null);

                if (FileUtil.isFile(inputPath)) return true;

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

        /**
         * Accepts the suffix only when it has at least two characters. A shorter value fails with
         * its own caption.
         */
        protected boolean readSuffix()
        {
            try
            {
                if (!xml.contains(STRINGS[14]))
                {
                    caption = STRINGS[13];
                    modified = true;
                    return false;
                }

                suffix = xml.getString(STRINGS[14], null);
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

        /**
         * Runs the whole stage. The xml reads come first and stop at the first failure. readSuffix
         * must come before readInputName, which builds fileKey, and initTables must follow both.
         * The tables are saved and exported before generateOutput, so the exported rows are
         * exactly what loadRecords produced. Returns true only when every step completes.
         */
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

                // Point and grid tables go into a subfolder two levels below fileKey, while the
                // other four tables go directly into fileKey.
                String gridDir = FileUtil.join(FileUtil.join(fileKey, STRINGS[32]), STRINGS[20]);

                segmentTable.saveXmlToFolder(fileKey);
                zoneTable.saveXmlToFolder(fileKey);
                primaryTable.saveXmlToFolder(fileKey);
                secondaryTable.saveXmlToFolder(fileKey);

                pointTable.saveXmlToFolder(gridDir);
                gridTable.saveXmlToFolder(gridDir);

                DataSource4 tableSource = TableFiles.open(false,
                        fileKey + "" + STRINGS[30]);

                // Each table is added to the source before its rows are written, starting from row
                // 0.
                tableSource.addTable(segmentTable);
                tableSource.writeRows(segmentTable, 0);

                tableSource.addTable(zoneTable);
                tableSource.writeRows(zoneTable, 0);

                tableSource.addTable(primaryTable);
                tableSource.writeRows(primaryTable, 0);

                tableSource.addTable(secondaryTable);
                tableSource.writeRows(secondaryTable, 0);

                DataSource4 gridSource = TableFiles.open(false,
                        gridDir + "" + STRINGS[22]);

                // Only the point and grid exports are timed. The elapsed milliseconds are printed
                // after the STRINGS[33] prefix.
                long currentTimeMillis = System.currentTimeMillis();

                gridSource.addTable(pointTable);
                gridSource.writeRows(pointTable, 0);

                gridSource.addTable(gridTable);
                gridSource.writeRows(gridTable, 0);

                long currentTimeMillis1 = System.currentTimeMillis();

                System.out.println(STRINGS[33] + Long.toString(currentTimeMillis1 - currentTimeMillis));

                // generateOutput builds its lookups from the already filled point and grid tables
                // and closes writer, so it must come after both loadRecords and initTables.
                generateOutput(progress);

                // Unlike the table folders, this path is fileKey with a fixed ending appended by
                // concatenation, not a folder entry.
                String viewportPath =
                        fileKey + "" + STRINGS[27];

                viewport.save(viewportPath);

                // The metadata records the two normalized modes, three fixed booleans, the point
                // and grid row counts, the number of generated output rows, and a timestamp from
                // Date.toString in the default time zone.
                MetadataWriter metadata = new MetadataWriter();
                String timestamp = new Date().toString();

                metadata.put(STRINGS[10], scaleMode);
                metadata.put(STRINGS[18], rotationMode);
                metadata.put(STRINGS[31], false);
                metadata.put(STRINGS[25], true);
                metadata.put(STRINGS[29], true);
                metadata.put(STRINGS[26], pointTable.getRowCount());
                metadata.put(STRINGS[24], gridTable.getRowCount());
                metadata.put(STRINGS[34], generatedCount);
                metadata.put(STRINGS[23], STRINGS[19]);
                metadata.put(STRINGS[21], timestamp);
                metadata.writeTo(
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

        /**
         * Produces at most one output row per call, and only when (pointX, pointRow) is in
         * pointLookup and (gridX, gridRow) is in cellLookup. The midpoints of the two rows' values
         * and of their weights are converted by viewport. For example, values 2.0 and 4.0 with
         * weights 10.0 and 20.0 give (3.0, 15.0). Any exception is only logged, so one bad pair
         * does not stop generateOutput.
         */
        protected void samplePoint(int pointX, int pointRow, int gridX, int gridRow)
        {
            try
            {
                if (!pointLookup.contains(pointX, pointRow)) return;

                if (!cellLookup.contains(gridX, gridRow)) return;

                int pointIndex = pointLookup.get(pointX, pointRow);
                int gridIndex = cellLookup.get(gridX, gridRow);

                int pointId = pointTable.getInt(pointIndex, pointIdCol);
                int gridId = gridTable.getInt(gridIndex, gridIdCol);

                double pointValue = pointTable.getDouble(pointIndex, pointValueCol);
                double pointWeight = pointTable.getDouble(pointIndex, pointWeightCol);
                double gridValue = gridTable.getDouble(gridIndex, gridValueCol);
                double gridWeight = gridTable.getDouble(gridIndex, gridWeightCol);

                // convert leaves its result in convertedX and convertedY, which are read straight
                // after the call.
                viewport.convert(
                        0.5D * (pointValue + gridValue),
                        0.5D * (pointWeight + gridWeight)
                );

                int outX = viewport.convertedX;
                int outY = viewport.convertedY;

                // nextId and generatedCount advance together, and only when a row is actually
                // appended.
                nextId++;
                generatedCount++;

                int row = outputTable.appendRow();

                try
                {
                    outputTable.setInt(row, outputIdCol, nextId);
                    outputTable.setInt(row, outputRowCol, pointId);
                    outputTable.setInt(row, outputColCol, gridId);
                    outputTable.setInt(row, outputXCol, outX);
                    outputTable.setInt(row, outputYCol, outY);
                    // The value column gets a fixed -9999.0 rather than anything computed from the
                    // inputs.
                    outputTable.setFloat(row, outputValueCol, -9999.0F);
                }
                catch (Exception e)
                {
                    throw e;
                }

                // Flushes once the buffer passes 5000 rows, that is at 5001, and then empties it.
                // generateOutput flushes the remainder at its end.
                if (outputTable.getRowCount() > 5000)
                {
                    writer.write(outputTable);
                    outputTable.clearRows();
                }
            }
            catch (Exception e)
            {
                ErrorLogger.log(e);
            }
        }

        /**
         * Builds both coordinate lookups, then for each segment walks every zone with the same key
         * and calls samplePoint over a grid of coordinates. Afterwards it flushes the remaining
         * buffer, closes writer and sets it to null, so a second call without a new initTables
         * would find writer null. Errors are logged and rethrown to matchFilter.
         */
        protected void generateOutput(ProgressListener progress) throws Exception
        {
            // In debug mode every loop in this method stops after its first pass.
            boolean singleStep = PipelineStage.debug;

            try
            {
                progress.setInfo(STRINGS[5]);
                // Resetting here makes output ids start at 1000 on each call.
                nextId = 999;
                generatedCount = 0;

                for (int pointIndex = 0; pointIndex < pointTable.getRowCount(); pointIndex++)
                {
                    int pointX = pointTable.getInt(pointIndex, pointXCol);
                    int pointRow = pointTable.getInt(pointIndex, pointRowCol);

                    // The key order is (x, row), which is the order samplePoint uses when it
                    // queries.
                    pointLookup.put(new Integer(pointIndex), pointX, pointRow);

                    if (singleStep) break;
                }

                for (int gridIndex = 0; gridIndex < gridTable.getRowCount(); gridIndex++)
                {
                    int gridX = gridTable.getInt(gridIndex, gridXCol);
                    int gridRow = gridTable.getInt(gridIndex, gridRowCol);

                    cellLookup.put(new Integer(gridIndex), gridX, gridRow);

                    if (singleStep) break;
                }

                for (int segmentIndex = 0; segmentIndex < segmentTable.getRowCount(); segmentIndex++)
                {
                    // The double factor avoids integer division, so 3 of 8 segments gives 37.5.
                    // The row count is at least 1 inside the loop.
                    progress.setProgress(100.0D * segmentIndex / segmentTable.getRowCount());

                    int segmentId = segmentTable.getInt(segmentIndex, segmentIdCol);
                    int segmentRow = segmentTable.getInt(segmentIndex, segmentRowCol);
                    int segmentStartX = segmentTable.getInt(segmentIndex, segmentStartCol);
                    int segmentEndX = segmentTable.getInt(segmentIndex, segmentEndCol);
                    // The rounded step is clamped to at least 1, so a stored step of 0.3 becomes 1
                    // and the x loop always advances.
                    int segmentStep =
                            Math.max(Math.round(segmentTable.getFloat(segmentIndex, segmentStepCol)), 1);

                    for (int zoneIndex = 0; zoneIndex < zoneTable.getRowCount(); zoneIndex++)
                    {
                        // This is a linear scan over all zones for each segment, so the cost grows
                        // with segments times zones.
                        if (zoneTable.getInt(zoneIndex, zoneKeyCol) == segmentId)
                        {
                            int zoneStart = zoneTable.getInt(zoneIndex, zoneStartCol);
                            int zoneEnd = zoneTable.getInt(zoneIndex, zoneEndCol);
                            int zoneY = zoneTable.getInt(zoneIndex, zoneYCol);
                            int zoneStep =
                                    Math.max(Math.round(zoneTable.getFloat(zoneIndex, zoneStepCol)), 1);

                            // With start 0, end 10 and step 4, segX takes 0, 4 and 8. If end is
                            // below start, the loop body never runs.
                            for (int segX = segmentStartX; segX <= segmentEndX; segX += segmentStep)
                            {
                                // zoneCur runs from the zone's end column up to its y column by
                                // zoneStep. segmentRow, segX, zoneStart and zoneCur are passed as
                                // samplePoint's pointX, pointRow, gridX and gridRow, in that
                                // order.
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

                    // Because nextId started at 999, this equals the total number of rows
                    // generated so far; nextId 1041 gives 42. The count is cumulative over all
                    // segments, not per segment.
                    int count = 1 + nextId - 1000;

                    String message = String.format(STRINGS[4], count);
                    System.out.println(message);
                    progress.setWarning(message);

                    if (singleStep) break;
                }

                try
                {
                    // Only a non-empty buffer is written, so nothing is sent after the last batch
                    // when no rows remain.
                    if (outputTable.getRowCount() > 0)
                    {
                        writer.write(outputTable);
                        outputTable.clearRows();
                    }
                }
                catch (Exception e)
                {
                    throw e;
                }

                writer.close((Logger) null);
                writer = null;
                progress.setInfo(STRINGS[6]);

                // ReportBuilder is constructed with the same dbPath only after the writer has been
                // closed.
                new ReportBuilder(dbPath);
            }
            catch (Exception e)
            {
                ErrorLogger.log(e);
                throw e;
            }
        }

        /**
         * Reads inputPath line by line, splits each line with CsvUtils and dispatches on the first
         * field, compared ignoring case, with a minimum field count for each record kind. Header
         * records set the current segment id or zone key, and later segment and zone rows copy
         * that value. Ranged records expand into several grid or point rows. A parse failure
         * aborts the read and is logged and rethrown. Reading also stops while loaded is true.
         */
        protected void loadRecords(ProgressListener progress) throws Exception
        {
            boolean singleStep = PipelineStage.debug;

            try
            {
                BufferedReader reader = new BufferedReader(new FileReader(inputPath));
                String line = reader.readLine();
                // Both current keys start at -9999, which is what rows read before their first
                // header receive. The id counters start at 999 and are pre-incremented, so the
                // first ids are 1000.
                int zoneKey = -9999;
                int segmentId = -9999;
                int pointId = 999;
                int gridId = 999;

                while (line != null && !loaded)
                {
                    ArrayList list = CsvUtils.split(line);

                    try
                    {
                        // The tag is the same entry that initTables uses as primaryTable's name.
                        // Fields 1 to 5 are parsed as row, x, y, value and flag.
                        if (list.size() >= 6
                                && ((String)list.get(0)).equalsIgnoreCase(STRINGS[55]))
                        {
                            int row = Integer.parseInt((String) list.get(1));
                            int x = Integer.parseInt((String) list.get(2));
                            int y = Integer.parseInt((String) list.get(3));
                            float value = Float.parseFloat((String) list.get(4));
                            int flag = Integer.parseInt((String) list.get(5));
                            int index = primaryTable.appendRow();

                            primaryTable.setInt(index, primaryRowCol, row);
                            primaryTable.setInt(index, primaryXCol, x);
                            primaryTable.setInt(index, primaryYCol, y);
                            primaryTable.setFloat(index, primaryValueCol, value);
                            primaryTable.setInt(index, primaryFlagCol, flag);
                        }
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }

                    try
                    {
                        // Needs seven fields. The seventh is stored as text without parsing.
                        if (list.size() >= 7
                                && ((String)list.get(0)).equalsIgnoreCase(STRINGS[40]))
                        {
                            int row = Integer.parseInt((String) list.get(1));
                            int x = Integer.parseInt((String) list.get(2));
                            int y = Integer.parseInt((String) list.get(3));
                            float value = Float.parseFloat((String) list.get(4));
                            int flag = Integer.parseInt((String) list.get(5));
                            String label = (String) list.get(6);
                            int index = secondaryTable.appendRow();

                            secondaryTable.setInt(index, secondaryRowCol, row);
                            secondaryTable.setInt(index, secondaryXCol, x);
                            secondaryTable.setInt(index, secondaryYCol, y);
                            secondaryTable.setFloat(index, secondaryValueCol, value);
                            secondaryTable.setInt(index, secondaryFlagCol, flag);
                            secondaryTable.setText(index, secondaryLabelCol, label);
                        }
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }

                    try
                    {
                        // Header record: it only changes the segment id stored with the segment
                        // rows that follow.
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
                        // Stores the segment id from the most recent header.
                        if (list.size() >= 5
                                && ((String)list.get(0)).equalsIgnoreCase(STRINGS[65]))
                        {
                            int row = Integer.parseInt((String) list.get(1));
                            int start = Integer.parseInt((String) list.get(2));
                            int end = Integer.parseInt((String) list.get(3));
                            float step = Float.parseFloat((String) list.get(4));
                            int index = segmentTable.appendRow();

                            segmentTable.setInt(index, segmentIdCol, segmentId);
                            segmentTable.setInt(index, segmentRowCol, row);
                            segmentTable.setInt(index, segmentStartCol, start);
                            segmentTable.setInt(index, segmentEndCol, end);
                            segmentTable.setFloat(index, segmentStepCol, step);
                        }
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }

                    try
                    {
                        // Header record for zones, playing the same role as the segment header
                        // above.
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
                        // Stores the zoneKey from the most recent header.
                        if (list.size() >= 5
                                && ((String)list.get(0)).equalsIgnoreCase(STRINGS[64]))
                        {
                            int start = Integer.parseInt((String) list.get(1));
                            int end = Integer.parseInt((String) list.get(2));
                            int zoneY = Integer.parseInt((String) list.get(3));
                            float step = Float.parseFloat((String) list.get(4));
                            int index = zoneTable.appendRow();

                            zoneTable.setInt(index, zoneKeyCol, zoneKey);
                            zoneTable.setInt(index, zoneStartCol, start);
                            zoneTable.setInt(index, zoneEndCol, end);
                            zoneTable.setInt(index, zoneYCol, zoneY);
                            zoneTable.setFloat(index, zoneStepCol, step);
                        }
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }

                    try
                    {
                        // Ranged grid record. Its fields give x, start and end row, step, start
                        // and end value, start and end weight, and radius. Rows are generated from
                        // startRow by stepSize, with value and weight interpolated linearly along
                        // the row.
                        if (list.size() >= 10
                                && ((String)list.get(0)).equalsIgnoreCase(STRINGS[66]))
                        {
                            int x = Integer.parseInt((String) list.get(1));
                            int startRow = Integer.parseInt((String)list.get(2));
                            int endRow = Integer.parseInt((String)list.get(3));
                            // The step is rounded and clamped to at least 1, so the division below
                            // never uses zero.
                            int stepSize = Math.max(Math.round(Float.parseFloat((String)list.get(4))), 1);
                            double valueStart = Double.parseDouble((String)list.get(5));
                            double weightStart = Double.parseDouble((String)list.get(6));
                            double valueEnd = Double.parseDouble((String)list.get(7));
                            double weightEnd = Double.parseDouble((String)list.get(8));
                            double radius = Double.parseDouble((String)list.get(9));
                            double valueSlope = 0.0D;
                            double weightSlope = 0.0D;

                            // When endRow equals startRow the slopes stay 0 and the single row
                            // gets the start values. This check also keeps the slope from dividing
                            // by zero.
                            if (endRow > startRow)
                            {
                                valueSlope = (valueEnd - valueStart) / (endRow - startRow);
                                weightSlope = (weightEnd - weightStart) / (endRow - startRow);
                            }

                            // Integer division truncates. Rows 10 to 20 with step 3 give 1 + 10/3
                            // = 4 rows, at 10, 13, 16 and 19, so the end row is included only when
                            // the span is a multiple of the step. If endRow is below startRow by
                            // at least stepSize, no rows are added; if it is below by less, one
                            // row at startRow is added.
                            int steps = 1 + (endRow - startRow) / stepSize;

                            for (int stepIndex = 0; stepIndex < steps; stepIndex++)
                            {
                                // gridId is pre-incremented and never reset within a read, so grid
                                // ids run 1000, 1001 and onward across all grid records.
                                gridId++;

                                int row = startRow + stepIndex * stepSize;
                                // For example, values 0 to 10 over rows 10 to 20 give a slope of
                                // 1, so row 13 gets 3.
                                double value = valueStart + valueSlope * (row - startRow);
                                double weight = weightStart + weightSlope * (row - startRow);
                                int index = gridTable.appendRow();

                                gridTable.setInt(index, gridIdCol, gridId);
                                gridTable.setInt(index, gridRowCol, row);
                                gridTable.setInt(index, gridXCol, x);
                                gridTable.setInt(index, gridFlagCol, 1);
                                gridTable.setDouble(index, gridValueCol, value);
                                gridTable.setDouble(index, gridWeightCol, weight);
                                gridTable.setDouble(index, gridRadiusCol, radius);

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
                        // Ranged point record, handled the same way as the grid record above but
                        // filling pointTable and advancing pointId.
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
                                // pointId counts separately from gridId, so a point row and a grid
                                // row can share an id.
                                pointId++;

                                int row = startRow + stepIndex * stepSize;
                                double value = valueStart + valueSlope * (row - startRow);
                                double weight = weightStart + weightSlope * (row - startRow);
                                int index = pointTable.appendRow();

                                pointTable.setInt(index, pointIdCol, pointId);
                                pointTable.setInt(index, pointRowCol, row);
                                pointTable.setInt(index, pointXCol, x);
                                pointTable.setInt(index, pointFlagCol, 1);
                                pointTable.setDouble(index, pointValueCol, value);
                                pointTable.setDouble(index, pointWeightCol, weight);
                                pointTable.setDouble(index, pointRadiusCol, radius);

                                if (singleStep) break;
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }

                    // The next line is read before the debug check, so debug mode processes only
                    // the first line.
                    line = reader.readLine();
                    if (singleStep) break;
                }

                reader.close();
            }
            catch (Exception e)
            {
                ErrorLogger.log(e);
                throw e;
            }
        }
    }
