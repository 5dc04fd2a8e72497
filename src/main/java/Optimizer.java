public class Optimizer {
	protected DataTable primaryOp;
	protected ColumnIndex primaryCtl;
	protected DataTable secondaryOp;
	protected ColumnIndex secondaryCtl;
	DataSet candidate = new DataSet();
	protected ProblemSpec problem;
	protected int processed = 0;

	public DataTable getPrimaryOp() {
		return primaryOp;
	}

	public ColumnIndex getPrimaryCtl() {
		return primaryCtl;
	}

	public DataTable getSecondaryOp() {
		return secondaryOp;
	}

	public ColumnIndex getSecondaryCtl() {
		return secondaryCtl;
	}

	public Optimizer(ProblemSpec problem2) {
		this.problem = problem2;
	}

	public void reset() throws Exception {
		try {
			candidate = new DataSet();
			secondaryOp = AppContext4.getInstance().getSecondaryTable();
			secondaryCtl = AppContext4.getInstance().secondIndex();
			primaryOp = AppContext4.getInstance().getPrimaryTable();
			primaryCtl = AppContext4.getInstance().firstIndex();
			processed = 0;
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}

	public double progress() {
		return 100.0 * (double)this.processed / (1.0 + (double)this.problem.getTotal());
	}

	public boolean step(boolean isPrimary, boolean isVdb) throws Exception {
		try {
			if (this.processed >= this.problem.getTotal())
				return false;
			int steps = this.problem.getBatchSize();
			candidate.reset(false);
			this.problem.fill(
					this.candidate, 
					this.processed, steps
					);
			AppContext4.getInstance().process(this.candidate, isPrimary, isVdb);
			this.processed += this.candidate.getRecordCount();
			
			return true;
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}

	public DataSet getCandidate() {
		return candidate;
	}

}
