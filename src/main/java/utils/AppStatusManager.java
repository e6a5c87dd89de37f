package utils;

/**
 * The app's start state, set by the launcher screen (1: started normally).
 */
public class AppStatusManager {

    private static final AppStatusManager INSTANCE = new AppStatusManager();

    /**
     * Starts as 0 until the launcher screen sets it; there is one value for the whole process.
     */
    private int appStatus;

    private AppStatusManager() {
    }

    public static AppStatusManager getInstance() {
        return INSTANCE;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
