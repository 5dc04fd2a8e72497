/*
 * Label whose text is read live from the tabbed pane, so it shows the current title of the tab
 * that holds its owner.
 */
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

// The title of the tab whose header holds this label.
public class TabTitleLabel extends JLabel
{
    final TabHeaderPanel owner;
    final JTabbedPane tabs;

    public TabTitleLabel(TabHeaderPanel owner, JTabbedPane tabs)
    {
        this.owner = owner;
        this.tabs = tabs;
    }

    @Override
    public String getText()
    {
        if (this.tabs == null)
        {
            return null;
        }
        // -1 means the owner is not a tab component of the pane, and the label then has no text.
        int index = this.tabs.indexOfTabComponent(this.owner);
        return index == -1 ? null : this.tabs.getTitleAt(index);
    }
}
