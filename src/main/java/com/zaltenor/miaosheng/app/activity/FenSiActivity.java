/*
 * Shows the signed-in user's fans as a paged list with pull-to-refresh and load-more, and lets the
 * user open a fan's profile, enter a fan's room or remove a fan. Every page load goes through
 * initData, which posts the page number to the fans endpoint and parses the JSON reply into
 * ContactBean objects in the shared mList. The adapter wraps that same list, so the code changes
 * mList and then calls notifyDataSetChanged to redraw. refreshData and loadMoreData only change
 * curPage, and clear the list on refresh, before calling initData. A successful removal triggers a
 * full refresh from page 1.
 */
package com.zaltenor.miaosheng.app.activity;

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
import com.zaltenor.miaosheng.app.adapter.ContactAdapter;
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
 * 粉丝
 */
public class FenSiActivity extends MiaoShengBaseActivity implements View.OnClickListener{
    private ImageView mBack;
    private TextView mTitle;
    private ListSlideView listview;
    private ContactAdapter mContactAdapter;
    private List<ContactBean> mList;
    private MaterialRefreshLayout refreshLayout;
    /**
     * One-based page number sent as "page"; refreshData resets it to 1 and loadMoreData increments
     * it.
     */
    private int curPage = 1;
    private String other_member_id;
    /**
     * mUserId is read from preferences in initData, so it stays empty until the first initData
     * call; mToken is computed once in initViewOpers.
     */
    private String mUserId,mToken;
    private SharedPreferences sp ;
    /**
     * Holds the bean being parsed; a new instance is made for each list entry, so earlier list
     * items are never overwritten.
     */
    private ContactBean mContactBean ;
    /**
     * Set from the last successful reply's pageInfo.is_last; it starts empty, so a load-more
     * before any reply only shows the "no more" toast.
     */
    private String is_last = "";
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_fensi);

        // The order matters: views must be found before initViewOpers uses them, and mToken and
        // mList must exist before initData sends the first request and fills the list.
        initView();
        initViewOpers();
        initData();
        initRefreshLayout();
    }

    private void initView() {
        mBack 		   =  (ImageView) findViewById(R.id.iv_back);
        mTitle 		   =  (TextView) findViewById(R.id.tv_center);
        listview       = (ListSlideView) findViewById(R.id.fensi_listview);
        refreshLayout  = (MaterialRefreshLayout) findViewById(R.id.refresh_view);
    }

    private void initViewOpers() {
        mTitle.setText("粉丝");
        mToken = MD5Util.md5("API_TOKEN_SECRET");
        mList = new ArrayList<>();
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // member_id is an int while mUserId is a string, so the id is turned into a string
                // before comparing. Tapping your own entry opens your own profile screen; any
                // other entry passes that id as "othermember_id".
                if (String.valueOf(mList.get(position).getMember_id()).equals(mUserId)) {
                    Intent intent = new Intent(FenSiActivity.this, UserDataActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(FenSiActivity.this, OtherPersonalDataActivity.class);
                    intent.putExtra("othermember_id", String.valueOf(mList.get(position).getMember_id()));
                    startActivity(intent);
                }
            }
        });
    }

    private void initRefreshLayout() {
        // Enables the pull-up gesture; pull-down calls refreshData and pull-up calls loadMoreData.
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
        curPage = 1;
        // Clearing and notifying right away empties the visible list before the new page 1
        // arrives.
        mList.clear();
        if (mContactAdapter != null) {
            mContactAdapter.notifyDataSetChanged();
        }
        initData();
        // The spinner stops as soon as the request is sent, not when the reply arrives, because
        // initData only posts the request and returns.
        refreshLayout.finishRefresh();
    }

    private void loadMoreData() {
        // curPage is advanced before the is_last check, so it moves forward even when nothing is
        // loaded.
        ++curPage;
        // The next page is requested only when the previous reply's is_last was "1"; any other
        // value only shows the "no more" toast.
        if(is_last.equals("1")){
            initData();
            refreshLayout.finishRefreshLoadMore();
        }else{
            refreshLayout.finishRefreshLoadMore();
            ToastUtil.showToast(FenSiActivity.this,"没有更多啦O(∩_∩)O");
        }
    }

    private void initData() {
        // Copies the page number at request time so the reply handler knows which page it
        // answered, even if curPage has changed since.
        final int page = curPage;
        sp = getSharedPreferences(
                "miaosheng_config",
                MODE_PRIVATE);
        // The logged-in user id comes from the "miaosheng_config" preferences; it is empty if
        // nothing is stored.
        mUserId = sp.getString("login_userid", "");

        Map<String,String> logMap  = new HashMap<String,String>();
        logMap.put("member_id",mUserId);
        logMap.put("page",""+curPage);
        // Asks for 10 entries per page; type "2" chooses which list the shared fans/follows
        // endpoint returns.
        logMap.put("num","10");
        logMap.put("type","2");
        logMap.put("device_type", "1");
        logMap.put("token",mToken);

        RequestParams logParams = new RequestParams(logMap);
        RequestManager.postRequest(API.GetMyFansAndConcern, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String responseObj) {
                try {
                    JSONObject jsonObject = new JSONObject(responseObj);
                    String codeJson = jsonObject.getString("code");
                    if("1".equals(codeJson)) {
                        // Expected shape: data.pageInfo.is_last and data.friend_list[]. A missing
                        // key throws JSONException, which is logged, and the list stays as it was.
                        JSONObject js1 = jsonObject.getJSONObject("data");
                        JSONObject jsonObject1 = js1.getJSONObject("pageInfo");
                        is_last = jsonObject1.getString("is_last");
                        JSONArray js2 = js1.getJSONArray("friend_list");
                        if (page == 1) {
                            // 第一页的答复换掉整个列表：连着刷新时后到的答复不再重复追加
                            mList.clear();
                        }
                        for(int i =0;i<js2.length();i++){
                            mContactBean = new ContactBean();
                            JSONObject js3 = js2.getJSONObject(i);

                            // member_id, member_name, member_age, member_avatar, member_signature,
                            // room_pwd and is_pwd are required: getString/getInt throw if any one
                            // is missing, which abandons the rest of the page.
                            mContactBean.setMember_id(js3.getInt("member_id"));
                            mContactBean.setMember_name(js3.getString("member_name"));
                            // member_sex is optional; when it is absent or null the bean keeps its
                            // default.
                            if(js3.has("member_sex")&&!js3.isNull("member_sex")) {
                                mContactBean.setMember_sex(js3.getInt("member_sex"));
                            }
                            mContactBean.setMember_age(js3.getString("member_age"));
                            mContactBean.setMember_avatar(js3.getString("member_avatar"));
                            mContactBean.setMember_signature(js3.getString("member_signature"));
                            mContactBean.setRoom_pwd(js3.getString("room_pwd"));
                            mContactBean.setIm_room_num(js3.optString("im_room_num"));
                            mContactBean.setIs_pwd(js3.getString("is_pwd"));
                            // Optional room fields get fallbacks: room_id becomes "", im_room_num
                            // becomes "" and room_owner_id becomes -1 when absent or JSON null.
                            // The optString call above is then overwritten by this check.
                            if (js3.has("room_id") && !js3.isNull("room_id")) {
                                mContactBean.setRoom_id( js3.getString("room_id"));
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
                        // The adapter is created once, on the first successful reply, and wraps
                        // mList itself; later pages only append to mList and notify.
                        if (mContactAdapter == null) {
                            mContactAdapter = new ContactAdapter(mList,FenSiActivity.this);
                            listview.setAdapter(mContactAdapter);
                        }
                        mContactAdapter.notifyDataSetChanged();

                        // Both listeners are set again on every successful reply. They look
                        // entries up in mList by position when tapped, so they always see the
                        // current list.
                        mContactAdapter.setRoomListener(new ContactAdapter.OnRoomListener() {
                            @Override
                            public void onRoomItem(int position) {
                                String otherRoomId = String.valueOf(mList.get(position).getRoom_id());
                                String otherImRoomNum = mList.get(position).getIm_room_num();
                                int otherUserId = mList.get(position).getRoom_owner_id();
                                String otherRoomPwd = mList.get(position).getRoom_pwd();
                                String isHasRoomPwd = mList.get(position).getIs_pwd();
                                // Passes the room owner id, room id, IM room number, preferences
                                // and password flag and value to the shared room-entry helper; an
                                // absent room_owner_id arrives as "-1".
                                Utils.interRoomUtil(FenSiActivity.this,""+otherUserId,otherRoomId,otherImRoomNum,sp,isHasRoomPwd,otherRoomPwd);
                            }
                        });

                        mContactAdapter.setRemoveListener(new ContactAdapter.OnRemoveListener() {
                            @Override
                            public void onRemoveItem(final int position) {
                                // The fan's id is taken when the remove button is pressed, and the
                                // request uses type "2" like the list request.
                                other_member_id = String.valueOf(mList.get(position).getMember_id());
                                Map<String,String> logMap  = new HashMap<String,String>();
                                logMap.put("member_id",mUserId);
                                logMap.put("friendly_id",other_member_id);
                                logMap.put("type","2");
                                logMap.put("device_type","1");
                                logMap.put("token",mToken);

                                RequestParams logParams = new RequestParams(logMap);
                                RequestManager.postRequest(API.DelFri, logParams, new DisposeDataListener<String>() {
                                    @Override
                                    public void onSuccess(String responseObj) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(responseObj);
                                            String codeJson = jsonObject.getString("code");
                                            if("1".equals(codeJson)) {
                                                // After removing locally, refreshData clears the
                                                // list and reloads from page 1, so the removed entry
                                                // stays out only if the server no longer returns it.
                                                mList.remove(position);
                                                refreshData();
                                                ToastUtil.showToast(FenSiActivity.this,jsonObject.getString("message"));
                                            }else{
                                                // Any non-"1" code is passed with its message to the
                                                // shared login/response check helper.
                                                Utils.checkLoginResponceCode(FenSiActivity.this,jsonObject.getString("message"));
                                            }
                                            mContactAdapter.notifyDataSetChanged();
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
                    }else{
                        // A non-"1" code leaves the list unchanged and only shows the server's
                        // message.
                        ToastUtil.showToast(FenSiActivity.this,jsonObject.getString("message"));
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
        switch(v.getId()) {
            case R.id.iv_back:
                finish();
                break;

        }

    }
}
