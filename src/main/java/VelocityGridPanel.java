/*
 * Builds a vertical form with a scale field and an apply button above a map panel. Clicking the
 * button reads the scale and fills every node of the grid held by AppContext4 from the velocity
 * model at that node's x and y. It then redraws the map with that grid and two layers made by
 * GridFactory. The velocity mode passed to the constructor chooses which model method computes
 * each node.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

///<summary>
/// Displays a grid computed from a velocity model and a scale value
///</summary>
///
public class VelocityGridPanel extends FormPanel implements ActionListener
{
	protected VelocityModel velocityModel = new VelocityModel();
	protected VelocityMode velocityMode = VelocityMode.Velocity;

	protected MapPanel gridLayer = new MapPanel(false);
	
	protected JTextField scaleField = new JTextField(labels[3]);
	protected JButton applyButton;

	///<summary>
	/// Creates a new instance.
	///</summary>
	///
	public VelocityGridPanel(VelocityModel velocityModel, VelocityMode velocityMode)
	{
		super(Orientation.Vertical, 0, null);
				
		try
		{
			// These constructor arguments replace the default model and mode created by the field
			// initializers.
			this.velocityModel = velocityModel;
			this.velocityMode = velocityMode;
			
			FormPanel row = this.addPanel(Orientation.Horizontal, 3, null, 0);
			
			row.addComponent(new JLabel(labels[2]),0);
			
			scaleField.setMinimumSize(new Dimension(200,20));
			scaleField.setPreferredSize(new Dimension(200,20));
			row.addComponent(scaleField,0);
			
			// This panel is the button's listener, so each click runs actionPerformed.
			applyButton = row.addButton(labels[4], this, 0);
			
			row.addSpacing(10);
			
			this.addComponent(gridLayer, 10);
			
			gridLayer.getChart().refresh();
		}

		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	/**
	 * If the AppContext4 lookup throws, the error is logged and null is returned, so callers must
	 * handle a null result.
	 */
	protected DataSource4 getDataSource()
	{
		DataSource4 dataSource = null;

		try
		{
			dataSource = AppContext4.getInstance().getDataSource();
		}

		catch (Exception e)
		{
			ErrorLogger.log(e);
		}

		return dataSource;
	}
				
	 @Override
	 public void actionPerformed(ActionEvent evt)
	 {
		double scale;
	
	 	try
	 	{
	 		// The scale is parsed with 1000.0 as the fallback value and 1.0 to 30000.0 as the
	 		// bounds given to FieldParser.
	 		scale = FieldParser.parseDouble(scaleField, 1000.0, 1.0, 30000.0);
	 		
	 		//generate velocity grid from model and scale value
	 		
	 		Grid grid = AppContext4.getInstance().getGrid();
	 		
	 		// Nodes are written into this array at [i][j], so it must be at least getRowCount by
	 		// getColumnCount in size.
	 		float[][] vgrid = grid.getValues();
	 		
	 		for(int i = 0;i<grid.getRowCount();i++)
		{
			for(int j = 0;j<grid.getColumnCount();j++)
			{
				double east = grid.getX(i,j);
				double north = grid.getY(i,j);
				
				// Any mode other than Velocity uses computeValue, with true as its last argument.
				if(velocityMode == VelocityMode.Velocity)
				{
					vgrid[i][j] = velocityModel.computeVelocity(east,north,(float)scale);
				}
				else
				{
					vgrid[i][j] = velocityModel.computeValue(east,north,(float)scale,true);
				}
				
			}
		}
		
		
		// push velocity data out to map layer
		
		this.gridLayer.getChart().clearLayers();
		// The layers are cleared first, so each click replaces the earlier layers instead of
		// adding to them.
		this.gridLayer.getChart().addLayer(grid,-9999);
		this.gridLayer.getChart().addLayer(GridFactory.create(labels[0]), -9999);
		this.gridLayer.getChart().addLayer(GridFactory.create(labels[1]), -9999);
		
		this.gridLayer.getChart().getProjection().setBasemap(BasemapType.Basemap);
		this.gridLayer.getChart().refresh();
	 	} 
	 	catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	 }

	private static final String[] labels = {
		decode(""), decode(""), decode(""), decode(""), decode("")
	};

	// Strings are stored XOR-encoded with a rotating five-value key.
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();

		for (int i = 0; i < chars.length; i++)
		{
			int key;

			switch (i % 5)
			{
				case 0:
					key = 84;
					break;
				case 1:
					key = 40;
					break;
				case 2:
					key = 40;
					break;
				case 3:
					key = 99;
					break;
				default:
					key = 104;
					break;
			}

			chars[i] = (char)(chars[i] ^ key);
		}

		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();
	}
}
