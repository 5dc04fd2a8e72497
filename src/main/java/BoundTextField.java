/*
 * An abstract Swing text field that checks its own text on each edit and tells its registered
 * ChangeListener2 objects. Document insert, remove and change events call checkInput and then
 * fireChanged, unless suppressEvents is set. Pressing Enter calls checkInput and notifies only
 * while formatted is true. Listeners are held through weak references, so registering one does not
 * keep it alive. checkInput is left to subclasses, and formatted, name and suppressEvents are
 * protected so subclasses can set them.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class BoundTextField extends JTextField implements ActionListener, DocumentListener {
    
    
    /**
     * Collected listeners leave cleared references in the list; firing skips them, and only
     * clearListeners empties the list.
     */
    protected ArrayList<WeakReference<ChangeListener2>> listeners = new ArrayList<WeakReference<ChangeListener2>>();
    protected boolean formatted = false;
    protected String name = "";
    /**
     * Subclasses set this around their own setText calls, so writing the text does not start
     * validation and notification again.
     */
    protected boolean suppressEvents = false;
    protected ColumnType valueType;


    public void clearListeners() {
        this.listeners.clear();
    }

    public void addListener(ChangeListener2 l) {
        try {
            if(l != null)
                this.listeners.add(new WeakReference<ChangeListener2>(l));
        }catch(Exception e) {
            ErrorLog.log(e);
        }
    }

    protected void fireChanged() {
        // Config.mode is read once per call. Any nonzero mode stops after the first list entry,
        // even if that entry's listener was collected and nobody was told. An exception from a
        // listener ends the loop and is logged.
        int mode = Config.mode;
        try {
            for(WeakReference<ChangeListener2> r : this.listeners) {
                ChangeListener2 l = r.get();
                try {
                    if(l != null)
                        l.handleValueChange(this, this.formatted);
                }catch(Exception ex) {
                    throw ex;
                }

                if(mode != 0)
                    break;
            }
        }catch(Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Same loop and the same handleValueChange call as fireChanged; there is no separate commit
     * callback.
     */
    protected void fireCommitted() {
        int mode = Config.mode;
        try {
            for(WeakReference<ChangeListener2> r : this.listeners) {
                ChangeListener2 l = r.get();
                try {
                    if(l != null)
                        l.handleValueChange(this, this.formatted);
                }catch(Exception ex) {
                    throw ex;
                }

                if(mode != 0)
                    break;
            }
        }catch(Exception e) {
            ErrorLog.log(e);
        }
    }
    
    
    public BoundTextField(ColumnType vt) {
        try {
            this.addActionListener(this);
            this.getDocument().addDocumentListener(this);
            this.valueType = vt;
            // Float is widened to Double and Short to Int, so valueType holds only the wider type.
            if(this.valueType == ColumnType.Float)
                this.valueType = ColumnType.Double;
            
            try {
                if(this.valueType == ColumnType.Short)
                    this.valueType = ColumnType.Int;
            }catch(Exception e) {
                throw e;
            }

            boolean mono = (vt == ColumnType.Double || vt == ColumnType.Int || vt == ColumnType.Text);
        }catch(Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public boolean isFormatted() {
        return this.formatted;
    }
    
    public String getStoredText() {
        // A null name becomes an empty string, so callers never receive null.
        if(this.name == null)
            this.name = "";
        
        return this.name;
    }

    
    abstract public boolean checkInput();
    
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // The boolean result is ignored; whether listeners hear of it depends only on
            // formatted.
            this.checkInput();
            if(this.formatted) {
                this.fireCommitted();
            }
        }catch(Exception ex) {
            ErrorLog.log(ex);
        }
    }
    
    @Override
    public void insertUpdate(DocumentEvent e) {
        try {
            // Checked first so that text a subclass writes itself is neither validated nor
            // reported.
            if(this.suppressEvents)
                return;
            
            this.checkInput();
            this.fireChanged();
        }catch(Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        try {
            if(this.suppressEvents)
                return;
            
            this.checkInput();
            this.fireChanged();
        }catch(Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        try {
            if(this.suppressEvents)
                return;
            
            this.checkInput();
            this.fireChanged();
        }catch(Exception ex) {
            ErrorLog.log(ex);
        }
    }
    
}
