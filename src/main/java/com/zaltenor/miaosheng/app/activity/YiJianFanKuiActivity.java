/*
 * Collects feedback text and a contact entry, caps the text at 150 characters while showing a live
 * count, and posts both with the stored user id to the feedback endpoint. onCreate binds views in
 * initView and then wires listeners in initViewOpers, which must run second because it uses the
 * bound views. Tapping submit calls initData, which builds and sends the request. A reply with
 * code "1" shows the server message and closes the screen; any other code only shows the message.
 */
package com.zaltenor.miaosheng.app.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.zaltenor.miaosheng.app.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YiJianFanKuiActivity extends MiaoShengBaseActivity implements View.OnClickListener {
    //控件
    private ImageView mBack;
    private TextView mTitle;
    private EditText mContent;
    private EditText fankui_phonenum;

    private TextView mWordCountText;//显示输入的字数

    /**
     * Opened in initData on each submit and read for the logged-in user id under login_userid.
     */
    private SharedPreferences sp;
    private String mToken;

    private Button fankui_commitbtn;//提交按钮
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yijianfankui);
        initView();
        initViewOpers();
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_back);
        mTitle = (TextView) findViewById(R.id.tv_center);
        mContent = (EditText) findViewById(R.id.fankui_content);
        fankui_phonenum = (EditText) findViewById(R.id.fankui_phonenum);

        mWordCountText = (TextView) findViewById(R.id.fankui_zishu);

        fankui_commitbtn = (Button) findViewById(R.id.fankui_commitbtn);
    }

    private void initViewOpers() {
        mTitle.setText("意见反馈");
        // The token sent with every submit is computed once here as an MD5 hash of a fixed string.
        mToken = MD5Util.md5("API_TOKEN_PLACEHOLDER");

        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);

        //提交按钮
        fankui_commitbtn.setOnClickListener(this);

        //输入框
        mContent.addTextChangedListener(new TextWatcher() {
            // Set in beforeTextChanged to the text being edited and read in afterTextChanged for
            // the length check.
            private CharSequence wordNum;//记录输入的文本
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                wordNum = s;//实时记录输入的文本
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count is shown before any trimming; when text is cut below, setText fires
                // this watcher again and the count is refreshed to the new length.
                int number = s.length();
                mWordCountText.setText(number+"");
                selectionStart = mContent.getSelectionStart();
                selectionEnd = mContent.getSelectionEnd();
                // Past 150 characters, the range from selectionStart - 1 to selectionEnd is
                // deleted, so the character just before the cursor is dropped; e.g. typing a 151st
                // character with the cursor at 151 deletes range 150 to 151.
                if (wordNum.length() > 150) {

                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    // Writing s back and then restoring the saved selection end keeps the cursor
                    // where the user was typing.
                    mContent.setText(s);
                    mContent.setSelection(tempSelection);

                }
            }


        });
    }
    /**
     * Runs on each submit tap with no check of the fields, so empty content or contact strings are
     * sent as empty values, and member_id falls back to an empty string when no user id is stored.
     */
    private void initData() {

        sp = getSharedPreferences("miaosheng_config", Context.MODE_PRIVATE);

        Map<String,String> logMap = new HashMap<>();
        logMap.put("member_id",sp.getString("login_userid",""));
        logMap.put("content",mContent.getText().toString().trim());
        logMap.put("contacts",fankui_phonenum.getText().toString().trim());
        logMap.put("device_type","1");
        logMap.put("token",mToken);
        final RequestParams logParams = new RequestParams(logMap);

        RequestManager.postRequest(API.Feedback, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    // The reply must be JSON with string fields code and message; a parse error is
                    // only printed and the screen stays open.
                    JSONObject jsonObject = new JSONObject(s);
                    final String codeJson = jsonObject.getString("code");
                    if("1".equals(codeJson)){
                        ToastUtil.showToast(YiJianFanKuiActivity.this,jsonObject.getString("message"));
                        finish();
                    }else{
                        ToastUtil.showToast(YiJianFanKuiActivity.this,jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request is ignored, so the user sees no message and the screen stays open.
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
    public void onClick(View view) {
        // Only the back icon and the submit button are registered with this listener.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.fankui_commitbtn:
                initData();
                break;
            default:
                break;
        }

    }
}
