/*
 * Modal dialog offering three ChoiceKind options as radio buttons, with OK and Cancel.
 * reloadAndShow clears confirmed, preselects the option for the session's current state and shows
 * the dialog. OK stores the chosen ChoiceKind on the session and sets confirmed, and Cancel only
 * closes. Callers read confirmed once the blocking show returns.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;

  public class OkCancelDialog extends JDialog implements ActionListener,ChangeListener2 {
	  
	  protected AppContext4 session;
	  
	  protected RadioGroupPanel chooser;
	  /**
	   * The static strings array is filled at class initialisation, before any instance exists, so
	   * the button labels are ready here.
	   */
	  protected JButton okButton = new JButton(strings[0]);
	  protected JButton cancelButton = new JButton(strings[1]);
	  public boolean confirmed = false;
	  
	  public OkCancelDialog() {try {

		  session = AppContext4.getInstance();
		  
		  getContentPane().setLayout(new BorderLayout());
		  
		  FormPanel mainPanel = new FormPanel(Orientation.Vertical,3,null);
		  
		  // Shows the descriptions of ChoiceKind.values()[0] to [2], so that enum needs at least
		  // three constants or this throws and is logged.
		  chooser = new RadioGroupPanel(Orientation.Vertical,
				  strings[5],
				  ChoiceKind.values()[0].Description,
				  ChoiceKind.values()[1].Description,
				  ChoiceKind.values()[2].Description
				  );		  
		  mainPanel.addComponent(chooser,0);
				  
		  // create the button panel
		  FormPanel buttonPanel = new FormPanel(Orientation.Horizontal,3,null);
		  buttonPanel.addComponent(okButton,0);
		  buttonPanel.addComponent(cancelButton,0);
		  buttonPanel.setSpacing(10);
		  okButton.addActionListener(this);
		  cancelButton.addActionListener(this);

		  // add the panels to the dialog
		  getContentPane().add(mainPanel,strings[3]);
		  getContentPane().add(buttonPanel,strings[2]);

		  
		  // Application-modal, so setVisible(true) in reloadAndShow blocks until the dialog is
		  // hidden or disposed.
		  setModalityType(ModalityType.APPLICATION_MODAL);
		  // Closing the window only hides it and leaves confirmed false, so a caller treats it as
		  // a cancel.
		  setDefaultCloseOperation(HIDE_ON_CLOSE);
		  pack();
		  setTitle(strings[4]);
		  setLocationRelativeTo(null);
		  } catch(Exception ex) {    ErrorLogger.log(ex);  }
	  }
	  
		public void reloadAndShow() {try {
			confirmed = false;
			// A failure while mapping the current state to an index is ignored, leaving the
			// previous radio selection, and the dialog is still shown.
			try {
	 		  	int i = Recorder.indexOf(session.currentState());
	 		  	chooser.selectIndex(i);
			} catch(Exception ex) {}
			
			setVisible(true);
			requestFocus();
		} catch(Exception ex) {    ErrorLogger.log(ex);  } }
	  	
	  	public void handleValueChange(Object sender,Object buildEventarg){
	  	}
	  
	  public void actionPerformed(ActionEvent ae) { try {
	    if (ae.getSource() == okButton) {
			// Recorder converts the selected radio index back to a ChoiceKind, and the session
			// stores it before confirmed is set.
			ChoiceKind st = Recorder.choiceOf(chooser.getSelectedIndex());
		  	session.setChoice(st);
		  	confirmed = true;
		    dispose();
	    }
	   
	    if (ae.getSource() == cancelButton) {
	      dispose();
	      return;
	    }
	  } catch(Exception ex) {    ErrorLogger.log(ex);  } }
	  
	  // strings are stored XOR-masked
	  private static String decode(String text) {
		  char[] chars = text.toCharArray();
		  for(int i=0;i<chars.length;++i) {
			  int mask;
			  switch(i%5) {
			  case 0: mask = 58; break;
			  case 1: mask = 90; break;
			  case 2: mask = 41; break;
			  case 3: mask = 113; break;
			  default: mask = 65; break;
			  }
			  chars[i] = (char)(chars[i]^mask);
		  }
		  return new String(chars).intern();
	  }
	  
	  private static final String[] strings = {
		  decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	  };
	  
	}
