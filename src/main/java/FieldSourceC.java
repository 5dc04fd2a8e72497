/*
 * Builds a Swing panel that reads fixed-length records from every file in the project's file list,
 * decodes each record header through the project's controller, and shows the results in two data
 * tables, two log tables and a map. The run button calls loadData. It opens all files, totals
 * their record counts for the progress bar, then calls readRecords on each file in blocks of 2000
 * records until the writers hold 100000 units or the per-file limit is reached. updateMap then
 * plots both tables. A separate preview tab lists the files when the refresh button is pressed and
 * loads the chosen file into a LayerPreview. Controller value changes reach handleValueChange,
 * which re-runs the status check in isRunning. Each long-running method reads the shared
 * AppContext2.abort flag once, on entry.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Acts as its own listener for buttons, the file combo and controller value changes, so each
 * handler first checks the event source.
 */
public class FieldSourceC extends FormPanel
		implements StateHandler,
		ActionListener,
		ChangeListener2,
		ItemListener {
	protected AppContext2 project;
	/**
	 * Returned by getState. No other code here reads or changes it.
	 */
	protected ChangeNotifier stateHolder = new ChangeNotifier();
	protected DetailPanel recordTablePanel;
	/**
	 * An empty file handed to the record table panel, so that panel has a non-null file before any
	 * real one is chosen.
	 */
	protected BlockFile placeholderFile = new BlockFile();
	protected JLabel statusLabel = new JLabel(" ", 0);
	protected JLabel warningLabel = new JLabel(" ");
	protected JButton runButton;
	protected JProgressBar progressBar = new JProgressBar();
	protected JLabel resultLabel = new JLabel("", 0);
	protected JRadioButton allRecordsRadio = new JRadioButton(labels[26]);
	protected JRadioButton limitRadio = new JRadioButton(labels[22]);
	protected ButtonGroup radioGroup = new ButtonGroup();
	protected JTextField limitField = new JTextField(labels[24]);
	protected JTable primaryTable = new JTable();
	protected JTable secondaryTable = new JTable();
	protected DataTable primaryData;
	protected SizeTracker primaryWriter;
	protected DataTable secondaryData;
	protected SizeTracker secondaryWriter;
	/**
	 * Progress numerator. It counts records, not bytes: readRecords adds each block's trace count
	 * to it.
	 */
	protected long bytesDone = 0L;
	/**
	 * Progress denominator, filled in loadData with the sum of getTraceCount over all opened
	 * files.
	 */
	protected long totalBytes = 0L;
	protected JTable primaryLogTable = new JTable();
	protected JTable secondaryLogTable = new JTable();
	protected MapPanel mapPanel;
	protected LayerPreview previewPanel;
	protected JButton refreshButton;
	protected JComboBox<String> fileCombo = new JComboBox<String>();
	/**
	 * Per-file record cap used by readRecords. loadData resets it at the start of every run.
	 */
	protected int maxRecords = 1000000000;
	/**
	 * Filled once by the static initializer at the end of the class. Indices 0 to 27 are used
	 * throughout for texts and column names.
	 */
	private static final String[] labels;

	public FieldSourceC(AppContext2 project) {
		super(Orientation.Vertical, 3, null);
		try {
			this.project = project;
			// Turns the controller off while this panel is active, then subscribes so controller
			// changes call handleValueChange.
			this.project.controller.enabled = false;
			this.project.controller.getNotifier().addListener(this);
			this.recordTablePanel =
				new DetailPanel(this.placeholderFile, this.project.controller, true);
			JTabbedPane tabs = new JTabbedPane();
			tabs.addTab(labels[21], this.recordTablePanel);
			tabs.addTab(labels[23], this.buildOptionsTab());
			FormPanel previewTab = new FormPanel(Orientation.Vertical, 0, null);
			FormPanel toolbar = previewTab.addPanel(Orientation.Horizontal, 3, null, 0);
			this.refreshButton = toolbar.addButton(labels[25], this, 0);
			toolbar.addComponent(this.fileCombo, 10);
			this.fileCombo.addItemListener(this);
			this.previewPanel = new LayerPreview(new BlockFile(), this.project.controller);
			previewTab.addComponent(this.previewPanel, 10);
			tabs.addTab(labels[27], previewTab);
			this.addComponent(tabs, 10);
			FormPanel statusRow = this.addPanel(Orientation.Horizontal, 0, null, 0);
			statusRow.addComponent(this.statusLabel, 10);
			LayoutUtil.applyStyle(this.statusLabel, 3);
			this.statusLabel.setForeground(Color.red);
			this.statusLabel.setText(labels[20]);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Returns null if building fails, so the caller then adds a null tab component.
	 */
	protected JComponent buildOptionsTab() {
		JComponent result = null;

		try {
			FormPanel panel = new FormPanel(Orientation.Vertical, 0, null);
			FormPanel controls = panel.addPanel(Orientation.Horizontal, 3, null, 0);
			this.radioGroup.add(this.allRecordsRadio);
			this.radioGroup.add(this.limitRadio);
			controls.addComponent(this.allRecordsRadio, 0);
			controls.addComponent(this.limitRadio, 0);
			controls.addComponent(this.limitField, 2);
			// The limit option is the default selection, so a run is capped unless the user picks
			// the all-records option.
			this.limitRadio.setSelected(true);
			this.runButton = controls.addButton(labels[15], this, 0);
			controls.addComponent(this.progressBar, 4);
			controls.addComponent(this.resultLabel, 12);
			// A range of 0 to 1000 matches the per-thousand value computed in readRecords.
			this.progressBar.setMaximum(1000);
			this.progressBar.setMinimum(0);
			JTabbedPane tabs = new JTabbedPane();
			tabs.addTab(labels[18], new JScrollPane(this.primaryTable));
			this.primaryTable.setGridColor(Color.black);
			this.primaryTable.setShowGrid(true);
			tabs.addTab(labels[14], new JScrollPane(this.secondaryTable));
			this.secondaryTable.setGridColor(Color.black);
			this.secondaryTable.setShowGrid(true);
			tabs.addTab(labels[17], new JScrollPane(this.primaryLogTable));
			this.primaryLogTable.setGridColor(Color.black);
			this.primaryLogTable.setShowGrid(true);
			tabs.addTab(labels[19], new JScrollPane(this.secondaryLogTable));
			this.secondaryLogTable.setGridColor(Color.black);
			this.secondaryLogTable.setShowGrid(true);
			this.mapPanel = new MapPanel(false);
			this.mapPanel.enableZoom(true, true);
			this.mapPanel.enablePan(true, true);
			tabs.addTab(labels[16], this.mapPanel);
			panel.addComponent(tabs, 10);
			result = panel;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

		return result;
	}

	protected void refreshFileList() {
		// The flag is copied on entry, so a change during the loop is not seen.
		boolean abort = AppContext2.abort;

		try {
			this.fileCombo.removeAllItems();
			// With no files, the preview gets an empty file and the method returns before
			// setSelectedIndex(0), which needs at least one item.
			if (this.project.files.size() < 1) {
				this.previewPanel.setFile(new BlockFile());
				return;
			}

			for (String path : this.project.files) {
				this.fileCombo.addItem(path);
				if (abort) {
					break;
				}
			}

			this.fileCombo.setSelectedIndex(0);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	protected void loadData() {
		boolean abort = AppContext2.abort;

		try {
			// Clears all four tables before reading, so a failed run leaves them empty instead of
			// showing stale rows.
			this.primaryTable.setModel(new DefaultTableModel());
			this.secondaryTable.setModel(new DefaultTableModel());
			this.primaryLogTable.setModel(new DefaultTableModel());
			this.secondaryLogTable.setModel(new DefaultTableModel());
			this.progressBar.setValue(0);
			// Fresh tables and writers on every run. Both writers receive the same datasets but
			// append into separate tables.
			this.primaryData = new ArrayTableData();
			this.primaryData.setName(labels[6]);
			this.primaryWriter = new SizeTracker(this.primaryData);
			this.secondaryData = new ArrayTableData();
			this.secondaryData.setName(labels[9]);
			this.secondaryWriter = new SizeTracker(this.secondaryData);
			ArrayList<BlockFile> sources = new ArrayList<BlockFile>();
			this.totalBytes = 0L;
			this.bytesDone = 0L;
			this.resultLabel.setForeground(Color.red);

			// Opens every file before reading any. The first unreadable file stops the whole run
			// with a message, and nothing is read.
			for (String path : this.project.files) {
				BlockFile source = new BlockFile();
				source.open(path);
				if (!source.isReadable()) {
					this.resultLabel.setText(path + labels[8]);
					return;
				}

				sources.add(source);
				// For example, files with 4000 and 8000 records give totalBytes = 12000.
				this.totalBytes += (long)source.getTraceCount();
				if (abort) {
					this.resultLabel.setText(path + labels[8]);
					return;
				}
			}

			// Without the limit option, the only cap is the trace count of each file.
			this.maxRecords = 1000000000;
			if (this.limitRadio.isSelected()) {
				this.maxRecords = FieldParser.parseInt(this.limitField, 100000, 1000, 1000000000);
			}

			for (BlockFile source : sources) {
				// Checked before each file, so once the writers together reach 100000 units, later
				// files are skipped.
				if (this.secondaryWriter.getSize() + this.primaryWriter.getSize() < 100000L) {
					this.readRecords(source);
				}

				if (abort) {
					break;
				}
			}

			this.progressBar.setValue(0);
			long stored = this.secondaryWriter.getSize() + this.primaryWriter.getSize();
			// The blue summary appears only when the writers report a total size of zero. Any
			// stored size or an abort replaces it with the red message.
			if (stored < 1L) {
				this.resultLabel.setForeground(Color.blue);
				this.resultLabel.setText(
					String.format(
						labels[7],
						this.primaryData.getRowCount(),
						this.secondaryData.getRowCount(),
						(int)this.totalBytes
					)
				);
			}

			if (stored >= 1L || abort) {
				this.resultLabel.setForeground(Color.red);
				this.resultLabel.setText(labels[10]);
			}

			// Tables are bound to the new data only after all files are processed, then the map is
			// redrawn from the same data.
			this.primaryTable.setModel(new RowTableModel(this.primaryData));
			this.secondaryTable.setModel(new RowTableModel(this.secondaryData));
			this.primaryLogTable.setModel(new RowTableModel(this.primaryWriter.getTable()));
			this.secondaryLogTable.setModel(new RowTableModel(this.secondaryWriter.getTable()));
			this.updateMap();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Rebuilds the map from scratch on every run, so layers from earlier runs are removed first.
	 */
	protected void updateMap() {
		try {
			this.mapPanel.getChart().clearLayers();
			this.mapPanel.setTitle(labels[2]);
			// Both layers use the same x and y columns. They differ in marker shape (plus for the
			// secondary table, X for the primary table), which is how the two tables are told
			// apart on the map.
			AnalysisRun secondaryRun = new AnalysisRun();
			secondaryRun.setData(this.secondaryData);
			secondaryRun.setName(labels[2]);
			secondaryRun.visible = true;
			secondaryRun.markerSize = 3;
			secondaryRun.markerShape = MarkerShape.Plus;
			secondaryRun.setXColumn(labels[1]);
			secondaryRun.setYColumn(labels[0]);
			this.mapPanel.getChart().addLayer(secondaryRun, -9999);
			AnalysisRun primaryRun = new AnalysisRun();
			primaryRun.setData(this.primaryData);
			primaryRun.setName(labels[2]);
			primaryRun.visible = true;
			primaryRun.markerSize = 3;
			primaryRun.markerShape = MarkerShape.X;
			primaryRun.setXColumn(labels[1]);
			primaryRun.setYColumn(labels[0]);
			this.mapPanel.getChart().addLayer(primaryRun, -9999);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

		// Kept in its own try block so the basemap is set and the chart refreshed even if adding
		// the layers failed.
		try {
			this.mapPanel.getChart().getProjection().setBasemap(BasemapType.Basemap);
			this.mapPanel.getChart().refresh();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Reads one file block by block, reusing a single buffer and dataset. It stops at the file's
	 * record count, at maxRecords, or once the writers together hold 100000 units.
	 */
	protected void readRecords(BlockFile source) {
		boolean abort = AppContext2.abort;

		try {
			Dataset dataset = new Dataset();
			this.project.controller.configure(dataset.getSchema());
			int start = 0;
			int blockSize = 2000;
			int recordLength = source.getRecordLength();
			// The buffer holds one full block: 2000 times the record length.
			ByteBuffer buffer = Buffers.allocate(0, recordLength * blockSize);
			// Multi-byte header fields are decoded in the byte order given in the file header.
			buffer.order(source.getHeader().byteOrder);
			RandomAccessFile file = new RandomAccessFile(source.getFilePath(), "");
			// The starting total includes data from earlier files, so the 100000 cap applies
			// across the whole run.
			long stored = this.secondaryWriter.getSize() + this.primaryWriter.getSize();
			int limit = Math.min(source.getTraceCount(), this.maxRecords);

			while (start < limit && stored < 100000L) {
				// The last block is clipped to the file end. With 4500 records, the blocks start
				// at 0, 2000 and 4000, and the last one has last = 4499, so count = 500.
				int last = Math.min(start + blockSize - 1, source.getTraceCount() - 1);
				int count = last - start + 1;
				// Clears the previous block's traces so each append carries only the current
				// block.
				dataset.reset(false);
				if (count >= 1) {
					// records begin at byte 3600 of the file
					file.seek(3600L + (long)start * (long)recordLength);
					int byteCount = count * source.getRecordLength();
					file.read(buffer.array(), 0, byteCount);
					int index = 0;

					// Each record's header is decoded from its own offset in the buffer into a
					// newly added trace.
					while (index < count) {
						Trace trace = dataset.addTrace();
						int offset = index * source.getRecordLength();
						this.project.controller.decode(buffer, offset, trace.getHeader());
						++index;
						if (abort) {
							break;
						}
					}

					DatasetSaver.addAttribute(dataset, labels[3], labels[4], 0, 1, 0);
					DatasetSaver.addAttribute(dataset, labels[3], labels[5], 0, 1, 1);
					// The same dataset goes to both writers. The cap is then re-checked against
					// their combined size.
					this.primaryWriter.append(dataset);
					this.secondaryWriter.append(dataset);
					stored = this.secondaryWriter.getSize() + this.primaryWriter.getSize();
				}

				this.bytesDone += (long)dataset.getTraceCount();
				// Per-thousand progress over all files. For example, 3000 of 12000 records gives
				// 250.
				double progress = 1000.0 * (double)this.bytesDone / (double)this.totalBytes;
				this.progressBar.setValue((int)progress);
				// The work runs inside the button's action handler, so the bar is painted at once
				// rather than waiting for the event queue.
				this.progressBar.paintImmediately(0, 0, 1000, 40);
				start += blockSize;
				if (abort) {
					break;
				}
			}

			file.close();
			System.gc();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
		try {
			// Only combo events matter. The count check also skips events fired while
			// removeAllItems empties the combo.
			if (event.getSource() != this.fileCombo) {
				return;
			}

			if (this.fileCombo.getItemCount() < 1) {
				return;
			}

			// Opens the selected file anew on each selection event and hands it to the preview.
			String path = (String)this.fileCombo.getSelectedItem();
			BlockFile source = new BlockFile();
			source.open(path);
			this.previewPanel.setFile(source);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Called on controller value changes. isRunning is called only for its label updates, and its
	 * result is discarded.
	 */
	public void handleValueChange(Object source, Object value) {
		try {
			this.isRunning();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void refresh() {
	}

	@Override
	public ChangeNotifier getState() {
		return this.stateHolder;
	}

	/**
	 * Has three outcomes. If the controller is not loaded, both labels show red text and it
	 * returns false. If the controller is valid and no abort is set, it shows blue text and
	 * returns true. Otherwise it shows red text and returns false, so a valid controller with
	 * abort set ends up red.
	 */
	@Override
	public boolean isRunning() {
		try {
			this.statusLabel.setText("");
			if (!this.project.controller.isLoaded()) {
				this.warningLabel.setForeground(Color.red);
				this.warningLabel.setText(labels[12]);
				this.statusLabel.setForeground(Color.red);
				this.statusLabel.setText(labels[12]);
				return false;
			}

			this.warningLabel.setText(" ");
			if (this.project.controller.isValid()) {
				this.statusLabel.setForeground(Color.blue);
				this.statusLabel.setText(labels[13]);
				if (!AppContext2.abort) {
					return true;
				}
			}

			this.statusLabel.setForeground(Color.red);
			this.statusLabel.setText(labels[11]);
			return false;
		} catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}
	}

	@Override
	public void start() {
	}

	/**
	 * Only refreshes the status labels. No work is stopped here.
	 */
	@Override
	public void stop() {
		try {
			this.isRunning();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * The refresh button rebuilds the file list, the run button starts loadData, and any other
	 * source is ignored.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			if (event.getSource() == this.refreshButton) {
				this.refreshFileList();
				return;
			}

			if (event.getSource() != this.runButton) {
				return;
			}

			this.loadData();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	static {
		// Fills the 28-entry table one entry per pass of the outer loop, then assigns it to
		// labels.
		String[] table = new String[28];
		String[] target = table;
		int index = 0;
		String encoded = "";
		byte step = -1;

		decode:
		while (true) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int position = 0;
			int mode;
			// A one-character text starts in mode 0 and is transformed before the end test. Longer
			// texts start in mode 1, which tests for the end first.
			if (length == 1) {
				mode = 0;
			} else {
				mode = 1;
			}

			while (true) {
				// Modes alternate, so each character is XORed with one of five key values chosen
				// by its position modulo 5. Position 7, for example, uses the value for case 2.
				if (mode == 0) {
					int key;
					switch (position % 5) {
						case 0:
							key = 65;
							break;
						case 1:
							key = 14;
							break;
						case 2:
							key = 23;
							break;
						case 3:
							key = 76;
							break;
						default:
							key = 98;
					}

					chars[position] = (char)(chars[position] ^ key);
					++position;
					mode = 1;
					continue;
				}

				if (length <= position) {
					// intern makes equal texts share one String instance.
					String value = (new String(chars)).intern();
					// step starts at -1, so the default case writes slot 0 and moves to slot 1.
					// Each numbered case writes the current slot and advances the index by one.
					// Case 26 writes slot 27, assigns the table to labels and leaves the loop.
					switch (step) {
						case 0:
							target[index] = value;
							target = table;
							index = 2;
							encoded = "";
							step = 1;
							continue decode;
						case 1:
							target[index] = value;
							target = table;
							index = 3;
							encoded = "";
							step = 2;
							continue decode;
						case 2:
							target[index] = value;
							target = table;
							index = 4;
							encoded = "";
							step = 3;
							continue decode;
						case 3:
							target[index] = value;
							target = table;
							index = 5;
							encoded = "";
							step = 4;
							continue decode;
						case 4:
							target[index] = value;
							target = table;
							index = 6;
							encoded = "";
							step = 5;
							continue decode;
						case 5:
							target[index] = value;
							target = table;
							index = 7;
							encoded = "";
							step = 6;
							continue decode;
						case 6:
							target[index] = value;
							target = table;
							index = 8;
							encoded = "";
							step = 7;
							continue decode;
						case 7:
							target[index] = value;
							target = table;
							index = 9;
							encoded = "";
							step = 8;
							continue decode;
						case 8:
							target[index] = value;
							target = table;
							index = 10;
							encoded = "";
							step = 9;
							continue decode;
						case 9:
							target[index] = value;
							target = table;
							index = 11;
							encoded = "";
							step = 10;
							continue decode;
						case 10:
							target[index] = value;
							target = table;
							index = 12;
							encoded = "";
							step = 11;
							continue decode;
						case 11:
							target[index] = value;
							target = table;
							index = 13;
							encoded = "";
							step = 12;
							continue decode;
						case 12:
							target[index] = value;
							target = table;
							index = 14;
							encoded = "";
							step = 13;
							continue decode;
						case 13:
							target[index] = value;
							target = table;
							index = 15;
							encoded = "";
							step = 14;
							continue decode;
						case 14:
							target[index] = value;
							target = table;
							index = 16;
							encoded = "";
							step = 15;
							continue decode;
						case 15:
							target[index] = value;
							target = table;
							index = 17;
							encoded = "";
							step = 16;
							continue decode;
						case 16:
							target[index] = value;
							target = table;
							index = 18;
							encoded = "";
							step = 17;
							continue decode;
						case 17:
							target[index] = value;
							target = table;
							index = 19;
							encoded = "";
							step = 18;
							continue decode;
						case 18:
							target[index] = value;
							target = table;
							index = 20;
							encoded = "";
							step = 19;
							continue decode;
						case 19:
							target[index] = value;
							target = table;
							index = 21;
							encoded = "";
							step = 20;
							continue decode;
						case 20:
							target[index] = value;
							target = table;
							index = 22;
							encoded = "";
							step = 21;
							continue decode;
						case 21:
							target[index] = value;
							target = table;
							index = 23;
							encoded = "";
							step = 22;
							continue decode;
						case 22:
							target[index] = value;
							target = table;
							index = 24;
							encoded = "";
							step = 23;
							continue decode;
						case 23:
							target[index] = value;
							target = table;
							index = 25;
							encoded = "";
							step = 24;
							continue decode;
						case 24:
							target[index] = value;
							target = table;
							index = 26;
							encoded = "";
							step = 25;
							continue decode;
						case 25:
							target[index] = value;
							target = table;
							index = 27;
							encoded = "";
							step = 26;
							continue decode;
						case 26:
							target[index] = value;
							labels = table;
							break decode;
						default:
							target[index] = value;
							target = table;
							index = 1;
							encoded = "";
							step = 0;
							continue decode;
					}
				}

				mode = 0;
			}
		}
	}
}
