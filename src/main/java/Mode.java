/*
 * The enum values carry no data. The static fields are shared by every user of Mode:
 * processingState is null until set, and ModuleMenu sets it to Processing while a module runs and
 * restores it afterwards. The maps start empty.
 */
import java.util.HashMap;

// What a dialog works on: the geometry tables of the project or an imported table.
// The static members hold the processing state and the shared attributes and parameters.
public enum Mode {
    Geometry,
    Import;

    public static ProcessingState processingState;
    public static HashMap<String, String> attributes = new HashMap<String, String>();
    public static HashMap<String, Object> parameters = new HashMap<String, Object>();
}
