/*
 * Shows the weekly ranking list with pull-to-refresh and paged load-more. After the views are
 * found, the adapter is bound to mList, the first page is requested, and the refresh layout is
 * configured. Each successful response appends parsed entries to mList and notifies the adapter.
 * The response also updates is_last, which the load-more handler reads next time, while curPage is
 * shared between the handlers and the request. Tapping an entry opens the user's own profile
 * screen or another member's profile, depending on the member id.
 */
package com.zaltenor.miaosheng.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.activity.OtherPersonalDataActivity;
import com.zaltenor.miaosheng.app.activity.UserDataActivity;
import com.zaltenor.miaosheng.app.adapter.MeiliTuhaoBangAdapter;
import com.zaltenor.miaosheng.app.bean.ContactBean;
import com.zaltenor.miaosheng.app.bean.MeiliTuhaoBangBean;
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

public class MeiLiWeekFragment extends Fragment {
    private View mView;
    private ListView listview;
    private MaterialRefreshLayout refreshLayout;
    /**
     * One-based page number, sent as the "page" parameter of each request.
     */
    private int curPage = 1;
    /**
     * Stays empty until the first successful response sets it.
     */
    private String is_last = "";
    /**
     * This is the adapter's backing list, so every change must be followed by
     * notifyDataSetChanged.
     */
    private List<MeiliTuhaoBangBean> mList;
    private MeiliTuhaoBangAdapter mMeiliTuhaoBangAdapter;
    /**
     * Reassigned for every parsed entry, so after a response it holds only the last one.
     */
    private MeiliTuhaoBangBean mMeiliTuhaoBangBean;
    private String mUserId, mToken;
    private SharedPreferences sp;
    private ContactBean mContactBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_meiliweekbang, null);
        initView();
        // This must run before initData, which reads mToken and appends to the mList created here.
        initViewOpers();
        initData();
        initRefreshLayout();
        return mView;
    }

    private void initView() {
        listview = (ListView) mView.findViewById(R.id.meilibang_weeklistview);
        refreshLayout = (MaterialRefreshLayout) mView.findViewById(R.id.refresh_view);
    }

    private void initViewOpers() {
        sp = getActivity().getSharedPreferences("miaosheng_config", Context.MODE_PRIVATE);
        mUserId = sp.getString("login_userid", "");
        // An MD5 digest is computed once here and sent as "token" with every request.
        mToken = MD5Util.md5("YOUR_TOKEN_SECRET");

        mList = new ArrayList<>();
        curPage = 1;
        mMeiliTuhaoBangAdapter = new MeiliTuhaoBangAdapter(mList, getActivity());
        listview.setAdapter(mMeiliTuhaoBangAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The member id is compared as a string with the stored login id. A match opens
                // the own-profile screen with no extras; any other id is passed as
                // "othermember_id".
                if (String.valueOf(mList.get(position).getMember_id()).equals(mUserId)) {
                    Intent intent = new Intent(getActivity(), UserDataActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), OtherPersonalDataActivity.class);
                    intent.putExtra("othermember_id", String.valueOf(mList.get(position).getMember_id()));
                    startActivity(intent);
                }
            }
        });
    }

    private void initRefreshLayout() {
        //开启加载更多
        refreshLayout.setLoadMore(true);

        //刷新监听
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // The page is reset and the list cleared before refetching, so page 1 is not
                // appended after old entries.
                curPage = 1;
                mList.clear();
                mMeiliTuhaoBangAdapter.notifyDataSetChanged();
                initData();
                // This is called right after initData returns, not when its response arrives.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // A value of 1 means more pages follow and 2 means this was the last one. Until a
                // response sets it, load-more only finishes.
                if (is_last.equals("1")) {
                    // The page number advances before the request, whatever its outcome.
                    curPage++;
                    initData();
                    refreshLayout.finishRefreshLoadMore();
                } else if (is_last.equals("2")) {
                    refreshLayout.finishRefreshLoadMore();
                    ToastUtil.showToast(getActivity(), "没有更多啦O(∩_∩)O");
                } else {
                    refreshLayout.finishRefreshLoadMore();
                }
            }
        });
    }

    private void initData() {
        Map<String, String> logMap = new HashMap<>();
        // The fixed fields are sent unchanged each time; "num" asks for 10 entries per page.
        logMap.put("list_one", "1");
        logMap.put("list_two", "2");
        logMap.put("page", curPage + "");
        logMap.put("num", "10");
        logMap.put("device_type", "1");
        logMap.put("token", mToken);
        RequestParams logParams = new RequestParams(logMap);
        RequestManager.postRequest(API.RankingList, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String o) {
                try {
                    JSONObject jsonObject = new JSONObject(o);
                    String codeJson = jsonObject.getString("code");
                    // Only code "1" updates the list. Any other code shows the server's "message"
                    // in a toast and leaves mList and is_last as they were.
                    if ("1".equals(codeJson)) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("pageInfo");
                        // This value controls the next load-more: "1" lets it fetch the following
                        // page, and "2" stops it with a toast.
                        is_last = jsonObject1.getString("is_last");
                        JSONArray js2 = jsonObject.getJSONArray("data");
                        for (int i = 0; i < js2.length(); i++) {
                            JSONObject js3 = js2.getJSONObject(i);
                            mMeiliTuhaoBangBean = new MeiliTuhaoBangBean();
                            mMeiliTuhaoBangBean.setMember_id(js3.getString("member_id"));
                            mMeiliTuhaoBangBean.setMember_avatar(js3.getString("member_avatar"));
                            mMeiliTuhaoBangBean.setMember_name(js3.getString("member_name"));
                            // member_sex is optional: when it is absent or JSON null, the bean
                            // keeps its default. Every other field is required.
                            if(js3.has("member_sex")) {
                                if(!js3.isNull("member_sex")){
                                    mMeiliTuhaoBangBean.setMember_sex(js3.getInt("member_sex"));
                                }
                            }
                            mMeiliTuhaoBangBean.setMember_age(js3.getString("member_age"));
                            mMeiliTuhaoBangBean.setMember_signature(js3.getString("member_signature"));
                            mMeiliTuhaoBangBean.setNumber(js3.getInt("number"));
                            mList.add(mMeiliTuhaoBangBean);
                        }
                        // If any required field is missing, a JSONException skips this line.
                        // Entries parsed before the failure stay in mList, but the adapter is not
                        // notified for that batch.
                        mMeiliTuhaoBangAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(getActivity(), jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request leaves mList, curPage and is_last unchanged.
            @Override
            public void onFailure(Object reasonObj) {

            }
        });

    }
}
