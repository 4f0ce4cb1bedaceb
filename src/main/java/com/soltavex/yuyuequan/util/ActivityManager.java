/*
 * A static registry of activities keyed by name, which removeAllActivity finishes and empties in
 * one go.
 */
package com.soltavex.yuyuequan.util;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 登记的界面, by name. removeAllActivity finishes them all (log-out leaves none behind).
 */
public class ActivityManager {
    /**
     * A static map keyed by name: adding a second activity under the same name replaces the first
     * without finishing it, and the map holds every activity until it is cleared.
     */
    private static Map<String, Activity> activitys = new HashMap<>();

    public static void addActivity(Activity activity, String name) {
        activitys.put(name, activity);
    }

    public static void removeAllActivity() {
        for (Activity activity : activitys.values()) {
            activity.finish();
        }
        // Clearing after the loop drops the references, so finished activities are not held or
        // finished a second time.
        activitys.clear();
    }
}
