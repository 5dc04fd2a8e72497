public class AppContext4
{
    public static int flowCounter;
    public static int counter;
    public static int stateCounter;
    public static int tracking;
    public static int stateFlag;
    public static int state;
    public static int pending;
    public static int flag;
    public static int debugLevel;
    public static int counterFlag;
    public static int checkFlag;

    private static final AppContext4 instance = new AppContext4();

    protected String name;
    protected String path = System.getProperty("user.dir");
    protected ChoiceKind choice = ChoiceKind.Ask;
    protected ComputeMode computeMode = ComputeMode.Automatic;
    protected double reserve = 5000.0;

    public static AppContext4 getInstance()
    {
        return instance;
    }

    public String getName()
    {
        return this.name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getPath()
    {
        return this.path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public ChoiceKind currentState()
    {
        return this.choice;
    }

    public void setChoice(ChoiceKind choice)
    {
        this.choice = choice;
    }

    public ComputeMode getComputeMode()
    {
        return this.computeMode;
    }

    public void setComputeMode(ComputeMode computeMode)
    {
        this.computeMode = computeMode;
    }

    public double getReserve()
    {
        return this.reserve;
    }

    public void setReserve(double reserve)
    {
        this.reserve = reserve;
    }
}
