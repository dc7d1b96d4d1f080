/*
 * Lists nearby members returned by the server, each with a distance and, when present, the room
 * that member is in. onCreateView finds the views, sets up the adapter and listeners, sends the
 * first request, then installs pull-to-refresh. Results go into mList, which the adapter shares;
 * pull-to-refresh empties it and fetches page 1 again. Tapping an entry opens the signed-in
 * member's own data screen when it is them and the other member's profile otherwise, while the
 * room action enters that member's room. Load-more sends no request.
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
import com.zaltenor.miaosheng.app.adapter.FuJinRoomAdapter;
import com.zaltenor.miaosheng.app.bean.FuJinRoomBean;
import com.zaltenor.miaosheng.app.listener.DisposeDataListener;
import com.zaltenor.miaosheng.app.utils.API;
import com.zaltenor.miaosheng.app.utils.MD5Util;
import com.zaltenor.miaosheng.app.utils.RequestManager;
import com.zaltenor.miaosheng.app.utils.RequestParams;
import com.zaltenor.miaosheng.app.utils.ToastUtil;
import com.zaltenor.miaosheng.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FuJinRoomFragment  extends Fragment{
    private View mView;
    private ListView listview;
    private MaterialRefreshLayout refreshLayout;
    /**
     * Page number sent as "page"; pull-to-refresh sets it back to 1.
     */
    private int curPage = 1;
    /**
     * Updated only when a response carries pageInfo; otherwise it keeps its earlier value.
     */
    private String is_last = "";
    private List<FuJinRoomBean> mList;
    private FuJinRoomAdapter mFuJinRoomAdapter;
    /**
     * Points at the bean most recently parsed; a new instance is made per entry, so list items are
     * distinct.
     */
    private FuJinRoomBean mFuJinRoomBean;
    private SharedPreferences sp;
    private String mUserId;
    private String mToken;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_room_fujin,null);
        initView();
        initViewOpers();
        // The first fetch happens only when the view is created, not on resume, so returning to
        // the screen shows the same list until a pull-to-refresh.
        initData();
        initRefreshLayout();
        return mView;
    }
    private void initView() {
        listview = (ListView) mView.findViewById(R.id.fujinroom_listview);
        refreshLayout = (MaterialRefreshLayout) mView.findViewById(R.id.refresh_view);
    }
    private void initViewOpers() {
        sp = getActivity().getSharedPreferences("miaosheng_config",Context.MODE_PRIVATE);
        mUserId = sp.getString("login_userid", "");
        mToken = MD5Util.md5("YOUR_API_SECRET");
        mList = new ArrayList<>();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Compares as strings because member_id is an int while the login id is stored as
                // a string; for example 42 becomes "42" and matches a stored "42". An empty stored
                // id never matches, so every tap then opens the other-profile screen.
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
        mFuJinRoomAdapter = new FuJinRoomAdapter(mList,getActivity());
        listview.setAdapter(mFuJinRoomAdapter);
        mFuJinRoomAdapter.setRoomListener(new FuJinRoomAdapter.OnRoomListener() {
            @Override
            public void onRoomItem(int position) {
                // initData stores -1 when the server gives no room_id, so this branch means the
                // member is in no room.
                if (-1 == mList.get(position).getRoom_id()) {
                    ToastUtil.showToast(getActivity(), "该用户不在房间！");
                } else {
                    String otherRoomId = String.valueOf(mList.get(position).getRoom_id());
                    String otherImRoomNum = mList.get(position).getIm_room_num();
                    int otherUserId = mList.get(position).getRoom_owner_id();
                    String otherRoomPwd = mList.get(position).getRoom_pwd();
                    String isHasRoomPwd = mList.get(position).getIs_pwd();

                    // The owner id passed here is -1 when the server sent none.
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
                // Clears and redraws before fetching, so page 1 replaces the list instead of being
                // appended to it.
                curPage = 1;
                mList.clear();
                mFuJinRoomAdapter.notifyDataSetChanged();
                initData();
                refreshLayout.finishRefresh();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Both branches only end the gesture and show the same "no more" toast; no request
                // is sent from load-more.
                curPage++;
                if (is_last.equals("1")) {
                    refreshLayout.finishRefreshLoadMore();
                    ToastUtil.showToast(getActivity(),"没有更多啦O(∩_∩)O");
                } else {
                    refreshLayout.finishRefreshLoadMore();
                    ToastUtil.showToast(getActivity(),"没有更多啦O(∩_∩)O");
                }
            }
        });
    }


    /**
     * Posts member_id, page, num=1000, device_type=1 and token to MemberNearMem, so the whole
     * nearby list comes back in one page. This response keeps the entries directly in the "data"
     * array, with an optional top-level pageInfo.
     */
    private void initData() {
        Map<String, String> logMap = new HashMap<>();
        logMap.put("member_id", mUserId);
        logMap.put("page", curPage + "");
        logMap.put("num", "1000");
        logMap.put("device_type", "1");
        logMap.put("token", mToken);

        RequestParams logParams = new RequestParams(logMap);

        RequestManager.postRequest(API.MemberNearMem, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String codeJson = jsonObject.getString("code");
                    if ("1".equals(codeJson)) {
                        // pageInfo may be missing, so it is read only when present.
                        if (jsonObject.has("pageInfo")) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("pageInfo");
                            is_last = jsonObject1.getString("is_last");
                        }
                        JSONArray js2 = jsonObject.getJSONArray("data");
                        for (int i = 0; i < js2.length(); i++) {
                            JSONObject js3 = js2.getJSONObject(i);
                            mFuJinRoomBean = new FuJinRoomBean();
                            // member_id, avatar, name, age, signature, distance, room_pwd and
                            // is_pwd are read without checks and throw if absent, which stops
                            // parsing the rest of the array.
                            mFuJinRoomBean.setMember_id(js3.getInt("member_id"));
                            mFuJinRoomBean.setMember_avatar(js3.getString("member_avatar"));
                            mFuJinRoomBean.setMember_name(js3.getString("member_name"));
                            // When absent or null, the bean keeps its default sex value.
                            if (js3.has("member_sex") && !js3.isNull("member_sex")) {
                                mFuJinRoomBean.setMember_sex(js3.getInt("member_sex"));
                            }
                            mFuJinRoomBean.setMember_age(js3.getString("member_age"));
                            mFuJinRoomBean.setMember_signature(js3.getString("member_signature"));
                            // Distance is kept as the string the server sent, with no unit
                            // conversion.
                            mFuJinRoomBean.setDistance(js3.getString("distance"));

                            if (js3.has("room_id") && !js3.isNull("room_id")) {
                                mFuJinRoomBean.setRoom_id(js3.getInt("room_id"));
                            } else {
                                // Here room_id is an int, and -1 marks "not in a room" for the
                                // room listener.
                                mFuJinRoomBean.setRoom_id(-1);
                            }
                            if (js3.has("im_room_num") && !js3.isNull("im_room_num")) {
                                mFuJinRoomBean.setIm_room_num(js3.getString("im_room_num"));
                            } else {
                                mFuJinRoomBean.setIm_room_num("");
                            }
                            if (js3.has("room_owner_id") && !js3.isNull("room_owner_id")) {
                                mFuJinRoomBean.setRoom_owner_id(js3.getInt("room_owner_id"));
                            } else {
                                // -1 marks a missing room owner.
                                mFuJinRoomBean.setRoom_owner_id(-1);
                            }

                            // 房间口令
                            mFuJinRoomBean.setRoom_pwd(js3.getString("room_pwd"));
                            // 是否需要输入房间口令
                            mFuJinRoomBean.setIs_pwd(js3.getString("is_pwd"));

                            // Appended, so a request made without clearing first would add to the
                            // existing rows.
                            mList.add(mFuJinRoomBean);
                        }

                        // One redraw after the whole array is parsed; a JSONException partway
                        // through leaves the added rows in mList without a redraw.
                        mFuJinRoomAdapter.notifyDataSetChanged();
                    } else {
                        // Shows the server's "message" text; if that field is missing, getString
                        // throws and the exception is only printed below.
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
