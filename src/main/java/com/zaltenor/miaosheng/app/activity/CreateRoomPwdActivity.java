/*
 * Sets a password on an existing room and reports the change to other screens. The room id, name
 * and label arrive as jiasuo_ intent extras and are shown read-only, and the user types the
 * password. The save button posts it to API.ChangeRoomName with type 2. On success the screen
 * broadcasts android.intent.action.CHANGEROOMPWD and finishes; on any other code it stays open and
 * shows the server message if one is given.
 */
package com.zaltenor.miaosheng.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.listener.DisposeDataListener;
import com.zaltenor.miaosheng.app.utils.API;
import com.zaltenor.miaosheng.app.utils.Constant;
import com.zaltenor.miaosheng.app.utils.MD5Util;
import com.zaltenor.miaosheng.app.utils.RequestManager;
import com.zaltenor.miaosheng.app.utils.RequestParams;
import com.zaltenor.miaosheng.app.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置房间密码
 */
public class CreateRoomPwdActivity extends MiaoShengBaseActivity implements View.OnClickListener{
    private ImageView mBack;
    private TextView mTitle;
    private TextView mRoomNameTv,mRoomSignTv;
    private EditText mRoomPwdEt;
    private CheckBox mShowRoonPwdCb;
    private Button mSavaBtn;
    /**
     * The room fields come from getStringExtra, so each is null when its extra is absent. mRoomPwd
     * is refreshed on every save tap.
     */
    private String mUserId,mRoomId,mRoomName,mRoomLable,mRoomPwd;
    private SharedPreferences sp;
    private String mToken;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_createroompwd);
        initView();
        // initData must follow initView, because it sets text and listeners on the views found
        // there.
        initData();
    }

    private void initData(){
        // The token is an MD5 digest of a fixed string, built the same way as on the other screens
        // and sent with the request.
        mToken = MD5Util.md5("YOUR_TOKEN_SECRET");
        sp = getSharedPreferences("miaosheng_config",MODE_PRIVATE);
        mUserId = sp.getString("login_userid","");

        mTitle.setText("创建房间密码");
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);
        mSavaBtn.setOnClickListener(this);
        // mRoomId is passed unchanged as room_id. It identifies which room gets the new password.
        mRoomId = getIntent().getStringExtra("jiasuo_roomid");
        mRoomName = getIntent().getStringExtra("jiasuo_roomname");
        mRoomLable = getIntent().getStringExtra("jiasuo_roomlable");
        mRoomNameTv.setText(mRoomName);
        mRoomSignTv.setText(mRoomLable);
    }
    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_back);
        mTitle = (TextView) findViewById(R.id.tv_center);

        mRoomNameTv = (TextView) findViewById(R.id.createpwd_name);
        mRoomSignTv = (TextView) findViewById(R.id.createpwd_biaoqian);
        mRoomPwdEt = (EditText) findViewById(R.id.createpwd_pwd);
        mSavaBtn = (Button) findViewById(R.id.createpwd_savebtn);
        mShowRoonPwdCb = (CheckBox) findViewById(R.id.createpwd_cb_pwd);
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
            case R.id.createpwd_savebtn:
                // The text is not trimmed here, unlike the checks in CreateRoomActivity. Only a
                // completely empty field is rejected, so spaces are sent as the password.
                mRoomPwd = mRoomPwdEt.getText().toString();
                if(mRoomPwd==null || "".equals(mRoomPwd)){
                    ToastUtil.showToast(CreateRoomPwdActivity.this,"请输入房间密码");
                }else {
                    Map<String, String> cgpMap = new HashMap<String, String>();
                    cgpMap.put("member_id", mUserId);
                    cgpMap.put("room_id", mRoomId);
                    // This endpoint is shared with name changes, and type selects which change is
                    // made.
                    cgpMap.put("type", "2");//2为密码修改
                    // room_name goes out empty; with type 2 only room_pwd carries a value.
                    cgpMap.put("room_name", "");
                    cgpMap.put("room_pwd", mRoomPwd);
                    cgpMap.put("device_type", "1");
                    cgpMap.put("token", mToken);
                    RequestParams cgpParams = new RequestParams(cgpMap);
                    RequestManager.postRequest(API.ChangeRoomName, cgpParams, new DisposeDataListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                int codeJson = jsonObject.getInt("code");
                                // Success is tested against Constant.SUCCEED here, not the literal
                                // "1" used on the other screens.
                                if (Constant.SUCCEED == codeJson) {
                                    //发广播通知修改房间为密码房
                                    Intent intent = new Intent("android.intent.action.CHANGEROOMPWD");
                                    // The broadcast carries no receiver permission, unlike the
                                    // room-exit broadcast in CreateRoomActivity. Finishing follows
                                    // straight away, without waiting for any receiver.
                                    sendBroadcast(intent);
                                    CreateRoomPwdActivity.this.finish();
                                } else {
                                    // When the code is not a success and there is no message, or
                                    // message is null, nothing is shown. Malformed JSON is only
                                    // printed in the catch below.
                                    if(jsonObject.has("message")){
                                        if( !jsonObject.isNull("message")) {
                                            ToastUtil.showToast(CreateRoomPwdActivity.this,jsonObject.getString("message"));
                                        }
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
                break;
        }
    }



}
