/*
 * Applies per-source corrections to trace datasets and keeps per-source columns in two data tables
 * and an external data source in step with a Model that is loaded from and saved to a file named
 * after the calibration. The constructor checks the name and picks the limit from the parent's
 * range setting. It then loads the model, drops columns for slots beyond the model's source count,
 * zeroes the series values and opens the store. Relaxation methods push neighbouring source
 * columns apart by a fixed gap, while updateAverages and applyAdjustmentsWith compute per-source
 * averages and add corrections to each trace. The parent context is held only weakly, so callers
 * must keep it alive while this object is in use.
 */
import java.lang.ref.WeakReference;

/**
 * Instance state is the model, the file names derived from baseName, the store and the per-source
 * sum and count arrays, which updateAverages rebuilds on each call.
 */
public class Calibrator
{
    // Store opened on the data path
    protected Store store;
    
    // Decoded string table
    private static final String strings[];

    static {
        // The table is filled once at class load, so every instance reads the same entries by
        // fixed index; entries 6, 11 and 14 serve as schema group names, and others serve as
        // column names, file suffixes and a format template.
        final String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; ++i) {
            strings[i] = decode(encoded[i]);
        }
    }

    // XORs each character with a five-step repeating key
    private static String decode(final String text) {
        final char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            int key;
            // The position modulo 5 picks the key, so characters 0, 5, 10 take the first key,
            // characters 1, 6, 11 the second, and so on.
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    // Total for each calibration source
    protected double sums[] = new double[20]; 
    /**
     * Trace count per source, seeded with 1e-50 in updateAverages; both arrays are indexed by
     * source number from 1, so a source number of 20 or more throws, and updateAverages' handler
     * logs the exception.
     */
    protected double counts[] = new double[20]; 
    
    // Limit value, 100 or 300 depending on the parent's range setting
    protected double limit = 300F;
    
    // Base name for this calibration
    protected String baseName;
    
    // Parent AppContext4
    protected WeakReference<AppContext4> parent;
    
    // File name for the store
    protected String dataPath;

    // Model we are working with
    protected Model model;
    
    // File the model is loaded from and saved to
    protected String outputFile;
    
    /**
     * Creates a new Calibrator instance
     */

    public Calibrator(final String baseName, final AppContext4 context) throws Exception {
        // The steps run in a fixed order: parent and limit are set before the model is loaded, and
        // initFromEnd and clearSeries read the model's source count and the parent, so they follow
        // the load. The store is opened last, so it is still null while those two run. Any failure
        // is logged and rethrown, so no instance is returned.
        try {
            this.parent = new WeakReference<AppContext4>(context);
            if (!FileUtil.isValidName(baseName)) {
                throw new Exception(Calibrator.strings[3]);
            }
            try {
                this.baseName = baseName;
                this.limit = 100.0;
                // A collected or null context makes get() return null, and the resulting
                // NullPointerException is logged and rethrown by the outer handler.
                if (this.parent.get().isHighRange()) {
                    this.limit = 300.0;
                }
            }
            catch (Exception inner) {
                throw inner;
            }
            this.model = new Model();
            // The model file and the store path both come from baseName plus a fixed suffix, so
            // two calibrators with the same base name share the same files.
            this.outputFile = String.valueOf(this.baseName) + Calibrator.strings[4];
            this.model.load(this.outputFile);
            this.initFromEnd();
            this.clearSeries();
            this.dataPath = String.valueOf(this.baseName) + Calibrator.strings[5];
            this.store = new Store(this.dataPath);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            throw ex;
        }
    }
    
    public Store getStore() {
        return this.store;
    }
    
    /**
     * Both tables are relaxed on every call because each result is stored before the OR. A true
     * return means at least one cell in either table was raised. The tables come from
     * AppContext4.getInstance(), not from the weak parent.
     */
    public boolean forwardRelaxAll() {
        boolean secondaryChanged;
        boolean primaryChanged;
        try {
            final DataTable primary = AppContext4.getInstance().getPrimaryTable();
            final DataTable secondary = AppContext4.getInstance().getSecondaryTable();
            primaryChanged = this.forwardRelax(primary);
            secondaryChanged = this.forwardRelax(secondary);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            return false;
        }
        return primaryChanged || secondaryChanged;
    }
    
    /**
     * Walks the source pairs (0,1), (1,2) up to (n-1,n) in order and reads each base after earlier
     * writes, so one raise can cascade within a call. For example, values 5.0, 5.4, 5.9 become
     * 5.0, 6.0, 7.0. Pairs missing either column are skipped. Any exception is logged and reported
     * as false, even if some cells were already changed.
     */
    public boolean forwardRelax(final DataTable dataTable) {
        final int guard = Model.loopGuard;
        try {
            final double gapFwd = 1.0;
            boolean changed = false;
            for (int nSources = this.model.getSourceCount(), i = 1; i <= nSources; ++i) {
                final String previous = Labels.forwardLabel(i - 1);
                final String current = Labels.forwardLabel(i);
                check: {
                    try {
                        if (!dataTable.hasColumn(current)) {
                            break check;
                        }
                        if (!dataTable.hasColumn(previous)) {
                            break check;
                        }
                    }
                    catch (Exception ex) {
                        throw ex;
                    }
                    final int previousIndex = dataTable.getColumnIndex(previous);
                    final int currentIndex = dataTable.getColumnIndex(current);
                    // Keep each column at least the gap above the previous one
                    for (int row = 0; row < dataTable.getRowCount(); ++row) {
                        final double base = dataTable.getDouble(row, previousIndex);
                        if (dataTable.getDouble(row, currentIndex) < base + gapFwd) {
                            changed = true;
                            dataTable.setDouble(row, currentIndex, base + gapFwd);
                        }
                        // When Model.loopGuard is nonzero, only the first row is checked, and the
                        // method returns after the first source pair.
                        if (guard != 0) {
                            break;
                        }
                    }
                }
                if (guard != 0) {
                    return changed;
                }
            }
            return changed;
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            return false;
        }
    }
    
    /**
     * Same pattern as forwardRelaxAll, applied to the backward columns of both tables.
     */
    public boolean backwardRelaxAll() {
        boolean secondaryChanged;
        boolean primaryChanged;
        try {
            final DataTable primary = AppContext4.getInstance().getPrimaryTable();
            final DataTable secondary = AppContext4.getInstance().getSecondaryTable();
            primaryChanged = this.backwardRelax(primary);
            secondaryChanged = this.backwardRelax(secondary);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            return false;
        }
        return primaryChanged || secondaryChanged;
    }
    
    /**
     * Starts at pair (1,2), so the backward column of source 1 is never raised, and uses a 0.1
     * gap. A previous value of 3.0 and a current value of 3.05 give 3.1, while a current value of
     * 3.2 is left alone. Returns true if any cell was raised, and false on exception.
     */
    public boolean backwardRelax(final DataTable dataTable) {
        final int guard = Model.loopGuard;
        try {
            final double backGap = 0.1;
            boolean changed = false;
            for (int nSources = this.model.getSourceCount(), i = 2; i <= nSources; ++i) {
                final String previous = Labels.backwardLabel(i - 1);
                final String current = Labels.backwardLabel(i);
                check: {
                    try {
                        if (!dataTable.hasColumn(current)) {
                            break check;
                        }
                        if (!dataTable.hasColumn(previous)) {
                            break check;
                        }
                    }
                    catch (Exception ex) {
                        throw ex;
                    }
                    final int previousIndex = dataTable.getColumnIndex(previous);
                    final int currentIndex = dataTable.getColumnIndex(current);
                    // Keep each column at least the gap above the previous one
                    for (int row = 0; row < dataTable.getRowCount(); ++row) {
                        final double base = dataTable.getDouble(row, previousIndex);
                        if (dataTable.getDouble(row, currentIndex) < base + backGap) {
                            changed = true;
                            dataTable.setDouble(row, currentIndex, base + backGap);
                        }
                        if (guard != 0) {
                            break;
                        }
                    }
                }
                if (guard != 0) {
                    return changed;
                }
            }
            return changed;
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            return false;
        }
    }


    /**
     * Recomputes, for each source, the mean of max(target + recorded + tracked - ratio - offset,
     * 0) over the traces assigned to that source, then writes that mean into the source's average
     * column on every trace. Datasets without the target column are left untouched. Recorder and
     * Tracker2 must process the dataset before their columns are looked up.
     */
    public void updateAverages(final Dataset dataset) {
        int guard = Model.loopGuard;
        try {
            if (!dataset.getSchema().hasColumn(Calibrator.strings[6], Calibrator.strings[12])) {
                return;
            }
            final int columnIndex = dataset.getSchema().getColumnIndex(Calibrator.strings[6], Calibrator.strings[12]);
            Recorder.getInstance().process(dataset);
            final int index = dataset.getSchema().getColumnIndex(Calibrator.strings[11], Calibrator.strings[13]);
            Tracker2.getInstance().process(dataset);
            final int index2 = dataset.getSchema().getColumnIndex(Calibrator.strings[6], Calibrator.strings[9]);
            final int sourceCount = this.getModel().getSourceCount();
            // Resetting on every call means averages never carry over between datasets;
            // sourceCount must stay below 20 to fit the arrays.
            for (int j = 1; j <= sourceCount; ++j) {
                this.sums[j] = 0.0;
                // Tiny start count avoids dividing by zero for sources without traces
                this.counts[j] = 1e-50;
                if (guard != 0) {
                    break;
                }
            }
            // assignSources fills the source column and prepare sets up the per-source column
            // arrays, so the source column index is looked up only after both have run.
            this.getModel().assignSources(dataset, Calibrator.strings[10]);
            dataset.prepare();
            final int columnIndex2 = dataset.getSchema().getColumnIndex(Calibrator.strings[6], Calibrator.strings[10]);
            final int columnIndex3 = dataset.getSchema().getColumnIndex(Calibrator.strings[6], Calibrator.strings[8]);
            for (int k = 0; k < dataset.getTraceCount(); ++k) {
                final Column data = dataset.getTrace(k).getHeader();
                final int source = data.getInt(columnIndex2);
                // Source numbers below 1 mark traces with no source, and such traces add nothing
                // to any sum.
                if (source >= 1) {
                    final float value = (float) data.getDouble(columnIndex3);
                    final double lower = data.getDouble(dataset.lowerRefColumns[source]);
                    final double upper = data.getDouble(dataset.upperRefColumns[source]);
                    // ratio is the value per mean reference in thousandths: a value of 2.0 with
                    // lower 9.0 and upper 11.0 gives 1000 * 2 / 10 = 200. A zero mean yields an
                    // infinite or NaN float.
                    final float ratio = 1000.0f * value / (0.5f * ((float)lower + (float)upper));
                    final double offset = data.getDouble(dataset.offsetColumns[source]);
                    final double recorded = data.getDouble(index);
                    final double tracked = data.getDouble(index2);
                    final double target = data.getDouble(columnIndex);
                    // Negative contributions are clamped to zero, so a trace can never lower its
                    // source's average. Target 10, recorded 2, tracked 1, ratio 8 and offset 3 add
                    // 2, while a total below zero adds 0.
                    final double max = Math.max(target + recorded + tracked - ratio - offset, 0.0);
                    final double[] sums = this.sums;
                    sums[source] += max;
                    final double[] counts = this.counts;
                    ++counts[source];
                }
                if (guard != 0) {
                    break;
                }
            }
            for (int s = 1; s <= sourceCount; ++s) {
                // With three traces summing to 30, the count is 3 + 1e-50 and the average is 10; a
                // source with no traces gives 0 / 1e-50 = 0.
                final double average = this.sums[s] / this.counts[s];
                final int averageIndex = dataset.averageColumns[s];
                for (int t = 0; t < dataset.getTraceCount(); ++t) {
                    final Column data = dataset.getTrace(t).getHeader();
                    data.getDouble(averageIndex);
                    data.setDouble(averageIndex, average);
                    if (guard != 0) {
                        break;
                    }
                }
                if (guard != 0) {
                    return;
                }
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    public double getLimit() {
        return this.limit;
    }
    
    /**
     * Adds one double column per source, named by a fixed prefix plus the source number, and fills
     * it on every trace with the same ratio as updateAverages, 1000 * value / mean(lower, upper
     * reference). prepare runs first so that the reference column arrays are ready before they are
     * indexed.
     */
    public void addColumns(final Dataset dataset) {
        final int guard = Model.loopGuard;
        try {
            dataset.prepare();
            final int columnIndex = dataset.getSchema().getColumnIndex(Calibrator.strings[6], Calibrator.strings[8]);
            for (int i = 1; i <= this.getModel().getSourceCount(); ++i) {
                final String string = Calibrator.strings[7] + Integer.toString(i);
                final int added = dataset.getSchema().addColumn(Calibrator.strings[6], string, ColumnType.Double);
                for (int j = 0; j < dataset.getTraceCount(); ++j) {
                    final Column data = dataset.getTrace(j).getHeader();
                    final float ratio = 1000.0f * data.getFloat(columnIndex) / (0.5f * (data.getFloat(dataset.lowerRefColumns[i]) + data.getFloat(dataset.upperRefColumns[i])));
                    data.setFloat(added, ratio);
                    if (guard != 0) {
                        break;
                    }
                }
                if (guard != 0) {
                    return;
                }
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    /**
     * Delegates with the tracker correction switched on.
     */
    public void applyAdjustments(final Dataset dataset, final boolean applyOffset, final boolean applyScale, final boolean applyRecorder, final boolean applyPhase) throws Exception {
        this.applyAdjustmentsWith(dataset, applyOffset, applyScale, applyRecorder, applyPhase, true);
    }
    
    /**
     * Adds per-trace corrections in three passes. Calibrated traces (source at least 1) get their
     * own tracker, recorder, scale, offset and phase terms. Traces before the first or after the
     * last calibrated trace copy the nearest calibrated trace's values. Uncalibrated traces in
     * between interpolate linearly. Each flag switches one correction in every pass, and trace
     * fields set in the first pass are read later only under the same flag. Errors are logged and
     * rethrown.
     */
    public void applyAdjustmentsWith(final Dataset dataset, final boolean applyOffset, final boolean applyScale, final boolean applyRecorder, final boolean applyPhase, final boolean applyTracker) throws Exception {
        final int guard = Model.loopGuard;
        try {
            if (this.model.getSourceCount() < 1) {
                return;
            }
            // -9999 marks the recorder column as absent, so recorded stays 0 in the prediction
            // when applyRecorder is false.
            int recorderIndex = -9999;
            if (applyRecorder) {
                Recorder.getInstance().process(dataset);
                recorderIndex = dataset.getSchema().getColumnIndex(Calibrator.strings[11], Calibrator.strings[13]);
            }
            int trackerIndex = -9999;
            if (applyTracker) {
                Tracker2.getInstance().process(dataset);
                trackerIndex = dataset.getSchema().getColumnIndex(Calibrator.strings[6], Calibrator.strings[9]);
            }
            // Returns with no corrections if source 1 is undefined, although Recorder and Tracker2
            // may already have processed the dataset.
            if (!this.model.isDefined(1)) {
                return;
            }
            // This call runs before any residual column or correction is added to the dataset.
            DatasetSaver.save(dataset);
            if (!dataset.getSchema().hasColumn(Calibrator.strings[6], Calibrator.strings[10])) {
                return;
            }
            final int sourceIndex = dataset.getSchema().getColumnIndex(Calibrator.strings[6], Calibrator.strings[10]);
            final int valueIndex = dataset.getSchema().getColumnIndex(Calibrator.strings[6], Calibrator.strings[8]);
            final int angleIndex = dataset.getSchema().getColumnIndex(Calibrator.strings[6], Calibrator.strings[16]);
            final int targetIndex = dataset.getSchema().getColumnIndex(Calibrator.strings[6], Calibrator.strings[12]);
            // Every trace's residual starts at 0, and only a calibrated trace whose residual
            // magnitude is under 400 overwrites it.
            final int residualIndex = dataset.getSchema().addColumn(Calibrator.strings[6], Calibrator.strings[15], ColumnType.Float);
            dataset.prepare();
            // first starts at Integer.MAX_VALUE and last at 0, so with no calibrated trace first >
            // last and the later passes are skipped; a single calibrated trace at index 0 gives
            // first = last = 0.
            int first = Integer.MAX_VALUE;
            int last = 0;
            for (int i = 0; i < dataset.getTraceCount(); ++i) {
                final Trace trace = dataset.getTrace(i);
                // The flag is reset on every trace because the interpolation pass uses it to find
                // calibrated neighbours from this call only.
                trace.calibrated = false;
                final Column data = trace.getHeader();
                data.setFloat(residualIndex, 0.0f);
                final int source = data.getInt(sourceIndex);
                final float value = data.getFloat(valueIndex);
                final float angle = data.getFloat(angleIndex);
                if (source >= 1) {
                    trace.calibrated = true;
                    first = Math.min(i, first);
                    last = i;
                    final float target = data.getFloat(targetIndex);
                    float recorded = 0.0f;
                    if (recorderIndex >= 0) {
                        recorded = data.getFloat(recorderIndex);
                    }
                    final float scale = data.getFloat(dataset.scaleColumns[source]);
                    final float average = data.getFloat(dataset.averageColumns[source]);
                    final float offset = data.getFloat(dataset.offsetColumns[source]);
                    final float phase = data.getFloat(dataset.phaseColumns[source]);
                    // Each wave is amplitude * cos(2 * (angle - phase)) with the angle in radians:
                    // when angle equals phase the term is the full amplitude, and a difference of
                    // pi/4 makes it zero.
                    final float firstWave = data.getFloat(dataset.amplitudeColumns[source]) * (float)Math.cos(2.0f * (angle - phase));
                    final float secondPhase = data.getFloat(dataset.secondPhaseColumns[source]);
                    final float secondWave = data.getFloat(dataset.secondAmplitudeColumns[source]) * (float)Math.cos(2.0f * (angle - secondPhase));
                    // residual is later target - predicted, so a target of 120 with a predicted
                    // value of 100 stores 20.
                    final float predicted = scale + offset + average + secondWave + firstWave - recorded;
                    if (applyTracker) {
                        final float tracked = data.getFloat(trackerIndex);
                        // Tracker and phase corrections are added only on calibrated traces; the
                        // edge and interpolation passes add neither.
                        trace.getCorrection().add(tracked);
                    }
                    try {
                        if (applyRecorder) {
                            trace.recorderShift = recorded;
                            trace.getCorrection().add(recorded);
                        }
                    }
                    catch (Exception ex) {
                        throw ex;
                    }
                    try {
                        if (applyScale) {
                            trace.scale = scale;
                            trace.getCorrection().add(-trace.scale);
                            // ratio keeps 1000 * value / scale so that other traces can rebuild a
                            // scale proportional to their own value.
                            trace.ratio = 1000.0f * value / trace.scale;
                        }
                    }
                    catch (Exception ex) {
                        throw ex;
                    }
                    try {
                        if (applyOffset) {
                            trace.baseOffset = average + offset;
                            trace.getCorrection().add(-trace.baseOffset);
                        }
                    }
                    catch (Exception ex) {
                        throw ex;
                    }
                    try {
                        if (applyPhase) {
                            trace.getCorrection().add(-firstWave);
                            trace.getCorrection().add(-secondWave);
                        }
                    }
                    catch (Exception ex) {
                        throw ex;
                    }
                    final float residual = target - predicted;
                    try {
                        if (Math.abs(residual) < 400.0f) {
                            data.setFloat(residualIndex, residual);
                        }
                    }
                    catch (Exception ex) {
                        throw ex;
                    }
                }
                if (guard != 0) {
                    break;
                }
            }
            // No calibrated trace was found, so there is nothing to extend or interpolate.
            if (first > last) {
                return;
            }
            // Traces before the first calibrated one take its corrections
            final Trace firstTrace = dataset.getTrace(first);
            for (int j = 0; j < first; ++j) {
                final Trace trace = dataset.getTrace(j);
                try {
                    if (applyRecorder) {
                        trace.getCorrection().add(firstTrace.recorderShift);
                    }
                }
                catch (Exception ex) {
                    throw ex;
                }
                if (applyScale) {
                    // This equals the first trace's scale times this value over its value: scale
                    // 50 with value 2 gives ratio 40, and a trace with value 4 then gets 1000 * 4
                    // / 40 = 100.
                    final float scaled = 1000.0f * trace.getHeader().getFloat(valueIndex) / firstTrace.ratio;
                    trace.getCorrection().add(-scaled);
                }
                try {
                    if (applyOffset) {
                        trace.getCorrection().add(-firstTrace.baseOffset);
                    }
                }
                catch (Exception ex) {
                    throw ex;
                }
                if (guard != 0) {
                    break;
                }
            }
            // Traces after the last calibrated one take its corrections
            final Trace lastTrace = dataset.getTrace(last);
            for (int k = last + 1; k < dataset.getTraceCount(); ++k) {
                final Trace trace = dataset.getTrace(k);
                try {
                    if (applyRecorder) {
                        trace.getCorrection().add(lastTrace.recorderShift);
                    }
                }
                catch (Exception ex) {
                    throw ex;
                }
                if (applyScale) {
                    // lastTrace.ratio was set only if applyScale was on, which matches this guard.
                    final float scaled = 1000.0f * trace.getHeader().getFloat(valueIndex) / lastTrace.ratio;
                    trace.getCorrection().add(-scaled);
                }
                try {
                    if (applyOffset) {
                        trace.getCorrection().add(-lastTrace.baseOffset);
                    }
                }
                catch (Exception ex) {
                    throw ex;
                }
                if (guard != 0) {
                    break;
                }
            }
            // Uncalibrated traces in between interpolate between their calibrated neighbours
            for (int l = first + 1; l < last; ++l) {
                final Trace trace = dataset.getTrace(l);
                if (!trace.calibrated) {
                    // Both neighbour searches stop at a calibrated trace, because first and last
                    // are calibrated and l lies strictly between them.
                    int before = l - 1;
                    Trace previous = dataset.getTrace(before);
                    while (!previous.calibrated) {
                        --before;
                        previous = dataset.getTrace(before);
                        if (guard != 0) {
                            break;
                        }
                    }
                    int after = l + 1;
                    Trace next = dataset.getTrace(after);
                    while (!next.calibrated) {
                        ++after;
                        next = dataset.getTrace(after);
                        if (guard != 0) {
                            break;
                        }
                    }
                    // weight grows with the distance from the previous calibrated trace: before 2,
                    // l 3 and after 6 give weight 0.25, so each term is 0.75 of the previous value
                    // plus 0.25 of the next.
                    final float weight = (float)(l - before) / (after - before);
                    final float remainder = 1.0f - weight;
                    if (applyScale) {
                        final float ratio = remainder * previous.ratio + weight * next.ratio;
                        // The interpolated ratio is turned back into a scale through this trace's
                        // own value, as in the edge passes.
                        final float scaled = 1000.0f * trace.getHeader().getFloat(valueIndex) / ratio;
                        trace.getCorrection().add(-scaled);
                    }
                    if (applyRecorder) {
                        final float shift = remainder * previous.recorderShift + weight * next.recorderShift;
                        trace.getCorrection().add(shift);
                    }
                    if (applyOffset) {
                        final float offset = remainder * previous.baseOffset + weight * next.baseOffset;
                        trace.getCorrection().add(-offset);
                    }
                }
                if (guard != 0) {
                    break;
                }
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            throw ex;
        }
    }
    
    public String getBaseName() {
        return this.baseName;
    }
    
    /**
     * Builds the backward, forward, cleared and zero columns for one source in a table and mirrors
     * them to the parent's data source. The probe compute(source, 0, 0) decides whether the source
     * is usable; if it returns false, nothing is added. Cleared and zero are set to 0 in memory
     * and through two statements formatted from a stored template with the table and column name.
     * Backward and forward values are written column by column.
     */
    public void setupRow(final DataTable dataTable, final int source) {
        final int guard = Model.loopGuard;
        try {
            if (!this.model.compute(source, 0.0, 0.0)) {
                return;
            }
            final String zeroName = Labels.zeroLabel(source);
            final String clearedName = Labels.clearedLabel(source);
            final String backwardName = Labels.backwardLabel(source);
            final String forwardName = Labels.forwardLabel(source);
            final int backwardIndex = dataTable.addColumn(backwardName, ColumnType.Double);
            final int forwardIndex = dataTable.addColumn(forwardName, ColumnType.Double);
            final int clearedIndex = dataTable.addColumn(clearedName, ColumnType.Double);
            final int zeroIndex = dataTable.addColumn(zeroName, ColumnType.Double);
            final int firstInput = dataTable.getColumnIndex(Calibrator.strings[1]);
            final int secondInput = dataTable.getColumnIndex(Calibrator.strings[0]);
            for (int i = 0; i < dataTable.getRowCount(); ++i) {
                final double first = dataTable.getDouble(i, firstInput);
                final double second = dataTable.getDouble(i, secondInput);
                // backwardResult and forwardResult are fields filled by compute, so they must be
                // read right after each call and before the next one.
                this.model.compute(source, first, second);
                dataTable.setDouble(i, backwardIndex, this.model.backwardResult);
                dataTable.setDouble(i, forwardIndex, this.model.forwardResult);
                dataTable.setDouble(i, clearedIndex, 0.0);
                dataTable.setDouble(i, zeroIndex, 0.0);
                if (guard != 0) {
                    break;
                }
            }
            final DataSource4 dataSource = this.parent.get().getDataSource();
            dataSource.addColumn(dataTable.getName(), backwardName, ColumnType.Double);
            dataSource.addColumn(dataTable.getName(), forwardName, ColumnType.Double);
            dataSource.addColumn(dataTable.getName(), zeroName, ColumnType.Double);
            dataSource.addColumn(dataTable.getName(), clearedName, ColumnType.Double);
            dataSource.writeColumn(dataTable, backwardName);
            dataSource.writeColumn(dataTable, forwardName);
            dataSource.execute(String.format(Calibrator.strings[2], dataTable.getName(), zeroName));
            dataSource.execute(String.format(Calibrator.strings[2], dataTable.getName(), clearedName));
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    /**
     * Both tables are rebuilt for a source even if only one of them lacked a column, and the
     * parent is refreshed once after all sources.
     */
    public void runRelaxations() {
        int guard = Model.loopGuard;
        try {
            final int sourceCount = this.model.getSourceCount();
            final DataTable secondary = this.parent.get().getSecondaryTable();
            final DataTable primary = this.parent.get().getPrimaryTable();
            for (int i = 1; i <= sourceCount; ++i) {
                final String backwardName = Labels.backwardLabel(i);
                final String forwardName = Labels.forwardLabel(i);
                // Only sources missing a column in either table are set up
                if (!secondary.hasColumn(backwardName) || !secondary.hasColumn(forwardName)
                        || !primary.hasColumn(backwardName) || !primary.hasColumn(forwardName)) {
                    this.setupRow(secondary, i);
                    this.setupRow(primary, i);
                }
                if (guard != 0) {
                    break;
                }
            }
            this.parent.get().refresh();
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    /**
     * Drops every per-source column from slot 1 to 6 and every source label from 0, then rebuilds
     * the columns for each model source in both tables and refreshes the parent once.
     */
    public void runFull() {
        final int guard = Model.loopGuard;
        try {
            this.initFromStart();
            final int sourceCount = this.model.getSourceCount();
            final DataTable secondary = this.parent.get().getSecondaryTable();
            final DataTable primary = this.parent.get().getPrimaryTable();
            for (int i = 1; i <= sourceCount; ++i) {
                this.setupRow(secondary, i);
                this.setupRow(primary, i);
                if (guard != 0) {
                    break;
                }
            }
            this.parent.get().refresh();
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    /**
     * Sets both the current value and the default of each source's series and base series to 0 in
     * the parent. Table and data source columns are left to resetState.
     */
    public void clearSeries() {
        final int guard = Model.loopGuard;
        try {
            final int sourceCount = this.model.getSourceCount();
            this.parent.get().getDataSource();
            for (int i = 1; i <= sourceCount; ++i) {
                final String seriesName = Labels.seriesLabel(i);
                final String baseSeriesName = Labels.baseSeriesLabel(i);
                this.parent.get().putValue(baseSeriesName, 0.0);
                this.parent.get().putValue(seriesName, 0.0);
                this.parent.get().putDefault(baseSeriesName, 0.0);
                this.parent.get().putDefault(seriesName, 0.0);
                if (guard != 0) {
                    break;
                }
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    /**
     * Calls clearSeries first, then zero-fills the series and base series columns of both tables
     * for every source and writes each filled column to the data source. An exception on any
     * source is logged and skips the remaining sources.
     */
    public void resetState() {
        final int guard = Model.loopGuard;
        try {
            this.clearSeries();
            final int sourceCount = this.model.getSourceCount();
            final DataSource4 dataSource = this.parent.get().getDataSource();
            final DataTable primary = this.parent.get().getPrimaryTable();
            final DataTable secondary = this.parent.get().getSecondaryTable();
            for (int i = 1; i <= sourceCount; ++i) {
                final String seriesName = Labels.seriesLabel(i);
                final String baseSeriesName = Labels.baseSeriesLabel(i);
                primary.fillColumn(primary.getColumnIndex(baseSeriesName), 0.0);
                primary.fillColumn(primary.getColumnIndex(seriesName), 0.0);
                secondary.fillColumn(secondary.getColumnIndex(baseSeriesName), 0.0);
                secondary.fillColumn(secondary.getColumnIndex(seriesName), 0.0);
                dataSource.writeColumn(secondary, seriesName);
                dataSource.writeColumn(secondary, baseSeriesName);
                dataSource.writeColumn(primary, seriesName);
                dataSource.writeColumn(primary, baseSeriesName);
                if (guard != 0) {
                    break;
                }
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    /**
     * A start of 1 clears the columns of all six source slots.
     */
    public void initFromStart() {
        try {
            this.initColumns(1);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    /**
     * Starts just past the model's sources, so with 4 sources only slots 5 and 6 lose their
     * per-source columns; with 6 or more, the first loop in initColumns does nothing.
     */
    public void initFromEnd() {
        try {
            this.initColumns(this.model.getSourceCount() + 1);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    /**
     * Drops the seven per-source columns from slot start up to the fixed bound 6 in both schema
     * groups, then drops source label columns from slot start - 1. With start 5, the second loop
     * drops labels 4, 5 and 6. The j >= 0 check matters only when start is 0 or below. The parent
     * is refreshed once at the end.
     */
    public void initColumns(final int start) {
        final int guard = Model.loopGuard;
        try {
            this.model.getSourceCount();
            final DataSource4 dataSource = this.parent.get().getDataSource();
            for (int i = start; i <= 6; ++i) {
                final String backwardName = Labels.backwardLabel(i);
                final String forwardName = Labels.forwardLabel(i);
                final String zeroName = Labels.zeroLabel(i);
                final String clearedName = Labels.clearedLabel(i);
                final String auxName = Labels.auxLabel(i);
                final String seriesName = Labels.seriesLabel(i);
                final String baseSeriesName = Labels.baseSeriesLabel(i);
                dataSource.dropColumn(Calibrator.strings[11], seriesName);
                dataSource.dropColumn(Calibrator.strings[14], seriesName);
                dataSource.dropColumn(Calibrator.strings[11], baseSeriesName);
                dataSource.dropColumn(Calibrator.strings[14], baseSeriesName);
                dataSource.dropColumn(Calibrator.strings[11], auxName);
                dataSource.dropColumn(Calibrator.strings[14], auxName);
                dataSource.dropColumn(Calibrator.strings[11], clearedName);
                dataSource.dropColumn(Calibrator.strings[14], clearedName);
                dataSource.dropColumn(Calibrator.strings[11], zeroName);
                dataSource.dropColumn(Calibrator.strings[14], zeroName);
                dataSource.dropColumn(Calibrator.strings[11], backwardName);
                dataSource.dropColumn(Calibrator.strings[14], backwardName);
                dataSource.dropColumn(Calibrator.strings[11], forwardName);
                dataSource.dropColumn(Calibrator.strings[14], forwardName);
                if (guard != 0) {
                    break;
                }
            }
            for (int j = start - 1; j <= 6; ++j) {
                if (j >= 0) {
                    final String sourceName = Labels.sourceLabel(j);
                    dataSource.dropColumn(Calibrator.strings[11], sourceName);
                    dataSource.dropColumn(Calibrator.strings[14], sourceName);
                }
                if (guard != 0) {
                    break;
                }
            }
            this.parent.get().refresh();
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    public String getOutputFile() {
        return this.outputFile;
    }
    
    public Model getModel() {
        return this.model;
    }
    
    /**
     * A null model is ignored. The new model is saved to outputFile before it receives the store,
     * so a failed save leaves it assigned but without the store; the exception is logged and
     * rethrown.
     */
    public void setModel(final Model model) throws Exception {
        try {
            if (model == null) {
                return;
            }
            this.model = model;
            this.writeFile();
            this.model.setStore(this.store);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            throw ex;
        }
    }
    
    /**
     * Saves the current model to the same file the constructor loaded it from.
     */
    public void writeFile() throws Exception {
        try {
            this.model.save(this.outputFile);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            throw ex;
        }
    }
}
