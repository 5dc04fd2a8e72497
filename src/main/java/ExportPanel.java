/*
 * A Swing form that renders each non-skipped row of the application's data table as a composed
 * image and writes it to a file under an export folder. The constructor lays out a prefix field,
 * width and height fields, a status label, a generate button and a progress bar. After
 * attachListeners subscribes the panel to the session and the tracker, handleValueChange re-runs
 * updateStatus, which enables the button only when the tracker is in Shot mode and the session is
 * ready. A button click runs exportImages. The public collaborator fields are dereferenced without
 * checks, so the caller must assign them before any of these methods run.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

public class ExportPanel extends FormPanel implements ActionListener, ChangeListener2 {
    /**
     * Collaborators supplied from outside: the two sliders give the color scales, and the rest
     * form the per-frame processing chain and status sources.
     */
    public RangeSlider leftColor;
    public RangeSlider rightColor;
    public FrameBuilder frameBuilder;
    public Corrector corrector;
    public Viewer viewer;
    public TaskTablePane converter;
    public Filter filter;
    public ShotModePanel session;
    public ModePanel sampler;
    public Tracker tracker;

    /**
     * A single space rather than empty text keeps the label one line tall in the layout before any
     * status is shown.
     */
    protected JLabel statusLabel = new JLabel(" ");
    protected JButton generateButton;
    /**
     * These initializers can read the table because the static block has filled it before any
     * instance is built.
     */
    protected JTextField prefixField = new JTextField(strings[6]);
    protected JTextField widthField = new JTextField(strings[1]);
    protected JTextField heightField = new JTextField(strings[4]);
    protected JProgressBar progressBar = new JProgressBar();

    private static final String[] strings;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", ""
        };
        // Every entry is decoded once, when the class loads, so later reads are plain array
        // lookups.
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
            strings[index] = decode(encoded[index]);
    }

    // Undoes the repeating five-value XOR applied to the string table
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int pos = 0; pos < cs.length; pos++) {
            int key;
            // The key depends only on position modulo 5, so it repeats every five characters; for
            // example, positions 2 and 7 both take the third key.
            switch (pos % 5) {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 8;
                    break;
            }
            cs[pos] = (char) (cs[pos] ^ key);
        }
        // Interning makes each decoded text share the pooled instance of any equal string.
        return new String(cs).intern();
    }


    public ExportPanel() {
        super(Orientation.Vertical, 0, null);

        // Layout failures are reported rather than thrown, so the panel can come out partly built.
        try {
            addSpacing(12);
            addComponent(new JLabel(strings[7]), 0);
            addSpacing(12);
            GridBuilder grid = addGrid(0, null, 0);
            grid.addRow(0, new JLabel(strings[3]), prefixField);
            grid.addRow(1, new JLabel(strings[0]), widthField);
            grid.addRow(2, new JLabel(strings[5]), heightField);
            addSpacing(12);
            addComponent(statusLabel, 0);
            addSpacing(12);
            generateButton = addButton(strings[2], this, 0);
            addComponent(progressBar, 0);
            addFiller(10);
            LayoutUtil.applyLayout(this, -2, null, true);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    public void updateStatus() {
        try {
            // Clearing the text and disabling the button first means only the ready branch below
            // re-enables generation.
            statusLabel.setText(" ");
            generateButton.setEnabled(false);

            // The mode is checked before session readiness, so a wrong mode shows its own message
            // even when the session is also not ready.
            if (tracker.getMode() != ScanMode.Shot) {
                statusLabel.setForeground(Color.red);
                statusLabel.setText(strings[15]);
            } else if (!session.isReady()) {
                statusLabel.setForeground(Color.red);
                statusLabel.setText(strings[14]);
            } else {
                statusLabel.setForeground(Color.blue);
                statusLabel.setText(strings[13]);
                generateButton.setEnabled(true);
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    public void attachListeners() {
        try {
            // Registers the panel with both sources so their changes can refresh the status.
            session.getChangeNotifier().addListener(this);
            tracker.getListeners().add(this);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    public void handleValueChange(Object sender, Object arg) {
        try {
            updateStatus();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }


    // Event handlers


    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            // The panel listens only to its own button; events from other sources are ignored.
            if (event.getSource() != generateButton)
                return;

            exportImages();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    public void exportImages() {
        try {
            String path;
            AppContext4 ctx;
            DataTable ds;
            int colFrame;
            int colSkip;
            int frameCount;

            {
                String prefix = prefixField.getText();
                ctx = AppContext4.getInstance();
                String exportDir = FileUtil.join(ctx.getDataPath(), strings[12]);
                FileUtil.makeDirs(FileUtil.join(exportDir, prefix));
                path = FileUtil.join(exportDir, prefix);

                ds = ctx.getTable();
                colFrame = ds.getColumnIndex(strings[9]);
                colSkip = ds.getColumnIndex(strings[8]);
                frameCount = ds.getRowCount();
                // The maximum counts every row, including ones skipped later. paintImmediately
                // repaints now because the loop runs inside the click handler, where a queued
                // repaint would wait until the export ends.
                progressBar.setMaximum(frameCount);
                progressBar.setValue(0);
                progressBar.paintImmediately(0, 0, 400, 24);
            }

            int sceneWidth = FieldParser.parseInt(widthField, 500, 300, 2000);
            int sceneHeight = FieldParser.parseInt(heightField, 500, 300, 2000);
            int sideWidth = 60;
            int topHeight = 40;

            SideRenderer sideRenderer = new SideRenderer();
            TopRenderer topRenderer = new TopRenderer();
            // One image is reused for every frame and is not cleared. With a 500 by 500 scene it
            // is 560 by 540: a 500 by 40 strip at (60, 0), a 60 by 500 strip at (0, 40), and the
            // scene at (60, 40). The 60 by 40 corner is never drawn, so it stays transparent.
            BufferedImage bi = new BufferedImage(
                    sceneWidth + sideWidth,
                    sceneHeight + topHeight,
                    BufferedImage.TYPE_INT_ARGB);

            Scene scene = new Scene(sceneWidth, sceneHeight);
            scene.view.setLeftColorScale(leftColor.getColorMap(), leftColor.getMinimum(), leftColor.getMaximum());
            scene.view.setRightColorScale(rightColor.getColorMap(), rightColor.getMinimum(), rightColor.getMaximum());

            Axis2 axis = new Axis2();
            // With a shot selected, traces are spaced uniformly. Otherwise the spacing is read
            // from trace header fields named by the sampler.
            if (sampler.isShotSelected())
                axis.setSpacing(SpacingMode.UniformSpacing);
            else {
                axis.setHeaderFields(sampler.getFileName(), sampler.getFilePath());
                axis.setSpacing(SpacingMode.TraceHeader);
            }

            Overlay overlay = new Overlay();
            overlay.axis = axis;
            overlay.layer = -9999;
            scene.canvas.getOverlays().add(overlay);
            viewer.setAxis(axis);

            Dataset ds1 = new Dataset();
            Dataset ds2 = new Dataset();

            // The bar advances before the skip test, so skipped rows still move it.
            for (int row = 0; row < frameCount; row++) {
                progressBar.setValue(row);
                progressBar.paintImmediately(0, 0, 400, 24);

                // One dataset is reset and refilled for each row instead of being allocated anew.
                ds1.reset(false);
                int frameIndex = ds.getInt(row, colFrame);
                boolean skip = ds.getBoolean(row, colSkip);

                if (skip)
                    continue;

                ctx.load(ds1, frameIndex, true);
                ds1.prepare();
                ds1.copyTo(ds2);
                ds2.getSchema().reset();
                Dataset ds3 = frameBuilder.build(ds2);

                // The schema is handed to the sampler and filter before the converter, filter, and
                // corrector process the frame in that order.
                sampler.setListener(ds3.getSchema());
                filter.configure(ds3.getSchema());
                converter.process(ds3);
                filter.apply(ds3);
                corrector.correct(ds3);

                if (sampler.isShotSelected())
                    sampler.exportTo(ds3);

                // The axis is updated from the processed frame before rendering, so the scene and
                // strips use its current extents.
                axis.update(ds3);
                scene.render();
                BufferedImage side1 = scene.canvas.getImage();
                BufferedImage side2 = sideRenderer.render(sceneWidth, topHeight, scene.view.getXMin(), scene.view.getXMax());
                BufferedImage side3 = topRenderer.render(sideWidth, sceneHeight, scene.view.getYMin(), scene.view.getYMax());

                Graphics2D g = bi.createGraphics();
                g.drawImage(side2, sideWidth, 0, null);
                g.drawImage(side3, 0, topHeight, null);
                g.drawImage(side1, sideWidth, topHeight, null);

                // The file name is built from the folder path and the frame index, so two rows
                // with the same frame index write to the same file, and the later one replaces the
                // earlier.
                String filepath = String.format(strings[11], path, frameIndex);
                File file = new File(filepath);
                String type = strings[10];
                ImageIO.write(bi, type, file);
            }

            // Resets the bar once the loop finishes; an exception skips this reset.
            progressBar.setValue(0);
            progressBar.paintImmediately(0, 0, 400, 24);

            System.gc();
        } catch (Exception e) {
            // Any failure stops the export at the current row; files already written stay on disk.
            ErrorReporter.report(e);
        }
    }

}
