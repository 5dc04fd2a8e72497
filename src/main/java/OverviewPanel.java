/*
 * Lays out a MapPanel that fills the panel and shows a profile in it. setProfile empties the
 * chart's layers. When the profile and its index exist, it adds the grid built from the profile
 * and then the index, both with -9999 as the second argument, and then refreshes the chart. The
 * constructor stores settings and controller before the first setProfile. Any failure there or in
 * setProfile is logged, not thrown.
 */
import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * A profile's analysis values (its Grid2: point number against time) with its points over them.
 * The frame builder is the one the analysis of the profile runs with.
 */
public class OverviewPanel extends JPanel {
    protected DisplaySettings settings;
    protected FrameBuilder controller;
    protected MapPanel mapPanel = new MapPanel(true);

    public OverviewPanel(DisplaySettings settings, SampleLine profile, FrameBuilder controller) {
        super(new BorderLayout());
        try {
            this.settings = settings;
            this.controller = controller;
            add(this.mapPanel, BorderLayout.CENTER);
            setProfile(profile);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void setProfile(SampleLine profile) {
        try {
            Chart2 chart = this.mapPanel.getChart();
            chart.clearLayers();
            // A null profile, or one without an index, leaves the chart with no layers, but it is
            // still refreshed.
            if (profile != null && profile.getIndex() != null) {
                chart.addLayer(profile.buildGrid(), -9999);
                chart.addLayer(profile.getIndex(), -9999);
            }
            chart.refresh();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
