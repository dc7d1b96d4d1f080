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
import com.zaltenor.miaosheng.app.utils.Utils;
import com.zaltenor.miaosheng.app.utils.voice.AGEventHandler;
import com.zaltenor.miaosheng.app.weidget.WhewViews;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for a voice room hosted by another member. It loads the owner card, the eight mic seats
 * and the chat history, and keeps the local mic and voice switches in step with the current user's
 * seat.
 */
public class OtherRoomActivity extends MiaoShengBaseActivity implements View.OnClickListener,
        AGEventHandler,Observer {

    private TextView mTitle;

    //唯一房间ID
    private String mOtherMemberId;
    private String mOtherRoomId;
    private String mOtherImRoomNum;
    //房主信息
    private String mFangZhuName;
    private String mFangZhuAvatar;

    //个人信息
    private String mUserId;
    private String mToken;
    private String mUserName;
    private String mUserAvatar;

    //房间分享标识
    private String mRoomSign;

    private String title_name;

    //麦位上用户信息
    private Map<String,MaiWeiBean> mMaiWeiInfoMap=new HashMap<>();

    private WhewViews wvs;

    private ImageView otheroom_head_zhu;
    private TextView otheroom_name_zhu;

    private TextView otheroom_huati;

    private ImageView mHead1Image;
    private ImageView mHead2Image;
    private ImageView mHead3Image;
    private ImageView mHead4Image;
    private ImageView mHead5Image;
    private ImageView mHead6Image;
    private ImageView mHead7Image;
    private ImageView mHead8Image;

    /**
     * 麦序位置名称
     */
    private TextView otheroom_name1;
    private TextView otheroom_name2;
    private TextView otheroom_name3;
    private TextView otheroom_name4;
    private TextView otheroom_name5;
    private TextView otheroom_name6;
    private TextView otheroom_name7;
    private TextView otheroom_name8;

    /**
     * 麦序位置禁麦标识
     */
    private ImageView mJinMai1Image;
    private ImageView mJinMai2Image;
    private ImageView mJinMai3Image;
    private ImageView mJinMai4Image;
    private ImageView mJinMai5Image;
    private ImageView mJinMai6Image;
    private ImageView mJinMai7Image;
    private ImageView mJinMai8Image;

    private Button otheroom_message;

    private Button mBiaoQBtn;
    private Button mMkfBtn;


    private boolean isMkfOpen=false;
    private boolean isYuYinOpen=true;

    /**
     * Zero-based seat of the current user, 0 to 7, or -1 while the user holds no seat.
     */
    private int mMyMicIndex=-1;


    //聊天页面ListView
    private ListView mLiaoTianList;

    //装载ListView的Item
    private List<ChattingRecord> mChatList;
    private ChattingRecordAdapter mChatAdapter;

    private String mCurPetShape;
    private String mCurPetUrl;

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    /**
     * Owner member id. It stays empty until GetRoomDatas returns code "1".
     */
    private String mFangZhuId="";

    //图片操作工具
    private ImgTools imgTools;

    private Gson mGson;

    /**
     * Set while an entry effect is playing, so a new arrival only starts playback when nothing is
     * already showing.
     */
    private boolean isInterRoomTeXiaoShow=false;

    /**
     * Rebuilds the room state from local preferences, the server and the chat cache. sp, editor,
     * mGson, imgTools, mACache, every view and mUserId must be set before this runs, because
     * mUserId.equals is called once for each seat.
     */
    private void initData() {
        // Cleared first so a seat from an earlier load cannot survive if the request below fails.
        mMaiWeiInfoMap.clear();
        mCurPetShape = sp.getString("login_curpetshape","");
        mCurPetUrl = sp.getString("login_curpeturl","");
        // Only an entry without a share sign announces the arrival and queues the entry effect.
        if("".equals(mRoomSign)) {
            // With no stored pet URL, the arrival is sent and queued with shape "-1" and an empty
            // URL instead of the stored shape.
            if("".equals(mCurPetUrl)){
                sendMessage(100002, "", "-1","-1","","",mUserId,mUserName,mUserAvatar);
                final InterRoomTeXiaoBean irb =new InterRoomTeXiaoBean();
                irb.setMembName(mUserName);
                irb.setShape("-1");
                irb.setPetUrl("");
                MyInterRoomTeXiaoQueue.getInstance().enQueue(irb);
                //动画未在播放且队列不为空
                if(!isInterRoomTeXiaoShow&&!MyInterRoomTeXiaoQueue.getInstance().QueueEmpty()) {
                    // Peek leaves the head in the queue. Nothing is removed from it here.
                    InterRoomTeXiaoBean firstBean = MyInterRoomTeXiaoQueue.getInstance().QueuePeek();
                    if (firstBean != null) {
                        InterRoomTeXiaoShow(firstBean.getMembName(), firstBean.getShape(), firstBean.getPetUrl());
                    }
                }
            }else{
                sendMessage(100002, "", mCurPetShape,mCurPetUrl,"","",mUserId,mUserName,mUserAvatar);
                final InterRoomTeXiaoBean irb =new InterRoomTeXiaoBean();
                irb.setMembName(mUserName);
                irb.setShape(mCurPetShape);
                irb.setPetUrl(mCurPetUrl);
                MyInterRoomTeXiaoQueue.getInstance().enQueue(irb);
                //动画未在播放且队列不为空
                if(!isInterRoomTeXiaoShow&&!MyInterRoomTeXiaoQueue.getInstance().QueueEmpty()) {
                    InterRoomTeXiaoBean firstBean = MyInterRoomTeXiaoQueue.getInstance().QueuePeek();
                    if (firstBean != null) {
                        InterRoomTeXiaoShow(firstBean.getMembName(), firstBean.getShape(), firstBean.getPetUrl());
                    }
                }
            }
        }

        getMemberCount(mOtherImRoomNum);


        Map<String, String> logMap = new HashMap<>();
        logMap.put("member_id", mOtherMemberId);
        logMap.put("room_id", mOtherRoomId);
        logMap.put("device_type", "1");
        logMap.put("token", mToken);
        RequestParams logParams = new RequestParams(logMap);
        // The "data" array holds the room and owner at index 0 and the eight seats at indexes 1 to
        // 8. A missing key or index throws JSONException, which ends the update at that point and
        // leaves the later views as they were.
        RequestManager.postRequest(API.GetRoomDatas, logParams, new DisposeDataListener<String>() {
            @Override
            @RequiresApi(api = 16)
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String codeJson = jsonObject.getString("code");
                    if ("1".equals(codeJson)) {
                        JSONArray js0 = jsonObject.getJSONArray("data");
                        JSONObject js = js0.getJSONObject(0);
                        title_name = js.getString("room_name");
                        mTitle.setText(title_name);
                        mFangZhuId = js.getString("member_id");
                        mFangZhuName = js.getString("member_name");
                        mFangZhuAvatar = js.getString("member_avatar");
                        // An owner with is_online other than "1" gets the default head, an empty
                        // name, and a hidden wvs.
                        if("1".equals(js.getString("is_online"))){
                            otheroom_name_zhu.setText(js.getString("member_name"));
                            if(!"".equals(js.getString("member_avatar"))) {
                                imgTools.getImgFromNetByUrl(js.getString("member_avatar"),otheroom_head_zhu,R.mipmap.main_head_notadded);
                            }
                        }else{
                            wvs.setVisibility(View.GONE);
                            otheroom_head_zhu.setImageResource(R.mipmap.otheroom_bg_fangzhu_head);
                            otheroom_name_zhu.setText("");
                        }
                        // commit writes synchronously. The stored avatar is the owner's, and it is
                        // paired with mOtherMemberId.
                        editor.putString("miaosheng_curavatar", js.getString("member_avatar"));
                        editor.putString("miaosheng_curuserid", mOtherMemberId);
                        editor.commit();
                        otheroom_huati.setText(js.getString("room_theme"));
                        String roomBackgroup = js.getString("room_background");
                        setRoomBackground(roomBackgroup);
                        String isScreen = js.getString("room_lock_screen");
                        // "1" lets the user post to the public chat. Any other value appends a
                        // local notice to the chat and disables the send button.
                        if ("1".equals(isScreen)) {
                            otheroom_message.setClickable(true);
                        } else {
                            ChattingRecord record = new ChattingRecord();
                            record.setUserName("");
                            record.setHasChongWu("");
                            record.setMsgContent("房主关闭了公屏");
                            mChatList.add(record);
                            mChatAdapter.notifyDataSetChanged();
                            otheroom_message.setClickable(false);
                        }

                        // Seat N sits at data index N, but mMyMicIndex is zero-based, so index 1
                        // gives 0 and index 8 gives 7.
                        JSONObject js1 = js0.getJSONObject(1);
                        otheroom_name1.setText(js1.getString("member_name"));
                        if(!"".equals(js1.getString("member_avatar"))) {
                            imgTools.getImgFromNetByUrl(js1.getString("member_avatar"),mHead1Image,R.mipmap.otheroom_bg_maixu);
                        }
                        // The index is only set on a match. If no seat matches, mMyMicIndex keeps
                        // whatever value it already had.
                        if(mUserId.equals(js1.getString("member_id"))) {
                            mMyMicIndex=0;
                        }
                        MaiWeiBean mai1 = new MaiWeiBean();
                        mai1.setMember_id(js1.getString("member_id"));
                        mai1.setMember_name(js1.getString("member_name"));
                        mai1.setMember_avatar(js1.getString("member_avatar"));
                        mai1.setRoom_close_sound(js1.getString("room_close_sound"));
                        mai1.setRoom_close_seat(js1.getString("room_close_seat"));
                        // Map keys are one-based, from "key_maiwie1" to "key_maiwie8", matching
                        // the data index rather than mMyMicIndex.
                        if(mMaiWeiInfoMap.containsKey("key_maiwie1")) {
                            mMaiWeiInfoMap.remove("key_maiwie1");
                        }
                        mMaiWeiInfoMap.put("key_maiwie1",mai1);
                        // room_close_sound "1" marks the seat as muted and shows its ban icon.
                        if("1".equals(js1.getString("room_close_sound"))) {
                            mJinMai1Image.setVisibility(View.VISIBLE);
                        }else{
                            mJinMai1Image.setVisibility(View.GONE);
                        }
                        // room_close_seat "1" shows the sealed image and stops taps on the seat.
                        // Either branch replaces any avatar loaded above.
                        if("1".equals(js1.getString("room_close_seat"))) {
                            mHead1Image.setImageResource(R.mipmap.myroom_feng);
                            mHead1Image.setClickable(false);
                        }else{
                            mHead1Image.setImageResource(R.mipmap.otheroom_bg_maixu);
                        }


                        JSONObject js2 = js0.getJSONObject(2);
                        otheroom_name2.setText(js2.getString("member_name"));
                        if(!"".equals(js2.getString("member_avatar"))) {
                            imgTools.getImgFromNetByUrl(js2.getString("member_avatar"),mHead2Image, R.mipmap.otheroom_bg_maixu);
                        }
                        if(mUserId.equals(js2.getString("member_id"))) {
                            mMyMicIndex=1;
                        }
                        MaiWeiBean mai2 = new MaiWeiBean();
                        mai2.setMember_id(js2.getString("member_id"));
                        mai2.setMember_name(js2.getString("member_name"));
                        mai2.setMember_avatar(js2.getString("member_avatar"));
                        mai2.setRoom_close_sound(js2.getString("room_close_sound"));
                        mai2.setRoom_close_seat(js2.getString("room_close_seat"));
                        if(mMaiWeiInfoMap.containsKey("key_maiwie2")) {
                            mMaiWeiInfoMap.remove("key_maiwie2");
                        }
                        mMaiWeiInfoMap.put("key_maiwie2",mai2);
                        if("1".equals(js2.getString("room_close_sound"))) {
                            mJinMai2Image.setVisibility(View.VISIBLE);
                        }else{
                            mJinMai2Image.setVisibility(View.GONE);
                        }
                        if("1".equals(js2.getString("room_close_seat"))) {
                            mHead2Image.setImageResource(R.mipmap.myroom_feng);
                            mHead2Image.setClickable(false);
                        }else{
                            mHead2Image.setImageResource(R.mipmap.otheroom_bg_maixu);
                        }

                        JSONObject js3 = js0.getJSONObject(3);
                        otheroom_name3.setText(js3.getString("member_name"));
                        if(!"".equals(js3.getString("member_avatar"))) {
                            imgTools.getImgFromNetByUrl(js3.getString("member_avatar"),mHead3Image, R.mipmap.otheroom_bg_maixu);
                        }
                        if(mUserId.equals(js3.getString("member_id"))) {
                            mMyMicIndex=2;
                        }
                        MaiWeiBean mai3 = new MaiWeiBean();
                        mai3.setMember_id(js3.getString("member_id"));
                        mai3.setMember_name(js3.getString("member_name"));
                        mai3.setMember_avatar(js3.getString("member_avatar"));
                        mai3.setRoom_close_sound(js3.getString("room_close_sound"));
                        mai3.setRoom_close_seat(js3.getString("room_close_seat"));
                        if(mMaiWeiInfoMap.containsKey("key_maiwie3")) {
                            mMaiWeiInfoMap.remove("key_maiwie3");
                        }
                        mMaiWeiInfoMap.put("key_maiwie3",mai3);
                        if("1".equals(js3.getString("room_close_sound"))) {
                            mJinMai3Image.setVisibility(View.VISIBLE);
                        }else{
                            mJinMai3Image.setVisibility(View.GONE);
                        }
                        if("1".equals(js3.getString("room_close_seat"))) {
                            mHead3Image.setImageResource(R.mipmap.myroom_feng);
                            mHead3Image.setClickable(false);
                        }else{
                            mHead3Image.setImageResource(R.mipmap.otheroom_bg_maixu);
                        }

                        JSONObject js4 = js0.getJSONObject(4);
                        otheroom_name4.setText(js4.getString("member_name"));
                        if(!"".equals(js4.getString("member_avatar"))) {
                            imgTools.getImgFromNetByUrl(js4.getString("member_avatar"),mHead4Image, R.mipmap.otheroom_bg_maixu);
                        }
                        if(mUserId.equals(js4.getString("member_id"))) {
                            mMyMicIndex=3;
                        }
                        MaiWeiBean mai4 = new MaiWeiBean();
                        mai4.setMember_id(js4.getString("member_id"));
                        mai4.setMember_name(js4.getString("member_name"));
                        mai4.setMember_avatar(js4.getString("member_avatar"));
                        mai4.setRoom_close_sound(js4.getString("room_close_sound"));
                        mai4.setRoom_close_seat(js4.getString("room_close_seat"));
                        if(mMaiWeiInfoMap.containsKey("key_maiwie4")) {
                            mMaiWeiInfoMap.remove("key_maiwie4");
                        }
                        mMaiWeiInfoMap.put("key_maiwie4",mai4);
                        if("1".equals(js4.getString("room_close_sound"))) {
                            mJinMai4Image.setVisibility(View.VISIBLE);
                        }else{
                            mJinMai4Image.setVisibility(View.GONE);
                        }
                        if("1".equals(js4.getString("room_close_seat"))) {
                            mHead4Image.setImageResource(R.mipmap.myroom_feng);
                            mHead4Image.setClickable(false);
                        }else{
                            mHead4Image.setImageResource(R.mipmap.otheroom_bg_maixu);
                        }

                        JSONObject js5 = js0.getJSONObject(5);
                        otheroom_name5.setText(js5.getString("member_name"));
                        if(!"".equals(js5.getString("member_avatar"))) {
                            imgTools.getImgFromNetByUrl(js5.getString("member_avatar"),mHead5Image,R.mipmap.otheroom_bg_maixu);
                        }
                        if(mUserId.equals(js5.getString("member_id"))) {
                            mMyMicIndex=4;
                        }
                        MaiWeiBean mai5 = new MaiWeiBean();
                        mai5.setMember_id(js5.getString("member_id"));
                        mai5.setMember_name(js5.getString("member_name"));
                        mai5.setMember_avatar(js5.getString("member_avatar"));
                        mai5.setRoom_close_sound(js5.getString("room_close_sound"));
                        mai5.setRoom_close_seat(js5.getString("room_close_seat"));
                        if(mMaiWeiInfoMap.containsKey("key_maiwie5")) {
                            mMaiWeiInfoMap.remove("key_maiwie5");
                        }
                        mMaiWeiInfoMap.put("key_maiwie5",mai5);
                        if("1".equals(js5.getString("room_close_sound"))) {
                            mJinMai5Image.setVisibility(View.VISIBLE);
                        }else{
                            mJinMai5Image.setVisibility(View.GONE);
                        }
                        if("1".equals(js5.getString("room_close_seat"))) {
                            mHead5Image.setImageResource(R.mipmap.myroom_feng);
                            mHead5Image.setClickable(false);
                        }else{
                            mHead5Image.setImageResource(R.mipmap.otheroom_bg_maixu);
                        }

                        JSONObject js6 = js0.getJSONObject(6);
                        otheroom_name6.setText(js6.getString("member_name"));
                        if(!"".equals(js6.getString("member_avatar"))) {
                            imgTools.getImgFromNetByUrl(js6.getString("member_avatar"),mHead6Image, R.mipmap.otheroom_bg_maixu);
                        }
                        if(mUserId.equals(js6.getString("member_id"))) {
                            mMyMicIndex=5;
                        }
                        MaiWeiBean mai6 = new MaiWeiBean();
                        mai6.setMember_id(js6.getString("member_id"));
                        mai6.setMember_name(js6.getString("member_name"));
                        mai6.setMember_avatar(js6.getString("member_avatar"));
                        mai6.setRoom_close_sound(js6.getString("room_close_sound"));
                        mai6.setRoom_close_seat(js6.getString("room_close_seat"));
                        if(mMaiWeiInfoMap.containsKey("key_maiwie6")) {
                            mMaiWeiInfoMap.remove("key_maiwie6");
                        }
                        mMaiWeiInfoMap.put("key_maiwie6",mai6);
                        if("1".equals(js6.getString("room_close_sound"))) {
                            mJinMai6Image.setVisibility(View.VISIBLE);
                        }else{
                            mJinMai6Image.setVisibility(View.GONE);
                        }
                        if("1".equals(js6.getString("room_close_seat"))) {
                            mHead6Image.setImageResource(R.mipmap.myroom_feng);
                            mHead6Image.setClickable(false);
                        }else{
                            mHead6Image.setImageResource(R.mipmap.otheroom_bg_maixu);
                        }

                        JSONObject js7 = js0.getJSONObject(7);
                        otheroom_name7.setText(js7.getString("member_name"));
                        if(!"".equals(js7.getString("member_avatar"))) {
                            imgTools.getImgFromNetByUrl(js7.getString("member_avatar"),mHead7Image, R.mipmap.otheroom_bg_maixu);
                        }
                        if(mUserId.equals(js7.getString("member_id"))) {
                            mMyMicIndex=6;
                        }
                        MaiWeiBean mai7 = new MaiWeiBean();
                        mai7.setMember_id(js7.getString("member_id"));
                        mai7.setMember_name(js7.getString("member_name"));
                        mai7.setMember_avatar(js7.getString("member_avatar"));
                        mai7.setRoom_close_sound(js7.getString("room_close_sound"));
                        mai7.setRoom_close_seat(js7.getString("room_close_seat"));
                        if(mMaiWeiInfoMap.containsKey("key_maiwie7")) {
                            mMaiWeiInfoMap.remove("key_maiwie7");
                        }
                        mMaiWeiInfoMap.put("key_maiwie7",mai7);
                        if("1".equals(js7.getString("room_close_sound"))) {
                            mJinMai7Image.setVisibility(View.VISIBLE);
                        }else{
                            mJinMai7Image.setVisibility(View.GONE);
                        }
                        if("1".equals(js7.getString("room_close_seat"))) {
                            mHead7Image.setImageResource(R.mipmap.myroom_feng);
                            mHead7Image.setClickable(false);
                        }else{
                            mHead7Image.setImageResource(R.mipmap.otheroom_bg_maixu);
                        }

                        JSONObject js8 = js0.getJSONObject(8);
                        otheroom_name8.setText(js8.getString("member_name"));
                        if(!"".equals(js8.getString("member_avatar"))) {
                            imgTools.getImgFromNetByUrl(js8.getString("member_avatar"),mHead8Image,R.mipmap.otheroom_bg_maixu);
                        }
                        if(mUserId.equals(js8.getString("member_id"))) {
                            mMyMicIndex=7;
                        }
                        MaiWeiBean mai8 = new MaiWeiBean();
                        mai8.setMember_id(js8.getString("member_id"));
                        mai8.setMember_name(js8.getString("member_name"));
                        mai8.setMember_avatar(js8.getString("member_avatar"));
                        mai8.setRoom_close_sound(js8.getString("room_close_sound"));
                        mai8.setRoom_close_seat(js8.getString("room_close_seat"));
                        if(mMaiWeiInfoMap.containsKey("key_maiwie8")) {
                            mMaiWeiInfoMap.remove("key_maiwie8");
                        }
                        mMaiWeiInfoMap.put("key_maiwie8",mai8);
                        if("1".equals(js8.getString("room_close_sound"))) {
                            mJinMai8Image.setVisibility(View.VISIBLE);
                        }else{
                            mJinMai8Image.setVisibility(View.GONE);
                        }
                        if("1".equals(js8.getString("room_close_seat"))) {
                            mHead8Image.setImageResource(R.mipmap.myroom_feng);
                            mHead8Image.setClickable(false);
                        }else{
                            mHead8Image.setImageResource(R.mipmap.otheroom_bg_maixu);
                        }

                        // Avatars are loaded a second time, after every seat image has been reset,
                        // so a seat with a member ends up showing that avatar rather than the seat
                        // image.
                        if(!"".equals(js1.getString("member_avatar"))) {
                            imgTools.getImgFromNetByUrl(js1.getString("member_avatar"),mHead1Image,R.mipmap.otheroom_bg_maixu);
                        }
                        if(!"".equals(js2.getString("member_avatar"))) {
                            imgTools.getImgFromNetByUrl(js2.getString("member_avatar"),mHead2Image, R.mipmap.otheroom_bg_maixu);
                        }
                        if(!"".equals(js3.getString("member_avatar"))) {
                            imgTools.getImgFromNetByUrl(js3.getString("member_avatar"),mHead3Image, R.mipmap.otheroom_bg_maixu);
                        }
                        if(!"".equals(js4.getString("member_avatar"))) {
                            imgTools.getImgFromNetByUrl(js4.getString("member_avatar"),mHead4Image, R.mipmap.otheroom_bg_maixu);
                        }
                        if(!"".equals(js5.getString("member_avatar"))) {
                            imgTools.getImgFromNetByUrl(js5.getString("member_avatar"),mHead5Image,R.mipmap.otheroom_bg_maixu);
                        }
                        if(!"".equals(js6.getString("member_avatar"))) {
                            imgTools.getImgFromNetByUrl(js6.getString("member_avatar"),mHead6Image, R.mipmap.otheroom_bg_maixu);
                        }
                        if(!"".equals(js7.getString("member_avatar"))) {
                            imgTools.getImgFromNetByUrl(js7.getString("member_avatar"),mHead7Image, R.mipmap.otheroom_bg_maixu);
                        }
                        if(!"".equals(js8.getString("member_avatar"))) {
                            imgTools.getImgFromNetByUrl(js8.getString("member_avatar"),mHead8Image,R.mipmap.otheroom_bg_maixu);
                        }
                        // This decides the mic and emoji buttons from the user's own seat.
                        // operateMic runs on every path, so the mic state always matches isMkfOpen
                        // afterwards.
                        if(mMyMicIndex!=-1){
                            // If the map has no entry for the key, "2" is used and the seat is
                            // treated as not muted.
                            String isJinMai="2";
                            // The seat index is passed as a decimal string. For example, seat 2 is
                            // passed as "2".
                            String mickey=getCurKeyByMicIndex(""+mMyMicIndex);
                            if(mMaiWeiInfoMap.get(mickey)!=null) {
                                isJinMai = mMaiWeiInfoMap.get(mickey).getRoom_close_sound();
                            }

                            // Seated and not muted: both buttons show, and the mic restores the
                            // saved state, which defaults to open.
                            if(!"1".equals(isJinMai)) {
                                mMkfBtn.setVisibility(View.VISIBLE);
                                mBiaoQBtn.setVisibility(View.VISIBLE);
                                isMkfOpen = sp.getBoolean("miaosheng_cur_ismicopen_other", true);
                                operateMic();
                            }else{
                                mMkfBtn.setVisibility(View.GONE);
                                mBiaoQBtn.setVisibility(View.VISIBLE);
                                isMkfOpen=false;
                                operateMic();
                            }
                        }else{
                            // Not seated: both buttons hide and the mic is forced closed.
                            mMkfBtn.setVisibility(View.GONE);
                            mBiaoQBtn.setVisibility(View.GONE);
                            isMkfOpen=false;
                            operateMic();
                        }

                        // The saved voice switch replaces the field's initial true. A missing
                        // preference means off.
                        isYuYinOpen=sp.getBoolean("miaosheng_cur_isyunyinopen_other", false);
                        operateYuYin();

                    } else {
                        // Every code other than "1" is left to the shared handler, and no view is
                        // updated.
                        Utils.checkCreateRoomRespCode(OtherRoomActivity.this, codeJson);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {

            }
        });


        // mChatList and mChatAdapter are assigned here, after the request is posted. onSuccess
        // writes to both, so it relies on the callback arriving after initData returns.
        mChatList = new ArrayList<>();
        //将缓存中的信息显示上
        String jsonRecord = mACache.getAsString(mOtherImRoomNum);
        if (null != jsonRecord && !"".equals(jsonRecord)) {
            ArrayList<ChattingRecord> list = mGson.fromJson(jsonRecord, new TypeToken<List<ChattingRecord>>() {
            }.getType());
            mChatList.addAll(list);
            mACache.remove(mOtherImRoomNum);
        }
        mChatAdapter = new ChattingRecordAdapter(this, mChatList);
        mLiaoTianList.setAdapter(mChatAdapter);
    }

}
