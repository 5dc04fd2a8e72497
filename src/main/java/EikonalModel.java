/**
 * A 3D velocity grid for eikonal travel-time modelling; with interactive picks it also keeps which
 * picks it is fitted to.
 */
public class EikonalModel extends VolumeModel {
    /**
     * Starts at 0; only setPickMode changes it, and this class does not read it.
     */
    protected int pickMode = 0;

    /**
     * All parameters go to VolumeModel unchanged.
     */
    public EikonalModel(double angle, double pad, double dz, double dd, boolean remember, boolean smooth, double speed) {
        super(angle, pad, dz, dd, remember, smooth, speed);
    }

    public void setPickMode(int pickMode) {
        this.pickMode = pickMode;
    }
}
