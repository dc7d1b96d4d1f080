/*
 * Keeps a static list of live activities, which add and remove themselves, so that finishAll can
 * close every one at once, as on logout.
 */
package com.zaltenor.miaosheng.app.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录已创建的 Activity，退出登录时一起关闭
 */
public class ActivityCollector {

    private static final List<Activity> activities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        // Loops over a copy so that a removeActivity during finishing cannot disturb the loop;
        // activities already finishing are skipped.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
