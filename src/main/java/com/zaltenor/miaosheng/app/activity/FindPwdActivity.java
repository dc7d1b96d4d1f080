/*
 * Password-recovery screen: the user enters a phone number, requests an SMS code, types the code
 * and a new password twice, and submits. Pressing the send button starts a 60-second countdown and
 * sends a GET request for the code. Finishing compares the two password fields locally, then posts
 * the phone, code and MD5-hashed passwords. The screen closes only when the server answers with
 * code "1".
 */
package com.zaltenor.miaosheng.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
 * 找回密码
 */
public class FindPwdActivity extends MiaoShengBaseActivity implements View.OnClickListener{
    private ImageView mBack;
    private TextView  mTitle;
    private EditText findpwd_et_phonenum;
    private EditText findpwd_et_code;
    private EditText findpwd_et_pwd;
    private EditText findpwd_et_againpwd;
    private Button findpwd_btn_finish;
    private Button findpwd_btn_sendcode;
    private String mToken;
    private TimeCountUtil mTimeCountUtil;
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_findpwd);

        initView();
        initViewOpers();
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_back);
        mTitle = (TextView) findViewById(R.id.tv_center);
        findpwd_et_phonenum  = (EditText) findViewById(R.id.findpwd_et_phonenum);
        findpwd_et_code  = (EditText) findViewById(R.id.findpwd_et_code);
        findpwd_et_pwd  = (EditText) findViewById(R.id.findpwd_et_pwd);
        findpwd_et_againpwd  = (EditText) findViewById(R.id.findpwd_et_againpwd);
        findpwd_btn_finish  = (Button) findViewById(R.id.findpwd_btn_finish);
        findpwd_btn_sendcode  = (Button) findViewById(R.id.findpwd_btn_sendcode);

    }

    private void initViewOpers() {
        mTitle.setText("找回密码");
        mToken = MD5Util.md5("API_TOKEN_SECRET");
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);
        findpwd_btn_finish.setOnClickListener(this);
        findpwd_btn_sendcode.setOnClickListener(this);
    }

    private void initData() {
        String num=findpwd_et_phonenum.getText().toString();
        // Both passwords are MD5-hashed before sending, so the server never receives them as plain
        // text. They are hashed untrimmed, while onClick compares the trimmed values.
        String pwd=MD5Util.md5(findpwd_et_pwd.getText().toString());
        String againpwd=MD5Util.md5(findpwd_et_againpwd.getText().toString());
        String code=findpwd_et_code.getText().toString();
        Map<String,String> regMap  = new HashMap<String,String>();
        regMap.put("mobile",num);
        regMap.put("pwd",pwd);
        regMap.put("confirm_pwd",againpwd);
        regMap.put("token",mToken);
        regMap.put("device_type","1");
        regMap.put("verification_code",code);

        RequestParams regParams = new RequestParams(regMap);
        RequestManager.postRequest(API.ForgetPwd, regParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String responseObj) {
                try {
                    JSONObject jsonObject = new JSONObject(responseObj);
                    String codeJson = jsonObject.getString("code");
                    // Closes the screen on success. Otherwise it shows the server's message when
                    // one is present, and shows nothing when there is none.
                    if("1".endsWith(codeJson)) {
                        finish();
                    }else {
                        if(jsonObject.has("message") && !jsonObject.isNull("message")) {
                            ToastUtil.showToast(FindPwdActivity.this,jsonObject.getString("message"));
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

    private void sendCode() {
        // The countdown starts before the request and runs 60000 ms with 1000 ms ticks on the send
        // button, whatever the reply. Both callbacks are empty, so a failed send gives no
        // feedback.
        mTimeCountUtil = new TimeCountUtil(this,60*1000,1000,findpwd_btn_sendcode,1);
        mTimeCountUtil.start();
        String phoneNum = findpwd_et_phonenum.getText().toString();
        Map<String,String> valueMap  = new HashMap<String,String>();
        valueMap.put("mobile",phoneNum);
        valueMap.put("token",mToken);
        valueMap.put("device_type","1");
        // sms_type "3" selects the kind of SMS the code endpoint sends for this flow.
        valueMap.put("sms_type","3");

        RequestParams params = new RequestParams(valueMap);
        RequestManager.getRequest(API.SENDCODE, params, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String responseObj) {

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
        switch(v.getId()) {
            case R.id.findpwd_btn_sendcode:
                sendCode();
                break;
            case R.id.findpwd_btn_finish:
                // Both fields are trimmed before comparing, so "abc " and "abc" count as a match.
                // A mismatch shows a toast and sends nothing.
                if(findpwd_et_pwd.getText().toString().trim().equals(findpwd_et_againpwd.getText().toString().trim())){
                    initData();
                }else{
                    ToastUtil.showToast(FindPwdActivity.this,"两次输入密码不一致！");
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Maps server error codes to Chinese messages for empty phone, password, confirmation and
     * code, an unregistered number and an expired code. Any other code shows nothing.
     */
    private void checkResponceCode(String code){
        switch (code){
            case "-1":
                Toast.makeText(FindPwdActivity.this,"手机号不能为空",Toast.LENGTH_SHORT).show();
                break;
            case "-2":
                Toast.makeText(FindPwdActivity.this,"密码不能为空",Toast.LENGTH_SHORT).show();
                break;
            case "-3":
                Toast.makeText(FindPwdActivity.this,"确认密码不能为空",Toast.LENGTH_SHORT).show();
                break;
            case "-4":
                Toast.makeText(FindPwdActivity.this,"验证码不能为空",Toast.LENGTH_SHORT).show();
                break;
            case "-5":
                Toast.makeText(FindPwdActivity.this,"该手机号未注册",Toast.LENGTH_SHORT).show();
                break;
            case "-9":
                Toast.makeText(FindPwdActivity.this,"验证码已失效",Toast.LENGTH_SHORT).show();
                break;
        }
    }

}
