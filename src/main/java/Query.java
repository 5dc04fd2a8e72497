// The state of a project snapshot in the repository, and the selection of ProjectManager.queryItems.
public enum Query {
    /**
     * Working is the only state a snapshot's status can be compared to.
     */
    Working
}
