/*
 * Runs the owner's own voice-room screen. It loads the room and its eight seats from the server
 * and mirrors each seat into both mMaiWeiInfoMap and the seat views, then keeps the two in step as
 * the owner acts and as group IM messages arrive. Each owner action posts to the server first;
 * only on a success code does it change local state and send a custom IM message, which update()
 * decodes with the same helpers. Voice-engine volume reports drive the speaking halos, and the mic
 * and speaker toggles persist their state in shared preferences. Entry and gift effects go through
 * two singleton queues whose head is peeked, played, and dequeued only when its animation chain
 * ends.
 */
package com.zaltenor.miaosheng.app.activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.adapter.ChattingRecordAdapter;
import com.zaltenor.miaosheng.app.applicaton.MiaoShengApplication;
import com.zaltenor.miaosheng.app.bean.ChattingRecord;
import com.zaltenor.miaosheng.app.bean.EmoticonBean;
import com.zaltenor.miaosheng.app.bean.MaiWeiBean;
import com.zaltenor.miaosheng.app.event.MessageEvent;
import com.zaltenor.miaosheng.app.utils.ImgTools;
import com.zaltenor.miaosheng.app.utils.RoundImageView;
import com.zaltenor.miaosheng.app.utils.animutil.AnimationsContainer;
import com.zaltenor.miaosheng.app.utils.voice.AGEventHandler;
import com.zaltenor.miaosheng.app.weidget.AnimationImageView;
import com.zaltenor.miaosheng.app.weidget.WhewView;
import com.zaltenor.miaosheng.app.weidget.WhewViews;
import com.yan.bsrgift.BSRGiftLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import android.support.annotation.RequiresApi;
import com.google.gson.reflect.TypeToken;
import com.zaltenor.miaosheng.app.bean.InterRoomTeXiaoBean;
import com.zaltenor.miaosheng.app.listener.DisposeDataListener;
import com.zaltenor.miaosheng.app.utils.API;
import com.zaltenor.miaosheng.app.utils.Constant;
import com.zaltenor.miaosheng.app.utils.MyInterRoomTeXiaoQueue;
import com.zaltenor.miaosheng.app.utils.RequestManager;
import com.zaltenor.miaosheng.app.utils.RequestParams;
import com.zaltenor.miaosheng.app.utils.Utils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.zaltenor.miaosheng.app.utils.MD5Util;
import com.zaltenor.miaosheng.app.utils.MyLiWuTeXiaoQueue;
import com.zaltenor.miaosheng.app.utils.ToastUtil;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.GridView;
import com.zaltenor.miaosheng.app.adapter.EmoticonGVAdapter;
import com.zaltenor.miaosheng.app.adapter.FaceVPAdapter;
import java.lang.reflect.Type;
import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;
import io.agora.rtc.RtcEngine;
import android.content.DialogInterface;
import android.os.Build;
import com.zaltenor.miaosheng.app.utils.LeaningSelectDialog;
import android.view.inputmethod.InputMethodManager;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessagePriority;
import com.zaltenor.miaosheng.app.bean.LiWuTeXiaoBean;
import io.agora.rtc.IRtcEngineEventHandler;
import java.util.Iterator;
import java.util.Observable;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import android.view.animation.AnimationUtils;
import com.zaltenor.miaosheng.app.utils.DisplayUtil;
import android.content.BroadcastReceiver;
import com.yan.bsrgift.BSRGiftView;
import com.yan.bsrgift.BSRPathPoint;
import com.yan.bsrgift.BSRPathView;

/**
 * Room screen that shows the owner, eight seats with name, avatar, mute and closed state, and the
 * room chat. It also listens for voice engine events and acts as an Observer.
 *
 * Click handling of the room screen and the voice toggle.
 *
 * Room screen for the user's own room. All seat and room actions go through showPopupWindow, which
 * keeps mMaiWeiInfoMap and the seat views in step with each server reply.
 *
 * @ClassName: MyRoomActivity
 * @Description: 我的房间
 *
 * Room screen for the user's own room. It reacts to in-app broadcasts for seat, name, exit and
 * gift events, and queues gift effects so only one plays at a time.
 */
public class MyRoomActivity extends MiaoShengBaseActivity implements View.OnClickListener, AGEventHandler, Observer {

    /**
     * mDotsLayout gets one dot per emoticon page, added by InitViewPager in page order.
     * mMoreFunctionLL is the extra-functions panel: the plus button toggles it, and goneViews or
     * the other panel buttons hide it.
     */
    private LinearLayout mDotsLayout, mMoreFunctionLL;
    /**
     * Group conversation for mImRoomNum, opened once in initViewOpers. sendMessage posts every
     * custom room message through it, so it must be set before any send, including the entry
     * announcement in initData.
     */
    private TIMConversation mTIMConversation;
    //mic
    private ImageView mMore, mBack,
            mHead1Image, mHead2Image, mHead3Image,
            mHead4Image, mHead5Image, mHead6Image, mHead7Image, mHead8Image,
            mJinMai1Image, mJinMai2Image, mJinMai3Image, mJinMai4Image, mJinMai5Image,
            mJinMai6Image, mJinMai7Image, mJinMai8Image;
    //头像动画
    private AnimationImageView mZhuHeadAnim, mHead1Anim, mHead2Anim, mHead3Anim,
            mHead4Anim, mHead5Anim, mHead6Anim, mHead7Anim, mHead8Anim;
    /**
     * Number labels laid over each head animation. animationPlay shows the card values on them for
     * a card emoticon, 500 ms after the frames start, and hides them when the frames end; other
     * emoticons leave them hidden.
     */
    private TextView mZhuHeadAnimNum, mHead1AnimNum, mHead2AnimNum, mHead3AnimNum,
            mHead4AnimNum, mHead5AnimNum, mHead6AnimNum, mHead7AnimNum, mHead8AnimNum;
    //Tên người dùng
    //进入房间提示
    private TextView mTitleTv, mJieHunTv, mMusicTv, mInterRoomTv, mLwCountTv, mThemeTv,
            mShouAnimNameTv, mSongAnimNameTv,
            mName1Tv, mName2Tv, mName3Tv, mName4Tv, mName5Tv, mName6Tv, mName7Tv, mName8Tv,
            mXingKonfTv, mHuaTiTv, mSystemDefaultTv;
    //control
    //消息
    //语音开关
    private Button mOnLinCountBtn, mMkfBtn, mYuYinBtn, mBiaoQBtn, mMessageBtn, mHuaTiSendbtn, mAddBtn;
    /**
     * Entry-effect views. playInterAnimation sets the glow image by scheme, runs the frame
     * animation on mCwAnimCai, and slides mCwAnimWu, which also shows the pet image loaded from
     * the entry's url.
     */
    private ImageView mCwAnimWu, mCwAnimGuang, mCwAnimCai;
    //món quà
    //头像
    private RoundImageView mSongAvatarIv, mShouAvatarIv, mZhuHeadImage;
    /**
     * Gift banner parts: a rotating background image, the target of the scheme's frame animation,
     * and the gift image whose current width and height getLiWuAnimBitmap uses when it decodes the
     * flying gift bitmap.
     */
    private ImageView mSlwAnimBgIv, mSlwAnimOneIv, mSlwAnimStyleIv, mSlwLiWuIv;
    /**
     * mMyRoomRL takes the theme background from setRoomBackground. mSlwAnimRl and mSlwCaiDaiRl
     * belong to the gift banner, and mCwAnimRl wraps the entry effect, shown at its start and
     * hidden when the slide-out ends.
     */
    private RelativeLayout mMyRoomRL, mSlwAnimRl, mSlwCaiDaiRl, mCwAnimRl;
    /**
     * mSlwAnimLl is the gift banner that slides in and out; mHuaTiLL is the topic edit row;
     * mThemeLL is the theme picker; mSongLiLL is the last-gift line that showSlwRecord fills and
     * makes clickable.
     */
    private LinearLayout mSlwAnimLl, mHuaTiLL,mThemeLL,mSongLiLL;

    //礼物特效
    private FrameLayout myframelayout;
    /**
     * Host for the flying gift: playSongLiwuAnimOnlyOne adds one path view to it per gift.
     */
    private BSRGiftLayout giftLayout;
    /**
     * Pager over the emoticon grids; each page is a grid built by viewPagerItem and handed to
     * FaceVPAdapter.
     */
    private ViewPager mViewPager;

    //相亲背景标签
    private TextView mSongNameTv, mLiWuNameTv, mShouNameTv, mZhuNameTv, mLiWuCountTv,mXiangQinTv;
    //动画
    private AnimationsContainer.FramesSequenceAnimation mAnimstyle, mCwCaiAnimation;

    //麦位光圈
    private WhewView wv1, wv2, wv3, wv4, wv5, wv6, wv7, wv8;
    /**
     * Halo over the owner's head. onExtraCallback shows and starts it while the local volume is
     * above 20; operateMic hides it whenever the mic becomes muted.
     */
    private WhewViews wvs;

    //获取控制键盘高度
    private LinearLayout chat_face_container;

    /**
     * One loader for every network image on this screen: avatars, pet, gift and background
     * bitmaps.
     */
    private ImgTools imgTools;
    /**
     * What codes for mHandler: the first applies mThemeBitmap as the room background, the second
     * starts the flying gift with mLiWuAnimBitmap.
     */
    private static final int MSG_GET_THEMEBIT=99, MSG_GET_LIWUANIMBIT=999,MSG_GET_CHONGWUBIT=9999;
    /**
     * Filled on a worker thread and read on the main thread once mHandler receives the matching
     * message; each thread sets the field before sending, so the handler sees the new bitmap.
     */
    private Bitmap mThemeBitmap, mLiWuAnimBitmap;
    //房间信息
    private EditText mHuaTiEditEt,mEditText_input_chat;
    /**
     * Pencil icon that swaps the topic text for the edit row; changeHuaTi shows it again after a
     * successful change.
     */
    private ImageView mHuaTiEditImage;
    /**
     * Serializes mChatList into the cache in onDestroy and reads it back in initData.
     */
    private Gson mGson;

    /**
     * The miaosheng_config preferences: login ids and name, pet shape and url, the current room
     * values and the persisted mic and speaker flags.
     */
    private SharedPreferences sp;
    //当前房间的 宠物头像
    private String mCurPetUrl, mCurPetShape;
    /**
     * One editor from sp, created in initViewOpers; every write below is followed by commit on it.
     */
    private SharedPreferences.Editor editor;

    // 密码标识
    // 房间密码
    // 房间标签
    // 房间名字
    //IM相关数据
    //主播房间多人聊天室房间号
    //房间号id
    //房间号Lable
    // 房间名称
    //房间密码
    //IM ROOM NUMBER
    //IM房间号
    private String mRoomId, mRoomName, mRoomPwd, mRoomSign, mRoomLable, mImRoomNum, title_name;
    //个人数据
    //主播ID
    // mUserId 用户id
    //后台接口的 token
    // 当前用户的id
    //当前用户的nickname
    //当前用户的头像
    private String mUserId, mUserName, mUserAvatar, mToken;

    // 聊天记录
    //聊天数据源
    private List<ChattingRecord> mChatList;
    /**
     * Chat list view; initData gives it a new adapter over a new list on each call.
     */
    private ListView mLiaoTianList;
    //聊天适配器
    private ChattingRecordAdapter mChatAdapter;

    /**
     * Giver and receiver heads of the gift now loading. getLiWuAnimBitmap sets them before its
     * thread starts and mHandler reads them when the bitmap is ready, so they hold one gift at a
     * time; the gift queue keeps a second gift from starting meanwhile.
     */
    private ImageView mCurSongImage, mCurShouImage;
    //广播
    private MyRoomReceiver mReceiver;
    /**
     * Reused list for getMemberCount, cleared and filled with one group id before each detail
     * query.
     */
    private ArrayList<String> mGroupIdList = new ArrayList<>();
    /**
     * Seat state keyed "key_maiwie1" to "key_maiwie8", one entry per seat, filled from the room
     * data response.
     *
     * Filled under "key_maiwie1" to "key_maiwie8", spelled exactly as the click cases look them
     * up. A different key would make that seat's click do nothing.
     *
     * Seat state keyed by mic key. Every seat callback above reads and updates entries here in
     * place.
     */
    //麦位信息
    private Map<String, MaiWeiBean> mMaiWeiInfoMap = new HashMap<>();

    /**
     * At most one popup is open. showPopupWindow dismisses any previous one first, and every
     * button, outside touch and the public-screen close dismiss it and set this back to null.
     */
    private PopupWindow mCurPopup;
    private int mPopupStyle = 0;

    /**
     * Toggled only by operateMic. After a toggle, true means the local audio stream is muted and
     * the mic button shows its off icon; false means the stream is live.
     */
    private boolean isMkfOpen = true;
    /**
     * Toggled only by operateYuYin. After a toggle, true means the speakerphone is on and the
     * button shows its on icon.
     */
    private boolean isYuYinOpen = false;
    private boolean isHuaTiEditShow = false;
    /**
     * Send button of the chat popup, replaced each time style 11 is built, together with
     * mEditText_input_chat.
     */
    private Button mSendMessage;

    /**
     * Created on the main thread, so its messages run there: bitmaps decoded on worker threads are
     * applied to views only inside this handler.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_THEMEBIT:
                    Drawable bd = new BitmapDrawable(mThemeBitmap);
                    mMyRoomRL.setBackgroundDrawable(bd);
                    break;
                case MSG_GET_LIWUANIMBIT:
                    // Uses the heads stored by getLiWuAnimBitmap; either may be null, in which
                    // case the flight uses screen fallbacks.
                    playSongLiwuAnimOnlyOne(mCurSongImage, mCurShouImage, mLiWuAnimBitmap);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The emoticon grid is 5 columns by 2 rows, so every page holds 10 emoticons and getPagerCount
     * divides by 10.
     */
    private int columns = 5;
    private int rows = 2;
    /**
     * One grid view per page, added by InitViewPager in page order so the pager index matches the
     * dot index.
     */
    private List<View> views = new ArrayList<>();
    /**
     * Read when the room menu is built, to choose the public screen button label.
     */
    //是否开启了公屏
    private boolean isScreenOpen = true;
    /**
     * Set from room_pwd on each load. False also covers a password that is present but empty.
     *
     * Decides whether the lock button clears the password or opens the password screen.
     */
    // 设置进房密码 默认为 false
    private boolean hasRoomPwd = false;
    /**
     * Cleared after each chat send and set back 5000 ms later.
     */
    // 是否可以发送消息 默认为true
    private boolean isClickableSendMsg = true;
    /**
     * Cleared when the user picks an emoticon and set back in animationPlay's onEnd. Any animation
     * end sets it back, including one played for another member's emoticon, so the lock can lift
     * before the user's own animation finishes.
     */
    private boolean isClickableBiaoQing = true;
    /**
     * Emoticons in resource order, filled by initStaticFaces; paging slices it and
     * getEmoticonResByName searches it by name.
     */
    private List<EmoticonBean> mEmoticonList = new ArrayList<>();
    //更多功能布局是否显示
    private boolean isMoreFunctionShow = false;
    //主题布局是否显示
    private boolean isThemeLLShow = false;
    //表情布局是否显示
    private boolean isEmoticonShow = false;
    /**
     * uid of the last volume entry handled in onExtraCallback; uid 0 stands for the local speaker.
     */
    int peerUid = 0;
    /**
     * While true, a newly queued entry effect is not started from initData.
     */
    //进入房间特效是否正在播放
    private boolean isInterRoomTeXiaoShow = false;

    //群组详情回调，更新在线人数
    TIMValueCallBack<List<TIMGroupDetailInfo>> timCb = new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
        // On an error only a log line is written; the online button keeps its previous text.
        @Override
        public void onError(int code, String desc) {
            Log.e("MyRoomAc", "TIMGroupDetailInfo failed code: " + code + " errmsg: " + desc);
        }

        @Override
        public void onSuccess(List<TIMGroupDetailInfo> infoList) {
            // Only one group id is ever queried, so the loop sets the text once; the member count
            // is followed by a fixed suffix.
            Log.d("MyRoomAc", "TIMGroupDetailInfo Success: " + infoList.size());
            for (TIMGroupDetailInfo info : infoList) {
                mOnLinCountBtn.setText(info.getMemberNum() + "\u4eba\u5728\u7ebf");
            }
        }
    };

    //当前礼物机制,初始为“-1”
    private String mCurLiWuScheme = "-1";
    //判断礼物队列是否已经开启
    private boolean isLiWuTeXiaoShow = false;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_myroom);
        //保持屏幕常亮 (FLAG_KEEP_SCREEN_ON)
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registers for IM messages and voice-engine events before any view or data exists;
        // onDestroy removes both registrations.
        MessageEvent.getInstance().addObserver(this);
        MiaoShengApplication.getInstance().getWorkerThread().eventHandler().addEventHandler(this);
        // The order matters: initViewOpers attaches listeners to views found by initView, and
        // initData needs sp, mGson, the ids and mRoomSign that initViewOpers loads.
        initView();
        initViewOpers();
        initData();
    }

    /**
     * Announces the entry, refreshes the online count, requests room and seat data, and restores
     * cached chat history. It runs from onCreate and again on the INTERCURMYROOM broadcast. The
     * seat map is emptied first and only refilled when the reply arrives; until then every seat
     * click finds no entry and does nothing.
     */
    private void initData() {
        //清空麦位信息集合中
        mMaiWeiInfoMap.clear();

        // The current user's pet comes from login preferences; an empty url means no pet, and both
        // entry paths below branch on it.
        mCurPetShape = sp.getString("login_curpetshape", "");
        mCurPetUrl = sp.getString("login_curpeturl", "");

        // Entry is announced only when the room_sign extra is exactly the empty string; an intent
        // without the extra gives null here and skips the whole block.
        if ("".equals(mRoomSign)) {
            if ("".equals(mCurPetUrl)) {
                // Without a pet the shape and url fields go out as "-1", which InterRoomTeXiaoShow
                // treats as a text-only entry.
                sendMessage(Constant.Xun_IMMessageEnterRoom, "", "-1", "-1",
                        "", "", "", "", "");
                //把自己加入室内宠物队列
                InterRoomTeXiaoBean irb = new InterRoomTeXiaoBean();
                // The own entry is queued the same way as entries decoded in update(), so it waits
                // behind any entry effect already playing.
                irb.setMembName(mUserName);
                irb.setShape("-1");
                irb.setPetUrl("");
                // enQueue adds to the tail; the head is what plays.
                MyInterRoomTeXiaoQueue.getInstance().enQueue(irb);
                //显示房间特效
                if (!isInterRoomTeXiaoShow && !MyInterRoomTeXiaoQueue.getInstance().QueueEmpty()) {
                    // Peek, not dequeue: the head stays queued until its animation chain ends and
                    // removes it, which is what keeps one entry effect on screen at a time.
                    InterRoomTeXiaoBean firstBean = MyInterRoomTeXiaoQueue.getInstance().QueuePeek();
                    if (firstBean != null) {
                        InterRoomTeXiaoShow(firstBean.getMembName(),firstBean.getShape(),firstBean.getPetUrl());
                    }
                }

            } else {
                // With a pet, shape goes as ext1 and url as ext2, and the local effect also runs
                // playInterAnimation.
                sendMessage(Constant.Xun_IMMessageEnterRoom, "", mCurPetShape,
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

        // Room data request for the current member and room. The reply's data array must hold the
        // room node at index 0 and the eight seats at indexes 1 to 8.
        Map<String, String> exitMap = new HashMap<String, String>();
        exitMap.put("member_id", mUserId);
        exitMap.put("room_id",
                mRoomId);
        exitMap.put("device_type", "1");
        exitMap.put("token", mToken);
        RequestParams exitParams = new RequestParams(exitMap);

        // The listener runs when the reply arrives, after initData has returned and built the chat
        // list and adapter below.
        RequestManager.postRequest(API.GetRoomDatas, exitParams,
                new DisposeDataListener<String>() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int codeJson = jsonObject.getInt("code");
                            // A non-success code goes to Utils.checkCreateRoomRespCode. A
                            // JSONException anywhere below, such as a data array with fewer than
                            // nine entries or a missing field, skips the rest of the update,
                            // leaving the seats that were not reached out of the map.
                            if (Constant.SUCCEED == codeJson) {
                                JSONArray js0 = jsonObject.getJSONArray("data");
                                //room节点数据
                                JSONObject js = js0.getJSONObject(0);
                                // mRoomPwd keeps the server text and is handed to the rename
                                // screen; hasRoomPwd chooses the lock button label and action in
                                // the room menu.
                                if(js.has("room_pwd") && !js.isNull("room_pwd") && !"".equals(js.getString("room_pwd"))){
                                    mRoomPwd = js.getString("room_pwd");
                                    hasRoomPwd = true;
                                } else {
                                    mRoomPwd = "";
                                    hasRoomPwd = false;
                                }
                                // Label and name are passed on to the rename and lock screens from
                                // the room menu.
                                mRoomLable =  js.getString("room_label");
                                mRoomName = js.getString("room_name");

                                // title_name also goes to the gift list screen opened from the
                                // last-gift line.
                                title_name = js.getString("room_name");
                                mTitleTv.setText(title_name);
                                mZhuNameTv.setText(js.getString("member_name"));
                                // An empty avatar leaves whatever image the owner head already
                                // shows.
                                if (!"".equals(js.getString("member_avatar"))) {
                                    imgTools.getImgFromNetByUrl(
                                            js.getString("member_avatar"),
                                            mZhuHeadImage,
                                            R.mipmap.main_head_notadded);
                                }
                                // Saves the owner avatar and id as the current room's; the exit
                                // button clears them again.
                                editor.putString("miaosheng_curavatar",
                                        js.getString("member_avatar"));
                                editor.putString("miaosheng_curuserid", mUserId);
                                editor.commit();
                                mHuaTiTv.setText(js.getString("room_theme"));

                                String roomBackground = js.getString("room_background"); //背景图地址
                                // Only the four names listed in setRoomBackground change the
                                // background; any other value leaves it unchanged.
                                setRoomBackground(roomBackground);

                                //房主关闭公屏或开启公屏
                                String isScreen = js.getString("room_lock_screen"); //是否屏幕关闭了
                                // "1" means the public screen is open. Any other value closes it:
                                // a notice is added to the chat and the message button stops
                                // accepting clicks.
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

                                    // mChatList and mChatAdapter exist by now because they are
                                    // built at the end of initData, before this reply is handled.
                                    mChatList.add(record);
                                    mChatAdapter.notifyDataSetChanged();

                                    mMessageBtn.setClickable(false);
                                }

                                // 8个麦序信息
                                // 0
                                JSONObject js1 = js0.getJSONObject(1); //1麦
                                // Every seat block does the same steps: show the name, request the
                                // avatar, store a MaiWeiBean under its key, then set the mute icon
                                // from room_close_sound and the head image from room_close_seat.
                                // Array index 1 maps to key_maiwie1, head 1 and mic index 0, and
                                // so on up to 8.
                                mName1Tv.setText(js1.getString("member_name"));
                                if (!"".equals(js1.getString("member_avatar"))) {
                                    imgTools.getImgFromNetByUrl(
                                            js1.getString("member_avatar"),
                                            mHead1Image,
                                            R.mipmap.otheroom_bg_maixu);
                                }

                                // Seat state keeps the ids and flags as strings exactly as the
                                // server sends them; every later check compares against "1" or "".
                                MaiWeiBean mai1 = new MaiWeiBean();
                                mai1.setMember_id(js1.getString("member_id"));
                                mai1.setMember_name(js1.getString("member_name"));
                                mai1.setMember_avatar(js1.getString("member_avatar"));
                                mai1.setRoom_close_sound(js1
                                        .getString("room_close_sound"));
                                mai1.setRoom_close_seat(js1
                                        .getString("room_close_seat"));

                                // Any entry from an earlier load is replaced, so a reload starts
                                // each seat from the reply alone.
                                if (mMaiWeiInfoMap.containsKey("key_maiwie1")) {
                                    mMaiWeiInfoMap.remove("key_maiwie1");
                                }
                                mMaiWeiInfoMap.put("key_maiwie1", mai1);

                                // "1" means muted and shows the mute icon; any other value, such
                                // as "2", hides it.
                                if ("1".equals(js1
                                        .getString("room_close_sound"))) {
                                    mJinMai1Image.setVisibility(View.VISIBLE);
                                } else {
                                    mJinMai1Image.setVisibility(View.GONE);
                                }
                                // Setting the closed or empty image here replaces the avatar
                                // requested a few lines above; that is why all eight avatars are
                                // requested again after the last seat.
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

                                // Requests every non-empty avatar a second time now that all icons
                                // are set, so an occupied seat ends up showing its avatar, even
                                // over the closed image, once the load completes.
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

                                // operateMic stores the flag and then flips it, so reading the
                                // stored value and calling it once restores the last state.
                                // Example: the default true flips to false and the mic is live;
                                // after the user mutes, false is stored, and on the next load it
                                // flips back to true, muted.
                                isMkfOpen = sp.getBoolean("miaosheng_cur_ismicopen", true);
                                operateMic();
                                // The speaker uses the same scheme: the default false flips to
                                // true, so the speakerphone starts on.
                                isYuYinOpen = sp.getBoolean("miaosheng_cur_isyunyinopen", false);
                                operateYuYin();

                            } else {

                                // Shows the response code to the user through the shared helper;
                                // nothing on screen is changed.
                                Utils.checkCreateRoomRespCode(MyRoomActivity.this, codeJson + "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A network failure is ignored, so the map stays empty and seat clicks do
                    // nothing until a later reload.
                    @Override
                    public void onFailure(Object reasonObj) {

                    }
                });

        // A fresh list on every call, so a reload from the INTERCURMYROOM broadcast drops the chat
        // lines the old adapter held.
        mChatList = new ArrayList<ChattingRecord>();
        // History saved by onDestroy under the IM room number is read once and then removed from
        // the cache, so it is restored only by the next screen.
        String jsonRecord = mACache.getAsString(mImRoomNum);
        if(jsonRecord != null && !"".equals(jsonRecord)){
            List<ChattingRecord> waitingChatList = mGson.fromJson(jsonRecord, new TypeToken<List<ChattingRecord>>() {
            }.getType());
            // The saved records are appended in their saved order, before any new message arrives.
            mChatList.addAll(waitingChatList);
            mACache.remove(mImRoomNum);
        }

        mChatAdapter = new ChattingRecordAdapter(MyRoomActivity.this,
                mChatList);

        // Any chat line added later goes through this adapter via notifyDataSetChanged.
        mLiaoTianList.setAdapter(mChatAdapter);
    }

	/**
	 * Binds every view field from activity_myroom; it must run before initViewOpers, which
	 * attaches listeners to these fields.
	 */
	private void initView(){
		wvs = (WhewViews) findViewById(R.id.wvs);
		wv1 = (WhewView) findViewById(R.id.wv1);
		wv2 = (WhewView) findViewById(R.id.wv2);
		wv3 = (WhewView) findViewById(R.id.wv3);
		wv4 = (WhewView) findViewById(R.id.wv4);
		wv5 = (WhewView) findViewById(R.id.wv5);
		wv6 = (WhewView) findViewById(R.id.wv6);
		wv7 = (WhewView) findViewById(R.id.wv7);
		wv8 = (WhewView) findViewById(R.id.wv8);

		myframelayout = (FrameLayout) findViewById(R.id.myframelayout);
		mMyRoomRL = (RelativeLayout) findViewById(R.id.item_myroom);
		mBack = (ImageView) findViewById(R.id.iv_back);
		mMore = (ImageView) findViewById(R.id.iv_more);
		mTitleTv = (TextView) findViewById(R.id.tv_title_text);
		mZhuNameTv = (TextView) findViewById(R.id.myroom_name_zhu);
		mHuaTiTv = (TextView) findViewById(R.id.myroom_huati);
		mHuaTiEditImage = (ImageView) findViewById(R.id.myroom_edit);
		mZhuHeadImage = (RoundImageView) findViewById(R.id.myroom_head_zhu);
		mHead1Image = (ImageView) findViewById(R.id.myroom_head1);
		mHead2Image = (ImageView) findViewById(R.id.myroom_head2);
		mHead3Image = (ImageView) findViewById(R.id.myroom_head3);
		mHead4Image = (ImageView) findViewById(R.id.myroom_head4);
		mHead5Image = (ImageView) findViewById(R.id.myroom_head5);
		mHead6Image = (ImageView) findViewById(R.id.myroom_head6);
		mHead7Image = (ImageView) findViewById(R.id.myroom_head7);
		mHead8Image = (ImageView) findViewById(R.id.myroom_head8);

		mJinMai1Image = (ImageView) findViewById(R.id.myroom_jimai1);
		mJinMai2Image = (ImageView) findViewById(R.id.myroom_jimai2);
		mJinMai3Image = (ImageView) findViewById(R.id.myroom_jimai3);
		mJinMai4Image = (ImageView) findViewById(R.id.myroom_jimai4);
		mJinMai5Image = (ImageView) findViewById(R.id.myroom_jimai5);
		mJinMai6Image = (ImageView) findViewById(R.id.myroom_jimai6);
		mJinMai7Image = (ImageView) findViewById(R.id.myroom_jimai7);
		mJinMai8Image = (ImageView) findViewById(R.id.myroom_jimai8);

		// Head animation overlays, one per head; playEmotionByMembId picks one by the sender's
		// seat and animationPlay shows and hides it.
		mZhuHeadAnim = (AnimationImageView) findViewById(R.id.myroom_head_zhu_anim);
		mHead1Anim = (AnimationImageView) findViewById(R.id.myroom_head1_anim);
		mHead2Anim = (AnimationImageView) findViewById(R.id.myroom_head2_anim);
		mHead3Anim = (AnimationImageView) findViewById(R.id.myroom_head3_anim);
		mHead4Anim = (AnimationImageView) findViewById(R.id.myroom_head4_anim);
		mHead5Anim = (AnimationImageView) findViewById(R.id.myroom_head5_anim);
		mHead6Anim = (AnimationImageView) findViewById(R.id.myroom_head6_anim);
		mHead7Anim = (AnimationImageView) findViewById(R.id.myroom_head7_anim);
		mHead8Anim = (AnimationImageView) findViewById(R.id.myroom_head8_anim);

		mZhuHeadAnimNum = (TextView) findViewById(R.id.myroom_head_zhu_animnum);
		mHead1AnimNum = (TextView) findViewById(R.id.myroom_head1_animnum);
		mHead2AnimNum = (TextView) findViewById(R.id.myroom_head2_animnum);
		mHead3AnimNum = (TextView) findViewById(R.id.myroom_head3_animnum);
		mHead4AnimNum = (TextView) findViewById(R.id.myroom_head4_animnum);
		mHead5AnimNum = (TextView) findViewById(R.id.myroom_head5_animnum);
		mHead6AnimNum = (TextView) findViewById(R.id.myroom_head6_animnum);
		mHead7AnimNum = (TextView) findViewById(R.id.myroom_head7_animnum);
		mHead8AnimNum = (TextView) findViewById(R.id.myroom_head8_animnum);

		mName1Tv = (TextView) findViewById(R.id.myroom_name1);
		mName2Tv = (TextView) findViewById(R.id.myroom_name2);
		mName3Tv = (TextView) findViewById(R.id.myroom_name3);
		mName4Tv = (TextView) findViewById(R.id.myroom_name4);
		mName5Tv = (TextView) findViewById(R.id.myroom_name5);
		mName6Tv = (TextView) findViewById(R.id.myroom_name6);
		mName7Tv = (TextView) findViewById(R.id.myroom_name7);
		mName8Tv = (TextView) findViewById(R.id.myroom_name8);

		mSongNameTv = (TextView) findViewById(R.id.myroom_name_song);
		mShouNameTv = (TextView) findViewById(R.id.myroom_name_shou);
		mLiWuNameTv = (TextView) findViewById(R.id.myroom_name_liwu);
		mLiWuCountTv = (TextView) findViewById(R.id.myroom_count_liwu);
		mHuaTiEditEt = (EditText) findViewById(R.id.myroom_huati_edit);
		mInterRoomTv = (TextView) findViewById(R.id.myroom_interoom_tv);
		mOnLinCountBtn = (Button) findViewById(R.id.myroom_onlinecount);
		mAddBtn = (Button) findViewById(R.id.myroom_add);
		mBiaoQBtn = (Button) findViewById(R.id.myroom_biaoqing);
		mMkfBtn = (Button) findViewById(R.id.myroom_mkf);
		mYuYinBtn = (Button) findViewById(R.id.myroom_yuyinbtn);
		mMessageBtn = (Button) findViewById(R.id.myroom_message);

		mSongLiLL = (LinearLayout) findViewById(R.id.myroom_ll_songli);

		mMoreFunctionLL = (LinearLayout) findViewById(R.id.myroom_ll_morefunction);
		mThemeTv = (TextView) findViewById(R.id.myroom_theme);
		mMusicTv = (TextView) findViewById(R.id.myroom_music);

		mThemeLL = (LinearLayout) findViewById(R.id.myroom_ll_theme);

		mLiaoTianList = (ListView) findViewById(R.id.myroom_lv_liaotian);
		mXiangQinTv = (TextView) findViewById(R.id.myroom_xiangqin);
		mXingKonfTv = (TextView) findViewById(R.id.myroom_xingkong);
		mJieHunTv = (TextView) findViewById(R.id.myroom_jiehun);
		mSystemDefaultTv = (TextView) findViewById(R.id.myroom_default);
	    mHuaTiSendbtn = (Button) findViewById(R.id.myroom_huatisend);
		mHuaTiLL = (LinearLayout) findViewById(R.id.myroom_huatill);

		chat_face_container = (LinearLayout) findViewById(R.id.chat_face_container);
		mViewPager = (ViewPager) findViewById(R.id.face_viewpager);
		mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);

		mSlwAnimLl = (LinearLayout) findViewById(R.id.myroom_slwanim_ll);
		mSlwAnimRl = (RelativeLayout) findViewById(R.id.slw_anim);
		mSlwCaiDaiRl = (RelativeLayout) findViewById(R.id.slw_caidai_rl);
		mSlwAnimBgIv = (ImageView) findViewById(R.id.slw_anim_bg);
		mSlwAnimStyleIv = (ImageView) findViewById(R.id.slw_anim_style);
		mSlwLiWuIv = (ImageView) findViewById(R.id.slw_liwu);
		mSongAvatarIv = (RoundImageView) findViewById(R.id.slw_song_avatar);
		mShouAvatarIv = (RoundImageView) findViewById(R.id.slw_shou_avatar);
		mSongAnimNameTv = (TextView) findViewById(R.id.slw_song_name);
		mShouAnimNameTv = (TextView) findViewById(R.id.slw_shou_name);
		mLwCountTv = (TextView) findViewById(R.id.slw_count);

		mSlwAnimOneIv = (ImageView) findViewById(R.id.myroom_slwanim_one);

		// Gift layout that receives the flying gift's path view.
		giftLayout = (BSRGiftLayout) findViewById(R.id.gift_layout);

		mCwAnimRl = (RelativeLayout) findViewById(R.id.cwanim_rl);
		mCwAnimGuang = (ImageView) findViewById(R.id.cwanim_guang);
		mCwAnimCai = (ImageView) findViewById(R.id.cwanim_shan);
		mCwAnimWu = (ImageView) findViewById(R.id.cwanim_chongwu);
	}


	/**
	 * Loads ids and preferences, opens the IM conversation, empties both effect queues, wires
	 * listeners and the broadcast receiver, and builds the emoticon pager. The editor created here
	 * is kept in a field and committed after each write.
	 */
	@SuppressLint("CommitPrefEdits")
	private void initViewOpers() {
		// One loader and one Gson instance serve the whole screen.
		imgTools = new ImgTools();
		sp = this.getSharedPreferences("miaosheng_config", Context.MODE_PRIVATE);
		editor = sp.edit();
		mGson = new Gson();
		// The same token value is sent with every server request on this screen.
		mToken = MD5Util.md5("YOUR_TOKEN_SECRET");
		// initData reads this to decide whether to announce the entry.
		mRoomSign = getIntent().getStringExtra("room_sign");
		mUserId = sp.getString("login_userid", "");
		mUserName = sp.getString("login_username","");
		mUserAvatar = sp.getString("login_useravatar","");
		// Room id and IM group come from the login preferences, not from the intent.
		mRoomId = sp.getString("login_roomid", "");
		mImRoomNum = sp.getString("login_im_roomnum", "");

		// The conversation is bound to this group for the life of the activity; a later change to
		// mImRoomNum would not move it.
		mTIMConversation = TIMManager.getInstance().
								getConversation(TIMConversationType.Group,mImRoomNum);
		// Both queues are singletons that outlive this screen; emptying them means the first
		// effect here is a new one and not a leftover head from an earlier screen.
		MyLiWuTeXiaoQueue.getInstance().clear();
		MyInterRoomTeXiaoQueue.getInstance().clear();


		mBack.setOnClickListener(this);
		mMore.setOnClickListener(this);

		mZhuHeadImage.setOnClickListener(this);
		mHead1Image.setOnClickListener(this);
		mHead2Image.setOnClickListener(this);
		mHead3Image.setOnClickListener(this);
		mHead4Image.setOnClickListener(this);
		mHead5Image.setOnClickListener(this);
		mHead6Image.setOnClickListener(this);
		mHead7Image.setOnClickListener(this);
		mHead8Image.setOnClickListener(this);

		mOnLinCountBtn.setOnClickListener(this);
		mAddBtn.setOnClickListener(this);
		mBiaoQBtn.setOnClickListener(this);
		mMkfBtn.setOnClickListener(this);
		mYuYinBtn.setOnClickListener(this);
		mMessageBtn.setOnClickListener(this);

		mThemeTv.setOnClickListener(this);
		mMusicTv.setOnClickListener(this);

		mXiangQinTv.setOnClickListener(this);
		mXingKonfTv.setOnClickListener(this);
		mJieHunTv.setOnClickListener(this);
		mSystemDefaultTv.setOnClickListener(this);
		mHuaTiEditImage.setOnClickListener(this);
		mHuaTiSendbtn.setOnClickListener(this);

		// Receiver for the in-app room actions; onDestroy unregisters it.
		mReceiver = new MyRoomReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.BAOSHANGMAI");
		intentFilter.addAction("android.intent.action.KICKROOM");
		intentFilter.addAction("android.intent.action.CHANGEROOMNAME");
		intentFilter.addAction("android.intent.action.EXITCURMYROOM");
		intentFilter.addAction("android.intent.action.INTERCURMYROOM");
		intentFilter.addAction("android.intent.action.SONGLIWU");
		intentFilter.addAction("android.intent.action.USERDATAEDIT");
		registerReceiver(mReceiver, intentFilter, Utils.ROOM_BROADCAST, null);//只收本应用（同签名）发的广播

		// PageChange moves the selected dot as the user pages.
		mViewPager.setOnPageChangeListener(new PageChange());
		// initStaticFaces must fill mEmoticonList before InitViewPager counts and slices it.
		initStaticFaces();
		InitViewPager();

		// A tap on the room area closes any open panel.
		myframelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goneViews();
			}
		});

		// Send action or Enter key submits the new topic
		mHuaTiEditEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			// Handles both the keyboard's Send action and a hardware Enter key.
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Any other action returns false, so the editor handles it as usual.
				if (actionId != EditorInfo.IME_ACTION_SEND
						&& (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
					return false;
				}
				String huatitext = mHuaTiEditEt.getText().toString();
				if(!"".equals(huatitext)) {
					changeHuaTi(huatitext);
				} else {
					ToastUtil.showToast(MyRoomActivity.this, "请输入新话题");
				}
				// Returns true even for empty text, so the key is consumed and the toast replaces
				// the submission.
				return true;
			}
		});
	}

	/**
	 * Builds one grid page and one dot per page of 10 emoticons. At least one emoticon must be
	 * loaded, since the first dot is selected at the end.
	 */
	private void InitViewPager() {
		for (int i = 0; i < getPagerCount(); i++) {
			views.add(viewPagerItem(i));
			// The dot size is 16 by 16 pixels, not dp.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					16, 16);
			mDotsLayout.addView(dotsItem(i), params);
		}

		FaceVPAdapter mVpAdapter = new FaceVPAdapter(views);
		mViewPager.setAdapter(mVpAdapter);
		// Page 0 shows first, so its dot starts selected.
		mDotsLayout.getChildAt(0).setSelected(true);
	}

	/**
	 * Builds the grid for one page from a copy of that page's slice of mEmoticonList and wires the
	 * click that plays the emoticon over the owner's head and sends it to the room.
	 */
	private View viewPagerItem(int position) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.face_gridview, null);

		GridView gridview = (GridView) layout.findViewById(R.id.chart_face_gv);

		final List<EmoticonBean> subList = new ArrayList<EmoticonBean>();
		// The slice runs from position*10 up to the smaller of 10*(position+1) and the list size.
		// Example: with 23 emoticons, page 2 covers indexes 20 to 22 and the grid shows three
		// cells.
		subList.addAll(mEmoticonList.subList(
				position * (columns * rows),
				(columns * rows) * (position + 1) > mEmoticonList.size() ? mEmoticonList
						.size() : (columns * rows) * (position + 1)));

		final EmoticonGVAdapter mEmotAdapter = new EmoticonGVAdapter(this,
				subList);
		gridview.setAdapter(mEmotAdapter);
		gridview.setNumColumns(columns);

		// One listener per page; it captures that page's subList.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// This position indexes the page's subList, not the whole emoticon list.
				String emotName = subList.get(position).getEmoticonName();

				// While the previous animation still runs, a pick only shows the toast and the
				// panel stays open.
				if (isClickableBiaoQing) {

					if ("microphone".equals(emotName)) {

						// Random 1 to 8: Math.random() is below 1, so times 8 is below 8, and the
						// cast plus 1 gives 1 to 8. The same number goes out as ext2 so receivers
						// show the same result.
						int mic = (int) (Math.random() * 8) + 1;
						int microphoneRes = Utils.playMicroPhoneByIndex(mic + "");
						animationPlay(mZhuHeadAnim, mZhuHeadAnimNum,microphoneRes,emotName,"");
						sendMessage(Constant.Xun_IMMessageSendExpression,"",emotName,mic+"","","","","","");
					} else if ("dice".equals(emotName)) {

						// Same pattern for the dice, 1 to 6.
						int dic = (int) (Math.random() * 6) + 1;
						int diceRes = Utils.playDiceByIndex(dic + "");
						animationPlay(mZhuHeadAnim, mZhuHeadAnimNum,diceRes,emotName,"");
						sendMessage(Constant.Xun_IMMessageSendExpression,"",emotName,dic+"","","","","","");
						
					} else if ("card".equals(emotName)) {

						// Three independent card values of 1 to 13 each.
						int car1 = (int) (Math.random() * 13) + 1;
						int car2 = (int) (Math.random() * 13) + 1;
						int car3 = (int) (Math.random() * 13) + 1;

						String cardnumspan = Utils.checkCardNum(car1) + "  "
								+ Utils.checkCardNum(car2) + "  "
								+ Utils.checkCardNum(car3);

						// Shown locally space-separated but sent comma-joined; update() turns the
						// commas back into double spaces.
						String cardnumsend = Utils.checkCardNum(car1) + ","+ Utils.checkCardNum(car2) + ","+ Utils.checkCardNum(car3);
						animationPlay(mZhuHeadAnim, mZhuHeadAnimNum,R.drawable.card01,emotName,cardnumspan);
						sendMessage(Constant.Xun_IMMessageSendExpression,"",emotName,cardnumsend,"","","","","");
					} else {
						animationPlay(mZhuHeadAnim, mZhuHeadAnimNum,subList.get(position).getEmoticonRes(),emotName,"");
						// A plain emoticon sends "-1" as ext2; receivers find the frames by name
						// through getEmoticonResByName.
						sendMessage(Constant.Xun_IMMessageSendExpression,"",emotName,-1+"","","","","","");
					}
					// Closes the panel and locks further picks until animationPlay's onEnd.
					chat_face_container.setVisibility(View.GONE);
					isEmoticonShow = false;
					isClickableBiaoQing = false;
				} else {
					ToastUtil.showToast(MyRoomActivity.this, "请勿频繁点击！");
				}

			}
		});
		return gridview;
	}

	/**
	 * 
	 * @return 根据表情列表得到页面总数
	 */
	private int getPagerCount() {
		// Ceiling division by 10: 20 emoticons give 2 pages, 23 give 3, 0 give 0.
		int count = mEmoticonList.size();
		return count % (columns * rows) == 0 ? count / (columns * rows) : count
				/ (columns * rows) + 1;
	}

	/**
	 * Inflates one dot; InitViewPager adds it to mDotsLayout.
	 */
	private ImageView dotsItem(int position) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dot_image, null);
		ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
		// The id equals the page index; PageChange selects dots by child position, which matches
		// since dots are added in page order.
		iv.setId(position);
		return iv;
	}

	/**
	 * 初始化系统表情，从资源数组中读取表情名、中文名、图片和资源id
	 */
	private void initStaticFaces() {
		// The four arrays are parallel: index i of each describes one emoticon.
		TypedArray resourceArray = getResources().obtainTypedArray(
				R.array.emoticon_resources);
		TypedArray picArray = getResources().obtainTypedArray(
				R.array.emoticon_pic);
		String[] nameArr = getResources()
				.getStringArray(R.array.emoticon_name);
		String[] cnameArr = getResources().getStringArray(
				R.array.emoticon_cname);

		// The loop length comes from the name array, so the Chinese names and both typed arrays
		// need at least as many entries.
		if (nameArr != null) {
			int nameLength = nameArr.length;
			for (int i = 0; i < nameLength; i++) {
				EmoticonBean emot = new EmoticonBean();
				emot.setEmoticonName(nameArr[i]);
				emot.setEmoticonCName(cnameArr[i]);
				// A missing resource id reads as 0.
				emot.setEmoticonPic(picArray.getResourceId(i, 0));
				emot.setEmoticonRes(resourceArray.getResourceId(i, 0));
				mEmoticonList.add(emot);
			}
		}
	}

	/**
	 * Removes the registrations made in onCreate and saves the chat history.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After this, no IM message or voice event reaches this activity.
		MessageEvent.getInstance().deleteObserver(this);
		MiaoShengApplication.getInstance().getWorkerThread().eventHandler().removeEventHandler(this);
		
		// The list is stored as JSON under the IM room number; the next initData for the same
		// group reads it back and removes it.
		Type type = new TypeToken<List<ChattingRecord>>() {
		}.getType();
		String jsonListString = mGson.toJson(mChatList, type);
		mACache.put(mImRoomNum, jsonListString);
		// The receiver was registered in initViewOpers; the check covers a screen that never got
		// that far.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	/**
	 * Hides the more-functions, theme and emoticon panels if shown and clears their flags, so each
	 * flag matches what is visible.
	 */
	private void goneViews() {

		if (isMoreFunctionShow) {
			mMoreFunctionLL.setVisibility(View.GONE);
			isMoreFunctionShow = false;
		}
		if (isThemeLLShow) {
			mThemeLL.setVisibility(View.GONE);
			isThemeLLShow = false;
		}

		if (isEmoticonShow) {
			chat_face_container.setVisibility(View.GONE);
			isEmoticonShow = false;
		}
	}

	/**
	 * One handler for every wired view, chosen by view id; most cases first close open panels
	 * through goneViews.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//自己头像弹出框
		case R.id.myroom_head_zhu:
			goneViews();
			// The owner's own head opens a bottom popup with a profile button and cancel.
			final View view=View.inflate(this,R.layout.popup_myroom_myhead,null);
			// Focusable, so it takes touches and back presses while open.
			mCurPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			mCurPopup.setOutsideTouchable(true);
			mCurPopup.showAtLocation(mZhuHeadAnimNum,Gravity.BOTTOM,0,0);
			mCurPopup.setAnimationStyle(R.style.AnimBottom);
			mCurPopup.update();

			Button btn_seedata= (Button) view.findViewById(R.id.myroom_popup_seedata);
			Button btn_cancel= (Button) view.findViewById(R.id.myroom_popup_cancel);
			// Both buttons dismiss and set mCurPopup to null, keeping the single-popup rule.
			btn_seedata.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mydataIntent=new Intent(MyRoomActivity.this, UserDataActivity.class);
					startActivity(mydataIntent);
					mCurPopup.dismiss();
					mCurPopup=null;
				}
			});
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCurPopup.dismiss();
					mCurPopup=null;
				}
			});

			// Touches on the popup's root view are checked here.
			view.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// An ACTION_UP whose y is below the top of the inner panel dismisses the
					// popup; every touch is consumed by returning true.
					int height = view.findViewById(R.id.myroom_popup_myhead).getTop();
					int y=(int) event.getY();
					if(event.getAction()==MotionEvent.ACTION_UP){
						if(y>height){
							mCurPopup.dismiss();
							mCurPopup=null;
						}
					}
					return true;
				}
			});
			break;
			//编辑话题发送
		case R.id.myroom_huatisend:
			goneViews();
			// Same check as the keyboard Send path: empty text only shows a toast.
			String huatitext=mHuaTiEditEt.getText().toString();
			if(!"".equals(huatitext)){
				//修改话题
				changeHuaTi(huatitext);
			}else{
				ToastUtil.showToast(MyRoomActivity.this,"请输入新话题");
			}
			break;
			//编辑话题
		case R.id.myroom_edit:
			goneViews();
			// Switches to the edit row; changeHuaTi switches back only after a successful change.
			mHuaTiLL.setVisibility(View.VISIBLE);
			mHuaTiEditImage.setVisibility(View.GONE);
			mHuaTiTv.setVisibility(View.GONE);
			break;
		case R.id.myroom_onlinecount:
			goneViews();
			// Opens the online list for this owner and IM group.
			Intent iiIntent=new Intent(this,OnLineCountActivity.class);
			iiIntent.putExtra("intent_sign", "1");
			iiIntent.putExtra("othermember_id", mUserId);
			iiIntent.putExtra("im_room_num",mImRoomNum);
			startActivity(iiIntent);
			break;

			//头像1
		case R.id.myroom_head1:
			goneViews();
			// Seat 1 popup choice. An empty seat that is closed gives style 2, empty and muted
			// gives style 3, empty otherwise style 1; an occupied and muted seat gives style 3,
			// occupied otherwise style 5. The 0 is the mic index, one less than the seat number.
			if(mMaiWeiInfoMap.get("key_maiwie1")!=null){
				if("".equals(mMaiWeiInfoMap.get("key_maiwie1").getMember_id())){
					if("1".equals(mMaiWeiInfoMap.get("key_maiwie1").getRoom_close_seat())){
						showPopupWindow(MyRoomActivity.this, mHead1Image, mJinMai1Image, mName1Tv, 2,0,"key_maiwie1");
					}else if("1".equals(mMaiWeiInfoMap.get("key_maiwie1").getRoom_close_sound())){
						showPopupWindow(MyRoomActivity.this, mHead1Image, mJinMai1Image, mName1Tv, 3,0,"key_maiwie1");
					}else{
						showPopupWindow(MyRoomActivity.this, mHead1Image, mJinMai1Image, mName1Tv, 1,0,"key_maiwie1");
					}
				}else{
					if("1".equals(mMaiWeiInfoMap.get("key_maiwie1").getRoom_close_sound())){
						showPopupWindow(MyRoomActivity.this, mHead1Image, mJinMai1Image, mName1Tv, 3,0,"key_maiwie1");
					}else{
						showPopupWindow(MyRoomActivity.this, mHead1Image, mJinMai1Image, mName1Tv, 5,0,"key_maiwie1");
					}
				}
			}
			break;
			//头像2
		case R.id.myroom_head2:
			goneViews();
			// Same choice as seat 1 with mic index 1.
			if(mMaiWeiInfoMap.get("key_maiwie2")!=null){
				if("".equals(mMaiWeiInfoMap.get("key_maiwie2").getMember_id())){
					if("1".equals(mMaiWeiInfoMap.get("key_maiwie2").getRoom_close_seat())){
						showPopupWindow(MyRoomActivity.this, mHead2Image, mJinMai2Image, mName2Tv, 2,1,"key_maiwie2");
					}else if("1".equals(mMaiWeiInfoMap.get("key_maiwie2").getRoom_close_sound())){
						showPopupWindow(MyRoomActivity.this, mHead2Image, mJinMai2Image, mName2Tv, 3,1,"key_maiwie2");
					}else{
						showPopupWindow(MyRoomActivity.this, mHead2Image, mJinMai2Image, mName2Tv, 1,1,"key_maiwie2");
					}
				}else{
					if("1".equals(mMaiWeiInfoMap.get("key_maiwie2").getRoom_close_sound())){
						showPopupWindow(MyRoomActivity.this, mHead2Image, mJinMai2Image, mName2Tv, 3,1,"key_maiwie2");
					}else{
						showPopupWindow(MyRoomActivity.this, mHead2Image, mJinMai2Image, mName2Tv, 5,1,"key_maiwie2");
					}
				}
			}
			break;
			//头像3
		case R.id.myroom_head3:
			goneViews();
			// Same choice with mic index 2.
			if(mMaiWeiInfoMap.get("key_maiwie3")!=null){
				if("".equals(mMaiWeiInfoMap.get("key_maiwie3").getMember_id())){
					if("1".equals(mMaiWeiInfoMap.get("key_maiwie3").getRoom_close_seat())){
						showPopupWindow(MyRoomActivity.this, mHead3Image, mJinMai3Image, mName3Tv, 2,2,"key_maiwie3");
					}else if("1".equals(mMaiWeiInfoMap.get("key_maiwie3").getRoom_close_sound())){
						showPopupWindow(MyRoomActivity.this, mHead3Image, mJinMai3Image, mName3Tv, 3,2,"key_maiwie3");
					}else{
						showPopupWindow(MyRoomActivity.this, mHead3Image, mJinMai3Image, mName3Tv, 1,2,"key_maiwie3");
					}
				}else{
					if("1".equals(mMaiWeiInfoMap.get("key_maiwie3").getRoom_close_sound())){
						showPopupWindow(MyRoomActivity.this, mHead3Image, mJinMai3Image, mName3Tv, 3,2,"key_maiwie3");
					}else{
						showPopupWindow(MyRoomActivity.this, mHead3Image, mJinMai3Image, mName3Tv, 5,2,"key_maiwie3");
					}
				}
			}
			break;
			//头像4
		case R.id.myroom_head4:
			goneViews();
			// Same choice with mic index 3.
			if(mMaiWeiInfoMap.get("key_maiwie4")!=null){
				if("".equals(mMaiWeiInfoMap.get("key_maiwie4").getMember_id())){
					if("1".equals(mMaiWeiInfoMap.get("key_maiwie4").getRoom_close_seat())){
						showPopupWindow(MyRoomActivity.this, mHead4Image, mJinMai4Image, mName4Tv, 2,3,"key_maiwie4");
					}else if("1".equals(mMaiWeiInfoMap.get("key_maiwie4").getRoom_close_sound())){
						showPopupWindow(MyRoomActivity.this, mHead4Image, mJinMai4Image, mName4Tv, 3,3,"key_maiwie4");
					}else{
						showPopupWindow(MyRoomActivity.this, mHead4Image, mJinMai4Image, mName4Tv, 1,3,"key_maiwie4");
					}
				}else{
					if("1".equals(mMaiWeiInfoMap.get("key_maiwie4").getRoom_close_sound())){
						showPopupWindow(MyRoomActivity.this, mHead4Image, mJinMai4Image, mName4Tv, 3,3,"key_maiwie4");
					}else{
						showPopupWindow(MyRoomActivity.this, mHead4Image, mJinMai4Image, mName4Tv, 5,3,"key_maiwie4");
					}
				}
			}
			break;

			//头像5
		case R.id.myroom_head5:
			goneViews();
			// Same choice with mic index 4.
			if(mMaiWeiInfoMap.get("key_maiwie5")!=null){
				if("".equals(mMaiWeiInfoMap.get("key_maiwie5").getMember_id())){
					if("1".equals(mMaiWeiInfoMap.get("key_maiwie5").getRoom_close_seat())){
						showPopupWindow(MyRoomActivity.this, mHead5Image, mJinMai5Image, mName5Tv, 2,4,"key_maiwie5");
					}else if("1".equals(mMaiWeiInfoMap.get("key_maiwie5").getRoom_close_sound())){
						showPopupWindow(MyRoomActivity.this, mHead5Image, mJinMai5Image, mName5Tv, 3,4,"key_maiwie5");
					}else{
						showPopupWindow(MyRoomActivity.this, mHead5Image, mJinMai5Image, mName5Tv, 1,4,"key_maiwie5");
					}
				}else{
					if("1".equals(mMaiWeiInfoMap.get("key_maiwie5").getRoom_close_sound())){
						showPopupWindow(MyRoomActivity.this, mHead5Image, mJinMai5Image, mName5Tv, 3,4,"key_maiwie5");
					}else{
						showPopupWindow(MyRoomActivity.this, mHead5Image, mJinMai5Image, mName5Tv, 5,4,"key_maiwie5");
					}
				}
			}
			break;


			//头像6
		case R.id.myroom_head6:
			goneViews();
			// Same choice with mic index 5.
			if(mMaiWeiInfoMap.get("key_maiwie6")!=null){
				if("".equals(mMaiWeiInfoMap.get("key_maiwie6").getMember_id())){
					if("1".equals(mMaiWeiInfoMap.get("key_maiwie6").getRoom_close_seat())){
						showPopupWindow(MyRoomActivity.this, mHead6Image, mJinMai6Image, mName6Tv, 2,5,"key_maiwie6");
					}else if("1".equals(mMaiWeiInfoMap.get("key_maiwie6").getRoom_close_sound())){
						showPopupWindow(MyRoomActivity.this, mHead6Image, mJinMai6Image, mName6Tv, 3,5,"key_maiwie6");
					}else{
						showPopupWindow(MyRoomActivity.this, mHead6Image, mJinMai6Image, mName6Tv, 1,5,"key_maiwie6");
					}
				}else{
					if("1".equals(mMaiWeiInfoMap.get("key_maiwie6").getRoom_close_sound())){
						showPopupWindow(MyRoomActivity.this, mHead6Image, mJinMai6Image, mName6Tv, 3,5,"key_maiwie6");
					}else{
						showPopupWindow(MyRoomActivity.this, mHead6Image, mJinMai6Image, mName6Tv, 5,5,"key_maiwie6");
					}
				}
			}
			break;


			//头像7
		case R.id.myroom_head7:
			goneViews();
			// Same choice with mic index 6.
			if(mMaiWeiInfoMap.get("key_maiwie7")!=null){
				if("".equals(mMaiWeiInfoMap.get("key_maiwie7").getMember_id())){
					if("1".equals(mMaiWeiInfoMap.get("key_maiwie7").getRoom_close_seat())){
						showPopupWindow(MyRoomActivity.this, mHead7Image, mJinMai7Image, mName7Tv, 2,6,"key_maiwie7");
					}else if("1".equals(mMaiWeiInfoMap.get("key_maiwie7").getRoom_close_sound())){
						showPopupWindow(MyRoomActivity.this, mHead7Image, mJinMai7Image, mName7Tv, 3,6,"key_maiwie7");
					}else{
						showPopupWindow(MyRoomActivity.this, mHead7Image, mJinMai7Image, mName7Tv, 1,6,"key_maiwie7");
					}
				}else{
					if("1".equals(mMaiWeiInfoMap.get("key_maiwie7").getRoom_close_sound())){
						showPopupWindow(MyRoomActivity.this, mHead7Image, mJinMai7Image, mName7Tv, 3,6,"key_maiwie7");
					}else{
						showPopupWindow(MyRoomActivity.this, mHead7Image, mJinMai7Image, mName7Tv, 5,6,"key_maiwie7");
					}
				}
			}
			break;


			//头像8
		case R.id.myroom_head8:
			goneViews();
			// Same choice with mic index 7.
			if(mMaiWeiInfoMap.get("key_maiwie8")!=null){
				if("".equals(mMaiWeiInfoMap.get("key_maiwie8").getMember_id())){
					if("1".equals(mMaiWeiInfoMap.get("key_maiwie8").getRoom_close_seat())){
						showPopupWindow(MyRoomActivity.this, mHead8Image, mJinMai8Image, mName8Tv, 2,7,"key_maiwie8");
					}else if("1".equals(mMaiWeiInfoMap.get("key_maiwie8").getRoom_close_sound())){
						showPopupWindow(MyRoomActivity.this, mHead8Image, mJinMai8Image, mName8Tv, 3,7,"key_maiwie8");
					}else{
						showPopupWindow(MyRoomActivity.this, mHead8Image, mJinMai8Image, mName8Tv, 1,7,"key_maiwie8");
					}
				}else{
					if("1".equals(mMaiWeiInfoMap.get("key_maiwie8").getRoom_close_sound())){
						showPopupWindow(MyRoomActivity.this, mHead8Image, mJinMai8Image, mName8Tv, 3,7,"key_maiwie8");
					}else{
						showPopupWindow(MyRoomActivity.this, mHead8Image, mJinMai8Image, mName8Tv, 5,7,"key_maiwie8");
					}
				}
			}
			break;
			//语音开关
		case R.id.myroom_yuyinbtn:
			goneViews();
			operateYuYin();
			break;
			//麦克风开关
		case R.id.myroom_mkf:
			goneViews();
			operateMic();
			break;
			//消息
		case R.id.myroom_message:
			goneViews();
			// Style 11 is the chat input popup; the message button is not clickable while the
			// public screen is closed, so it cannot open then.
			showPopupWindow(MyRoomActivity.this, mMessageBtn, null, null, 11,-1,"");
			break;
			//表情
		case R.id.myroom_biaoqing:
			// Toggle. Opening the emoticon panel closes the theme and more-function panels, so at
			// most one panel shows.
			if(isEmoticonShow){
				chat_face_container.setVisibility(View.GONE);
				isEmoticonShow=false;
			}else{
				chat_face_container.setVisibility(View.VISIBLE);
				isEmoticonShow=true;
				mThemeLL.setVisibility(View.GONE);
				mMoreFunctionLL.setVisibility(View.GONE);
				isThemeLLShow=false;
				isMoreFunctionShow=false;
			}
			break;
			//加号
		case R.id.myroom_add:
			// Toggles the more-functions panel and always closes the theme and emoticon panels.
			if(isMoreFunctionShow){
				mMoreFunctionLL.setVisibility(View.GONE);
				isMoreFunctionShow=false;
			}else{
				mMoreFunctionLL.setVisibility(View.VISIBLE);
				isMoreFunctionShow=true;
			}
			if(isThemeLLShow){
				mThemeLL.setVisibility(View.GONE);
				isThemeLLShow=false;
			}
			if(isEmoticonShow){
				chat_face_container.setVisibility(View.GONE);
				isEmoticonShow=false;
			}
			break;
			//音乐
		case R.id.myroom_music:
			//跳转到播放音乐界面
			Intent musicIntent=new Intent(MyRoomActivity.this,PlayMusicActivity.class);
			startActivity(musicIntent);
			break;
			//主题
		case R.id.myroom_theme:
			// Only opens; a second tap leaves the theme panel shown, and goneViews closes it.
			if(!isThemeLLShow){
				mThemeLL.setVisibility(View.VISIBLE);
				mMoreFunctionLL.setVisibility(View.GONE);
				isThemeLLShow=true;
				isMoreFunctionShow=false;

				if(isEmoticonShow){
					chat_face_container.setVisibility(View.GONE);
					isEmoticonShow=false;
				}
			}
			break;
			//相亲相爱
		case R.id.myroom_xiangqin:
			// Theme ids "1" to "4" are sent as room_backpic_id; the server replies with the
			// background name.
			changeThemePic("1");
			break;
			//星空之下
		case R.id.myroom_xingkong:
			changeThemePic("2");
			break;
			//步入婚姻殿堂
		case R.id.myroom_jiehun:
			changeThemePic("3");
			break;
			//默认
		case R.id.myroom_default:
			changeThemePic("4");
			break;
		case R.id.iv_back:
			// Back finishes the screen without posting anything to the server, unlike the exit
			// button in the room menu.
			finish();
			break;
		case R.id.iv_more:
			// 弹出更多
			goneViews();
			// Style 4 is the room menu anchored on the more icon.
			showPopupWindow(MyRoomActivity.this, mMore, null, null, 4,-1,"");
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the flag as it is now, then flips it and applies the new value to the speakerphone.
	 * The stored value is the state before the last toggle, which initData reads and toggles once
	 * to get back the current state.
	 */
	private void operateYuYin() {

		// Persisted before the flip, which is what lets a single call on load reproduce the state.
		editor.putBoolean("miaosheng_cur_isyunyinopen", isYuYinOpen);
		editor.commit();
		RtcEngine mRtcEngine= MiaoShengApplication.getInstance().getWorkerThread().getRtcEngine();
		isYuYinOpen= !isYuYinOpen;
		// setEnableSpeakerphone(true) routes audio to the speaker; the icon follows the same flag.
		mRtcEngine.setEnableSpeakerphone(isYuYinOpen);
		if(isYuYinOpen){
			mYuYinBtn.setBackgroundResource(R.mipmap.otheroom_yuyin);
		}else{
			mYuYinBtn.setBackgroundResource(R.mipmap.otheroom_yiyin_no);
		}
	}

    // Stores the current state, then toggles muting of the local audio stream and updates the mic button
    private void operateMic() {
        // Same store-then-flip order as operateYuYin.
        editor.putBoolean("miaosheng_cur_ismicopen", isMkfOpen);
        editor.commit();
        RtcEngine mRtcEngine = MiaoShengApplication.getInstance().getWorkerThread().getRtcEngine();
        isMkfOpen = !isMkfOpen;
        // muteLocalAudioStream(true) mutes, so the flag's true matches the off icon.
        mRtcEngine.muteLocalAudioStream(isMkfOpen);
        if (isMkfOpen) {
            // A muted mic also hides the owner's speaking halo at once.
            wvs.setVisibility(View.GONE);
            mMkfBtn.setBackgroundResource(R.mipmap.otheroom_mkf_no);
        } else {
            mMkfBtn.setBackgroundResource(R.mipmap.otheroom_mkf);

        }
    }

    /**
     * Posts the new topic as room_theme_num. On success it shows the text, closes the edit row and
     * sends the topic as ext1 of a change-title message, which update() applies to mHuaTiTv. On
     * any other code the edit row stays open.
     */
    private void changeHuaTi(final String huati) {
        Map<String, String> huatiMap = new HashMap<>();
        huatiMap.put("member_id", mUserId);
        huatiMap.put("room_id", mRoomId);
        huatiMap.put("room_theme_num", huati);
        huatiMap.put("device_type", "1");
        huatiMap.put("token", mToken);
        RequestParams huatiParams = new RequestParams(huatiMap);
        // A failure callback changes nothing, so the edit row stays as it was.
        RequestManager.postRequest(API.ChangeHuaTi, huatiParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int codeJson = jsonObject.getInt("code");
                    if (Constant.SUCCEED == codeJson) {
                        mHuaTiTv.setText(huati);
                        mHuaTiLL.setVisibility(View.GONE);
                        mHuaTiSendbtn.setVisibility(View.GONE);
                        mHuaTiEditImage.setVisibility(View.VISIBLE);
                        mHuaTiTv.setVisibility(View.VISIBLE);
                        // mic fields are unused for this type; "-1" fills ext2.
                        sendMessage(Constant.Xun_IMMessageChangeRoomTitle, "", huati, "-1", "", "", "", "", "");
                    } else {
                        // Shows the code through the shared helper.
                        Utils.checkCreateRoomRespCode(MyRoomActivity.this, "" + codeJson);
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
     * Posts the chosen theme id; on success the reply's data field is a background name, applied
     * here and sent as ext1 of a change-theme message that update() applies the same way.
     */
    private void changeThemePic(String themeid) {
        Map<String, String> exitMap = new HashMap<>();
        exitMap.put("member_id", mUserId);
        exitMap.put("room_id", mRoomId);
        exitMap.put("room_backpic_id", themeid);
        exitMap.put("device_type", "1");
        exitMap.put("token", mToken);
        RequestParams exitParams = new RequestParams(exitMap);
        RequestManager.postRequest(API.ChangeThemePic, exitParams, new DisposeDataListener<String>() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int codeJson = jsonObject.getInt("code");
                    if (Constant.SUCCEED == codeJson) {
                        // A background name, not a url, so setRoomBackground can map it to a
                        // drawable.
                        String name = jsonObject.getString("data");
                        setRoomBackground(name);
                        // Sent only after the local change succeeded.
                        sendMessage(Constant.Xun_IMMessageChangeTheme, "", name, "-1", "", "", "", "", "");
                    } else {
                        Utils.checkCreateRoomRespCode(MyRoomActivity.this, "" + codeJson);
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
     * Asks for confirmation, then kicks: posts the member with ExitMyHouse for this room and, on
     * success, sends a kick message with the member as other id, name and avatar and empties their
     * seat. micindex -1 means the seat is not known, as from the KICKROOM broadcast, so the seat
     * is looked up by member id.
     */
    private void showSelectDialog(final int micindex, final String userid, final String username, final String useravatar) {
        LeaningSelectDialog.Builder sBuilder = new LeaningSelectDialog.Builder(this);
        sBuilder.setTitle("是否将" + username + "踢出房间？");
        sBuilder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The kicked member's id goes as member_id, not the owner's.
                Map<String, String> exitMap = new HashMap<>();
                exitMap.put("member_id", userid);
                exitMap.put("room_id", mRoomId);
                exitMap.put("device_type", "1");
                exitMap.put("token", mToken);
                RequestParams exitParams = new RequestParams(exitMap);
                RequestManager.postRequest(API.ExitMyHouse, exitParams, new DisposeDataListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int codeJson = jsonObject.getInt("code");
                            if (Constant.SUCCEED == codeJson) {
                                // Sent before the seat is cleared locally.
                                sendMessage(Constant.Xun_IMMessageKickRoom, "", "-1", "-1", "", "", userid, username, useravatar);
                                // A known index clears that seat directly; isOnWheatViewOperate
                                // accepts "0" to "7" as well as seat keys.
                                if (-1 != micindex) {
                                    int wheatIndex = micindex;
                                    // noguangquanViewOperate looks its argument up as a member id;
                                    // finding no seat for "2" or a seat key, its default branch
                                    // hides all eight halos.
                                    isOnWheatViewOperate(wheatIndex + "");
                                    noguangquanViewOperate(wheatIndex + "");
                                } else {
                                    // An empty key means the member holds no seat, so no seat is
                                    // cleared.
                                    String curKey = isOnWheatOpetate(userid);
                                    if (!"".equals(curKey)) {
                                        isOnWheatViewOperate(curKey);
                                        noguangquanViewOperate(curKey);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {

                    }
                });
                // Closes the dialog at once; the kick result arrives later through the callback.
                dialog.dismiss();
            }
        });
        sBuilder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        sBuilder.create().show();
    }


    //用户房间内的 弹出栏
    private void showPopupWindow(final Context context, final View parent, final View jinmai,
                                 final View nametext, int popupstyle, final int micindex, final String mickey) {
        // Builds one bottom popup by style: 1 empty open seat, 2 closed seat, 3 muted seat, 4 room
        // menu, 5 occupied seat, 11 chat input. parent anchors the popup and, for seat styles, is
        // the head image updated on success; jinmai is the mute icon and nametext the name view.
        // micindex is 0-based: the server gets seat_num micindex+1 while IM messages carry
        // micindex. Example: seat 3 has micindex 2, posts "3", sends ext1 "2".
        if (mCurPopup != null) {
            mCurPopup.dismiss();
            mCurPopup = null;
        }
        // Any other style builds nothing and leaves mCurPopup null.
        switch (popupstyle) {
            case 1:
                View view1 = LayoutInflater.from(context).inflate(
                        R.layout.popup_myroom_null, null);
                mCurPopup = new PopupWindow(view1, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                        true);
                mCurPopup.setOutsideTouchable(true);
                mCurPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                mCurPopup.setAnimationStyle(R.style.AnimBottom);
                mCurPopup.update();
                // Empty open seat: place a user, close the seat, block the mic or cancel.
                Button btn_baoyonghu = (Button) view1.findViewById(R.id.myroom_popup_baoshangmai);
                Button btn_feng = (Button) view1.findViewById(R.id.myroom_popup_feng);
                Button btn_jinmai = (Button) view1.findViewById(R.id.myroom_popup_jinmai);
                Button btn_cancel = (Button) view1.findViewById(R.id.myroom_popup_cancel);

                // Opens the user picker with this seat's index; the pick comes back as the
                // BAOSHANGMAI broadcast.
                btn_baoyonghu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent baoIntent = new Intent(MyRoomActivity.this, BaoUserShangMaiActivity.class);
                        baoIntent.putExtra("mic_index", micindex);
                        startActivity(baoIntent);
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                btn_feng.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Server seat numbers are 1-based.
                        final int micfeng = micindex + 1;
                        Map<String, String> fengMap = new HashMap<String, String>();
                        fengMap.put("member_id", mUserId);
                        fengMap.put("room_id", mRoomId);
                        fengMap.put("seat_num", micfeng + "");
                        // Close request; type "2" on the same endpoint reopens.
                        fengMap.put("type", "1"); // 1 封 2 解封
                        fengMap.put("device_type", "1");
                        fengMap.put("token", mToken);
                        RequestParams fengParams = new RequestParams(fengMap);
                        RequestManager.postRequest(API.CloseSeat, fengParams, new DisposeDataListener<String>() {
                            @Override
                            public void onSuccess(String reasonObj) {
                                try {
                                    JSONObject jsonObject = new JSONObject(reasonObj);
                                    int codeJson = jsonObject.getInt("code");
                                    // On success the seat is emptied and closed: occupant fields
                                    // cleared, close_seat "1", sound reset to "2" with the mute
                                    // icon hidden, then a ban-seat message with the 0-based index.
                                    if (Constant.SUCCEED == codeJson) {
                                        ((ImageView) parent).setImageResource(R.mipmap.myroom_feng);
                                        ((TextView) nametext).setText("");
                                        // mickey must name an entry loaded by initData; the click
                                        // cases only open seat popups when that entry exists.
                                        mMaiWeiInfoMap.get(mickey).setMember_id("");
                                        mMaiWeiInfoMap.get(mickey).setMember_name("");
                                        mMaiWeiInfoMap.get(mickey).setMember_avatar("");
                                        mMaiWeiInfoMap.get(mickey).setRoom_close_seat("1"); // 1 封 2 开
                                        // A closed seat shows no mute icon, and its sound flag is
                                        // reset to match.
                                        jinmai.setVisibility(View.GONE);
                                        mMaiWeiInfoMap.get(mickey).setRoom_close_sound("2");
                                        // 100004 封麦消息
                                        sendMessage(Constant.Xun_IMMessageBanSeat, "", micindex + "", "-1", "", "", "", "", "");
                                        //无广圈视图处理
                                        noguangquanViewOperate(mickey);
                                    } else {
                                        Utils.checkCreateRoomRespCode(MyRoomActivity.this, codeJson + "");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Object reasonObj) {

                            }
                        });
                        // The popup closes right after posting; the views change only if the reply
                        // succeeds.
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                btn_jinmai.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Block-mic request; type "2" on the same endpoint unblocks.
                        final int micjin = micindex + 1;
                        Map<String, String> jinMap = new HashMap<String, String>();
                        jinMap.put("member_id", mUserId);
                        jinMap.put("room_id", mRoomId);
                        jinMap.put("seat_num", micjin + "");
                        jinMap.put("type", "1"); // 1 禁 2 解
                        jinMap.put("device_type", "1");
                        jinMap.put("token", mToken);
                        RequestParams jinParams = new RequestParams(jinMap);
                        RequestManager.postRequest(API.BlockMic, jinParams, new DisposeDataListener<String>() {
                            @Override
                            public void onSuccess(String reasonObj) {
                                try {
                                    JSONObject jsonObject = new JSONObject(reasonObj);
                                    int codeJson = jsonObject.getInt("code");
                                    if (Constant.SUCCEED == codeJson) {
                                        // On success the mute icon shows, sound becomes "1", a
                                        // block-mic message goes out and the seat's halo is
                                        // hidden.
                                        jinmai.setVisibility(View.VISIBLE);
                                        mMaiWeiInfoMap.get(mickey).setRoom_close_sound("1");
                                        // 禁麦消息
                                        sendMessage(Constant.Xun_IMMessageBlockMic, "", micindex + "", "-1", "", "", "", "", "");
                                        //无广圈视图处理
                                        noguangquanViewOperate(mickey);
                                    } else {
                                        Utils.checkCreateRoomRespCode(MyRoomActivity.this, codeJson + "");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Object reasonObj) {

                            }
                        });
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                // Same outside-touch rule as the other popups, measured against this popup's inner
                // panel.
                view1.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View arg0, MotionEvent arg1) {
                        // The top of the inner panel, in the root's coordinates.
                        final int height = view1.findViewById(R.id.myroom_popup_null).getTop();
                        final int y = (int) arg1.getY();
                        if (arg1.getAction() == MotionEvent.ACTION_UP) {
                            if (y > height) {
                                mCurPopup.dismiss();
                                mCurPopup = null;
                            }
                        }
                        return true;
                    }
                });

                break;
            // Closed seat: place a user, reopen the seat or cancel.
            case 2:
                View view2 = LayoutInflater.from(context).inflate(
                        R.layout.popup_myroom_feng, null);
                mCurPopup = new PopupWindow(view2, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                        true);
                mCurPopup.setOutsideTouchable(true);
                mCurPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                mCurPopup.setAnimationStyle(R.style.AnimBottom);
                mCurPopup.update();
                Button btn_baoyonghu2 = (Button) view2.findViewById(R.id.myroom_popup_baoshangmai);
                Button btn_jiefeng = (Button) view2.findViewById(R.id.myroom_popup_jiefeng);
                Button btn_cancel2 = (Button) view2.findViewById(R.id.myroom_popup_cancel);

                btn_baoyonghu2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent baoIntent2 = new Intent(MyRoomActivity.this, BaoUserShangMaiActivity.class);
                        baoIntent2.putExtra("mic_index", micindex);
                        startActivity(baoIntent2);
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                btn_jiefeng.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reopen request, type "2", same 1-based seat number.
                        final int micfeng = micindex + 1;
                        Map<String, String> jiefengMap = new HashMap<String, String>();
                        jiefengMap.put("member_id", mUserId);
                        jiefengMap.put("room_id", mRoomId);
                        jiefengMap.put("seat_num", micfeng + "");
                        jiefengMap.put("type", "2"); // 1 封 2 解封
                        jiefengMap.put("device_type", "1");
                        jiefengMap.put("token", mToken);
                        RequestParams jiefengParams = new RequestParams(jiefengMap);
                        RequestManager.postRequest(API.CloseSeat, jiefengParams, new DisposeDataListener<String>() {
                            @Override
                            public void onSuccess(String reasonObj) {
                                try {
                                    JSONObject jsonObject = new JSONObject(reasonObj);
                                    int codeJson = jsonObject.getInt("code");
                                    if (Constant.SUCCEED == codeJson) {
                                        ((ImageView) parent).setImageResource(R.mipmap.otheroom_bg_maixu);
                                        // Reopening restores the empty-seat image and close_seat
                                        // "2"; the occupant fields were already cleared when it
                                        // closed.
                                        mMaiWeiInfoMap.get(mickey).setRoom_close_seat("2"); // 1封 2开
                                        // 100005 解封消息
                                        sendMessage(Constant.Xun_IMMessageCancelBanSeat, "", micindex + "", "-1", "", "", "", "", "");
                                    } else {
                                        Utils.checkCreateRoomRespCode(MyRoomActivity.this, codeJson + "");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Object reasonObj) {

                            }
                        });
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                btn_cancel2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                view2.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View arg0, MotionEvent arg1) {
                        final int height = view2.findViewById(R.id.myroom_popup_feng).getTop();
                        final int y = (int) arg1.getY();
                        if (arg1.getAction() == MotionEvent.ACTION_UP) {
                            if (y > height) {
                                mCurPopup.dismiss();
                                mCurPopup = null;
                            }
                        }
                        return true;
                    }
                });

                break;

            // Muted seat: place a user, close the seat, unblock or cancel. The click cases also
            // open this for an occupied seat that is muted.
            case 3:
                View view3 = LayoutInflater.from(context).inflate(
                        R.layout.popup_myroom_jinmai, null);
                mCurPopup = new PopupWindow(view3, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                        true);
                mCurPopup.setOutsideTouchable(true);
                mCurPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                mCurPopup.setAnimationStyle(R.style.AnimBottom);
                mCurPopup.update();
                Button btn_baoyonghu3 = (Button) view3.findViewById(R.id.myroom_popup_baoshangmai);
                Button btn_feng3 = (Button) view3.findViewById(R.id.myroom_popup_feng);
                Button btn_jiemai = (Button) view3.findViewById(R.id.myroom_popup_jiemai);
                Button btn_cancel3 = (Button) view3.findViewById(R.id.myroom_popup_cancel);

                btn_baoyonghu3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent baoIntent3 = new Intent(MyRoomActivity.this, BaoUserShangMaiActivity.class);
                        baoIntent3.putExtra("mic_index", micindex);
                        startActivity(baoIntent3);
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                btn_feng3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same close flow as style 1, including clearing the occupant.
                        final int micfeng = micindex + 1;
                        Map<String, String> fengMap = new HashMap<String, String>();
                        fengMap.put("member_id", mUserId);
                        fengMap.put("room_id", mRoomId);
                        fengMap.put("seat_num", micfeng + "");
                        fengMap.put("type", "1"); // 1 封 2 解封
                        fengMap.put("device_type", "1");
                        fengMap.put("token", mToken);
                        RequestParams fengParams = new RequestParams(fengMap);
                        RequestManager.postRequest(API.CloseSeat, fengParams, new DisposeDataListener<String>() {
                            @Override
                            public void onSuccess(String reasonObj) {
                                try {
                                    JSONObject jsonObject = new JSONObject(reasonObj);
                                    int codeJson = jsonObject.getInt("code");
                                    // On success, same result as the style 1 close: emptied,
                                    // closed, sound reset and halo hidden.
                                    if (Constant.SUCCEED == codeJson) {
                                        ((ImageView) parent).setImageResource(R.mipmap.myroom_feng);
                                        ((TextView) nametext).setText("");
                                        mMaiWeiInfoMap.get(mickey).setMember_id("");
                                        mMaiWeiInfoMap.get(mickey).setMember_name("");
                                        mMaiWeiInfoMap.get(mickey).setMember_avatar("");
                                        mMaiWeiInfoMap.get(mickey).setRoom_close_seat("1"); // 1 封 2 开
                                        jinmai.setVisibility(View.GONE);
                                        mMaiWeiInfoMap.get(mickey).setRoom_close_sound("2");
                                        // 100004 封麦消息
                                        sendMessage(Constant.Xun_IMMessageBanSeat, "", micindex + "", "-1", "", "", "", "", "");
                                        //无广圈视图处理
                                        noguangquanViewOperate(mickey);
                                    } else {
                                        Utils.checkCreateRoomRespCode(MyRoomActivity.this, codeJson + "");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Object reasonObj) {

                            }
                        });
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                btn_jiemai.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> jinMap = new HashMap<String, String>();
                        // Unblock request, type "2".
                        final int micjie = micindex + 1;
                        jinMap.put("member_id", mUserId);
                        jinMap.put("room_id", mRoomId);
                        jinMap.put("seat_num", micjie + "");
                        jinMap.put("type", "2"); // 1 禁 2 解
                        jinMap.put("device_type", "1");
                        jinMap.put("token", mToken);
                        RequestParams jinParams = new RequestParams(jinMap);
                        RequestManager.postRequest(API.BlockMic, jinParams, new DisposeDataListener<String>() {
                            @Override
                            public void onSuccess(String reasonObj) {
                                try {
                                    JSONObject jsonObject = new JSONObject(reasonObj);
                                    int codeJson = jsonObject.getInt("code");
                                    // On success the mute icon hides and sound becomes "2"; the
                                    // halo is left alone.
                                    if (Constant.SUCCEED == codeJson) {
                                        jinmai.setVisibility(View.GONE);
                                        mMaiWeiInfoMap.get(mickey).setRoom_close_sound("2");
                                        // 解麦消息
                                        sendMessage(Constant.Xun_IMMessageCancelBlockMic, "", micindex + "", "-1", "", "", "", "", "");
                                    } else {
                                        Utils.checkCreateRoomRespCode(MyRoomActivity.this, codeJson + "");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Object reasonObj) {

                            }
                        });
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                btn_cancel3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                view3.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View arg0, MotionEvent arg1) {
                        final int height = view3.findViewById(R.id.myroom_popup_jinmai).getTop();
                        final int y = (int) arg1.getY();
                        if (arg1.getAction() == MotionEvent.ACTION_UP) {
                            if (y > height) {
                                mCurPopup.dismiss();
                                mCurPopup = null;
                            }
                        }
                        return true;
                    }
                });
                break;

            // Room menu: exit, rename, lock or unlock, open or close the public screen, cancel.
            case 4:
                View view4 = LayoutInflater.from(context).inflate(
                        R.layout.popup_myroom_more, null);
                mCurPopup = new PopupWindow(view4, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                        true);
                mCurPopup.setOutsideTouchable(true);
                mCurPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                mCurPopup.setAnimationStyle(R.style.AnimBottom);
                mCurPopup.update();
                Button btn_exitroom = (Button) view4.findViewById(R.id.myroom_popup_exitroom);
                Button btn_changername = (Button) view4.findViewById(R.id.myroom_popup_changername);
                final Button btn_jiasuo = (Button) view4.findViewById(R.id.myroom_popup_jiasuo);
                final Button btn_openscreen = (Button) view4.findViewById(R.id.myroom_popup_openscreen);
                Button btn_cancel4 = (Button) view4.findViewById(R.id.myroom_popup_cancel);

                // Labels follow hasRoomPwd and isScreenOpen as they are when the menu is built.
                if (hasRoomPwd) {
                    btn_jiasuo.setText("房间解锁");
                } else {
                    btn_jiasuo.setText("房间加锁");
                }
                if (isScreenOpen) {
                    btn_openscreen.setText("关闭公屏");
                } else {
                    btn_openscreen.setText("打开公屏");
                }
                btn_exitroom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Leaves the room on the server; everything below happens only on a
                        // success code, while the popup closes either way.
                        Map<String, String> exitMap = new HashMap<String, String>();
                        exitMap.put("member_id", mUserId);
                        exitMap.put("room_id", mRoomId);
                        exitMap.put("device_type", "1");
                        exitMap.put("token", mToken);
                        RequestParams exitParams = new RequestParams(exitMap);
                        RequestManager.postRequest(API.ExitMyHouse, exitParams, new DisposeDataListener<String>() {
                            @Override
                            public void onSuccess(String reasonObj) {
                                try {
                                    JSONObject jsonObject = new JSONObject(reasonObj);
                                    int codeJson = jsonObject.getInt("code");
                                    // A non-success code does nothing visible.
                                    if (Constant.SUCCEED == codeJson) {
                                        Log.d("MyRoomAc exit Success", "MyRoomAc exit Success");
                                        //退房消息 100003
                                        sendMessage(Constant.Xun_IMMessageExitRoom, "", "-1", "-1", "", "", "", "", "");
                                        // Announces the exit first, then leaves the voice channel
                                        // for this group and clears the chat so onDestroy saves an
                                        // empty history.
                                        MiaoShengApplication.getInstance().getWorkerThread().leaveChannel(mImRoomNum);
                                        // clear 聊天列表
                                        mChatList.clear();
                                        //清除房间信息缓存
                                        editor.putString("miaosheng_curuserid", "");
                                        editor.putString("miaosheng_curoomid", "");
                                        editor.putString("miaosheng_curim_roomnum", "");
                                        editor.putString("miaosheng_curavatar", "");
                                        // The same defaults initData reads, so the next room
                                        // starts with the mic live and the speaker on after its
                                        // single toggle.
                                        editor.putBoolean("miaosheng_cur_ismicopen", true);
                                        editor.putBoolean("miaosheng_cur_isyunyinopen", false);
                                        editor.commit();
                                        // Finishing runs onDestroy, which saves the now empty chat
                                        // list and unregisters everything.
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Object reasonObj) {

                            }
                        });
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                btn_changername.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rename screen gets id, label and password; its result comes back through
                        // the CHANGEROOMNAME broadcast.
                        Intent changenameIntent = new Intent(MyRoomActivity.this, ChangeRoomNameActivity.class);
                        changenameIntent.putExtra("cgnname_roomid", mRoomId);
                        changenameIntent.putExtra("cgnname_roomlable", mRoomLable);
                        changenameIntent.putExtra("cgnname_roompwd", mRoomPwd);
                        startActivity(changenameIntent);
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                btn_jiasuo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With a password: posts NoRoomPwd and, on success, clears the flag,
                        // relabels the button and broadcasts CHANGEROOMPWD. Failure shows a toast
                        // and keeps the flag.
                        if (hasRoomPwd) {
                            Map<String, String> jiesuoMap = new HashMap<>();
                            jiesuoMap.put("member_id", mUserId);
                            jiesuoMap.put("room_id", mRoomId);
                            jiesuoMap.put("device_type", "1");
                            jiesuoMap.put("token", mToken);
                            RequestParams jiesuoParams = new RequestParams(jiesuoMap);
                            RequestManager.postRequest(API.NoRoomPwd, jiesuoParams, new DisposeDataListener<String>() {
                                @Override
                                public void onSuccess(String reasonObj) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(reasonObj);
                                        int codeJson = jsonObject.getInt("code");
                                        if (Constant.SUCCEED == codeJson) {
                                            ToastUtil.showToast(MyRoomActivity.this, "解锁成功！");
                                            btn_jiasuo.setText("房间加锁");
                                            hasRoomPwd = false;
                                            Intent intent = new Intent("android.intent.action.CHANGEROOMPWD");
                                            sendBroadcast(intent);
                                        } else {
                                            ToastUtil.showToast(MyRoomActivity.this, "解锁失败！");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Object reasonObj) {

                                }
                            });
                        } else {
                            // Without a password: opens the password screen with id, label and
                            // name.
                            Intent jiasuoIntent = new Intent(MyRoomActivity.this, CreateRoomPwdActivity.class);
                            jiasuoIntent.putExtra("jiasuo_roomid", mRoomId);
                            jiasuoIntent.putExtra("jiasuo_roomlable", mRoomLable);
                            jiasuoIntent.putExtra("jiasuo_roomname", mRoomName);
                            startActivity(jiasuoIntent);
                            // Flag and label change as soon as the screen opens, before any
                            // password is saved; the next initData reload sets the flag from the
                            // server again.
                            btn_jiasuo.setText("房间解锁");
                            hasRoomPwd = true;
                        }
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                btn_openscreen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An open screen asks type "2" to close it, a closed one asks "1" to open
                        // it; openOrCloseScreen changes the flag only on success.
                        if (isScreenOpen) {
                            openOrCloseScreen("2", btn_openscreen);
                        } else {
                            openOrCloseScreen("1", btn_openscreen);
                        }
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                btn_cancel4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                view4.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View arg0, MotionEvent arg1) {
                        final int height = view4.findViewById(R.id.myroom_popup_more).getTop();
                        final int y = (int) arg1.getY();
                        if (arg1.getAction() == MotionEvent.ACTION_UP) {
                            if (y > height) {
                                mCurPopup.dismiss();
                                mCurPopup = null;
                            }
                        }
                        return true;
                    }
                });
                break;
            // Occupied seat: gift, profile, block mic, move off the seat, kick, close the seat,
            // cancel.
            case 5:
                View view5 = LayoutInflater.from(context).inflate(
                        R.layout.popup_myroom_otherhead, null);
                mCurPopup = new PopupWindow(view5, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                        true);
                mCurPopup.setOutsideTouchable(true);
                mCurPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                mCurPopup.setAnimationStyle(R.style.AnimBottom);
                mCurPopup.update();
                Button btn_songliwu = (Button) view5.findViewById(R.id.myroom_popup_songliwu);
                Button btn_seedata = (Button) view5.findViewById(R.id.myroom_popup_seedata);
                Button btn_jinmai5 = (Button) view5.findViewById(R.id.myroom_popup_jinmai);
                Button btn_shepangting = (Button) view5.findViewById(R.id.myroom_popup_shepangting);
                Button btn_outroom = (Button) view5.findViewById(R.id.myroom_popup_outroom);
                Button btn_feng5 = (Button) view5.findViewById(R.id.myroom_popup_feng);
                Button btn_cancel5 = (Button) view5.findViewById(R.id.myroom_popup_cancel);

                btn_songliwu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only an occupied seat opens the shop; the receiver and this seat key go
                        // with it and come back through the SONGLIWU broadcast.
                        if (mMaiWeiInfoMap.get(mickey) != null &&
                                !"".equals(mMaiWeiInfoMap.get(mickey).getMember_id())) {
                            String shouMembId = mMaiWeiInfoMap.get(mickey).getMember_id();
                            String shouMembName = mMaiWeiInfoMap.get(mickey).getMember_name();
                            String shouMembAvatar = mMaiWeiInfoMap.get(mickey).getMember_avatar();

                            Intent shopIntent = new Intent(MyRoomActivity.this, ShopActivity.class);
                            shopIntent.putExtra("intent_sign", "room");
                            shopIntent.putExtra("shouRoomId", mRoomId);
                            shopIntent.putExtra("shouMember_id", shouMembId);
                            shopIntent.putExtra("shouMember_name", shouMembName);
                            shopIntent.putExtra("shouMember_avatar", shouMembAvatar);
                            shopIntent.putExtra("shouMickey", mickey);
                            startActivity(shopIntent);
                        }
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                btn_seedata.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the profile only for a seat key whose occupant id is not empty.
                        if (!("".equals(mickey)) && !("key_maiwie_zhu".equals(mickey))) { //用户头麦
                            String membId = mMaiWeiInfoMap.get(mickey).getMember_id();
                            if (!"".equals(membId)) {
                                Intent otherdataIntent = new Intent(MyRoomActivity.this, OtherPersonalDataActivity.class);
                                otherdataIntent.putExtra("othermember_id", membId);
                                startActivity(otherdataIntent);
                            }
                        }
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                btn_jinmai5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same block-mic flow as style 1.
                        final int micjin = micindex + 1;
                        Map<String, String> jinMap = new HashMap<String, String>();
                        jinMap.put("member_id", mUserId);
                        jinMap.put("room_id", mRoomId);
                        jinMap.put("seat_num", micjin + "");
                        jinMap.put("type", "1"); // 1 禁 2 解
                        jinMap.put("device_type", "1");
                        jinMap.put("token", mToken);
                        RequestParams jinParams = new RequestParams(jinMap);
                        RequestManager.postRequest(API.BlockMic, jinParams, new DisposeDataListener<String>() {
                            @Override
                            public void onSuccess(String reasonObj) {
                                try {
                                    JSONObject jsonObject = new JSONObject(reasonObj);
                                    int codeJson = jsonObject.getInt("code");
                                    if (Constant.SUCCEED == codeJson) {
                                        jinmai.setVisibility(View.VISIBLE);
                                        mMaiWeiInfoMap.get(mickey).setRoom_close_sound("1");
                                        // 禁麦消息
                                        sendMessage(Constant.Xun_IMMessageBlockMic, "", micindex + "", "-1", "", "", "", "", "");
                                        //无广圈视图处理
                                        noguangquanViewOperate(mickey);
                                    } else {
                                        Utils.checkCreateRoomRespCode(MyRoomActivity.this, codeJson + "");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Object reasonObj) {

                            }
                        });
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                btn_shepangting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Moves the occupant off the seat: HugMembOnWheat with type "2" and the
                        // occupant as member_id_on. On success a leave-seat message names the
                        // occupant as other id, then the seat is emptied and its halo hidden.
                        final int seat = micindex + 1;
                        // The id is captured now, before the seat is emptied, so the message still
                        // names the removed member.
                        final String membid = "" + mMaiWeiInfoMap.get(mickey).getMember_id();
                        Map<String, String> onMap = new HashMap<String, String>();
                        onMap.put("type", "2");
                        onMap.put("member_id", mUserId);
                        onMap.put("room_id", mRoomId);
                        onMap.put("member_id_on", membid);
                        onMap.put("seat_num", seat + "");
                        onMap.put("device_type", "1");
                        onMap.put("token", mToken);
                        RequestParams onParams = new RequestParams(onMap);
                        RequestManager.postRequest(API.HugMembOnWheat, onParams, new DisposeDataListener<String>() {
                            @Override
                            public void onSuccess(String reasonObj) {
                                try {
                                    JSONObject jsonObject = new JSONObject(reasonObj);
                                    int codeJson = jsonObject.getInt("code");
                                    if (Constant.SUCCEED == codeJson) {
                                        // 100009 管理员踢用户下麦
                                        sendMessage(Constant.Xun_IMMessageLeaveSeat, "", micindex + "", "-1", "", "", membid, "", "");
                                        ((ImageView) parent).setImageResource(R.mipmap.otheroom_bg_maixu);
                                        ((TextView) nametext).setText("");
                                        mMaiWeiInfoMap.get(mickey).setMember_id("");
                                        mMaiWeiInfoMap.get(mickey).setMember_name("");
                                        mMaiWeiInfoMap.get(mickey).setMember_avatar("");
                                        //无广圈视图处理
                                        noguangquanViewOperate(mickey);
                                    } else if (jsonObject.has("message") && !jsonObject.isNull("message")) {
                                        // On failure a server message, when present, is shown;
                                        // otherwise nothing is.
                                        ToastUtil.showToast(MyRoomActivity.this, jsonObject.getString("message"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Object reasonObj) {

                            }
                        });
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                btn_outroom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Kicking goes through showSelectDialog with this seat's index so the seat
                        // is cleared directly on success.
                        String membId = mMaiWeiInfoMap.get(mickey).getMember_id();
                        String membName = mMaiWeiInfoMap.get(mickey).getMember_name();
                        String membAvatar = mMaiWeiInfoMap.get(mickey).getMember_avatar();
                        // An empty seat opens no dialog.
                        if (!"".equals(membId)) {
                            showSelectDialog(micindex, membId, membName, membAvatar);
                        }
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                btn_feng5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same close flow as style 1.
                        final int micfeng = micindex + 1;
                        Map<String, String> fengMap = new HashMap<String, String>();
                        fengMap.put("member_id", mUserId);
                        fengMap.put("room_id", mRoomId);
                        fengMap.put("seat_num", micfeng + "");
                        fengMap.put("type", "1"); // 1 封 2 解封
                        fengMap.put("device_type", "1");
                        fengMap.put("token", mToken);
                        RequestParams fengParams = new RequestParams(fengMap);
                        RequestManager.postRequest(API.CloseSeat, fengParams, new DisposeDataListener<String>() {
                            @Override
                            public void onSuccess(String reasonObj) {
                                try {
                                    JSONObject jsonObject = new JSONObject(reasonObj);
                                    int codeJson = jsonObject.getInt("code");
                                    if (Constant.SUCCEED == codeJson) {
                                        ((ImageView) parent).setImageResource(R.mipmap.myroom_feng);
                                        ((TextView) nametext).setText("");
                                        mMaiWeiInfoMap.get(mickey).setMember_id("");
                                        mMaiWeiInfoMap.get(mickey).setMember_name("");
                                        mMaiWeiInfoMap.get(mickey).setMember_avatar("");
                                        mMaiWeiInfoMap.get(mickey).setRoom_close_seat("1"); // 1 封 2 开
                                        jinmai.setVisibility(View.GONE);
                                        mMaiWeiInfoMap.get(mickey).setRoom_close_sound("2");
                                        // 100004 封麦消息
                                        sendMessage(Constant.Xun_IMMessageBanSeat, "", micindex + "", "-1", "", "", "", "", "");
                                        //无广圈视图处理
                                        noguangquanViewOperate(mickey);
                                    } else {
                                        Utils.checkCreateRoomRespCode(MyRoomActivity.this, codeJson + "");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Object reasonObj) {

                            }
                        });
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                btn_cancel5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                view5.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View arg0, MotionEvent arg1) {
                        final int height = view5.findViewById(R.id.myroom_popup_otherhead).getTop();
                        final int y = (int) arg1.getY();
                        if (arg1.getAction() == MotionEvent.ACTION_UP) {
                            if (y > height) {
                                mCurPopup.dismiss();
                                mCurPopup = null;
                            }
                        }
                        return true;
                    }
                });
                break;
            // Chat input popup: the text is sent as a text message to the group.
            case 11:
                View view = LayoutInflater.from(context).inflate(
                        R.layout.popup_otheroom_edittext, null);
                // Focusable so the edit text can take the keyboard.
                mCurPopup = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                mEditText_input_chat = (EditText) view.findViewById(R.id.EditText_input_chat);
                mSendMessage = (Button) view.findViewById(R.id.btn_send);
                mCurPopup.setOutsideTouchable(true);
                mCurPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                mCurPopup.setAnimationStyle(R.style.AnimBottom);
                mCurPopup.update();
                // 请求焦点并弹出键盘
                mEditText_input_chat.setFocusable(true);
                // Focus is requested before the keyboard is toggled at the end of this case.
                mEditText_input_chat.setFocusableInTouchMode(true);
                mEditText_input_chat.requestFocus();
                mSendMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While the send lock is set, a tap shows a toast and sends nothing; the
                        // popup closes in both cases.
                        if (isClickableSendMsg) {
                            String messageText = mEditText_input_chat.getText().toString();
                            // ext1 "-1" marks a sender without a pet and "0" one with a pet;
                            // receivers store it as the record's pet marker.
                            if ("".equals(mCurPetUrl)) {
                                sendMessage(Constant.Xun_IMMessageText, messageText, "-1", "-1", "", "", "", "", "");
                            } else {
                                sendMessage(Constant.Xun_IMMessageText, messageText, "0", "-1", "", "", "", "", "");
                            }
                            //发完后 设置为不能再发
                            isClickableSendMsg = false;
                            //5秒后才能再发
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    isClickableSendMsg = true;
                                }
                            }, 5000);

                        } else {
                            ToastUtil.showToast(MyRoomActivity.this, "请勿频繁发送！");
                        }
                        // The typed text is not kept; reopening the popup starts empty.
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });

                // Same outside-touch rule, measured against the chat panel.
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View arg0, MotionEvent arg1) {
                        final int height = view.findViewById(R.id.otheroom_popup_message).getTop();
                        final int y = (int) arg1.getY();
                        if (arg1.getAction() == MotionEvent.ACTION_UP) {
                            if (y > height) {
                                mCurPopup.dismiss();
                                mCurPopup = null;
                            }
                        }
                        return true;
                    }
                });


                // Toggles the soft keyboard so it shows for the focused input.
                InputMethodManager inputMethodManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
        }
    }

    /**
     * Nothing happens on join or when a remote user goes offline; halos only change from volume
     * reports.
     */
    @Override
    public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {

    }

    @Override
    public void onUserOffline(final int uid, int reason) {

    }

    /**
     * Handling is posted to the UI thread and dropped once the activity is finishing. Only speaker
     * volume stats are handled.
     */
    @Override
    public void onExtraCallback(final int type, final Object... data) {
        // Views are touched inside, so this must run on the UI thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A late report after finish would touch views being torn down.
                if (isFinishing()) {
                    return;
                }

                switch (type) {
                    case AGEventHandler.EVENT_TYPE_ON_SPEAKER_STATS:



                        // data[0] is the volume array of this report.
                        IRtcEngineEventHandler.AudioVolumeInfo[] infos = (IRtcEngineEventHandler.AudioVolumeInfo[]) data[0];
                        // infos为内含一个元素的数组，且该元素的(uid == 0)，说明为本地说话人
                        // infos为内含多个元素的数组，只要该数组中不包含(uid == 0)这个元素，
                        // 说明音频信号表示来自远端的说话人，即接收到的远端音频信号的音量指示。
                        if (infos.length == 1 && infos[0].uid == 0) {
                        }
                        // Each entry sets wvs, so the last entry decides its state. A local entry
                        // with volume over 20 also goes to noguangquanViewOperate("0"), which
                        // hides all halos unless a seat holds member "0". Example:
                        // [{0,30},{88,10}] shows wvs, then hides it, and hides the halo of member
                        // "88"'s seat.
                        for (IRtcEngineEventHandler.AudioVolumeInfo each : infos) {
                            peerUid = each.uid;
                            int peerVolume = each.volume; // [0,255]
                            // Volume runs 0 to 255; above 20 counts as speaking.
                            if (peerUid == 0 && peerVolume > 20) {
                                wvs.setVisibility(View.VISIBLE);
                                wvs.start();
                            }else {
                                wvs.setVisibility(View.GONE);
                            }

                            // A remote uid is matched to a seat by member id, so a halo shows only
                            // when the seat's member id equals the uid written in decimal.
                            if (peerUid != 0 && peerVolume > 20) {
                                guangquanViewOperate(peerUid + "");
                            }else {
                                noguangquanViewOperate(peerUid + "");
                            }

                        }

                        break;
                }

            }
        });
    }


    //发送消息
    //messagetype: 消息类型（如100001为文本消息）
    private void sendMessage(final int messagetype, final String messagetext, String micindex, String micindex_anim, String ext3, String ext4, String othermembid, String othermembname, String othermembavatar){

        //构造一条消息
        TIMMessage msg = new TIMMessage();
        // Builds one custom element whose data is a JSON object. ext1 to ext4 and the other fields
        // change meaning with the type: mic index, emoticon and result, topic, background name,
        // gift scheme, name, image and count, or a target member.
        msg.setPriority(TIMMessagePriority.High); //设置消息优先级

        // Every field except messageType passes through JSONObject.quote, so quotes and
        // backslashes in names or text are escaped.
        String dataJson = "{"
                + "\"messageType\":" + messagetype + "," //类型
                + "\"userid\":" + JSONObject.quote(String.valueOf(mUserId)) + "," //发送人id
                + "\"username\":" + JSONObject.quote(String.valueOf(mUserName)) + "," //发送人名字
                + "\"avatar\":" + JSONObject.quote(String.valueOf(mUserAvatar)) + "," //发送人头像
                + "\"message\":" + JSONObject.quote(String.valueOf(messagetext)) + "," //文字消息
                + "\"ext1\":" + JSONObject.quote(String.valueOf(micindex)) + ","
                + "\"ext2\":" + JSONObject.quote(String.valueOf(micindex_anim)) + ","
                + "\"ext3\":" + JSONObject.quote(String.valueOf(ext3)) + ","
                + "\"ext4\":" + JSONObject.quote(String.valueOf(ext4)) + "," //礼物数量
                + "\"otherId\":" + JSONObject.quote(String.valueOf(othermembid)) + "," //对方id（换座等）
                + "\"otherName\":" + JSONObject.quote(String.valueOf(othermembname)) + "," //对方名称(换座等)
                + "\"otherAvatar\":" + JSONObject.quote(String.valueOf(othermembavatar)) //对方头像(换座等)
                +"}";


        // The element's bytes are what update() reads back with getData.
        TIMCustomElem elem = new TIMCustomElem();
        // Encoded with the platform default charset; update() decodes with new String on the same
        // default.
        elem.setData(dataJson.getBytes());

        // A non-zero result means the element was not added, and the message is dropped without
        // notice.
        if(msg.addElement(elem) != 0)
        {
            return;
        }
        // Send errors are ignored; nothing is retried.
        mTIMConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {//发送消息失败

            }
            @Override
            public void onSuccess(TIMMessage msg) {//发送消息成功
                Log.d("MyRoomAc", "SendMsg ok");

                // Only a text message is echoed into the sender's own chat, and only after the
                // send succeeded.
                if(Constant.Xun_IMMessageText == messagetype) {
                    ChattingRecord myrecord = new ChattingRecord();
                    myrecord.setUserName(mUserName);
                    // The ": " prefix matches the format used for received lines.
                    myrecord.setMsgContent(": " + messagetext);
                    if ("".equals(mCurPetUrl)) {
                        myrecord.setHasChongWu("-1");
                    } else {
                        myrecord.setHasChongWu("0");
                    }
                    mChatList.add(myrecord);
                    mChatAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * Decodes room messages from the MessageEvent observable and applies them to seats, chat,
     * topic, background and the effect queues.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void update(Observable observable, Object data) {
        //在回调中处理所有的消息，包括群组事件等
        if(data == null)
        {
            // A null notification carries no message.
            return;
        }
        // data is cast to a TIMMessage, so any other payload type would throw here.
        if (observable instanceof MessageEvent) {
            Log.d("MyRoomAc", "新消息MessageEvent");

            // The conversation of the message decides whether it belongs to this room.
            TIMMessage msg = (TIMMessage)data;
            TIMConversation con = msg.getConversation();

            // Both the peer id and the conversation type are compared as strings; a message from
            // another group or a non-group chat is ignored.
            if(!(mImRoomNum.equals(con.getPeer()))
                    ||
                    !(TIMConversationType.Group.toString().equals(con.getType().toString())))
            {
                // 如果不是房间号内，推出
                return;
            }

            // Every element is checked; text and group system elements are only logged, so room
            // state changes come only from custom elements.
            for (int j = 0; j < msg.getElementCount(); ++j) {
                TIMElem elem = msg.getElement(j);


                TIMElemType elemType  = elem.getType();
                if (elemType == TIMElemType.Text) {
                    Log.d("MyRoomAc", "***文本消息");
                }else if (elemType == TIMElemType.Custom) {

                    TIMCustomElem e = (TIMCustomElem)elem;
                    // Decoded with the platform default charset, matching sendMessage.
                    final String m = new String(e.getData());

                    JSONObject jsonObject = null;
                    int msgtype;
                    String chatusername;
                    try {
                        jsonObject = new JSONObject(m);
                        // messageType and username are required; a missing one throws, and the
                        // catch skips the rest of this element.
                        msgtype = jsonObject.getInt("messageType");
                        jsonObject.getString("userid");
                        chatusername = jsonObject.getString("username");

                        //聊天消息
                        if(Constant.Xun_IMMessageText == msgtype){

                            // The ": " prefix matches the sender's own echo in sendMessage.
                            String msgcon = jsonObject.getString("message");
                            // ext1 of a text message is the sender's pet marker, "-1" or "0".
                            String haspet = jsonObject.getString("ext1");

                            //将收到的消息放入到列表中
                            ChattingRecord record = new ChattingRecord();
                            record.setUserName(chatusername);
                            record.setHasChongWu(haspet);
                            record.setMsgContent(": "+msgcon);
                            mChatList.add(record);
                            mChatAdapter.notifyDataSetChanged();

                        }else if(Constant.Xun_IMMessageEnterRoom == msgtype){

                            // ext1 is the pet shape, "-1" for none; ext2 is the pet url, read only
                            // when present and not null.
                            String shape = jsonObject.getString("ext1");
                            String peturl = "";
                            // Older or shorter messages without ext2 still queue an entry with an
                            // empty url.
                            if(jsonObject.has("ext2") && !jsonObject.isNull("ext2")){
                                peturl = jsonObject.getString("ext2");
                            }
                            //进入房间
                            InterRoomTeXiaoBean irb = new InterRoomTeXiaoBean();
                            irb.setMembName(chatusername);
                            irb.setShape(shape);
                            irb.setPetUrl(peturl);

                            // Queued like the own entry in initData; the effect starts only when
                            // no entry is playing.
                            MyInterRoomTeXiaoQueue.getInstance().enQueue(irb);
                            // While an entry plays, the new one waits; the end of the current
                            // chain starts it.
                            if(!isInterRoomTeXiaoShow){
                                //先看队列是否为空
                                if (!MyInterRoomTeXiaoQueue.getInstance().QueueEmpty()) {
                                    InterRoomTeXiaoBean firstBean = MyInterRoomTeXiaoQueue.getInstance().QueuePeek();
                                    if(firstBean != null){
                                        InterRoomTeXiaoShow(firstBean.getMembName(),firstBean.getShape(),firstBean.getPetUrl());
                                    }
                                }

                            }
                            //一有人进入房间，更新人数
                            getMemberCount(mImRoomNum);

                        }else if(Constant.Xun_IMMessageExitRoom == msgtype){
                            //退出房间
                            final String exitMembId = jsonObject.getString("userid");
                            // The leaving member's seat, if any, is emptied and its halo hidden;
                            // the online count is refreshed after.
                            String curKey = isOnWheatOpetate(exitMembId);
                            if (!"".equals(curKey)){
                                isOnWheatViewOperate(curKey);
                                noguangquanViewOperate(curKey);
                            }
                            //一有人退出房间，更新人数
                            getMemberCount(mImRoomNum);
                        }else if(Constant.Xun_IMMessageBanSeat == msgtype){
                            //上麦
                            final String micindex = jsonObject.getString("ext1");
                            // Ban seat with the 0-based index in ext1: the occupant is cleared,
                            // halos are hidden, then seatOperate shows the closed image and sets
                            // close_seat "1".
                            isOnWheatViewOperate(micindex);
                            noguangquanViewOperate(micindex);
                            seatOperate(micindex,1);
                        }else if(Constant.Xun_IMMessageCancelBanSeat == msgtype){
                            //下麦
                            final String micindex = jsonObject.getString("ext1");
                            // Unban only reopens the seat; the occupant fields are not touched.
                            seatOperate(micindex,2);
                        }else if(Constant.Xun_IMMessageBlockMic == msgtype){
                            //禁麦
                            final String micindex = jsonObject.getString("ext1");
                            // Block mic: halos hide, then the seat's mute icon shows and sound
                            // becomes "1".
                            noguangquanViewOperate(micindex);
                            micOperate(micindex,1);
                        }else if(Constant.Xun_IMMessageCancelBlockMic == msgtype){
                            //开麦
                            final String micindex = jsonObject.getString("ext1");
                            // Unblock hides the mute icon and sets sound "2".
                            micOperate(micindex,2);
                        }else if(Constant.Xun_IMMessageHoldWheat == msgtype){
                            //换座
                            final String micindex = jsonObject.getString("ext1");
                            // Hold-wheat message: otherId, otherName and otherAvatar are the
                            // member placed on seat ext1. Their previous seat is cleared first so
                            // the member does not show on two seats.
                            final String onWheatMembId = jsonObject.getString("otherId");
                            final String onWheatMembName = jsonObject.getString("otherName");
                            final String onWheatMembAvatar = jsonObject.getString("otherAvatar");

                            //如果当前麦位上有人，则改为无人状态
                            myPreviousMicOperate(onWheatMembId);
                            //改变当前麦位为激活状态，
                            onWheatOpetate(micindex,onWheatMembId,onWheatMembName,onWheatMembAvatar);

                        }else if(Constant.Xun_IMMessageChangeTheme == msgtype){
                            //更换背景
                            final String urlpic = jsonObject.getString("ext1");

                            // ext1 is a background name; setRoomBackground ignores names it does
                            // not list.
                            setRoomBackground(urlpic);

                        }else if(Constant.Xun_IMMessageChangeRoomTitle == msgtype){
                            //更换话题或公告
                            final String huati = jsonObject.getString("ext1");

                            // ext1 holds the new topic text.
                            mHuaTiTv.setText(huati);

                        }else if(Constant.Xun_IMMessageLeaveSeat == msgtype){
                            //游戏上下麦
                            final String micindex = jsonObject.getString("ext1");
                            // Leave seat: a non-empty otherId finds the seat by member; otherwise
                            // ext1 is used as the 0-based index.
                            String membid = "";
                            if(jsonObject.has("otherId") && !jsonObject.isNull("otherId")){
                                membid = jsonObject.getString("otherId");
                            }
                            //游戏上下麦,如果otherId不为空就用otherId，为空就用micindex
                            if(!"".equals(membid)){
                                // A member who holds no seat gives "", which isOnWheatViewOperate
                                // ignores, and noguangquanViewOperate then hides all halos.
                                String micIndex = isOnWheatOpetate(membid);
                                isOnWheatViewOperate(micIndex);
                                noguangquanViewOperate(micIndex);
                            }else{
                                isOnWheatViewOperate(micindex);
                                noguangquanViewOperate(micindex);
                            }

                        }else if(Constant.Xun_IMMessageSendExpression == msgtype){
                            //特定动画播放
                            final String emotname = jsonObject.getString("ext1");
                            final String emotuserid = jsonObject.getString("userid");

                            // ext1 names the emoticon and ext2 its result. The animation plays
                            // over the sender's seat, or the owner head when the sender holds no
                            // seat.
                            if("microphone".equals(emotname)){
                                int microphoneRes = Utils.playMicroPhoneByIndex(jsonObject.getString("ext2"));
                                playEmotionByMembId(emotuserid,microphoneRes,emotname,"");
                            }else if("dice".equals(emotname)){
                                int diceRes = Utils.playDiceByIndex(jsonObject.getString("ext2"));
                                playEmotionByMembId(emotuserid,diceRes,emotname,"");
                            }else if("card".equals(emotname)){
                                String carString = jsonObject.getString("ext2");
                                // Card values arrive comma-joined and are shown space-separated,
                                // like the sender's local display.
                                String result = carString.replaceAll(",","  ");
                                playEmotionByMembId(emotuserid,R.drawable.card01,emotname,result);
                            }else {
                                // An unknown name gives -1 as the resource.
                                int emotRes = getEmoticonResByName(emotname);
                                playEmotionByMembId(emotuserid,emotRes,emotname,"");
                            }

                        } else if(Constant.Xun_IMMessageSendGift == msgtype){
                            //送礼物
                            final String songMembId = jsonObject.getString("userid");
                            // The giver is the message sender; the receiver comes from the other
                            // fields.
                            final String songMembName = jsonObject.getString("username");
                            final String songMembAvatar = jsonObject.getString("avatar");

                            final String shouMembId = jsonObject.getString("otherId");
                            final String shouMembName = jsonObject.getString("otherName");
                            final String shouMembAvatar = jsonObject.getString("otherAvatar");



                            // 礼物机制（-1为获取礼物图片方式）  礼物名称   礼物图片   礼物数量
                            final String liwuScheme = jsonObject.getString("ext1");
                            // These four ext fields fill the gift bean in the same order the
                            // sender wrote them.
                            final String liwuName = jsonObject.getString("ext2");
                            final String liwuUrl = jsonObject.getString("ext3");
                            final String liwuCount = jsonObject.getString("ext4");

                            LiWuTeXiaoBean bean = new LiWuTeXiaoBean();

                            bean.setSongMembId(songMembId);
                            bean.setSongMembName(songMembName);
                            bean.setSongMembAvatar(songMembAvatar);

                            bean.setShouMembId(shouMembId);
                            bean.setShouMembName(shouMembName);
                            bean.setShouMembAvatar(shouMembAvatar);

                            bean.setLiwuScheme(liwuScheme);
                            bean.setLiwuName(liwuName);
                            bean.setLiwuUrl(liwuUrl);
                            bean.setLiwuCount(liwuCount);

                            // Every gift is queued; only the head plays.
                            MyLiWuTeXiaoQueue.getInstance().enQueue(bean);

                            // While a gift plays, this one waits; the end of the current chain
                            // starts the next head.
                            if(!isLiWuTeXiaoShow){
                                //先看队列是否为空
                                if (!MyLiWuTeXiaoQueue.getInstance().QueueEmpty()) {
                                    LiWuTeXiaoBean firstBean = MyLiWuTeXiaoQueue.getInstance().QueuePeek();
                                    if(firstBean != null){
                                        liWuTeXiaoShow(firstBean.getSongMembId(),firstBean.getSongMembName(),
                                                firstBean.getSongMembAvatar(),firstBean.getShouMembId(),
                                                firstBean.getShouMembName(),firstBean.getShouMembAvatar(),
                                                firstBean.getLiwuScheme(),firstBean.getLiwuName(),
                                                firstBean.getLiwuUrl(),firstBean.getLiwuCount());
                                    }

                                }
                            }


                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }


                }else if (elemType == TIMElemType.GroupSystem) {
                    // Group system elements are only logged.
                    TIMGroupSystemElem e = (TIMGroupSystemElem)elem;
                    final String m = new String(e.getUserData());
                    Log.d("ORoomAc", "***GroupSystem:" + m);

                }
            }
        }
    }

    //进入房间特效
    private void InterRoomTeXiaoShow(String chatusername,final String shape,final String peturl){
        //播放进入房间特效

        isInterRoomTeXiaoShow = true;

        // Colours the last five characters, the appended suffix, white; the member name keeps the
        // view's own colour.
        SpannableString span = new SpannableString(chatusername + "进入房间了");
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), span.length() - 5,
                span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mInterRoomTv.setText(span);


        // The slide starts just past the right edge and ends fully off the left. Example: on a
        // 1080 px screen with a 300 px view, it moves from x 1380 to -300 relative to the view's
        // layout position.
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float startX = dm.widthPixels + mInterRoomTv.getWidth();
        float endX = -mInterRoomTv.getWidth();

        // Only horizontal movement; y stays 0.
        TranslateAnimation animator = new TranslateAnimation(startX, endX, 0, 0);
        animator.setDuration(2000);
        animator.setInterpolator(new LinearInterpolator());
        // fillAfter leaves the text off screen until it is cleared.
        animator.setFillAfter(true);


        // The listener decides when this entry is finished.
        animator.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                //弹出队列
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Two seconds after the slide ends the text is cleared, so a text-only
                        // entry takes 4000 ms in all.
                        mInterRoomTv.setText("");//先清本条，再开下一条
                        // Without a pet shape the entry ends here: dequeued and the next head
                        // started. With a shape, playInterAnimationEnd dequeues instead, so each
                        // entry leaves the queue once.
                        if("-1".equals(shape) || "".equals(shape)){
                            isInterRoomTeXiaoShow = false;
                            //队列中的第一个人已经处理完成，将其出对，然后开启下一个人的队列
                            MyInterRoomTeXiaoQueue.getInstance().deQueue();

                            if (!MyInterRoomTeXiaoQueue.getInstance().QueueEmpty()) {
                                //队列不为空，开启队列中的下一个
                                InterRoomTeXiaoBean firstBean = MyInterRoomTeXiaoQueue.getInstance().QueuePeek();
                                if(firstBean != null){
                                    InterRoomTeXiaoShow(firstBean.getMembName(),firstBean.getShape(),firstBean.getPetUrl());
                                }
                            }
                        }
                    }
                },2000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The text slide and the pet animation below run at the same time.
        mInterRoomTv.startAnimation(animator);

        // Only a shape other than "-1" and "" plays the pet animation.
        if(!"-1".equals(shape) && !"".equals(shape)){
            //有特效时播放进入房间动画
            playInterAnimation(shape,peturl);
        }

    }

    //礼物消息队列处理过程
    private void liWuTeXiaoShow(String songMembId,String songMembName,String songMembAvatar,
                                String shouMembId,String shouMembName,String shouMembAvatar,
                                String liwuScheme,String liwuName,String liwuUrl,String liwuCount){

        // The scheme is stored first; the two end paths read mCurLiWuScheme to decide which one
        // dequeues.
        mCurLiWuScheme = liwuScheme;
        isLiWuTeXiaoShow = true;//礼物图片还在加载时来的礼物只入队

        // The last-gift line updates at once, before any animation.
        showSlwRecord(songMembName, shouMembName, liwuName, liwuCount);


        // The own id maps to the owner head, another member to their seat head, or null when
        // unseated, which makes the flight use screen fallbacks.
        ImageView songimage;
        if (mUserId.equals(songMembId)) {
            songimage = mZhuHeadImage;
        } else {
            songimage = getImageViewByMemberId(songMembId);
        }

        ImageView shouimage;
        if (mUserId.equals(shouMembId)) {
            shouimage = mZhuHeadImage;
        } else {
            shouimage = getImageViewByMemberId(shouMembId);
        }

        // "-1" plays only the flying gift; "1" to "3" play the banner first, and the banner's
        // slide-in end starts the flying gift.
        if ("-1".equals(liwuScheme)) {
            getLiWuAnimBitmap(songimage, shouimage, liwuUrl);
        } else {
            playSongLiWuAnimation(songimage, shouimage, liwuScheme, songMembName, songMembAvatar, shouMembName, shouMembAvatar, liwuUrl, liwuCount);
        }
    }



    //根据id 取出id在麦位上的key值
    private String isOnWheatOpetate(String membid){
        // Returns the first key whose occupant id equals membid, in HashMap order, or "" if none.
        // An empty membid matches any empty seat, so "" can return a seat key.
        String curkey="";
        // The map holds eight entries at most, so a linear scan is enough.
        Iterator<String> iter = mMaiWeiInfoMap.keySet().iterator();
        while (iter.hasNext()) {
            String s = iter.next();
            MaiWeiBean val = mMaiWeiInfoMap.get(s);
            if (val != null) {
                // Entries are never null after initData, but the check keeps a partial load from
                // throwing here.
                if (membid.equals(val.getMember_id())) {
                    return s;
                }
            }
        }
        return curkey;
    }

    /**
     * Shows and starts the halo of the seat held by membId; a member with no seat shows nothing.
     */
    private void guangquanViewOperate(final String membId) {
        String curKey = isOnWheatOpetate(membId);
        switch (curKey) {
            case "key_maiwie1":
                wv1.setVisibility(View.VISIBLE);
                wv1.start();
                break;
            case "key_maiwie2":
                wv2.setVisibility(View.VISIBLE);
                wv2.start();
                break;
            case "key_maiwie3":
                wv3.setVisibility(View.VISIBLE);
                wv3.start();
                break;
            case "key_maiwie4":
                wv4.setVisibility(View.VISIBLE);
                wv4.start();
                break;
            case "key_maiwie5":
                wv5.setVisibility(View.VISIBLE);
                wv5.start();
                break;
            case "key_maiwie6":
                wv6.setVisibility(View.VISIBLE);
                wv6.start();
                break;
            case "key_maiwie7":
                wv7.setVisibility(View.VISIBLE);
                wv7.start();
                break;
            case "key_maiwie8":
                wv8.setVisibility(View.VISIBLE);
                wv8.start();
                break;
            default:
                break;
        }
    }

    /**
     * Hides the halo of the seat held by membId. When no seat holds it, the default branch hides
     * all eight, which is what happens when callers pass a seat key or index here.
     */
    private void noguangquanViewOperate(final String membId) {
        String curKey = isOnWheatOpetate(membId);
        switch (curKey) {
            case "key_maiwie1":
                wv1.setVisibility(View.GONE);
                break;
            case "key_maiwie2":
                wv2.setVisibility(View.GONE);
                break;
            case "key_maiwie3":
                wv3.setVisibility(View.GONE);
                break;
            case "key_maiwie4":
                wv4.setVisibility(View.GONE);
                break;
            case "key_maiwie5":
                wv5.setVisibility(View.GONE);
                break;
            case "key_maiwie6":
                wv6.setVisibility(View.GONE);
                break;
            case "key_maiwie7":
                wv7.setVisibility(View.GONE);
                break;
            case "key_maiwie8":
                wv8.setVisibility(View.GONE);
                break;
            default://没有对应麦位，隐藏全部光圈
                wv1.setVisibility(View.GONE);
                wv2.setVisibility(View.GONE);
                wv3.setVisibility(View.GONE);
                wv4.setVisibility(View.GONE);
                wv5.setVisibility(View.GONE);
                wv6.setVisibility(View.GONE);
                wv7.setVisibility(View.GONE);
                wv8.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Empties a seat given either its 0-based index as text or its key: "2" and "key_maiwie3" both
     * clear seat 3. The head shows the closed or empty image by the seat's current close flag; the
     * mute flag is kept. The seat's entry must already exist.
     */
    private void isOnWheatViewOperate(String mickey) {
        switch (mickey) {
            // Index and key share each case, so both callers' forms work; any other text does
            // nothing.
            case "0":
            case "key_maiwie1":
                //已封麦
                if ("1".equals(mMaiWeiInfoMap.get("key_maiwie1").getRoom_close_seat())) {
                    mHead1Image.setImageResource(R.mipmap.myroom_feng);
                } else {
                    mHead1Image.setImageResource(R.mipmap.otheroom_bg_maixu);
                }
                mName1Tv.setText("");
                mMaiWeiInfoMap.get("key_maiwie1").setMember_id("");
                mMaiWeiInfoMap.get("key_maiwie1").setMember_name("");
                mMaiWeiInfoMap.get("key_maiwie1").setMember_avatar("");
                break;
            case "1":
            case "key_maiwie2":
                //已封麦
                if ("1".equals(mMaiWeiInfoMap.get("key_maiwie2").getRoom_close_seat())) {
                    mHead2Image.setImageResource(R.mipmap.myroom_feng);
                } else {
                    mHead2Image.setImageResource(R.mipmap.otheroom_bg_maixu);
                }
                mName2Tv.setText("");
                mMaiWeiInfoMap.get("key_maiwie2").setMember_id("");
                mMaiWeiInfoMap.get("key_maiwie2").setMember_name("");
                mMaiWeiInfoMap.get("key_maiwie2").setMember_avatar("");
                break;
            case "2":
            case "key_maiwie3":
                //已封麦
                if ("1".equals(mMaiWeiInfoMap.get("key_maiwie3").getRoom_close_seat())) {
                    mHead3Image.setImageResource(R.mipmap.myroom_feng);
                } else {
                    mHead3Image.setImageResource(R.mipmap.otheroom_bg_maixu);
                }
                mName3Tv.setText("");
                mMaiWeiInfoMap.get("key_maiwie3").setMember_id("");
                mMaiWeiInfoMap.get("key_maiwie3").setMember_name("");
                mMaiWeiInfoMap.get("key_maiwie3").setMember_avatar("");
                break;
            case "3":
            case "key_maiwie4":
                //已封麦
                if ("1".equals(mMaiWeiInfoMap.get("key_maiwie4").getRoom_close_seat())) {
                    mHead4Image.setImageResource(R.mipmap.myroom_feng);
                } else {
                    mHead4Image.setImageResource(R.mipmap.otheroom_bg_maixu);
                }
                mName4Tv.setText("");
                mMaiWeiInfoMap.get("key_maiwie4").setMember_id("");
                mMaiWeiInfoMap.get("key_maiwie4").setMember_name("");
                mMaiWeiInfoMap.get("key_maiwie4").setMember_avatar("");
                break;
            case "4":
            case "key_maiwie5":
                //已封麦
                if ("1".equals(mMaiWeiInfoMap.get("key_maiwie5").getRoom_close_seat())) {
                    mHead5Image.setImageResource(R.mipmap.myroom_feng);
                } else {
                    mHead5Image.setImageResource(R.mipmap.otheroom_bg_maixu);
                }
                mName5Tv.setText("");
                mMaiWeiInfoMap.get("key_maiwie5").setMember_id("");
                mMaiWeiInfoMap.get("key_maiwie5").setMember_name("");
                mMaiWeiInfoMap.get("key_maiwie5").setMember_avatar("");
                break;
            case "5":
            case "key_maiwie6":
                //已封麦
                if ("1".equals(mMaiWeiInfoMap.get("key_maiwie6").getRoom_close_seat())) {
                    mHead6Image.setImageResource(R.mipmap.myroom_feng);
                } else {
                    mHead6Image.setImageResource(R.mipmap.otheroom_bg_maixu);
                }
                mName6Tv.setText("");
                mMaiWeiInfoMap.get("key_maiwie6").setMember_id("");
                mMaiWeiInfoMap.get("key_maiwie6").setMember_name("");
                mMaiWeiInfoMap.get("key_maiwie6").setMember_avatar("");
                break;
            case "6":
            case "key_maiwie7":
                //已封麦
                if ("1".equals(mMaiWeiInfoMap.get("key_maiwie7").getRoom_close_seat())) {
                    mHead7Image.setImageResource(R.mipmap.myroom_feng);
                } else {
                    mHead7Image.setImageResource(R.mipmap.otheroom_bg_maixu);
                }
                mName7Tv.setText("");
                mMaiWeiInfoMap.get("key_maiwie7").setMember_id("");
                mMaiWeiInfoMap.get("key_maiwie7").setMember_name("");
                mMaiWeiInfoMap.get("key_maiwie7").setMember_avatar("");
                break;
            case "7":
            case "key_maiwie8":
                //已封麦
                if ("1".equals(mMaiWeiInfoMap.get("key_maiwie8").getRoom_close_seat())) {
                    mHead8Image.setImageResource(R.mipmap.myroom_feng);
                } else {
                    mHead8Image.setImageResource(R.mipmap.otheroom_bg_maixu);
                }
                mName8Tv.setText("");
                mMaiWeiInfoMap.get("key_maiwie8").setMember_id("");
                mMaiWeiInfoMap.get("key_maiwie8").setMember_name("");
                mMaiWeiInfoMap.get("key_maiwie8").setMember_avatar("");
                break;
            default:
                break;
        }
    }

    /**
     * 上麦操作
     *
     * @param micindex   麦序号
     * @param membid     用户id
     * @param membname   用户名
     * @param membavatar 用户头像
     */
    private void onWheatOpetate(String micindex, String membid, String membname, String membavatar) {
        // Index "0" to "7" maps to seats 1 to 8; any other value does nothing.
        switch (micindex) {
            case "0":
                onWheatOpetateItem(mHead1Image, mName1Tv, membid, membname, membavatar, "key_maiwie1");
                break;
            case "1":
                onWheatOpetateItem(mHead2Image, mName2Tv, membid, membname, membavatar, "key_maiwie2");
                break;
            case "2":
                onWheatOpetateItem(mHead3Image, mName3Tv, membid, membname, membavatar, "key_maiwie3");
                break;
            case "3":
                onWheatOpetateItem(mHead4Image, mName4Tv, membid, membname, membavatar, "key_maiwie4");
                break;
            case "4":
                onWheatOpetateItem(mHead5Image, mName5Tv, membid, membname, membavatar, "key_maiwie5");
                break;
            case "5":
                onWheatOpetateItem(mHead6Image, mName6Tv, membid, membname, membavatar, "key_maiwie6");
                break;
            case "6":
                onWheatOpetateItem(mHead7Image, mName7Tv, membid, membname, membavatar, "key_maiwie7");
                break;
            case "7":
                onWheatOpetateItem(mHead8Image, mName8Tv, membid, membname, membavatar, "key_maiwie8");
                break;
            default:
                break;
        }
    }

    /**
     * Shows name and avatar; an empty avatar keeps the current head image.
     */
    private void onWheatOpetateItem(ImageView headimage, TextView nametext, String membid, String membname, String membavatar, String mickey) {
        nametext.setText(membname);
        if (!"".equals(membavatar)) {
            imgTools.getImgFromNetByUrl(membavatar, headimage, R.mipmap.otheroom_bg_maixu);
        }
        // The map is updated only when the entry exists, so before room data arrives the views
        // change but the state does not.
        if (mMaiWeiInfoMap.containsKey(mickey) && mMaiWeiInfoMap.get(mickey) != null) {
            mMaiWeiInfoMap.get(mickey).setMember_id(membid);
            mMaiWeiInfoMap.get(mickey).setMember_name(membname);
            mMaiWeiInfoMap.get(mickey).setMember_avatar(membavatar);
        }
    }

    /**
     * Type 1 closes the seat at index micindex, "0" to "7", and any other type opens it; both the
     * head image and close_seat change, while the occupant fields are kept.
     */
    private void seatOperate(String micindex, int type) {
        switch (micindex) {
            case "0":
                if (1 == type) {
                    mHead1Image.setImageResource(R.mipmap.myroom_feng);
                    mMaiWeiInfoMap.get("key_maiwie1").setRoom_close_seat("1");
                } else {
                    mHead1Image.setImageResource(R.mipmap.otheroom_bg_maixu);
                    mMaiWeiInfoMap.get("key_maiwie1").setRoom_close_seat("2");
                }
                break;
            case "1":
                if (1 == type) {
                    mHead2Image.setImageResource(R.mipmap.myroom_feng);
                    mMaiWeiInfoMap.get("key_maiwie2").setRoom_close_seat("1");
                } else {
                    mHead2Image.setImageResource(R.mipmap.otheroom_bg_maixu);
                    mMaiWeiInfoMap.get("key_maiwie2").setRoom_close_seat("2");
                }
                break;
            case "2":
                if (1 == type) {
                    mHead3Image.setImageResource(R.mipmap.myroom_feng);
                    mMaiWeiInfoMap.get("key_maiwie3").setRoom_close_seat("1");
                } else {
                    mHead3Image.setImageResource(R.mipmap.otheroom_bg_maixu);
                    mMaiWeiInfoMap.get("key_maiwie3").setRoom_close_seat("2");
                }
                break;
            case "3":
                if (1 == type) {
                    mHead4Image.setImageResource(R.mipmap.myroom_feng);
                    mMaiWeiInfoMap.get("key_maiwie4").setRoom_close_seat("1");
                } else {
                    mHead4Image.setImageResource(R.mipmap.otheroom_bg_maixu);
                    mMaiWeiInfoMap.get("key_maiwie4").setRoom_close_seat("2");
                }
                break;
            case "4":
                if (1 == type) {
                    mHead5Image.setImageResource(R.mipmap.myroom_feng);
                    mMaiWeiInfoMap.get("key_maiwie5").setRoom_close_seat("1");
                } else {
                    mHead5Image.setImageResource(R.mipmap.otheroom_bg_maixu);
                    mMaiWeiInfoMap.get("key_maiwie5").setRoom_close_seat("2");
                }
                break;
            case "5":
                if (1 == type) {
                    mHead6Image.setImageResource(R.mipmap.myroom_feng);
                    mMaiWeiInfoMap.get("key_maiwie6").setRoom_close_seat("1");
                } else {
                    mHead6Image.setImageResource(R.mipmap.otheroom_bg_maixu);
                    mMaiWeiInfoMap.get("key_maiwie6").setRoom_close_seat("2");
                }
                break;
            case "6":
                if (1 == type) {
                    mHead7Image.setImageResource(R.mipmap.myroom_feng);
                    mMaiWeiInfoMap.get("key_maiwie7").setRoom_close_seat("1");
                } else {
                    mHead7Image.setImageResource(R.mipmap.otheroom_bg_maixu);
                    mMaiWeiInfoMap.get("key_maiwie7").setRoom_close_seat("2");
                }
                break;
            case "7":
                if (1 == type) {
                    mHead8Image.setImageResource(R.mipmap.myroom_feng);
                    mMaiWeiInfoMap.get("key_maiwie8").setRoom_close_seat("1");
                } else {
                    mHead8Image.setImageResource(R.mipmap.otheroom_bg_maixu);
                    mMaiWeiInfoMap.get("key_maiwie8").setRoom_close_seat("2");
                }
                break;
            default:
                break;
        }
    }


    /**
     * Type 1 shows the mute icon and sets sound "1"; any other type hides it and sets "2".
     */
    private void micOperate(String micindex, int micType) {
        switch (micindex) {
            case "0":
                if (1 == micType) {
                    mJinMai1Image.setVisibility(View.VISIBLE);
                    mMaiWeiInfoMap.get("key_maiwie1").setRoom_close_sound("1");
                } else {
                    mJinMai1Image.setVisibility(View.GONE);
                    mMaiWeiInfoMap.get("key_maiwie1").setRoom_close_sound("2");
                }
                break;
            case "1":
                if (1 == micType) {
                    mJinMai2Image.setVisibility(View.VISIBLE);
                    mMaiWeiInfoMap.get("key_maiwie2").setRoom_close_sound("1");
                } else {
                    mJinMai2Image.setVisibility(View.GONE);
                    mMaiWeiInfoMap.get("key_maiwie2").setRoom_close_sound("2");
                }
                break;
            case "2":
                if (1 == micType) {
                    mJinMai3Image.setVisibility(View.VISIBLE);
                    mMaiWeiInfoMap.get("key_maiwie3").setRoom_close_sound("1");
                } else {
                    mJinMai3Image.setVisibility(View.GONE);
                    mMaiWeiInfoMap.get("key_maiwie3").setRoom_close_sound("2");
                }
                break;
            case "3":
                if (1 == micType) {
                    mJinMai4Image.setVisibility(View.VISIBLE);
                    mMaiWeiInfoMap.get("key_maiwie4").setRoom_close_sound("1");
                } else {
                    mJinMai4Image.setVisibility(View.GONE);
                    mMaiWeiInfoMap.get("key_maiwie4").setRoom_close_sound("2");
                }
                break;
            case "4":
                if (1 == micType) {
                    mJinMai5Image.setVisibility(View.VISIBLE);
                    mMaiWeiInfoMap.get("key_maiwie5").setRoom_close_sound("1");
                } else {
                    mJinMai5Image.setVisibility(View.GONE);
                    mMaiWeiInfoMap.get("key_maiwie5").setRoom_close_sound("2");
                }
                break;
            case "5":
                if (1 == micType) {
                    mJinMai6Image.setVisibility(View.VISIBLE);
                    mMaiWeiInfoMap.get("key_maiwie6").setRoom_close_sound("1");
                } else {
                    mJinMai6Image.setVisibility(View.GONE);
                    mMaiWeiInfoMap.get("key_maiwie6").setRoom_close_sound("2");
                }
                break;
            case "6":
                if (1 == micType) {
                    mJinMai7Image.setVisibility(View.VISIBLE);
                    mMaiWeiInfoMap.get("key_maiwie7").setRoom_close_sound("1");
                } else {
                    mJinMai7Image.setVisibility(View.GONE);
                    mMaiWeiInfoMap.get("key_maiwie7").setRoom_close_sound("2");
                }
                break;
            case "7":
                if (1 == micType) {
                    mJinMai8Image.setVisibility(View.VISIBLE);
                    mMaiWeiInfoMap.get("key_maiwie8").setRoom_close_sound("1");
                } else {
                    mJinMai8Image.setVisibility(View.GONE);
                    mMaiWeiInfoMap.get("key_maiwie8").setRoom_close_sound("2");
                }
                break;
            default:
                break;
        }
    }

    private void getThemeBitmap(final String imgUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mThemeBitmap = imgTools.getBitFromNetByUrl(imgUrl, mMyRoomRL.getWidth(), mMyRoomRL.getHeight(), R.mipmap.otheroom_bg);
                mHandler.sendEmptyMessage(MSG_GET_THEMEBIT);
            }
        }).start();
    }

    /**
     * Queries details for one group; timCb writes its member count to the online button.
     */
    private void getMemberCount(String groupid) {
        mGroupIdList.clear();
        mGroupIdList.add(groupid);
        TIMGroupManagerExt.getInstance().getGroupDetailInfo(mGroupIdList, timCb);
    }

    /**
     * Empties every seat held by membid and hides their halos, before the member is placed on a
     * new seat.
     */
    private void myPreviousMicOperate(String membid) {
        Iterator<String> iter = mMaiWeiInfoMap.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            MaiWeiBean val = mMaiWeiInfoMap.get(key);
            // Entries are replaced, never removed, during the scan, so iterating the key set is
            // not disturbed.
            if (membid.equals(val.getMember_id())) {
                isOnWheatViewOperate(key);
                noguangquanViewOperate(key);
            }
        }
    }

    /**
     * Fills the last-gift line with giver, receiver, gift name and count.
     */
    private void showSlwRecord(String songName, String shouName, String liwuName, String liwuCount) {
        mSongLiLL.setVisibility(View.VISIBLE);
        mSongNameTv.setText(songName);
        mShouNameTv.setText(shouName);
        mLiWuNameTv.setText(liwuName);
        mLiWuCountTv.setText(" X " + liwuCount);
        // The click listener is set again for each gift; it opens the room's gift list with its
        // title.
        mSongLiLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyRoomActivity.this, RoomLiwuListActivity.class);
                intent.putExtra("mOtherRoomId", mRoomId);
                intent.putExtra("room_name", title_name);
                startActivity(intent);
            }
        });
    }

    // Loads the gift image off the UI thread, then notifies mHandler (message 999).
    private void getLiWuAnimBitmap(ImageView songImage, ImageView shouImage, final String imgUrl) {
        // Both heads are stored before the thread starts because mHandler reads them once the
        // bitmap is ready.
        mCurSongImage = songImage;
        mCurShouImage = shouImage;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The bitmap is sized to mSlwLiWuIv's current width and height, with a fallback
                // resource given to imgTools.
                mLiWuAnimBitmap = imgTools.getBitFromNetByUrl(imgUrl,
                        mSlwLiWuIv.getWidth(), mSlwLiWuIv.getHeight(), R.mipmap.otheroom_bg);
                mHandler.sendEmptyMessage(MSG_GET_LIWUANIMBIT);
            }
        }).start();
    }

    /**
     * Maps a seat key to its head view; any other key, including "", gives null.
     */
    private ImageView getImageViewByMickey(String mickey) {
        ImageView iv;
        switch (mickey) {
            case "key_maiwie1":
                iv = mHead1Image;
                break;
            case "key_maiwie2":
                iv = mHead2Image;
                break;
            case "key_maiwie3":
                iv = mHead3Image;
                break;
            case "key_maiwie4":
                iv = mHead4Image;
                break;
            case "key_maiwie5":
                iv = mHead5Image;
                break;
            case "key_maiwie6":
                iv = mHead6Image;
                break;
            case "key_maiwie7":
                iv = mHead7Image;
                break;
            case "key_maiwie8":
                iv = mHead8Image;
                break;
            default:
                iv = null;
                break;
        }
        return iv;
    }

    /**
     * An unseated member gives "" and so null.
     */
    private ImageView getImageViewByMemberId(String membId) {
        String micKey = isOnWheatOpetate(membId);
        return getImageViewByMickey(micKey);
    }

    /**
     * Maps a background name from the server or an IM message to a drawable; a name not listed
     * leaves the background unchanged.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void setRoomBackground(String backName) {
        switch (backName) {
            case "room_bac_blind":
                mMyRoomRL.setBackgroundResource(R.drawable.room_bac_merry);
                break;
            case "room_bac_start":
                mMyRoomRL.setBackgroundResource(R.drawable.room_bac_start);
                break;
            case "room_bac_merry":
                mMyRoomRL.setBackgroundResource(R.drawable.room_bac_jiehun);
                break;
            case "room_bac_default":
                mMyRoomRL.setBackgroundResource(R.drawable.room_bac_default);
                break;
        }
    }

    /**
     * Shows the frame view, runs the frames, and hides it at the end.
     */
    private void animationPlay(final AnimationImageView imageView, final TextView textView, int resId,
                               final String animName, final String carNum) {
        imageView.setVisibility(View.VISIBLE);
        imageView.loadAnimation(resId, new AnimationImageView.OnFrameAnimationListener() {
            @Override
            public void onStart() {
                // For a card, the values appear on the label 500 ms after the frames start.
                if ("card".equals(animName)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (textView != null) {
                                textView.setText(carNum);
                                textView.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 500);
                }
            }

            @Override
            public void onEnd() {
                imageView.setVisibility(View.GONE);
                if (textView != null) {
                    textView.setVisibility(View.GONE);
                }
                // Re-enables emoticon picks whichever view played.
                isClickableBiaoQing = true;
            }
        });
    }

    /**
     * Scans the whole list; the last match wins, and no match gives -1.
     */
    private int getEmoticonResByName(String emotName) {
        int emotRes = -1;
        for (int i = 0; i < mEmoticonList.size(); i++) {
            if (emotName.equals(mEmoticonList.get(i).getEmoticonName())) {
                emotRes = mEmoticonList.get(i).getEmoticonRes();
            }
        }
        return emotRes;
    }

    /**
     * Picks the head animation of the seat held by membId.
     */
    private void playEmotionByMembId(String membId, int emotRes, String animName, String cardNum) {
        String curKey = isOnWheatOpetate(membId);
        switch (curKey) {
            case "key_maiwie1":
                animationPlay(mHead1Anim, mHead1AnimNum, emotRes, animName, cardNum);
                break;
            case "key_maiwie2":
                animationPlay(mHead2Anim, mHead2AnimNum, emotRes, animName, cardNum);
                break;
            case "key_maiwie3":
                animationPlay(mHead3Anim, mHead3AnimNum, emotRes, animName, cardNum);
                break;
            case "key_maiwie4":
                animationPlay(mHead4Anim, mHead4AnimNum, emotRes, animName, cardNum);
                break;
            case "key_maiwie5":
                animationPlay(mHead5Anim, mHead5AnimNum, emotRes, animName, cardNum);
                break;
            case "key_maiwie6":
                animationPlay(mHead6Anim, mHead6AnimNum, emotRes, animName, cardNum);
                break;
            case "key_maiwie7":
                animationPlay(mHead7Anim, mHead7AnimNum, emotRes, animName, cardNum);
                break;
            case "key_maiwie8":
                animationPlay(mHead8Anim, mHead8AnimNum, emotRes, animName, cardNum);
                break;
            default:
                // The owner and any sender without a seat use the owner head animation.
                animationPlay(mZhuHeadAnim, mZhuHeadAnimNum, emotRes, animName, cardNum);
                break;
        }

    }

    /**
     * Slides the pet from past the right edge to x -(width/2) - 75 dp in 500 ms, runs the frames,
     * and 1000 ms later calls playInterAnimationEnd. Example: 1080 px wide at density 3, 150 dp is
     * 450 px, so the pet rests at -540 - 225 = -765.
     */
    public void playInterAnimation(String cwScheme, String cwUrl) {
        mCwAnimRl.setVisibility(View.VISIBLE);
        // Only schemes "1" to "3" rebuild the frame animation. Any other scheme keeps
        // mCwCaiAnimation from the previous call, or has none if no such call came yet.
        if ("1".equals(cwScheme)) {
            mCwAnimGuang.setImageResource(R.drawable.guang_l1);
            AnimationsContainer.getInstance().setResId(R.array.interl1_anim);
            AnimationsContainer.getInstance().setFps(10);
            mCwCaiAnimation = AnimationsContainer.getInstance().createProgressDialogAnim(mCwAnimCai);
        } else if ("2".equals(cwScheme)) {
            mCwAnimGuang.setImageResource(R.drawable.guang_l2);
            AnimationsContainer.getInstance().setResId(R.array.interl2_anim);
            AnimationsContainer.getInstance().setFps(10);
            mCwCaiAnimation = AnimationsContainer.getInstance().createProgressDialogAnim(mCwAnimCai);
        } else if ("3".equals(cwScheme)) {
            mCwAnimGuang.setImageResource(R.drawable.guang_l3);
            AnimationsContainer.getInstance().setResId(R.array.interl3_anim);
            AnimationsContainer.getInstance().setFps(10);
            mCwCaiAnimation = AnimationsContainer.getInstance().createProgressDialogAnim(mCwAnimCai);
        }
        // A pet image is loaded only with a url; otherwise mCwAnimWu keeps its previous image.
        if (cwUrl != null && !"".equals(cwUrl)) {
            imgTools.getImgFromNetByUrl(cwUrl, mCwAnimWu, R.drawable.xiaoroul1);
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Without a frame animation the slide still runs.
        if (mCwCaiAnimation != null) {
            mCwCaiAnimation.start();
        }
        // moreX is 150 dp in pixels; half of it offsets the resting point.
        int moreX = DisplayUtil.dip2px(MyRoomActivity.this, 150);
        int cwAnimLlstartX = dm.widthPixels + mCwAnimWu.getMeasuredWidth();
        int cwAnimLlendX = (-dm.widthPixels / 2) - (moreX / 2);
        TranslateAnimation animll = new TranslateAnimation(cwAnimLlstartX, cwAnimLlendX, 0, 0);
        animll.setDuration(500);
        // fillAfter keeps the pet at the resting point until the slide-out starts.
        animll.setFillAfter(true);
        animll.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The pause between slide-in and slide-out is 1000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playInterAnimationEnd(mCwCaiAnimation);
                    }
                }, 1000);
            }
        });
        mCwAnimWu.startAnimation(animll);
    }

    /**
     * Stops the frames and slides the pet from the resting point to fully off the left in 500 ms.
     * At the end it hides the container, dequeues this entry and starts the next head, like the
     * no-pet path in InterRoomTeXiaoShow.
     */
    public void playInterAnimationEnd(AnimationsContainer.FramesSequenceAnimation animstyle) {
        if (animstyle != null) {
            animstyle.stop();
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int moreX = DisplayUtil.dip2px(MyRoomActivity.this, 150);
        int cwAnimLlstartX = (-dm.widthPixels / 2) - (moreX / 2);
        // Ends one full width plus the pet's width left of its layout position.
        int cwAnimLlendX = -dm.widthPixels - mCwAnimWu.getMeasuredWidth();
        TranslateAnimation animend = new TranslateAnimation(cwAnimLlstartX, cwAnimLlendX, 0, 0);
        animend.setDuration(500);
        animend.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only here is a pet entry removed from the queue.
                mCwAnimRl.setVisibility(View.GONE);
                isInterRoomTeXiaoShow = false;
                MyInterRoomTeXiaoQueue.getInstance().deQueue();
                if (!MyInterRoomTeXiaoQueue.getInstance().QueueEmpty()) {
                    InterRoomTeXiaoBean firstBean = MyInterRoomTeXiaoQueue.getInstance().QueuePeek();
                    if (firstBean != null) {
                        InterRoomTeXiaoShow(firstBean.getMembName(), firstBean.getShape(), firstBean.getPetUrl());
                    }
                }
            }
        });
        mCwAnimWu.startAnimation(animend);
    }

    /**
     * Plays the gift banner: scheme "1", "2" and "3" each pick their own background, frames and
     * count colours. It slides in from the left to (width/2) + 150 dp in 500 ms; at the end the
     * flying gift starts, and 2500 ms later the banner slides out.
     */
    public void playSongLiWuAnimation(final ImageView songImage, final ImageView shouImage, String liwuScheme, String songName,
                                      String songMembAvatar, String shouName, String shouMembAvatar, final String liwuUrl, String liwuCount) {
        mCurSongImage = songImage;
        mCurShouImage = shouImage;
        isLiWuTeXiaoShow = true;
        // A scheme outside "1" to "3" keeps mAnimstyle and the looks from the previous banner.
        if ("1".equals(liwuScheme)) {
            mSlwAnimBgIv.setImageResource(R.drawable.gold_bg);
            AnimationsContainer.getInstance().setResId(R.array.gold_anim);
            AnimationsContainer.getInstance().setFps(10);
            mAnimstyle = AnimationsContainer.getInstance().createProgressDialogAnim(mSlwAnimStyleIv);
            mSlwCaiDaiRl.setBackgroundResource(R.drawable.slw_gold_bg);
            mLwCountTv.setBackgroundResource(R.drawable.slw_gold_count_bg);
        } else if ("2".equals(liwuScheme)) {
            mSlwAnimBgIv.setImageResource(R.drawable.platinum_bg);
            AnimationsContainer.getInstance().setResId(R.array.platinum_anim);
            AnimationsContainer.getInstance().setFps(10);
            mAnimstyle = AnimationsContainer.getInstance().createProgressDialogAnim(mSlwAnimStyleIv);
            mSlwCaiDaiRl.setBackgroundResource(R.drawable.slw_platinum_bg);
            mLwCountTv.setBackgroundResource(R.drawable.slw_platinum_count_bg);
        } else if ("3".equals(liwuScheme)) {
            mSlwAnimBgIv.setImageResource(R.drawable.diamond_bg);
            AnimationsContainer.getInstance().setResId(R.array.diamond_anim);
            AnimationsContainer.getInstance().setFps(10);
            mAnimstyle = AnimationsContainer.getInstance().createProgressDialogAnim(mSlwAnimStyleIv);
            mSlwCaiDaiRl.setBackgroundResource(R.drawable.slw_diamond_bg);
            mLwCountTv.setBackgroundResource(R.drawable.slw_diamond_count_bg);
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Each image gets a placeholder until its load finishes.
        imgTools.getImgFromNetByUrl(songMembAvatar, mSongAvatarIv, R.mipmap.online_bg_myroom_head);
        imgTools.getImgFromNetByUrl(shouMembAvatar, mShouAvatarIv, R.mipmap.online_bg_myroom_head);
        imgTools.getImgFromNetByUrl(liwuUrl, mSlwLiWuIv, R.mipmap.online_bg_myroom_head);
        mSongAnimNameTv.setText(songName);
        mShouAnimNameTv.setText(shouName);
        mLwCountTv.setText(liwuCount);
        if (mAnimstyle != null) {
            mAnimstyle.start();
        }
        // The background rotates while the banner shows.
        Animation animbg = AnimationUtils.loadAnimation(this, R.anim.anim_slw_rotate);
        animbg.setInterpolator(new LinearInterpolator());
        mSlwAnimBgIv.startAnimation(animbg);
        // Example: 1080 px wide at density 3, moreX is 900 px and the banner rests at 540 + 450 =
        // 990.
        int moreX = DisplayUtil.dip2px(MyRoomActivity.this, 300);
        int slwAnimLlstartX = -mSlwAnimLl.getMeasuredWidth();
        int slwAnimLlendX = (dm.widthPixels / 2) + (moreX / 2);
        TranslateAnimation animll = new TranslateAnimation(slwAnimLlstartX, slwAnimLlendX, 0, 0);
        animll.setDuration(500);
        animll.setFillAfter(true);
        animll.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flying gift starts when the banner arrives; getLiWuAnimBitmap sets the same
                // two heads again.
                getLiWuAnimBitmap(songImage, shouImage, liwuUrl);
                // The banner stays 2500 ms before sliding out.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playSongLiWuAnimationEnd(mAnimstyle);
                    }
                }, 2500);
            }
        });
        mSlwAnimLl.startAnimation(animll);
    }

    /**
     * Handles the in-app actions registered in initViewOpers on the main thread.
     */
    public class MyRoomReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Switching on a null action would throw, but only registered actions reach here.
            switch (action) {
                case "android.intent.action.KICKROOM":
                    // Missing int extras read as 0; the id is turned back into text for requests
                    // and messages.
                    int kickMembId = intent.getIntExtra("kick_membid", 0);
                    String kickMembName = intent.getStringExtra("kick_membname");
                    String kickMembAvatar = intent.getStringExtra("kick_membavatar");
                    // -1 tells showSelectDialog to find the seat by member id.
                    showSelectDialog(-1, "" + kickMembId, kickMembName, kickMembAvatar);
                    break;
                case "android.intent.action.CHANGEROOMNAME":
                    String cgrn_name = intent.getStringExtra("cgrname_name");
                    String cgrn_label = intent.getStringExtra("cgrname_sign");
                    // Name and label change locally first, then go out as ext1 of a room-name
                    // message.
                    mTitleTv.setText(cgrn_name);
                    mRoomName = cgrn_name;
                    mRoomLable = cgrn_label;
                    sendMessage(Constant.Xun_IMMessageChangeRoomName, "", cgrn_name, "-1", "", "", "", "", "");
                    break;
                case "android.intent.action.EXITCURMYROOM":
                    // Announces the exit and finishes; unlike the exit button it posts nothing to
                    // the server and keeps the stored room values.
                    sendMessage(Constant.Xun_IMMessageExitRoom, "", "-1", "-1", "", "", "", "", "");
                    mChatList.clear();
                    finish();
                    break;
                case "android.intent.action.BAOSHANGMAI":
                    // The member and target index picked for a seat placement.
                    final int matchMembId = intent.getIntExtra("match_membid", 0);
                    final String matchMembName = intent.getStringExtra("match_membname");
                    final String matchMemgAvatar = intent.getStringExtra("match_membavatar");
                    final int matchMicIndex = intent.getIntExtra("match_micindex", 0);

                    // The own-id check compares text, so the int id is turned into text first.
                    if (mUserId.equals("" + matchMembId)) {
                        ToastUtil.showToast(MyRoomActivity.this, "不能抱自己上麦！");
                    } else {
                        // Server seat numbers are 1-based: index 2 posts seat 3.
                        final int seat = matchMicIndex + 1;
                        Map<String, String> onMap = new HashMap<>();
                        onMap.put("type", "1");
                        onMap.put("member_id", mUserId);
                        onMap.put("room_id", mRoomId);
                        onMap.put("member_id_on", matchMembId + "");
                        onMap.put("seat_num", seat + "");
                        onMap.put("device_type", "1");
                        onMap.put("token", mToken);
                        RequestParams onParams = new RequestParams(onMap);
                        RequestManager.postRequest(API.HugMembOnWheat, onParams, new DisposeDataListener<String>() {

                            @Override
                            public void onSuccess(String s) {
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    int codeJson = jsonObject.getInt("code");
                                    if (Constant.SUCCEED == codeJson) {
                                        // On success: clear any seat the member held, open the
                                        // target seat, place the member, then send a hold-wheat
                                        // message with index and member so update() does the same
                                        // on receipt.
                                        myPreviousMicOperate(matchMembId + "");
                                        seatOperate(matchMicIndex + "", 2);
                                        onWheatOpetate(matchMicIndex + "", matchMembId + "", matchMembName, matchMemgAvatar);
                                        sendMessage(Constant.Xun_IMMessageHoldWheat, "", matchMicIndex + "", "-1", "", "", matchMembId + "", matchMembName, matchMemgAvatar);
                                    } else {
                                        Utils.checkCreateRoomRespCode(MyRoomActivity.this, codeJson + "");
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
                    break;
                case "android.intent.action.INTERCURMYROOM":
                    // Reloads room data, announces the entry again if room_sign is empty, and
                    // rebuilds the chat list from the cache.
                    initData();
                    break;
                case "android.intent.action.SONGLIWU":
                    // Prefixing "" turns the extras into plain text for the checks below.
                    String shouMickey = "" + intent.getStringExtra("shouMickey");
                    String shouMembId = "" + intent.getStringExtra("shouMember_id");//被赠送礼物人ID
                    String shouMembName = "" + intent.getStringExtra("shouMember_name");
                    String shouMembAvatar = "" + intent.getStringExtra("shouMember_avatar");

                    if (!"".equals(shouMembId) && !"".equals(shouMembName) && !"".equals(shouMembAvatar)) {
                        //礼物特效
                        String liwuname = intent.getStringExtra("sgift_names");
                        String liwuUrl = intent.getStringExtra("sgift_images");
                        int liwuCount = intent.getIntExtra("liwushu", 0);
                        int diamondCount = intent.getIntExtra("diamondcounts", 0);
                        String liwuScheme;
                        // Diamond count picks the scheme: below 1000 gives "-1", 1000 to 9999
                        // gives "1", 10000 to 30000 gives "2", above 30000 gives "3". Example:
                        // 30000 gives "2" and 30001 gives "3".
                        if (diamondCount < 1000) {
                            liwuScheme = "-1";
                            sendMessage(Constant.Xun_IMMessageSendGift, "", "-1", liwuname, liwuUrl, liwuCount + "", shouMembId, shouMembName, shouMembAvatar);
                        } else if (diamondCount < 10000) {
                            liwuScheme = "1";
                            sendMessage(Constant.Xun_IMMessageSendGift, "", "1", liwuname, liwuUrl, liwuCount + "", shouMembId, shouMembName, shouMembAvatar);
                        } else if (diamondCount > 30000) {
                            liwuScheme = "3";
                            sendMessage(Constant.Xun_IMMessageSendGift, "", "3", liwuname, liwuUrl, liwuCount + "", shouMembId, shouMembName, shouMembAvatar);
                        } else {
                            liwuScheme = "2";
                            sendMessage(Constant.Xun_IMMessageSendGift, "", "2", liwuname, liwuUrl, liwuCount + "", shouMembId, shouMembName, shouMembAvatar);
                        }

                        //礼物动画显示
                        LiWuTeXiaoBean bean = new LiWuTeXiaoBean();
                        // The own gift is queued like a received one, with this user as giver.
                        bean.setSongMembId(mUserId);
                        bean.setSongMembName(mUserName);
                        bean.setSongMembAvatar(mUserAvatar);
                        bean.setShouMembId(shouMembId);
                        bean.setShouMembName(shouMembName);
                        bean.setShouMembAvatar(shouMembAvatar);
                        bean.setLiwuScheme(liwuScheme);
                        bean.setLiwuName(liwuname);
                        bean.setLiwuUrl(liwuUrl);
                        bean.setLiwuCount("" + liwuCount);

                        // Started only when no gift is playing, just as in update().
                        MyLiWuTeXiaoQueue.getInstance().enQueue(bean);
                        if (!isLiWuTeXiaoShow) {
                            if (!MyLiWuTeXiaoQueue.getInstance().QueueEmpty()) {
                                LiWuTeXiaoBean b = MyLiWuTeXiaoQueue.getInstance().QueuePeek();
                                if (b != null) {
                                    liWuTeXiaoShow(b.getSongMembId(), b.getSongMembName(), b.getSongMembAvatar(), b.getShouMembId(), b.getShouMembName(), b.getShouMembAvatar(), b.getLiwuScheme(), b.getLiwuName(), b.getLiwuUrl(), b.getLiwuCount());
                                }
                            }
                        }
                    }
                    break;
                case "android.intent.action.USERDATAEDIT":
                    // Refreshes the ids and name used in later messages after a profile edit.
                    mUserId = sp.getString("login_userid", "");
                    mUserName = sp.getString("login_username", "");
                    mUserAvatar = sp.getString("login_useravatar", "");
                    break;
            }
        }
    }

    /**
     * Flies the gift bitmap from the giver's head through the screen centre to the receiver's
     * head, scaling 0 to 4 and back to 0 over 2500 ms. A null giver starts at top centre; a null
     * receiver ends at the centre.
     */
    public void playSongLiwuAnimOnlyOne(ImageView songFrameImage, ImageView shouFrameImage, Bitmap b) {
        isLiWuTeXiaoShow = true;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int dpwidth = DisplayUtil.px2dip(this, dm.widthPixels);
        int dpheight = DisplayUtil.px2dip(this, dm.heightPixels);
        int centerX = dm.widthPixels / 2;//与起点终点一样用像素
        int centerY = dm.heightPixels / 2;
        float centerXDip = DisplayUtil.px2dip(this, centerX);
        float centerYDip = DisplayUtil.px2dip(this, centerY);

        // startX is the horizontal centre, used for both fallbacks.
        int sX, sY, startX = dm.widthPixels / 2;

        // A giver with no head view starts at the top centre.
        if (songFrameImage == null) {
            sX = startX;
            sY = 0;
        } else {
            int[] location = new int[2];
            // Screen coordinates of the head's top-left corner, so the path joins corners, not
            // centres.
            songFrameImage.getLocationOnScreen(location);
            sX = location[0];
            sY = location[1];
        }
        float startXDip = DisplayUtil.px2dip(this, sX);
        float startYDip = DisplayUtil.px2dip(this, sY);

        int eX, eY;
        // A receiver with no head view ends at the screen centre.
        if (shouFrameImage == null) {
            eX = startX;
            eY = dm.heightPixels / 2;
        } else {
            int[] location = new int[2];
            shouFrameImage.getLocationOnScreen(location);

            eX = location[0];
            eY = location[1];
        }
        float endXDip = DisplayUtil.px2dip(this, eX);
        float endYDip = DisplayUtil.px2dip(this, eY);

        // One gift view per flight; the path below drives it.
        BSRGiftView bsrGiftView = new BSRGiftView(this);
        int during = 2500;
        bsrGiftView.setAlphaTrigger(-1);//不透明触发器
        List<BSRPathPoint> bsrPathPoints = new ArrayList<>();
        BSRPathPoint bsrPoint = new BSRPathPoint();
        bsrPoint.setBitmap(b);
        bsrPoint.setDuring(during);//时间长短控制
        // Three scale control points: 0, 4, then 0.
        bsrPoint.addScaleControl(0);//缩放
        bsrPoint.addScaleControl(4);
        bsrPoint.addScaleControl(0);
        // Three position points: giver, centre, receiver.
        bsrPoint.addPositionControlPoint(sX, sY);
        bsrPoint.addPositionControlPoint(centerX, centerY);
        bsrPoint.addPositionControlPoint(eX, eY);
        bsrPathPoints.add(bsrPoint);

        BSRPathView bsrPathView = new BSRPathView();
        bsrPathView.setChild(bsrGiftView);
        // The path view lasts 5000 ms, twice the point's 2500 ms.
        bsrPathView.setDuring(5000);
        giftLayout.addChild(bsrPathView);
        bsrGiftView.addBSRPathPoints(bsrPathPoints);

        // Runs when the flight's 2500 ms are over.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Only the "-1" scheme finishes here; banner schemes finish in
                // playSongLiWuAnimationEnd.
                if ("-1".equals(mCurLiWuScheme)){
                    isLiWuTeXiaoShow = false;
                    MyLiWuTeXiaoQueue.getInstance().deQueue();
                    if (!MyLiWuTeXiaoQueue.getInstance().QueueEmpty()){
                        LiWuTeXiaoBean b = MyLiWuTeXiaoQueue.getInstance().QueuePeek();
                        if (b!=null){
                            liWuTeXiaoShow(b.getSongMembId(), b.getSongMembName(), b.getSongMembAvatar(), b.getShouMembId(), b.getShouMembName(), b.getShouMembAvatar(), b.getLiwuScheme(), b.getLiwuName(), b.getLiwuUrl(), b.getLiwuCount());
                        }
                    }
                }
            }
        }, during);
    }

    /**
     * Stops the frames and slides the banner from its resting x to width + 300 dp, off the right
     * edge, in 500 ms. Example: 1080 px at density 3 moves it from 990 to 1980.
     */
    public void playSongLiWuAnimationEnd(AnimationsContainer.FramesSequenceAnimation fsa) {
        if (fsa != null) {
            fsa.stop();
        }

        DisplayMetrics dm2 = getResources().getDisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm2);

        // The same 300 dp offset as the slide-in, so the start matches where it rested.
        int moreX = DisplayUtil.dip2px(this, 300);
        int slwAnimLlstartX = dm2.widthPixels / 2 + moreX / 2;
        int slwAnimLlendX = dm2.widthPixels + moreX;
        TranslateAnimation animll = new TranslateAnimation(slwAnimLlstartX, slwAnimLlendX, 0, 0);
        animll.setDuration(500);
        // Without fillAfter the banner returns to its layout position after this slide.
        animll.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Banner schemes are dequeued here and the next head starts.
                if (!"-1".equals(mCurLiWuScheme)) {
                    isLiWuTeXiaoShow = false;
                    MyLiWuTeXiaoQueue.getInstance().deQueue();
                    if (!MyLiWuTeXiaoQueue.getInstance().QueueEmpty()) {
                        LiWuTeXiaoBean bean = MyLiWuTeXiaoQueue.getInstance().QueuePeek();
                        if (bean != null) {
                            liWuTeXiaoShow(bean.getSongMembId(), bean.getSongMembName(), bean.getSongMembAvatar(), bean.getShouMembId(), bean.getShouMembName(), bean.getShouMembAvatar(), bean.getLiwuScheme(), bean.getLiwuName(), bean.getLiwuUrl(), bean.getLiwuCount());
                        }
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mSlwAnimLl.startAnimation(animll);
    }

    /**
     * 打开或者关闭公屏操作
     */
    public void openOrCloseScreen(final String type, final Button btn) {
        // Type "1" opens and "2" closes the public screen. On success the flag and label change, a
        // screen message goes out with ext1 "0" for open or "-1" for closed, and the chat is
        // reduced to a single notice.
        Map<String, String> osMap = new HashMap<>();
        osMap.put("room_id", mRoomId);
        osMap.put("is_lock", type);
        osMap.put("device_type", "1");
        osMap.put("token", mToken);
        RequestParams osParams = new RequestParams(osMap);
        RequestManager.postRequest(API.RoomLockScreen, osParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int codeJson = jsonObject.getInt("code");
                    if (Constant.SUCCEED == codeJson) {
                        // Opening makes the message button clickable again.
                        if ("1".equals(type)) {//打开公屏
                            isScreenOpen = true;
                            btn.setText("关闭公屏");
                            //打开公屏成功，发送指令
                            sendMessage(Constant.Xun_IMMessageSendCommonScreen, "", "0", "", "", "", "", "", "");
                            // The chat is emptied before the notice, so only the notice remains.
                            mChatList.clear();
                            ChattingRecord record = new ChattingRecord();
                            record.setUserName("");
                            record.setHasChongWu("");
                            record.setMsgContent("房主打开了公屏");
                            mChatList.add(record);
                            mChatAdapter.notifyDataSetChanged();
                            mMessageBtn.setClickable(true);
                        } else {//关闭公屏
                            isScreenOpen = false;
                            btn.setText("打开公屏");
                            //关闭公屏成功，发送指令
                            sendMessage(Constant.Xun_IMMessageSendCommonScreen, "", "-1", "", "", "", "", "", "");
                            mChatList.clear();
                            ChattingRecord record = new ChattingRecord();
                            record.setUserName("");
                            record.setHasChongWu("");
                            record.setMsgContent("房主关闭了公屏");
                            mChatList.add(record);
                            mChatAdapter.notifyDataSetChanged();
                            // Closing also dismisses an open popup, such as the chat input.
                            if (mCurPopup != null) {
                                mCurPopup.dismiss();
                                mCurPopup = null;
                            }
                            mMessageBtn.setClickable(false);
                        }
                    } else {
                        // A failed code shows the server's message and changes nothing.
                        ToastUtil.showToast(MyRoomActivity.this, jsonObject.getString("message"));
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
     * Keeps the dots in step with the emoticon pager.
     */
    class PageChange implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {

            // Clears every dot, then selects the one at the page index; dots were added in page
            // order, so index and page match.
            for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
                mDotsLayout.getChildAt(i).setSelected(false);
            }
            mDotsLayout.getChildAt(arg0).setSelected(true);
        }
    }

}
