/*
 * Shared manager for a project store on disk. It resolves a work directory (an optional base
 * override or the environment's work directory, plus a fixed subfolder), lazily opens a Repository
 * there, and forwards listener, handler, import, query and snapshot calls to it, logging and
 * swallowing most failures. Separate helpers resolve a data directory and build per-index file
 * paths. Command-line support pulls key/value options out of an argument array and hands them to
 * startImport, which loads a snapshot and its metadata, instantiates a plugin by name and submits
 * an ImportTask to the cache. selectProject records a found project's name and location in shared
 * fields.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Manages the project store, work directories and command line imports
 */
public class ProjectManager
{
    /**
     * Created on the first getInstance call; the constructor is package-private, so classes in the
     * same package can still build separate instances.
     */
    static ProjectManager instance;
    /**
     * name, baseDir and path are set together by selectProject when a project file is found;
     * dataDir is set by setDataDir and read by getOrCreateDataDir.
     */
    String baseDir="",name="",path="",dataDir="";
    boolean isOpen=false;
    /**
     * Holds the reason selectProject last failed; a later successful lookup does not clear it.
     */
    Exception lastError=null;
    /**
     * When non-empty, replaces the environment work directory in getWorkDir.
     */
    String baseDirOverride="";
    /**
     * Receives import tasks in startImport and is also what getRegistry returns.
     */
    Cache cache=new Cache();
    /**
     * Opened lazily by getStore and then kept, so a later setBaseDir does not move an already
     * opened store.
     */
    Repository store=null;

    /**
     * Constructor
     */

    ProjectManager()
    {
    }

    /**
     * Singleton accessor
     */
    public static ProjectManager getInstance()
    {
        if (instance == null) {
            instance = new ProjectManager();
        }
        return instance;
    }

    /**
     * Each listener and handler call goes through getStore, so the first one may create the work
     * directory and repository; failures are logged and swallowed, and the boolean queries then
     * report false.
     */
    public void addListener(Listener2 val)
    {
        try {
            this.getStore().addListener(val);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
    public void removeListener(Listener2 val)
    {
        try {
            this.getStore().removeListener(val);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
    public void registerHandler(String key,Callback2 val)
    {
        try {
            this.getStore().registerHandler(key,val);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    public boolean hasListener(Listener2 val)
    {
        try {
            return this.getStore().hasListener(val);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
        return false;
    }

    public boolean unregisterHandler(String key,Callback2 val)
    {
        try {
            return this.getStore().unregisterHandler(key,val);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
        return false;
    }

    public void removeHandler(Callback2 val)
    {
        try {
            this.getStore().removeHandler(val);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Delegate to the cache
     */
    public Registry getRegistry()
    {
        // Returns the same cache that startImport submits tasks to.
        return this.cache;
    }

    /**
     * Get repo
     */
    public Repository getStore() throws Exception
    {
        try {
            if (this.store == null) {
                // Building the path also creates the work directory if it is missing; if that
                // throws, store stays null and the next call tries again.
                this.store = new Repository(this.getWorkDir());
            }
        }
        catch (Exception ex)
        {
            throw ex;
        }
        return this.store;
    }

    /**
     * Import a list of files
     */
    public void importFiles(ArrayList<String>  inputFile)
    {
        try {
            // A null list is ignored; an empty list does nothing.
            if (inputFile==null) return;
            int i=0;
            while (i<inputFile.size()) {

                String s = inputFile.get(i);
                // importFile logs its own failures, so one bad file does not stop the rest of the
                // list.
                this.importFile(s);
                i++;
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Import a file
     */
    public void importFile(String inputFile)
    {
        try {
            Repository store=this.getStore();
            store.importFile(inputFile);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Load a project
     */
    public Snapshot loadProject(String ifn)
    {
        try {
            Repository store=this.getStore();
            // Returns null when the store cannot be opened or opening the snapshot throws.
            return store.openSnapshot(ifn);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
        return null;
    }

    public ArrayList<String> queryItems(Query aq)
    {
        ArrayList<String> ret;
        try {
            Repository store=this.getStore();
            ret=store.queryItems(aq);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            // On failure callers get an empty list instead of an exception.
            ret=new ArrayList<>();
        }
        return ret;
    }

    /**
     * Query for all
     */
    public ArrayList<String> listAll()
    {
        ArrayList<String> ret=new ArrayList<>();
        try {
            Repository store=this.getStore();
            ret=store.listAll();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            // The initial empty list is replaced by the store result; on failure a fresh empty
            // list is returned.
            ret=new ArrayList<>();
        }
        return ret;
    }

    /**
     * Start import
     */

    public void startImport(String firstOption,String secondOption) throws Exception
    {
        // firstOption is the index used to build both file paths in the work directory; runCommand
        // passes the input argument here.
        String importFileName=this.resolveIndexPath(firstOption);
        String xmlFileName=this.resolveMetaPath(firstOption);
        File importFile=new File(importFileName);
        File xmlFile=new File(xmlFileName);

        try {
            if (!importFile.exists()) {
                throw new Exception(texts[11] + firstOption);
            }
        }
        catch (Exception ex)
        {
            throw ex;
        }

        try {
            if (!xmlFile.exists()) {
                throw new Exception(texts[12] + firstOption);
            }
        }
        catch (Exception ex)
        {
            throw ex;
        }

        // Loading happens only after both existence checks pass, so a missing file fails before
        // any parsing, with a message that includes the option.
        Snapshot snap=Snapshot.load(importFileName);
        MetadataWriter xm=new MetadataWriter();
        xm.readFrom(xmlFileName);

        // secondOption is mapped to a class name and instantiated reflectively through its
        // no-argument constructor; a class that is not a Plugin is rejected before any task is
        // built.
        String cn= ClassNames.resolve(secondOption);
        Object obj= Class.forName(cn).newInstance();
        try {
            if (!(obj instanceof Plugin)) {
                throw new Exception(texts[10] + secondOption + "");
            }
        }
        catch (Exception ex)
        {
            throw ex;
        }

        Plugin pin=(Plugin)obj;
        ImportTask task=new ImportTask(pin,xm,snap,importFileName);
        // Submitted to the cache first and then started; exceptions from either call propagate to
        // the caller.
        this.cache.submit(task);
        task.start();
    }

    /**
     * Build a path in the work directory for the given index
     */

    public String resolveDataPath(String index) throws Exception
    {
        // Each resolve method appends the index and a fixed suffix to the work directory, e.g.
        // index 42 gives workDir + separator + 42 + suffix; the four methods differ only in which
        // suffix they take from texts.
        String dir=this.getWorkDir();
        return dir+File.separator+index+texts[9];
    }

    /**
     * Build a path in the work directory for the given index
     */

    public String resolveIndexPath(String index) throws Exception
    {
        // startImport loads the snapshot from this path.
        String dir=this.getWorkDir();
        return dir+File.separator+index+texts[14];
    }

    /**
     * Build a path in the work directory for the given index
     */

    public String resolveMetaPath(String index) throws Exception
    {
        // startImport reads the metadata from this path.
        String dir=this.getWorkDir();
        return dir+File.separator+index+texts[0];
    }

    /**
     * Build a path in the work directory for the given index
     */

    public String resolveThumbPath(String index) throws Exception
    {
        String dir=this.getWorkDir();
        return dir+File.separator+index+texts[7];
    }

    /**
     * Set the data directory, creating it if needed
     */

    public void setDataDir(String val) throws Exception
    {
        // The value is stored only after the directory exists or has been created; if mkdirs
        // fails, an exception is thrown and dataDir keeps its old value.
        File check=new File(val);
        try {
            if (!check.exists()) {
                try {
                    if (!check.mkdirs()) {
                        throw new Exception(texts[5] + val);
                    }
                }
                catch (Exception ex2)
                {
                    throw ex2;
                }
            }
        }
        catch (Exception ex)
        {
            throw ex;
        }
        this.dataDir=val;
    }

    /**
     * Get the data directory
     */

    public String getOrCreateDataDir() throws Exception
    {
        // An explicit data directory takes precedence and is recreated if it has been deleted
        // since setDataDir.
        if (!this.dataDir.equals("")) {
            File check = new File(this.dataDir);
            try {
                if (!check.exists()) {
                    try {
                        if (!check.mkdirs()) {
                            throw new Exception(texts[5] + this.dataDir);
                        }
                    } catch (Exception ex2) {
                        throw ex2;
                    }
                }
            } catch (Exception ex) {
                throw ex;
            }
            return this.dataDir;
        }
        // Otherwise a folder named appFolderName under the environment work directory is used;
        // this branch ignores baseDirOverride and does not store its result in dataDir, so it is
        // recomputed on every call.
        String base=Environment.getWorkDir();
        String des=base+File.separator+appFolderName;
        File check=new File(des);
        try {
            if (!check.exists()) {
                try {
                    if (!check.mkdirs()) {
                        throw new Exception(texts[5] + des);
                    }
                }
                catch (Exception ex2)
                {
                    throw ex2;
                }
            }
        }
        catch (Exception ex)
        {
            throw ex;
        }
        return des;
    }

    /**
     * Get current work directory
     */

    String getWorkDir() throws Exception
    {
        // The override replaces the environment directory rather than joining it; either way a
        // fixed subfolder is appended, e.g. override /tmp/x gives /tmp/x + separator + subfolder.
        String ret=Environment.getWorkDir();
        if (!this.baseDirOverride.equals(""))
        {
            ret=this.baseDirOverride;
        }
        ret+=File.separator+texts[13];
        File check=new File(ret);
        try {
            // Runs on every call, so merely resolving a path can create folders; a failed mkdirs
            // raises an exception that includes the path.
            if (!check.exists()) {
                try {
                    if (!check.mkdirs()) {
                        throw new Exception(texts[5] + ret);
                    }
                } catch (Exception ex2) {
                    throw ex2;
                }
            }
        }
        catch (Exception ex)
        {
            throw ex;
        }
        return ret;
    }

    /**
     * Get first option
     */

    public String getFirstOption(String[] args)
    {
        String ret="";

        if (args==null) return ret;
        int i=0;
        // Scans adjacent pairs (args[i], args[i+1]) one step at a time, so a value can also match
        // as a key and the last argument is never a key; the first match wins, e.g. [k, v, k, w]
        // gives v; a null array or no match gives an empty string.
        while (i<args.length-1)
        {
            String key=args[i];
            String val=args[i+1];
            if (key.equals(texts[15]))
            {
                ret=val;
                break;
            }
            i++;
        }
        return ret;
    }

    /**
     * Get input argument
     */

    public String getInputArg(String[] args)
    {
        String ret="";

        if (args==null) return ret;
        // Same pair scan as getFirstOption, keyed by a different option name.
        int i=0;
        while (i<args.length-1)
        {
            String key=args[i];
            String val=args[i+1];
            if (key.equals(texts[1]))
            {
                ret=val;
                break;
            }
            i++;
        }
        return ret;
    }

    /**
     * Get output argument
     */

    public String getOutputArg(String[] args)
    {
        String ret="";

        if (args==null) return ret;
        // Same pair scan again, for the output option.
        int i=0;
        while (i<args.length-1)
        {
            String key=args[i];
            String val=args[i+1];
            if (key.equals(texts[8]))
            {
                ret=val;
                break;
            }
            i++;
        }
        return ret;
    }

    /**
     * Detect if valid input args are present
     */

    public boolean hasInputAndOutput(String[] args)
    {
        boolean ret=false;

        try {

            String output = this.getOutputArg(args);
            String input = this.getInputArg(args);

            // Both options must be non-empty; the first option is not checked here.
            if (!output.equals("") && !input.equals(""))
            {
                ret = true;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Run import command
     */

    public void runCommand(String[] args)
    {
        try {
            String output = this.getOutputArg(args);
            String input = this.getInputArg(args);
            final String firstOpt=this.getFirstOption(args);

            // The logger is configured only when the option is longer than one character, so an
            // absent option skips this step.
            if (firstOpt.length()>1) ErrorLogger.getInstance().configure(firstOpt);

            // The input becomes the index for the work-directory files and the output becomes the
            // plugin name; failures, including missing files or a non-plugin class, are printed
            // rather than logged.
            this.startImport(input, output);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Set base directory
     */
    public void setBaseDir(String val)
    {
        // Affects paths resolved afterwards, but not a store already opened by getStore.
        this.baseDirOverride=val;
    }

    /**
     * Get any base dir setting
     */
    public String getBaseDir()
    {
        return this.baseDirOverride;
    }

    /**
     * Lookup a project
     */

    public void selectProject(String bse,String ifn)
    {
        try {
            // Cleared first, so a failed lookup leaves the manager marked closed while name,
            // baseDir and path keep their earlier values.
            this.isOpen = false;
            String path = bse + File.separator + ifn;
            File base=new File(bse);
            File check = new File(path);
            if (check.exists())
            {
                this.name = ifn;
                this.baseDir = bse;
                this.path = path;
                this.isOpen = true;
                return;
            }

            // fall back to a folder two levels above the given base
            File parentFolder=base.getParentFile() == null ? null : base.getParentFile().getParentFile();
            // When bse has fewer than two parent levels, the lookup fails without trying the
            // fallback.
            if (parentFolder == null)
            {
                this.lastError=new Exception(texts[3] + ifn + texts[4] + bse);
                return;
            }

            // The fallback looks in a fixed subfolder of that grandparent directory.
            String altBase=parentFolder.getPath()+File.separator+texts[2];
            path = altBase + File.separator + ifn;
            check = new File(path);
            if (check.exists())
            {
                this.name = ifn;
                // baseDir keeps the requested base even though the file was found in the fallback
                // location; path holds the actual location.
                this.baseDir = bse;
                this.path = path;
                this.isOpen = true;
                return;
            }
            this.lastError=new Exception(texts[3] + ifn + texts[4] + bse);
        }
        catch (Exception ex)
        {
            this.lastError=ex;
            // Rethrown after it is recorded; only unchecked exceptions can reach this point.
            throw ex;
        }
    }

    /**
     * Create a temporary file name
     */

    public String createTempName()
    {
        // Fallback name returned if the data directory cannot be resolved or created.
        String ret=texts[6];

        try {
            String dir=this.getOrCreateDataDir();
            // A random UUID makes collisions between generated names unlikely.
            String s=UUID.randomUUID().toString();
            ret= FileUtil.join(dir,s);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
        return ret;
    }

    /**
     * Decode an obfuscated string resource
     */
    private static String decode(String encoded)
    {
        // XORs each character with one of five keys chosen by its position modulo 5, then interns
        // the result; the length guard keeps the do-while from indexing an empty array.
        char[] chars = encoded.toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 43;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Folder name that getOrCreateDataDir uses under the environment work directory when no data
     * directory is set.
     */
    public static final String appFolderName= decode("");

    // resources
    private static final String[] texts={
      decode(""),//0
      decode(""),//1
      decode(""),//2
      decode(""),//3
      decode(""),//4
      decode(""),//5
      decode(""),//6
      decode(""),//7
      decode(""),//8
      decode(""),//9
      decode(""),//10
      decode(""),//11
      decode(""),//12
      decode(""),//13
      decode(""),//14
      decode(""),//15
    };
}
