/*
 * Shows the signed-in member's friend list, fetched from the server ten entries per page and drawn
 * by ContactAdapter in a swipeable list with pull-to-refresh and load-more. onCreateView finds the
 * views and wires the listeners and refresh layout. onResume then resets to page 1, refetches, and
 * asks the presenter for the latest friendship message so the unread marker can be shown or
 * hidden. initData appends each parsed page to mList, the list the adapter also holds, so every
 * reload clears it first. Swiping to remove a friend deletes them on both sides through the IM
 * friendship extension and reloads on success; tapping an entry opens that member's profile, and
 * the room action enters the room the friend is in.
 */
package com.zaltenor.miaosheng.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMDelFriendType;
import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.tencent.imsdk.ext.sns.TIMFriendshipManagerExt;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.activity.ContactAddActivity;
import com.zaltenor.miaosheng.app.activity.FenSiActivity;
import com.zaltenor.miaosheng.app.activity.GuanZhuActivity;
import com.zaltenor.miaosheng.app.activity.NewFriendActivity;
import com.zaltenor.miaosheng.app.activity.OtherPersonalDataActivity;
import com.zaltenor.miaosheng.app.adapter.ContactAdapter;
import com.zaltenor.miaosheng.app.bean.ContactBean;
import com.zaltenor.miaosheng.app.bean.FriendProfile;
import com.zaltenor.miaosheng.app.bean.FriendshipInfo;
import com.zaltenor.miaosheng.app.listener.DisposeDataListener;
import com.zaltenor.miaosheng.app.presenter.FriendshipManagerPresenter;
import com.zaltenor.miaosheng.app.utils.API;
import com.zaltenor.miaosheng.app.utils.MD5Util;
import com.zaltenor.miaosheng.app.utils.RequestManager;
import com.zaltenor.miaosheng.app.utils.RequestParams;
import com.zaltenor.miaosheng.app.utils.ToastUtil;
import com.zaltenor.miaosheng.app.utils.Utils;
import com.zaltenor.miaosheng.app.viewfeatures.FriendshipMessageView;
import com.zaltenor.miaosheng.app.weidget.ListSlideView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Observer so FriendshipInfo changes redraw the list, and FriendshipMessageView so the
 * presenter can report friendship messages back here.
 */
public class ContactFragment extends Fragment implements View.OnClickListener, Observer,FriendshipMessageView{
    private View mView;
    private ImageView contact_add;
    private Button mGuanZhuBtn,mFenSiBtn,mNewFriendBtn;
    private ListSlideView listview;
    /**
     * The same instance is handed to ContactAdapter, so clear and add change what the list shows,
     * and each change must be followed by notifyDataSetChanged.
     */
    private List<ContactBean> mList;
    private ContactAdapter mContactAdapter;
    private ImageView mNoRead;
    private MaterialRefreshLayout refreshLayout;
    /**
     * 1-based page number sent as "page"; set to 1 on resume and refresh, raised by load-more.
     */
    private int curPage = 1;
    /**
     * Holds pageInfo.is_last from the latest successful response and stays empty until the first
     * one arrives; loadMoreData asks for another page only when it equals "1".
     */
    private String is_last = "";
    private SharedPreferences sp;
    private String mUserId;
    private String mToken;
    /**
     * Overwritten for every parsed entry, so after a page it holds the last entry's member id.
     */
    private int other_member_id;



    private FriendshipManagerPresenter presenter;

    private Map<String,List<FriendProfile>> friends;

    /**
     * Cleared when a pull-to-refresh starts and set again in both the success and failure
     * callbacks of initData, so a pull made while that request is in flight sends nothing;
     * onResume and load-more do not check it.
     */
    private boolean isresh = true;//防止多次加载

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_contact, null);
        // initView must run first, because initViewOpers attaches listeners and the adapter to the
        // views it finds.
        initView();
        initViewOpers();
        initRefreshLayout();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // presenter is created in initViewOpers during onCreateView, which runs before onResume,
        // so it is set here; the answer arrives in onGetFriendshipLastMessage.
        presenter.getFriendshipLastMessage();
        curPage = 1;
        // Clearing before fetching page 1 keeps a return to this screen from appending a second
        // copy of the list.
        mList.clear();
        mContactAdapter.notifyDataSetChanged();
        initData();
    }

    private void initView() {
        contact_add = (ImageView) mView.findViewById(R.id.contact_add);
        mNoRead = (ImageView) mView.findViewById(R.id.contact_noread);
        mGuanZhuBtn = (Button) mView.findViewById(R.id.contact_guanzhu);
        mFenSiBtn = (Button) mView.findViewById(R.id.contact_fensi);
        mNewFriendBtn = (Button) mView.findViewById(R.id.contact_xinpengyou);
        listview = (ListSlideView) mView.findViewById(R.id.contact_listview);
        refreshLayout = (MaterialRefreshLayout) mView.findViewById(R.id.refresh_view);
    }

    private void initViewOpers() {
        // Computed once and sent unchanged as "token" with every friend-list request.
        mToken = MD5Util.md5("YOUR_API_SECRET");
        sp = getActivity().getSharedPreferences("miaosheng_config",Context.MODE_PRIVATE);
        // Falls back to an empty id when no login id is stored, and that value is still sent as
        // member_id.
        mUserId = sp.getString("login_userid", "");
        mList = new ArrayList<ContactBean>();
        presenter = new FriendshipManagerPresenter(this);
        contact_add.setOnClickListener(this);
        mGuanZhuBtn.setOnClickListener(this);
        mFenSiBtn.setOnClickListener(this);
        mNewFriendBtn.setOnClickListener(this);
        mContactAdapter = new ContactAdapter(mList,getActivity());
        listview.setAdapter(mContactAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), OtherPersonalDataActivity.class);
                // The profile screen receives the member id as a string under "othermember_id".
                intent.putExtra("othermember_id", String.valueOf(mList.get(position).getMember_id()));
                startActivity(intent);
            }
        });

        mContactAdapter.setRemoveListener(new ContactAdapter.OnRemoveListener() {
            @Override
            public void onRemoveItem(int position) {
                // Deletion is asynchronous, so the row stays in mList until the success callback
                // reloads the list.
                String memberId= ""+mList.get(position).getMember_id();
                delFriByIM(memberId);
            }

        });

        mContactAdapter.setRoomListener(new ContactAdapter.OnRoomListener() {
            @Override
            public void onRoomItem(int position) {
                // initData stores an empty room_id whenever the server omits it or sends null, so
                // this branch means the friend is in no room.
                if (mList.get(position).getRoom_id().equals("")) {
                    ToastUtil.showToast(getActivity(), "该用户不在房间！");
                } else {
                    String otherRoomId = String.valueOf(mList.get(position).getRoom_id());
                    String otherImRoomNum = mList.get(position).getIm_room_num();
                    int otherUserId = mList.get(position).getRoom_owner_id();
                    String otherRoomPwd = mList.get(position).getRoom_pwd();
                    String isHasRoomPwd = mList.get(position).getIs_pwd();

                    // Hands the owner id, room id, IM room number, preferences, password flag and
                    // password to the shared room-entry helper; the owner id is -1 when the server
                    // gave none.
                    Utils.interRoomUtil(getActivity(), otherUserId + "",
                            otherRoomId, otherImRoomNum, sp, isHasRoomPwd, otherRoomPwd);
                }
            }
        });
    }

    private void initRefreshLayout() {
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Only the first pull starts a request; the gate reopens when that request
                // succeeds or fails.
                if (isresh) {
                    isresh = false;
                    refreshData();
                }
                refreshLayout.finishRefresh();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                loadMoreData();
            }
        });
    }


    /**
     * Resets to page 1, empties the shown list and fetches again; used by pull-to-refresh and
     * after a successful deletion.
     */
    private void refreshData() {
        curPage = 1;
        mList.clear();
        mContactAdapter.notifyDataSetChanged();
        initData();
        refreshLayout.finishRefresh();
    }

    private void loadMoreData() {
        // Example: page 1 returns is_last "1", so curPage becomes 2 and page 2 is appended below
        // page 1; any other value ends the gesture with a "no more" toast and sends no request.
        if (is_last.equals("1")) {
            curPage++;
            initData();
            refreshLayout.finishRefreshLoadMore();
        }else {
            refreshLayout.finishRefreshLoadMore();
            ToastUtil.showToast(getActivity(),"没有更多啦O(∩_∩)O");
        }
    }

    /**
     * Posts member_id, page, num=10, device_type=1 and token to GetMyFriends. On code "1" it
     * appends the parsed entries and redraws; other codes go to Utils.checkLoginResponceCode. A
     * JSONException is only printed, and entries added before it stay in mList without a redraw.
     */
    private void initData() {
        Map<String, String> logMap = new HashMap<>();
        logMap.put("member_id", mUserId);
        logMap.put("page", curPage + "");
        logMap.put("num", "10");
        logMap.put("device_type", "1");
        logMap.put("token", mToken);
        RequestParams logParams = new RequestParams(logMap);

        RequestManager.postRequest(API.GetMyFriends, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
                // Reopened before parsing, so even a malformed response lets the next pull
                // refresh.
                isresh = true;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String codeJson = jsonObject.getString("code");
                    if ("1".equals(codeJson)) {
                        JSONObject js1 = jsonObject.getJSONObject("data");
                        JSONObject jsonObject1 = js1.getJSONObject("pageInfo");
                        // Replaced on every successful page and read by loadMoreData.
                        is_last = jsonObject1.getString("is_last");
                        JSONArray js2 = js1.getJSONArray("friend_list");
                        for (int i = 0; i < js2.length(); i++) {
                            ContactBean mContactBean = new ContactBean();
                            JSONObject js3 = js2.getJSONObject(i);
                            // member_id and the other fields read with plain getInt or getString
                            // throw if absent, which ends the loop for the rest of the page;
                            // optional fields are checked with has and isNull first.
                            other_member_id = js3.getInt("member_id");
                            mContactBean.setMember_id(other_member_id);
                            mContactBean.setMember_name(js3.getString("member_name"));
                            // When absent or null, the bean keeps its default sex value.
                            if (js3.has("member_sex") && !js3.isNull("member_sex")) {
                                mContactBean.setMember_sex(js3.getInt("member_sex"));
                            }
                            if (js3.has("room_id") && !js3.isNull("room_id")) {
                                mContactBean.setRoom_id(js3.getString("room_id"));
                            } else {
                                // The empty string marks "not in a room" for the room listener.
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
                                // -1 marks a missing room owner.
                                mContactBean.setRoom_owner_id(-1);
                            }

                            // 房间口令
                            mContactBean.setRoom_pwd(js3.getString("room_pwd"));
                            // 是否需要输入房间口令
                            mContactBean.setIs_pwd(js3.getString("is_pwd"));

                            mContactBean.setMember_age(js3.getString("member_age"));
                            mContactBean.setMember_avatar(js3.getString("member_avatar"));
                            mContactBean.setMember_signature(js3.getString("member_signature"));

                            // Entries are appended rather than replaced, which is why page 1 loads
                            // clear the list first.
                            mList.add(mContactBean);
                        }
                        mContactAdapter.notifyDataSetChanged();
                    } else {
                        // Passes the activity and the non-success code to the shared response-code
                        // helper.
                        Utils.checkLoginResponceCode(getActivity(), codeJson);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                // A failed request only reopens the refresh gate and leaves the list as it was.
                isresh = true;
            }
        });
    }

    /**
     * Asks the IM friendship extension to remove one user from both friend lists; the result
     * arrives later through the callback.
     */
    private void delFriByIM(String memberId) {
        TIMFriendshipManagerExt.DeleteFriendParam param = new TIMFriendshipManagerExt.DeleteFriendParam();
        // memberId is already a string, so String.valueOf returns it as is; the request holds
        // exactly that one user.
        param.setType(TIMDelFriendType.TIM_FRIEND_DEL_BOTH).setUsers(Collections.singletonList(String.valueOf(memberId)));
          TIMFriendshipManagerExt.getInstance().delFriend(param, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                Log.e("ContactRoomF", "delFriend failed: " + code + " desc: " + desc);
            }

            @Override
            public void onSuccess(List<TIMFriendResult> timFriendResults) {
                Log.d("ContactRoomF", "delFriend succ");
                // refreshData runs once for each result entry in the reply.
                for (TIMFriendResult result : timFriendResults) {
                    refreshData();
                }
            }
        });
        mContactAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        // Each button opens its own screen with no extras; clicks on other view ids do nothing.
        switch (v.getId()) {
            case R.id.contact_add:
                Intent intent = new Intent(getActivity(),ContactAddActivity.class);
                startActivity(intent);
                break;
            case R.id.contact_guanzhu:
                Intent guanzhuIntent = new Intent(getActivity(),GuanZhuActivity.class);
                startActivity(guanzhuIntent);
                break;
            case R.id.contact_fensi:
                Intent fensiIntent = new Intent(getActivity(),FenSiActivity.class);
                startActivity(fensiIntent);
                break;
            case R.id.contact_xinpengyou:
                Intent newfriendIntent = new Intent(getActivity(),NewFriendActivity.class);
                startActivity(newfriendIntent);
                break;
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only FriendshipInfo notifications trigger a redraw, and the list data is not refetched.
        if (o instanceof FriendshipInfo) {
            mContactAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetFriendshipMessage(List<TIMFriendFutureItem> message) {

    }

    @Override
    public void onGetFriendshipLastMessage(TIMFriendFutureItem message, long unreadCount) {
        // Any non-zero unread count shows the marker, and zero hides it.
        if (unreadCount != 0){
            mNoRead.setVisibility(View.VISIBLE);
        }else {
            mNoRead.setVisibility(View.GONE);
        }
    }


}
