/*
 * Shows a paged list of the members in a room, loaded by POSTing to API.OnlineMemberLists with the
 * room number and member id from the starting intent. initData builds each request from currPage;
 * refreshData resets to page 1 and empties mList, loadMoreData moves on one page. Each successful
 * response appends its parsed rows to mList and attaches a new adapter built over the whole list.
 * The member whose role is 房主 supplies the title. Tapping a row opens the user's own profile when
 * its member id matches the stored login id, otherwise the other member's profile.
 */
package com.zaltenor.miaosheng.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.adapter.OnlincountAdapter;
import com.zaltenor.miaosheng.app.bean.OnlincountBean;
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

public class OnLineCountActivity extends MiaoShengBaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mTitle;
    private ListView online_lv;
    /**
     * MD5 digest of a fixed string, computed once in initViewOpers and sent as "token" with every
     * request.
     */
    private String mToken;
    private OnlincountAdapter mOnlincountAdapter;
    private List<OnlincountBean> mList;
    /**
     * Reassigned for each parsed row; a fresh object per row keeps every entry in mList distinct.
     */
    private OnlincountBean mOnlincountBean;
    private SharedPreferences sp;
    /**
     * Read from miaosheng_config and "" when absent, which never equals a numeric member id, so
     * every tap then opens OtherPersonalDataActivity.
     */
    private String mUserId;
    private MaterialRefreshLayout refresh_view;
    /**
     * 1-based page number sent as "page"; each request asks for 10 rows.
     */
    private int currPage = 1;
    private String mOtherImRoomNum;
    private String othermember_id;
    private String mSignIntent;


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_onlincount);
        // Order matters: initView finds the views that initViewOpers wires up, and initViewOpers
        // creates mList and mToken before initData sends a request that uses the token and fills
        // mList.
        initView();
        initViewOpers();
        initData();
        initRefreshLayout();
    }

    private void initView() {
        sp = getSharedPreferences("miaosheng_config", MODE_PRIVATE);
        mUserId = sp.getString("login_userid", "");
        mBack = (ImageView) findViewById(R.id.iv_back);
        mTitle = (TextView) findViewById(R.id.tv_center);
        online_lv = (ListView) findViewById(R.id.online_lv);
        refresh_view = (MaterialRefreshLayout) findViewById(R.id.refresh_view);
    }

    private void initViewOpers() {
        mList = new ArrayList<OnlincountBean>();
        mToken = MD5Util.md5("YOUR_API_SECRET");
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);
        online_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // member_id is an int, so it is turned into a string for the comparison; member 42
                // matches a stored login_userid of "42".
                if (String.valueOf(mList.get(i).getMember_id()).equals(mUserId)) {
                    Intent intent = new Intent(OnLineCountActivity.this, UserDataActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(OnLineCountActivity.this, OtherPersonalDataActivity.class);
                    // The other member's id travels as a string under "othermember_id".
                    intent.putExtra("othermember_id", String.valueOf(mList.get(i).getMember_id()));
                    startActivity(intent);
                }
            }
        });
    }

    private void initRefreshLayout() {
        // Enables the pull-up gesture that leads to loadMoreData.
        refresh_view.setLoadMore(true);
        refresh_view.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                //刷新
                refreshData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                loadMoreData();
            }
        });
    }

    private void refreshData() {
        // Resetting the page and clearing mList before the request makes the response replace the
        // list rather than add to it.
        currPage = 1;
        mList.clear();
        initData();
        // Called right after the request is sent, not when its response arrives.
        refresh_view.finishRefresh();
    }

    private void loadMoreData() {
        // Assigns the already incremented value, so currPage rises by exactly one, e.g. from 1 to
        // 2, and the request then asks for page 2.
        currPage = ++currPage;
        initData();
        refresh_view.finishRefreshLoadMore();
    }

    //获取在线人数
    private void initData() {
        // The extras are read again on every call, so every page is requested for the same room
        // and member that opened the screen.
        mOtherImRoomNum = getIntent().getStringExtra("im_room_num");
        othermember_id = getIntent().getStringExtra("othermember_id");
        mSignIntent = getIntent().getStringExtra("intent_sign");
        Map<String, String> logMap = new HashMap<String, String>();
        logMap.put("member_id", othermember_id);
        logMap.put("im_room_num", mOtherImRoomNum);
        logMap.put("page", currPage + "");
        logMap.put("num", "10");
        logMap.put("device_type", "1");
        logMap.put("token", mToken);
        RequestParams logParams = new RequestParams(logMap);
        RequestManager.postRequest(API.OnlineMemberLists, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    // Throws JSONException if "data" is missing or not an array; the catch below
                    // then leaves the list and adapter as they were.
                    JSONArray js1 = new JSONObject(s).getJSONArray("data");
                    for (int i = 0; i < js1.length(); i++) {
                        mOnlincountBean = new OnlincountBean();
                        JSONObject js2 = js1.getJSONObject(i);
                        // getInt and getString throw on a missing key; rows parsed before that
                        // point stay in mList, but the exception skips the adapter update after
                        // the loop.
                        mOnlincountBean.setMember_id(js2.getInt("member_id"));
                        mOnlincountBean.setMember_name(js2.getString("member_name"));
                        mOnlincountBean.setMember_avatar(js2.getString("member_avatar"));
                        mOnlincountBean.setMember_signature(js2.getString("member_signature"));
                        mOnlincountBean.setRole(js2.getString("role"));
                        mOnlincountBean.setRoom_id(js2.getInt("room_id"));
                        mOnlincountBean.setRoom_pwd(js2.getString("room_pwd"));
                        mOnlincountBean.setIm_room_num(js2.getString("im_room_num"));
                        mOnlincountBean.setIs_pwd(js2.getString("is_pwd"));
                        // If several rows carry this role, the last one sets the title.
                        if (js2.getString("role").equals("房主")) {
                            mTitle.setText(mOnlincountBean.getMember_name());
                        }
                        mList.add(mOnlincountBean);
                    }
                    // Each success builds a new adapter over the full accumulated mList and
                    // attaches it, so earlier pages stay visible.
                    mOnlincountAdapter = new OnlincountAdapter(mList, OnLineCountActivity.this, mSignIntent);
                    mOnlincountAdapter.notifyDataSetChanged();
                    online_lv.setAdapter(mOnlincountAdapter);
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
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
