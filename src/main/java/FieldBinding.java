import javax.swing.JTextField;

/**
 * Binds a labelled text field to its default text.
 */
public class FieldBinding {
	
	final SettingsMap owner;
	
	public JTextField textField;		// the text field 
	public String label;				// the label for the property
	public String defaultText;			// the default text for the field

	
	/**
	 * Instantiates a new text field info.
	 *
	 * @param owner The owner of the FieldBinding
	 * @param label the label
	 * @param textField the text field
	 * @param defaultText the default text
	 */
	public FieldBinding(SettingsMap owner,  String label, JTextField textField, String defaultText) {
		this.owner = owner;
		this.label = label;
		this.defaultText = defaultText;
		if (this.defaultText == null) this.defaultText = "";
		this.textField = textField;

	}
}
