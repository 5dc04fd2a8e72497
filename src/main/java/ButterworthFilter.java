/**
 * A Butterworth gain curve, 1/sqrt(1 + (f/cutoff)^(2·order)), about 0.707 at the cutoff; the
 * setters ignore unchanged values, keep cutoff above zero and order at least 1, and set active.
 */
public class ButterworthFilter extends Transform {

	public void setCutoff(float cutoff) {
		if (Math.abs(cutoff - this.cutoff) < 0.01f) 
			return;
		
		this.cutoff = cutoff;
		this.cutoff = Math.max(0.00001f, this.cutoff);
		active = true;
	}
	

	public void setOrder(int order) {
		if (order == this.order) 
			return;
		
		this.order = order;
		this.order = Math.max(1, this.order);
		active = true;
	}
	
	@Override
	public float apply(float frequency) {
		return (float) Math.sqrt(1.0 / (1.0 + (float)Math.pow(frequency / cutoff, 2.0 * order)));
	}
	
	protected float cutoff = 35;
	
	protected int order = 4;
	
}
