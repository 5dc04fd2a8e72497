//============================================================
// low pass response: full below the smoothing frequency,
// falling off above it the faster the larger the follow value
//============================================================
public class Smoother extends Transform
{
    /**
     * Frequency where the response is one half; setSmoothing keeps it above zero.
     */
    protected float smoothing = 60.0f;
    protected float follow = 2.0f;

    public void setSmoothing(float smoothing)
    {
        // An unchanged value returns early, so active is only set on a real change.
        if (smoothing == this.smoothing)
            return;
        // A zero or negative value is clamped to a small positive floor, so apply never divides by
        // zero.
        this.smoothing = Math.max(0.00001f, smoothing);
        active = true;
    }

    public void setFollow(float follow)
    {
        if (follow == this.follow)
            return;
        this.follow = follow;
        active = true;
    }

    @Override
    public float apply(float frequency)
    {
        // At a frequency equal to smoothing the gain is 1/(1+1) = 0.5 for any follow; at twice
        // smoothing with follow 2 it is 1/(1+4) = 0.2.
        return (float) (1.0 / (1.0 + Math.pow(frequency / smoothing, follow)));
    }
}
