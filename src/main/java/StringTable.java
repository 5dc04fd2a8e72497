/**
 * Holds nineteen public string constants, each built once at class initialization from a sequence
 * of character codes passed to build. build turns the characters into a String and interns it, so
 * a constant shares one instance with any equal interned string. The class has no instance state
 * and offers no methods beyond the private builder.
 */
public class StringTable {

    public static final String constant1 = build((char)41,(char)14,(char)94,(char)70,(char)20);
    public static final String constant2 = build((char)17,(char)14,(char)26,(char)22,(char)110,(char)86);
    public static final String constant3 = build((char)20,(char)24,(char)8,(char)36,(char)61);
    public static final String constant4 = build((char)45,(char)6,(char)35);
    public static final String constant5 = build((char)53,(char)15,(char)115,(char)40);
    public static final String constant6 = build((char)51,(char)109,(char)20,(char)21,(char)91);
    public static final String constant7 = build((char)31,(char)31,(char)29);
    public static final String constant8 = build((char)7,(char)10,(char)29,(char)22,(char)26);
    public static final String constant9 = build((char)19,(char)44,(char)51,(char)17,(char)79);
    public static final String constant10 = build((char)74,(char)108,(char)3,(char)113,(char)33,(char)22);
    public static final String constant11 = build((char)29,(char)38,(char)6);
    public static final String constant12 = build((char)41,(char)15,(char)101,(char)47,(char)77,(char)0,(char)71,(char)50);
    public static final String constant13 = build((char)35,(char)17,(char)22);
    public static final String constant14 = build((char)12,(char)83,(char)43,(char)87);
    public static final String constant15 = build((char)96,(char)44,(char)92,(char)3,(char)92,(char)6,(char)71);
    public static final String constant16 = build((char)45,(char)86,(char)1,(char)7,(char)96,(char)85,(char)46);
    public static final String constant17 = build((char)42,(char)88,(char)51);
    public static final String constant18 = build((char)86,(char)21,(char)101,(char)37);
    public static final String constant19 = build((char)58,(char)58,(char)88,(char)57,(char)101,(char)49,(char)18,(char)52,(char)13,(char)43);

    private static String build(char ...chars) { return new String(chars).intern(); }
    
}
