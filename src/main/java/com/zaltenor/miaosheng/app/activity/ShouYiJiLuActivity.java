/*
 * Earnings history screen. onCreate binds an empty list to ShouYiJiLuAdapter, then posts the
 * member id, device type and token to API.GainsRecord. On code "1", each element of data becomes
 * one ShouYiJiLuBean holding its year_month and price, appended to the list the adapter shares,
 * followed by one refresh. Any other code shows the server's message, and a failed request shows a
 * load error.
 */
package com.zaltenor.miaosheng.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.adapter.ShouYiJiLuAdapter;
import com.zaltenor.miaosheng.app.bean.ShouYiJiLuBean;
import com.zaltenor.miaosheng.app.listener.DisposeDataListener;
import com.zaltenor.miaosheng.app.utils.API;
import com.zaltenor.miaosheng.app.utils.MD5Util;
import com.zaltenor.miaosheng.app.utils.RequestManager;
import com.zaltenor.miaosheng.app.utils.RequestParams;
import com.zaltenor.miaosheng.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收益记录：每月一行
 */
public class ShouYiJiLuActivity extends MiaoShengBaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mTitle;
    private ListView mListView;
    private ShouYiJiLuAdapter mAdapter;
    /**
     * The adapter shares this list by reference, so rows appear only when beans are added here and
     * notifyDataSetChanged is called.
     */
    private List<ShouYiJiLuBean> mList = new ArrayList<>();
    private String mToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shouyijilu);

        mBack = (ImageView) findViewById(R.id.iv_back);
        mTitle = (TextView) findViewById(R.id.tv_center);
        mListView = (ListView) findViewById(R.id.shouyijilu_listview);

        mTitle.setText("收益记录");
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);
        // The token is an MD5 of a constant string, computed once per creation and sent with the
        // request.
        mToken = MD5Util.md5("YOUR_API_SECRET");
        mAdapter = new ShouYiJiLuAdapter(mList, this);
        mListView.setAdapter(mAdapter);
        // initData appends to mList and never clears it, so it must run only once for each list.
        initData();
    }

    private void initData() {
        Map<String, String> logMap = new HashMap<>();
        // When no login id is stored, an empty member id is sent.
        logMap.put("member_id", sp.getString("login_userid", ""));
        logMap.put("device_type", "1");
        logMap.put("token", mToken);
        RequestParams logParams = new RequestParams(logMap);
        RequestManager.postRequest(API.GainsRecord, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String codeJson = jsonObject.getString("code");
                    if ("1".equals(codeJson)) {
                        JSONArray listArray = jsonObject.getJSONArray("data");
                        // An empty data array leaves the list empty and shows no message.
                        for (int i = 0; i < listArray.length(); i++) {
                            JSONObject listObj = listArray.getJSONObject(i);
                            ShouYiJiLuBean bean = new ShouYiJiLuBean();
                            bean.setYear_month(listObj.getString("year_month"));
                            bean.setPrice(listObj.getString("price"));
                            mList.add(bean);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(ShouYiJiLuActivity.this, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                ToastUtil.showToast(ShouYiJiLuActivity.this, "加载失败！");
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
