public interface StateHandler {

    // start

    void start();

    // stop

    void stop();

    // query

    boolean isRunning();

    // refresh

    void refresh();

    // return state

    ChangeNotifier getState();

}
