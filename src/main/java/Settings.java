/**
 * Extension of a field with its settings stored as a record in a section.
 */
public class Settings {
	public static boolean flowFlag;

	/**
	 * Content of any displayed text line.
	 */
	public String label;
	
	/**
	 * Hint beyond the name displayed for this field.
	 */
	public String hint;
	
	/**
	 * Default content of [0].
	 */
	public String defaultValue;
	
	/**
	 * Type of value content for enforcement of a new entry
	 */
	public ColumnType type;
	
	/**
	 * 1) Unit to be applied whenever [0] is non-empty and less than [1];
	 * 2) The name of the input variable if this is a formula field
	 */
	public String unit;
	
	/**
	 * Minimum value in units of [0] if [0] is numeric;
	 * minimum length if [0] is text.
	 */
	public int minValue;
	
	/**
	 * Maximum value in units of [0] if [0] is numeric;
	 * maximum length if [0] is text.
	 */
	public int maxValue;
	
	/**
	 * Decimal digits for numeric values.
	 */
	public int precision;
	
	/**
	 * Sort order when the owning section is in user-defined sort-order.
	 */
	public int order;
	
	/**
	 * Minimum text-box width in characters if a mask is specified.
	 */
	public int minWidth;
	
	/**
	 * Preferred location inside the owning section.
	 */
	public int index;
	
	/**
	 * True if the field is visible to the user in its owning section.
	 */
	public boolean visible;
	
	/**
	 * Our owning section: access to persistence and containing profile.
	 */
	final Section owner;
	
	/**
	 * Initial content of the default value.
	 */
	private static final String DEFAULT_VALUE = unmask("");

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
					key = 74;
					break;
				case 1:
					key = 85;
					break;
				case 2:
					key = 17;
					break;
				case 3:
					key = 78;
					break;
				default:
					key = 88;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Create the field settings for the owning section.
	 * 
	 * @param section owning these settings
	 */
	public Settings(Section section) {
		owner = section;
		visible = false;
		defaultValue = DEFAULT_VALUE;
		unit = "";
		type = ColumnType.Int;
	}

}
