/*
 * Binds a payment account to the logged-in member in two requests: sendCode asks the server for an
 * SMS code for the typed phone number, and bindingAli posts account, name and that code. Both send
 * the same md5-derived token and device_type "1". On a "1" reply the returned
 * member_authentication is stored as isbangding in the shared preferences. The screen is then
 * replaced by BindingZhiFuBaoActivity, which shows the bound account.
 */
package com.zaltenor.miaosheng.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
 * 绑定支付宝（已实名未绑定时进入）：支付宝账号、真实姓名、手机验证码
 */
public class BangDingZhiFuBaoActivity extends MiaoShengBaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mTitle;
    private EditText mAccountEt, mNameEt, mPhoneNumEt, mCodeEt;
    private Button mSendCodeBtn, mBindBtn;
    /**
     * md5 of a fixed string, computed once in onCreate and sent with every request from this
     * screen.
     */
    private String mToken;
    /**
     * Null until the first code request; onDestroy cancels whichever instance is current.
     */
    private TimeCountUtil mTimeCountUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bangdingzhifubao);

        mBack = (ImageView) findViewById(R.id.iv_back);
        mTitle = (TextView) findViewById(R.id.tv_center);
        mAccountEt = (EditText) findViewById(R.id.bangding_et_account);
        mNameEt = (EditText) findViewById(R.id.bangding_et_name);
        mPhoneNumEt = (EditText) findViewById(R.id.bangding_et_phonenum);
        mCodeEt = (EditText) findViewById(R.id.bangding_et_code);
        mSendCodeBtn = (Button) findViewById(R.id.bangding_btn_sendcode);
        mBindBtn = (Button) findViewById(R.id.bangding_btn_bind);

        mTitle.setText("绑定支付宝");
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);
        mSendCodeBtn.setOnClickListener(this);
        mBindBtn.setOnClickListener(this);
        mToken = MD5Util.md5("YOUR_TOKEN_SECRET");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers leaving the screen without ever requesting a code.
        if (mTimeCountUtil != null) {
            mTimeCountUtil.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bangding_btn_sendcode:
                sendCode();
                break;
            case R.id.bangding_btn_bind:
                bindingAli();
                break;
            default:
                break;
        }
    }

    /**
     * 发送验证码（sms_type 4：绑定支付宝）
     */
    private void sendCode() {
        String phoneNum = mPhoneNumEt.getText().toString().trim();
        if ("".equals(phoneNum)) {
            ToastUtil.showToast(this, "请输入手机号");
            return;
        }
        // A new timer, given the send button, is created and started before the request goes out,
        // replacing any earlier one, and runs whatever the reply is.
        mTimeCountUtil = new TimeCountUtil(this, 60000, 1000, mSendCodeBtn, 2);
        mTimeCountUtil.start();
        Map<String, String> valueMap = new HashMap<>();
        valueMap.put("mobile", phoneNum);
        valueMap.put("token", mToken);
        valueMap.put("device_type", "1");
        valueMap.put("sms_type", "4");
        RequestParams params = new RequestParams(valueMap);
        // Both callbacks are empty; the code the user types into mCodeEt is sent only with the
        // bind request.
        RequestManager.getRequest(API.SENDCODE, params, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onFailure(Object reasonObj) {

            }
        });
    }

    private void bindingAli() {
        String account = mAccountEt.getText().toString().trim();
        String name = mNameEt.getText().toString().trim();
        // Only account and name are required before posting; the code field is sent as typed, even
        // when empty.
        if ("".equals(account) || "".equals(name)) {
            ToastUtil.showToast(this, "请填写支付宝账号和真实姓名");
            return;
        }
        Map<String, String> logMap = new HashMap<>();
        // member_id comes from the login_userid preference, or "" when none is stored.
        logMap.put("member_id", sp.getString("login_userid", ""));
        logMap.put("ali_account", account);
        logMap.put("ali_name", name);
        logMap.put("verification_code", mCodeEt.getText().toString().trim());
        logMap.put("device_type", "1");
        logMap.put("token", mToken);
        RequestParams logParams = new RequestParams(logMap);
        RequestManager.postRequest(API.BindingAli, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String codeJson = jsonObject.getString("code");
                    // The server's message is shown for every parsed reply, success or not.
                    ToastUtil.showToast(BangDingZhiFuBaoActivity.this, jsonObject.getString("message"));
                    if ("1".equals(codeJson)) {
                        // 与登录时保存的isbangding同源：member_authentication，"1"已绑定
                        sp.edit().putString("isbangding", jsonObject.getJSONObject("data").getString("member_authentication")).commit();
                        // finish follows startActivity so pressing back on the status screen does
                        // not return to this form.
                        Intent intent = new Intent(BangDingZhiFuBaoActivity.this, BindingZhiFuBaoActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; if parsing fails before message is read,
                    // nothing is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                // Fixed text here, unlike onSuccess, which shows the server's message.
                ToastUtil.showToast(BangDingZhiFuBaoActivity.this, "绑定失败！");
            }
        });
    }
}
