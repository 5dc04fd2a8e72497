/**
 * Base for float-to-float transforms, with an active flag that deactivate clears.
 */
public abstract class Transform {

	public boolean isActive() { return active; }

	protected boolean active = true;
	public void deactivate() { active = false; }

	public static boolean debugMode;


	abstract public float apply(float val);
}
