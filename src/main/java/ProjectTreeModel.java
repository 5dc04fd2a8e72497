/*
 * Builds a Swing tree model whose single root node wraps the Dataset2 project, and keeps the same
 * object in project.
 */
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultMutableTreeNode;

// The tree of a project in ProjectBrowser. Nothing in the program shows how a project lists
// its items: the tree holds the project as its root only.
public class ProjectTreeModel extends DefaultTreeModel {
    protected Dataset2 project;

    public ProjectTreeModel(Dataset2 project) {
        super(new DefaultMutableTreeNode(project));
        this.project = project;
    }
}
