/*
 * Timer task that calls refresh on the repository it was given each time it runs.
 */
import java.util.TimerTask;

class RefreshTask extends TimerTask {
	
	final Repository owner;
	
	RefreshTask(Repository model) {
		owner = model;
	}
	
	@Override
	public void run() {
		owner.refresh();
	}
}
