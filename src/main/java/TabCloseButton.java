/*
 * A small borderless button, drawn as an X, that closes the tab whose header component is its
 * owner. A click looks up the owner's tabbed pane, finds the owner's tab index and removes that
 * tab. Painting draws the X itself. The X shifts by a pixel while pressed and turns magenta on
 * rollover.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.plaf.basic.BasicButtonUI;

class TabCloseButton extends JButton implements ActionListener {

	private BasicStroke stroke = new BasicStroke(2.0f);

	final TabHeaderPanel owner;

	public TabCloseButton(TabHeaderPanel owner) {
		super();
		this.owner = owner;
		try {
			final int BUTTON_SIZE = 17;
			setPreferredSize(new Dimension(BUTTON_SIZE, BUTTON_SIZE));
			setUI(new BasicButtonUI());
			setContentAreaFilled(false);
			setFocusable(false);
			setBorder(BorderFactory.createEtchedBorder());
			setBorderPainted(false);
			addMouseListener(TabHeaderPanel.getCloseListener());
			setRolloverEnabled(true);
			addActionListener(this);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// The pane may be gone, in which case the click does nothing; an index of -1 means the
			// owner is no longer a tab component.
			JTabbedPane tabs = owner.tabs.get();
			if (tabs == null) {
				return;
			}
			int i = tabs.indexOfTabComponent(owner);
			try {
				if (i != -1) {
					tabs.remove(i);
				}
			} finally {
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void updateUI() {
		// keep empty
	}

	@Override
	protected void paintComponent(Graphics g) {
		try {
			super.paintComponent(g);
			// Draws on a copy that is disposed at the end, so the stroke, colour and translation
			// do not leak into the caller's Graphics.
			Graphics2D g2 = (Graphics2D) g.create();
			try {
				if (getModel().isPressed()) {
					g2.translate(1, 1);
				}
			} finally {
			}
			try {
				g2.setStroke(stroke);
				g2.setColor(Color.BLACK);
				if (getModel().isRollover()) {
					g2.setColor(Color.MAGENTA);
				}
			} finally {
			}
			final int delta = 6;
			g2.drawLine(delta, delta, getWidth() - delta - 1, getHeight()
					- delta - 1);
			g2.drawLine(getWidth() - delta - 1, delta, delta, getHeight()
					- delta - 1);
			g2.dispose();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
