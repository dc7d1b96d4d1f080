/*
 * Shows friend-search results as a paged list. The search filters arrive as intent extras.
 * initData turns them into a POST to API.SearchFriends for the current page, and the JSON reply is
 * parsed into SouPengYouBean rows that are appended to mList, which the adapter displays.
 * Pull-to-refresh resets currPage to 1 and empties the list before fetching again, while pull-up
 * load-more increments currPage so rows pile up across pages. Tapping a row opens either the
 * user's own profile or another member's, depending on whether the row's member_id equals the
 * logged-in id.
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
import com.zaltenor.miaosheng.app.adapter.SearchResultAdapter;
import com.zaltenor.miaosheng.app.bean.SouPengYouBean;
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
 * 搜索结果界面--交友
 */
public class SearchResultActivity extends MiaoShengBaseActivity implements View.OnClickListener{

    /**
     * Page number sent with the next request. It starts at 1, refreshData resets it to 1 and
     * loadMoreData increments it; no upper bound is checked here.
     */
    private int currPage = 1;
    private SharedPreferences sp;
    private String mToken;
    private String mUserId;

    private TextView mTitle;
    private ImageView mBack;

    /**
     * Filter values copied from the launching intent. initData calls equals on mIsOnline and mSex,
     * so both extras must be present or the first request throws.
     */
    private String mAgeJson;
    private String mIsOnline;
    private String mSex;
    private String mSuozaidi;
    private ListView search_lv_result;
    private SearchResultAdapter mAdapter;
    /**
     * Backing list shared with mAdapter. It is only cleared and appended in place, each time
     * followed by notifyDataSetChanged, so the adapter always sees this same instance.
     */
    private List<SouPengYouBean> mList;
    private MaterialRefreshLayout refresh_view;



    /**
     * Order matters: initViewOpers needs the views from initView and creates mList, mAdapter and
     * the filter fields that initData reads before its first request.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_searchresult);
        initView();
        initViewOpers();
        initData();
        initRefreshLayout();
    }

    private void initView(){
        mBack = (ImageView) findViewById(R.id.iv_back);
        mTitle = (TextView) findViewById(R.id.tv_center);
        search_lv_result = (ListView) findViewById(R.id.searchresult_plistview);
        refresh_view = (MaterialRefreshLayout) findViewById(R.id.refresh_view);
    }

    private void initViewOpers(){

        // Must exist before the adapter is built and before any reply arrives, since both work on
        // this one list.
        mList = new ArrayList<>();

        mTitle.setText("搜索结果页");
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);

        mSuozaidi = getIntent().getStringExtra("location");
        mIsOnline = getIntent().getStringExtra("is_online");
        mSex = getIntent().getStringExtra("sex");
        mAgeJson = getIntent().getStringExtra("age");
        sp = getSharedPreferences("miaosheng_config", MODE_PRIVATE);
        // Empty when no id is stored; an int member_id never prints as empty, so every row then
        // opens the other-person page.
        mUserId = sp.getString("login_userid", "");
        // Computed once as an MD5 of a fixed string, so every request from this screen carries the
        // same token.
        mToken = MD5Util.md5("YOUR_API_TOKEN_SECRET");
        mAdapter = new SearchResultAdapter(mList, this, sp);
        search_lv_result.setAdapter(mAdapter);

        search_lv_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // member_id is an int, so it is turned into a String before comparing. For
                // example, member_id 42 matches a stored "42" and opens the user's own data page.
                if (String.valueOf(mList.get(position).getMember_id()).equals(mUserId)){
                    Intent intent = new Intent(SearchResultActivity.this,UserDataActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(SearchResultActivity.this,OtherPersonalDataActivity.class);
                    intent.putExtra("othermember_id",String.valueOf(mList.get(position).getMember_id()));
                    startActivity(intent);
                }

            }
        });
    }

    private void initRefreshLayout() {

        // Enables the pull-up gesture that triggers onRefreshLoadMore.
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

    /**
     * Resets paging and empties the visible list at once, then requests page 1. finishRefresh runs
     * as soon as initData returns and does not wait for the reply callback.
     */
    private void refreshData() {
        currPage = 1;
        mList.clear();
        mAdapter.notifyDataSetChanged();
        initData();
        refresh_view.finishRefresh();
    }

    /**
     * The reply to this request is appended, because only a page-1 reply clears mList. For
     * example, one load-more sets currPage to 2 and adds up to ten more rows after the first ten.
     */
    private void loadMoreData() {
        currPage++;
        initData();
        refresh_view.finishRefreshLoadMore();
    }

    private void initData(){
        // Captures the page this request is for, so the callback can tell a page-1 reply even if
        // currPage has changed in the meantime.
        final int page = currPage;
        Map<String, String> logMap = new HashMap<>();
        logMap.put("member_id",mUserId);
        // is_online "1" and "2" are sent as they are; "3" and any other value send an empty
        // string.
        if (mIsOnline.equals("1")) {
            logMap.put("is_online", "1");
        } else if (mIsOnline.equals("2")){
            logMap.put("is_online", "2");
        } else if (mIsOnline.equals("3")){
            logMap.put("is_online", "");
        } else {
            logMap.put("is_online", "");
        }

        // sex "1" and "2" are sent as they are and "3" sends an empty string; any other value
        // leaves the key out of the request.
        if(mSex.equals("1")){
            logMap.put("sex", "1");
        }
        if(mSex.equals("2")){
            logMap.put("sex", "2");
        }
        if(mSex.equals("3")){
            logMap.put("sex", "");
        }

        // The "不限" choice is sent as an empty location; any other value, including null, is passed
        // through unchanged.
        if ("不限".equals(mSuozaidi)) {
            logMap.put("location", "");
        } else {
            logMap.put("location", mSuozaidi);
        }

        logMap.put("age", mAgeJson);
        logMap.put("page", ""+currPage);
        // Page size is fixed at ten rows per request.
        logMap.put("num", "10");
        logMap.put("device_type", "1");
        logMap.put("token", mToken);
        RequestParams logParams = new RequestParams(logMap);
        RequestManager.postRequest(API.SearchFriends, logParams, new DisposeDataListener<String>() {

            @Override
            public void onSuccess(String s) {

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String codeJson = jsonObject.getString("code");
                    // Only code "1" counts as success. Any other code shows the server's message
                    // and leaves the list untouched.
                    if ("1".equals(codeJson)) {

                        JSONArray js2 = jsonObject.getJSONObject("data").getJSONArray("roomlist");
                        if (page == 1) {
                            // 第一页的答复换掉整个列表：连着刷新时后到的答复不再重复追加
                            mList.clear();
                        }
                        for(int i=0;i<js2.length();i++){

                            SouPengYouBean mSouPengYouBean = new SouPengYouBean();
                            JSONObject js3 = js2.getJSONObject(i);
                            // A room_id that is missing, null or 0 is stored as -1 in all three
                            // cases.
                            if (js3.has("room_id") && !js3.isNull("room_id")) {
                                if (js3.getInt("room_id")!=0){
                                    mSouPengYouBean.setRoom_id(js3.getInt("room_id"));
                                }else{
                                    mSouPengYouBean.setRoom_id(-1);
                                }
                            } else {
                                mSouPengYouBean.setRoom_id(-1);
                            }
                            // A missing or null room_name becomes an empty string, and a missing
                            // or null room_owner_id becomes -1.
                            if (js3.has("room_name") && !js3.isNull("room_name")) {
                                mSouPengYouBean.setRoom_name(js3.getString("room_name"));
                            } else {
                                mSouPengYouBean.setRoom_name("");
                            }
                            if (js3.has("room_owner_id") && !js3.isNull("room_owner_id")) {
                                mSouPengYouBean.setRoom_owner_id(js3.getInt("room_owner_id"));
                            } else {
                                mSouPengYouBean.setRoom_owner_id(-1);
                            }
                            // The remaining fields use plain getters. If an entry lacks one of
                            // them, a JSONException is thrown and the catch below only logs it.
                            // Rows parsed before that entry stay in mList, but
                            // notifyDataSetChanged is not reached.
                            mSouPengYouBean.setIs_pwd(js3.getString("is_pwd"));
                            mSouPengYouBean.setRoom_pwd(js3.getString("room_pwd"));
                            mSouPengYouBean.setIm_room_num(js3.getString("im_room_num"));
                            mSouPengYouBean.setMember_id(js3.getInt("member_id"));
                            mSouPengYouBean.setMember_only_id(js3.getInt("member_only_id"));
                            mSouPengYouBean.setMember_name(js3.getString("member_name"));
                            mSouPengYouBean.setMember_avatar(js3.getString("member_avatar"));
                            mSouPengYouBean.setMember_age(js3.getString("member_age"));
                            mSouPengYouBean.setMember_sex(js3.getInt("member_sex"));
                            mSouPengYouBean.setMember_signature(js3.getString("member_signature"));
                            mSouPengYouBean.setMember_location(js3.getString("member_location"));
                            mList.add(mSouPengYouBean);
                        }
                        // Notifies the adapter once, after the whole page is parsed.
                        mAdapter.notifyDataSetChanged();
                    }else {
                        ToastUtil.showToast(SearchResultActivity.this,jsonObject
                                    .getString("message"));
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
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
