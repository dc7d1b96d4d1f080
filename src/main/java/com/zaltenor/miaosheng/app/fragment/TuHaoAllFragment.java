/*
 * Shows the paged tycoon leaderboard in a ListView whose adapter reads mList directly.
 * onCreateView binds the views, reads the stored user id, builds the adapter, requests page 1 and
 * wires pull-to-refresh. initData posts the page request and, on a success code, records is_last
 * and appends each returned row to mList; refresh clears the list and restarts at page 1, while
 * load-more moves curPage on only when is_last says another page exists. Tapping a row opens the
 * user's own data screen if its member_id equals the logged-in id, and another member's profile
 * otherwise.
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

/**
 * 土豪榜-土豪总榜
 */

public class TuHaoAllFragment extends Fragment{
    private View mView;

    /**
     * Set to 1 in initViewOpers and onRefresh, and raised only in load-more.
     */
    private int curPage = 1; //当前页数
    /**
     * Stays empty until the first successful response, so a load-more before then only closes the
     * indicator.
     */
    private String is_last = ""; //当前页是否是最后一页 1:否 2:是
    private ListView listview;
    private MaterialRefreshLayout refreshLayout; //刷新控件

    private SharedPreferences sp;
    private String mUserId, mToken;

    /**
     * Shared with the adapter: rows are appended only in onSuccess and removed only in onRefresh.
     */
    private List<MeiliTuhaoBangBean> mList ;
    private MeiliTuhaoBangAdapter mMeiliTuhaoBangAdapter;

    private MeiliTuhaoBangBean mMeiliTuhaoBangBean;
    private ContactBean mContactBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_tuhaoallbang, null);
        // Order matters: initView binds listview and refreshLayout before the others use them, and
        // initViewOpers creates mList and mToken before initData's request reads them.
        initView();
        initViewOpers();
        initData();
        initRefreshLayout();
        return mView;
    }

    private void initView(){
        listview = (ListView) mView.findViewById(R.id.tuhaobang_alllistview);
        refreshLayout = (MaterialRefreshLayout) mView.findViewById(R.id.refresh_view);
    }

    private void initViewOpers(){
        sp = getActivity().getSharedPreferences("miaosheng_config",Context.MODE_PRIVATE);
        // Empty when no id is stored; then only a row whose member_id is empty opens the
        // own-profile screen.
        mUserId = sp.getString("login_userid","");
        // The token is the MD5 of a fixed string, so every request from this screen sends the same
        // value.
        mToken = MD5Util.md5("YOUR_TOKEN_SECRET");

        mList = new ArrayList<MeiliTuhaoBangBean>();
        curPage = 1;
        mMeiliTuhaoBangAdapter = new MeiliTuhaoBangAdapter( mList , getActivity());
        listview.setAdapter(mMeiliTuhaoBangAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(String.valueOf(mList.get(position).getMember_id()).equals(mUserId)){
                    Intent intent = new Intent(getActivity(), UserDataActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getActivity(), OtherPersonalDataActivity.class);
                    intent.putExtra("othermember_id", String.valueOf(mList.get(position).getMember_id()));
                    startActivity(intent);
                }
            }
        });
    }

    private void initRefreshLayout(){
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // The list is cleared and the adapter notified first, so old rows vanish at once;
                // the request runs asynchronously, so finishRefresh closes the indicator before
                // the new page arrives.
                curPage = 1;
                mList.clear();
                mMeiliTuhaoBangAdapter.notifyDataSetChanged();
                initData();
                refreshLayout.finishRefresh();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // curPage advances only when the next page is requested. A refresh resets it.
                if(is_last.equals("1")){
                    // For example, after page 1 returns is_last "1", curPage becomes 2 and page
                    // 2's rows are appended below page 1's.
                    curPage = curPage + 1;
                    initData();
                    refreshLayout.finishRefreshLoadMore();
                }else if(is_last.equals("2")){
                    refreshLayout.finishRefreshLoadMore();
                    ToastUtil.showToast(getActivity(), "没有更多啦O(∩_∩)O");
                }else{
                    refreshLayout.finishRefreshLoadMore();
                }
            }
        });
    }

    private void initData(){
        Map<String, String> logMap = new HashMap<>();
        logMap.put("list_one", "2"); //是否是魅力榜 1:是 2:否
        // The page number comes from curPage, and num sets the page size to 10 rows.
        logMap.put("page", "" + curPage);
        logMap.put("num", "10");
        logMap.put("device_type", "1");//设备类型 1：手机 2：PC
        logMap.put("token", mToken);
        RequestParams logParams = new RequestParams(logMap);
        RequestManager.postRequest(API.RankingList, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
                try{
                    JSONObject jsonObject = new JSONObject(s);
                    String codeJson = jsonObject.getString("code");
                    // Any code other than "1" shows the server's message and leaves the rows and
                    // is_last unchanged.
                    if("1".equals(codeJson)){
                        JSONObject jsonObject1 = jsonObject.getJSONObject("pageInfo");
                        is_last = jsonObject1.getString("is_last");

                        JSONArray js2 = jsonObject.getJSONArray("data");
                        for(int i = 0; i < js2.length(); i++){
                            JSONObject js3 = js2.getJSONObject(i);
                            // A new bean for each row keeps the entries of mList distinct even
                            // though one field holds the reference.
                            mMeiliTuhaoBangBean = new MeiliTuhaoBangBean();

                            mMeiliTuhaoBangBean.setMember_id(js3.getString("member_id"));
                            mMeiliTuhaoBangBean.setMember_avatar(js3.getString("member_avatar"));
                            mMeiliTuhaoBangBean.setMember_name(js3.getString("member_name"));
                            // member_sex is optional; when it is absent or null the setter is
                            // skipped and the bean keeps its default.
                            if(js3.has("member_sex") && !js3.isNull("member_sex"))
                                mMeiliTuhaoBangBean.setMember_sex(js3.getInt("member_sex"));
                            mMeiliTuhaoBangBean.setMember_age(js3.getString("member_age"));
                            mMeiliTuhaoBangBean.setMember_signature(js3.getString("member_signature"));
                            // getString and getInt throw JSONException on a missing key; the catch
                            // then ends parsing, rows added before it stay in mList, and
                            // notifyDataSetChanged is not called for them.
                            mMeiliTuhaoBangBean.setNumber(js3.getInt("number"));
                            mList.add(mMeiliTuhaoBangBean);
                        }
                        mMeiliTuhaoBangAdapter.notifyDataSetChanged();
                    }else{
                        ToastUtil.showToast(getActivity(),jsonObject.getString("message"));
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {

            }
        });
    }

}
