/**
 * Groups chart state for one Owner: a combo box, a list model, an input state, and two
 * MousePressListeners built with 1 and 2, with display left null until assigned.
 */
public class ChartModel {

	public Dataset display;
	public StringComboBox filterState;
	public ListModel listModel;
	public InputEventState colorModel;
	public MousePressListener primarySeries;
	public MousePressListener secondarySeries;
	final Owner owner;
	
	protected ChartModel(Owner o) {
		this.owner = o;
		filterState = new StringComboBox();
		display = null;
		listModel = new ListModel();
		colorModel =  new InputEventState();
		primarySeries = new MousePressListener(1);
		secondarySeries = new MousePressListener(2);
	}
	
}
