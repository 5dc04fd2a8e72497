/*
 * Builds a split-pane browser for opening a project, editing values in its tree, running a
 * four-page correction wizard and viewing delay profiles drawn along a line dragged on a map. The
 * constructor builds the right pane, then the left pane, registers with EventBus, fills the
 * recent-project list and opens the last project. Dragging the line recomputes one profile per
 * drag, cycling through as many profiles as the step combo allows. Editing a tree value recomputes
 * every profile. All UI text comes from a string table that a static block fills when the class
 * loads.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Acts as the single listener for its own buttons, combo, tree, drag tool, recent-project list,
 * event bus and project observer, telling sources apart by reference in each handler.
 */
public
class ProjectBrowser extends JSplitPane
implements LabeledItem,ActionListener,
	ModelListener,ChangeListener2,ItemListener,ChangeListener,
	MouseListener,ElementObserver
{
	/**
	 * Correction model built by runSolver on its first run after a project is set, then reused on
	 * later runs.
	 */
	ProfileCorrection correction;
	/**
	 * Wizard cached across runSolver calls; setProject clears it so the next run builds a new one
	 * for the new project.
	 */
	WizardDialog dialog;

	/**
	 * Label table filled once by the static block and indexed by fixed positions throughout the
	 * class.
	 */
	private static final String[] strings;

	// Builds the string table; every entry is XOR-ed with a five-value key.
	static
	{
		// Each pass of the outer loop decodes one entry into table[slot]; state numbers the passes
		// starting at -1.
		String[] table = new String[60];
		int slot = 0;
		String encoded = "";
		int state = -1;
		decode:
		for (;;)
		{
			int current = state;
			char[] buffer = encoded.toCharArray();
			int length = buffer.length;
			int index = 0;
			// checkFirst decides whether the next inner step tests for the end of the buffer or
			// XORs the character at index.
			boolean checkFirst = length != 1;
			for (;;)
			{
				if ( !checkFirst)
				{
					int position = index;
					for (;;)
					{
						char ch = buffer[position];
						int key;
						// The key for each character is picked by its position modulo 5, so the
						// five keys repeat every five characters.
						switch ( index % 5)
						{
							case 0:
								key = 83;
								break;
							case 1:
								key = 35;
								break;
							case 2:
								key = 79;
								break;
							case 3:
								key = 81;
								break;
							default:
								key = 27;
								break;
						}
						buffer[position] = (char)(ch ^ key);
						index++;
						if ( length != 0)
							break;
						position = length;
					}
					checkFirst = true;
					continue;
				}
				if ( length <= index)
				{
					table[slot] = new String( buffer).intern();
					// Tracing the slots: pass -1 writes slot 0, then slot becomes current+2, so
					// pass 0 writes slot 1, and pass 58 writes slot 59 and ends, filling all 60
					// entries once.
					if ( current == 58)
					{
						strings = table;
						break decode;
					}
					slot = current + 2;
					encoded = "";
					state = current + 1;
					continue decode;
				}
				checkFirst = false;
			}
		}
	}

	/**
	 * Label text taken from a fixed slot of the string table.
	 */
	@Override
	public String getLabel2()
	{
		return strings[30];
	}
	
	@Override
	public String getUnit()
	{
		return strings[59];
	}

	@Override
	public String getDescription2()
	{
		return strings[0];
	}

	/**
	 * Overrides Component.isEnabled, so every caller, Swing included, sees this split pane as
	 * disabled.
	 */
	@Override
	public boolean isEnabled()
	{
		return false;
	}
	
	/**
	 * The right pane is built first because it replaces chartPanel with a four-series panel, and
	 * the left pane's options panel fills stepCombo before the last line reads it. Any failure is
	 * logged and leaves the browser partly built.
	 */
	public ProjectBrowser()
	{
		super( JSplitPane.HORIZONTAL_SPLIT);
		try
		{
			setRightComponent( buildRightPane());
			setLeftComponent( buildLeftPane());
			EventBus.getInstance().addListener( this);
			reloadProjects();
			loadLastProject();
			// The combo starts at index 2, so three profile charts are shown at startup.
			chartPanel.setVisibleCount( stepCombo.getSelectedIndex()+1);
		}
		catch (Exception ex )
		{
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Opens the ASCII import widget as a named widget through the view manager; failures are
	 * logged, not thrown.
	 */
	protected void importAscii()
	throws Exception
	{
		try
		{
			Environment.getInstance().getViewManager().openWidget( 
				AsciiImportWidget.class.getName(),
				strings[19], strings[18], false);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Opens the path currently selected in recentProjects; null or empty selections do nothing.
	 */
	protected void loadLastProject()
	{
		try
		{
			String lastProject = recentProjects.getValue();
			if ( lastProject == null)
				return;
			if ( !( lastProject.length() > 0))
				return;
			Dataset2 home = new Dataset2( lastProject);
			setProject( home);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * Recomputes every profile in chartPanel from its own stored endpoints, reading the step size
	 * from stepSizeField with 100.0 as default and 1.0 to 10000.0 as range, then refreshes each
	 * chart.
	 */
	protected void recomputeAll()
	{
		try
		{
			int count = chartPanel.seriesList.size();
			double stepSize = FieldParser.parseDouble( stepSizeField, 100.0, 1.0, 10000.0);
			for ( int i = 0; i < count; i++)
			{
				DelayProfile match = chartPanel.seriesList.get( i);
				match.recompute( project, 
					match.startX, match.startY, 
					match.endX, match.endY,
					stepRadio.isSelected(),
					stepSize);
				chartPanel.panels.get( i).getChart().refresh();
			}
		}
		catch ( Exception ex )
		{
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * Recomputes one profile from the current drag line and advances currentStep, cycling over the
	 * profiles the combo makes visible.
	 */
	protected void recomputeNext()
	{
		try
		{
			// Negative steps are raised to 0 before use as a list index.
			while ( currentStep < 0)
				currentStep ++;
			// Wraps the index: with combo index 2, successive drags fill profiles 0, 1, 2, then 0
			// again.
			if ( currentStep > stepCombo.getSelectedIndex())
				currentStep = 0;
			DelayProfile match = chartPanel.seriesList.get( currentStep);
			double stepSize = FieldParser.parseDouble( stepSizeField, 100.0, 1.0, 10000.0);
			match.recompute( project, 
				selection.startValueX, selection.startValueY, 
				selection.endValueX, selection.endValueY,
				stepRadio.isSelected(),
				stepSize);
			chartPanel.panels.get( currentStep).getChart().refresh();
			// Overlays are refreshed before the map repaint so the map draws the updated profiles.
			refreshSelection();
			currentStep++;
			primaryView.mapPanel.getChart().repaint();
		}
		catch ( Exception ex )
		{
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * Receives notifications from recentProjects and from the drag tool.
	 */
	public void handleValueChange( Object source, Object extra)
	{
		try
		{
			if ( source == recentProjects)
			{
				// Set while the list is being refilled or set by code, so those changes don't
				// reopen a project.
				if ( loading)
					return;
				loadLastProject();
			}
			if ( source == selection)
			{
				// Recompute only once a drag has finished and spans two distinct points.
				if ( selection.dragging)
					return;
				if ( selection.samePoint)
					return;
				recomputeNext();
			}
		}
		catch ( Exception ex)
		{
			ErrorLogger.log( ex);
		}
	}
	
	/**
	 * Shows a message, then opens the environment's last project path only if Dataset2 reports it
	 * as loadable.
	 */
	void openStartupProject()
	{
		try
		{
			new MessageDialog( null, strings[13]);
			
			String startFileName = Environment.getInstance().lastProjectPath;
			if ( !Dataset2.isLoadable( startFileName))
				return;
			Dataset2 startProject = new Dataset2( startFileName);
			setProject( startProject);
		}
		catch ( Exception ex )
		{
			ErrorLogger.log( ex);
		}
	}

	/**
	 * Switches the browser to a new project: closes the old one, clears the cached wizard, gives
	 * the tree a fresh model and points both views at the new dataset.
	 */
	protected void setProject( Dataset2 value)
	{
		try
		{
			// Setting the same instance again is a no-op, which keeps the open project from being
			// closed.
			if ( value == project)
				return;
			if ( project != null)
				project.close();
			this.project = value;
			dialog = null;

			treeModel = new ProjectTreeModel( project);
			// Registers as observer so onElementsChanged can reapply treeModel when the project's
			// elements change.
			project.addObserver( this);

			this.tree.setModel( treeModel);
			primaryView.setDataset( value);
			secondaryView.setDataset( value);
		}
		catch ( Exception ex )
		{
			ErrorLogger.log( ex);
		}
	}

	/**
	 * Asks for a project name, refreshes the recent list and selects the new path in it, then
	 * opens the project directly.
	 */
	protected void openProject()
	{
		try
		{	
			ItemEditDialog open = new ItemEditDialog();
			open.showDialog();
			if ( open.isConfirmed())
			{
				Dataset2 home = new Dataset2( open.getEnteredName());
				reloadProjects();
				// loading suppresses the change notification from setValue, so handleValueChange
				// doesn't open the same project a second time.
				loading = true;
				recentProjects.setValue( home.getPath());
				loading = false;
				setProject( home);
			}
		}
		catch ( Exception ex )
		{
			ErrorLogger.log( ex);
		}
	}
	
	@Override
	public void stateChanged( ChangeEvent evt )
	{
	}

	/**
	 * Hands the first selectedIndex+1 profiles to the primary view as overlays; index 2 gives
	 * three.
	 */
	protected void refreshSelection()
	{
		try
		{
			ArrayList selected =
				new ArrayList();
			for ( int i = 0;
				i <= stepCombo.getSelectedIndex(); i++)
			{
				DelayProfile match = chartPanel.seriesList.get( i);
				selected.add( match);
			}
			
			primaryView.setOverlays( selected);
		}
		catch ( Exception ex )
		{
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * JComboBox sends item events for both the deselected and the selected entry, so this runs
	 * twice per change; the result is the same both times.
	 */
	@Override
	public void itemStateChanged( ItemEvent evt )
	{
		try
		{
			if ( evt.getSource() != stepCombo)
				return;
			// Restarting at 0 makes the next drag fill the first visible profile.
			currentStep = 0;
			chartPanel.setVisibleCount( stepCombo.getSelectedIndex()+1);
			refreshSelection();
		}
		catch ( Exception ex )
		{
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Returns the application's current data source, or null if getting it throws.
	 */
	protected DataSource4 getCurrentResult()
	{
		try
		{
			return AppContext4.getInstance().getDataSource();
		}
		catch ( Exception ex )
		{
			ErrorLogger.log(ex);
		}
		return null;
	}

	/**
	 * Refreshes both maps when a project polygon changes, including the change this class posts
	 * from the apply button.
	 */
	public void handleEvent( Event evt, Object source, Object extra)
	{
		try
		{
			if ( evt == Event.ProjectPolygonModified)
			{
				primaryView.refreshMap();
				secondaryView.refreshMap();
			}
		}
		catch ( Exception ex )
		{
			ErrorLogger.log(ex);
		}
	}

	Dataset2 project;
	ProjectTreeModel treeModel;
	protected JButton openButton;
	protected StringComboBox recentProjects = new StringComboBox();
	/**
	 * Starts true so notifications during construction are ignored until reloadProjects clears it.
	 */
	protected boolean loading = true;
	
	JScrollPane treeScroll;

	/**
	 * The open button returns early; the other sources are tested one after another, each against
	 * its own component.
	 */
	@Override
	public void actionPerformed(ActionEvent evt)
	{
		try
		{
			if ( openButton == evt.getSource()) 
			{
				openProject();
				return;
			}
			if ( evt.getSource() == importButton)
			{
				importAscii();
			}
			if ( evt.getSource() == runButton)
			{
				runSolver();
			}
			// Commits pending history, refreshes the context and posts ProjectPolygonModified,
			// which comes back through handleEvent to refresh the maps.
			if ( evt.getSource() == applyButton)
			{
				AppContext4.getInstance().getHistoryStore().commit();
				AppContext4.getInstance().refresh();
				EventBus.post( Event.ProjectPolygonModified, this, null);
			}
			// Locks or unlocks the chart scales together, following the checkbox.
			if ( evt.getSource() == sharedScaleCheck)
			{
				chartPanel.setAllLocked( 
					sharedScaleCheck.isSelected());
			}
			// Renames the project only if the dialog is confirmed, passing both the new name and
			// the new tie.
			if ( evt.getSource() == renameButton)
			{
				RenameDialog rd = new RenameDialog( project);
				rd.showDialog();
				if ( rd.isConfirmed())
				{
					String originalLabel = rd.getNewName();
					String originalTie = rd.getNewTie();
					project.rename( originalLabel, originalTie);
				}
			}
		}
		catch ( Exception ex )
		{
			ErrorLogger.log(ex);
		}
	}

	protected JTree tree;
	JButton importButton;
	JButton runButton;
	JButton renameButton;
	JButton applyButton;
	protected JButton computeButton;

	protected MapPanel leftChart;
	protected MapPanel rightChart;


	/**
	 * Left side: a tab with the project tree and primary map, and a tab with the profile options.
	 */
	protected JComponent buildLeftPane()
	{
		try 
		{
			JTabbedPane left = new JTabbedPane();
			left.addTab( strings[58], buildTreePanel());
			left.addTab( strings[28], buildOptionsPanel());
			return left;
		}
		catch ( Exception ex )
		{
			ErrorLogger.log(ex);
			return null;
		}
	}

	protected LayerSelectDialog primaryView = new LayerSelectDialog( true, false);
	protected LayerSelectDialog secondaryView = 
		new LayerSelectDialog( false, true);
	protected DragLineTool selection = new DragLineTool();
	/**
	 * buildRightPane replaces this three-series panel with a four-series one, matching stepCount.
	 */
	protected ColorSeriesPanel chartPanel = new ColorSeriesPanel( 3);
	
	/**
	 * Right side: the secondary map view and the profile charts, each in its own tab.
	 */
	protected JComponent buildRightPane()
	{
		try 
		{
			JTabbedPane jtp2 = new JTabbedPane();
			jtp2.addTab( strings[29], secondaryView);
			secondaryView.mapPanel.getChart().refresh();
			int selectedPane = 0;
			chartPanel = new ColorSeriesPanel( 4);
			jtp2.addTab( strings[28], chartPanel);
			return jtp2;
		}
		catch (  Exception ex )
		{
			ErrorLogger.log(ex);
		}
		return null;
	}

	/**
	 * Groups the three mode radios so only one can be selected at a time.
	 */
	protected ButtonGroup modeGroup = new ButtonGroup();
	protected JRadioButton fixedRadio = new JRadioButton( strings[32]);
	protected JRadioButton rangeRadio = new JRadioButton( strings[33]);
	protected JRadioButton normalRadio = new JRadioButton( strings[42]);
	
	protected JLabel statusLabel = new JLabel( " ");
	
	protected JTextField fixedValueField =
		new JTextField( strings[36]);
	protected JTextField rangeField =
		new JTextField( strings[38]);
	protected JTextField normalField =
		new JTextField( strings[46]);
	protected JTextField fixedField =
		new JTextField( strings[45]);

	protected JTextField minField =
		new JTextField( strings[41]);
	protected JTextField maxField =
		new JTextField( strings[44]);

	/**
	 * Lays out the mode radios with their fields, the min and max fields, the scale and log
	 * options, a fixed value field, an enable box, a compute button and a status label.
	 */
	protected JComponent buildParameterPanel()
	{
		try
		{
			FormPanel df = new FormPanel(Orientation.Vertical, 0, null);

			modeGroup.add( fixedRadio);
			modeGroup.add( rangeRadio);
			modeGroup.add( normalRadio);
			fixedRadio.setSelected( true);
			fixedRadio.addActionListener( this);
			rangeRadio.addActionListener( this);
			normalRadio.addActionListener( this);
			GridBuilder gb = df.addGrid( 3,
				strings[55], 0);
			gb.addRow( 0, fixedRadio,
				fixedField);
			gb.addRow( 1, rangeRadio,
				rangeField);
			gb.addRow( 2, normalRadio,
				normalField);
			// The field enabled states are set once here from the radio selection at build time;
			// the fixed mode starts enabled.
			fixedField.setEnabled( fixedRadio.isSelected());
			rangeField.setEnabled( rangeRadio.isSelected());
			normalField.setEnabled( normalRadio.isSelected());
			gb = df.addGrid( 0,
				strings[53], 0);
			gb.addRow( 0, new JLabel( strings[11]),
				minField);
			gb.addRow( 1, new JLabel( strings[49]),
				maxField);
		
			String text2 = strings[51];
			FormPanel rightPanel = df.addPanel(Orientation.Vertical, 0,
				strings[48], 0);		
			rightPanel.addComponent( new JLabel( text2, JLabel.CENTER), 0);
			rightPanel.addComponent( autoScaleCheck, 0);
			autoScaleCheck.setSelected( true);
			rightPanel.addLabeledField( new JLabel( strings[52]),
				0, scaleField, 10);
			String text4 = strings[57];
			FormPanel highRightPanel = df.addPanel(Orientation.Vertical, 0,
				strings[48], 0);		
			highRightPanel.addComponent( new JLabel( text4, JLabel.CENTER), 0);
			highRightPanel.addComponent( logCheck, 0);
			logCheck.setSelected( false);
			highRightPanel.addLabeledField( new JLabel( strings[56]),
				0, logField, 10);
			String text3 = strings[54];
			df.addLabeledField( new JLabel( text3), 0,
				fixedValueField, 10);
			df.addComponent( enableCheck, 0);
			computeButton = df.addButton( strings[50], this, 0);
			df.addComponent( statusLabel, 0);
			
			df.addFiller( 10);
			return df;
		}
		catch ( Exception ex)
		{
			ErrorLogger.log(ex);
			return null;
		}
	}

	protected JCheckBox enableCheck = new JCheckBox( strings[31]);
	protected JCheckBox autoScaleCheck = new JCheckBox( strings[34]);
	protected JTextField scaleField = new JTextField( "");
	protected JCheckBox logCheck = new JCheckBox( strings[37]);
	protected JTextField logField = new JTextField( strings[43]);
	protected JRadioButton timeRadio = new JRadioButton( strings[39]);
	protected JRadioButton stepRadio = new JRadioButton( strings[40]);
	protected ButtonGroup stepGroup = new ButtonGroup();
	protected JTextField stepSizeField = new JTextField( strings[47]);
	/**
	 * Number of entries added to stepCombo, labelled 1 through 4.
	 */
	protected int stepCount = 4;
	/**
	 * Index of the profile the next drag recompute will fill.
	 */
	protected int currentStep = 0;

	protected JComboBox<String> stepCombo= new JComboBox<String>();
	
	protected JCheckBox sharedScaleCheck = new JCheckBox( strings[35]);

	/**
	 * Builds the step combo, the shared-scale box and the time or step choice with its step size
	 * field.
	 */
	protected JComponent buildOptionsPanel()
	{
		try 
		{
			JPanel left = new JPanel();
			left.setLayout( new BorderLayout());
	
			FormPanel fp2 = new FormPanel( Orientation.Vertical, 3, null);
			for ( int i = 1; i <= stepCount; i++)
			{
				String label = Integer.toString(i) +
					strings[15];
				stepCombo.addItem( label);
			}
			// The index is set before the listener is added, so this initial selection sends no
			// item event to this class.
			stepCombo.setSelectedIndex( 2);
			stepCombo.addItemListener( this);
			fp2.addComponent( stepCombo, 0);
			fp2.addComponent( sharedScaleCheck, 0);
			sharedScaleCheck.setSelected( true);
			sharedScaleCheck.addActionListener( this);
			
			GridBuilder gb = fp2.addGrid( 3,
				strings[17], 0);
			gb.addRow( 0, timeRadio,
				stepRadio);
			gb.addRow( 1, new JLabel( strings[16]),
				stepSizeField);

			stepGroup.add( timeRadio);
			stepGroup.add( stepRadio);
			// Step mode starts selected; stepRadio.isSelected() is passed to every profile
			// recompute.
			stepRadio.setSelected( true);
			LayoutUtil.applyLayout( fp2, -2, null, true);
			left.add( fp2, strings[14]);
			return left;
		}
		catch ( Exception ex )
		{
			ErrorLogger.log(ex);
		}
		return null;
	}

	/**
	 * Builds the upper half of the left tab (recent list, open and tool buttons, headings, project
	 * tree) over the primary map view.
	 */
	protected JComponent buildTreePanel()
	{
		try 
		{
			JSplitPane treePanel = 
				new JSplitPane( JSplitPane.VERTICAL_SPLIT);

			FormPanel df = new FormPanel(Orientation.Vertical, 0, null);

			FormPanel sub = df.addPanel(Orientation.Horizontal, 0,
				strings[24], 0);
			sub.addComponent( recentProjects, 10);
			recentProjects.getChangeNotifier().addListener( this);
			openButton = sub.addButton( strings[27], this, 0);
			
			FormPanel tools = new FormPanel(Orientation.Horizontal, 0, null);
			importButton = tools.addButton( strings[26],
				this, 1);
			runButton = tools.addButton( strings[21],
				this, 1);
			renameButton = tools.addButton( strings[20],
				this, 1);
			applyButton = tools.addButton( strings[25],
				this, 0);

			df.addComponent( tools, 0); 
			
			JLabel titleLabel = new JLabel( strings[22], JLabel.LEFT); 
			titleLabel.setForeground( Color.blue);
			titleLabel.setBorder( BorderFactory.createRaisedBevelBorder());
			df.addComponent( titleLabel, 0);
			JLabel subtitleLabel = new JLabel( strings[23], JLabel.LEFT); 
			subtitleLabel.setForeground( Color.blue);
			subtitleLabel.setBorder( BorderFactory.createRaisedBevelBorder());
			df.addComponent( subtitleLabel, 0);

			// The tree starts on an empty dataset until setProject installs a model for a real
			// project.
			Dataset2 treeProject =
				new Dataset2();
			ProjectTreeModel ptm = new ProjectTreeModel( treeProject);
			tree = new JTree();
			tree.setModel( ptm);
			tree.addMouseListener( this);
			this.treeScroll = new JScrollPane( tree);
			df.addComponent( treeScroll, 10);
			treePanel.setTopComponent( df);

			treePanel.setBottomComponent( primaryView);
			treePanel.setOneTouchExpandable( true);
			treePanel.setDividerLocation( 0.5);
			primaryView.mapPanel.getChart().refresh();
			// The drag tool is added to the primary map, and its notifications reach
			// handleValueChange.
			primaryView.mapPanel.getChart().addTool( selection);
			selection.addListener( this);
			return treePanel;
		}
		catch ( Exception ex )
		{
			ErrorLogger.log(ex);
		}
		return null;
	}

	/**
	 * Refills the recent-project list with loading set, so its change notifications are ignored.
	 */
	protected void reloadProjects()
	{
		try
		{
			loading = true;
			ArrayList items = Dataset2.listRecent();
			recentProjects.setItems( items);
			loading = false;
		}
		catch ( Exception ex )
		{
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Runs the correction wizard, then applies the corrections, reloads both views, renames the
	 * project and writes a log session.
	 */
	protected void runSolver()
	{
		try
		{
			// First run for a project builds the correction model and four wizard pages that all
			// share it.
			if ( dialog == null)
			{
				correction =	new ProfileCorrection( project);
				ArrayList entries =
					new ArrayList();
	
				ElevationPage elevationPage = new ElevationPage( correction);
				VelocityPage velocityPage = new VelocityPage( correction);
				DepthPage thicknessPage = new DepthPage( correction);
				SummaryPage summaryPage = new SummaryPage( correction);
				
				entries.add( 
					new PageEntry( elevationPage, strings[4],
						strings[10]));	
				entries.add( 
					new PageEntry( velocityPage, strings[2],
						strings[8]));	
				entries.add( 
					new PageEntry( thicknessPage, 
						strings[11], strings[12]));	
				entries.add(
					new PageEntry( summaryPage, 
						strings[6], strings[3]));	
	
				dialog	= new WizardDialog( entries,
					strings[7], 600, 550);
			}
			else
			{
				// On later runs the elevation and velocity tables are refilled before the cached
				// wizard is shown again.
				correction.fillElevationTable();	
				correction.fillVelocityTable();	
			}

			dialog.display();
			// Cancelling leaves the project and log unchanged.
			if ( !dialog.confirmed)
				return;
	
			correction.computeCorrections();	
			secondaryView.setDataset( project);
			primaryView.setDataset( project);
			// The correction label is passed as both the name and the tie.
			project.rename( correction.label, correction.label);
			AppContext4.getInstance().getLog().addSession( 
				strings[9] + correction.label);
			AppContext4.getInstance().getLog().addLine( 
				correction.describeElevation());
			AppContext4.getInstance().getLog().addLine( 
				correction.describeDepth());
			AppContext4.getInstance().getLog().addLine( 
				correction.describeThickness());
			// The log gets an extra line for zero-mean mode, or a line naming the tie for
			// tie-to-another mode.
			if ( correction.correctionMode == CorrectionMode.ZeroMean)
				AppContext4.getInstance().getLog().addLine( 
					strings[5]);
			if ( correction.correctionMode == CorrectionMode.TieToAnother)
				AppContext4.getInstance().getLog().addLine( 
					strings[1] + 
					correction.tieName);
			AppContext4.getInstance().getLog().save();
		}
		catch ( Exception ex )
		{
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Opens a value editor for the tree node nearest the click, then applies the edit and
	 * recomputes all profiles.
	 */
	@Override
	public void mouseClicked(MouseEvent evt)
	{
		try
		{
			evt.getLocationOnScreen();
			Point treeEvt = evt.getPoint();
			ProfileNode selectedNode = null;
			// The nearest path is used, so a click below the last row still picks the closest
			// node.
			Object last = tree.getClosestPathForLocation(
				treeEvt.x, treeEvt.y).getLastPathComponent();
			if ( last == null)
				return;
			if ( last instanceof ProfileNode)
				selectedNode = (ProfileNode)last;
			// An ItemNode is unwrapped to its ProfileNode; other node types are ignored.
			if ( last instanceof ItemNode)
				selectedNode = ((ItemNode)last).getNode();
			
			if ( selectedNode == null)
				return;	
			// Only elevation and velocity nodes can be edited.
			if ( !(selectedNode.getQuantity() == Quantity.Elevation || 
				selectedNode.getQuantity() == Quantity.Velocity))
				return;

			ValueDialog vd = new ValueDialog( selectedNode, project);
			vd.showDialog();
			if ( vd.isConfirmed())
			{
				double input = vd.getValue();
				Item2 item = selectedNode.getItem(); 
				Config5 edit = vd.getConfig();
				// After applying the edit, both maps are repainted and recomputeAll redraws every
				// profile from its own endpoints.
				project.applyEdit( edit, item, selectedNode, input);
				secondaryView.mapPanel.repaint();
				primaryView.mapPanel.repaint();
				recomputeAll();
			}
		}
		catch (Exception ex )
		{
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void mousePressed(MouseEvent evt)
	{
	}

	@Override
	public void mouseReleased(MouseEvent evt)
	{
	}

	@Override
	public void mouseEntered(MouseEvent evt)
	{
	}

	@Override
	public void mouseExited(MouseEvent evt)
	{
	}

	/**
	 * Reapplies treeModel after the observed project's elements change and expands the rows.
	 */
	@Override
	public void onElementsChanged(Object source, String name)
	{
		try
		{
			tree.setModel( treeModel);
			// The row count is read once, before any expansion, so the loop visits that many rows
			// from the top; children inserted by expansion take indices within that range.
			for ( int i = 0, iLimit = tree.getRowCount();
				i < iLimit; i++ )
			{
				tree.expandRow( i);
			}
		}
		catch ( Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	


}
