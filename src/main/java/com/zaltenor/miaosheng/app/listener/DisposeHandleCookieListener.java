/*
 * Data callback that also receives the list of cookie strings.
 */
package com.zaltenor.miaosheng.app.listener;

import java.util.ArrayList;

public interface DisposeHandleCookieListener extends DisposeDataListener {
    void onCookie(ArrayList<String> cookies);
}
