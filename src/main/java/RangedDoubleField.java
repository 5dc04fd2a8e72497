/*
 * A text field for a double with optional inclusive bounds. checkInput parses the text and, when
 * it is unparseable or out of range, turns it red and stores a message in name; otherwise it turns
 * it black. clamp forces the text into range and writes it back with suppressEvents set, so its
 * own setText does not trigger validation or listeners. setRange turns bounds on, and clearBounds
 * turns them off while keeping min and max.
 */
import java.awt.Color;

public class RangedDoubleField extends BoundTextField {
    
   
    /**
     * The defaults of 0 and 0 matter only once bounded is set.
     */
    protected double min = 0;
    protected double max = 0;
    protected boolean bounded = false;



    /**
     * Both values are stored as given, and bounding is switched on.
     */
    protected void setRange(double min, double max) {
        this.min = min;
        this.max = max;
        this.bounded = true;
    }

    public double getMax() {
        return this.max;
    }

    public double getMin() {
        return this.min;
    }

    public boolean isBounded() {
        return this.bounded;
    }

    /**
     * min and max are kept, but only setRange switches bounding back on.
     */
    public void clearBounds() {
        this.bounded = false;
    }
    
    public RangedDoubleField() {
        super(ColumnType.Double);
         
        try {
            this.setText("");
        }catch(Exception ex) {
            ErrorLog.log(ex);
        }
    }
    
    public double clamp(double num) {
        try {
            // While formatted is false, the text is replaced by num whatever the bounds, and num
            // is returned: with bounds 0..10 and num 15, the text becomes "15.0" and 15 is
            // returned.
            if(!this.formatted) {
                //just set the text
                this.suppressEvents = true;
                this.setText(Double.toString(num));
                this.formatted = true;
                this.setForeground(Color.black);
                this.suppressEvents = false;
                return num;
            } //end if(!this.formatted)
            else {
                // Unparseable text throws NumberFormatException; the outer handler logs it and
                // returns num.
                double d = Double.parseDouble(this.getText());
                try {
                    if(!this.bounded)
                        return d;

                    // With bounds 0..10, text "-2" becomes "0.0" and returns 0, "12.5" becomes
                    // "10.0" and returns 10, and "5" is returned unchanged.
                    if(d < this.min) {
                        this.suppressEvents = true;
                        this.setText(Double.toString(this.min));
                        this.formatted = true;
                        this.setForeground(Color.black);
                        this.suppressEvents = false;
                        return min;
                    }
                }catch(Exception ex) {
                    throw ex;
                }

                try {
                    if(d > this.max) {
                        this.suppressEvents = true;
                        this.setText(Double.toString(this.max));
                        this.formatted = true;
                        this.setForeground(Color.black);
                        this.suppressEvents = false;
                        return max;
                    }
                }catch(Exception ex) {
                    throw ex;
                }

                //if it is in range, it is still valid
                return d;
            } //end else formatted
        }catch(Exception ex) {
            ErrorLog.log(ex);
            return num;
        }
    }
    
    
    @Override
    public boolean checkInput() {
        try {
            double d = 0;
            try {
                // A parse failure takes priority: the message becomes strings[0] and the result is
                // false, whatever the bounds.
                d = Double.parseDouble(this.getText());
            }catch(Exception ex) {
                this.name = strings[0];
                this.setForeground(Color.red);
                return false;
            }

            try {
                // Without bounds, any parseable text is valid.
                if(!this.bounded) {
                    this.setForeground(Color.black);
                    return true;
                }
                // The bounds are inclusive, so text exactly equal to min or max passes.
                if(d < this.min) {
                    this.setForeground(Color.red);
                    this.name = strings[1];
                    return false;
                }
            }catch(Exception ex) {
                throw ex;
            }

            try {
                if(d > this.max) {
                    this.setForeground(Color.red);
                    // Values below min and above max share the message strings[1].
                    this.name = strings[1];
                    return false;
                }
            }catch(Exception ex) {
                throw ex;
            }
            
            //if it is in range, it is still valid
            this.setForeground(Color.black);
            return true;
        }catch(Exception ex) {
            throw ex;
        }
        
    }
    
    
    
    
    /**
     * Two entries: index 0 is the parse-failure message and index 1 is the out-of-range message.
     */
    private static final String[] strings;
    // decode the obfuscated string constants
    static {
        String encodedStrings[] = new String[2];
        encodedStrings[0] = "";
        encodedStrings[1] = "";
        for(int i = 0; i < encodedStrings.length; i++) {
            char[] chars = encodedStrings[i].toCharArray();
            for(int j = 0; j < chars.length; j++) {
                char c = chars[j];
                // Keys cycle by position modulo 5 through 98, 80, 48, 38 and 9.
                int mod = j % 5;
                switch(mod) {
                    case 0:
                        mod = 98;
                        break;
                    case 1:
                        mod = 80;
                        break;
                    case 2:
                        mod = 48;
                        break;
                    case 3:
                        mod = 38;
                        break;
                    default:
                        mod = 9;
                        break;
                }
                chars[j] = (char)(c ^ mod);
            }
            encodedStrings[i] = new String(chars);
            encodedStrings[i] = encodedStrings[i].intern();
        }
        strings = encodedStrings;
    }
}
