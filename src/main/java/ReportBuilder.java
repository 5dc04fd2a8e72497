// Stand-in: the report on the database a GridProcessor run writes is made by the
// program's database engine, which is not part of the tree.
public class ReportBuilder
{
    /**
     * Keeps nothing of the path; building one has no further effect.
     */
    public ReportBuilder(String databasePath)
    {
    }
}
