import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

///<summary>
/// Passes the samples of the active traces through a ring buffer using
/// a ratio kept in the preferences.
///</summary>
///
public class ScalarTool extends BasePanel implements DataSource2, ActionListener
{
    protected Dataset dataset = null;

    protected float[] samples = null;
    protected RingBuffer ringBuffer = new RingBuffer(32);
    
    protected FormPanel panel;

    protected JTextField valueField;
	
	///<summary>
	/// Construct and initialize.
	///</summary>
	///
	public ScalarTool()
	{
		try
		{
			name = labels[6];
			description = labels[8];
			category = labels[7];

			enabled = true;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	///<summary>
	/// Gets a name that identifies this sequence.
	///</summary>
	///
	@Override
	public String getTitle()
	{
		return labels[2];
	}

	public void valueChanged(Object e)
	{
		try
		{
			this.refresh(true);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	///<summary>
	/// Invoked when component user makes a selection.
	///</summary>
	///
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			this.refresh(true);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	///<summary>
	/// Stores the field value in the preferences and optionally
	/// publishes the change.
	///</summary>
	///
	protected void refresh(boolean flag)
	{
		try
		{
			if (panel == null)
				return;

			// Update panel property value.
			//
			float f;

			f = (float)FieldParser.parseDouble(valueField, 20.0, 10.0, 200.0);

			Prefs.putDouble(labels[3], f);
			
			if (flag)
			{
				// Publish the change 
				//
				notifyChanged(this, labels[4]);
			}
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	///<summary>
	/// Resets this indicator to its initial state
	///</summary>
	///
	@Override
	public void saveSettings()
	{
		try
		{
			if (panel == null)
				return;

			refresh(false);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	///<summary>
	/// Indicates whether this indicator is enabled for use
	///</summary>
	///
	@Override
	public boolean hasControlPanel()
	{
		return true;
	}

	///<summary>
	/// Returns a <c>FormPanel</c> which provides GUI components for setting
	/// change parameters
	///</summary>
	///
	@Override
	public JComponent buildPanel() throws Exception
	{
		try
		{
			if (panel == null)
			{
				panel = new FormPanel(Orientation.Vertical, 0, null);

				float f = (float)Prefs.getDouble(labels[3], 20.0);
				valueField = new JTextField(Float.toString(f));

				valueField.addActionListener(this);

				panel.addComponent(new JLabel(labels[5]), 0);
				panel.addComponent(valueField, 0);

				panel.addSpacing(10);
			}

			return panel;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);

			throw ex;
		}
	}

	///<summary>
	/// Computes indicator values.
	///</summary>
	///
	protected void processData(Dataset data) throws Exception
	{
		try
		{
			// Keep the data set reference for the layer accessors.
			//
			dataset = data;

			// Pass the samples of every trace that has them through
			// the ring buffer and write the result back.
			//
			Trace trace;

			float ratio = (float)Prefs.getDouble(labels[3], 20.0);

			for (int i = 0; i < data.getTraceCount(); i++)
			{
				trace = data.getTrace(i);

				if (!trace.hasSamples())
					continue;

				DataSource trs = trace.getSamples();

				try
				{
					if (samples == null)
						samples = new float[trs.getLength()];
				}
				catch (Exception ex)
				{
					throw ex;
				}

				try
				{
					if (samples.length != trs.getLength())
						samples = new float[trs.getLength()];
				}
				catch (Exception ex)
				{
					throw ex;
				}

				trs.read(samples);

				ringBuffer.apply(samples, ratio);
				trs.write(samples, samples.length);
			}
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);

			succeeded = false;
			errorMessage = ex.getMessage();
		}
	}

	// === DATASOURCE METHODS ===========================================

	///<summary>
	/// Returns the type of provider.
	///</summary>
	///
	public int getSlotCount()
	{
		return 1;
	}

	///<summary>
	/// Tests whether a layer is available
	///</summary>
	///
	public boolean hasOutput(int layerKind) throws Exception
	{
		try
		{
			if (layerKind == 0)
			{
				return (dataset != null);
			}

			return false;
		}
		catch (Exception ex)
		{
			throw ex;
		}
	}

	///<summary>
	/// Gets a string name for a layer.
	///</summary>
	///
	public String getLabel(int layerKind) throws Exception
	{
		try
		{
			if (layerKind == 0)
				return labels[1];
			else
				return labels[0];
		}
		catch (Exception ex)
		{
			throw ex;
		}
	}

	///<summary>
	/// Returns the <c>Dataset</c> for the given layer
	///</summary>
	///
	@Override
	public Dataset getOutput(int layerKind) throws Exception
	{
		try
		{
			if (layerKind == 0)
				return dataset;
			else
				return null;
		}
		catch (Exception ex)
		{
			throw ex;
		}
	}
	
	private static final String[] labels = {
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode("")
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
					key = 95;
					break;
				case 1:
					key = 93;
					break;
				case 2:
					key = 105;
					break;
				case 3:
					key = 124;
					break;
				default:
					key = 55;
					break;
			}

			chars[i] = (char)(chars[i] ^ key);
		}

		return new String(chars).intern();
	}
}
