/**
 * Exposes an item's label, unit, description and enabled state.
 */
public interface LabeledItem {
	String getLabel2();
	
	String getUnit();
	
	String getDescription2();
	
	boolean isEnabled();
}
