/**
 * Callback receiving a result.
 */
public interface ResultCallback {

    void onResult(Object result);
    
}
