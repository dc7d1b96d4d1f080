/*
 * Shows a paged ranking list from API.RankingList with pull-to-refresh and pull-up load-more.
 * onCreateView binds the views, reads the stored login id, builds the adapter over mList, requests
 * page 1 and then wires the refresh listener. Each request posts the current curPage. Its success
 * callback appends the parsed rows to mList and stores pageInfo.is_last, which the load-more
 * handler reads to decide whether to ask for another page. A pull-down resets curPage to 1 and
 * empties mList before reloading. Tapping a row opens either the signed-in user's own data screen
 * or another member's screen.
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

public class MeiLiAllFragment extends Fragment
{

    private View mView;
    private ListView listview;
    private MeiliTuhaoBangAdapter mMeiliTuhaoBangAdapter;
    private List<MeiliTuhaoBangBean> mList;
    /**
     * mUserId is the login_userid saved in miaosheng_config and is compared with each row's member
     * id on click. mToken is an MD5 digest sent as the token parameter of every request.
     */
    private String mUserId, mToken;
    private SharedPreferences sp;
    /**
     * Sent as the page parameter. It starts at 1, a pull-down resets it to 1, and each load-more
     * raises it by one while is_last is "1".
     */
    private int curPage = 1;
    /**
     * Holds pageInfo.is_last from the latest successful response. "1" lets load-more fetch the
     * next page and "2" ends paging. While it is still empty, load-more only finishes.
     */
    private String is_last = "";
    /**
     * Scratch holder for the row being parsed in onSuccess. Each row gets a new instance before it
     * is appended to mList.
     */
    private MeiliTuhaoBangBean mMeiliTuhaoBangBean;
    private ContactBean mContactBean;
    private MaterialRefreshLayout refreshLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_meiliallbang, null);
        // The order matters: initView finds the ListView and refresh layout that the later calls
        // use, and initViewOpers creates mList and the adapter before initData's callback appends
        // to them.
        initView();
        initViewOpers();
        initData();
        initRefreshLayout();
        return mView;
    }

    private void initView()
    {
        listview = (ListView) mView.findViewById(R.id.meilibang_alllistview);
        refreshLayout = (MaterialRefreshLayout) mView.findViewById(R.id.refresh_view);
    }

    private void initViewOpers()
    {
        sp = getActivity().getSharedPreferences("miaosheng_config", Context.MODE_PRIVATE);
        mUserId = sp.getString("login_userid", "");
        // The digest is taken of a fixed string, so the token is the same for every user and
        // request.
        mToken = MD5Util.md5("YOUR_TOKEN_SECRET");

        mList = new ArrayList<>();
        curPage = 1;
        // The adapter is built over mList, and every later change to mList is followed by
        // notifyDataSetChanged so the ListView redraws.
        mMeiliTuhaoBangAdapter = new MeiliTuhaoBangAdapter(mList, getActivity());
        listview.setAdapter(mMeiliTuhaoBangAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // A row whose member id, as a string, equals the stored login id opens the user's
                // own data screen. Any other row opens OtherPersonalDataActivity with that id in
                // the othermember_id extra.
                if (String.valueOf(mList.get(position).getMember_id()).equals(mUserId))
                {
                    Intent intent = new Intent(getActivity(), UserDataActivity.class);
                    startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(getActivity(), OtherPersonalDataActivity.class);
                    intent.putExtra("othermember_id", String.valueOf(mList.get(position).getMember_id()));
                    startActivity(intent);
                }
            }
        });
    }

    private void initRefreshLayout()
    {
        // Enables the pull-up gesture, so that onRefreshLoadMore gets called.
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout)
            {
                curPage = 1;
                // Clearing before the request stops page 1 from being appended after the old rows.
                mList.clear();
                mMeiliTuhaoBangAdapter.notifyDataSetChanged();
                initData();
                // finishRefresh runs right after initData issues the request, not in the response
                // callback.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout)
            {
                // The page number goes up only when the next page is requested.
                if (is_last.equals("1"))
                {
                    curPage = curPage + 1;
                    // Example: after a first response with is_last "1", curPage goes from 1 to 2
                    // and page=2 is posted. Its rows are appended after the first ten.
                    initData();
                    refreshLayout.finishRefreshLoadMore();
                }
                else if (is_last.equals("2"))
                {
                    refreshLayout.finishRefreshLoadMore();
                    ToastUtil.showToast(getActivity(), "没有更多啦O(∩_∩)O");
                }
                else
                {
                    refreshLayout.finishRefreshLoadMore();
                }
            }
        });
    }

    private void initData()
    {
        Map<String, String> logMap = new HashMap<>();
        // num fixes the page size at 10 rows. This list sends list_one but no list_two.
        logMap.put("list_one", "1");
        logMap.put("page", curPage + "");
        logMap.put("num", "10");
        logMap.put("device_type", "1");
        logMap.put("token", mToken);
        RequestParams logParams = new RequestParams(logMap);

        RequestManager.postRequest(API.RankingList, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String codeJson = jsonObject.getString("code");
                    if ("1".equals(codeJson)) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("pageInfo");
                        // is_last is updated before the rows are parsed, so the next load-more
                        // sees the flag of the latest page.
                        is_last = jsonObject1.getString("is_last");
                        JSONArray js2 = jsonObject.getJSONArray("data");
                        for (int i = 0; i < js2.length(); i++) {
                            JSONObject js3 = js2.getJSONObject(i);
                            mMeiliTuhaoBangBean = new MeiliTuhaoBangBean();
                            // Every field except member_sex is read with a throwing getter. A row
                            // missing one of them raises JSONException and stops the loop, and
                            // rows added before it stay in mList.
                            mMeiliTuhaoBangBean.setMember_id(js3.getString("member_id"));
                            mMeiliTuhaoBangBean.setMember_avatar(js3.getString("member_avatar"));
                            mMeiliTuhaoBangBean.setMember_name(js3.getString("member_name"));
                            // member_sex is optional. When it is absent or JSON null, its setter
                            // is not called.
                            if (js3.has("member_sex") && !js3.isNull("member_sex")) {
                                mMeiliTuhaoBangBean.setMember_sex(js3.getInt("member_sex"));
                            }
                            mMeiliTuhaoBangBean.setMember_age(js3.getString("member_age"));
                            mMeiliTuhaoBangBean.setMember_signature(js3.getString("member_signature"));
                            mMeiliTuhaoBangBean.setNumber(js3.getInt("number"));
                            mList.add(mMeiliTuhaoBangBean);
                        }
                        mMeiliTuhaoBangAdapter.notifyDataSetChanged();
                    } else {
                        // A code other than "1" shows the server's message and leaves mList and
                        // is_last unchanged.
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
