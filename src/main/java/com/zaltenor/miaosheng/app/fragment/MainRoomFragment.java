/*
 * Shows a paged list of rooms together with a pinned room header and a scrolling notice line, and
 * lets the user open a room or their own room. onCreateView binds the views, reads login values
 * from the "miaosheng_config" preferences, builds the adapter over the shared mList and then
 * requests page 1. A pull to refresh resets currPage and replaces mList through initData, while a
 * pull to load more bumps currPage and appends through moreData; both parse the same response
 * shape into mList, the pinned-room fields and is_last. A CHANGEROOMPWD broadcast triggers the
 * same refresh, and clicks route through Utils room-entry helpers.
 */
package com.zaltenor.miaosheng.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.activity.CreateRoomActivity;
import com.zaltenor.miaosheng.app.adapter.MainRoomAdapter;
import com.zaltenor.miaosheng.app.bean.MainRoomBean;
import com.zaltenor.miaosheng.app.listener.DisposeDataListener;
import com.zaltenor.miaosheng.app.utils.API;
import com.zaltenor.miaosheng.app.utils.ImgTools;
import com.zaltenor.miaosheng.app.utils.MD5Util;
import com.zaltenor.miaosheng.app.utils.MarqueeView;
import com.zaltenor.miaosheng.app.utils.RequestManager;
import com.zaltenor.miaosheng.app.utils.RequestParams;
import com.zaltenor.miaosheng.app.utils.RoundImageView;
import com.zaltenor.miaosheng.app.utils.ToastUtil;
import com.zaltenor.miaosheng.app.utils.Utils;
import com.zaltenor.miaosheng.app.utils.voice.AGEventHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainRoomFragment extends Fragment implements View.OnClickListener, AGEventHandler {

    private View mView;
    private MarqueeView mainroom_marqueeView;
    private RoundImageView mainroom_head;
    private TextView mainroom_roomtitle, mainroom_roomstyle, mainroom_roomtime, mainroom_personcount;
    private ListView listview;
    private MainRoomAdapter mMainRoomAdapter;
    private ImgTools imgTools;
    private Button mInterMyRoom;
    private String mUserId, mImRoomNum, mRoomId, mToken;
    private List<MainRoomBean> mList;
    private static final int MSG_GET_DATA = 99;
    private MaterialRefreshLayout refresh_view;
    private int currPage = 1;

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    private ArrayList<String> mGroupIdList = new ArrayList<>();

    private String is_last = "";

    private MainRoomReceiver mReceiver;

    //置顶
    private RelativeLayout mZhiDingRoomRl;
    /**
     * Pinned-room values, filled from the "is_top" object of the latest response and used only
     * when the pinned header is clicked.
     */
    private int mZdRoomId;
    private String mZdImRoomNum, mZdIsHasRoomPwd, mZdRoomPwd;
    /**
     * Keeps its value from an earlier response if a later "is_top" object lacks "member_id", since
     * it is only assigned when the key is present.
     */
    private int mZdUserId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of the calls below matters: initView binds the widgets that initViewOpers
        // attaches listeners to, and initViewOpers sets mUserId, mToken, mList and the adapter
        // that the request in initData depends on.
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_room_main, null);
        initView();
        initViewOpers();
        initData();
        initRefreshLayout();
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initView, so each created view registers once and
        // unregisters once.
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        mainroom_marqueeView = (MarqueeView) mView.findViewById(R.id.mainroom_marqueeView);
        mInterMyRoom = (Button) mView.findViewById(R.id.mainroom_intermyroom);
        listview = (ListView) mView.findViewById(R.id.mainroom_listview);
        refresh_view = (MaterialRefreshLayout) mView.findViewById(R.id.refresh_view);
        mainroom_head = (RoundImageView) mView.findViewById(R.id.mainroom_head);
        mainroom_roomtitle = (TextView) mView.findViewById(R.id.mainroom_roomtitle);
        mainroom_roomstyle = (TextView) mView.findViewById(R.id.mainroom_roomstyle);
        mainroom_roomtime = (TextView) mView.findViewById(R.id.mainroom_roomtime);
        mainroom_personcount = (TextView) mView.findViewById(R.id.mainroom_personcount);

        //置顶
        mZhiDingRoomRl = (RelativeLayout) mView.findViewById(R.id.mainroom_zhiding_rl);

        // Registered on every onCreateView, so a recreated view gets a new receiver while
        // onDestroyView removes the previous one.
        mReceiver = new MainRoomReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.CHANGEROOMPWD");
        getActivity().registerReceiver(mReceiver, filter);
    }


    private void initRefreshLayout() {
        refresh_view.setLoadMore(true);
        refresh_view.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                refreshData();
            }

            @Override
            public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
                loadMoreData();
            }
        });
    }

    /**
     * Resets paging before reloading, so the next load-more asks for page 2; also invoked by
     * MainRoomReceiver.
     */
    private void refreshData() {
        currPage = 1;
        initData();
    }

    /**
     * currPage is incremented before the check, so it advances even when the toast path is taken.
     * is_last starts as "" and becomes "1" only when the server's pageInfo says so; "1" is the
     * value that allows another page to be fetched.
     */
    private void loadMoreData() {
        currPage += 1;
        if (is_last.equals("1")) {
            moreData();
            // Called right after moreData returns rather than from its response callback, so the
            // load-more indicator stops as soon as the request is issued.
            refresh_view.finishRefreshLoadMore();
        } else {
            refresh_view.finishRefreshLoadMore();
            ToastUtil.showToast(getActivity(), "没有更多啦O(∩_∩)O");
        }
    }

    private void initViewOpers() {
        sp = getActivity().getSharedPreferences("miaosheng_config", Context.MODE_PRIVATE);
        editor = sp.edit();
        imgTools = new ImgTools();

        mUserId = sp.getString("login_userid", "");
        mRoomId = sp.getString("login_roomid", "");
        mImRoomNum = sp.getString("login_im_roomnum", "");
        // The token is the MD5 of a fixed string computed once here and sent unchanged with every
        // list request.
        mToken = MD5Util.md5("YOUR_API_TOKEN_SECRET");
        mList = new ArrayList<MainRoomBean>();

        mZhiDingRoomRl.setOnClickListener(this);

        mInterMyRoom.setOnClickListener(this);
        // The adapter holds the same mList instance that initData and moreData clear and fill, so
        // notifyDataSetChanged is enough to show new data.
        mMainRoomAdapter = new MainRoomAdapter(mList, getActivity(), mUserId);
        listview.setAdapter(mMainRoomAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes straight into mList, which matches the adapter's rows because
                // both share the same list.
                String otherRoomId = String.valueOf(mList.get(position).getRoom_id());
                String otherImRoomNum = mList.get(position).getIm_room_num();
                int otherUserId = mList.get(position).getMember_id();
                String otherRoomPwd = mList.get(position).getRoom_pwd();   //房间密码
                String isHasRoomPwd = mList.get(position).getIs_pwd();
                // is_pwd and room_pwd are passed through as the server sent them;
                // Utils.interRoomUtil decides how to use them.
                Utils.interRoomUtil(getActivity(), otherUserId + "", otherRoomId, otherImRoomNum, sp, isHasRoomPwd, otherRoomPwd);
            }
        });
    }


    /**
     * Loads the page in currPage (1 after a refresh) with 5 rooms per page and replaces mList on
     * success. A "code" other than "1" is handed to Utils.checkLoginResponceCode, and a
     * JSONException from any missing required key is only printed.
     */
    private void initData() {
        Map<String, String> logMap = new HashMap<>();
        logMap.put("member_id", mUserId);
        logMap.put("page", currPage + "");
        logMap.put("num", "5");
        logMap.put("device_type", "1");
        logMap.put("token", mToken);
        RequestParams logParams = new RequestParams(logMap);
        RequestManager.postRequest(API.Houses, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
                // Ends the pull-to-refresh spinner before parsing, so it stops even if parsing
                // then fails.
                refresh_view.finishRefresh();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String codeJson = jsonObject.getString("code");
                    if ("1".equals(codeJson)) {
                        // Clears first so a refresh replaces rows instead of appending; the empty
                        // list is shown until the new entries are added and notified below.
                        mList.clear();
                        mMainRoomAdapter.notifyDataSetChanged();
                        JSONObject js1 = jsonObject.getJSONObject("data");
                        JSONObject jsonObject1 = js1.getJSONObject("pageInfo");
                        // Drives the next loadMoreData: only "1" lets another page be requested.
                        is_last = jsonObject1.getString("is_last");

                        String pattern = ",";
                        Pattern pat = Pattern.compile(pattern);
                        if (js1.has("room_notice") && !js1.isNull("room_notice")) {
                            // The notice is one comma-separated string; each piece is passed in
                            // turn to startWithText, e.g. "a,b" gives the calls "a" then "b".
                            String[] str = pat.split(js1.getString("room_notice"));
                            for (int i = 0; i < str.length; i++) {
                                mainroom_marqueeView.startWithText(str[i]);
                            }
                        }
                        //置顶
                        if (js1.has("is_top") && !js1.isNull("is_top")) {
                            JSONObject js = js1.getJSONObject("is_top");
                            if (js.has("member_avatar") && !js.isNull("member_avatar")) {
                                imgTools.getImgFromNetByUrl(js.getString("member_avatar"), mainroom_head, R.drawable.head_other);
                            }
                            if (js.has("room_name") && !js.isNull("room_name")) {
                                mainroom_roomtitle.setText(js.getString("room_name"));
                            }
                            if (js.has("room_label") && !js.isNull("room_label")) {
                                mainroom_roomstyle.setText(js.getString("room_label"));
                            }
                            if (js.has("roomin_time") && !js.isNull("roomin_time")) {
                                mainroom_roomtime.setText(getStandardDate(js.getString("roomin_time")));
                            }
                            if (js.has("online_num") && !js.isNull("online_num")) {
                                mainroom_personcount.setText("在线人数 " + js.getString("online_num"));
                            }
                            if (js.has("member_id") && !js.isNull("member_id")) {
                                mZdUserId = js.getInt("member_id");
                            }
                            if (js.has("room_id") && !js.isNull("room_id")) {
                                mZdRoomId = js.getInt("room_id");
                                // The pinned header is shown only when the pinned room carries a
                                // "room_id"; otherwise it is hidden even if other fields were
                                // filled.
                                mZhiDingRoomRl.setVisibility(View.VISIBLE);
                            } else {
                                mZhiDingRoomRl.setVisibility(View.GONE);
                            }
                            if (js.has("im_room_num") && !js.isNull("im_room_num")) {
                                mZdImRoomNum = js.getString("im_room_num");
                            }
                            // A present but empty "room_pwd" counts as no password: the flag
                            // becomes "2" and the stored password "".
                            if (js.has("room_pwd") && !js.isNull("room_pwd") && !"".equals(js.getString("room_pwd"))) {
                                //具有密码
                                mZdIsHasRoomPwd = "1";
                                mZdRoomPwd = js.getString("room_pwd");
                            } else {
                                //不具有密码
                                mZdIsHasRoomPwd = "2";
                                mZdRoomPwd = "";
                            }
                        } else {
                            mZhiDingRoomRl.setVisibility(View.GONE);
                        }
                        // Every entry must have all of the keys read below; getInt and getString
                        // throw JSONException on a missing key, which ends the loop and skips the
                        // final notifyDataSetChanged.
                        JSONArray js2 = js1.getJSONArray("roomlist");
                        for (int i = 0; i < js2.length(); i++) {
                            MainRoomBean mainRoomBean = new MainRoomBean();
                            JSONObject js3 = js2.getJSONObject(i);
                            mainRoomBean.setRoom_id(js3.getInt("room_id"));
                            mainRoomBean.setRoom_name(js3.getString("room_name"));
                            mainRoomBean.setRoom_label(js3.getString("room_label"));
                            mainRoomBean.setMember_avatar(js3.getString("member_avatar"));
                            mainRoomBean.setIs_online(js3.getString("is_online"));
                            // The raw seconds-since-epoch value is turned into a relative label
                            // such as "2分钟前" before being stored in the bean.
                            mainRoomBean.setRoomin_time(getStandardDate(js3.getString("roomin_time")));
                            mainRoomBean.setOnline_num(js3.getString("online_num"));
                            mainRoomBean.setIs_pwd(js3.getString("is_pwd"));
                            mainRoomBean.setRoom_pwd(js3.getString("room_pwd"));
                            mainRoomBean.setIm_room_num(js3.getString("im_room_num"));
                            mainRoomBean.setMember_id(js3.getInt("member_id"));
                            mList.add(mainRoomBean);
                        }
                        mMainRoomAdapter.notifyDataSetChanged();
                    } else {
                        Utils.checkLoginResponceCode(getActivity(), codeJson);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                // On failure only the spinner is stopped; mList and the pinned header keep their
                // previous content.
                refresh_view.finishRefresh();
            }
        });
    }

    /**
     * Fetches page currPage and appends its rooms to mList without clearing it, so rows from
     * earlier pages remain. The notice and pinned header are rebuilt from this page's response
     * just as in initData.
     */
    private void moreData() {
        Map<String, String> logMap = new HashMap<>();
        logMap.put("member_id", mUserId);
        logMap.put("page", currPage + "");
        logMap.put("num", "5");
        logMap.put("device_type", "1");
        logMap.put("token", mToken);
        RequestParams logParams = new RequestParams(logMap);
        RequestManager.postRequest(API.Houses, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String codeJson = jsonObject.getString("code");
                    if ("1".equals(codeJson)) {
                        JSONObject js1 = jsonObject.getJSONObject("data");
                        JSONObject jsonObject1 = js1.getJSONObject("pageInfo");
                        // Overwrites is_last, so the last page fetched decides whether
                        // loadMoreData may fetch again.
                        is_last = jsonObject1.getString("is_last");

                        String pattern = ",";
                        Pattern pat = Pattern.compile(pattern);
                        if (js1.has("room_notice") && !js1.isNull("room_notice")) {
                            String[] str = pat.split(js1.getString("room_notice"));
                            for (int i = 0; i < str.length; i++) {
                                mainroom_marqueeView.startWithText(str[i]);
                            }
                        }
                        //置顶
                        if (js1.has("is_top") && !js1.isNull("is_top")) {
                            JSONObject js = js1.getJSONObject("is_top");
                            if (js.has("member_avatar") && !js.isNull("member_avatar")) {
                                imgTools.getImgFromNetByUrl(js.getString("member_avatar"), mainroom_head, R.drawable.head_other);
                            }
                            if (js.has("room_name") && !js.isNull("room_name")) {
                                mainroom_roomtitle.setText(js.getString("room_name"));
                            }
                            if (js.has("room_label") && !js.isNull("room_label")) {
                                mainroom_roomstyle.setText(js.getString("room_label"));
                            }
                            if (js.has("roomin_time") && !js.isNull("roomin_time")) {
                                mainroom_roomtime.setText(getStandardDate(js.getString("roomin_time")));
                            }
                            if (js.has("online_num") && !js.isNull("online_num")) {
                                mainroom_personcount.setText("在线人数 " + js.getString("online_num"));
                            }
                            if (js.has("member_id") && !js.isNull("member_id")) {
                                mZdUserId = js.getInt("member_id");
                            }
                            if (js.has("room_id") && !js.isNull("room_id")) {
                                mZdRoomId = js.getInt("room_id");
                                mZhiDingRoomRl.setVisibility(View.VISIBLE);
                            } else {
                                mZhiDingRoomRl.setVisibility(View.GONE);
                            }
                            if (js.has("im_room_num") && !js.isNull("im_room_num")) {
                                mZdImRoomNum = js.getString("im_room_num");
                            }
                            if (js.has("room_pwd") && !js.isNull("room_pwd") && !"".equals(js.getString("room_pwd"))) {
                                //具有密码
                                mZdIsHasRoomPwd = "1";
                                mZdRoomPwd = js.getString("room_pwd");
                            } else {
                                //不具有密码
                                mZdIsHasRoomPwd = "2";
                                mZdRoomPwd = "";
                            }
                        } else {
                            mZhiDingRoomRl.setVisibility(View.GONE);
                        }
                        JSONArray js2 = js1.getJSONArray("roomlist");
                        for (int i = 0; i < js2.length(); i++) {
                            MainRoomBean mainRoomBean = new MainRoomBean();
                            JSONObject js3 = js2.getJSONObject(i);
                            mainRoomBean.setRoom_id(js3.getInt("room_id"));
                            mainRoomBean.setRoom_name(js3.getString("room_name"));
                            mainRoomBean.setRoom_label(js3.getString("room_label"));
                            mainRoomBean.setMember_avatar(js3.getString("member_avatar"));
                            mainRoomBean.setIs_online(js3.getString("is_online"));
                            mainRoomBean.setRoomin_time(getStandardDate(js3.getString("roomin_time")));
                            mainRoomBean.setOnline_num(js3.getString("online_num"));
                            mainRoomBean.setIs_pwd(js3.getString("is_pwd"));
                            mainRoomBean.setRoom_pwd(js3.getString("room_pwd"));
                            mainRoomBean.setIm_room_num(js3.getString("im_room_num"));
                            mainRoomBean.setMember_id(js3.getInt("member_id"));
                            // Appended after the existing rows; no check is made for rooms already
                            // in mList, so a room returned on two pages appears twice.
                            mList.add(mainRoomBean);
                        }
                        mMainRoomAdapter.notifyDataSetChanged();
                    } else {
                        Utils.checkLoginResponceCode(getActivity(), codeJson);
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

    /**
     * timeStr must be a decimal count of seconds since the epoch; a non-numeric value makes
     * Long.parseLong throw NumberFormatException. The result is the elapsed time as the largest
     * fitting unit with "前" appended, or "刚刚" for very recent or future times.
     */
    public static String getStandardDate(String timeStr) {

        StringBuffer sb = new StringBuffer();
        long t = Long.parseLong(timeStr);

        // Elapsed milliseconds; a time in the future gives a negative value, all units below come
        // out at 0 or less, and the result is "刚刚".
        long time = System.currentTimeMillis() - (t * 1000);
        // time / 1000 is long division, so this is whole seconds truncated; the other units divide
        // by a float last and round up.
        long mill = (long) Math.ceil(time / 1000);//秒前
        // Worked example: time = 90000 ms gives mill 90, minute ceil(1500 / 1000.0) = 2, hour
        // ceil(0.025) = 1 and day ceil(0.001) = 1, so the minute branch yields "2分钟前".
        long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
        long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
        long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前

        // Each "x - 1 > 0" test means the unit is at least 2, so a unit is used only once the
        // rounded-up count passes 1.
        if (day - 1 > 0) {
            sb.append(day + "天");
        } else if (hour - 1 > 0) {
            // Reached only when day is at most 1, so hour can round up to 24; that case is shown
            // as "1天" instead of "24小时".
            if (hour >= 24) {
                sb.append("1天");
            } else {
                sb.append(hour + "小时");
            }
        } else if (minute - 1 > 0) {
            // Likewise minute can round up to 60 here: time = 3599000 ms gives minute ceil(59.983)
            // = 60 and hour 1, so the output is "1小时前".
            if (minute == 60) {
                sb.append("1小时");
            } else {
                sb.append(minute + "分钟");
            }
        } else if (mill - 1 > 0) {
            // mill is truncated and at most 60 in this branch, and exactly 60 is shown as "1分钟".
            if (mill == 60) {
                sb.append("1分钟");
            } else {
                sb.append(mill + "秒");
            }
        } else {
            // Covers up to 1999 ms of elapsed time, since mill must be at least 2 for the seconds
            // branch.
            sb.append("刚刚");
        }
        if (!sb.toString().equals("刚刚")) {
            sb.append("前");
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mainroom_zhiding_rl:
                // Uses the pinned-room values stored by the most recent successful response.
                Utils.interRoomUtil(getActivity(), mZdUserId + "", mZdRoomId + "", mZdImRoomNum, sp, mZdIsHasRoomPwd, mZdRoomPwd);
                break;
            case R.id.mainroom_intermyroom:
                //进房间
                String ishasroom = sp.getString("login_ishasroom", "");
                if ("1".equals(ishasroom)) {
                    //如果用户有房间,进自己的房间
                    mUserId = sp.getString("login_userid", "");
                    mRoomId = sp.getString("login_roomid", "");
                    mImRoomNum = sp.getString("login_im_roomnum", "");
                    Utils.interRoom(getActivity(), mUserId, mRoomId, mImRoomNum, sp);
                } else {
                    //如果没有房间，创建房间
                    Intent creIntent = new Intent(getActivity(), CreateRoomActivity.class);
                    startActivity(creIntent);
                }

                break;
            default:
                break;
        }
    }

    /**
     * No action is taken on these voice-channel events.
     */
    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {

    }

    @Override
    public void onUserOffline(int uid, int reason) {

    }

    @Override
    public void onExtraCallback(int type, Object... data) {

    }


    /**
     * Non-static inner class, so it can call the enclosing fragment's refreshData directly.
     */
    public class MainRoomReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A switch on a String throws NullPointerException for a null action; the filter
            // registered in initView admits only CHANGEROOMPWD.
            switch (action) {
                case "android.intent.action.CHANGEROOMPWD":
                    // A room password change reloads page 1, so the pinned header and rows show
                    // the updated password state.
                    refreshData();
                    break;
                default:
                    break;
            }
        }
    }
}
