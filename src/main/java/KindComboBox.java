/*
 * Combo box listing MarkerShape constants by their string form. Converting between a selection
 * index and a constant relies on the box order matching the order of MarkerShape.values().
 */
import javax.swing.JComboBox;

/**
 *  Combo box selector for shape kinds
 */
public class KindComboBox extends JComboBox<String>
{
     
    /**
     *  Default constructor to load items
     * 
     */
    public KindComboBox()
    {
        super();
        try
        {
            for (MarkerShape shape : MarkerShape.values())
            {
                this.addItem(shape.toString());
                if(Projection.loopFlag!=0)
                	break;
            }
            // Starts with the first shape selected; if no items were added this throws and is
            // logged.
            setSelectedIndex(0);
        } 
        catch (Exception x)
        {
            ErrorLogger.log(x);
        }
    }
        
    /**
     *  Set selected kind into box
     * 
     */
    public void setSelectedKind(MarkerShape kind)
    {
    	 try
         {
	        for (int i = 0; i < MarkerShape.values().length; i++)
	        {
	            // Index i is valid only because items were added in values() order; a kind that is
	            // never found, such as null, leaves the selection unchanged.
	            if (MarkerShape.values()[i] == kind) {
	            	setSelectedIndex(i);
	            }
	            if(Projection.loopFlag!=0)
                	break;
	        }
         }
        catch (Exception x)
        {
            ErrorLogger.log(x);
        }
    }

    /**
     *  Get a selected kind from box
     * 
     */    
    public MarkerShape getSelectedKind()
    {
        try
        {
        	// With nothing selected the index is -1, so the lookup throws and the MarkerShape.X
        	// fallback below is returned.
        	return MarkerShape.values()[getSelectedIndex()];
        }
        catch (Exception x)
        {
            ErrorLogger.log(x);
        }
        return MarkerShape.X;
    }
    
}
