/**
 * A mutable three-component double vector whose methods overwrite the receiver in place. normalize
 * scales it to unit length, cross and multiplyComponents compute from two operands into this, and
 * set assigns all three fields.
 */
public class Vector3 {
    
    public double x = 0;
    public double y = 0;
    public double z = 0;
    
    

    public void set(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void normalize() {
        try {
            double l = (this.x * this.x) + (this.y * this.y) + (this.z * this.z);
            // The cutoff applies to the squared length, so vectors shorter than about 1e-10 are
            // left unchanged.
            if(l < 0.00000000000000000001)
                return;

            l = Math.sqrt(l);
            this.x /= l;
            this.y /= l;
            this.z /= l;
        }catch(Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public void cross(Vector3 v1, Vector3 v2) {
        try {
            // Fields are written one by one, so when this is also v1 or v2, later lines read the
            // values already overwritten.
            this.x = v1.y * v2.z - v1.z * v2.y;
            this.y = v1.z * v2.x - v1.x * v2.z;
            this.z = v1.x * v2.y - v1.y * v2.x;
        }catch(Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public void multiplyComponents(Vector3 v1, Vector3 v2) {
        try {
            this.x = v1.x * v2.x;
            this.y = v1.y * v2.y;
            this.z = v1.z * v2.z;
        }catch(Exception ex) {
            ErrorLog.log(ex);
        }
    }
}
