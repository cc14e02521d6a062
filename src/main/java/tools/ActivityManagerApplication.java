package tools;

import android.app.Activity;
import android.app.Application;

import java.util.HashMap;
import java.util.Map;

/**
 * Application that remembers the activities opened so far by name.
 */
public class ActivityManagerApplication extends Application {
    private static Map<String, Activity> destoryMap = new HashMap<String, Activity>();

    /** 添加到销毁队列 */
    public static void addDestoryActivity(Activity activity, String activityName) {
        destoryMap.put(activityName, activity);
    }
}
