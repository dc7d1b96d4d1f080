package com.zaltenor.miaosheng.app.activity;
import android.content.SharedPreferences;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.adapter.ChattingRecordAdapter;
import com.zaltenor.miaosheng.app.bean.ChattingRecord;
import com.zaltenor.miaosheng.app.bean.InterRoomTeXiaoBean;
import com.zaltenor.miaosheng.app.bean.MaiWeiBean;
import com.zaltenor.miaosheng.app.listener.DisposeDataListener;
import com.zaltenor.miaosheng.app.utils.API;
import com.zaltenor.miaosheng.app.utils.ImgTools;
import com.zaltenor.miaosheng.app.utils.MyInterRoomTeXiaoQueue;
import com.zaltenor.miaosheng.app.utils.RequestManager;
import com.zaltenor.miaosheng.app.utils.RequestParams;
import com.zaltenor.miaosheng.app.utils.RoundImageView;
import com.zaltenor.miaosheng.app.utils.Utils;
import com.zaltenor.miaosheng.app.utils.voice.AGEventHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room screen that shows the owner, eight seats with name, avatar, mute and closed state, and the
 * room chat. It also listens for voice engine events and acts as an Observer.
 */
public class MyRoomActivity extends MiaoShengBaseActivity implements
        View.OnClickListener, AGEventHandler, Observer {

    private Button mMessageBtn;
    private SharedPreferences.Editor editor;

    private TextView mTitleTv, mHuaTiTv;
    private SharedPreferences sp;
    private ImgTools imgTools;
    private String title_name;
    /**
     * Seat state keyed "key_maiwie1" to "key_maiwie8", one entry per seat, filled from the room
     * data response.
     */
    private Map<String, MaiWeiBean> mMaiWeiInfoMap = new HashMap<String, MaiWeiBean>();

    private ListView mLiaoTianList;

    private RoundImageView mZhuHeadImage;
    private TextView mZhuNameTv;

    private ImageView mHead1Image, mHead2Image, mHead3Image, mHead4Image,
            mHead5Image, mHead6Image, mHead7Image, mHead8Image;
    private ImageView mJinMai1Image, mJinMai2Image, mJinMai3Image, mJinMai4Image,
            mJinMai5Image, mJinMai6Image, mJinMai7Image, mJinMai8Image;
    private TextView mName1Tv, mName2Tv, mName3Tv, mName4Tv,
            mName5Tv, mName6Tv, mName7Tv, mName8Tv;

    /**
     * Defaults until the room data arrives: mic on, voice off, public screen open. The mic and
     * voice values are replaced from preferences after a successful load.
     */
    private boolean isMkfOpen = true;
    private boolean isYuYinOpen = false;
    private boolean isScreenOpen = true;

    private String mRoomId, mImRoomNum;
    private String mUserName, mUserId, mToken;

    private List<ChattingRecord> mChatList; // 聊天记录
    private ChattingRecordAdapter mChatAdapter;
    private Gson mGson;

    private String mCurPetShape;
    private String mCurPetUrl;

    /**
     * Set from room_pwd on each load. False also covers a password that is present but empty.
     */
    private boolean hasRoomPwd = false;
    private String mRoomSign; // 密码标识
    private String mRoomPwd; // 房间密码
    private String mRoomLable; // 房间标签
    private String mRoomName; // 房间名字

    /**
     * While true, a newly queued entry effect is not started from initData.
     */
    private boolean isInterRoomTeXiaoShow = false;

    /**
     * Prepares the room each time it is entered. It clears the seat map, announces this user's
     * entry and queues the entry effect. It then asks the server for room and seat data and
     * rebuilds the chat list from cached records for this room. The seat UI is filled later in the
     * request callback, not before this method returns.
     */
    private void initData() {
        //清空麦位信息集合中
        mMaiWeiInfoMap.clear();

        // The "" default stands for no pet saved. An empty URL selects the shape "-1" branch
        // below.
        mCurPetShape = sp.getString("login_curpetshape", "");
        mCurPetUrl = sp.getString("login_curpeturl", "");

        // The entry message and entry effect only run when mRoomSign is exactly ""; a null
        // mRoomSign skips both. "".equals is used so a null mRoomSign cannot throw here.
        if ("".equals(mRoomSign)) {
            // With no pet URL saved, the message and the queued effect carry shape "-1" and an
            // empty URL in place of the pet data.
            if ("".equals(mCurPetUrl)) {
                sendMessage(100002, "", "-1", "-1",
                        "", "", "", "", "");
                //把自己加入室内宠物队列
                InterRoomTeXiaoBean irb = new InterRoomTeXiaoBean();
                // The local user's entry is queued here as well as sent, so the entering user also
                // sees their own effect.
                irb.setMembName(mUserName);
                irb.setShape("-1");
                irb.setPetUrl("");
                MyInterRoomTeXiaoQueue.getInstance().enQueue(irb);
                //显示房间特效
                if (!isInterRoomTeXiaoShow && !MyInterRoomTeXiaoQueue.getInstance().QueueEmpty()) {
                    InterRoomTeXiaoBean firstBean = MyInterRoomTeXiaoQueue.getInstance().QueuePeek();
                    if (firstBean != null) {
                        InterRoomTeXiaoShow(firstBean.getMembName(),firstBean.getShape(),firstBean.getPetUrl());
                    }
                }

            } else {
                // The saved pet shape is sent as is, together with its URL.
                sendMessage(100002, "", mCurPetShape,
                        mCurPetUrl, "", "", "", "", "");
                //把自己加入室内宠物队列
                InterRoomTeXiaoBean irb = new InterRoomTeXiaoBean();
                irb.setMembName(mUserName);
                irb.setShape(mCurPetShape);
                irb.setPetUrl(mCurPetUrl);
                MyInterRoomTeXiaoQueue.getInstance().enQueue(irb);
                //显示房间特效
                if (!isInterRoomTeXiaoShow && !MyInterRoomTeXiaoQueue.getInstance().QueueEmpty()) {
                    InterRoomTeXiaoBean firstBean = MyInterRoomTeXiaoQueue.getInstance().QueuePeek();
                    if (firstBean != null) {
                        InterRoomTeXiaoShow(firstBean.getMembName(),firstBean.getShape(),firstBean.getPetUrl());
                    }
                }
            }
        }

        // 获取本房间内群在线人数
        getMemberCount(mImRoomNum);

        Map<String, String> exitMap = new HashMap<String, String>();
        exitMap.put("member_id", mUserId);
        exitMap.put("room_id",
                mRoomId);
        // The same four fields are sent on every load; room_id and member_id come from the values
        // set before initData.
        exitMap.put("device_type", "1");
        exitMap.put("token", mToken);
        RequestParams exitParams = new RequestParams(exitMap);

        RequestManager.postRequest(API.GetRoomDatas, exitParams,
                new DisposeDataListener<String>() {
                    // The response is expected to hold a "data" array. Index 0 is the room itself
                    // and indexes 1 to 8 are the eight seats, so it needs at least nine objects.
                    // If it is shorter, getJSONObject throws at the first missing seat and the
                    // catch below skips everything after it, including restoring the mic and voice
                    // state.
                    @RequiresApi(api = 16)
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int codeJson = jsonObject.getInt("code");
                            // Only code 1 is handled as success. Every other code is handed as a
                            // string to Utils.checkCreateRoomRespCode.
                            if (1 == codeJson) {
                                JSONArray js0 = jsonObject.getJSONArray("data");
                                //room节点数据
                                JSONObject js = js0.getJSONObject(0);
                                // A room counts as password-protected only if room_pwd is present,
                                // not JSON null, and not empty. Any of those cases resets mRoomPwd
                                // to "" and hasRoomPwd to false.
                                if(js.has("room_pwd") && !js.isNull("room_pwd") && !"".equals(js.getString("room_pwd"))){
                                    mRoomPwd = js.getString("room_pwd");
                                    hasRoomPwd = true;
                                } else {
                                    mRoomPwd = "";
                                    hasRoomPwd = false;
                                }
                                // getString throws JSONException when a key is missing. That
                                // aborts the rest of this callback, and any UI already updated
                                // stays as it is.
                                mRoomLable =  js.getString("room_label");
                                mRoomName = js.getString("room_name");

                                title_name = js.getString("room_name");
                                // The title is set from room_name, which is also kept in
                                // mRoomName.
                                mTitleTv.setText(title_name);
                                mZhuNameTv.setText(js.getString("member_name"));
                                // An empty owner avatar skips the network load, so the head keeps
                                // whatever image it already shows.
                                if (!"".equals(js.getString("member_avatar"))) {
                                    imgTools.getImgFromNetByUrl(
                                            js.getString("member_avatar"),
                                            mZhuHeadImage,
                                            R.mipmap.main_head_notadded);
                                }
                                // The owner avatar is saved even when empty, together with this
                                // user's id. commit() writes synchronously before the callback
                                // continues.
                                editor.putString("miaosheng_curavatar",
                                        js.getString("member_avatar"));
                                editor.putString("miaosheng_curuserid", mUserId);
                                editor.commit();
                                mHuaTiTv.setText(js.getString("room_theme"));

                                String roomBackground = js.getString("room_background"); //背景图地址
                                // The background address is passed on even when empty.
                                setRoomBackground(roomBackground);

                                //房主关闭公屏或开启公屏
                                String isScreen = js.getString("room_lock_screen"); //是否屏幕关闭了
                                // Only "1" keeps the public screen open and the message button
                                // clickable. Any other value closes it and posts a notice into the
                                // chat.
                                if("1".equals(isScreen)) {
                                    isScreenOpen = true;
                                    mMessageBtn.setClickable(true);
                                } else {
                                    isScreenOpen = false;
                                    //显示公屏关闭提示
                                    ChattingRecord record = new ChattingRecord();
                                    record.setUserName("");
                                    record.setHasChongWu("");
                                    record.setMsgContent("房主关闭了公屏");

                                    mChatList.add(record);
                                    mChatAdapter.notifyDataSetChanged();

                                    mMessageBtn.setClickable(false);
                                }

                                // 8个麦序信息
                                // 0
                                JSONObject js1 = js0.getJSONObject(1); //1麦
                                mName1Tv.setText(js1.getString("member_name"));
                                // An empty seat avatar skips the load and leaves the placeholder
                                // set below.
                                if (!"".equals(js1.getString("member_avatar"))) {
                                    imgTools.getImgFromNetByUrl(
                                            js1.getString("member_avatar"),
                                            mHead1Image,
                                            R.mipmap.otheroom_bg_maixu);
                                }

                                // The bean keeps the raw "1" strings for sound and seat, not
                                // booleans.
                                MaiWeiBean mai1 = new MaiWeiBean();
                                mai1.setMember_id(js1.getString("member_id"));
                                mai1.setMember_name(js1.getString("member_name"));
                                mai1.setMember_avatar(js1.getString("member_avatar"));
                                mai1.setRoom_close_sound(js1
                                        .getString("room_close_sound"));
                                mai1.setRoom_close_seat(js1
                                        .getString("room_close_seat"));

                                // Each seat has one entry under "key_maiwie1" to "key_maiwie8",
                                // replaced on every load. The whole map is also cleared at the
                                // start of initData.
                                if (mMaiWeiInfoMap.containsKey("key_maiwie1")) {
                                    mMaiWeiInfoMap.remove("key_maiwie1");
                                }
                                mMaiWeiInfoMap.put("key_maiwie1", mai1);

                                // room_close_sound "1" shows this seat's mute mark; any other
                                // value hides it.
                                if ("1".equals(js1
                                        .getString("room_close_sound"))) {
                                    mJinMai1Image.setVisibility(View.VISIBLE);
                                } else {
                                    mJinMai1Image.setVisibility(View.GONE);
                                }
                                // room_close_seat "1" shows the closed-seat image; any other value
                                // shows the empty-seat background. This overrides the avatar
                                // requested just above.
                                if (js1.getString("room_close_seat")
                                        .equals("1")) {
                                    mHead1Image
                                            .setImageResource(R.mipmap.myroom_feng);
                                } else {
                                    mHead1Image
                                            .setImageResource(R.mipmap.otheroom_bg_maixu);
                                }

                                // 1
                                JSONObject js2 = js0.getJSONObject(2); //2麦
                                mName2Tv.setText(js2.getString("member_name"));
                                if (!"".equals(js2.getString("member_avatar"))) {
                                    imgTools.getImgFromNetByUrl(
                                            js2.getString("member_avatar"),
                                            mHead2Image,
                                            R.mipmap.otheroom_bg_maixu);
                                }
                                MaiWeiBean mai2 = new MaiWeiBean();
                                mai2.setMember_id(js2.getString("member_id"));
                                mai2.setMember_name(js2.getString("member_name"));
                                mai2.setMember_avatar(js2.getString("member_avatar"));
                                mai2.setRoom_close_sound(js2
                                        .getString("room_close_sound"));
                                mai2.setRoom_close_seat(js2
                                        .getString("room_close_seat"));

                                if (mMaiWeiInfoMap.containsKey("key_maiwie2")) {
                                    mMaiWeiInfoMap.remove("key_maiwie2");
                                }
                                mMaiWeiInfoMap.put("key_maiwie2", mai2);

                                if ("1".equals(js2
                                        .getString("room_close_sound"))) {
                                    mJinMai2Image.setVisibility(View.VISIBLE);
                                } else {
                                    mJinMai2Image.setVisibility(View.GONE);
                                }

                                if (js2.getString("room_close_seat").equals(
                                        "1")) {
                                    mHead2Image
                                            .setImageResource(R.mipmap.myroom_feng);
                                } else {
                                    mHead2Image
                                            .setImageResource(R.mipmap.otheroom_bg_maixu);
                                }

                                // 2
                                JSONObject js3 = js0.getJSONObject(3); //3麦
                                mName3Tv.setText(js3.getString("member_name"));
                                if (!"".equals(js3.getString("member_avatar"))) {
                                    imgTools.getImgFromNetByUrl(
                                            js3.getString("member_avatar"),
                                            mHead3Image,
                                            R.mipmap.otheroom_bg_maixu);
                                }
                                MaiWeiBean mai3 = new MaiWeiBean();
                                mai3.setMember_id(js3.getString("member_id"));
                                mai3.setMember_name(js3.getString("member_name"));
                                mai3.setMember_avatar(js3.getString("member_avatar"));
                                mai3.setRoom_close_sound(js3
                                        .getString("room_close_sound"));
                                mai3.setRoom_close_seat(js3
                                        .getString("room_close_seat"));

                                if (mMaiWeiInfoMap.containsKey("key_maiwie3")) {
                                    mMaiWeiInfoMap.remove("key_maiwie3");
                                }
                                mMaiWeiInfoMap.put("key_maiwie3", mai3);

                                if ("1".equals(js3
                                        .getString("room_close_sound"))) {
                                    mJinMai3Image.setVisibility(View.VISIBLE);
                                } else {
                                    mJinMai3Image.setVisibility(View.GONE);
                                }

                                if (js3.getString("room_close_seat").equals(
                                        "1")) {
                                    mHead3Image
                                            .setImageResource(R.mipmap.myroom_feng);
                                } else {
                                    mHead3Image
                                            .setImageResource(R.mipmap.otheroom_bg_maixu);
                                }

                                // 3
                                JSONObject js4 = js0.getJSONObject(4); //4麦
                                mName4Tv.setText(js4.getString("member_name"));
                                if (!"".equals(js4.getString("member_avatar"))) {
                                    imgTools.getImgFromNetByUrl(
                                            js4.getString("member_avatar"),
                                            mHead4Image,
                                            R.mipmap.otheroom_bg_maixu);
                                }
                                MaiWeiBean mai4 = new MaiWeiBean();
                                mai4.setMember_id(js4.getString("member_id"));
                                mai4.setMember_name(js4.getString("member_name"));
                                mai4.setMember_avatar(js4.getString("member_avatar"));
                                mai4.setRoom_close_sound(js4
                                        .getString("room_close_sound"));
                                mai4.setRoom_close_seat(js4
                                        .getString("room_close_seat"));

                                if (mMaiWeiInfoMap.containsKey("key_maiwie4")) {
                                    mMaiWeiInfoMap.remove("key_maiwie4");
                                }
                                mMaiWeiInfoMap.put("key_maiwie4", mai4);
                                if ("1".equals(js4
                                        .getString("room_close_sound"))) {
                                    mJinMai4Image.setVisibility(View.VISIBLE);
                                } else {
                                    mJinMai4Image.setVisibility(View.GONE);
                                }
                                if (js4.getString("room_close_seat").equals(
                                        "1")) {
                                    mHead4Image
                                            .setImageResource(R.mipmap.myroom_feng);
                                } else {
                                    mHead4Image
                                            .setImageResource(R.mipmap.otheroom_bg_maixu);
                                }

                                // 4
                                JSONObject js5 = js0.getJSONObject(5); //5麦
                                mName5Tv.setText(js5.getString("member_name"));
                                if (!"".equals(js5.getString("member_avatar"))) {
                                    imgTools.getImgFromNetByUrl(
                                            js5.getString("member_avatar"),
                                            mHead5Image,
                                            R.mipmap.otheroom_bg_maixu);
                                }
                                MaiWeiBean mai5 = new MaiWeiBean();
                                mai5.setMember_id(js5.getString("member_id"));
                                mai5.setMember_name(js5.getString("member_name"));
                                mai5.setMember_avatar(js5.getString("member_avatar"));
                                mai5.setRoom_close_sound(js5
                                        .getString("room_close_sound"));
                                mai5.setRoom_close_seat(js5
                                        .getString("room_close_seat"));

                                if (mMaiWeiInfoMap.containsKey("key_maiwie5")) {
                                    mMaiWeiInfoMap.remove("key_maiwie5");
                                }
                                mMaiWeiInfoMap.put("key_maiwie5", mai5);
                                if ("1".equals(js5
                                        .getString("room_close_sound"))) {
                                    mJinMai5Image.setVisibility(View.VISIBLE);
                                } else {
                                    mJinMai5Image.setVisibility(View.GONE);
                                }
                                if (js5.getString("room_close_seat").equals(
                                        "1")) {
                                    mHead5Image
                                            .setImageResource(R.mipmap.myroom_feng);
                                } else {
                                    mHead5Image
                                            .setImageResource(R.mipmap.otheroom_bg_maixu);
                                }

                                // 5
                                JSONObject js6 = js0.getJSONObject(6); //6麦
                                mName6Tv.setText(js6.getString("member_name"));
                                if (!"".equals(js6.getString("member_avatar"))) {
                                    imgTools.getImgFromNetByUrl(
                                            js6.getString("member_avatar"),
                                            mHead6Image,
                                            R.mipmap.otheroom_bg_maixu);
                                }
                                MaiWeiBean mai6 = new MaiWeiBean();
                                mai6.setMember_id(js6.getString("member_id"));
                                mai6.setMember_name(js6.getString("member_name"));
                                mai6.setMember_avatar(js6.getString("member_avatar"));
                                mai6.setRoom_close_sound(js6
                                        .getString("room_close_sound"));
                                mai6.setRoom_close_seat(js6
                                        .getString("room_close_seat"));

                                if (mMaiWeiInfoMap.containsKey("key_maiwie6")) {
                                    mMaiWeiInfoMap.remove("key_maiwie6");
                                }
                                mMaiWeiInfoMap.put("key_maiwie6", mai6);
                                if ("1".equals(js6
                                        .getString("room_close_sound"))) {
                                    mJinMai6Image.setVisibility(View.VISIBLE);
                                } else {
                                    mJinMai6Image.setVisibility(View.GONE);
                                }
                                if (js6.getString("room_close_seat").equals(
                                        "1")) {
                                    mHead6Image
                                            .setImageResource(R.mipmap.myroom_feng);
                                } else {
                                    mHead6Image
                                            .setImageResource(R.mipmap.otheroom_bg_maixu);
                                }

                                // 6
                                JSONObject js7 = js0.getJSONObject(7); //7麦
                                mName7Tv.setText(js7.getString("member_name"));
                                if (!"".equals(js7.getString("member_avatar"))) {
                                    imgTools.getImgFromNetByUrl(
                                            js7.getString("member_avatar"),
                                            mHead7Image,
                                            R.mipmap.otheroom_bg_maixu);
                                }
                                MaiWeiBean mai7 = new MaiWeiBean();
                                mai7.setMember_id(js7.getString("member_id"));
                                mai7.setMember_name(js7.getString("member_name"));
                                mai7.setMember_avatar(js7.getString("member_avatar"));
                                mai7.setRoom_close_sound(js7
                                        .getString("room_close_sound"));
                                mai7.setRoom_close_seat(js7
                                        .getString("room_close_seat"));
                                if (mMaiWeiInfoMap.containsKey("key_maiwie7")) {
                                    mMaiWeiInfoMap.remove("key_maiwie7");
                                }
                                mMaiWeiInfoMap.put("key_maiwie7", mai7);
                                if ("1".equals(js7
                                        .getString("room_close_sound"))) {
                                    mJinMai7Image.setVisibility(View.VISIBLE);
                                } else {
                                    mJinMai7Image.setVisibility(View.GONE);
                                }
                                if (js7.getString("room_close_seat").equals(
                                        "1")) {
                                    mHead7Image
                                            .setImageResource(R.mipmap.myroom_feng);
                                } else {
                                    mHead7Image
                                            .setImageResource(R.mipmap.otheroom_bg_maixu);
                                }

                                // 7
                                JSONObject js8 = js0.getJSONObject(8); //8麦
                                mName8Tv.setText(js8.getString("member_name"));
                                if (!"".equals(js8.getString("member_avatar"))) {
                                    imgTools.getImgFromNetByUrl(
                                            js8.getString("member_avatar"),
                                            mHead8Image,
                                            R.mipmap.otheroom_bg_maixu);
                                }
                                MaiWeiBean mai8 = new MaiWeiBean();
                                mai8.setMember_id(js8.getString("member_id"));
                                mai8.setMember_name(js8.getString("member_name"));
                                mai8.setMember_avatar(js8.getString("member_avatar"));
                                mai8.setRoom_close_sound(js8
                                        .getString("room_close_sound"));
                                mai8.setRoom_close_seat(js8
                                        .getString("room_close_seat"));
                                if (mMaiWeiInfoMap.containsKey("key_maiwie8")) {
                                    mMaiWeiInfoMap.remove("key_maiwie8");
                                }
                                mMaiWeiInfoMap.put("key_maiwie8", mai8);
                                if ("1".equals(js8
                                        .getString("room_close_sound"))) {
                                    mJinMai8Image.setVisibility(View.VISIBLE);
                                } else {
                                    mJinMai8Image.setVisibility(View.GONE);
                                }
                                if (js8.getString("room_close_seat").equals(
                                        "1")) {
                                    mHead8Image
                                            .setImageResource(R.mipmap.myroom_feng);
                                } else {
                                    mHead8Image
                                            .setImageResource(R.mipmap.otheroom_bg_maixu);
                                }

                                if (!"".equals(js1.getString("member_avatar"))) {
                                    imgTools.getImgFromNetByUrl(
                                            js1.getString("member_avatar"),
                                            mHead1Image,
                                            R.mipmap.otheroom_bg_maixu);
                                }
                                if (!"".equals(js2.getString("member_avatar"))) {
                                    imgTools.getImgFromNetByUrl(
                                            js2.getString("member_avatar"),
                                            mHead2Image,
                                            R.mipmap.otheroom_bg_maixu);
                                }
                                if (!"".equals(js3.getString("member_avatar"))) {
                                    imgTools.getImgFromNetByUrl(
                                            js3.getString("member_avatar"),
                                            mHead3Image,
                                            R.mipmap.otheroom_bg_maixu);
                                }
                                if (!"".equals(js4.getString("member_avatar"))) {
                                    imgTools.getImgFromNetByUrl(
                                            js4.getString("member_avatar"),
                                            mHead4Image,
                                            R.mipmap.otheroom_bg_maixu);
                                }
                                if (!"".equals(js5.getString("member_avatar"))) {
                                    imgTools.getImgFromNetByUrl(
                                            js5.getString("member_avatar"),
                                            mHead5Image,
                                            R.mipmap.otheroom_bg_maixu);
                                }
                                if (!"".equals(js6.getString("member_avatar"))) {
                                    imgTools.getImgFromNetByUrl(
                                            js6.getString("member_avatar"),
                                            mHead6Image,
                                            R.mipmap.otheroom_bg_maixu);
                                }
                                if (!"".equals(js7.getString("member_avatar"))) {
                                    imgTools.getImgFromNetByUrl(
                                            js7.getString("member_avatar"),
                                            mHead7Image,
                                            R.mipmap.otheroom_bg_maixu);
                                }
                                if (!"".equals(js8.getString("member_avatar"))) {
                                    imgTools.getImgFromNetByUrl(
                                            js8.getString("member_avatar"),
                                            mHead8Image,
                                            R.mipmap.otheroom_bg_maixu);
                                }

                                // The mic and voice states come from preferences rather than the
                                // response, defaulting to mic on and voice off. They are applied
                                // only after all eight seats parsed without error.
                                isMkfOpen = sp.getBoolean("miaosheng_cur_ismicopen", true);
                                operateMic();
                                isYuYinOpen = sp.getBoolean("miaosheng_cur_isyunyinopen", false);
                                operateYuYin();

                            } else {

                                // The code is passed as a string, e.g. 0 becomes "0".
                                Utils.checkCreateRoomRespCode(MyRoomActivity.this, codeJson + "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed request is ignored, so the room, seats and mic state are not
                    // updated.
                    @Override
                    public void onFailure(Object reasonObj) {

                    }
                });

        // The chat list is rebuilt on every call. Records cached under mImRoomNum are restored
        // once and then removed from the cache, so a second call starts empty.
        mChatList = new ArrayList<ChattingRecord>();
        String jsonRecord = mACache.getAsString(mImRoomNum);
        // A missing or empty cache entry leaves the list empty instead of passing it to Gson.
        if(jsonRecord != null && !"".equals(jsonRecord)){
            List<ChattingRecord> waitingChatList = mGson.fromJson(jsonRecord, new TypeToken<List<ChattingRecord>>() {
            }.getType());
            // Cached records come before anything added later, so older messages appear first.
            mChatList.addAll(waitingChatList);
            mACache.remove(mImRoomNum);
        }

        // The adapter is created after the request was sent. Whether mChatList already holds this
        // new list when the callback appends to it depends on when the callback runs.
        mChatAdapter = new ChattingRecordAdapter(MyRoomActivity.this,
                mChatList);

        // The list view shows nothing until this adapter is attached.
        mLiaoTianList.setAdapter(mChatAdapter);
    }

}
