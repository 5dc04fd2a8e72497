/**
 * Callback that receives a Config with an int and a boolean.
 */
public interface ItemHandler {
	void handle(Config config, int n, boolean b);
}
