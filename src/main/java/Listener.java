public interface Listener
{
	/**
	 * called with a context menu and the command chosen in it
	 * @param menu context menu clicked
	 * @param command command clicked
     */
	public void handle(ContextMenu menu, String command);

}
