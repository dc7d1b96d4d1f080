/*
 * Collects an activity application with a title, a content of at most 300 characters and a phone
 * or QQ contact, then submits it. onCreate binds the views and wires the back and submit buttons,
 * plus a watcher that shows a live character count. On submit, each trimmed field must be
 * non-empty; then initData posts the trimmed values with the stored user id and token. A reply
 * with code "1" shows the server message and closes the screen; any other code shows the message
 * and keeps the form.
 */
package com.zaltenor.miaosheng.app.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.zaltenor.miaosheng.app.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动申请
 */

public class HuoDongApplyActivity extends MiaoShengBaseActivity implements
        View.OnClickListener {

    private ImageView mBack;
    private TextView mTitle;
    private EditText mContent;
    private Button huodong_commitbtn;
    private EditText huodong_title;
    private EditText huodong_phonenum;
    private TextView mWordCountText;
    /**
     * Only assigned in initData, so it stays null until the first submit.
     */
    private SharedPreferences sp;
    /**
     * MD5 digest of a fixed string, sent as "token" with the application.
     */
    private String mToken;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_huodongapply);
        initView();
        initViewOpers();
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_back);
        mTitle = (TextView) findViewById(R.id.tv_center);
        mContent = (EditText) findViewById(R.id.huodong_content);
        huodong_title = (EditText) findViewById(R.id.huodong_title);
        huodong_phonenum = (EditText) findViewById(R.id.huodong_phonenum);
        mWordCountText = (TextView) findViewById(R.id.huodong_zishu);
        huodong_commitbtn = (Button) findViewById(R.id.huodong_commitbtn);
    }

    private void initViewOpers() {
        mTitle.setText("活动申请");
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);
        huodong_commitbtn.setOnClickListener(this);
        mToken = MD5Util.md5("YOUR_API_SECRET");

        mContent.addTextChangedListener(new TextWatcher() {
            // The text as it was before the edit, used for the length check after it.
            private CharSequence wordNum;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                wordNum = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the raw length after the edit, including spaces and line
                // breaks.
                int number = s.length();
                mWordCountText.setText(number + "");
                selectionStart = mContent.getSelectionStart();
                selectionEnd = mContent.getSelectionEnd();
                // cap the content at 300 characters by dropping the last typed one
                if (wordNum.length() > 300) {
                    // Deletes the character just before the cursor. Example: typing the 301st
                    // character at the end leaves the cursor at 301, so the range 300 to 301 is
                    // removed.
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    // setText runs this watcher again; by then the length is 300, so no second
                    // trim happens.
                    mContent.setText(s);
                    mContent.setSelection(tempSelection);
                }
            }
        });


    }


    private void initData() {
        sp = getSharedPreferences("miaosheng_config", Context.MODE_PRIVATE);
        Map<String, String> logMap = new HashMap<String, String>();
        // Sends "" as member_id when no login id is stored.
        logMap.put("member_id", sp.getString("login_userid", ""));
        // Values are trimmed the same way onClick checked them, so none of the three can be empty
        // here.
        logMap.put("activity_title", huodong_title.getText().toString().trim());
        logMap.put("activity_content", mContent.getText().toString().trim());
        logMap.put("activity_qqphone", huodong_phonenum.getText().toString().trim());
        logMap.put("device_type", "1");
        logMap.put("token", mToken);
        RequestParams logParams = new RequestParams(logMap);
        RequestManager.postRequest(API.Activity, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String codeJson = jsonObject.getString("code");
                    // Both branches show the server's message; only success closes the screen, so
                    // the entered text stays for a retry.
                    if ("1".equals(codeJson)) {
                        ToastUtil.showToast(HuoDongApplyActivity.this, jsonObject.getString("message"));
                        HuoDongApplyActivity.this.finish();
                    } else {
                        ToastUtil.showToast(HuoDongApplyActivity.this, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request is ignored with no message, and the form stays open.
            @Override
            public void onFailure(Object reasonObj) {

            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.huodong_commitbtn:
                // Checks run in the order title, content, contact; the first empty one shows its
                // toast and stops the submit.
                if (TextUtils.isEmpty(huodong_title.getText().toString().trim())) {
                    Toast.makeText(this, "活动主题不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(mContent.getText().toString().trim())) {
                    Toast.makeText(this, "活动内容不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(huodong_phonenum.getText().toString().trim())) {
                    Toast.makeText(this, "手机号或QQ不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                initData();
                break;

            default:
                break;
        }
    }

}
