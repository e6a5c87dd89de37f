package utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens (BaseActivity adds and removes itself) so that exit() can close them all.
 */
public class ExitApplication {

    private static final ExitApplication INSTANCE = new ExitApplication();

    private final List<Activity> activities = new ArrayList<>();

    private ExitApplication() {
    }

    public static ExitApplication getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        // Each screen is kept once, so exit() finishes it only once.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every open screen. */
    public synchronized void exit() {
        // Works on a copy and empties the list first, so a screen that calls removeActivity while
        // finishing cannot change the list during the loop.
        List<Activity> open = new ArrayList<>(activities);
        activities.clear();
        for (Activity activity : open) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
