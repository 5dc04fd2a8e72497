/**
 * Base record holding a parent table, label, dirty flag, size, timestamps, an order array and an
 * enabled flag behind getters. Construction marks it clean, empty and enabled, and flips the
 * static debugToggle when ErrorLog.counter is non-zero. setLabel and prepare do nothing, and
 * accepts returns true.
 */
public class RecordBase {

	protected DataTable parent;
	protected String label;
	
	// MEMBER FIELDS
	protected boolean dirty;
	protected int size;
	
	protected long[] timestamps;
	
	public int[] order;
	protected boolean enabled;

	// STATIC VARIABLES
	public static boolean debugToggle = false;
	
	public DataTable getParent() { return parent; }
	
	public String getLabel() {
		return label;
	}

	public boolean isDirty() {
		return dirty;
	}

	public int getSize() {
		return size;
	}
	

	public long[] getTimestamps() {
		return timestamps;
	}
	
	public RecordBase() {
		
		boolean b = debugToggle; 
		
		
		dirty = false;
		size = 0;
		enabled = true;
		
		if (ErrorLog.counter != 0) debugToggle = !b;
	}

	public void setLabel(String label) {
	}
	
	protected void prepare() throws Exception {
	}
	

	
	public boolean accepts(int index, int year, int month) throws Exception { 
		
		
		return true;
	}
}
