public class ProfileCorrection
{
    /**
     * Name of the output column in both tables; clearColumn adds it, loadColumns looks it up, and
     * every later pass reads and rewrites it.
     */
    public String label = "";
    public AnisotropyMode anisotropy = AnisotropyMode.Normal;
    /**
     * Summary tables rebuilt from scratch by fillElevationTable and fillVelocityTable; their
     * columns are added once, in the constructor.
     */
    public DataTable elevationTable = new ArrayTableData();
    public DataTable velocityTable = new ArrayTableData();
    /**
     * Selects the rule computeCorrections uses to fill column strings[0]; referenceElevation is
     * read only in the fall-through case and referenceDepth only by applyDepthOffset.
     */
    public ReferenceType referenceType = ReferenceType.FixedElevation;
    public double referenceElevation = 0.0D;
    public double referenceDepth = 0.0D;
    /**
     * layerIndex picks the layer column for LayerSurface; layerTop and lowerLimit are used only
     * when layerFixed is true, surfaceUpper and surfaceLower only for Surface.
     */
    public int layerIndex = 0;
    public boolean layerFixed = false;
    public double layerTop = 2000.0D;
    public double lowerLimit = 0.0D;
    public double surfaceUpper = 2000.0D;
    public double surfaceLower = 1000.0D;
    /**
     * Selects how column strings[17] is filled: depthValue for FixedElevation, otherwise
     * depthOffset below the top, with depthMax above 3 turning on the clamp in computeCorrections.
     */
    public DepthMode depthMode = DepthMode.FixedElevation;
    public double depthValue = 0.0D;
    public double depthOffset = 0.0D;
    public double depthMax = 0.0D;
    /**
     * Divisor for the elevation gap in accumulateAverage; with the default 1000 a gap of 20 adds
     * exactly 20 to a row.
     */
    public double layerThickness = 1000.0D;
    public CorrectionMode correctionMode = CorrectionMode.None;
    public String tieName = "";    
    /**
     * Running total and count for the mean; the count starts at a tiny non-zero value so that
     * sumValues / sumCount gives 0 instead of NaN when no row is counted.
     */
    public double sumValues = 0D;
    public double sumCount = 1.0E-20D;
    public double meanValue = 0.0D;
    /**
     * Column indices resolved by loadColumns, one entry per profile element; their fixed length of
     * 20 makes loadColumns throw for a profile with more than 20 elements.
     */
    protected int[] elevationIndex = new int[20];
    protected int[] velocityIndex = new int[20];
    /**
     * bottomColumn and referenceColumn hold -9999 when their optional column is absent, and
     * loadRow checks for >= 0 before reading them.
     */
    protected int bottomColumn, referenceColumn, labelColumn, depthColumn, valueColumn;
    /**
     * Values of the current row copied by loadRow; elevations[0] is the top and elevations[j] the
     * base of element j-1, and findSegment and computeAbove walk them as a downward sequence.
     */
    protected double[] elevations = new double[20];
    protected double[] velocities = new double[20];
    /**
     * layerSpan is the replacement velocity set at the start of computeCorrections and used above
     * referenceDepth1; startElevation is the top elevation minus offsetDepth.
     */
    protected double offsetDepth, referenceDepth1, layerSpan, startElevation;
    /**
     * The current row's values of columns strings[0] and strings[17], as read by loadRow.
     */
    protected double currentDepth, currentElevation;
    protected int spareIndexM;
    protected int spareIndexN;
    Dataset2 profile;
    
    public ProfileCorrection(Dataset2 paramProfile)
    {
        // Exceptions are logged and not rethrown, so a failed fill still leaves a constructed
        // object whose summary tables may be partly filled.
        try
        {
            this.profile = paramProfile;
            // Columns are added before the fill methods run because those methods look them up by
            // the same strings entries.
            this.elevationTable.addColumn(strings[7], ColumnType.Text);
            this.elevationTable.addColumn(strings[6], ColumnType.Double);
            this.elevationTable.addColumn(strings[5], ColumnType.Double);
            this.velocityTable.addColumn(strings[4], ColumnType.Text);
            this.velocityTable.addColumn(strings[2], ColumnType.Double);
            this.velocityTable.addColumn(strings[3], ColumnType.Double);        
            fillElevationTable();
            fillVelocityTable();
        }
        catch (Exception localException)
        {
            ErrorLogger.log(localException);
        }
    }
    
    public Dataset2 getProfile()
    {
        return profile;
    }
    
    public String describeElevation()
    {
        try
        {
            // The type's Description is the prefix for the fixed types and the whole result for
            // any type not matched below.
            String str = this.referenceType.Description;
            if (this.referenceType == ReferenceType.FixedElevation) return str + strings[10] + Double.toString(this.referenceElevation);
            if (this.referenceType == ReferenceType.FixedDepth) return str + strings[10] + Double.toString(this.referenceDepth);
            if (this.referenceType == ReferenceType.LayerSurface) 
            {
                if (this.layerFixed)
                {
                    // The fixed-layer text shows the layer index and both limits, the limits cast
                    // to float.
                    return String.format( strings[12], this.referenceType.Description, this.layerIndex, (float)this.layerTop, (float)this.lowerLimit);
                }
                return String.format(strings[14], new Object[] { this.referenceType.Description, Integer.valueOf(this.layerIndex)});
            }
            if (this.referenceType == ReferenceType.Surface) 
            {
                return String.format(strings[11], new Object[] { this.referenceType.Description, Float.valueOf((float)this.surfaceUpper), Float.valueOf((float)this.surfaceLower)});
            }
            return str;
        }
        catch (Exception localException)
        {
            ErrorLogger.log(localException);
        }
        // Reached only when building the text threw.
        return strings[13];
    }
    
    public String describeThickness()
    {
        try
        {
            // The thickness is cast to float before formatting.
            return String.format( strings[9], Float.valueOf((float)this.layerThickness));
        }
        catch (Exception localException)
        {
            ErrorLogger.log(localException);
        }
        return strings[8];
    }
    
    public String describeDepth()
    {
        try
        {
            String str = this.depthMode.Description;
            if (this.depthMode == DepthMode.FixedElevation) return str + strings[10] + Double.toString(this.depthValue);
            if (this.depthMode == DepthMode.FixedDepth) 
            {
                // A depthMax below 5 is shown as having no maximum; for example depthMax 0 gives
                // only the offset followed by strings[23].
                if (this.depthMax < 5.0D) return str + strings[10] + Double.toString(this.depthOffset) + strings[23];
                return str + strings[10] + Double.toString(this.depthOffset) + strings[24] + Double.toString(this.depthMax);
            }
            return str;
        }
        catch (Exception localException)
        {
            ErrorLogger.log(localException);
        }
        return strings[25];
    }
    
    public void fillVelocityTable() 
    {
        try
        {
            // One row per profile element; a row keeps its name but gets no min or max when the
            // element's velocity axis is not valid.
            int i = profile.getSize();
            int j = this.velocityTable.getColumnIndex(strings[4]);
            int k = this.velocityTable.getColumnIndex(strings[2]);
            int m = this.velocityTable.getColumnIndex(strings[3]);
            this.velocityTable.clearRows();
            for (int n = 0; n < i; n++)
            {
                int i1 = this.velocityTable.appendRow();
                Item2 localProfileSeries = profile.getElementAt(n);
                String str = localProfileSeries.getName();
                this.velocityTable.setText(i1, j, str);
                Axis localDataItem = localProfileSeries.getEntry(Quantity.Velocity).getAxis();
                if (localDataItem.isValid())
                {
                    this.velocityTable.setDouble(i1, k, localDataItem.getMin());
                    this.velocityTable.setDouble(i1, m, localDataItem.getMax());
                }
                if (Dataset2.flag) 
                {
                    break;
                }
            }
        }
        catch (Exception localException)
        {
            ErrorLogger.log(localException);
        }
    }
    
    public void fillElevationTable() 
    {
        try
        {
            // The loop runs n from -1 to size-2, so a profile of 3 elements gives 3 rows: the
            // surface axis, then elements 0 and 1; the last element's elevation axis is not
            // listed.
            int i = this.profile.getSize();
            int j = this.elevationTable.getColumnIndex(strings[7]);
            int k = this.elevationTable.getColumnIndex(strings[6]);
            int m = this.elevationTable.getColumnIndex(strings[5]);
            this.elevationTable.clearRows();
            // the first row (n == -1) holds the surface, the others one layer each
            for (int n = -1; n < i-1; n++)
            {
                int i1 = this.elevationTable.appendRow();
                Object localObject = null;
                if (n == -1)
                {
                    this.elevationTable.setText(i1, j, strings[18]);
                    localObject = this.profile.getSurfaceAxis();
                }
                else
                {
                    Item2 localProfileSeries = this.profile.getElementAt(n);
                    String str = localProfileSeries.getName();
                    this.elevationTable.setText(i1, j, str);
                    localObject = localProfileSeries.getEntry(Quantity.Elevation).getAxis();
                }
                // Both branches leave an Axis in localObject; unlike the velocity table, no
                // validity check is made before reading min and max.
                this.elevationTable.setDouble(i1, k, ((Axis)localObject).getMin());
                this.elevationTable.setDouble(i1, m, ((Axis)localObject).getMax());
                if (Dataset2.flag) 
                {
                    break;
                }
            }
        }
        catch (Exception localException)
        {
            ErrorLogger.log(localException);
        }
    }
    
    protected void loadColumns(DataTable paramDataTable) throws Exception 
    {
        try
        {
            int i = this.profile.getSize();
            try 
            {
                // Required lookups come first; the label column must already exist, which
                // computeCorrections ensures by calling clearColumn before any pass.
                this.labelColumn = paramDataTable.getColumnIndex(this.label);
                this.depthColumn = paramDataTable.getColumnIndex(strings[0]);
                this.valueColumn = paramDataTable.getColumnIndex(strings[17]);
                // -9999 marks the optional column as absent.
                this.referenceColumn = -9999;
                if (paramDataTable.hasColumn(strings[21])) 
                {
                    this.referenceColumn = paramDataTable.getColumnIndex(strings[21]);
                }
            }
            catch (Exception localException) 
            {
                throw localException;
            }
            try 
            {
                this.referenceColumn = -9999;
                if (paramDataTable.hasColumn(strings[21])) 
                {
                    this.referenceColumn = paramDataTable.getColumnIndex(strings[21]);
                }
            }
            catch (Exception localException) 
            {
      	        throw localException;
            }
      
            try 
            {
                // The bottom column is optional as well; without it loadRow uses an offset of 0.
                this.bottomColumn = -9999;
                if (paramDataTable.hasColumn(strings[19])) 
                {
                    this.bottomColumn = paramDataTable.getColumnIndex(strings[19]);
                }
            }
            catch (Exception localException) 
            {
	        throw localException;
            }
      
            // For a 3-element profile, elevationIndex gets column strings[1] for j = 0 and the
            // elevation columns of elements 0 and 1 for j = 1 and 2, so each layer's top is the
            // previous element's elevation column; velocityIndex gets elements 0, 1 and 2.
            for (int j = 0; j < i; j++) 
            {
                String str1;
                if (j == 0) 
                {
                    str1 = strings[1];
                    if (Dataset2.flag) 
                    {
                        str1 = this.profile.columnName(j - 1, Quantity.Elevation);
                    }
                }
                else 
                {
                    str1 = this.profile.columnName(j - 1, Quantity.Elevation);
                }
                String str2 = this.profile.columnName(j, Quantity.Velocity);
                this.elevationIndex[j] = paramDataTable.getColumnIndex(str1);
                this.velocityIndex[j] = paramDataTable.getColumnIndex(str2);
                if (Dataset2.flag) 
                {
                    break;
                }
            }
      
            try 
            {
                // Anisotropy replaces only the first layer's velocity column, and only when the
                // alternative column exists; otherwise the normal column stays.
                if (this.anisotropy == AnisotropyMode.AnisotropicFast) 
                {
                    if (paramDataTable.hasColumn(strings[22])) 
                    {
                        this.velocityIndex[0] = paramDataTable.getColumnIndex(strings[22]);
                    }
                }
            }
            catch (Exception localException) 
            {
                throw localException;
            }
      
            try 
            {
                if (this.anisotropy == AnisotropyMode.AnisotropicSlow) 
                {
                    if (paramDataTable.hasColumn(strings[20])) 
                    {
                        this.velocityIndex[0] = paramDataTable.getColumnIndex(strings[20]);
                    }
                }
            }
            catch (Exception localException) 
            {
               throw localException;
            }
        }
        catch (Exception localException2) 
        {
            // Logged and rethrown, so a missing column stops the calling pass.
            ErrorLogger.log(localException2);
            throw localException2;
        }
    }
    
    protected void loadRow(DataTable paramDataTable, int paramInt) 
            throws Exception
    {
        try 
        {
            // Uses the indices from the last loadColumns call, so that call must have been made on
            // this same table.
            int i = this.profile.getSize();
            for (int j = 0; j < i; j++) 
            {
                this.elevations[j] = paramDataTable.getDouble(paramInt, this.elevationIndex[j]);
                this.velocities[j] = paramDataTable.getDouble(paramInt, this.velocityIndex[j]);
                if (Dataset2.flag) 
                {
                    break;
                }
            }
            try 
            {
                // Depth comes from column strings[0] and elevation from column strings[17]; both
                // are filled earlier in computeCorrections.
                this.currentDepth = paramDataTable.getDouble(paramInt, this.depthColumn);
                this.currentElevation = paramDataTable.getDouble(paramInt, this.valueColumn);
                this.referenceDepth1 = 0.0D;
                if (this.referenceColumn >= 0) 
                {
                    this.referenceDepth1 = paramDataTable.getDouble(paramInt, this.referenceColumn);
                }
            }
            catch (Exception localException) 
            {
	        throw localException;
            }
            try 
            {
                // A negative reference depth becomes 0, which also turns off the
                // replacement-velocity step, since that step needs at least 1.
                this.referenceDepth1 = Math.max(this.referenceDepth1, 0.0D);
                this.offsetDepth = 0.0D;
                if (this.bottomColumn >= 0) 
                {
                    this.offsetDepth = paramDataTable.getDouble(paramInt, this.bottomColumn);
                }
            }
            catch (Exception localException) 
            {
                throw localException;
            }

            try 
            {
                // A negative bottom offset is likewise raised to 0.
                this.offsetDepth = Math.max(this.offsetDepth, 0.0D);
                this.referenceDepth1 = 0.0D;
                if (this.referenceColumn >= 0) 
                {
                    this.referenceDepth1 = paramDataTable.getDouble(paramInt, this.referenceColumn);
                }
            }
            catch (Exception localException) 
            {
                throw localException;
            }   
            this.referenceDepth1 = Math.max(this.referenceDepth1, 0.0D);
            // For example a top of 120 and a bottom offset of 5 give startElevation 115.
            this.startElevation = (this.elevations[0] - this.offsetDepth);
        }
        catch (Exception localException2) 
        {
            ErrorLogger.log(localException2);
            throw localException2;
        }
    }
    
    /**
     * Returns the layer s that spans from elevations[s+1] up to elevations[s]: values at or above
     * elevations[1] give 0 and values at or below the last base give the last index. With
     * elevations 100, 80, 50, 20, the value 60 fails the first two tests, and the loop stops at j
     * = 2 (60 >= 50), returning 1.
     */
    protected int findSegment(double paramDouble1)
            throws Exception 
    {
        try 
        {
            int i = this.profile.getSize();
            int k = i - 1;
            if (paramDouble1 >= this.elevations[1]) 
            {
                return 0;
            }
            if (paramDouble1 <= this.elevations[k]) 
            {
                return k;
            }
            for (int j = 1; j < i; j++) 
            {
                if (paramDouble1 >= this.elevations[j]) 
                {
                    return j - 1;
                }
                if (Dataset2.flag) 
                {
                    break;
                }
            }
            return k;
        }
        catch (Exception localException) 
        {
            ErrorLogger.log(localException);
            throw localException;
        }
    }
    
    /**
     * Returns minus the sum, over the layers from startElevation down to the last base, of 1000
     * times thickness over velocity, plus the span from that base to paramDouble at the last
     * layer's velocity.
     */
    protected float computeAbove(double paramDouble) 
        throws Exception
    {
        try 
        {
            int i = this.profile.getSize()-1;
            float f1;
            double f2;
            double d1;
            if (this.startElevation <= this.elevations[i]) 
            {
                // When the start is already at or below the last base, only the last layer's
                // velocity is used, and the result is positive when paramDouble lies above the
                // start.
                return (float)(1000.0D*(paramDouble-this.startElevation) / this.velocities[i]);
            }
            d1 = this.startElevation;
            f1 = 0.0F;
            // Above elevations[0] minus referenceDepth1, the span is charged at layerSpan instead
            // of the layer velocity, and the walk continues from that level.
            if (this.referenceDepth1 >= 1.0D) 
            {
                double d2 = this.elevations[0] - this.referenceDepth1;
                if (d1 > d2) 
                {
                  f1 = (float)(1000.0D * (d1 - d2) / this.layerSpan);
                  d1 = d2;
                }
            }
            f2 = 0.0D;
            // Each base still below the walking level adds the span down to it at the velocity of
            // the layer above it, then becomes the new level.
            for (int j = 1; j <= i; j++) 
            {
                if (d1 > this.elevations[j]) 
                {
                    f2 += 1000.0D * (d1 - this.elevations[j]) / this.velocities[(j - 1)];
                    d1 = this.elevations[j];
                }
                if (Dataset2.flag) 
                {
	                break;
	            }
            }
            // With elevations 100, 80, 50, velocities 1000, 2000, 4000, start 100, no reference
            // depth and paramDouble 30: 20 + 15 from the loop plus 1000*20/4000 = 5 gives -40.
            return -(float)(f1 + f2 + 1000.0D * (this.elevations[i] - paramDouble) / this.velocities[i]);
        }
        catch (Exception localException) 
        {
            ErrorLogger.log(localException);
            throw localException;
        }
    }
  
    /**
     * Signed layer sum from startElevation to paramDouble: positive when the target lies above the
     * start, negative when below; the part above referenceDepth1 uses layerSpan.
     */
    protected float computeIntegral(double paramDouble) 
        throws Exception
    {
        float f1 = 0.0F;
        try 
        {
            float f3 = 0.0F;
            if (this.referenceDepth1 >= 1.0D) 
            {
                double d1 = this.elevations[0] - this.referenceDepth1;
                if (this.startElevation > d1) 
                {
                    f3 = (float)(1000.0D * (this.startElevation - d1) / this.layerSpan);
                    if (Dataset2.flag) 
                    {
	                    f3 = (float)(1000.0D * (this.startElevation - d1) / this.velocities[0]);
	                }
                }
                else 
                {
                    f3 = (float)(1000.0D * (this.startElevation - d1) / this.velocities[0]);
                }
                // startElevation is moved to the reference level, so a second call on the same row
                // starts from there until loadRow resets it.
                this.startElevation = d1;
            }
            int i = findSegment(this.startElevation);
            int j = findSegment(paramDouble);
            // Both ends in one layer: a single span at that layer's velocity.
            if (i == j) 
            {
                return (float)(1000.0D * (paramDouble - this.startElevation) / this.velocities[j]);
            }
            float f2;
            int k;
            // A higher index means a lower layer, so here the target lies above the start: the
            // start climbs to the top of its layer, the target is reached from the base of its
            // layer, and the full layers between are added.
            if (i > j) 
            {
                f1 = (float)(1000.0D * (this.elevations[i] - this.startElevation) / this.velocities[i]);
                f2 = (float)(1000.0D * (paramDouble - this.elevations[(j + 1)]) / this.velocities[j]);
                f3 = 0.0F;
                for (k = j + 1; k < i; k++) 
                {
                    f3 += (float)(1000.0D * (this.elevations[k] - this.elevations[(k + 1)]) / this.velocities[k]);
                    if (Dataset2.flag) 
                    {
	                    break;
	                }
                }
                return f3 + f1 + f2;
            }
            // Target below start. With elevations 100, 80, 50, 20, velocities 1000, 2000, 4000,
            // start 90 (layer 0) and target 40 (layer 2): f1 = 10, f2 = 2.5, the middle layer 15,
            // so the result is -27.5 plus any f3.
            f2 = (float)(1000.0D * (this.elevations[j] - paramDouble) / this.velocities[j]);
            f1 = (float)(1000.0D * (this.startElevation - this.elevations[(i + 1)]) / this.velocities[i]);
            float f4 = 0.0F;
            for (int m = i + 1; m < j; m++) 
            {
                f4 += (float)(1000.0D * (this.elevations[m] - this.elevations[(m + 1)]) / this.velocities[m]);
                if (Dataset2.flag) 
                {
	                break;
	            }
            }
            return -(f4 + f1 + f2 + f3);
        }
        catch (Exception localException) 
        {
            ErrorLogger.log(localException);
            throw localException;
        }
    }
    
    public void computeCorrections() 
            throws Exception
    {
        
        try 
        {
            // The replacement velocity is read once per pass and used by computeAbove above the
            // reference depth.
            AppContext4 localAppContext = AppContext4.getInstance();
            
            this.layerSpan = localAppContext.getReplacementVelocity();
            // Both working columns start at -999999 so rows that no rule writes keep a
            // recognisable value.
            this.profile.fillColumn(strings[17], -999999.0D);
            this.profile.fillColumn(strings[0], -999999.0D);
            // The label column must exist before loadColumns looks it up in the passes below.
            clearColumn(this.profile.primaryTable());
            clearColumn(this.profile.secondaryTable());

            // Each matched case leaves the block through break, so only one rule writes column
            // strings[0]; FixedElevation and any unmatched type reach the fill with
            // referenceElevation.
            reference:
            {
                if (this.referenceType == ReferenceType.FixedDepth)
                {
                    applyDepthOffset(this.profile.primaryTable());
                    applyDepthOffset(this.profile.secondaryTable());
                    if (!Dataset2.flag) 
                    {
                        break reference;
                    }
                    int i = AppContext4.counter;
                    AppContext4.counter = ++i;
                }
                if (this.referenceType == ReferenceType.Surface) 
                {
                    applyUpperLimit();
                    if (!Dataset2.flag) 
                    {
                        break reference;
                    }
                }
                if (this.referenceType == ReferenceType.LayerSurface) 
                {
                    if (!this.layerFixed) 
                    {
                        copyDepthColumn(this.profile.primaryTable());
                        copyDepthColumn(this.profile.secondaryTable());
                        if (!Dataset2.flag)
                        {
                            break reference;
                        }
                    }
                    applyLowerLimit();
                    if (!Dataset2.flag)
                    {
                        break reference;
                    }
                }
                this.profile.fillColumn(strings[0], this.referenceElevation);
            }

            // Listeners hear of the reference column only after its final values are in place.
            this.profile.getListener().columnChanged(this.profile.secondaryTable(), strings[0]);
            this.profile.getListener().columnChanged(this.profile.primaryTable(), strings[0]);
            // applyRate must follow the reference fill because loadRow takes currentDepth from
            // column strings[0].
            applyRate(this.profile.secondaryTable());
            applyRate(this.profile.primaryTable());
            // The sums are reset per pass so repeated calls do not mix results.
            this.sumValues = 0.0D;
            this.sumCount = 1.0E-40D;
            depth:
            {
                // As above, FixedElevation writes depthValue and leaves; every other mode derives
                // the value from the top elevation.
                if (this.depthMode == DepthMode.FixedElevation) 
                {
                    setReference(this.profile.primaryTable());
                    setReference(this.profile.secondaryTable());
                    if (!Dataset2.flag) 
                    {
                        break depth;
                    }
                }
                applyOffset(this.profile.primaryTable());
                applyOffset(this.profile.secondaryTable());
                // The clamp runs only when depthMax is above 3.
                if (this.depthMax > 3.0D) 
                {
                    this.profile.clampColumn(strings[17], -99999999.0D, this.depthMax, CalcMode.NotUsed);
                }
            }

            this.profile.getListener().columnChanged(this.profile.secondaryTable(), strings[17]);
            this.profile.getListener().columnChanged(this.profile.primaryTable(), strings[17]);
            // The gap term needs both columns final, so it runs after the depth block.
            accumulateAverage(this.profile.primaryTable());
            accumulateAverage(this.profile.secondaryTable());
            this.meanValue = (this.sumValues / this.sumCount);
            if (this.correctionMode == CorrectionMode.ZeroMean) 
            {
                removeMean(this.profile.primaryTable());
                removeMean(this.profile.secondaryTable());
            }
            
            // Shifts every row by the tie column's mean minus meanValue; a tie mean of 12 and
            // meanValue 5 add 7, bringing the mean to 12. Only the secondary table is checked for
            // the column.
            if (this.correctionMode == CorrectionMode.TieToAnother && this.profile.secondaryTable().hasColumn(this.tieName)) 
            {
                double d1 = this.profile.columnMean(this.tieName, -1.0E+20D, 1.0E+20D) - this.meanValue;
                addOffset(this.profile.secondaryTable(), (float)d1);
                addOffset(this.profile.primaryTable(), (float)d1);
            }
            this.profile.getListener().columnChanged(this.profile.primaryTable(), this.label);
            this.profile.getListener().columnChanged(this.profile.secondaryTable(), this.label);
            return;
        }
        catch (Exception localException) 
        {
            ErrorLogger.log(localException);
            throw localException;
        }
    }
    
    /**
     * Writes depthValue into column strings[17] of every row; loadColumns is needed to resolve
     * that column's index.
     */
    public void setReference(DataTable paramDataTable) 
        throws Exception
    {
        try 
        {
            loadColumns(paramDataTable);
            int i = 0;
            while (i < paramDataTable.getRowCount()) 
            {
                paramDataTable.setDouble(i, this.valueColumn, this.depthValue);
                if (Dataset2.flag) 
                {
	                break;
	            }
                i++;
            }
        }
        catch (Exception localException) 
        {
            ErrorLogger.log(localException);
            throw localException;
        }
    }
    
    /**
     * Writes the row's top elevation minus depthOffset into column strings[17]; a top of 120 and
     * an offset of 10 give 110.
     */
    public void applyOffset(DataTable paramDataTable) 
        throws Exception
    {
        try 
        {
            loadColumns(paramDataTable);
            int i = 0;
            while (i < paramDataTable.getRowCount()) 
            {
                loadRow(paramDataTable, i);
                // loadRow runs for its side effects on the row fields, then currentElevation is
                // replaced by the value from the first elevation column.
                this.currentElevation = (paramDataTable.getDouble(i, this.elevationIndex[0]) - this.depthOffset);
                paramDataTable.setDouble(i, this.valueColumn, this.currentElevation);
                i++;
                if (Dataset2.flag) 
                {
	                break;
	            }
            }
        }
        catch (Exception localException) 
        {
            ErrorLogger.log(localException);
            throw localException;
        }
    }
    
    /**
     * Adds to each row's label value 1000 times (elevation minus depth) over layerThickness, and
     * adds the new value to the running sums.
     */
    public void accumulateAverage(DataTable paramDataTable) 
        throws Exception
    {
        try 
        {
            loadColumns(paramDataTable);
            float i = -1000000.0F;
            float j = 1000000.0F;
            int k = 0;
            int m = paramDataTable.getColumnIndex(strings[15]);
            for (int n = 0; n < paramDataTable.getRowCount(); n++) 
            {
                loadRow(paramDataTable, n);
                // For elevation 110, depth 90 and thickness 1000: 1000 * 20 / 1000 = 20.
                double z = (1000.0D * (this.currentElevation - this.currentDepth) / this.layerThickness);
                float csrRate = paramDataTable.getFloat(n, this.labelColumn) + (float)z;
                try 
                {
                    // Only rows with a valid number in column strings[15] count toward the mean,
                    // but every row is updated.
                    if (paramDataTable.hasValidNumber(n, m)) 
                    {
                        this.sumValues += csrRate;
                        this.sumCount += 1.0D;
                    }
                }
                catch (Exception localException) 
                {
                    throw localException;
                }
                paramDataTable.setFloat(n, this.labelColumn, csrRate);
                if (Dataset2.flag) 
                {
                	break;
                }
            }
            String str = String.format(strings[16], new Object[] { Float.valueOf(j), Float.valueOf(i), Integer.valueOf(k) });
            
            System.out.println(str);
        }
        catch (Exception localException) 
        {
            ErrorLogger.log(localException);
            throw localException;
        }
    }
    
    /**
     * Adds the same amount to every row's label value.
     */
    public void addOffset(DataTable paramDataTable, float paramFloat) 
        throws Exception
    {
        try 
        {
            loadColumns(paramDataTable);
            for (int i = 0; i < paramDataTable.getRowCount(); i++) 
            {
                float f = paramDataTable.getFloat(i, this.labelColumn) + paramFloat;
                paramDataTable.setFloat(i, this.labelColumn, f);
                if (Dataset2.flag) 
                {
	                break;
	            }
            }
        }
        catch (Exception localException) 
        {
            ErrorLogger.log(localException);
            throw localException;
        }
    }
    
    /**
     * Subtracts meanValue, so the counted rows then average to about zero.
     */
    public void removeMean(DataTable paramDataTable) 
        throws Exception
    {
        try 
        {
            loadColumns(paramDataTable);
            int i = 0;
            while (i < paramDataTable.getRowCount()) 
            {
                float f = paramDataTable.getFloat(i, this.labelColumn) - (float)this.meanValue;
                paramDataTable.setFloat(i, this.labelColumn, f);
                i++;
                if (Dataset2.flag) 
                {
	                break;
	            }
            }
        }
        catch (Exception localException) 
        {
            ErrorLogger.log(localException);
            throw localException;
        }
    }
    
    /**
     * Copies the chosen layer column into column strings[0] of the AppContext4 tables, passes that
     * column to clampColumn with an upper bound of layerTop, then shifts it by -lowerLimit.
     */
    public void applyLowerLimit() 
            throws Exception
    {
        try
        {
            AppContext4 localAppContext = AppContext4.getInstance();
            copyDepthColumn(localAppContext.getPrimaryTable());
            copyDepthColumn(localAppContext.getSecondaryTable());
            // The bound is never below 1; a layerTop of 0 gives 1.
            double d1 = Math.max(this.layerTop, 1.0D);
            this.profile.clampColumn(strings[0], -9.9999999E+07D, d1, CalcMode.NotUsed);
            double d2 = this.lowerLimit;
            this.profile.shiftColumn(strings[0], -d2);
        }
        catch (Exception localException)
        {
            ErrorLogger.log(localException);
            throw localException;
        }
	}
    
    /**
     * Same as applyLowerLimit, but starts from column strings[1] and uses surfaceUpper and
     * surfaceLower.
     */
    public void applyUpperLimit() 
            throws Exception
    {
        try
        {
            AppContext4 localAppContext = AppContext4.getInstance();
            copyColumn(localAppContext.getPrimaryTable());
            copyColumn(localAppContext.getSecondaryTable());
            double d1 = Math.max(this.surfaceUpper, 1.0D);
            this.profile.clampColumn(strings[0], -9.9999999E+07D, d1, CalcMode.NotUsed);
            double d2 = this.surfaceLower;
            this.profile.shiftColumn(strings[0], -d2);
        }
        catch (Exception localException)
        {
            ErrorLogger.log(localException);
            throw localException;
        }
    }
    
    /**
     * Copies column strings[1], the one loadColumns uses as the first elevation column, into
     * column strings[0] row by row.
     */
    public void copyColumn(DataTable paramDataTable) 
        throws Exception
    {
        try 
        {
            int i = paramDataTable.getColumnIndex(strings[0]);
            int j = paramDataTable.getColumnIndex(strings[1]);
            for (int m = 0; m < paramDataTable.getRowCount(); m++) 
            {
                paramDataTable.setDouble(m, i, paramDataTable.getDouble(m, j));
                if (Dataset2.flag) 
                {
                    break;
                }
            }
        }
        catch (Exception localException) 
        {
    	    ErrorLogger.log(localException);
            throw localException;
        }
    }
    
    /**
     * Copies the column for layerIndex into column strings[0] row by row.
     */
    public void copyDepthColumn(DataTable paramDataTable) 
        throws Exception
    {
        try
        {
            int i = paramDataTable.getColumnIndex(strings[0]);
            int j = paramDataTable.getColumnIndex(Labels.layerColumn(this.layerIndex));
            for (int m = 0; m < paramDataTable.getRowCount(); m++) 
            {
                paramDataTable.setDouble(m, i, paramDataTable.getDouble(m, j));
                if (Dataset2.flag) 
                {
	                break;
	            }
            }
        }
        catch (Exception localException) 
        {
            ErrorLogger.log(localException);
            throw localException; 
        }
    }
    
    /**
     * Writes computeAbove of each row's reference depth into the label column, replacing the zeros
     * clearColumn set.
     */
    public void applyRate(DataTable paramDataTable) 
        throws Exception
    {
        try 
        {
            loadColumns(paramDataTable);
            for (int i = 0; i < paramDataTable.getRowCount(); i++) 
            {
                loadRow(paramDataTable, i);
                float csrRate = computeAbove(this.currentDepth);
                paramDataTable.setFloat(i, this.labelColumn, csrRate);
                if (Dataset2.flag) 
                {
                	break;
                }
            }
        }
        catch (Exception localException) 
        {
            ErrorLogger.log(localException);
            throw localException;
        }
    }
    
    /**
     * Writes the layer-0 column minus referenceDepth into column strings[0]; 150 with
     * referenceDepth 20 gives 130.
     */
    public void applyDepthOffset(DataTable paramDataTable) 
        throws Exception
    {
        try 
        {
            loadColumns(paramDataTable);
            int i = paramDataTable.getColumnIndex(strings[0]);
            int j = paramDataTable.getColumnIndex(Labels.layerColumn(0));
            for (int m = 0; m < paramDataTable.getRowCount(); m++) 
            {
                paramDataTable.setDouble(m, i, paramDataTable.getDouble(m, j) - this.referenceDepth);
                if (Dataset2.flag) 
                {
	                break;
	            }
            }
        }
        catch (Exception localException) 
        {
            ErrorLogger.log(localException);
            throw localException;
        }
    }
    
    /**
     * Adds the label column as float and sets every row to 0 so that later passes add to a known
     * start.
     */
    protected void clearColumn(DataTable paramDataTable) 
            throws Exception
    {
        try 
        {
            int i = paramDataTable.addColumn(this.label, ColumnType.Float);
            for (int j = 0; j < paramDataTable.getRowCount(); j++) 
            {
                paramDataTable.setFloat(j, i, 0.0f);
                if (Dataset2.flag) 
                {
	                break;
	            }
            }
        }
        catch (Exception localException) 
        {
            ErrorLogger.log(localException);
            throw localException;
        }
    } 
    /**
     * Filled once by the static block; entries serve as column names, separators and format
     * patterns.
     */
    private static final String[] strings = new String[26];
    
    static
    {
        // XOR-decodes the string table entry by entry
        String[] modStrings = strings;
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", ""
        };
        for (int i = 0; i < modStrings.length; i++)
        {
            char[] modArray = encoded[i].toCharArray();
            
            int modArray_i = 0;
            int modArray_len = modArray.length;
            char modArray_current;

            if (modArray_len > 0) do {
                modArray_current = modArray[modArray_i];
                // The key character is chosen by position modulo 5, so the same five-character key
                // repeats along the string.
                switch (modArray_i % 5) {
                    case 0:
                        modArray[modArray_i] = (char)(modArray_current ^ '=');
                        break;
                    case 1:
                        modArray[modArray_i] = (char)(modArray_current ^ 'W');
                        break;
                    case 2:
                        modArray[modArray_i] = (char)(modArray_current ^ 0x0F);
                        break;
                    case 3:
                        modArray[modArray_i] = (char)(modArray_current ^ '*');
                        break;
                    default:
                        modArray[modArray_i] = (char)(modArray_current ^ 'K');
                        break;
                }
                ++modArray_i;
            } while (modArray_len > modArray_i);

            // Interned so that equal names share one String instance.
            modStrings[i] = new String(modArray).intern();
        }
    }


}
