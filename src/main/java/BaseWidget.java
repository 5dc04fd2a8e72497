import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JComponent;

/**
 * Common functions of all widgets regardless how they represent themselves on screen.
 */
public abstract class BaseWidget implements Notifier {
	/**
	 * Common properties model for this widget including its value accessors.
	 */
	protected Properties model;
	
	/**
	 * Multiple uses within the framework.
	 */
	protected String name;
	/**
	 * Multiple uses within the framework.
	 */
	protected String description;
	
	/**
	 * Multiple uses within the framework.
	 */
	protected int width;
	
	/**
	 * Multiple uses within the framework.
	 */
	protected int height;
	
	/**
	 * Models that may be affected by changes within this one.
	 */
	protected ArrayList<WeakReference<ChangeListener>> listeners= new ArrayList<WeakReference<ChangeListener>>();

	/**
	 * Texts of this class, stored masked.
	 */
	private static final String[] STRINGS = {
		unmask(""), unmask(""), unmask("")
	};

	/**
	 * Removes the XOR mask from a stored text.
	 * 
	 * @param masked stored text
	 * @return plain text
	 */
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; ++i) {
			int key;
			switch (i % 5) {
				case 0:
					key = 98;
					break;
				case 1:
					key = 2;
					break;
				case 2:
					key = 101;
					break;
				case 3:
					key = 9;
					break;
				default:
					key = 101;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Access to the common properties model for this widget including its value accessors.
	 * 
	 * @return access to the common properties model
	 */
	public Properties getModel() {
		return model;
	}

	/**
	 * Multiple uses within the framework.
	 * 
	 * @return multiple uses within the framework
	 */
	public String getName() {
		return name;
	}

	/**
	 * Multiple uses within the framework.
	 * 
	 * @return multiple uses within the framework
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Multiple uses within the framework.
	 * 
	 * @return multiple uses within the framework
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * Multiple uses within the framework.
	 * 
	 * @return multiple uses within the framework
	 */
	public int getHeight() {
		return height;
	}
	
	/**
	 * Reflection of the current field value to be formatted for additional display.
	 * 
	 * @return current field value in full viewable length
	 * @throws Exception if the content cannot be retrieved
	 */
	public String getValue() throws Exception {
		throw new Exception(STRINGS[0]);
	}
	
	/**
	 * Numeric calculation for aggregate fields only.
	 * 
	 * @param sum of all applicable unit-field values
	 * @param count of values that contributed to the sum
	 * @param avg average value = sum/count
	 * @return calculated value
	 * @throws Exception if the value cannot be calculated for this type
	 */
	public double calculateDouble(double sum, double count, double avg) throws Exception {
		throw new Exception(STRINGS[0]);
	}

	/**
	 * Integer calculation for aggregate fields only.
	 * 
	 * @param sum of all applicable unit-field values
	 * @param count of values that contributed to the sum
	 * @param avg average value = sum/count
	 * @return calculated value
	 * @throws Exception if the value cannot be calculated for this type
	 */
	public int calculateInt(int sum, int count, int avg) throws Exception {
		throw new Exception(STRINGS[0]);
	}

	/**
	 * <p>Numeric limits for range fields only.
	 * 
	 * <p>The returned list contains at least two items:
	 * <ol><li>The lower limit</li>
	 * <li>The upper limit</li></ol>
	 * 
	 * <p>More items are allowed for a step-wise range.
	 * 
	 * @return limits defining value range between lower and upper limit, all other entries are reference steps
	 * @throws Exception if our field is not a range type
	 */
	public java.util.ArrayList<String> getList() throws Exception {
		throw new Exception(STRINGS[0]);
	}
	
	/**
	 * Expand aggregate inner references from this text.
	 * 
	 * @param text to expand
	 * @return expanded text
	 * @throws Exception if not an aggregate
	 */
	public String evaluateString(String text) throws Exception {
		throw new Exception(STRINGS[0]);
	}
	
	/**
	 * Calculated value for an aggregate field replaced a local inner reference with given values.
	 * 
	 * @param expression textual content to parse
	 * @param sum of all applicable unit-field values
	 * @param count of values that contributed to the sum
	 * @param avg average value = sum/count
	 * @return calculated value
	 * @throws Exception if the value cannot be calculated for this type
	 */
	public double calculateDoubleWith(String expression, double sum, double count, double avg) throws Exception {
		throw new Exception(STRINGS[0]);
	}

	/**
	 * Calculated value for an aggregate field replaced a local inner reference with given values.
	 * 
	 * @param expression textual content to parse
	 * @param sum of all applicable unit-field values
	 * @param count of values that contributed to the sum
	 * @param avg average value = sum/count
	 * @return calculated value
	 * @throws Exception if the value cannot be calculated for this type
	 */	public int calculateIntWith(String expression, int sum, int count, int avg) throws Exception {
		throw new Exception(STRINGS[0]);
	}	/**
	 * Create the corresponding UI (user interface) component.
	 * 
	 * @return new UI (user interface) component for this
	 */
	public abstract JComponent createComponent();
	
	/**
	 * Update the content of this control.
	 */
	public abstract void layout();
	
	/**
	 * Common code for all descendants.
	 * 
	 * @param model with values
	 * @param name of this field
	 * @param hint tool tip
	 * @param width preferred
	 * @param height preferred
	 */
	public BaseWidget(Properties model, String name, String hint, int width, int height) {
		try {
			this.width = Math.max(width, 0);
			this.height = Math.max(height, 0);
			
			this.name = name;
			if (this.name.isEmpty())
				this.name = STRINGS[2];

			try {
				this.description = hint;
				if (this.description.isEmpty()) 
					this.description = STRINGS[1];
			} catch (Exception e) {
				throw e;
			}

			try {
				this.model = model;
				if (this.model == null)
					this.model = new Properties();
			} catch (Exception e) {
				throw e;
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * Our model changed, react to it.
	 * 
	 * @param sender that changed
	 */
	@Override
	public void notifyChange(Object sender) {
		try {
			layout();
			fireListeners(null);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	/**
	 * Remove all listeners.
	 */
	public void clearListeners() {
		try {
			listeners.clear();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * Register another model as depending on the state of our model.
	 * 
	 * @param listener to the content of our model
	 */
	public void addListener(ChangeListener listener) {
		try {
			if (listener != null)
				listeners.add(new WeakReference<ChangeListener>(listener));
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	/**
	 * Notify all remaining valid models depending on our model.
	 * 
	 * @param context to reference, its meaning depends on its class
	 */
	public void fireListeners(Object context) {
		try {
			for (int i = listeners.size() - 1; i >= 0; --i) {
				ChangeListener l = listeners.get(i).get();
				
				try {
					if (l != null)
						l.changed(this, context);
					else
						listeners.remove(i);
				} catch (Exception e) {
					throw e;
				}
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
}
