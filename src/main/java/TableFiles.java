// Stand-in for the program's database engine, which is not part of the tree: opens the
// table database at the path (making it when create is set) as a DataSource4 session.
public class TableFiles
{
    public static DataSource4 open(boolean create, String path)
    {
        // Both arguments are ignored; every call returns a new DataSource4.
        return new DataSource4();
    }
}
