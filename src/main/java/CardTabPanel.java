import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;

// Pages shown one at a time, chosen from a strip of tabs above them (ThumbnailStripPanel).
public class CardTabPanel extends JPanel
{
    public ArrayList<MenuEntry2> tabs = new ArrayList<MenuEntry2>();
    public int tabHeight = 32;
    public int selected = -1;

    protected CardLayout cards = new CardLayout();
    protected JPanel pages = new JPanel(this.cards);
    protected ThumbnailStripPanel strip = new ThumbnailStripPanel(this);

    public CardTabPanel()
    {
        super(new BorderLayout());
        try
        {
            this.strip.setPreferredSize(new Dimension(0, this.tabHeight));
            this.strip.addMouseListener(new MouseAdapter()
            {
                @Override
                public void mousePressed(MouseEvent event)
                {
                    for (int index = 0; index < tabs.size(); index++)
                    {
                        if (event.getX() >= tabs.get(index).gap && event.getX() < tabs.get(index).padding)
                        {
                            select(index);
                        }
                    }
                }
            });
            add(this.strip, BorderLayout.NORTH);
            add(this.pages, BorderLayout.CENTER);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    public void addTab(WorkspacePage page, JComponent component, String label)
    {
        MenuEntry2 tab = new MenuEntry2(this);
        tab.action = page;
        tab.component = component;
        tab.label = label;
        tab.icon = new ImageIcon(new BufferedImage(this.tabHeight, this.tabHeight, BufferedImage.TYPE_INT_ARGB));
        this.tabs.add(tab);
        this.pages.add(component, page.name());
        if (this.selected < 0)
        {
            select(0);
        }
    }

    public void select(int index)
    {
        this.selected = index;
        this.cards.show(this.pages, this.tabs.get(index).action.name());
        this.strip.repaint();
    }
}
