/*
 * Base of the app's activities. It opens the miaosheng_config preferences and the ACache, and
 * registers each instance with ActivityCollector from onCreate until onDestroy. It also attaches
 * IM listeners through TIMManager. When the IM user is forced offline or its signature expires,
 * the listener shows a dialog. Confirming it leaves the stored current room on the server,
 * finishes every collected activity and opens LoginActivity with sign set to "exit". Subclasses
 * use restored() to reuse fragments the FragmentManager kept across a recreate.
 */
package com.zaltenor.miaosheng.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.zaltenor.miaosheng.app.listener.DisposeDataListener;
import com.zaltenor.miaosheng.app.utils.ACache;
import com.zaltenor.miaosheng.app.utils.API;
import com.zaltenor.miaosheng.app.utils.ActivityCollector;
import com.zaltenor.miaosheng.app.utils.CustomDialogs;
import com.zaltenor.miaosheng.app.utils.MD5Util;
import com.zaltenor.miaosheng.app.utils.RequestManager;
import com.zaltenor.miaosheng.app.utils.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 基类Activity，提供一些基础的用法
 */

public class MiaoShengBaseActivity extends FragmentActivity {
    /**
     * Public so subclasses and their listeners can read stored ids such as the current room.
     */
    public SharedPreferences sp;
    public ACache mACache;
    /**
     * Kept so that onResume can pass the same config to TIMManager again.
     */
    private TIMUserConfig userConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = getSharedPreferences("miaosheng_config", Context.MODE_PRIVATE);
        mACache = ACache.get(getApplicationContext());

        ActivityCollector.addActivity(this);
        // Each created activity builds a fresh config and passes it to TIMManager (again in
        // onResume), so the dialog of the activity in front is the one attached to the listener.
        userConfig = new TIMUserConfig();
        userConfig.setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                //异地登录

                showDialog("您的账号已在其他终端登录！");

            }

            @Override
            public void onUserSigExpired() {
                showDialog("您的用户签名已过期！");
            }
        });

        // Connection events are only logged.
        userConfig.setConnectionListener(new TIMConnListener() {
            @Override
            public void onConnected() {
                Log.i("MiaoShengBaseAc", "onConnected");
            }

            @Override
            public void onDisconnected(int code, String desc) {
                Log.i("MiaoShengBaseAc", "onDisconnected");
            }

            @Override
            public void onWifiNeedAuth(String name) {
                Log.i("MiaoShengBaseAc", "onWifiNeedAuth");
            }
        });

        TIMManager.getInstance().setUserConfig(userConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back in front (e.g. a later activity finished): the listener of this one is in force again.
        TIMManager.getInstance().setUserConfig(userConfig);
    }

    /**
     * 被挤下线或签名过期时提示，确认后退出房间并返回登录页
     */
    private void showDialog(String text) {
        CustomDialogs.Builder cBuilder = new CustomDialogs.Builder(MiaoShengBaseActivity.this);
        cBuilder.setTitle("提示：");
        cBuilder.setMessage(text);
        cBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String mUserId = sp.getString("login_userid", "");
                final String mToken = MD5Util.md5("YOUR_API_TOKEN_SECRET");


                String curMyRoomId = sp.getString("miaosheng_curoomid", "");

                // The exit request is only sent when a current room id is stored. It is not
                // awaited, and both callbacks only log, so logout continues whatever the server
                // answers.
                if (!"".equals(curMyRoomId)) {
                    // 退出我的房间
                    Map<String, String> exitMap = new HashMap<>();
                    exitMap.put("member_id", mUserId);
                    exitMap.put("room_id", curMyRoomId);
                    exitMap.put("device_type", "1");
                    exitMap.put("token", mToken);
                    RequestParams exitParams = new RequestParams(exitMap);
                    RequestManager.postRequest(API.ExitMyHouse, exitParams, new DisposeDataListener<String>() {
                        @Override
                        public void onSuccess(String o) {
                            Log.d("异端登录接口退 Success", "***");
                        }

                        @Override
                        public void onFailure(Object reasonObj) {
                            Log.e("异端登录接口退 Failure", "***");
                        }
                    });
                }

                // Closes the screens collected so far before LoginActivity is started.
                ActivityCollector.finishAll();
                Intent intent = new Intent(MiaoShengBaseActivity.this, LoginActivity.class);
                intent.putExtra("sign", "exit");
                startActivity(intent);

                dialog.dismiss();
            }
        });
        cBuilder.create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate, so a later finishAll does not reach this destroyed
        // activity.
        ActivityCollector.removeActivity(this);
    }

    /** The fragment of target's class that the FragmentManager restored (added with its class name as tag), else target itself. */
    protected Fragment restored(Fragment target) {
        // Example: after rotation, restored(new RoomFragment()) returns the RoomFragment added
        // earlier under that class name, and the new instance is discarded. On a fresh start no
        // fragment carries the tag, so the new one is used.
        Fragment old = getSupportFragmentManager().findFragmentByTag(target.getClass().getName());
        return old != null ? old : target;
    }
}
