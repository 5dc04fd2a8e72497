/*
 * Each PageEntry supplies a page, a title and a description. The pages are stacked in a CardLayout
 * keyed by their index, and current tracks which one is shown. A page that has a ChangeNotifier
 * calls back handleValueChange, so the buttons are recomputed whenever its state changes. Call
 * display() after construction: it resets confirmed, shows page 0 and blocks because the dialog is
 * application-modal. When display returns, confirmed tells the caller whether Finish was used.
 */
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

// A modal dialog that runs its pages one after the other. A page is shown with stop(),
// left forward with start() once isRunning() accepts it, and left backward with refresh().
// Finish accepts the last page and sets confirmed; Cancel closes without it.
public class WizardDialog extends JDialog implements ActionListener, ChangeListener2 {
    /**
     * True only after Finish accepted the last page; Cancel and the window's close box leave it
     * false, and each display() resets it.
     */
    public boolean confirmed = false;
    protected ArrayList<PageEntry> pages;
    /**
     * Stays -1 until display shows the first page; updateButtons and actionPerformed index the
     * page list with it.
     */
    protected int current = -1;
    protected JLabel titleLabel = new JLabel(" ");
    protected JLabel descriptionLabel = new JLabel(" ");
    protected CardLayout cardLayout = new CardLayout();
    protected JPanel cards = new JPanel(cardLayout);
    protected JButton backButton = new JButton("< Back");
    protected JButton nextButton = new JButton("Next >");
    protected JButton finishButton = new JButton("Finish");
    protected JButton cancelButton = new JButton("Cancel");

    public WizardDialog(ArrayList<PageEntry> pages, String title, int width, int height) {
        try {
            this.pages = pages;
            getContentPane().setLayout(new BorderLayout());
            JPanel header = new JPanel(new BorderLayout());
            header.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            titleLabel.setForeground(Color.blue);
            header.add(titleLabel, BorderLayout.NORTH);
            header.add(descriptionLabel, BorderLayout.CENTER);
            getContentPane().add(header, BorderLayout.NORTH);
            for (int i = 0; i < pages.size(); i++) {
                // Card names are the page indexes as strings, the same names showPage passes to
                // cardLayout.show; each page must also be a Component for this cast.
                cards.add((Component) pages.get(i).page, Integer.toString(i));
                ChangeNotifier notifier = pages.get(i).page.getState();
                if (notifier != null) {
                    // A page without a notifier updates the buttons only when it is shown, so if
                    // it becomes valid later, Next stays disabled until it is shown again.
                    notifier.addListener(this);
                }
            }
            getContentPane().add(cards, BorderLayout.CENTER);
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            buttons.add(backButton);
            buttons.add(nextButton);
            buttons.add(finishButton);
            buttons.add(cancelButton);
            backButton.addActionListener(this);
            nextButton.addActionListener(this);
            finishButton.addActionListener(this);
            cancelButton.addActionListener(this);
            getContentPane().add(buttons, BorderLayout.SOUTH);
            setTitle(title);
            setSize(width, height);
            setLocationRelativeTo(null);
            // Closing through the title bar disposes the dialog without touching confirmed, the
            // same outcome as Cancel.
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            // Modal, so setVisible(true) in display does not return until one of the buttons or
            // the close box disposes the dialog.
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    // Shows the first page and blocks until the dialog closes.
    public void display() {
        try {
            confirmed = false;
            // With no pages nothing is shown and display returns at once with confirmed false.
            if (pages.size() < 1) {
                return;
            }
            showPage(0);
            setVisible(true);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    protected void showPage(int index) {
        try {
            // Set first, because updateButtons reads current to find the page and to decide which
            // buttons apply.
            current = index;
            PageEntry entry = pages.get(index);
            titleLabel.setText(entry.title);
            descriptionLabel.setText(entry.description);
            cardLayout.show(cards, Integer.toString(index));
            // stop() runs every time the page comes into view, whether it was reached with Next or
            // with Back.
            entry.page.stop();
            updateButtons();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    protected void updateButtons() {
        try {
            // With three pages, index 2 is last: Next is off there, and Finish is on only while
            // that page's isRunning() is true.
            boolean last = current == pages.size() - 1;
            boolean valid = pages.get(current).page.isRunning();
            backButton.setEnabled(current > 0);
            nextButton.setEnabled(!last && valid);
            finishButton.setEnabled(last && valid);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void handleValueChange(Object sender, Object context) {
        // Called by a page's notifier, so a page turning valid or invalid enables or disables Next
        // and Finish at once.
        updateButtons();
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        try {
            StateHandler page = pages.get(current).page;
            if (ev.getSource() == nextButton) {
                // The conditions are tested again here rather than relying on the enabled state,
                // so a click with stale buttons does nothing.
                if (current < pages.size() - 1 && page.isRunning()) {
                    // The page is accepted with start() before the next one is shown, so its
                    // values are in place when the next page's stop() runs.
                    page.start();
                    showPage(current + 1);
                }
            } else if (ev.getSource() == backButton) {
                if (current > 0) {
                    // Going back is never blocked by validity; refresh() is the page's chance to
                    // undo or reload before it is left.
                    page.refresh();
                    showPage(current - 1);
                }
            } else if (ev.getSource() == finishButton) {
                if (current == pages.size() - 1 && page.isRunning()) {
                    page.start();
                    // Set before dispose, so it is already true when display() returns to the
                    // caller.
                    confirmed = true;
                    dispose();
                }
            } else if (ev.getSource() == cancelButton) {
                confirmed = false;
                dispose();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
