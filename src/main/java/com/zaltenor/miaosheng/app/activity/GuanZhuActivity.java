/*
 * Shows the signed-in user's follow list as a paged, pull-to-refresh list where each row can open
 * a profile, enter that user's room or cancel the follow. onCreate binds the views, reads the user
 * id from the miaosheng_config preferences, fixes the token, loads page 1 and then hooks up the
 * refresh gestures. Pull-down resets curPage to 1 and reloads. Pull-up raises curPage and may
 * fetch the next page. initData posts the page request and, in its callback, turns each
 * friend_list entry into a ContactBean in mList. The adapter and every click handler share mList,
 * so a row position indexes it directly.
 */
package com.zaltenor.miaosheng.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.adapter.GuanzhuAdapter;
import com.zaltenor.miaosheng.app.bean.ContactBean;
import com.zaltenor.miaosheng.app.listener.DisposeDataListener;
import com.zaltenor.miaosheng.app.utils.API;
import com.zaltenor.miaosheng.app.utils.MD5Util;
import com.zaltenor.miaosheng.app.utils.RequestManager;
import com.zaltenor.miaosheng.app.utils.RequestParams;
import com.zaltenor.miaosheng.app.utils.ToastUtil;
import com.zaltenor.miaosheng.app.utils.Utils;
import com.zaltenor.miaosheng.app.weidget.ListSlideView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注页面
 */

public class GuanZhuActivity extends MiaoShengBaseActivity implements
        View.OnClickListener {

    private ImageView mBack;
    private TextView mTitle;
    /**
     * Rows in display order; the adapter is built over this same list object, so it is only
     * changed in place and never replaced.
     */
    private List<ContactBean> mList;
    private ListSlideView listview;
    private GuanzhuAdapter mGuanzhuAdapter;
    /**
     * mUserId is "" when no login id is stored; mToken is an MD5 digest of a fixed string, made
     * once and sent unchanged with every request.
     */
    private String mUserId, mToken;
    /**
     * Holds only the row most recently built while parsing; each parsed entry gets a fresh
     * instance before it is added to mList.
     */
    private ContactBean mContactBean;
    /**
     * Member id, as text, of the row whose follow was last asked to be cancelled.
     */
    private String other_member_id;
    private MaterialRefreshLayout refreshLayout;
    private SharedPreferences sp;
    /**
     * 1-based page number sent as "page"; refreshData sets it back to 1 and loadMoreData raises it
     * by one.
     */
    private int curPage = 1;
    /**
     * The is_last value from the latest page reply; it stays "" until a reply arrives, so a
     * pull-up before then sends no request.
     */
    private String is_last = "";

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_guanzhu);
        // The order matters: initViewOpers needs the views found by initView, and initData needs
        // mUserId and mToken set by initViewOpers.
        initView();
        initViewOpers();
        initData();
        initRefreshLayout();
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_back);
        mTitle = (TextView) findViewById(R.id.tv_center);
        listview = (ListSlideView) findViewById(R.id.guanzhu_listview);
        refreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh_view);
    }

    private void initViewOpers() {
        sp = getSharedPreferences("miaosheng_config", Context.MODE_PRIVATE);
        mUserId = sp.getString("login_userid", "");
        mTitle.setText("关注");
        mToken = MD5Util.md5("YOUR_API_SECRET");
        mList = new ArrayList<ContactBean>();
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Compares the row's member id, as text, with the stored user id; the user's own
                // row opens UserDataActivity, any other row passes its id to
                // OtherPersonalDataActivity under "othermember_id".
                if ((String.valueOf(mList.get(i).getMember_id())).equals(mUserId)) {
                    Intent intent = new Intent(GuanZhuActivity.this, UserDataActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent1 = new Intent(GuanZhuActivity.this, OtherPersonalDataActivity.class);
                    intent1.putExtra("othermember_id", String.valueOf(mList.get(i).getMember_id()));
                    startActivity(intent1);
                }
            }
        });

    }

    private void initRefreshLayout() {
        // Turns on the pull-up gesture so onRefreshLoadMore can fire as well as onRefresh.
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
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

    private void refreshData() {
        // Clears rows at once and tells the adapter, so stale rows disappear while page 1 is
        // loading.
        curPage = 1;
        mList.clear();
        if (mGuanzhuAdapter != null) {
            mGuanzhuAdapter.notifyDataSetChanged();
        }
        initData();
        // initData only sends the request, so the indicator closes without waiting for the reply.
        refreshLayout.finishRefresh();
    }

    private void loadMoreData() {
        // curPage rises in both branches. Example: after page 1 replies with is_last "1", it
        // becomes 2 and page 2 is requested; with any other is_last no request goes out, but
        // curPage is still 2.
        curPage = curPage + 1;
        if(is_last.equals("1")) {
            initData();
            refreshLayout.finishRefreshLoadMore();
        }else{
            refreshLayout.finishRefreshLoadMore();
        }
    }

    /**
     * Requests page curPage of the follow list, with type "1" and up to 10 rows. Each parsed row
     * is appended to mList; the answer to page 1 clears it first, so two refreshes in a row do
     * not show the rows twice.
     */
    private void initData() {
        // Captured when the request is sent, so the callback tests the page this reply belongs to
        // rather than curPage, which a later pull may have changed.
        final int page = curPage;
        Map<String, String> logMap = new HashMap<String, String>();
        logMap.put("member_id", mUserId);
        logMap.put("page", curPage + "");
        logMap.put("num", "10");
        logMap.put("type", "1");
        logMap.put("device_type", "1");
        logMap.put("token", mToken);
        RequestParams logParams = new RequestParams(logMap);
        RequestManager.postRequest(API.GetMyFansAndConcern, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String codeJson = jsonObject.getString("code");
                    // Only code "1" is parsed; any other code shows the server's message and
                    // leaves mList as it was.
                    if ("1".equals(codeJson)) {
                        JSONObject js1 = jsonObject.getJSONObject("data");
                        JSONObject jsonObject1 = js1.getJSONObject("pageInfo");
                        // Read before the rows so loadMoreData sees it; if pageInfo or is_last is
                        // missing, getString throws and the catch ends the handler before any row
                        // is added.
                        is_last = jsonObject1.getString("is_last");
                        JSONArray js2 = js1.getJSONArray("friend_list");
                        if (page == 1) {
                            mList.clear();
                        }
                        for (int i = 0; i < js2.length(); i++) {
                            JSONObject js3 = js2.getJSONObject(i);
                            mContactBean = new ContactBean();
                            // member_id, member_name, member_age, member_avatar, member_signature,
                            // room_pwd and is_pwd are required: a missing one throws
                            // JSONException, the rest of the page is dropped, and rows already
                            // added stay in mList.
                            mContactBean.setMember_id(js3.getInt("member_id"));
                            mContactBean.setMember_name(js3.getString("member_name"));
                            // Sex is optional; when it is absent or null the bean keeps whatever
                            // default ContactBean gives it.
                            if (js3.has("member_sex") && !js3.isNull("member_sex")) {
                                mContactBean.setMember_sex(js3.getInt("member_sex"));
                            }
                            mContactBean.setMember_age(js3.getString("member_age"));
                            mContactBean.setMember_avatar(js3.getString("member_avatar"));
                            mContactBean.setMember_signature(js3.getString("member_signature"));
                            mContactBean.setRoom_pwd(js3.getString("room_pwd"));
                            mContactBean.setIs_pwd(js3.getString("is_pwd"));
                            // Missing or null room fields become "" and the owner id becomes -1,
                            // so the room handler always has values to pass on.
                            if (js3.has("room_id") && !js3.isNull("room_id")) {
                                mContactBean.setRoom_id(js3.getString("room_id"));
                            } else {
                                mContactBean.setRoom_id("");
                            }
                            if (js3.has("im_room_num") && !js3.isNull("im_room_num")) {
                                mContactBean.setIm_room_num(js3.getString("im_room_num"));
                            } else {
                                mContactBean.setIm_room_num("");
                            }
                            if (js3.has("room_owner_id") && !js3.isNull("room_owner_id")) {
                                mContactBean.setRoom_owner_id(js3.getInt("room_owner_id"));
                            } else {
                                mContactBean.setRoom_owner_id(-1);
                            }
                            mList.add(mContactBean);
                        }
                        // The adapter is made over mList with the first page and told of the
                        // later ones, so the list keeps its place; both listeners are attached again.
                        if (mGuanzhuAdapter == null) {
                            mGuanzhuAdapter = new GuanzhuAdapter(mList, GuanZhuActivity.this);
                            listview.setAdapter(mGuanzhuAdapter);
                        }
                        mGuanzhuAdapter.notifyDataSetChanged();
                        // A new listener replaces the old one on every successful page. It reads
                        // mList at click time, so the position always refers to the current rows.
                        mGuanzhuAdapter.setRoomListener(new GuanzhuAdapter.OnRoomListener() {
                            @Override
                            public void onRoomItem(int position) {
                                String otherRoomId = String.valueOf(mList.get(position).getRoom_id());
                                String otherImRoomNum = mList.get(position).getIm_room_num();
                                int otherUserId = mList.get(position).getRoom_owner_id();
                                String otherRoomPwd = mList.get(position).getRoom_pwd();
                                String isHasRoomPwd = mList.get(position).getIs_pwd();
                                // The owner id is passed as text, so a missing owner reaches
                                // Utils.interRoomUtil as "-1", together with the preferences and
                                // the password flag and value.
                                Utils.interRoomUtil(GuanZhuActivity.this, otherUserId + "", otherRoomId, otherImRoomNum, sp, isHasRoomPwd, otherRoomPwd);
                            }
                        });
                        mGuanzhuAdapter.setRemoveListener(new GuanzhuAdapter.OnRemoveListener() {
                            @Override
                            public void onRemoveItem(final int position) {
                                // position is final so the unfollow callback can still use it
                                // after the request returns.
                                other_member_id = String.valueOf(mList.get(position).getMember_id());
                                Map<String, String> logMap = new HashMap<String, String>();
                                logMap.put("member_id", mUserId);
                                logMap.put("friendly_id", other_member_id);
                                logMap.put("device_type", "1");
                                logMap.put("token", mToken);
                                RequestParams logParams = new RequestParams(logMap);
                                RequestManager.postRequest(API.CancelConcern, logParams, new DisposeDataListener<String>() {
                                    @Override
                                    public void onSuccess(String s) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(s);
                                            String codeJson = jsonObject.getString("code");
                                            if ("1".equals(codeJson)) {
                                                // The row is removed, then refreshData clears the
                                                // whole list and reloads from page 1.
                                                mList.remove(position);
                                                refreshData();
                                            } else {
                                                // Any other code hands the server message to
                                                // Utils.checkLoginResponceCode instead of showing a
                                                // plain toast.
                                                Utils.checkLoginResponceCode(GuanZhuActivity.this,jsonObject.getString("message"));
                                            }
                                            // Runs after both branches, so the list is redrawn
                                            // whether or not the unfollow succeeded.
                                            mGuanzhuAdapter.notifyDataSetChanged();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Object reasonObj) {

                                    }
                                });
                            }
                        });
                    } else {
                        ToastUtil.showToast(GuanZhuActivity.this, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed page request is ignored: no message is shown and mList is unchanged.
            @Override
            public void onFailure(Object reasonObj) {

            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled here; row and swipe actions come through the list and
        // adapter listeners.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            default:
                break;
        }
    }


}
