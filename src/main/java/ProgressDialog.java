/*
 * Shows a modal progress window for a task registry and drives a Document2 worker from a
 * one-second Swing timer. Both constructors build the same layout, load the registry into the
 * worker, start the timer and then show the dialog. In actionPerformed, the timer first waits one
 * tick and then calls worker.begin(). After that it refreshes the PageProgressPanel while the
 * worker is alive, and closes the window once the worker reports finished.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.Timer;

public class ProgressDialog
    extends JDialog
    implements ActionListener {

  public ProgressDialog(TaskRegistry inTasks) {
    try {
      getContentPane().setLayout(new BorderLayout());
      worker = new Document2();
      panel = new PageProgressPanel(worker);
      getContentPane().add(panel, strings[1]);
      FormPanel fp = new FormPanel(Orientation.Horizontal, 3,
                                   null);
      fp.addSpacing(10);
      fp.addComponent(cancelButton, 0);
      fp.addSpacing(10);
      cancelButton.setEnabled(false);
      cancelButton.addActionListener(this);
      getContentPane().add(fp, strings[0]);
      if (inTasks == null) {
        inTasks = AppContext4.getInstance().getTaskRegistry();
      }
      worker.load(inTasks);
      // The tick timer already exists from its field initializer. Starting it here only schedules
      // ticks; the worker is begun on a later tick.
      tick.start();
      // The height grows by 14 pixels per task, so 10 tasks give 450 + 140 = 590.
      setSize(700, 450 + 14 * inTasks.taskCount());
      setLocationRelativeTo(null);
      setTitle(strings[2] + AppContext4.getInstance().getName());
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      // Modality is set before setVisible, so setVisible(true) blocks the caller until the dialog
      // is disposed, while timer events keep being dispatched.
      setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
      setVisible(true);
      requestFocus();
    }
    catch (Exception x) {
      ErrorReporter.report(x);
    }
  }

  /**
   * Same setup as the other constructor, except that the title suffix comes from inTitle rather
   * than from the application name.
   */
  public ProgressDialog(TaskRegistry inTasks, String inTitle) {
    try {
      getContentPane().setLayout(new BorderLayout());
      worker = new Document2();
      panel = new PageProgressPanel(worker);
      getContentPane().add(panel, strings[1]);
      FormPanel fp = new FormPanel(Orientation.Horizontal, 3,
                                   null);
      fp.addSpacing(10);
      fp.addComponent(cancelButton, 0);
      fp.addSpacing(10);
      cancelButton.setEnabled(false);
      cancelButton.addActionListener(this);
      getContentPane().add(fp, strings[0]);
      if (inTasks == null) {
        inTasks = AppContext4.getInstance().getTaskRegistry();
      }
      worker.load(inTasks);
      tick.start();
      setSize(700, 450 + 14 * inTasks.taskCount());
      setLocationRelativeTo(null);
      setTitle(strings[2] + inTitle);
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
      setVisible(true);
      requestFocus();
    }
    catch (Exception x) {
      ErrorReporter.report(x);
    }
  }

  @Override
  public void actionPerformed(ActionEvent inEvent) {
    try {
      if (inEvent.getSource() == tick) {
        elapsed++;
        // The first tick (elapsed == 1) is skipped, so begin() runs no earlier than the second
        // tick.
        if (elapsed <= 1) {
          return;
        }
        if (!stopped) {
          System.out.println(strings[4]);
          // The flag is set before begin(), so later ticks go on to polling instead of starting
          // the worker again.
          stopped = true;
          worker.begin();
          return;
        }
        else if (worker.isAlive()) {
          panel.refresh();
          return;
        }
        else if (worker.isFinished()) {
          System.out.println(strings[5]);
          panel.refresh();
          tick.stop();
          cancelButton.setEnabled(true);
          dispose();
          return;
        }
      }
      if (inEvent.getSource() != cancelButton) {
        return;
      }
      dispose();
    }
    catch (Exception x) {
      ErrorReporter.report(x);
    }
  }

  protected Timer tick = new Timer(1000, this);
  protected boolean stopped = false;
  protected int elapsed = 0;
  protected PageProgressPanel panel;
  protected JButton cancelButton = new JButton(strings[3]);
  protected Document2 worker;

  public static boolean verbose = false;
  private static final String[] strings;
  static {
    // Each character is XORed with key[j % 5] and interned before any instance field reads
    // strings.
    String[] encoded = { "", "", "", "", "", "" };
    int[] key = { 27, 15, 116, 10, 64 };
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      for (int j = 0; j < chars.length; j++) {
        chars[j] ^= key[j % 5];
      }
      encoded[n] = new String(chars).intern();
    }
    strings = encoded;
  }

}
