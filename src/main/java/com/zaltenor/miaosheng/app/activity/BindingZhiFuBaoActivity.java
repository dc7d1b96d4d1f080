/*
 * Loads the member's record once in onCreate by posting member_id, device_type and the md5 token
 * to API.Index. The account and name views are then filled from data.ali_account and
 * data.ali_name. A non-"1" code shows the server's message and leaves the views as laid out;
 * onFailure shows a fixed toast.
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
 * 支付宝绑定状态（已实名已绑定时进入）：显示绑定的账号和姓名
 */
public class BindingZhiFuBaoActivity extends MiaoShengBaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mTitle;
    private TextView mAccountTv, mNameTv;
    /**
     * Same derivation as the bind screen, so both send the same token.
     */
    private String mToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindingzhifubao);

        mBack = (ImageView) findViewById(R.id.iv_back);
        mTitle = (TextView) findViewById(R.id.tv_center);
        mAccountTv = (TextView) findViewById(R.id.binding_account);
        mNameTv = (TextView) findViewById(R.id.binding_name);

        mTitle.setText("支付宝");
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);
        mToken = MD5Util.md5("YOUR_TOKEN_SECRET");
        // Called last so the views it fills are already looked up.
        initData();
    }

    private void initData() {
        Map<String, String> logMap = new HashMap<>();
        // An empty member_id is sent when no login_userid is stored.
        logMap.put("member_id", sp.getString("login_userid", ""));
        logMap.put("device_type", "1");
        logMap.put("token", mToken);
        RequestParams logParams = new RequestParams(logMap);
        RequestManager.postRequest(API.Index, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String codeJson = jsonObject.getString("code");
                    if ("1".equals(codeJson)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        mAccountTv.setText(data.getString("ali_account"));
                        mNameTv.setText(data.getString("ali_name"));
                    } else {
                        ToastUtil.showToast(BindingZhiFuBaoActivity.this, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    // A missing field stops parsing, but views already set keep their text: with
                    // ali_account present and ali_name missing, the account shows and the name
                    // stays unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                ToastUtil.showToast(BindingZhiFuBaoActivity.this, "加载失败！");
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
