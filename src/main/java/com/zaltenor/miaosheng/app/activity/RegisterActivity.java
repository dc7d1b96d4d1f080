/*
 * First step of registration: collects a phone number, SMS code, password and optional inviter
 * code, and requires the agreement checkbox before posting them to API.REGNEXT. When the response
 * code is "1", the mobile number, hashed password, token and inviter code go to
 * PersonalDataActivity, and this screen closes. The send-code button starts a 60-second countdown
 * on itself and sends a GET to API.SENDCODE. Both requests carry mToken, which is computed once in
 * onCreate, and the countdown is cancelled in onDestroy.
 */
package com.zaltenor.miaosheng.app.activity;

import android.content.Intent;
import android.graphics.Paint;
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
import com.zaltenor.miaosheng.app.utils.MD5Util;
import com.zaltenor.miaosheng.app.utils.RequestManager;
import com.zaltenor.miaosheng.app.utils.RequestParams;
import com.zaltenor.miaosheng.app.utils.TimeCountUtil;
import com.zaltenor.miaosheng.app.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册第一步页面
 */
public class RegisterActivity extends MiaoShengBaseActivity implements View.OnClickListener{

    private ImageView mBack;
    private TextView mTitle;
    private Button mNextBtn;
    private Button mSendCode;
    private EditText mPhoneNum;
    private EditText mCode;
    private EditText mUserPwd;
    private EditText mInviterId;
    private CheckBox mReadXieYiCb;
    private TextView mXieYi;
    /**
     * Created only when a code is sent, so it is null until the first press; onDestroy checks for
     * that.
     */
    private TimeCountUtil mTimeCountUtil;
    /**
     * MD5 of a fixed string, computed once in onCreate and sent unchanged with both requests.
     */
    private String mToken;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_register);

        mBack = (ImageView) findViewById(R.id.iv_back);
        mTitle = (TextView) findViewById(R.id.tv_center);
        mXieYi = (TextView) findViewById(R.id.register_tv_xieyi);
        mNextBtn = (Button) findViewById(R.id.register_nextbtn);
        mSendCode = (Button) findViewById(R.id.register_btn_sendcode);

        mPhoneNum = (EditText) findViewById(R.id.register_et_phonenum);
        mCode = (EditText) findViewById(R.id.register_et_code);
        mUserPwd = (EditText) findViewById(R.id.register_et_pwd);
        mInviterId = (EditText) findViewById(R.id.register_et_inviterid);
        mReadXieYiCb = (CheckBox) findViewById(R.id.register_cb_readxieyi);

        mTitle.setText("注册");
        /**添加下划线
         */
        mXieYi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mXieYi.setTextColor(getResources().getColor(R.color.findpwd_sendcode));
        mBack.setVisibility(View.VISIBLE);

        mBack.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mSendCode.setOnClickListener(this);
        mXieYi.setOnClickListener(this);

        // The same fixed input gives the same hash on every launch, so every request from this
        // screen carries an identical token.
        mToken = MD5Util.md5("API_TOKEN_SEED_PLACEHOLDER");


    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null if no code was ever requested. Cancelling stops the countdown from ticking on a
        // button whose activity is gone.
        if (mTimeCountUtil != null){
            mTimeCountUtil.cancel();
        }
    }
    /**设置点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        /** 点击返回按钮
         */
            case R.id.iv_back:
                finish();
                break;
            /**发送验证码
             */
            case R.id.register_btn_sendcode:
                /**
                 * 倒数60s函数初始化
                 */
                mTimeCountUtil = new TimeCountUtil(RegisterActivity.this, 60000L, 1000L, mSendCode,1);
                /**
                 * 开启倒数60s点击事件禁用
                 */
                mTimeCountUtil.start();

                // The countdown has already started before the number is read, and the number is
                // sent exactly as typed.
                final String phoneNum = mPhoneNum.getText().toString();

                Map<String,String> valueMap = new HashMap<String,String>();
                valueMap.put("mobile",phoneNum);
                valueMap.put("token",mToken);
                // device_type and sms_type are fixed at "1". The register request also sends
                // device_type "1".
                valueMap.put("device_type","1");
                valueMap.put("sms_type","1");

                RequestParams params = new RequestParams(valueMap);
                // Sends a GET with the four values. Both callbacks are empty, so this screen takes
                // no action on the response.
                RequestManager.getRequest(API.SENDCODE,params,new DisposeDataListener<String>() {
                    @Override
                    public void onSuccess(String reasonObj) {

                    }

                    @Override
                    public void onFailure(Object reasonObj) {

                    }
                });

                break;
            /**用户协议
             */
            case R.id.register_tv_xieyi:
                Intent xieyiIntent = new Intent(RegisterActivity.this,FuWuXieYiActivity.class);
                startActivity(xieyiIntent);
                break;
            /**点击下一步
             */
            case R.id.register_nextbtn:
                // Built before the request and declared final, so the success callback can add
                // extras and start it.
                final Intent personIntent = new Intent(RegisterActivity.this,PersonalDataActivity.class);
                // Without the agreement checkbox ticked, nothing is sent and only a toast is
                // shown.
                if(mReadXieYiCb.isChecked()){
                    final String num = mPhoneNum.getText().toString();
                    // The password is hashed with MD5 here. Only the hash is sent to the server
                    // and passed on to the next screen.
                    final String pwd = MD5Util.md5(mUserPwd.getText().toString());
                    String code = mCode.getText().toString();
                    // An empty inviter field is still sent, as an empty inviter_code.
                    final String inviterid = mInviterId.getText().toString();
                    Map<String,String> regMap = new HashMap<>();
                    /**
                     *
                     * mobile
                     * pwd
                     * token
                     * device_type
                     * verification_code
                     * inviter_code
                     */
                    regMap.put("mobile",num);
                    regMap.put("pwd",pwd);
                    regMap.put("token",mToken);
                    regMap.put("device_type","1");
                    regMap.put("verification_code",code);
                    regMap.put("inviter_code",inviterid);

                    RequestParams regParams = new RequestParams(regMap);
                    // POSTs the registration fields. The callback below decides whether to move
                    // on, using the server's code field.
                    RequestManager.postRequest(API.REGNEXT,regParams,new DisposeDataListener<String>() {
                        @Override
                        public void onSuccess(String reasonObj) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(reasonObj);
                                String codeJson = jsonObject.getString("code");
                                // getString turns a numeric 1 into "1", so the check works whether
                                // the server sends the code as a number or as a string.
                                if("1".equals(codeJson)){
                                    personIntent.putExtra("mobile",num);
                                    personIntent.putExtra("pwd",pwd);
                                    personIntent.putExtra("token", mToken);
                                    personIntent.putExtra("inviter_code",inviterid);
                                    // Passes on the hashed password and the same token, so the
                                    // next step can send them again.
                                    startActivity(personIntent);
                                    // Closing this screen means Back from PersonalDataActivity
                                    // does not come back to it.
                                    finish();
                                }else{
                                    // The server message is shown only when the key exists and is
                                    // not JSON null; otherwise the failure shows nothing.
                                    if (jsonObject.has("message") && !jsonObject.isNull("message")) {
                                        ToastUtil.showToast(RegisterActivity.this,jsonObject.getString("message"));
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed response is only logged, and the user sees no
                                // message.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Object reasonObj) {

                        }
                    });
                }else{
                    ToastUtil.showToast(RegisterActivity.this,"请先阅读使用协议！");
                }

                break;
            default:
                break;
        }

    }
}
