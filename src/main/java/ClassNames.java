// Resolves the plug-in named on the command line to the name of its class. No table of
// plug-ins is part of this program: the name given is the class name.
public class ClassNames {
    public static String resolve(String name) {
        return name;
    }
}
