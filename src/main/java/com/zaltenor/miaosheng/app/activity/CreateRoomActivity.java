/*
 * Collects a room name, an optional password and the createroom_biaoqian text, posts them to
 * API.CreateHouse, and on a code of 1 moves the user into the new room. onClick checks the
 * required fields before initData builds and sends the request. The success callback records the
 * room in the miaosheng_config preferences and first leaves any room stored as current: it sends a
 * broadcast and an exit message, leaves the audio channel and quits the IM group. It then asks to
 * join the IM group stored under login_im_roomnum. Only after that join succeeds does it join the
 * audio channel, store the current-room keys and open MyRoomActivity.
 */
package com.zaltenor.miaosheng.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.applicaton.MiaoShengApplication;
import com.zaltenor.miaosheng.app.listener.DisposeDataListener;
import com.zaltenor.miaosheng.app.utils.API;
import com.zaltenor.miaosheng.app.utils.Constant;
import com.zaltenor.miaosheng.app.utils.MD5Util;
import com.zaltenor.miaosheng.app.utils.RequestManager;
import com.zaltenor.miaosheng.app.utils.RequestParams;
import com.zaltenor.miaosheng.app.utils.ToastUtil;
import com.zaltenor.miaosheng.app.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建房间
 */
public class CreateRoomActivity extends MiaoShengBaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private TextView mTitle;
    private EditText createroom_name,createroom_pwd,createroom_biaoqian;
    private Button createroom_createbtn;
    /**
     * MD5 digest sent as the token parameter. It is set in initViewOpers, which runs from onCreate
     * before any click can reach initData.
     */
    private String mToken;
    /**
     * sp and editor are created only in initData, so they stay null until the first create
     * request; the network callbacks reuse them.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_chuangjianroom);
        initView();
        initViewOpers();
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_back);
        mTitle = (TextView) findViewById(R.id.tv_center);
        createroom_name = (EditText) findViewById(R.id.createroom_name);
        createroom_pwd = (EditText) findViewById(R.id.createroom_pwd);
        createroom_biaoqian = (EditText) findViewById(R.id.createroom_biaoqian);
        createroom_createbtn = (Button) findViewById(R.id.createroom_createbtn);
    }

    private void initViewOpers() {
        mTitle.setText("创建房间");
        // Computed once per activity instance, so every request from this screen carries the same
        // token.
        mToken = MD5Util.md5("YOUR_TOKEN_SECRET");
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(CreateRoomActivity.this);

        createroom_createbtn.setOnClickListener(CreateRoomActivity.this);
    }



    /**
     * Reached only after onClick has found the name and createroom_biaoqian fields non-empty. The
     * password field may be empty and is then sent as an empty string.
     */
    private void initData() {
        sp = getSharedPreferences("miaosheng_config", MODE_PRIVATE);
        editor = sp.edit();
        Map<String, String> logMap = new HashMap<String, String>();
        logMap.put("member_id", sp.getString("login_userid",""));
        logMap.put("house_name", createroom_name.getText().toString().trim());
        logMap.put("house_pwd", createroom_pwd.getText().toString().trim());
        logMap.put("house_tag", createroom_biaoqian.getText().toString().trim());

        // The same login_im_roomnum value is later used as the IM group and audio channel id to
        // join, so the server room and the group share one number.
        logMap.put("im_room_num", sp.getString("login_im_roomnum",""));
        logMap.put("device_type", "1");
        logMap.put("token", mToken);
        RequestParams logParams = new RequestParams(logMap);
        RequestManager.postRequest(API.CreateHouse, logParams, new DisposeDataListener<String>() {

            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int codeJson = jsonObject.getInt("code");
                    // The int code is turned into text before comparing, so a code of 1 becomes
                    // "1" and takes this branch. Any other code only shows message, and only when
                    // message is present and not null.
                    if ("1".equals(""+codeJson)) {//成功
                        ToastUtil.showToast(CreateRoomActivity.this,jsonObject.getString("message"));
                        String dataJson = jsonObject.getString("data");

                        JSONObject dataObject = new JSONObject(dataJson);
                        String roomId = dataObject.getString("room_id");
                        // These fields are read and discarded, but getString still throws
                        // JSONException when one is missing. That ends the branch before the
                        // preferences are written or the group is joined.
                        dataObject.getString("owner_id");
                        dataObject.getString("group_id");
                        dataObject.getString("is_pwd");
                        // login_roomid keeps its earlier value when room_id is empty, while
                        // login_ishasroom is set to 1 in either case.
                        if(roomId!=null && !"".equals(roomId)){
                            editor.putString("login_roomid",roomId);
                        }
                        editor.putString("login_ishasroom","1");
                        editor.commit();
                                    //判断当前是否在一个房间中，不在：直接进入即将要进入的房间;在:先退出当前房间，再进入即将要进入的房间

                                    String curMyRoomId = sp.getString("miaosheng_curoomid","");
                                    final String curMyImRoomNum = sp.getString("miaosheng_curim_roomnum","");
                                    // A non-empty miaosheng_curoomid means a room was joined
                                    // earlier, and the leave steps run only then. These are the
                                    // same keys the join callback below writes.
                                    if(!"".equals(curMyRoomId) ){
                                        Intent intent = new Intent("android.intent.action.EXITCUROTHEROOM");
                                        // The broadcast carries the receiver permission
                                        // Utils.ROOM_BROADCAST, so only receivers holding it get
                                        // the exit request.
                                        sendBroadcast(intent, Utils.ROOM_BROADCAST);
                                        Utils.sendMessage(Constant.Xun_IMMessageExitRoom, "", "-1", "-1", "", "", sp.getString("login_userid",""), sp.getString("login_username",""), sp.getString("login_useravatar",""), sp, curMyImRoomNum);//退群前发
                                        MiaoShengApplication.getInstance().getWorkerThread().leaveChannel(curMyImRoomNum);//先于新房间的joinChannel
                                        // quitGroup reports back asynchronously. Its failure only
                                        // logs and shows a toast, and the join request below is
                                        // issued without waiting for this result.
                                        TIMGroupManager.getInstance().quitGroup(curMyImRoomNum, new TIMCallBack() {
                                            @Override
                                            public void onError(int i, String s) {
                                                Log.e("换房间退群", "quitGroup disconnected：");
                                                ToastUtil.showToast(CreateRoomActivity.this,"房间退出失败，请重试");
                                            }

                                            @Override
                                            public void onSuccess() {
                                                Log.w("换房间退群", "quit group");
                                            }
                                        });
                                    }

                        // This is the login_im_roomnum value sent to the server above, so the
                        // group joined belongs to the room just created.
                        final String imRomNum = sp.getString("login_im_roomnum","");
                        TIMGroupManager.getInstance().applyJoinGroup(imRomNum, "roomowner", new TIMCallBack() {
                            @Override
                            public void onError(int code, String desc) {
                                Log.e("CreateRoomAc", "applyJoinGroup disconnected：");
                                ToastUtil.showToast(CreateRoomActivity.this,"房间进入失败，请重试");
                            }
                            @Override
                            public void onSuccess() {
                                Log.w("CreateRoomAc", "join group");
                                String userid = sp.getString("login_userid","");
                                // login_userid must hold a decimal integer to become the channel
                                // uid; for example "1024" joins with uid 1024.
                                MiaoShengApplication.getInstance().getWorkerThread().joinChannel(imRomNum,Integer.parseInt(userid));
                                // The hardware volume keys now adjust the voice-call stream used
                                // while in the room.
                                setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
                                // The current-room keys are written only after the join succeeds.
                                // They are what the leave logic reads on the next room change.
                                editor.putString("miaosheng_curuserid",userid);
                                editor.putString("miaosheng_curoomid",roomId);
                                editor.putString("miaosheng_curim_roomnum",imRomNum);
                                editor.commit();
                                Intent myIntent = new Intent(CreateRoomActivity.this, MyRoomActivity.class);
                                startActivity(myIntent);
                                // Finishing removes the form, so going back from MyRoomActivity
                                // does not return to it.
                                finish();
                            }
                        });


                    }else if(jsonObject.has("message")){
                        if( !jsonObject.isNull("message")) {
                            ToastUtil.showToast(CreateRoomActivity.this,jsonObject.getString("message"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Object reasonObj) {
            }
        });
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.createroom_createbtn:
                // Whitespace-only input counts as empty because of trim(). Only when both the name
                // and createroom_biaoqian are filled does initData send the request.
                if(TextUtils.isEmpty(createroom_name.getText().toString().trim())){
                    ToastUtil.showToast(CreateRoomActivity.this,"请输入房间名称");
                }else if(TextUtils.isEmpty(createroom_biaoqian.getText().toString().trim())){
                    ToastUtil.showToast(CreateRoomActivity.this,"请输入房间标签");
                }else {
                    initData();
                }
                break;
        }

    }
}
