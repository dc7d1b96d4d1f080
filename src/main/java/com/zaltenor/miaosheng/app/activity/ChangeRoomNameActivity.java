/*
 * Edits a room's name and label. The room id and current label arrive as intent extras, and the
 * label field is prefilled. On save, a non-empty name is posted to the ChangeRoomName endpoint
 * with the user id and token. On a success code it sends two in-app broadcasts: one carries the
 * new name and label and needs Utils.ROOM_BROADCAST, and one carries nothing. Then the screen
 * closes. Error replies show the server's message; network failures and malformed replies are
 * silent, and the user stays on the screen.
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
import com.zaltenor.miaosheng.app.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改房间名称
 */
public class ChangeRoomNameActivity extends MiaoShengBaseActivity implements View.OnClickListener{

    private ImageView mBack;
    private TextView mTitle,mRoomPwdTv;
    private EditText mRoomSignTv,mRoomNameEt;
    private CheckBox mShowRoonPwdCb;
    private Button mSavaBtn;

    /**房间id和密码**/
    private String mRoomId,mRoomPwd;

    /**
     * mRoomLable prefills the label field. mRoomName and mRoomSign are captured at save time and
     * reused in the broadcast.
     */
    private String mRoomLable,mRoomName,mRoomSign;

    /**token**/
    private String mToken,mUserId;

    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changeroomname);
        initView();
        // initData runs after initView because it sets text and listeners on the bound views.
        initData();
}

    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_back);
        mTitle = (TextView) findViewById(R.id.tv_center);
        mRoomPwdTv = (TextView) findViewById(R.id.changename_pwd);
        mRoomSignTv = (EditText) findViewById(R.id.changename_biaoqian);
        mRoomNameEt = (EditText) findViewById(R.id.changename_name);
        mSavaBtn = (Button) findViewById(R.id.changename_savebtn);
        mShowRoonPwdCb = (CheckBox) findViewById(R.id.changename_cb_pwd);
    }

    private void initData() {
        mToken = MD5Util.md5("YOUR_TOKEN_SECRET");
        sp = getSharedPreferences("miaosheng_config",MiaoShengBaseActivity.MODE_PRIVATE);
        mUserId = sp.getString("login_userid","");

        mTitle.setText("修改房间名称");
        mBack.setVisibility(View.VISIBLE);

        mBack.setOnClickListener(this);
        mSavaBtn.setOnClickListener(this);


        // getStringExtra returns null for an absent extra, and that value goes straight into the
        // request map.
        mRoomId = getIntent().getStringExtra("cgnname_roomid");
        mRoomPwd = getIntent().getStringExtra("cgnname_roompwd");
        mRoomLable = getIntent().getStringExtra("cgnname_roomlable");

        // Prefilling means a save without edits sends the label back unchanged.
        mRoomSignTv.setText(mRoomLable);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.changename_savebtn:
                mRoomName = mRoomNameEt.getText().toString();
                mRoomSign = mRoomSignTv.getText().toString();
                // Only an empty name is rejected. The label may be empty and is sent as "".
                if (mRoomName != null && !"".equals(mRoomName)) {

                    Map<String, String> cgnMap = new HashMap<String, String>();
                    cgnMap.put("member_id", mUserId);
                    cgnMap.put("room_id", mRoomId);
                    cgnMap.put("type", "1");
                    cgnMap.put("room_name", mRoomName);
                    cgnMap.put("room_pwd", "");
                    cgnMap.put("room_label", mRoomSign);
                    cgnMap.put("device_type", "1");
                    cgnMap.put("token", mToken);
                    RequestParams cgnParams = new RequestParams(cgnMap);
                    RequestManager.postRequest(API.ChangeRoomName, cgnParams, new DisposeDataListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                int codeJson = jsonObject.getInt("code");
                                // Only a code equal to Constant.SUCCEED counts as success. Any
                                // other code takes the message branch.
                                if (Constant.SUCCEED == codeJson) {
                                    //发送广播给房间名字 标签 刷新 房间密码刷新
                                    Intent intent = new Intent("android.intent.action.CHANGEROOMNAME");
                                    intent.setPackage(getPackageName());
                                    intent.putExtra("cgrname_name", mRoomName);
                                    intent.putExtra("cgrname_sign", mRoomSign);
                                    // The name and label are taken from the fields at tap time,
                                    // not from the server reply.
                                    sendBroadcast(intent, Utils.ROOM_BROADCAST);

                                    // The second broadcast has no extras and no permission, only
                                    // the package restriction.
                                    Intent mainIntent = new Intent("android.intent.action.CHANGEROOMPWD");
                                    mainIntent.setPackage(getPackageName());
                                    sendBroadcast(mainIntent);
                                    // Finishing only on success keeps the screen open on an error
                                    // code so the user can retry.
                                    finish();
                                } else {
                                    // The toast appears only when the reply has a non-null
                                    // message. Otherwise an error code gives no feedback.
                                    if (jsonObject.has("message") && !jsonObject.isNull("message")) {
                                        ToastUtil.showToast(ChangeRoomNameActivity.this,jsonObject.getString("message"));
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed reply is only printed, and the screen stays open.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Object reasonObj) {

                        }
                    });
                } else {
                    ToastUtil.showToast(ChangeRoomNameActivity.this, "请输入房间名");
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }


}
