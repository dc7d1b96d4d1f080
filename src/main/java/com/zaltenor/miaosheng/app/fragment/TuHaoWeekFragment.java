/*
 * Shows a paged ranking list fetched from the server and opens a member's profile when a row is
 * tapped. onCreateView finds the views, builds the adapter over mList, loads page 1 and installs
 * the pull-to-refresh listener. initData posts the current page, appends the parsed rows to mList,
 * which the adapter reads directly, and then notifies the adapter. Refresh resets curPage to 1 and
 * empties mList before reloading. Load-more advances curPage only when the last response's is_last
 * flag allows it.
 */
package com.zaltenor.miaosheng.app.fragment;

import android.app.Activity;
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
import com.zaltenor.miaosheng.app.utils.Constant;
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

public class TuHaoWeekFragment extends Fragment {

    //视图
    private View mView;
    /**
     * Paging flag copied from the last successful response's pageInfo. "1" lets load-more fetch
     * the next page and "2" shows the no-more toast. The initial empty string makes load-more only
     * close its spinner.
     */
    private String is_last = "";
    //界面
    private ListView listview;
    //适配器和数据绑定
    private MeiliTuhaoBangAdapter mMeiliTuhaoBangAdapter;
    /**
     * Same list instance the adapter was built with, so rows added or cleared here appear after
     * notifyDataSetChanged; it is only cleared and appended, never replaced.
     */
    private List<MeiliTuhaoBangBean> mList;
    //数据
    private MeiliTuhaoBangBean mMeiliTuhaoBangBean;
    //自定义刷新布局
    private MaterialRefreshLayout refreshLayout;
    //页数
    private int curPage = 1;
    /**
     * 属性
     */
    private String mToken;
    /**
     * User id read once from preferences, empty when none is stored; then only a row whose id is
     * also empty would match on click.
     */
    private String mUserId;
    //个人中心数据
    private ContactBean mContactBean;
    private SharedPreferences sp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the view is not attached here and its root layout params
        // are not generated from container.
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_tuhaoweekbang, null);
        // Order matters: views must be found before the adapter is set on listview, and mToken and
        // the adapter must exist before initData sends a request or appends rows.
        initView();
        initViewOpers();
        initData();
        initRefreshLayout();

        return mView;
    }

    private void initView() {
        listview = (ListView) mView.findViewById(R.id.tuhaobang_weeklistview);
        refreshLayout = (MaterialRefreshLayout) mView.findViewById(R.id.refresh_view);
    }

    private void initViewOpers() {
        sp = getActivity().getSharedPreferences(Constant.SP_CONFIG, Activity.MODE_PRIVATE);
        mUserId = sp.getString(Constant.SP_LOGIN_USERID, "");
        // The token is an MD5 digest of a fixed string, so it is the same for every user and every
        // request.
        mToken = MD5Util.md5("YOUR_API_TOKEN_SEED");
        mList = new ArrayList<MeiliTuhaoBangBean>();
        curPage = 1;
        mMeiliTuhaoBangAdapter = new MeiliTuhaoBangAdapter(mList, getActivity());
        listview.setAdapter(mMeiliTuhaoBangAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Compares the tapped row's member id, as text, with the stored user id. A match
                // opens the user's own profile screen; anything else opens the other-member screen
                // with that id under othermember_id.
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

        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {

            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Resetting the page and emptying the list first is needed because initData
                // appends; without it a refresh would duplicate the rows already shown.
                curPage = 1;
                mList.clear();
                mMeiliTuhaoBangAdapter.notifyDataSetChanged();
                initData();
                // The spinner is closed as soon as initData returns, not from the response
                // callback.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                if (is_last.equals("1")) {
                    // The page is advanced before the request, for example from 1 to 2, so
                    // initData sends page "2" with 10 rows requested.
                    curPage = curPage + 1;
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
        logMap.put("list_one", "2");
        logMap.put("list_two", "2");
        logMap.put("page", "" + curPage);
        logMap.put("num", "10");
        logMap.put("device_type", "1");
        logMap.put("token", mToken);
        RequestParams logParams = new RequestParams(logMap);
        RequestManager.postRequest(API.RankingList, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    //最外层JSON绑定
                    JSONObject jsonObject = new JSONObject(s);
                    //提取每一个内容出来
                    String codeJson = jsonObject.getString("code");
                    // Only code "1" is parsed; any other code shows the server's message field as
                    // a toast.
                    if ("1".equals(codeJson)) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("pageInfo");
                        // is_last is stored before the rows are read, so it is updated even if a
                        // later row fails to parse.
                        is_last = jsonObject1.getString("is_last");
                        JSONArray js2 = jsonObject.getJSONArray("data");
                        for (int i = 0; i < js2.length(); i++) {
                            JSONObject js3 = js2.getJSONObject(i);
                            // A new bean for each element; the field is only a holder, so each
                            // list entry is a separate object.
                            mMeiliTuhaoBangBean = new MeiliTuhaoBangBean();
                            mMeiliTuhaoBangBean.setMember_id(js3.getString("member_id"));
                            mMeiliTuhaoBangBean.setMember_avatar(js3.getString("member_avatar"));
                            mMeiliTuhaoBangBean.setMember_name(js3.getString("member_name"));
                            // member_sex is optional: it is read only when present and not JSON
                            // null, otherwise the bean keeps its default. Every other key is
                            // required, and getString or getInt throws JSONException when it is
                            // missing.
                            if (js3.has("member_sex") && !js3.isNull("member_sex")) {
                                mMeiliTuhaoBangBean.setMember_sex(js3.getInt("member_sex"));
                            }
                            mMeiliTuhaoBangBean.setMember_age(js3.getString("member_age"));
                            mMeiliTuhaoBangBean.setMember_signature(js3.getString("member_signature"));
                            mMeiliTuhaoBangBean.setNumber(js3.getInt("number"));
                            // If an element throws, rows appended before it stay in mList, but the
                            // catch skips notifyDataSetChanged.
                            mList.add(mMeiliTuhaoBangBean);
                        }
                        mMeiliTuhaoBangAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(getActivity(), jsonObject.getString("message"));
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
}
