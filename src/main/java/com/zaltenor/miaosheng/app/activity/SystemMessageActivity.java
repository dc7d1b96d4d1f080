/*
 * Shows a paged list of system notices fetched from the server, held in one list that backs the
 * ListView adapter. onCreate binds the views, builds the adapter over mList, computes the token,
 * loads page 1 and then wires pull-to-refresh and load-more. Both gestures set currPage and call
 * initData again. Each successful reply is parsed into SystemMessageBean items that are added to
 * mList before the adapter redraws.
 */
package com.zaltenor.miaosheng.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.adapter.SystemMessageAdapter;
import com.zaltenor.miaosheng.app.bean.SystemMessageBean;
import com.zaltenor.miaosheng.app.listener.DisposeDataListener;
import com.zaltenor.miaosheng.app.utils.API;
import com.zaltenor.miaosheng.app.utils.MD5Util;
import com.zaltenor.miaosheng.app.utils.RequestManager;
import com.zaltenor.miaosheng.app.utils.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *系统消息
 */
public class SystemMessageActivity extends MiaoShengBaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mTitle;
    private ListView mListView;
    private SystemMessageAdapter mAdapter;
    /**
     * The adapter is built over this list in initViewOpers, so every later add or clear must go
     * through that same instance for the ListView to see it.
     */
    private List<SystemMessageBean> mList = new ArrayList<>();
    private String mToken;
    private MaterialRefreshLayout refresh_view;
    /**
     * 1-based page number sent as the page parameter; refreshData resets it to 1 and each
     * load-more raises it by one.
     */
    private int currPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_systemessage);

        // initView must run first so the fields hold views. initViewOpers must come before
        // initData because the request reads mToken and the reply handler writes to mList and
        // mAdapter.
        initView();
        initViewOpers();
        initData();
        initRefreshLayout();
    }

    private void initData() {
        // Captures the page this request was made for, so the reply checks that page and not
        // currPage, which another gesture may change before the reply arrives.
        final int page = currPage;
        Map<String, String> logMap = new HashMap<>();
        logMap.put("page", currPage+"");
        logMap.put("num", "5");
        logMap.put("device_type", "1");
        logMap.put("token", mToken);
        RequestParams logParams = new RequestParams(logMap);
        RequestManager.postRequest(API.SysNoticeList, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String codeJson = jsonObject.getString("code");
                    // Only a code of "1" changes the list. Any other code, or a JSONException from
                    // a missing field, leaves mList as it was and shows the user nothing.
                    if("1".equals(codeJson)){
                      JSONObject json =  jsonObject.getJSONObject("data");
                      JSONArray listArray = json.getJSONArray("list");
                      if (page == 1) {
                          // 第一页的答复换掉整个列表：连着刷新时后到的答复不再重复追加
                          mList.clear();
                      }
                      // Every field is read with a strict getter, so one item missing a field ends
                      // the loop. Items added before it stay in mList but are not redrawn, because
                      // the exception skips notifyDataSetChanged.
                      for (int i=0;i<listArray.length();i++){
                          SystemMessageBean msg = new SystemMessageBean();
                          JSONObject listObj = listArray.getJSONObject(i);
                          msg.setId(listObj.getInt("id"));
                          msg.setTitle(listObj.getString("title"));
                          msg.setSend_time(listObj.getString("send_time"));
                          msg.setPic(listObj.getString("pic"));
                          msg.setContent(listObj.getString("content"));
                          msg.setDetails(listObj.getString("details"));
                          mList.add(msg);
                      }
                      mAdapter.notifyDataSetChanged();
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

    private void initViewOpers() {
        mTitle.setText("系统消息");
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);
        // A new list is created here so that the adapter built two lines below shares the instance
        // that initData and refreshData modify.
        mList = new ArrayList<>();
        mToken = MD5Util.md5("YOUR_TOKEN_SECRET");
        mAdapter = new SystemMessageAdapter(SystemMessageActivity.this,mList);
        mListView.setAdapter(mAdapter);
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_back);
        mTitle = (TextView) findViewById(R.id.tv_center);
        mListView = (ListView) findViewById(R.id.systemessage_listview);
        refresh_view = (MaterialRefreshLayout) findViewById(R.id.refresh_view);
    }

    private void refreshData() {
        currPage = 1;
        // Empties the screen at once, so old notices are gone before the page-1 reply arrives.
        mList.clear();
        mAdapter.notifyDataSetChanged();
        initData();
        // Runs right after initData returns, not from the reply handler.
        refresh_view.finishRefresh();
    }

    private void loadMoreData() {
        // Moves to the next page, for example from 1 to 2, before requesting it; because that page
        // is not 1, its reply is appended after the existing items.
        currPage = ++currPage;
        initData();
        refresh_view.finishRefreshLoadMore();
    }


    private void initRefreshLayout() {
        refresh_view.setLoadMore(true);
        refresh_view.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                refreshData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                loadMoreData();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

}
