import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * Panel for displaying the contents of a ThumbnailStrip.
 */
public class ThumbnailStripPanel extends JPanel {

	/**
	 * Construct.
	 * 
	 * @param _strip object tabs data for display.
	 */
	public ThumbnailStripPanel(CardTabPanel _strip) {
		super();
		stripModel = _strip;
	}
	
	/**
	 * ThumbnailStrip which is displayed by this class.
	 */
	final CardTabPanel stripModel;
	

	/** Paint the thumbnails side by side, highlighting the selected one. */
    @Override
    public void paintComponent(Graphics _g) {
		try {
	    	final Dimension size = this.getSize();
			
	    	final Graphics2D g2 = (Graphics2D) _g;
	    	g2.setColor(this.getBackground());
			g2.fillRect(0,0, size.width, size.height);
			
			int					x = 0;
			MenuEntry2				tab = null;
			final int SPACING = 5;
			
			for (int i=0; i<stripModel.tabs.size(); i++) {
				tab = stripModel.tabs.get(i);
				try {
					// remember where in the strip this thumbnail will be drawn, for mouse interaction
					tab.gap = x -SPACING /2;
					tab.padding = x +stripModel.tabHeight +SPACING /2 +1;
					if (i == stripModel.selected) {
						g2.setColor(Color.PINK);
						g2.fillRect(x, 0, stripModel.tabHeight,size.height);
					} 
				} catch (Exception ex) {
					throw ex;
				}
				g2.drawImage(tab.icon.getImage(), x, 0, null);
				x += stripModel.tabHeight + SPACING;
			}
		} catch (Exception ex) {
	    	ErrorLogger.log(ex);
	    }
    }
   
}
