/*
 * Lists one ranking from API.RankingList page by page, in a ListView inside a
 * MaterialRefreshLayout that supports pull-to-refresh and load-more. onCreateView runs initView,
 * initViewOpers, initData and initRefreshLayout in that order, so the list, adapter and token
 * exist before the first request for page 1 is sent. Each successful response appends its beans to
 * mList, which the adapter shares, and stores pageInfo.is_last. Load-more reads that flag to
 * decide whether to request curPage+1 or report that nothing is left. Pull-to-refresh resets
 * curPage to 1 and empties the list before reloading.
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
 * 功能描述：土豪排行榜（日）
 */
public class TuHaoDayFragment extends Fragment{

    private View mView;
    private ListView listview;
    /**
     * Shared with the adapter by reference; responses append to it, and only a pull-to-refresh
     * clears it.
     */
    private List<MeiliTuhaoBangBean> mList;
    private MeiliTuhaoBangAdapter mMeiliTuhaoBangAdapter;
    private MeiliTuhaoBangBean mMeiliTuhaoBangBean;
    private ContactBean mContactBean;
    private SharedPreferences sp;
    private String mToken;
    private String mUserId;
    private MaterialRefreshLayout refreshLayout;
    /**
     * Page number sent with the next request; it starts at 1 and only load-more advances it.
     */
    private int curPage = 1;
    /**
     * Last-page flag from the most recent successful response: 1 lets load-more fetch another
     * page, 2 ends paging, and the initial empty value makes load-more do nothing.
     */
    private String is_last = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_tuhaodaybang,null);

        initView();
        initViewOpers();
        // The first page is requested before the refresh listener is attached; its response
        // arrives later and fills mList asynchronously.
        initData();
        initRefreshLayout();

        return mView;
    }

    private void initView() {
        listview = (ListView) mView.findViewById(R.id.tuhaobang_daylistview);
        refreshLayout = (MaterialRefreshLayout)mView.findViewById(R.id.refresh_view);
    }

    private void initViewOpers() {
        sp = getActivity().getSharedPreferences("miaosheng_config",Activity.MODE_PRIVATE);
        mUserId = sp.getString("login_userid","");
        // The token is an MD5 hash of a fixed string, computed once per view and sent with every
        // request.
        mToken = MD5Util.md5("TOKEN_SEED_PLACEHOLDER");
        //listview条目点击事件
        mList = new ArrayList<>();
        // Resetting here keeps the page number at 1 whenever the view is recreated, matching the
        // newly created empty mList.
        curPage = 1;
        mMeiliTuhaoBangAdapter = new MeiliTuhaoBangAdapter(mList,getActivity());
        listview.setAdapter(mMeiliTuhaoBangAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // member_id is converted to a String and compared with the stored login id; a
                // match opens the user's own data screen, and any other row opens the other-member
                // screen with that id.
                if(String.valueOf(mList.get(position).getMember_id()).equals(mUserId)){

                    Intent intent = new Intent(getActivity(),UserDataActivity.class);
                    startActivity(intent);

                }else{
                    Intent intent = new Intent(getActivity(),OtherPersonalDataActivity.class);
                    intent.putExtra("othermember_id",String.valueOf(mList.get(position).getMember_id()));
                    startActivity(intent);
                }

            }
        });
    }

    private void initRefreshLayout() {
        // Enables the load-more gesture so that onRefreshLoadMore can fire.
        refreshLayout.setLoadMore(true);

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {

                // Refresh restarts from page 1 and clears the rows before requesting, so the new
                // page 1 is not appended to old rows; is_last keeps its old value until the
                // response replaces it.
                curPage = 1;
                mList.clear();
                mMeiliTuhaoBangAdapter.notifyDataSetChanged();
                initData();
                // finishRefresh is called as soon as the request is posted, not when the response
                // arrives, so the indicator stops before the new rows appear.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // curPage is incremented only when the next page is requested. While is_last is
                // still empty, no request is sent and the load-more is only finished.
                if(is_last.equals("1")){
                    // Example: after page 1 returned is_last 1, curPage becomes 2 and that page's
                    // rows are appended after the first ten.
                    curPage++;
                    initData();
                    refreshLayout.finishRefreshLoadMore();
                }else if(is_last.equals("2")){
                    refreshLayout.finishRefreshLoadMore();
                    ToastUtil.showToast(getActivity(),"没有更多啦O(∩_∩)O");
                }else{
                    refreshLayout.finishRefreshLoadMore();
                }
            }
        });
    }

    private void initData() {
        // Unlike onRefresh, this method never clears mList, so each page's items are added after
        // those already shown.
        Map<String,String> logMap = new HashMap<String, String>();
        logMap.put("list_one","2");
        logMap.put("list_two","1");
        logMap.put("page",curPage+"");
        logMap.put("num","10");
        logMap.put("device_type","1");
        logMap.put("token",mToken);
        RequestParams logParams = new RequestParams(logMap);

        RequestManager.postRequest(API.RankingList, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    String codeJson = jsonObject.getString("code");

                    // For any other code, the message is shown as a toast and both is_last and
                    // curPage keep their values.
                    if("1".equals(codeJson)){
                        JSONObject pageInfo = jsonObject.getJSONObject("pageInfo");
                        // getJSONObject and getString throw if pageInfo or is_last is missing,
                        // which skips the whole page through the catch below.
                        is_last = pageInfo.getString("is_last");
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for(int i=0; i<jsonArray.length(); i++){
                            JSONObject jsonItem = jsonArray.getJSONObject(i);
                            mMeiliTuhaoBangBean = new MeiliTuhaoBangBean();
                            mMeiliTuhaoBangBean.setMember_id(jsonItem.getString("member_id"));
                            mMeiliTuhaoBangBean.setMember_avatar(jsonItem.getString("member_avatar"));
                            mMeiliTuhaoBangBean.setMember_name(jsonItem.getString("member_name"));
                            // member_sex is optional: when it is absent or JSON null the bean
                            // keeps its default, while the other fields throw JSONException if
                            // missing.
                            if(jsonItem.has("member_sex") && !jsonItem.isNull("member_sex")){
                                mMeiliTuhaoBangBean.setMember_sex(jsonItem.getInt("member_sex"));
                            }
                            mMeiliTuhaoBangBean.setMember_age(jsonItem.getString("member_age"));
                            mMeiliTuhaoBangBean.setNumber(jsonItem.getInt("number"));
                            mMeiliTuhaoBangBean.setMember_signature(jsonItem.getString("member_signature"));

                            mList.add(mMeiliTuhaoBangBean);
                        }
                        mMeiliTuhaoBangAdapter.notifyDataSetChanged();
                    }else{
                        ToastUtil.showToast(getActivity(),jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged; curPage keeps any increment already made by
                    // load-more, so the next load-more asks for the page after it.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Object reasonObj) {

            }
        });

    }
}
