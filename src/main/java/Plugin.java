// A command line import plug-in, made by class name in ProjectManager.startImport.
public interface Plugin {
}
