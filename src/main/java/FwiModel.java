/**
 * A 3D velocity grid for full waveform inversion.
 */
public class FwiModel extends VolumeModel {

    public FwiModel(double angle, double pad, double dz, double dd, boolean remember, boolean smooth, double speed) {
        // Passes every setting unchanged to VolumeModel and adds nothing of its own.
        super(angle, pad, dz, dd, remember, smooth, speed);
    }
}
