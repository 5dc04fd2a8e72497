/*
 * Presents a modal start-up dialog offering a working-directory choice, opening a project, several
 * import modes, merging, a new window and cancel. Each choice button records an ActionType in
 * result and disposes the dialog, so the caller reads result once construction returns. Browse
 * updates the stored path in place and keeps the dialog open, and the new-window button opens an
 * ImportWindow without closing it. All labels and captions come from the decoded strings table by
 * index.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class ImportDialog extends JDialog implements ActionListener {

  /**
   * Starts as Cancel, so closing the dialog from its frame without pressing a choice reads as a
   * cancel.
   */
  public ActionType result = ActionType.Cancel;

  protected JButton cancelButton,
                    importGliButton,
                    importSegyButton,
                    importMarineButton,
                    openButton,
                    importMultipleButton,
                    mergeButton,
                    newWindowButton,
                    synthButton,
                    browseButton;
  protected JLabel  pathLabel = new JLabel();

  public static boolean busy = false;

  public ImportDialog(String title, int level) {
    try {
      if (title != null)
        setTitle(title);

      getContentPane().setLayout(new BorderLayout());
      // pnlMain stacks titled horizontal blocks vertically; fBlock is reused to hold each newly
      // added block in turn.
      FormPanel pnlMain = new FormPanel(Orientation.Vertical, 3, null),
                fBlock = pnlMain.addPanel(Orientation.Horizontal, 3,   strings[2], 0);

      fBlock.addComponent(pathLabel, 10);
      pathLabel.setBorder(BorderFactory.createRaisedBevelBorder());
      // The label shows the path kept in the shared AppContext4 instance and is refreshed from it
      // after each successful browse.
      pathLabel.setText(AppContext4.getInstance().getPath());
      browseButton    = fBlock.addButton (strings[7], this, 0);

      fBlock = pnlMain.addPanel(Orientation.Horizontal, 0, strings[3], 0);
      // Level 1 means a project is open; at any other level the five import and merge buttons are
      // disabled, while open, browse, new window and cancel stay usable.
      boolean projOpened = level == 1;
      openButton      = fBlock.addButton (strings[14], this, 0);


      fBlock = pnlMain.addPanel(Orientation.Horizontal, 0, strings[9], 0);
      try {
        importSegyButton     = fBlock.addButton (strings[8], this, 0);
        importMarineButton   = fBlock.addButton (strings[15], this, 0);
        importGliButton    = fBlock.addButton (strings[4], this, 0);
        mergeButton     = fBlock.addButton (strings[11], this, 0);
        importMultipleButton   = fBlock.addButton (strings[13], this, 0);

        if (!projOpened) {
          importSegyButton.setEnabled(false);
          importMarineButton.setEnabled(false);
          importGliButton.setEnabled(false);
          mergeButton.setEnabled(false);
          importMultipleButton.setEnabled(false);
        }
      }
      finally {

      }

      fBlock = pnlMain.addPanel(Orientation.Horizontal, 0, strings[5], 0);
      newWindowButton   = fBlock.addButton (strings[12], this, 0);

      // Cancel is added straight to the main panel rather than to a titled block.
      cancelButton    = pnlMain.addButton(strings[1],  this, 0);

      // The stored string is passed as the BorderLayout constraint for the main panel.
      getContentPane().add(pnlMain, strings[10]);

      setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
      this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
      pack();
      // Widens the packed dialog by 150 pixels and keeps its packed height.
      setSize(getWidth() + 150, getHeight());
      setLocationRelativeTo(null);
      // Because the dialog is application-modal, this call blocks until the dialog is disposed or
      // hidden; the remaining lines run only after that.
      setVisible(true);
      requestFocus();

      setTitle(strings[6]);
    }
    catch (Exception err) { ErrorLogger.log(err); }
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      // Browse returns early so it never falls into the checks that close the dialog; the path
      // changes only when FileUtil.isDirUsable accepts the chosen directory, otherwise the
      // previous path stays.
      if (e.getSource() == browseButton) {
      	String dir = ChooserUtils.chooseDirectory(strings[0]);
        try {
          if (FileUtil.isDirUsable(dir)) {
            AppContext4.getInstance().setPath(dir);
            pathLabel.setText(AppContext4.getInstance().getPath());
          }
        }
        finally {
        
        }
        return;
      }

      // The checks below are separate ifs, not an else chain; each compares against a different
      // button, so at most one matches an event.
      if (e.getSource() == importMarineButton) {
        result = ActionType.ImportMarine2D;
        this.dispose();
      }
      try {
        if (e.getSource() == synthButton) {
          result = ActionType.Synthetic2D;
          this.dispose();
        }
      }
      finally {
        
      }

      if (e.getSource() == newWindowButton) {
        // Opens another window while this dialog stays open and result is left unchanged.
        new ImportWindow();
      }

      try {
        if (e.getSource() == openButton) {
          result = ActionType.OpenProject;
          this.dispose();
        }
      }
      finally {
        
      }

      try {
        if (e.getSource() == importGliButton) {
          result = ActionType.ImportGLI;
          this.dispose();
        }
      }
      finally {
        
      }

      try {
        if (e.getSource() == importMultipleButton) {
          result = ActionType.ImportMultiple;
          this.dispose();
        }
      }
      finally {
        
      }

      try {
        if (e.getSource() == importSegyButton) {
          result = ActionType.ImportSegyExp;
          this.dispose();
        }
      }
      finally {
        
      }

      try {
        if (e.getSource() == mergeButton) {
          result = ActionType.Merge;
          this.dispose();
        }
      }
      finally {
        
      }

      try {
        if (e.getSource() == cancelButton) {
          result = ActionType.Cancel;
          this.dispose();
        }
      }
      finally {
        
      }
    }
    catch (Exception err) { ErrorLogger.log(err); }
  }
  private static final String[] strings;
  static {
    // stored strings are XOR-encoded with a key that repeats every five characters
    String[] decoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
    for (int n = 0; n < decoded.length; n++) {
      char[] cs = decoded[n].toCharArray();
      for (int index = 0; index < cs.length; index++) {
        int k;
        switch (index % 5) {
          case 0: k = 54; break;
          case 1: k = 67; break;
          case 2: k = 111; break;
          case 3: k = 40; break;
          default: k = 97; break;
        }
        cs[index] = (char) (cs[index] ^ k);
      }
      decoded[n] = new String(cs).intern();
    }
    strings = decoded;
  }
}
