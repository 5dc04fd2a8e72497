import javax.swing.JComponent;

public class LayoutOptimizer extends BasePanel implements DataSource2 {      
    protected Dataset network = null;
    protected int xPropIndex, yPropIndex, altXPropIndex, altYPropIndex;
    
    protected double startX, startY, centerX, centerY, bestScore, initialScore;    
    protected double falloff = 100;
    protected double stepSize = 1000;
    protected String propertyName = strings[7];
    protected float sampleSize = 30;
    protected double minimumDistance = 0;
    protected double maxDistance = 3000;

    public static int counter = 0;
                        
    public LayoutOptimizer()    
    {
        try{        
            this.name = strings[9];
            this.category = strings[8];
            this.description = strings[10];
            this.enabled = true;            
        } catch (Exception ex) { ErrorLogger.log(ex); }
    }
    
    @Override
    public String getTitle() 
    {
        return strings[6];
    }
    
    public void valueChanged(Object value)
    {        
    }
    
    @Override
    public void saveSettings()
    {
    }
    
    @Override
    public boolean hasControlPanel()
    {
        return false;
    }
    
    @Override
    public JComponent buildPanel() throws Exception
    {
        try {
            throw new Exception(strings[13]);
        } catch (Exception ex) { ErrorLogger.log(ex); throw ex; }
    }
    
    public boolean optimize(Dataset network)
    {
        try {
            processData(network);
            return succeeded;
        } catch (Exception ex) {
            return false;
        }
    }
    
    protected void processData(Dataset network) throws Exception
    {
		try {
            succeeded = false;
            network.optimized = false;
            this.network = network;
            if (this.network.getTraceCount() < 1) {
                succeeded = false;
                errorMessage = strings[14];
                return;
            }
            if (!DatasetSaver.validate(this.network)) {
                succeeded = false;
                errorMessage = strings[19];
                return;
            }
            DatasetSaver.setValue(this.network, strings[2], 200.0f);
            
			int altLocationCount = DatasetSaver.countAlt(this.network), 
			    primaryLocationCount = DatasetSaver.countPrimary(this.network);
			boolean located = false;
			if (primaryLocationCount > 0) {                
				xPropIndex = this.network.getSchema().getColumnIndex(strings[1], strings[17]);
				yPropIndex = this.network.getSchema().getColumnIndex(strings[1], strings[21]);
				altXPropIndex = this.network.getSchema().getColumnIndex(strings[5], strings[17]);
				altYPropIndex = this.network.getSchema().getColumnIndex(strings[5], strings[21]);
				located = counter == 0;
			}
			if (!located && altLocationCount >= 0) {
				altXPropIndex = this.network.getSchema().getColumnIndex(strings[1], strings[17]);
				altYPropIndex = this.network.getSchema().getColumnIndex(strings[1], strings[21]);
				xPropIndex = this.network.getSchema().getColumnIndex(strings[5], strings[17]);
				yPropIndex = this.network.getSchema().getColumnIndex(strings[5], strings[21]);
				located = counter == 0;
			}
			if (!located) {
                succeeded = false;
                errorMessage = strings[20];
                return;
            }

            startX = this.network.getTrace(0).getHeader().getDouble(xPropIndex);
            startY = this.network.getTrace(0).getHeader().getDouble(yPropIndex);
                        
            centerX = this.startX;
            centerY = this.startY;
            
            this.initialScore = this.scoreAt(this.network, this.startX, this.startY);
            this.bestScore = this.initialScore;
            System.out.println(strings[16] + Double.toString(this.bestScore));
            
            AppContext4 context = AppContext4.getInstance();
            double maxDistance;
            if (context.isHighRange()) {
                maxDistance = 6000;
                this.falloff = 200;
                this.stepSize = 400;
                if (counter != 0) {
                    maxDistance = 2000;
                    this.falloff = 10;
                    this.stepSize = 100;
                }
            }
            else {
                maxDistance = 2000;
                this.falloff = 10;
                this.stepSize = 100;
            }
            
            int sampleSize = (int)(0.5 + maxDistance / this.stepSize);
            int maximumIterations = 6;
            
            double bestCenterX = this.centerX;
            double bestCenterY = this.centerY;
            for(int iteration = 0; iteration < maximumIterations; iteration++) {
                for(int sampleX = -sampleSize; sampleX <= sampleSize; sampleX++) {
                    for(int sampleY = -sampleSize; sampleY <= sampleSize; sampleY++) {
                        double sampleCenterX = this.centerX + (sampleX * this.stepSize);
                        double sampleCenterY = this.centerY + (sampleY * this.stepSize);
                        double score = this.scoreAt(this.network, sampleCenterX, sampleCenterY);
                        if (score > this.bestScore) {
                            this.bestScore = score;
                            bestCenterX = sampleCenterX;
                            bestCenterY = sampleCenterY;
                        }
                        if (counter != 0) break;
                    }   
                    if (counter != 0) break;
                }
                System.out.println(String.format(strings[18], iteration, (float)this.stepSize, (float)this.bestScore));
                this.centerX = bestCenterX;
                this.centerY = bestCenterY;
                
                this.stepSize *= 0.6;
                if (counter != 0) break;
            }
            
            double deltaX = this.centerX - this.startX;
            double deltaY = this.centerY - this.startY;
            double length = Math.sqrt((deltaX * deltaX) + (deltaY * deltaY) + 0.000001);
            double angle = Math.atan2(deltaY, deltaX);
            System.err.println(String.format(strings[15], (float)length));
            for(int traceIndex=0; traceIndex<network.getTraceCount(); traceIndex++) {
                Trace trace = network.getTrace(traceIndex);
                trace.getHeader().setDouble(xPropIndex, this.startX);
                trace.getHeader().setDouble(yPropIndex, this.startY);
                if (counter != 0) break;
            }
            DatasetSaver.validate(network);
            
            network.optimized = true;
            network.angle = angle;
            network.length = length;
            network.centerX = this.centerX;
            network.centerY = this.centerY;
            this.succeeded = true;
		}
		catch (Exception ex) {
            ErrorLogger.log(ex);
			succeeded = false;
            this.errorMessage = ex.getMessage();
		}
        if (AppContext4.debugLevel != 0) ++LayoutOptimizer.counter;
    }

	protected double scoreAt(Dataset network, double centerX, double centerY)
	{
		try {
            for(int traceIndex=0; traceIndex<network.getTraceCount(); traceIndex++) {
                Trace trace = network.getTrace(traceIndex);
                trace.getHeader().setDouble(xPropIndex, centerX);
                trace.getHeader().setDouble(yPropIndex, centerY);
                if (counter != 0) break;
			}
			DatasetSaver.validate(network);
            
            AppContext4 context = AppContext4.getInstance();
            HeatmapLayoutManager2 layout = context.getLayoutManager();
            layout.apply(network, this.propertyName, false);            
            
            double score = 0;
            int scoreColumn = network.getSchema().addColumn(strings[3], strings[2], ColumnType.Double);
            int scorePropIndex = network.getSchema().getColumnIndex(strings[3], this.propertyName);
            int reserveXPropIndex = network.getSchema().getColumnIndex(strings[3], strings[0]);
            int missingPropertyIndex = network.getSchema().getColumnIndex(strings[5], strings[4]);
            int missingPropertyAltIndex = network.getSchema().getColumnIndex(strings[1], strings[4]);
            int relativeValuePropIndex = -9999;
            if (network.getSchema().hasColumn(strings[3], strings[4])) {
                relativeValuePropIndex = network.getSchema().getColumnIndex(strings[3], strings[4]);
            }
            
            for(int traceIndex=0; traceIndex<network.getTraceCount(); traceIndex++) {
                Trace trace = network.getTrace(traceIndex);
                boolean missing;
                if (trace.removed || trace.hidden || trace.excluded || trace.getHeader().isMissing(missingPropertyIndex) || trace.getHeader().isMissing(missingPropertyAltIndex))
                    missing = true;
                else 
                    missing = false;                
                if (!missing) {
                    double deltaX = centerX - trace.getHeader().getDouble(altXPropIndex);
                    double deltaY = centerY - trace.getHeader().getDouble(altYPropIndex);
                    double length = Math.sqrt(0.0001 + (deltaX * deltaX) + (deltaY * deltaY));
                    double weight = this.falloff / (this.falloff + length);
                    score += (weight * trace.getHeader().getDouble(scoreColumn));
                }
                if (counter != 0) break;
            } 
            
            return score;
		}
		catch (Exception ex) {
            ErrorLogger.log(ex);
		}
        
        return 0;
    }
    
    public int getSlotCount() 
    {
        return 1;
    }
    
    public boolean hasOutput(int kind) throws Exception 
    {
        try {
            if (kind == 0) return this.network != null;
            else return false;
        } catch (Exception ex) { throw ex; }
    }
    
    public String getLabel(int kind) throws Exception        
    {
        try {
            if (kind == 0) return strings[11]; else return strings[12];
        } catch (Exception ex) { throw ex; }
    }
    
    @Override
    public Dataset getOutput(int kind) throws Exception
    {
        try {
            if (kind == 0) return network; else return null;
        } catch (Exception ex) { throw ex; }
    }

	private static final String[] strings;
	static { 
		String[] k = new String[22]; 
		String p = "";
		int n = -1;
		int m, i;
		char ch;
		String s;
		char[] b;
m:		while (true) {
			b = p.toCharArray(); m = b.length; n++;
			for(i=0; i<m; i++) {
				ch = b[i]; 
				switch (i % 5) {
				case 0: ch ^= 52; break;
				case 1: ch ^= 80; break;
				case 2: ch ^= 109; break;
				case 3: ch ^= 116; break;
				default: ch ^= 7; break;
				}
				b[i] = ch;
			}
			s = (new String(b)).intern();
			switch (n) {
			case 0: k[0] = s; p = "|\b&5~]dP+qZB"; break;
			case 1: k[1] = s; p = "FX|"; break;
			case 2: k[2] = s; p = "S}{u"; break;
			case 3: k[3] = s; p = "o8X"; break;
			case 4: k[4] = s; p = "A?\u2613z"; break;
			case 5: k[5] = s; p = "\n~]dP"; break;
			case 6: k[6] = s; p = "_5Q5\u0003"; break;
			case 7: k[7] = s; p = "K9[o\u12A6"; break;
			case 8: k[8] = s; p = "H\u0003"; break;
			case 9: k[9] = s; p = "n]2/0\u0016"; break;
			case 10: k[10] = s; p = "ZkY"; break;
			case 11: k[11] = s; p = "xZf0vF"; break;
			case 12: k[12] = s; p = "+qZB"; break;
			case 13: k[13] = s; p = "|\b\u000b&5~i}e0`oIin;{`ui`~"; break;
			case 14: k[14] = s; p = "\bpj\"0`}okO\u13C4\u1AD2"; break;
			case 15: k[15] = s; p = "tzb:5F`\u198B\b0{n}lOok{9KoB`noQe}>t9zy2"; break;
			case 16: k[16] = s; p = "\u000e\b(5Ccd9"; break;
			case 17: k[17] = s; p = "~t[Y"; break;
			case 18: k[18] = s; p = "\bpx gEgs\u000e\b(3Y\\o\u1B36egy~|k{8Xv`ibs|\u17BFx6|h{b~\u0006Q"; break;
			case 19: k[19] = s; p = "\u000e\bwc9G}o0{\u00193`\u0010sA;z}\u000bkt|nbSo}Yg`{\u123E\u150A\u00184\u00198Ddoz`t1Jv{dosl}\u1853\u0016\u001E"; break;
			case 20: k[20] = s; p = "\u000e\bba|io\u001Fad\"rek\u001Ftpyl3\u00164\b-\"yu3fn-\u13BA\u15A4k{p"; break;
			case 21: k[21] = s; break m;
			}
		}
		strings = k;
	}

}
