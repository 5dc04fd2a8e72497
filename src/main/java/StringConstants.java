/**
 * Exposes seventeen public string constants. Each is built once during class initialization by its
 * own private static method, which XORs every character of a literal with one of five keys chosen
 * by the character's position modulo 5 and then interns the result. All seventeen methods share
 * the keys 34, 6, 107, 126 and 16 and differ only in their literal, so a change to the scheme has
 * to be made in each one. Static fields initialize in textual order, so stringP is computed first
 * and stringC last. The public constructor builds an instance that holds no state.
 */
public class StringConstants {

    /**
     * There are no instance fields, so an instance carries nothing; the constants are read
     * statically.
     */
    public StringConstants() {}

    /**
     * Assigned once at class initialization and final afterwards. Reading any one constant first
     * initializes the class, which computes all seventeen.
     */
    public static final String stringP = decodeStringP();
    /**
     * Private and called only by the stringP initializer; its result depends only on its literal
     * and the five keys.
     */
    private static String decodeStringP() {
        String encodedString = "";
        // toCharArray returns a new array, so the XOR below changes that copy and leaves the
        // literal as it was.
        char[] chars = encodedString.toCharArray();
        for(int j = 0; j < chars.length; j++) {
            char c = chars[j];
            // The key repeats every five characters: index 0 uses 34, index 4 uses 16, index 5
            // goes back to 34, and index 7 gives 7 % 5 = 2, so 107.
            int mod = j % 5;
            switch(mod) {
                case 0:
                    mod = 34;
                    break;
                case 1:
                    mod = 6;
                    break;
                case 2:
                    mod = 107;
                    break;
                case 3:
                    mod = 126;
                    break;
                default:
                    mod = 16;
                    break;
            }
            // XOR with one key undoes itself: code 65 with key 34 gives 99, and 99 with 34 gives
            // 65 again. The cast keeps the 16-bit char.
            chars[j] = (char)(c ^ mod);
        }
        // The string is built from the changed array.
        encodedString = new String(chars);
        // intern returns the pool's single instance for this content, so the constant is the same
        // object as any equal string literal in the program.
        encodedString = encodedString.intern();
        return encodedString;
    }

    /**
     * Second in textual order, computed right after stringP.
     */
    public static final String stringF = decodeStringF();
    /**
     * Repeats decodeStringP step for step; editing keys in only this method would change only
     * stringF.
     */
    private static String decodeStringF() {
        String encodedString = "";
        char[] chars = encodedString.toCharArray();
        // The loop runs chars.length times, so each character is changed exactly once.
        for(int j = 0; j < chars.length; j++) {
            char c = chars[j];
            int mod = j % 5;
            switch(mod) {
                case 0:
                    mod = 34;
                    break;
                case 1:
                    mod = 6;
                    break;
                case 2:
                    mod = 107;
                    break;
                case 3:
                    mod = 126;
                    break;
                default:
                    mod = 16;
                    break;
            }
            chars[j] = (char)(c ^ mod);
        }
        encodedString = new String(chars);
        encodedString = encodedString.intern();
        return encodedString;
    }

    /**
     * Third constant, built after stringF.
     */
    public static final String stringO = decodeStringO();
    private static String decodeStringO() {
        String encodedString = "";
        char[] chars = encodedString.toCharArray();
        for(int j = 0; j < chars.length; j++) {
            char c = chars[j];
            // For an eleven-character literal the keys run 34, 6, 107, 126, 16, 34, 6, 107, 126,
            // 16, 34.
            int mod = j % 5;
            switch(mod) {
                case 0:
                    mod = 34;
                    break;
                case 1:
                    mod = 6;
                    break;
                case 2:
                    mod = 107;
                    break;
                case 3:
                    mod = 126;
                    break;
                default:
                    mod = 16;
                    break;
            }
            chars[j] = (char)(c ^ mod);
        }
        encodedString = new String(chars);
        encodedString = encodedString.intern();
        return encodedString;
    }

    /**
     * Fourth constant in initialization order.
     */
    public static final String stringI = decodeStringI();
    /**
     * Same five keys as decodeStringP; only the literal sets the result.
     */
    private static String decodeStringI() {
        String encodedString = "";
        char[] chars = encodedString.toCharArray();
        for(int j = 0; j < chars.length; j++) {
            char c = chars[j];
            int mod = j % 5;
            switch(mod) {
                case 0:
                    mod = 34;
                    break;
                case 1:
                    mod = 6;
                    break;
                case 2:
                    mod = 107;
                    break;
                case 3:
                    mod = 126;
                    break;
                default:
                    mod = 16;
                    break;
            }
            // Every key is below 128, so only the low seven bits of each code change and the
            // higher bits pass through.
            chars[j] = (char)(c ^ mod);
        }
        encodedString = new String(chars);
        encodedString = encodedString.intern();
        return encodedString;
    }

    /**
     * Fifth constant; like the others it is final and public.
     */
    public static final String stringJ = decodeStringJ();
    private static String decodeStringJ() {
        String encodedString = "";
        char[] chars = encodedString.toCharArray();
        for(int j = 0; j < chars.length; j++) {
            char c = chars[j];
            // Position 12 gives 12 % 5 = 2, so key 107.
            int mod = j % 5;
            switch(mod) {
                case 0:
                    mod = 34;
                    break;
                case 1:
                    mod = 6;
                    break;
                case 2:
                    mod = 107;
                    break;
                case 3:
                    mod = 126;
                    break;
                default:
                    mod = 16;
                    break;
            }
            chars[j] = (char)(c ^ mod);
        }
        encodedString = new String(chars);
        encodedString = encodedString.intern();
        return encodedString;
    }

    /**
     * Sixth constant, computed after stringJ.
     */
    public static final String stringG = decodeStringG();
    /**
     * Reads no other field, so its result does not depend on the constants before it.
     */
    private static String decodeStringG() {
        String encodedString = "";
        char[] chars = encodedString.toCharArray();
        for(int j = 0; j < chars.length; j++) {
            char c = chars[j];
            int mod = j % 5;
            switch(mod) {
                case 0:
                    mod = 34;
                    break;
                case 1:
                    mod = 6;
                    break;
                case 2:
                    mod = 107;
                    break;
                case 3:
                    mod = 126;
                    break;
                default:
                    mod = 16;
                    break;
            }
            chars[j] = (char)(c ^ mod);
        }
        encodedString = new String(chars);
        encodedString = encodedString.intern();
        return encodedString;
    }

    /**
     * Seventh constant in textual order.
     */
    public static final String stringH = decodeStringH();
    private static String decodeStringH() {
        String encodedString = "";
        char[] chars = encodedString.toCharArray();
        for(int j = 0; j < chars.length; j++) {
            char c = chars[j];
            int mod = j % 5;
            switch(mod) {
                case 0:
                    mod = 34;
                    break;
                case 1:
                    mod = 6;
                    break;
                case 2:
                    mod = 107;
                    break;
                case 3:
                    mod = 126;
                    break;
                default:
                    mod = 16;
                    break;
            }
            chars[j] = (char)(c ^ mod);
        }
        // The array is turned into a new String before interning.
        encodedString = new String(chars);
        encodedString = encodedString.intern();
        return encodedString;
    }

    /**
     * Eighth constant, built after stringH.
     */
    public static final String stringN = decodeStringN();
    private static String decodeStringN() {
        String encodedString = "";
        char[] chars = encodedString.toCharArray();
        for(int j = 0; j < chars.length; j++) {
            char c = chars[j];
            // Position 9 gives 9 % 5 = 4, which falls to the default branch and uses key 16.
            int mod = j % 5;
            switch(mod) {
                case 0:
                    mod = 34;
                    break;
                case 1:
                    mod = 6;
                    break;
                case 2:
                    mod = 107;
                    break;
                case 3:
                    mod = 126;
                    break;
                default:
                    mod = 16;
                    break;
            }
            chars[j] = (char)(c ^ mod);
        }
        encodedString = new String(chars);
        encodedString = encodedString.intern();
        return encodedString;
    }

    /**
     * Ninth constant.
     */
    public static final String stringQ = decodeStringQ();
    /**
     * Same steps as decodeStringP; private, and called only from its field initializer.
     */
    private static String decodeStringQ() {
        String encodedString = "";
        char[] chars = encodedString.toCharArray();
        for(int j = 0; j < chars.length; j++) {
            char c = chars[j];
            int mod = j % 5;
            switch(mod) {
                case 0:
                    mod = 34;
                    break;
                case 1:
                    mod = 6;
                    break;
                case 2:
                    mod = 107;
                    break;
                case 3:
                    mod = 126;
                    break;
                default:
                    mod = 16;
                    break;
            }
            chars[j] = (char)(c ^ mod);
        }
        encodedString = new String(chars);
        encodedString = encodedString.intern();
        return encodedString;
    }

    /**
     * Tenth constant, built after stringQ.
     */
    public static final String stringB = decodeStringB();
    private static String decodeStringB() {
        String encodedString = "";
        char[] chars = encodedString.toCharArray();
        for(int j = 0; j < chars.length; j++) {
            char c = chars[j];
            int mod = j % 5;
            switch(mod) {
                case 0:
                    mod = 34;
                    break;
                case 1:
                    mod = 6;
                    break;
                case 2:
                    mod = 107;
                    break;
                case 3:
                    mod = 126;
                    break;
                default:
                    mod = 16;
                    break;
            }
            chars[j] = (char)(c ^ mod);
        }
        encodedString = new String(chars);
        // Interning makes equal content share one pooled instance.
        encodedString = encodedString.intern();
        return encodedString;
    }

    /**
     * Eleventh constant in initialization order.
     */
    public static final String stringD = decodeStringD();
    private static String decodeStringD() {
        String encodedString = "";
        char[] chars = encodedString.toCharArray();
        for(int j = 0; j < chars.length; j++) {
            char c = chars[j];
            // Position 3 gives key 126, and position 8 does too.
            int mod = j % 5;
            switch(mod) {
                case 0:
                    mod = 34;
                    break;
                case 1:
                    mod = 6;
                    break;
                case 2:
                    mod = 107;
                    break;
                case 3:
                    mod = 126;
                    break;
                default:
                    mod = 16;
                    break;
            }
            chars[j] = (char)(c ^ mod);
        }
        encodedString = new String(chars);
        encodedString = encodedString.intern();
        return encodedString;
    }

    /**
     * Twelfth constant, computed after stringD.
     */
    public static final String stringE = decodeStringE();
    /**
     * Uses the same key table as every other method here.
     */
    private static String decodeStringE() {
        String encodedString = "";
        char[] chars = encodedString.toCharArray();
        for(int j = 0; j < chars.length; j++) {
            char c = chars[j];
            int mod = j % 5;
            switch(mod) {
                case 0:
                    mod = 34;
                    break;
                case 1:
                    mod = 6;
                    break;
                case 2:
                    mod = 107;
                    break;
                case 3:
                    mod = 126;
                    break;
                default:
                    mod = 16;
                    break;
            }
            chars[j] = (char)(c ^ mod);
        }
        encodedString = new String(chars);
        encodedString = encodedString.intern();
        return encodedString;
    }

    /**
     * Thirteenth constant.
     */
    public static final String stringA = decodeStringA();
    private static String decodeStringA() {
        String encodedString = "";
        char[] chars = encodedString.toCharArray();
        for(int j = 0; j < chars.length; j++) {
            char c = chars[j];
            int mod = j % 5;
            switch(mod) {
                case 0:
                    mod = 34;
                    break;
                case 1:
                    mod = 6;
                    break;
                case 2:
                    mod = 107;
                    break;
                case 3:
                    mod = 126;
                    break;
                default:
                    mod = 16;
                    break;
            }
            // Running this same loop over the result with the same keys gives back the input
            // literal.
            chars[j] = (char)(c ^ mod);
        }
        encodedString = new String(chars);
        encodedString = encodedString.intern();
        return encodedString;
    }

    /**
     * Fourteenth constant, built after stringA.
     */
    public static final String stringL = decodeStringL();
    private static String decodeStringL() {
        String encodedString = "";
        char[] chars = encodedString.toCharArray();
        for(int j = 0; j < chars.length; j++) {
            char c = chars[j];
            int mod = j % 5;
            switch(mod) {
                case 0:
                    mod = 34;
                    break;
                case 1:
                    mod = 6;
                    break;
                case 2:
                    mod = 107;
                    break;
                case 3:
                    mod = 126;
                    break;
                default:
                    mod = 16;
                    break;
            }
            chars[j] = (char)(c ^ mod);
        }
        encodedString = new String(chars);
        encodedString = encodedString.intern();
        return encodedString;
    }

    /**
     * Fifteenth constant in textual order.
     */
    public static final String stringK = decodeStringK();
    /**
     * Private helper whose only caller is the stringK initializer.
     */
    private static String decodeStringK() {
        String encodedString = "";
        char[] chars = encodedString.toCharArray();
        for(int j = 0; j < chars.length; j++) {
            char c = chars[j];
            int mod = j % 5;
            switch(mod) {
                case 0:
                    mod = 34;
                    break;
                case 1:
                    mod = 6;
                    break;
                case 2:
                    mod = 107;
                    break;
                case 3:
                    mod = 126;
                    break;
                default:
                    mod = 16;
                    break;
            }
            chars[j] = (char)(c ^ mod);
        }
        encodedString = new String(chars);
        encodedString = encodedString.intern();
        return encodedString;
    }

    /**
     * Sixteenth constant, computed after stringK.
     */
    public static final String stringM = decodeStringM();
    private static String decodeStringM() {
        String encodedString = "";
        char[] chars = encodedString.toCharArray();
        for(int j = 0; j < chars.length; j++) {
            char c = chars[j];
            // Position 6 gives 6 % 5 = 1, so key 6.
            int mod = j % 5;
            switch(mod) {
                case 0:
                    mod = 34;
                    break;
                case 1:
                    mod = 6;
                    break;
                case 2:
                    mod = 107;
                    break;
                case 3:
                    mod = 126;
                    break;
                default:
                    mod = 16;
                    break;
            }
            chars[j] = (char)(c ^ mod);
        }
        encodedString = new String(chars);
        encodedString = encodedString.intern();
        return encodedString;
    }

    /**
     * Seventeenth and last constant, so it is set only after all the others.
     */
    public static final String stringC = decodeStringC();
    private static String decodeStringC() {
        String encodedString = "";
        char[] chars = encodedString.toCharArray();
        for(int j = 0; j < chars.length; j++) {
            char c = chars[j];
            int mod = j % 5;
            switch(mod) {
                case 0:
                    mod = 34;
                    break;
                case 1:
                    mod = 6;
                    break;
                case 2:
                    mod = 107;
                    break;
                case 3:
                    mod = 126;
                    break;
                default:
                    mod = 16;
                    break;
            }
            chars[j] = (char)(c ^ mod);
        }
        encodedString = new String(chars);
        // The pooled instance is what the field receives.
        encodedString = encodedString.intern();
        return encodedString;
    }

}
