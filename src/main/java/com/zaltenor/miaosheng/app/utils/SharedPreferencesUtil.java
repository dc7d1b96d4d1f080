/*
 * Reads and writes a counter and two boolean flags in the private preferences file
 * "miaosheng_config", with one editor created per instance and reused for every write.
 */
package com.zaltenor.miaosheng.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

    public static final String ISLOG = "islog"; // 判断是否登录
    public static final String ISFIRST = "false"; // 判断是否第一次打开
    public static final String TOKEN = "token"; // 令牌
    public static final String COUNT = "count";
    public static final String BIND_UID = "bind_uid";
    public static final String DEVICE_TYPE = "device_type";
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    public SharedPreferencesUtil(Context context) {
        sp = context.getSharedPreferences("miaosheng_config", Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public int getCount() {
        // Returns 0 when no count has been saved yet.
        return sp.getInt(COUNT, 0);
    }

    public void setCount(int num) {
        // commit writes synchronously before returning; its boolean result is not checked here.
        editor.putInt(COUNT, num);
        editor.commit();
    }

    public boolean getIsLog() {
        return sp.getBoolean(ISLOG, false);
    }

    public void setIsLog(boolean islog) {
        editor.putBoolean(ISLOG, islog);
        editor.commit();
    }

    public boolean getISFIRST() {
        return sp.getBoolean(ISFIRST, false);
    }

    public void setISFIRST(boolean isfirst) {
        editor.putBoolean(ISFIRST, isfirst);
        editor.commit();
    }

    /**
     * Removes every key in the file, including the login flag, the count and the first-open flag.
     */
    public void clean() {
        editor.clear();
        editor.commit();
    }
}
