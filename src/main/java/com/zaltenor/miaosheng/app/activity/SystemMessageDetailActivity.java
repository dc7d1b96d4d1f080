/*
 * Message detail screen. The text passed in the systemessage_detail extra is shown at once and is
 * also sent as the details field to API.SysNoticeDetails. On code "1", the response fills in the
 * title with a fixed label prefix, the send time and the details, replacing the first text. Other
 * codes show the server's message, and a failed request leaves only the extra's text on screen.
 */
package com.zaltenor.miaosheng.app.activity;

import android.os.Bundle;
import android.view.View;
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

/**
 * 系统消息详情：先显示列表带来的详情，再按详情取该消息的标题和时间
 */
public class SystemMessageDetailActivity extends MiaoShengBaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mTitle;
    private TextView mMsgTitle, mMsgTime, mMsgDetails;
    private String mToken;
    private String details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_systemessage_detail);

        mBack = (ImageView) findViewById(R.id.iv_back);
        mTitle = (TextView) findViewById(R.id.tv_center);
        mMsgTitle = (TextView) findViewById(R.id.systemessage_detail_title);
        mMsgTime = (TextView) findViewById(R.id.systemessage_detail_time);
        mMsgDetails = (TextView) findViewById(R.id.systemessage_detail_details);

        mTitle.setText("消息详情");
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);
        mToken = MD5Util.md5("YOUR_TOKEN_SECRET");

        // Concatenating with "" turns a missing extra into the literal text "null", so neither the
        // view nor the request map ever receives a null.
        details = "" + getIntent().getStringExtra("systemessage_detail");
        mMsgDetails.setText(details);
        initData();
    }

    private void initData() {
        Map<String, String> logMap = new HashMap<>();
        // The message text itself is the lookup key sent to the server; no id is passed.
        logMap.put("details", details);
        logMap.put("device_type", "1");
        logMap.put("token", mToken);
        RequestParams logParams = new RequestParams(logMap);
        RequestManager.postRequest(API.SysNoticeDetails, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String codeJson = jsonObject.getString("code");
                    if ("1".equals(codeJson)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // The title is shown as the fixed label, a colon, then the returned title.
                        mMsgTitle.setText("妙声语音:" + data.getString("title"));
                        mMsgTime.setText(data.getString("send_time"));
                        mMsgDetails.setText(data.getString("details"));
                    } else {
                        ToastUtil.showToast(SystemMessageDetailActivity.this, jsonObject.getString("message"));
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
