/*
 * Runs the screen for a voice room that the current user visits but does not own. It fetches the
 * room record, fills the owner card and eight seats, and keeps mMaiWeiInfoMap, the seat views and
 * mMyMicIndex in agreement as seat, mic and ban messages arrive. Group messages reach update()
 * through the MessageEvent observer, where each custom element is parsed as JSON and dispatched by
 * messageType; sendMessage builds the same JSON for outgoing actions. Voice-engine volume reports
 * light the speaking rings, while operateMic and operateYuYin flip the mute and speaker state and
 * persist it in shared preferences. Gift and entry effects run one at a time from two shared
 * queues: an item starts only while its is...Show flag is clear, and each animation chain dequeues
 * itself and starts the next item when it ends.
 */
package com.zaltenor.miaosheng.app.activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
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
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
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
import com.zaltenor.miaosheng.app.utils.MD5Util;
import com.zaltenor.miaosheng.app.utils.MyInterRoomTeXiaoQueue;
import com.zaltenor.miaosheng.app.utils.MyLiWuTeXiaoQueue;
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
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.GridView;
import com.zaltenor.miaosheng.app.adapter.EmoticonGVAdapter;
import com.zaltenor.miaosheng.app.adapter.FaceVPAdapter;
import com.zaltenor.miaosheng.app.utils.ToastUtil;
import com.zaltenor.miaosheng.app.utils.Utils;
import android.support.annotation.RequiresApi;
import com.google.gson.reflect.TypeToken;
import com.zaltenor.miaosheng.app.bean.InterRoomTeXiaoBean;
import com.zaltenor.miaosheng.app.listener.DisposeDataListener;
import com.zaltenor.miaosheng.app.utils.API;
import com.zaltenor.miaosheng.app.utils.Constant;
import com.zaltenor.miaosheng.app.utils.RequestManager;
import com.zaltenor.miaosheng.app.utils.RequestParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.Intent;
import io.agora.rtc.RtcEngine;
import java.lang.reflect.Type;
import java.util.Iterator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import io.agora.rtc.IRtcEngineEventHandler;
import android.os.Build;
import android.util.Log;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessagePriority;
import com.zaltenor.miaosheng.app.bean.LiWuTeXiaoBean;
import java.util.Observable;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import android.view.animation.AnimationUtils;
import com.zaltenor.miaosheng.app.utils.DisplayUtil;
import android.content.BroadcastReceiver;
import com.yan.bsrgift.BSRGiftView;
import com.yan.bsrgift.BSRPathPoint;
import com.yan.bsrgift.BSRPathView;

/**
 * Room screen for a room the user is visiting. It listens to MessageEvent as an Observer and to
 * voice-engine events as an AGEventHandler, and it takes the room's identity from the launching
 * intent.
 *
 * Screen for a voice room hosted by another member. It loads the owner card, the eight mic seats
 * and the chat history, and keeps the local mic and voice switches in step with the current user's
 * seat.
 *
 * Screen for a room owned by another member. It listens to MessageEvent and the voice worker
 * thread's events until onDestroy.
 *
 * Screen for a room owned by another member. It takes voice engine events through AGEventHandler
 * and keeps seat state in mMaiWeiInfoMap.
 *
 * Room screen for a room owned by another user: eight seats with head, marker and emoticon views,
 * plus a main head for users without a seat.
 *
 * 多房间的房间界面
 */
public class OtherRoomActivity extends MiaoShengBaseActivity implements View.OnClickListener,
        AGEventHandler, Observer {

    /**
     * Message codes for mHandler. A worker thread first stores a bitmap in a field and then sends
     * one of these codes, so the view that shows the bitmap is only touched in handleMessage.
     * MSG_GET_THEMEBIT applies mThemeBitmap as the room background, and MSG_GET_LIWUANIMBIT starts
     * the small-gift flight with mLiWuAnimBitmap.
     */
    private final static int MSG_GET_THEMEBIT = 99;
    private final static int MSG_GET_LIWUANIMBIT = 999;

    /**
     * 麦序位置禁麦标识
     */
    // -----房间顶部布局end-----
    // -----聊天布局/麦位布局控制start-----
    private ImageView mBack, mMore, otheroom_head_zhu, mHead1Image, mHead2Image, mHead3Image,
            mHead4Image, mHead5Image, mHead6Image, mHead7Image, mHead8Image, mJinMai1Image,
            mJinMai2Image, mJinMai3Image, mJinMai4Image, mJinMai5Image, mJinMai6Image, mJinMai7Image,
            mJinMai8Image, mSlwAnimBgIv, mSlwAnimStyleIv, mSlwLiWuIv, mSlwAnimOneIv, mCwAnimWu,
            mCwAnimCai, mCwAnimGuang;
    /**
     * 麦序位置名称
     */
    // 标题
    // -----房间顶部布局start-----
    private TextView mTitle, otheroom_name_zhu, otheroom_huati, otheroom_name1, otheroom_name2,
            otheroom_name3, otheroom_name4, otheroom_name5, otheroom_name6, otheroom_name7,
            otheroom_name8, mHead1AnimNum, mHead2AnimNum, mHead3AnimNum, mHead4AnimNum,
            mHead5AnimNum, mHead6AnimNum, mHead7AnimNum, mHead8AnimNum, mZhuHeadAnimNum, mSongNameTv, mShouNameTv,
            mLiWuNameTv, mLiWuCountTv, mSongAnimNameTv, mShouAnimNameTv, mLwCountTv,mInterRoomTV;
    // 麦克风
    // 表情
    private Button otheroom_message, mMkfBtn, mYuYinBtn, mBiaoQBtn, mOnLineCount;
    /**
     * Sender and receiver avatars inside the big-gift banner; playSongLiWuAnimation loads them
     * from the message's avatar URLs and falls back to the round placeholder head.
     */
    private RoundImageView mSongAvatarIv, mShouAvatarIv;
    /**
     * rl_otheroom is the root whose background setRoomBackground and the theme handler replace.
     * mSlwCaiDaiRl carries the banner's scheme-specific ribbon background, and mCwAnimRl is the
     * entry-effect layer that is made visible only while a pet entry plays.
     */
    private RelativeLayout rl_otheroom, mSlwAnimRl, mCwAnimRl, mSlwCaiDaiRl;
    private FrameLayout otherframelayout;
    /**
     * Speaking rings, one for each seat: wv1 sits over seat 1 (mic index 0) through wv8 over seat
     * 8. wvs is the ring on the owner card, and it is driven only by volume reports whose uid
     * matches mFangZhuId.
     */
    private WhewView wv1, wv2, wv3, wv4, wv5, wv6, wv7, wv8;
    private WhewViews wvs;

    // 送礼物后的效果容器
    // 送礼物的总容器
    private LinearLayout mSongLiLL,mSlwAnimLl;
    /**
     * Bottom bar and chat area containers; they are bound here but are not changed anywhere else
     * in this class.
     */
    private RelativeLayout otheroom_rl_bottom;
    private LinearLayout ll_linearlayout;

    // 表情父容器
    private LinearLayout chat_face_container;
    /**
     * Emoticon animation overlays. mHead1Anim to mHead8Anim cover seats 1 to 8, and mZhuHeadAnim
     * is the fallback for any sender who holds no seat, the owner included. Each overlay is paired
     * with the ...AnimNum TextView of the same number, which shows the card values.
     */
    private AnimationImageView mZhuHeadAnim, mHead1Anim, mHead2Anim, mHead3Anim, mHead4Anim,
            mHead5Anim, mHead6Anim, mHead7Anim, mHead8Anim;
    //聊天页面ListView
    private ListView mLiaoTianList;
    //布局初始化
    private EditText EditText_input_chat;
    /**
     * btn_send and EditText_input_chat are bound again each time the chat-input popup (style 11)
     * is inflated, so they always refer to the most recent popup's views.
     */
    private Button btn_send;
    /**
     * Both refer to the "miaosheng_config" preferences file. Every write made through editor in
     * this class is followed by commit(), so a later read, such as restoring the mic state after
     * taking a seat, sees the new value at once.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences sp;
    /**
     * Emoticon pager and its row of page dots. Both are filled together by InitViewPager, so dot i
     * belongs to page i.
     */
    private ViewPager mViewPager;
    private LinearLayout mDotsLayout;


    /**
     * Written by background threads in getThemeBitmap and getLiWuAnimBitmap. mHandler reads them
     * only after the matching message has been posted.
     */
    private Bitmap mThemeBitmap,mLiWuAnimBitmap;
    /**
     * Group conversation for the current IM room number. sendMessage posts every outgoing room
     * message through it, and the INTEROTHEROOM broadcast replaces it together with
     * mOtherImRoomNum.
     */
    private TIMConversation mTIMConversation;
    /**
     * Adapter over mChatList. initData creates a new list and a new adapter on each call, so a
     * room switch starts from that room's cached history.
     */
    private ChattingRecordAdapter mChatAdapter;
    //装载ListView的Item
    private List<ChattingRecord> mChatList;

    //图片操作工具
    // 从网络获取图片
    private ImgTools imgTools;
    /**
     * Frame animations for the big-gift banner style and for the entry sparkle. Each is built from
     * the shared AnimationsContainer right after its resource array and frame rate are set on that
     * container, and the matching ...End method stops it.
     */
    private AnimationsContainer.FramesSequenceAnimation mAnimstyle, mCwCaiAnimation;
    /**
     * Registered in initViewOpers and unregistered in onDestroy; it handles the four room actions
     * listed in the intent filter there.
     */
    private OtherRoomReceiver mReceiver;

    /**
     * Sender and receiver head views for the gift being shown. They are set before the bitmap
     * download so that mHandler can start the flight between them. Either one is null when that
     * member is not the owner and holds no seat, and playSongLiwuAnimOnlyOne then uses a fixed
     * screen point for it.
     */
    private ImageView mCurShouImage, mCurSongImage;
    /**
     * At most one popup is kept. showPopupWindow dismisses the open one before it inflates
     * another, and each close path sets this field back to null.
     */
    private PopupWindow mCurPopup;
    private int mPopupStyle = 0;
    /**
     * Reused request list for getGroupDetailInfo. getMemberCount clears it before adding the
     * single group id, so it never holds more than one id.
     */
    private ArrayList<String> mGroupIdList = new ArrayList<>();
    //麦位上用户信息
    /**
     * The click handlers look seats up by "key_maiwie1" to "key_maiwie8" and "key_maiwie_zhu".
     *
     * Seat entries keyed by mic key. "key_maiwie_zhu" and "" are handled apart from the other keys
     * in the popup buttons.
     *
     * Seat state is keyed "key_maiwie1".."key_maiwie8". Most seat methods call get() without a
     * null check, so all eight entries are expected to be present.
     *
     * Seat state keyed "key_maiwie1" to "key_maiwie8", seat 1 to 8.
     *
     * The keys run from "key_maiwie1" to "key_maiwie8", one for each head image.
     */
    private Map<String, MaiWeiBean> mMaiWeiInfoMap = new HashMap<>();
    /**
     * Used only to move mChatList to and from the JSON string that is kept in mACache under the IM
     * room number.
     */
    private Gson mGson;
    //唯一房间ID
    //个人信息
    //房间分享标识
    /**
     * Owner member id. It stays empty until GetRoomDatas returns code "1".
     *
     * Starts as "" so the equals checks in the volume callback never run on null.
     */
    // 其他房间号
    private String mToken, mRoomSign, mUserId, mUserName, mUserAvatar, mOtherRoomId,mOtherMemberId,mOtherImRoomNum,
            title_name, mFangZhuId = "";
    // 送礼物的View
    private BSRGiftLayout giftLayout;

    //房主信息
    //萌宠
    private String mCurPetShape,mCurPetUrl,mFangZhuName,mFangZhuAvatar;
    /**
     * True means the local audio stream is muted, not open; see operateMic.
     */
    // 是否开麦
    private boolean isMkfOpen = false;


    /**
     * Speaker state after the last operateYuYin call; true routes sound to the speakerphone.
     * operateYuYin stores the value before flipping it, so the stored preference holds the
     * opposite of the live state. Reading it back and calling operateYuYin again recreates the
     * live state.
     */
    private boolean isYuYinOpen = true;
    /**
     * Zero-based seat that the current user holds: 0 for seat 1 up to 7 for seat 8, or -1 when the
     * user has no seat. Seat numbers sent to the server are this index plus one, while IM messages
     * carry the index itself in ext1. The ring helpers receive it as a string, so -1 reaches their
     * default case.
     */
    private int mMyMicIndex = -1;

    /**
     * Created without a looper argument while the activity is built, so it binds to the main
     * looper and handleMessage may touch views.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_THEMEBIT:
                    BitmapDrawable bd = new BitmapDrawable(mThemeBitmap);
                    rl_otheroom.setBackgroundDrawable(bd);
                    break;
                case MSG_GET_LIWUANIMBIT:
                    // mCurSongImage and mCurShouImage were stored by getLiWuAnimBitmap before its
                    // thread started, so the flight runs between the heads chosen for this gift.
                    playSongLiwuAnimOnlyOne(mCurSongImage,mCurShouImage,mLiWuAnimBitmap);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Emoticon grid size for one pager page: 5 columns by 2 rows gives 10 faces per page.
     * getPagerCount and viewPagerItem both derive their page bounds from this product.
     */
    private int columns = 5;
    private int rows = 2;
    /**
     * One grid view for each emoticon page, in page order; FaceVPAdapter shows them, and the dot
     * at the same index marks the page.
     */
    private List<View> views = new ArrayList<>();
    //防止频繁发言定时器
    private boolean isClickableSendMsg = true, isClickableBiaoQing = true;
    /**
     * Filled once by initStaticFaces in resource order. The pager pages are slices of this list,
     * and getEmoticonResByName scans it to resolve incoming emoticon names.
     */
    private List<EmoticonBean> mEmoticonList = new ArrayList<>();
    // 表情是否显示
    private boolean isEmoticonShow = false;
    /**
     * Overwritten for each entry that onExtraCallback handles, so after a report it holds the uid
     * of the last speaker in that report.
     */
    int peerUid = 0;

    // 显示群组在线人数
    TIMValueCallBack<List<TIMGroupDetailInfo>> timCb = new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
        // A failed count query leaves the online button showing its previous text.
        @Override
        public void onError(int code, String desc) {
        }

        @Override
        public void onSuccess(List<TIMGroupDetailInfo> infoList) {
            // Only one group id is requested, so this loop normally runs once; if more results
            // arrive, the last one sets the text. The text is the member count followed by a fixed
            // suffix.
            for (TIMGroupDetailInfo info : infoList) {
                mOnLineCount.setText(info.getMemberNum() + "\u4eba\u5728\u7ebf");
            }
        }
    };
    /**
     * "-1" is the same value liWuTeXiaoShow treats as the no-scheme case.
     *
     * "-1" marks a small gift. This value decides which end handler advances the gift queue.
     */
    // 默认礼物是普通的
    private String mCurLiWuScheme = "-1";
    /**
     * Set while an entry effect is playing, so a new arrival only starts playback when nothing is
     * already showing.
     */
    // -----聊天布局/麦位布局控制end-----
    private boolean isLiWuTeXiaoShow = false, isInterRoomTeXiaoShow = false;

    /**
     * initView must bind every view before initViewOpers wires listeners and reads the intent
     * extras. initData in turn needs mOtherImRoomNum, mUserId and the emoticon pager that
     * initViewOpers prepares.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otherroom);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //让界面一直亮着

        // Registers this screen for IM group messages, which arrive in update, and for
        // voice-engine events, which arrive in onExtraCallback. onDestroy removes both
        // registrations.
        MessageEvent.getInstance().addObserver(this);
        MiaoShengApplication.getInstance().getWorkerThread().eventHandler().addEventHandler(this);
        // Each later step relies on the views bound here; initView only looks views up and does
        // not set listeners or data.
        initView();
        initViewOpers();
        initData();
    }

    /**
     * Only binds views by id and sets no listeners or data. Every view field used later is
     * assigned here, so this method must run before anything reads those fields.
     */
    private void initView() {
        wvs = (WhewViews) findViewById(R.id.wvs);
        wv1 = (WhewView) findViewById(R.id.wv1);
        wv2 = (WhewView) findViewById(R.id.wv2);
        wv3 = (WhewView) findViewById(R.id.wv3);
        wv4 = (WhewView) findViewById(R.id.wv4);
        wv5 = (WhewView) findViewById(R.id.wv5);
        wv6 = (WhewView) findViewById(R.id.wv6);
        wv7 = (WhewView) findViewById(R.id.wv7);
        wv8 = (WhewView) findViewById(R.id.wv8);
        otherframelayout = (FrameLayout) findViewById(R.id.otherframelayout);
        mBack = (ImageView) findViewById(R.id.iv_back);
        mMore = (ImageView) findViewById(R.id.iv_more);
        mTitle = (TextView) findViewById(R.id.tv_title_text);

        otheroom_name_zhu = (TextView) findViewById(R.id.otheroom_name_zhu);
        otheroom_huati = (TextView) findViewById(R.id.otheroom_huati);
        otheroom_name1 = (TextView) findViewById(R.id.otheroom_name1);
        otheroom_name2 = (TextView) findViewById(R.id.otheroom_name2);
        otheroom_name3 = (TextView) findViewById(R.id.otheroom_name3);
        otheroom_name4 = (TextView) findViewById(R.id.otheroom_name4);

        otheroom_name5 = (TextView) findViewById(R.id.otheroom_name5);
        otheroom_name6 = (TextView) findViewById(R.id.otheroom_name6);
        otheroom_name7 = (TextView) findViewById(R.id.otheroom_name7);
        otheroom_name8 = (TextView) findViewById(R.id.otheroom_name8);

        otheroom_head_zhu = (ImageView) findViewById(R.id.otheroom_head_zhu);
        mHead1Image = (ImageView) findViewById(R.id.otheroom_head1);
        mHead2Image = (ImageView) findViewById(R.id.otheroom_head2);
        mHead3Image = (ImageView) findViewById(R.id.otheroom_head3);
        mHead4Image = (ImageView) findViewById(R.id.otheroom_head4);

        mHead5Image = (ImageView) findViewById(R.id.otheroom_head5);
        mHead6Image = (ImageView) findViewById(R.id.otheroom_head6);
        mHead7Image = (ImageView) findViewById(R.id.otheroom_head7);
        mHead8Image = (ImageView) findViewById(R.id.otheroom_head8);

        mJinMai1Image = (ImageView) findViewById(R.id.otheroom_jimai1);
        mJinMai2Image = (ImageView) findViewById(R.id.otheroom_jimai2);
        mJinMai3Image = (ImageView) findViewById(R.id.otheroom_jimai3);
        mJinMai4Image = (ImageView) findViewById(R.id.otheroom_jimai4);

        mJinMai5Image = (ImageView) findViewById(R.id.otheroom_jimai5);
        mJinMai6Image = (ImageView) findViewById(R.id.otheroom_jimai6);
        mJinMai7Image = (ImageView) findViewById(R.id.otheroom_jimai7);
        mJinMai8Image = (ImageView) findViewById(R.id.otheroom_jimai8);

        mZhuHeadAnim = (AnimationImageView) findViewById(R.id.otheroom_head_zhu_anim);
        mHead1Anim = (AnimationImageView) findViewById(R.id.otheroom_head1_anim);
        mHead2Anim = (AnimationImageView) findViewById(R.id.otheroom_head2_anim);
        mHead3Anim = (AnimationImageView) findViewById(R.id.otheroom_head3_anim);
        mHead4Anim = (AnimationImageView) findViewById(R.id.otheroom_head4_anim);

        mHead5Anim = (AnimationImageView) findViewById(R.id.otheroom_head5_anim);
        mHead6Anim = (AnimationImageView) findViewById(R.id.otheroom_head6_anim);
        mHead7Anim = (AnimationImageView) findViewById(R.id.otheroom_head7_anim);
        mHead8Anim = (AnimationImageView) findViewById(R.id.otheroom_head8_anim);

        mZhuHeadAnimNum = (TextView) findViewById(R.id.otheroom_head_zhu_animnum);
        mHead1AnimNum = (TextView) findViewById(R.id.otheroom_head1_animnum);
        mHead2AnimNum = (TextView) findViewById(R.id.otheroom_head2_animnum);
        mHead3AnimNum = (TextView) findViewById(R.id.otheroom_head3_animnum);
        mHead4AnimNum = (TextView) findViewById(R.id.otheroom_head4_animnum);

        mHead5AnimNum = (TextView) findViewById(R.id.otheroom_head5_animnum);
        mHead6AnimNum = (TextView) findViewById(R.id.otheroom_head6_animnum);
        mHead7AnimNum = (TextView) findViewById(R.id.otheroom_head7_animnum);
        mHead8AnimNum = (TextView) findViewById(R.id.otheroom_head8_animnum);

        mOnLineCount = (Button) findViewById(R.id.otheroom_onlinecount);
        otheroom_message = (Button) findViewById(R.id.otheroom_message);
        mMkfBtn = (Button) findViewById(R.id.otheroom_mkf);
        mYuYinBtn = (Button) findViewById(R.id.otheroom_yuyinbtn);
        mBiaoQBtn = (Button) findViewById(R.id.otheroom_biaoqing);
        mInterRoomTV = (TextView) findViewById(R.id.otheroom_interoom_tv);
        rl_otheroom = (RelativeLayout) findViewById(R.id.rl_otheroom);
        mSongLiLL = (LinearLayout) findViewById(R.id.otheroom_ll_songli);
        mSongNameTv = (TextView) findViewById(R.id.otheroom_name_song);
        mShouNameTv = (TextView) findViewById(R.id.otheroom_name_shou);
        mLiWuNameTv = (TextView) findViewById(R.id.otheroom_name_liwu);
        mLiWuCountTv = (TextView) findViewById(R.id.otheroom_count_liwu);
        otheroom_rl_bottom = (RelativeLayout) findViewById(R.id.otheroom_rl_bottom);
        ll_linearlayout = (LinearLayout) findViewById(R.id.ll_linearlayout);
        mLiaoTianList = (ListView) findViewById(R.id.otheroom_lv_liaotian);

        chat_face_container = (LinearLayout) findViewById(R.id.chat_face_container);
        mViewPager = (ViewPager) findViewById(R.id.face_viewpager);
        mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);
        mSlwAnimLl = (LinearLayout) findViewById(R.id.otheroom_slwanim_ll);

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
        // Host layout for the Bézier gift flights. playSongLiwuAnimOnlyOne adds a new path view to
        // it for each small or big gift.
        giftLayout = (BSRGiftLayout) findViewById(R.id.gift_layout);

        // Entry-effect views: mCwAnimWu is the pet image that slides across, the sparkle frames
        // play in mCwAnimCai, and mCwAnimGuang holds the glow image for schemes 1 and 3.
        mCwAnimRl = (RelativeLayout) findViewById(R.id.cwanim_rl);
        mCwAnimGuang = (ImageView) findViewById(R.id.cwanim_guang);
        mCwAnimCai = (ImageView) findViewById(R.id.cwanim_shan);
        mCwAnimWu = (ImageView) findViewById(R.id.cwanim_chongwu);


    }

    /**
     * Reads the user identity from preferences and the room identity from the launching intent,
     * opens the IM group conversation, resets both effect queues, wires click handlers, registers
     * the room receiver and builds the emoticon pager.
     */
    private void initViewOpers() {
        imgTools = new ImgTools();
        // The resulting hash is sent as "token" with each server request in this class.
        mToken = MD5Util.md5("YOUR_TOKEN_SECRET");
        sp = getSharedPreferences("miaosheng_config", Context.MODE_PRIVATE);
        editor = sp.edit();
        mGson = new Gson();
        // room_sign decides in initData whether the entry message and the local entry effect are
        // produced. Only an exact empty string produces them; a missing extra is null and skips
        // them.
        mRoomSign = getIntent().getStringExtra("room_sign");
        mUserId = sp.getString("login_userid", "");
        mUserName = sp.getString("login_username", "");
        mUserAvatar = sp.getString("login_useravatar", "");
        // The IM room number names the group conversation and the chat-history cache key, and it
        // is also the channel name passed to leaveChannel on exit.
        mOtherImRoomNum = getIntent().getStringExtra("im_room_num");
        // room_id and othermember_id identify the room and its owner in every server request;
        // othermember_id is the member_id sent to GetRoomDatas and HugMembOnWheat.
        mOtherRoomId = getIntent().getStringExtra("room_id");
        mOtherMemberId = getIntent().getStringExtra("othermember_id");
        // The group conversation is resolved once here. A room switch through INTEROTHEROOM must
        // replace it as well, which OtherRoomReceiver does.
        mTIMConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, mOtherImRoomNum);

        // Both effect queues are shared singletons. Clearing them here drops items left over from
        // another room, so the first arrival in this room starts playing at once instead of
        // waiting behind them.
        MyLiWuTeXiaoQueue.getInstance().clear();
        MyInterRoomTeXiaoQueue.getInstance().clear();
        mBack.setOnClickListener(this);
        mMore.setOnClickListener(this);
        otheroom_head_zhu.setOnClickListener(this);
        mHead1Image.setOnClickListener(this);
        mHead2Image.setOnClickListener(this);
        mHead3Image.setOnClickListener(this);
        mHead4Image.setOnClickListener(this);
        mHead5Image.setOnClickListener(this);
        mHead6Image.setOnClickListener(this);
        mHead7Image.setOnClickListener(this);
        mHead8Image.setOnClickListener(this);
        mOnLineCount.setOnClickListener(this);
        otheroom_message.setOnClickListener(this);
        mMkfBtn.setOnClickListener(this);
        mYuYinBtn.setOnClickListener(this);
        mBiaoQBtn.setOnClickListener(this);

        mReceiver = new OtherRoomReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.EXITCUROTHEROOM");
        filter.addAction("android.intent.action.INTEROTHEROOM");
        filter.addAction("android.intent.action.SONGLIWU");
        filter.addAction("android.intent.action.USERDATAEDIT");
        // Broadcasts with any of the four actions above reach OtherRoomReceiver on the main thread
        // until onDestroy unregisters it.
        registerReceiver(mReceiver, filter, Utils.ROOM_BROADCAST, null);//只收本应用（同签名）发的广播
        mViewPager.setOnPageChangeListener(new PageChange());

        // initStaticFaces must run first, because InitViewPager sizes the pages and dots from
        // mEmoticonList.
        initStaticFaces();
        InitViewPager();

        // A tap on the room area closes the emoticon panel. The head and button taps in onClick
        // use the same close step.
        otherframelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEmoticonShow) {
                    chat_face_container.setVisibility(View.GONE);
                    isEmoticonShow = false;
                }
            }
        });
    }

    /**
     * Keeps exactly one dot selected: every dot is cleared, then the dot whose index equals the
     * new page is set. Dots and pages are created together in InitViewPager, so their indices
     * match.
     */
    class PageChange implements ViewPager.OnPageChangeListener {

        //arg0 ==1的时辰默示正在滑动，arg0==2的时辰默示滑动完毕了，arg0==0的时辰默示什么都没做。
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        //arg0 ==你当前选中的页面
        @Override
        public void onPageSelected(int arg0) {
            for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
                mDotsLayout.getChildAt(i).setSelected(false);
            }
            mDotsLayout.getChildAt(arg0).setSelected(true);
        }

    }

    /**
     * 初始化表情
     */
    private void initStaticFaces() {
        // The four resource arrays are read in parallel by index, so entry i of each array
        // describes the same emoticon. The loop length comes from emoticon_name, so the other
        // three arrays need at least that many entries.
        TypedArray resourceArray = getResources().obtainTypedArray(R.array.emoticon_resources);
        TypedArray picArray = getResources().obtainTypedArray(R.array.emoticon_pic);
        String[] nameArr = getResources().getStringArray(R.array.emoticon_name);
        String[] cnameArr = getResources().getStringArray(R.array.emoticon_cname);
        if (nameArr != null) {
            int nameLength = nameArr.length;
            for (int i = 0; i < nameLength; i++) {
                EmoticonBean emot = new EmoticonBean();
                emot.setEmoticonName(nameArr[i]);
                emot.setEmoticonCName(cnameArr[i]);
                // The pic id is what the grid shows. The res id is the animation that
                // playEmotionByMembId plays, and getEmoticonResByName returns it for emoticon
                // names received from other members.
                emot.setEmoticonPic(picArray.getResourceId(i, 0));
                emot.setEmoticonRes(resourceArray.getResourceId(i, 0));
                mEmoticonList.add(emot);
            }
        }
    }
    
    /**
     * Builds one grid page and one 16 by 16 dot for each page in the same order, so dot i stands
     * for page i. The first dot starts selected to match the ViewPager's first page.
     */
    private void InitViewPager(){
    	for (int i = 0; i < getPagerCount(); i++) {
    		views.add(viewPagerItem(i));
    		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(16, 16);
    		mDotsLayout.addView(dotsItem(i), params);
    	}
    	FaceVPAdapter mVpAdapter =new FaceVPAdapter(views);
    	mViewPager.setAdapter(mVpAdapter);	
    	mDotsLayout.getChildAt(0).setSelected(true);
    }
    

    
	/**
	 * Page p shows the emoticons from index p*10 up to the smaller of (p+1)*10 and the list size.
	 * With 23 emoticons, page 2 shows indices 20 to 22.
	 */
	private View viewPagerItem(int position) {
	    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View layout = inflater.inflate(R.layout.face_gridview, null);// 表情布局
	    GridView gridview = (GridView) layout.findViewById(R.id.chart_face_gv);
	    // 每页最多 columns * rows 个表情
	    final List<EmoticonBean> subList = new ArrayList<EmoticonBean>();
	    // The slice is copied into subList, so the click handler reads this page's own list and
	    // maps the grid position to the right emoticon.
	    subList.addAll(mEmoticonList
	            .subList(position * (columns * rows),
	                    (columns * rows) * (position + 1) > mEmoticonList
	                            .size() ? mEmoticonList.size() : (columns * rows)
	                            * (position + 1)));

	    // Each page gets its own adapter over its slice, laid out in the same column count used
	    // for the page size.
	    EmoticonGVAdapter mGvAdapter = new EmoticonGVAdapter(this, subList);
	    gridview.setAdapter(mGvAdapter);
	    gridview.setNumColumns(columns);
	    // 单击表情执行的操作
	    gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view,
	                int position, long id) {
	            // Here position is the tapped cell within this page, not the page index, so
	            // subList resolves it to the emoticon.
	            String emotName = subList.get(position).getEmoticonName();
	            
		    	// Taps are refused with a toast until isClickableBiaoQing is set again by the end
		    	// of an emoticon animation.
		    	if(isClickableBiaoQing){
	            	// Three names carry a random result that is played locally and sent in ext2,
	            	// so other clients can show the same outcome. Every other name sends "-1" in
	            	// ext2.
	            	if("microphone".equals(emotName)){//麦克风
	            		// Picks a microphone position from 1 to 8. Math.random() returns a value
	            		// below 1, so the product is below 8; truncation gives 0 to 7, and adding
	            		// 1 gives 1 to 8.
	            		int microPos = (int) (Math.random()*8)+1;
	            		int microindex = Utils.playMicroPhoneByIndex(microPos+"");
	            		playEmotionByMembId(mUserId,microindex,emotName,"");
	            		sendMessage(
	 	            		Constant.Xun_IMMessageSendExpression,//消息类型
	 	            		"",//消息内容
	 	            		emotName,//表情名称
	 	            		microPos+"",//麦克风序号
	 	            		"",
	 	            		"",
	 	            		mUserId,//用户ID
	 	            		mUserName,//用户昵称
	 	            		mUserAvatar//用户头像
	 	            	);
	            	}else if("dice".equals(emotName)){//骰盅摇动
	            		// Same scheme as the microphone with a factor of 6, so the die shows 1 to
	            		// 6; Utils.playDiceByIndex maps that number to its animation resource.
	            		int dicesize = (int) (Math.random()*6)+1;
	            		int dicIndex = Utils.playDiceByIndex(dicesize+"");
	            		playEmotionByMembId(mUserId,dicIndex,emotName,"");
	            		sendMessage(
	 	            		Constant.Xun_IMMessageSendExpression,//消息类型
	 	            		"",//消息内容
	 	            		emotName,//表情名称
	 	            		dicesize+"",//骰子大小
	 	            		"",
	 	            		"",
	 	            		mUserId,//用户ID
	 	            		mUserName,//用户昵称
	 	            		mUserAvatar//用户头像
	 	            	);
	            		
	            	}else if("card".equals(emotName)){//扑克牌
	            		// Each card value is drawn from 1 to 13 on its own, so repeats are
	            		// possible. The display text joins the three checkCardNum results with two
	            		// spaces and the sent text joins them with commas; receivers turn the
	            		// commas back into two spaces in update.
	            		int car1 = (int) (Math.random()*13)+1;
	            		int car2 = (int) (Math.random()*13)+1;
	            		int car3 = (int) (Math.random()*13)+1;
	            		String cardnumspan = Utils.checkCardNum(car1)+"  "+Utils.checkCardNum(car2)+"  "+Utils.checkCardNum(car3);
	            		String cardnumsend = Utils.checkCardNum(car1)+","+Utils.checkCardNum(car2)+","+Utils.checkCardNum(car3);
	            		// Cards always play the card01 animation. The three values appear in the
	            		// seat's number TextView 500 ms after the animation starts.
	            		playEmotionByMembId(mUserId,R.drawable.card01,emotName,cardnumspan);
	            		sendMessage(
	    	            		Constant.Xun_IMMessageSendExpression,//消息类型
	    	            		"",//消息内容
	    	            		emotName,//表情名称
	    	            		cardnumsend,//扑克牌数字:，隔开
	    	            		"",
	    	            		"",
	    	            		mUserId,//用户ID
	    	            		mUserName,//用户昵称
	    	            		mUserAvatar//用户头像
	    	            	);
	            	}else{
	            		
	            		// Plain emoticons play their own animation resource and send "-1" in ext2;
	            		// receivers look the resource up again by name.
	            		playEmotionByMembId(mUserId,subList.get(position).getEmoticonRes(),emotName,"");
	            		sendMessage(
	    	            		Constant.Xun_IMMessageSendExpression,//消息类型
	    	            		"",//消息内容
	    	            		emotName,//表情名称
	    	            		"-1",
	    	            		"",
	    	            		"",
	    	            		mUserId,//用户ID
	    	            		mUserName,//用户昵称
	    	            		mUserAvatar//用户头像
	    	            	);
	            	}

	            	// After any send the panel closes, and further taps are refused until an
	            	// emoticon animation ends.
	            	chat_face_container.setVisibility(View.GONE);
	            	isEmoticonShow = false;
	            	isClickableBiaoQing =false;
		    	}else{
		    		ToastUtil.showToast(OtherRoomActivity.this, "请勿频繁点击！");
		    	}
	        }
	    });
	    return gridview;
	}
	
	/**
	 * Inflates one dot image and sets its view id to the page position it stands for.
	 */
	private ImageView dotsItem(int position) {
    	LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View layout = inflater.inflate(R.layout.dot_image, null);
    	ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
    	iv.setId(position);
    	return iv;
    }
	
    /**
     * Ceiling division by the page size: 20 faces give 2 pages, 21 give 3, and 0 gives 0.
     */
    private int getPagerCount() {
        int count = mEmoticonList.size();
        return count % (columns * rows) == 0 ? count / (columns * rows)
                : count / (columns * rows) + 1;
    }

    /**
     * Runs on first open and again on each INTEROTHEROOM broadcast, so it first resets the seat
     * map and mMyMicIndex. It announces entry, refreshes the online count, posts the room-record
     * request and rebuilds the chat list from cache. The request's callback fills the owner card
     * and the seats afterwards.
     */
    private void initData() {
        // With the map empty, seat clicks do nothing, because clickMicHeadOperate needs an entry,
        // until GetRoomDatas succeeds and refills all eight keys.
        mMaiWeiInfoMap.clear();
        mMyMicIndex = -1;
        mCurPetShape = sp.getString("login_curpetshape","");
        mCurPetUrl = sp.getString("login_curpeturl","");
        // The entry message and the local effect differ only in their pet fields: with no stored
        // pet URL both are "-1", otherwise they are the stored pet shape and URL.
        if("".equals(mRoomSign)) {
            if("".equals(mCurPetUrl)){
                // Without a pet, ext1 (shape) and ext2 (pet URL) are both "-1". Receivers then
                // queue an entry effect that shows only the sliding name.
                sendMessage(Constant.Xun_IMMessageEnterRoom, "", "-1","-1","","",mUserId,mUserName,mUserAvatar);
                final InterRoomTeXiaoBean irb =new InterRoomTeXiaoBean();
                irb.setMembName(mUserName);
                irb.setShape("-1");
                irb.setPetUrl("");
                // The user's own entry is queued and started here directly; it joins the same
                // queue as entries announced by other members.
                MyInterRoomTeXiaoQueue.getInstance().enQueue(irb);
                //动画未在播放且队列不为空
                if(!isInterRoomTeXiaoShow&&!MyInterRoomTeXiaoQueue.getInstance().QueueEmpty()) {
                    InterRoomTeXiaoBean firstBean = MyInterRoomTeXiaoQueue.getInstance().QueuePeek();
                    if (firstBean != null) {
                        InterRoomTeXiaoShow(firstBean.getMembName(), firstBean.getShape(), firstBean.getPetUrl());
                    }
                }
            }else{
                // With a pet, the stored shape and URL travel in ext1 and ext2, and receivers pass
                // them to playInterAnimation.
                sendMessage(Constant.Xun_IMMessageEnterRoom, "", mCurPetShape,mCurPetUrl,"","",mUserId,mUserName,mUserAvatar);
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

        // Asks the IM SDK for the group's details without waiting; timCb writes the member count
        // to the online button when the answer arrives.
        getMemberCount(mOtherImRoomNum);


        Map<String, String> logMap = new HashMap<>();
        // member_id here is the room owner's id from the intent, not the current user's id.
        logMap.put("member_id", mOtherMemberId);
        logMap.put("room_id", mOtherRoomId);
        logMap.put("device_type", "1");
        logMap.put("token", mToken);
        RequestParams logParams = new RequestParams(logMap);
        RequestManager.postRequest(API.GetRoomDatas, logParams, new DisposeDataListener<String>() {
            @Override
            @RequiresApi(api = 16)
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String codeJson = jsonObject.getString("code");
                    // The data array is read by position: entry 0 is the room and its owner, and
                    // entries 1 to 8 are seats 1 to 8, stored under key_maiwie1 to key_maiwie8
                    // with mic indexes 0 to 7. Fewer than nine entries makes getJSONObject throw,
                    // and the catch below then skips the rest of the setup.
                    if ("1".equals(codeJson)) {
                        JSONArray js0 = jsonObject.getJSONArray("data");
                        JSONObject js = js0.getJSONObject(0);
                        title_name = js.getString("room_name");
                        mTitle.setText(title_name);
                        // mFangZhuId stays "" until this line runs. Before that, update ignores
                        // theme, kick and public-screen messages because no sender matches, and
                        // volume reports never light the owner ring.
                        mFangZhuId = js.getString("member_id");
                        mFangZhuName = js.getString("member_name");
                        mFangZhuAvatar = js.getString("member_avatar");
                        // An online owner gets their name and avatar on the card. An offline owner
                        // gets the placeholder head, an empty name and a hidden owner ring, the
                        // same state the exit branch in update sets.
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
                        // Records the room being visited in shared preferences; the exit and kick
                        // paths clear these keys again when the user leaves.
                        editor.putString("miaosheng_curavatar", js.getString("member_avatar"));
                        editor.putString("miaosheng_curuserid", mOtherMemberId);
                        editor.commit();
                        otheroom_huati.setText(js.getString("room_theme"));
                        String roomBackgroup = js.getString("room_background");
                        // setRoomBackground recognises only four background names; any other value
                        // keeps the current background.
                        setRoomBackground(roomBackgroup);
                        // room_lock_screen "1" keeps the chat button clickable. Any other value
                        // adds a local notice line and disables the button. This branch uses
                        // mChatList and mChatAdapter, which initData creates after posting the
                        // request, so it relies on the response arriving after initData returns.
                        String isScreen = js.getString("room_lock_screen");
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

                        // Each seat block follows the same steps: show the name and avatar, note
                        // whether this is the user's seat, replace the MaiWeiBean under its key,
                        // show the banned-mic mark when room_close_sound is "1", and show the
                        // closed image and disable clicks when room_close_seat is "1".
                        JSONObject js1 = js0.getJSONObject(1);
                        otheroom_name1.setText(js1.getString("member_name"));
                        if(!"".equals(js1.getString("member_avatar"))) {
                            imgTools.getImgFromNetByUrl(js1.getString("member_avatar"),mHead1Image,R.mipmap.otheroom_bg_maixu);
                        }
                        // The index is only set on a match. If no seat matches, mMyMicIndex stays
                        // -1, as initData set it.
                        if(mUserId.equals(js1.getString("member_id"))) {
                            mMyMicIndex=0;
                        }
                        // The bean copies all five seat fields. Later handlers change this entry
                        // in place: member fields on seat moves, room_close_seat in seatOperate
                        // and room_close_sound in micOperate.
                        MaiWeiBean mai1 = new MaiWeiBean();
                        mai1.setMember_id(js1.getString("member_id"));
                        mai1.setMember_name(js1.getString("member_name"));
                        mai1.setMember_avatar(js1.getString("member_avatar"));
                        mai1.setRoom_close_sound(js1.getString("room_close_sound"));
                        mai1.setRoom_close_seat(js1.getString("room_close_seat"));
                        if(mMaiWeiInfoMap.containsKey("key_maiwie1")) {
                            mMaiWeiInfoMap.remove("key_maiwie1");
                        }
                        mMaiWeiInfoMap.put("key_maiwie1",mai1);
                        // Only the exact string "1" counts as banned; any other value hides the
                        // mark, the same rule micOperate writes with "1" and "2".
                        if("1".equals(js1.getString("room_close_sound"))) {
                            mJinMai1Image.setVisibility(View.VISIBLE);
                        }else{
                            mJinMai1Image.setVisibility(View.GONE);
                        }
                        // A closed seat cannot be tapped. operateHeadClick(true) later repeats
                        // this check, so re-enabling the heads after a seat request keeps closed
                        // seats disabled.
                        if("1".equals(js1.getString("room_close_seat"))) {
                            mHead1Image.setImageResource(R.mipmap.myroom_feng);
                            mHead1Image.setClickable(false);
                        }else{
                            mHead1Image.setImageResource(R.mipmap.otheroom_bg_maixu);
                            mHead1Image.setClickable(true);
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
                            mHead2Image.setClickable(true);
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
                            mHead3Image.setClickable(true);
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
                            mHead4Image.setClickable(true);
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
                            mHead5Image.setClickable(true);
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
                            mHead6Image.setClickable(true);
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
                            mHead7Image.setClickable(true);
                        }

                        // Entry 8 is the last one read; any extra entries in the data array are
                        // ignored.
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
                            mHead8Image.setClickable(true);
                        }

                        // The seat blocks above reset each head to the empty or closed image after
                        // requesting the avatar, so the avatars are requested a second time here,
                        // after those resets.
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
                        // Once all eight seats are read, mMyMicIndex names the user's seat, if
                        // there is one. A seat with room_close_sound "1" keeps the emoticon button
                        // but hides the mic button and mutes. With no seat both buttons are hidden
                        // and the mic is muted.
                        if(mMyMicIndex!=-1){
                            String isJinMai="2";
                            String mickey=getCurKeyByMicIndex(""+mMyMicIndex);
                            // The "2" default stands for not banned if the key has no entry, so
                            // the seated user then gets the mic button.
                            if(mMaiWeiInfoMap.get(mickey)!=null) {
                                isJinMai = mMaiWeiInfoMap.get(mickey).getRoom_close_sound();
                            }

                            if(!"1".equals(isJinMai)) {
                                mMkfBtn.setVisibility(View.VISIBLE);
                                mBiaoQBtn.setVisibility(View.VISIBLE);
                                // Restores the stored mic choice. operateMic flips its flag before
                                // muting, and the mic button stores the flag before that flip, so
                                // reading it back and calling operateMic reproduces the last
                                // choice. With the default true, operateMic turns the flag to
                                // false and the stream is unmuted.
                                isMkfOpen = sp.getBoolean("miaosheng_cur_ismicopen_other", true);
                                operateMic();
                            }else{
                                mMkfBtn.setVisibility(View.GONE);
                                mBiaoQBtn.setVisibility(View.VISIBLE);
                                // Setting false and then calling operateMic leaves isMkfOpen true,
                                // which mutes the local stream.
                                isMkfOpen=false;
                                operateMic();
                            }
                        }else{
                            mMkfBtn.setVisibility(View.GONE);
                            mBiaoQBtn.setVisibility(View.GONE);
                            isMkfOpen=false;
                            operateMic();
                        }

                        // With the default false, operateYuYin switches the speakerphone on. It
                        // also writes the pre-flip value back, which keeps the stored preference
                        // the inverse of the live state.
                        isYuYinOpen=sp.getBoolean("miaosheng_cur_isyunyinopen_other", false);
                        operateYuYin();

                    } else {
                        // Any code other than "1" is handed to Utils.checkCreateRoomRespCode, and
                        // the seats stay unfilled, so seat clicks do nothing.
                        Utils.checkCreateRoomRespCode(OtherRoomActivity.this, codeJson);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request leaves the owner card and seats unfilled and the seat heads without
            // effect.
            @Override
            public void onFailure(Object reasonObj) {

            }
        });


        // The chat list is rebuilt on every initData call, room switches included, and a new
        // adapter is set over it.
        mChatList = new ArrayList<>();
        //将缓存中的信息显示上
        String jsonRecord = mACache.getAsString(mOtherImRoomNum);
        if (null != jsonRecord && !"".equals(jsonRecord)) {
            // The stored string is the JSON written by onDestroy with the same
            // List<ChattingRecord> type token.
            ArrayList<ChattingRecord> list = mGson.fromJson(jsonRecord, new TypeToken<List<ChattingRecord>>() {
            }.getType());
            mChatList.addAll(list);
            mACache.remove(mOtherImRoomNum);
        }
        mChatAdapter = new ChattingRecordAdapter(this, mChatList);
        mLiaoTianList.setAdapter(mChatAdapter);
    }

    /**
     * Detaches both event sources, then saves the whole chat list as JSON under the IM room number
     * so that initData can restore it on the next visit to this room. Paths that clear mChatList
     * before finishing leave an empty list to be saved.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMyMicIndex = -1;
        MessageEvent.getInstance().deleteObserver(this);
        MiaoShengApplication.getInstance().getWorkerThread().eventHandler().removeEventHandler(this);

        Type type = new TypeToken<List<ChattingRecord>>(){}.getType();
        String jsonListString = mGson.toJson(mChatList, type);
        mACache.put(mOtherImRoomNum, jsonListString);
        // The receiver is registered in initViewOpers, which onCreate always runs, so this check
        // guards only against the field being unset.
        if(mReceiver != null){
            unregisterReceiver(mReceiver);
        }
    }

    /**
     * Every head or bottom-bar tap first closes the emoticon panel if it is open. The emoticon
     * button toggles the panel instead, and the back button only finishes, without leaving the IM
     * group or the voice channel.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.otheroom_head_zhu:
                if (isEmoticonShow) {
                    chat_face_container.setVisibility(View.GONE);
                    isEmoticonShow = false;
                }
                // The owner card opens popup style 2 with mic index -1 and the key
                // "key_maiwie_zhu", which sends gifts and profile requests to the room owner.
                showPopupWindow(this, otheroom_head_zhu, otheroom_name_zhu, 2, -1, "key_maiwie_zhu");
                break;
            case R.id.otheroom_head1:
                if (isEmoticonShow) {
                    chat_face_container.setVisibility(View.GONE);
                    isEmoticonShow = false;
                }
                // Mic indexes passed here are zero-based: head 1 is 0 and head 8 is 7.
                clickMicHeadOperate(mHead1Image, otheroom_name1, "key_maiwie1", 0);

                break;
            case R.id.otheroom_head2:
                if (isEmoticonShow) {
                    chat_face_container.setVisibility(View.GONE);
                    isEmoticonShow = false;
                }
                clickMicHeadOperate(mHead2Image, otheroom_name2, "key_maiwie2", 1);

                break;
            case R.id.otheroom_head3:
                if (isEmoticonShow) {
                    chat_face_container.setVisibility(View.GONE);
                    isEmoticonShow = false;
                }
                clickMicHeadOperate(mHead3Image, otheroom_name3, "key_maiwie3", 2);

                break;
            case R.id.otheroom_head4:
                if (isEmoticonShow) {
                    chat_face_container.setVisibility(View.GONE);
                    isEmoticonShow = false;
                }
                clickMicHeadOperate(mHead4Image, otheroom_name4, "key_maiwie4", 3);

                break;
            case R.id.otheroom_head5:
                if (isEmoticonShow) {
                    chat_face_container.setVisibility(View.GONE);
                    isEmoticonShow = false;
                }
                clickMicHeadOperate(mHead5Image, otheroom_name5, "key_maiwie5", 4);

                break;
            case R.id.otheroom_head6:
                if (isEmoticonShow) {
                    chat_face_container.setVisibility(View.GONE);
                    isEmoticonShow = false;
                }
                clickMicHeadOperate(mHead6Image, otheroom_name6, "key_maiwie6", 5);

                break;
            case R.id.otheroom_head7:
                if (isEmoticonShow) {
                    chat_face_container.setVisibility(View.GONE);
                    isEmoticonShow = false;
                }
                clickMicHeadOperate(mHead7Image, otheroom_name7, "key_maiwie7", 6);

                break;
            case R.id.otheroom_head8:
                if (isEmoticonShow) {
                    chat_face_container.setVisibility(View.GONE);
                    isEmoticonShow = false;
                }
                clickMicHeadOperate(mHead8Image, otheroom_name8, "key_maiwie8", 7);

                break;
            case R.id.otheroom_yuyinbtn:
                if (isEmoticonShow) {
                    chat_face_container.setVisibility(View.GONE);
                    isEmoticonShow = false;
                }
                operateYuYin();

                break;
            case R.id.otheroom_mkf:
                if (isEmoticonShow) {
                    chat_face_container.setVisibility(View.GONE);
                    isEmoticonShow = false;
                }
                // While the mic is live (flag false), the user's seat ring is cleared before
                // muting so it does not stay lit. The loop reads every seat entry and calls
                // getMember_id on each without a null check.
                if (!isMkfOpen) {
                    Iterator<String> iter = mMaiWeiInfoMap.keySet().iterator();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        MaiWeiBean val = mMaiWeiInfoMap.get(key);
                        if (mUserId.equals(val.getMember_id())) {
                            noguangquanViewOperate(key);
                        }
                    }
                }
                // The flag is stored before operateMic flips it; initData and the seat handlers
                // rely on that pre-flip value when they restore the mic.
                editor.putBoolean("miaosheng_cur_ismicopen_other", isMkfOpen);
                editor.commit();
                operateMic();


                break;
            case R.id.otheroom_message:
                if (isEmoticonShow) {
                    chat_face_container.setVisibility(View.GONE);
                    isEmoticonShow = false;
                }
                // Style 11 is the chat-input popup; it is opened only when the chat button is
                // clickable, which the lock-screen setting controls.
                showPopupWindow(this, otheroom_message, null, 11, -1, "");

                break;
            case R.id.otheroom_biaoqing:
                if (isEmoticonShow) {
                    chat_face_container.setVisibility(View.GONE);
                    isEmoticonShow = false;
                } else {
                    chat_face_container.setVisibility(View.VISIBLE);
                    isEmoticonShow = true;
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_more:
                if (isEmoticonShow) {
                    chat_face_container.setVisibility(View.GONE);
                    isEmoticonShow = false;
                }
                // Style 3 is the room menu with exit and report.
                showPopupWindow(this, mMore, null, 3, -1, "");

                break;
            case R.id.otheroom_onlinecount:
                if (isEmoticonShow) {
                    chat_face_container.setVisibility(View.GONE);
                    isEmoticonShow = false;
                }
                // Opens the online list for this room; intent_sign "2" is passed along with the
                // owner id and the IM room number.
                Intent onlineIntent = new Intent(OtherRoomActivity.this, OnLineCountActivity.class);
                onlineIntent.putExtra("intent_sign", "2");
                onlineIntent.putExtra("othermember_id", mOtherMemberId);
                onlineIntent.putExtra("im_room_num", mOtherImRoomNum);
                startActivity(onlineIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Flips isMkfOpen first and then mutes the local audio stream when it is true, so the field
     * means muted, and callers that want a given final state set the opposite value first.
     * Example: isMkfOpen = false, then operateMic() ends with isMkfOpen true, the stream muted and
     * the crossed-out icon. Without a worker thread nothing changes, the flag included.
     */
    private void operateMic() {
        if (MiaoShengApplication.getInstance().getWorkerThread() != null) {
            RtcEngine rtcEngine = MiaoShengApplication.getInstance().getWorkerThread().getRtcEngine();
            isMkfOpen = !isMkfOpen;
            rtcEngine.muteLocalAudioStream(isMkfOpen);
            if (isMkfOpen) {
                mMkfBtn.setBackgroundResource(R.mipmap.otheroom_mkf_no);
            } else {
                mMkfBtn.setBackgroundResource(R.mipmap.otheroom_mkf);
            }
        }
    }

    /**
     * Writes the current flag to preferences, then flips it and applies it to the speakerphone.
     * Example: flag false, stored false, flag becomes true, speakerphone on and the normal icon.
     * Without a worker thread neither the preference nor the flag changes.
     */
    private void operateYuYin() {
        if (MiaoShengApplication.getInstance().getWorkerThread() != null) {
            editor.putBoolean("miaosheng_cur_isyunyinopen_other", isYuYinOpen);
            editor.commit();
            RtcEngine engine = MiaoShengApplication.getInstance().getWorkerThread().getRtcEngine();
            isYuYinOpen = !isYuYinOpen;
            engine.setEnableSpeakerphone(isYuYinOpen);
            if (isYuYinOpen) {
                mYuYinBtn.setBackgroundResource(R.mipmap.otheroom_yuyin);
            } else {
                mYuYinBtn.setBackgroundResource(R.mipmap.otheroom_yiyin_no);
            }
        }
    }

    /**
     * Decides what a seat tap does from the map entry: an empty member id takes the seat, the
     * user's own id opens popup style 1, and anyone else's id opens style 2. With no entry, before
     * the room data arrives, the tap does nothing.
     */
    private void clickMicHeadOperate(final ImageView headimage, final TextView nametext, final String mickey, final int micindex) {
        if (mMaiWeiInfoMap.get(mickey) != null) {
            if ("".equals(mMaiWeiInfoMap.get(mickey).getMember_id())) {
                // All eight heads are made unclickable before the seat request, so a second tap
                // cannot send another one. myOnWheatOperate makes them clickable again on every
                // outcome.
                operateHeadClick(false);
                myOnWheatOperate(headimage, nametext, mickey, micindex);
            } else {
                if (mUserId.equals(mMaiWeiInfoMap.get(mickey).getMember_id())) {
                    showPopupWindow(this, headimage, nametext, 1, micindex, mickey);
                } else if (!mUserId.equals(mMaiWeiInfoMap.get(mickey).getMember_id())) {
                    showPopupWindow(this, headimage, nametext, 2, micindex, mickey);
                }
            }
        }
    }

    /**
     * Moves the user to the tapped seat with a HugMembOnWheat request of type "1". If the user
     * already holds a seat, that seat is cleared on screen and its ring hidden before the request
     * is sent.
     */
    private void myOnWheatOperate(final ImageView headimage, final TextView nametext, final String mickey, final int micindex) {
        if(-1 != mMyMicIndex){
            isOnWheatViewOperate("" + mMyMicIndex);
            noguangquanViewOperate("" + mMyMicIndex);
        }
        // Server seat numbers are one-based: mic index 3 is sent as seat_num "4".
        final int seat = micindex + 1;
        Map<String, String> onMap = new HashMap<String, String>();
        onMap.put("type", "1");
        // member_id is the room owner and member_id_on is the member being seated, here the user.
        onMap.put("member_id", mOtherMemberId);
        onMap.put("room_id", mOtherRoomId);
        onMap.put("member_id_on", mUserId);
        onMap.put("seat_num", "" + seat);
        onMap.put("device_type", "1");
        onMap.put("token", mToken);
        RequestParams onParams = new RequestParams(onMap);
        RequestManager.postRequest(API.HugMembOnWheat, onParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    int codeJson = jo.getInt("code");
                    if (Constant.SUCCEED == codeJson) {
                        // Clears any seat still holding the user's id before the new one is
                        // written, so the map holds the user in one seat only.
                        myPreviousMicOperate(mUserId);
                        nametext.setText(mUserName);
                        if (!"".equals(mUserAvatar)) {
                            imgTools.getImgFromNetByUrl(mUserAvatar, headimage, R.mipmap.otheroom_bg_maixu);
                        }
                        // The entry under mickey exists, because clickMicHeadOperate only calls
                        // this method after finding it.
                        mMaiWeiInfoMap.get(mickey).setMember_id(mUserId);
                        mMaiWeiInfoMap.get(mickey).setMember_name(mUserName);
                        mMaiWeiInfoMap.get(mickey).setMember_avatar(mUserAvatar);
                        mMyMicIndex = micindex;
                        // Announces the move with the zero-based index in ext1. Receivers handle
                        // it in the HoldWheat branch and read otherId, otherName and otherAvatar,
                        // which are filled from the same user fields.
                        sendMessage(Constant.Xun_IMMessageHoldWheat, "", "" + micindex, "-1", "", "", mUserId, mUserName, mUserAvatar);
                        // Mic rules match initData: a sound-banned seat keeps the emoticon button,
                        // hides the mic button and mutes; otherwise the stored mic choice is
                        // restored.
                        String isJinmai = mMaiWeiInfoMap.get(mickey).getRoom_close_sound();
                        if (!"1".equals(isJinmai)) {
                            mMkfBtn.setVisibility(View.VISIBLE);
                            mBiaoQBtn.setVisibility(View.VISIBLE);
                            isMkfOpen = sp.getBoolean("miaosheng_cur_ismicopen_other", true);
                            operateMic();
                        } else {
                            mMkfBtn.setVisibility(View.GONE);
                            mBiaoQBtn.setVisibility(View.VISIBLE);
                            isMkfOpen = false;
                            operateMic();
                        }
                        // Re-enables the heads while keeping closed seats unclickable.
                        operateHeadClick(true);
                    } else {
                        Utils.checkCreateRoomRespCode(OtherRoomActivity.this, "" + codeJson);
                        operateHeadClick(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    operateHeadClick(true);
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                operateHeadClick(true);
            }
        });
    }

    /**
     * Shows one of four bottom popups chosen by popupstyle: 1 for the user's own seat (leave seat,
     * own profile), 2 for another member's seat or the owner (gift, profile), 3 for the room menu
     * (exit, report) and 11 for chat input. Any other value only dismisses the open popup.
     * nametext and micindex matter only to styles 1 and 2, and mickey picks the target member.
     */
    private void showPopupWindow(Context mContext,final View parent,final View nametext,int popupstyle,final int micindex,final String mickey) {
        if (mCurPopup!=null){
            mCurPopup.dismiss();
            mCurPopup = null;
        }
        View view;
        switch (popupstyle){
            case 1:
                view = View.inflate(mContext, R.layout.popup_otheroom_myhead, null);
                // A focusable popup the width of the screen, anchored to the bottom; outside
                // touches also dismiss it.
                mCurPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
                mCurPopup.setOutsideTouchable(true);
                mCurPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                mCurPopup.setAnimationStyle(R.style.AnimBottom);
                mCurPopup.update();
                Button btn_pangting = (Button) view.findViewById(R.id.otheroom_popup_pangtingbtn);
                Button btn_mydata = (Button) view.findViewById(R.id.otheroom_popup_mydata);
                Button btn_cancel = (Button) view.findViewById(R.id.otheroom_popup_cancel);

                btn_pangting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Leaving uses the same endpoint as taking a seat, with type "2" and the
                        // one-based seat number.
                        int seat = micindex+1;
                        Map<String, String> onMap = new HashMap<String, String>();
                        onMap.put("type", "2");
                        onMap.put("member_id", mOtherMemberId);
                        onMap.put("room_id", mOtherRoomId);
                        onMap.put("member_id_on", mUserId);
                        onMap.put("seat_num", "" + (seat));
                        onMap.put("device_type", "1");
                        onMap.put("token", mToken);
                        RequestParams onParams = new RequestParams(onMap);
                        RequestManager.postRequest(API.HugMembOnWheat, onParams, new DisposeDataListener<String>() {
                            @Override
                            public void onSuccess(String o) {
                                try {
                                    final JSONObject json = new JSONObject(o);
                                    int codeJson = json.getInt("code");
                                    // The casts below hold because style 1 is opened only from
                                    // clickMicHeadOperate, with a seat head ImageView and its name
                                    // TextView.
                                    if (Constant.SUCCEED == codeJson) {
                                        ((ImageView)parent).setImageResource(R.mipmap.otheroom_bg_maixu);
                                        ((TextView)nametext).setText("");
                                        mMaiWeiInfoMap.get(mickey).setMember_id("");
                                        mMaiWeiInfoMap.get(mickey).setMember_name("");
                                        mMaiWeiInfoMap.get(mickey).setMember_avatar("");
                                        // Tells the group that this zero-based seat is free;
                                        // receivers clear it in the LeaveSeat branch.
                                        sendMessage(Constant.Xun_IMMessageLeaveSeat,"",""+micindex,"-1","","",mUserId,mUserName,mUserAvatar);
                                        mMkfBtn.setVisibility(View.GONE);
                                        mBiaoQBtn.setVisibility(View.GONE);
                                        chat_face_container.setVisibility(View.GONE);
                                        isEmoticonShow = false;
                                        // Setting false and then calling operateMic mutes the
                                        // local stream, so a user who has left the seat is silent.
                                        isMkfOpen = false;
                                        operateMic();
                                        noguangquanViewOperate(""+micindex);
                                        // mMyMicIndex is reset last, after noguangquanViewOperate
                                        // has used micindex, so later volume reports no longer
                                        // light this seat.
                                        mMyMicIndex = -1;
                                    } else {
                                        Utils.checkCreateRoomRespCode(OtherRoomActivity.this, "" + codeJson);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                            @Override
                            public void onFailure(Object reasonObj) {
                            }
                        });
                        // The popup closes as soon as the request is posted, without waiting for
                        // the response.
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                btn_mydata.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the user's own profile screen; no extras are passed.
                        Intent mydataIntent = new Intent(OtherRoomActivity.this,UserDataActivity.class);
                        startActivity(mydataIntent);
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

                // Touches that reach the popup's root and not a button end up here. On release, a
                // y below the top edge of the otheroom_popup_myhead view dismisses the popup, and
                // returning true consumes every touch.
                view.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        int height = view.findViewById(R.id.otheroom_popup_myhead).getTop();
                        int y=(int) event.getY();
                        if(event.getAction()==MotionEvent.ACTION_UP){
                            if(y>height){
                                mCurPopup.dismiss();
                                mCurPopup = null;
                            }
                        }
                        return true;
                    }
                });
                break;
            case 2:
                view = View.inflate(mContext, R.layout.popup_otheroom_otherhead, null);
                mCurPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);

                mCurPopup.setOutsideTouchable(true);
                mCurPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                mCurPopup.setAnimationStyle(R.style.AnimBottom);
                mCurPopup.update();

                Button btn_songliwu = (Button) view.findViewById(R.id.otheroom_popup_songliwubtn);
                Button btn_otherdata = (Button) view.findViewById(R.id.otheroom_popup_otherdata);
                Button btn_cancel2 = (Button) view.findViewById(R.id.otheroom_popup_cancel);

                btn_songliwu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For a seat key, the gift goes to the member currently in that seat. For
                        // "" or "key_maiwie_zhu" it goes to the room owner.
                        if(!"".equals(mickey)&&!"key_maiwie_zhu".equals(mickey)){
                            // A seat that emptied after the popup opened has an empty member id,
                            // so no shop screen opens, yet the popup still closes below.
                            if (mMaiWeiInfoMap.get(mickey)!=null&&!"".equals(mMaiWeiInfoMap.get(mickey).getMember_id())){
                                String shouMembId = mMaiWeiInfoMap.get(mickey).getMember_id();
                                String shouMembName = mMaiWeiInfoMap.get(mickey).getMember_name();
                                String shouMembAvatar = mMaiWeiInfoMap.get(mickey).getMember_avatar();
                                Intent shopIntent = new Intent(OtherRoomActivity.this,ShopActivity.class);
                                shopIntent.putExtra("intent_sign","room");
                                shopIntent.putExtra("shouMember_id",shouMembId);
                                shopIntent.putExtra("shouRoomId",mOtherRoomId);
                                shopIntent.putExtra("shouMember_name",shouMembName);
                                shopIntent.putExtra("shouMember_avatar",shouMembAvatar);
                                shopIntent.putExtra("shouMickey",mickey);
                                startActivity(shopIntent);
                            }
                        }else {
                            // The owner's name and avatar come from GetRoomDatas; shouMickey still
                            // carries the original key so the shop can report it back in its
                            // SONGLIWU broadcast.
                            String shouMembId = mOtherMemberId;
                            String shouMembName = mFangZhuName;
                            String shouMembAvatar = mFangZhuAvatar;
                            Intent shopIntent = new Intent(OtherRoomActivity.this,ShopActivity.class);
                            shopIntent.putExtra("intent_sign","room");
                            shopIntent.putExtra("shouMember_id",shouMembId);
                            shopIntent.putExtra("shouRoomId",mOtherRoomId);
                            shopIntent.putExtra("shouMember_name",shouMembName);
                            shopIntent.putExtra("shouMember_avatar",shouMembAvatar);
                            shopIntent.putExtra("shouMickey",mickey);
                            startActivity(shopIntent);
                        }
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                btn_otherdata.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Profile target: "" and the owner key mean the owner, a seat key with an
                        // entry means its current occupant, and a seat key without an entry falls
                        // back to the owner.
                        String membId;
                        if("".equals(mickey)){
                            membId = mOtherMemberId;
                        }else {
                            if(!"key_maiwie_zhu".equals(mickey)){
                                if (mMaiWeiInfoMap.get(mickey)!=null){
                                    membId = mMaiWeiInfoMap.get(mickey).getMember_id();
                                }else {
                                    membId = mOtherMemberId;
                                }
                            }else {
                                membId = mOtherMemberId;
                            }
                        }
                        Intent otherdataIntent = new Intent(OtherRoomActivity.this,OtherPersonalDataActivity.class);
                        otherdataIntent.putExtra("othermember_id",membId);
                        startActivity(otherdataIntent);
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
                view.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        int height = view.findViewById(R.id.otheroom_popup_otherhead).getTop();
                        int y=(int) event.getY();
                        if(event.getAction()==MotionEvent.ACTION_UP){
                            if(y>height){
                                mCurPopup.dismiss();
                                mCurPopup = null;
                            }
                        }
                        return true;
                    }
                });
                break;
            case 3:
                view = View.inflate(mContext, R.layout.popup_otheroom_more, null);
                mCurPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
                mCurPopup.setOutsideTouchable(true);
                mCurPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                mCurPopup.setAnimationStyle(R.style.AnimBottom);
                mCurPopup.update();
                Button btn_exitroom = (Button) view.findViewById(R.id.otheroom_popup_exitroom);
                Button btn_jubao = (Button) view.findViewById(R.id.otheroom_popup_jubao);
                Button btn_cancel3 = (Button) view.findViewById(R.id.otheroom_popup_cancel);
                btn_exitroom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Exit runs asynchronously; the popup closes right away while
                        // exitOtherRoom waits for the server or the IM SDK.
                        exitOtherRoom();
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                btn_jubao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports this room: jubaosign "room" and the room id go to JuBaoActivity.
                        Intent jubaoIntent = new Intent(OtherRoomActivity.this,JuBaoActivity.class);
                        jubaoIntent.putExtra("jubaosign","room");
                        jubaoIntent.putExtra("other_roomid",mOtherRoomId);
                        startActivity(jubaoIntent);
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
                view.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        int height = view.findViewById(R.id.otheroom_popup_more).getTop();
                        int y=(int) event.getY();
                        if(event.getAction()==MotionEvent.ACTION_UP){
                            if(y>height){
                                mCurPopup.dismiss();
                                mCurPopup = null;
                            }
                        }
                        return true;
                    }
                });
                break;
            case 11:
                view = View.inflate(mContext, R.layout.popup_otheroom_edittext, null);
                mCurPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
                // The input field and send button live in this popup's view, so they are looked up
                // again each time.
                EditText_input_chat = (EditText) view.findViewById(R.id.EditText_input_chat);
                btn_send = (Button) view.findViewById(R.id.btn_send);

                mCurPopup.setOutsideTouchable(true);
                mCurPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                mCurPopup.setAnimationStyle(R.style.AnimBottom);
                mCurPopup.update();

                // The input takes focus so that the keyboard toggled at the end of this case types
                // into it.
                EditText_input_chat.setFocusable(true);
                EditText_input_chat.setFocusableInTouchMode(true);
                EditText_input_chat.requestFocus();

                btn_send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends are throttled to one every 5000 ms. Empty text is sent as it is.
                        if(isClickableSendMsg){
                            String messageText = EditText_input_chat.getText().toString();
                            // ext1 tells receivers whether the sender has a pet: "-1" without a
                            // pet URL and "0" with one. update copies it into the record's pet
                            // flag, and the local echo in sendMessage sets the same flag.
                            if("".equals(mCurPetUrl)) {
                                sendMessage(Constant.Xun_IMMessageText,messageText,"-1","-1","","",mUserId,mUserName,mUserAvatar);
                            }else {
                                sendMessage(Constant.Xun_IMMessageText,messageText,"0","-1","","",mUserId,mUserName,mUserAvatar);
                            }
                            // While blocked, the popup still closes below, so text typed during
                            // the block is dropped.
                            isClickableSendMsg = false;
                            //倒计时
                            new  Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //5秒后执行runable的run方法
                                    isClickableSendMsg = true;
                                }
                            },5000);
                        }else {
                            ToastUtil.showToast(OtherRoomActivity.this,"请勿频繁发送！");
                        }
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                view.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        int height = view.findViewById(R.id.otheroom_popup_message).getTop();
                        int y=(int) event.getY();
                        if(event.getAction()==MotionEvent.ACTION_UP){
                            if(y>height){
                                mCurPopup.dismiss();
                                mCurPopup = null;
                            }
                        }
                        return true;
                    }
                });
                // toggleSoftInput switches the keyboard's current state instead of forcing it
                // open, so this opens it only when it was hidden.
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                break;
        }
    }

    /**
     * Channel join and remote-offline events need no action on this screen.
     */
    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {

    }

    @Override
    public void onUserOffline(int uid, int reason) {

    }

    /**
     * Engine callbacks may arrive off the main thread, so the work is posted with runOnUiThread
     * and skipped once the activity is finishing.
     */
    @Override
    public void onExtraCallback(final int type, final Object... data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                // 8: audio volume indication
                if (type == AGEventHandler.EVENT_TYPE_ON_SPEAKER_STATS) {
                    // For the speaker-stats type, data[0] is the array of volume entries from the
                    // engine.
                    IRtcEngineEventHandler.AudioVolumeInfo[] speakers = (IRtcEngineEventHandler.AudioVolumeInfo[]) data[0];

                    if (speakers.length == 1 && speakers[0].uid == 0) {

                    }
                    for (IRtcEngineEventHandler.AudioVolumeInfo each : speakers) {
                        peerUid = each.uid;
                        int peerVolume = each.volume;
                        // In the volume report, uid 0 is the local user. Volume above 20 counts as
                        // speaking and lights the local user's own seat; a quieter local entry clears
                        // it. Remote entries are handled below.
                        if (peerUid == 0 && (peerVolume > 20)) {
                            //头像下面狐说话的效果
                            guangquanViewOperate("" + mMyMicIndex);
                        } else if (peerUid == 0) {
                            // In both local branches a user without a seat passes "-1", which
                            // falls to the default case and hides all eight rings.
                            noguangquanViewOperate("" + mMyMicIndex);
                        }

                        // A remote uid is compared as a decimal string with member ids. A match
                        // with mFangZhuId drives the owner ring wvs; otherwise the member's seat
                        // is looked up in mMaiWeiInfoMap. The threshold of 20 separates lighting
                        // from clearing, as it does for the local entry.
                        if (peerUid != 0 && (peerVolume > 20)) {

                            if (mFangZhuId.equals(peerUid + "") && !mFangZhuId.equals("")) {
                                wvs.setVisibility(View.VISIBLE);
                                wvs.start();
                            } else {
                                // A speaker with no seat gives "", which guangquanViewOperate
                                // treats as unknown, so it hides all eight rings.
                                String curKey = isOnWheatOpetate("" + (peerUid));
                                guangquanViewOperate("" + curKey);
                            }
                        } else if (peerUid != 0) {
                            if (mFangZhuId.equals(peerUid + "")) {
                                wvs.setVisibility(View.GONE);
                            } else {
                                String curKey = isOnWheatOpetate("" + (peerUid));
                                noguangquanViewOperate("" + curKey);
                            }
                        }
                    }
                }
            }
        });
    }

    //给房间内所有人发消息
    private void sendMessage(final int messagetype,String messagetext,String micindex,String micindex_anim,String ext3,String ext4,String othermembid,String othermembname,String othermembavatar){
        // Builds one custom element that holds a flat JSON object with fixed keys: messageType as
        // a number and every other field as a quoted string. The ext1 to ext4 slots mean different
        // things by type: seat index, emoticon name and result, pet flag or shape, and gift
        // scheme, name, URL and count.
        TIMMessage msg = new TIMMessage();
        // 发送优先级设为高
        msg.setPriority(TIMMessagePriority.High);
        // 字符串值经过转义，避免引号等字符破坏JSON
        String dataJson = "{\"messageType\":"+messagetype+",\"userid\":"+JSONObject.quote(String.valueOf(mUserId))+",\"username\":"+JSONObject.quote(String.valueOf(mUserName))+",\"avatar\":"+JSONObject.quote(String.valueOf(mUserAvatar))+",\"message\":"+JSONObject.quote(String.valueOf(messagetext))+",\"ext1\":"+JSONObject.quote(String.valueOf(micindex))+",\"ext2\":"+JSONObject.quote(String.valueOf(micindex_anim))+",\"ext3\":"+JSONObject.quote(String.valueOf(ext3))+",\"ext4\":"+JSONObject.quote(String.valueOf(ext4))+",\"otherId\":"+JSONObject.quote(String.valueOf(othermembid))+",\"otherName\":"+JSONObject.quote(String.valueOf(othermembname))+",\"otherAvatar\":"+JSONObject.quote(String.valueOf(othermembavatar))+"}";
        TIMCustomElem elem = new TIMCustomElem();
        // The bytes use the platform default charset, the same one update uses when it rebuilds
        // the string with new String(byte[]).
        elem.setData(dataJson.getBytes());
        // A non-zero result means the element was not added; the message is then dropped after a
        // log line.
        if(msg.addElement(elem) != 0) {
            Log.w("ORoomAc", "addElement failed");
            return ;
        }
        // Send errors are ignored. After a successful send only text messages are echoed into the
        // local chat; several callers, such as the emoticon grid and the gift receiver, show their
        // own effect before calling.
        mTIMConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
            @Override
            public void onError(int code, String desc) {//发送消息失败
            }

            @Override
            public void onSuccess(TIMMessage msg) {//发送消息成功
                Log.d("ORoomAc", "SendMsg ok");
                if(Constant.Xun_IMMessageText==messagetype){
                    ChattingRecord myrecord=new ChattingRecord();
                    myrecord.setUserName(mUserName);
                    // Records use the same ": " prefix as incoming text in update, so own and
                    // received lines look alike.
                    myrecord.setMsgContent(": "+messagetext);
                    if("".equals(mCurPetUrl)){
                        myrecord.setHasChongWu("-1");
                    }else{
                        myrecord.setHasChongWu("0");
                    }
                    mChatList.add(myrecord);
                    mChatAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * Runs for every MessageEvent notification. Only messages whose conversation peer is the
     * current IM room and whose type is Group are handled, and within them only custom elements
     * are parsed. The messageType of each element picks one branch below, and a JSONException in
     * one element skips just that element.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void update(Observable o, Object arg) {
        if(arg!=null&&o instanceof MessageEvent){
            Log.d("MyRoomAc","新消息MessageEvent");
            // MessageEvent passes the received TIMMessage as its argument; any other argument type
            // would fail this cast.
            TIMMessage msg = (TIMMessage)arg;
            TIMConversation con = msg.getConversation();
            // Conversation types are compared by their string names.
            if(mOtherImRoomNum.equals(con.getPeer())&&TIMConversationType.Group.toString().equals(con.getType().toString())){//群消息
                //遍历TIMMessage，TIMMessage中包含多个Element对象
                for(int j = 0; j < msg.getElementCount(); ++j) {
                    TIMElem elem = msg.getElement(j);
                    //获取当前元素的类型
                    TIMElemType elemType = elem.getType();
                    if (elemType == TIMElemType.Text) {
                        //文本消息不处理
                    } else if (elemType == TIMElemType.Custom) {
                        //处理自定义消息
                        TIMCustomElem e = (TIMCustomElem) elem;
                        String m = new String(e.getData());
                        try {
                            JSONObject jsonObject=new JSONObject(m);
                            int msgtype=jsonObject.getInt("messageType");//消息类型
                            String chatuserid=jsonObject.getString("userid");
                            String chatusername=jsonObject.getString("username");//发消息者昵称
                            String chatuseravatar=jsonObject.getString("avatar");//发消息者头像
                            if(Constant.Xun_IMMessageText==msgtype){
                                String msgcon=jsonObject.getString("message");
                                // ext1 is the sender's pet flag, "-1" or "0" as written by the
                                // chat popup.
                                String haspet=jsonObject.getString("ext1");//是否有宠物
                                ChattingRecord record=new ChattingRecord();
                                record.setUserName(chatusername);
                                record.setHasChongWu(haspet);
                                record.setMsgContent(": "+msgcon);
                                mChatList.add(record);
                                mChatAdapter.notifyDataSetChanged();
                            }else if(Constant.Xun_IMMessageEnterRoom==msgtype){
                                String shape=jsonObject.getString("ext1");
                                String peturl="";
                                // ext2 may be missing or null in entry messages. Both fall back to
                                // "", so getString does not throw and the effect then loads no pet
                                // image.
                                if(jsonObject.has("ext2")&&!jsonObject.isNull("ext2")){//防止没有这个字段报json错
                                    peturl=jsonObject.getString("ext2");
                                }
                                // An entry from the owner restores the owner card that the exit
                                // branch blanks.
                                if(mFangZhuId.equals(chatuserid)){
                                    otheroom_name_zhu.setText(chatusername);
                                    if(!"".equals(chatuseravatar)){
                                        imgTools.getImgFromNetByUrl(chatuseravatar,otheroom_head_zhu, R.mipmap.main_head_notadded);
                                    }
                                }
                                // The member count is fetched again on each entry and exit so the
                                // online button follows the group.
                                getMemberCount(mOtherImRoomNum);

                                //进房间特效
                                InterRoomTeXiaoBean irb=new InterRoomTeXiaoBean();
                                irb.setMembName(chatusername);
                                irb.setShape(shape);
                                irb.setPetUrl(peturl);
                                // Entries from other members join the same queue as the user's own
                                // entry and play in arrival order.
                                MyInterRoomTeXiaoQueue.getInstance().enQueue(irb);
                                if(!isInterRoomTeXiaoShow){
                                    if(!MyInterRoomTeXiaoQueue.getInstance().QueueEmpty()){
                                        InterRoomTeXiaoBean firstBean=MyInterRoomTeXiaoQueue.getInstance().QueuePeek();
                                        if(firstBean!=null){
                                            InterRoomTeXiaoShow(firstBean.getMembName(),firstBean.getShape(),firstBean.getPetUrl());
                                        }
                                    }
                                }
                            }else if(Constant.Xun_IMMessageExitRoom==msgtype){//退出房间
                                String exitMembId=jsonObject.getString("userid");
                                if(mFangZhuId.equals(exitMembId)){//房主退出
                                    wvs.setVisibility(View.GONE);
                                    otheroom_head_zhu.setImageResource(R.mipmap.otheroom_bg_fangzhu_head);
                                    otheroom_name_zhu.setText("");
                                }
                                // Clears the seat the leaver held, if any; its entry is emptied so
                                // later taps treat it as free.
                                String curKey=isOnWheatOpetate(exitMembId);
                                if(!"".equals(curKey)){
                                    isOnWheatViewOperate(curKey);
                                    noguangquanViewOperate(curKey);
                                }
                                getMemberCount(mOtherImRoomNum);
                            } else if(Constant.Xun_IMMessageBanSeat==msgtype){
                                String micindex=jsonObject.getString("ext1");
                                // ext1 holds the zero-based index, so comparing it with the string
                                // form of mMyMicIndex tells whether the closed seat is the user's.
                                if(micindex.equals(""+mMyMicIndex)){//与自己的麦位相等
                                    mMkfBtn.setVisibility(View.GONE);
                                    mBiaoQBtn.setVisibility(View.GONE);
                                    chat_face_container.setVisibility(View.GONE);
                                    isEmoticonShow=false;
                                    isMkfOpen=false;
                                    operateMic();
                                    mMyMicIndex=-1;//封麦后自己已不在麦上
                                }
                                // The seat is emptied and its ring hidden, then it is marked
                                // closed (image, no clicks, room_close_seat "1") and its
                                // banned-mic mark is cleared with room_close_sound "2".
                                isOnWheatViewOperate(micindex);
                                noguangquanViewOperate(micindex);
                                seatOperate(micindex,1);
                                micOperate(micindex,2);
                            } else if(Constant.Xun_IMMessageCancelBanSeat==msgtype){
                                String micindex=jsonObject.getString("ext1");
                                // Reopens the seat without putting anyone back; it was emptied
                                // when it was closed.
                                seatOperate(micindex,2);
                            } else if(Constant.Xun_IMMessageBlockMic==msgtype){//闭麦
                                // Only the mic button is hidden; the emoticon button stays, the
                                // same state initData sets for a sound-banned seat.
                                String micindex=jsonObject.getString("ext1");
                                if(micindex.equals(""+mMyMicIndex)){//与自己的麦位相等
                                    mMkfBtn.setVisibility(View.GONE);
                                    isMkfOpen=false;
                                    operateMic();
                                }
                                // room_close_sound becomes "1", so anyone who later takes this
                                // seat gets no mic button.
                                micOperate(micindex,1);
                                noguangquanViewOperate(micindex);
                            } else if(Constant.Xun_IMMessageCancelBlockMic==msgtype){//开麦
                                String micindex=jsonObject.getString("ext1");
                                if(micindex.equals(""+mMyMicIndex)){//与自己的麦位相等
                                    mMkfBtn.setVisibility(View.VISIBLE);
                                    mBiaoQBtn.setVisibility(View.VISIBLE);
                                    // Restores the stored mic choice through the same flip-first
                                    // rule as initData.
                                    isMkfOpen=sp.getBoolean("miaosheng_cur_ismicopen_other", true);
                                    operateMic();
                                }
                                micOperate(micindex,2);
                            } else if(Constant.Xun_IMMessageHoldWheat==msgtype){//上麦
                                String micindex=jsonObject.getString("ext1");
                                String onWheatMembId=jsonObject.getString("otherId");//上麦者id
                                String onWheatMembName=jsonObject.getString("otherName");//上麦者昵称
                                String onWheatMembAvatar=jsonObject.getString("otherAvatar");//上麦者头像
                                String key=getCurKeyByMicIndex(micindex);
                                // Checked before the map is rewritten below: if the target seat
                                // still holds the user, another member has taken it and the user
                                // loses the seat.
                                if(mMaiWeiInfoMap.get(key)!=null&&!"".equals(mMaiWeiInfoMap.get(key).getMember_id())&&mUserId.equals(mMaiWeiInfoMap.get(key).getMember_id())){
                                    mMkfBtn.setVisibility(View.GONE);
                                    mBiaoQBtn.setVisibility(View.GONE);
                                    chat_face_container.setVisibility(View.GONE);
                                    isEmoticonShow=false;
                                    isMkfOpen=false;
                                    operateMic();
                                    mMyMicIndex=-1;//自己的麦位被别人占了
                                }
                                // When the user is the new holder, the mic rules match initData: a
                                // sound-banned seat keeps the emoticon button, hides the mic
                                // button and mutes.
                                if(mUserId.equals(onWheatMembId)){//自己是上麦者
                                    String isJinMai="2";//"1"为禁麦
                                    String mickey=getCurKeyByMicIndex(micindex);
                                    if(mMaiWeiInfoMap.get(mickey)!=null){
                                        isJinMai=mMaiWeiInfoMap.get(mickey).getRoom_close_sound();
                                    }
                                    if(!"1".equals(isJinMai)){
                                        mMkfBtn.setVisibility(View.VISIBLE);
                                        mBiaoQBtn.setVisibility(View.VISIBLE);
                                        isMkfOpen=sp.getBoolean("miaosheng_cur_ismicopen_other", true);
                                        operateMic();
                                    }else{
                                        mMkfBtn.setVisibility(View.GONE);
                                        mBiaoQBtn.setVisibility(View.VISIBLE);
                                        isMkfOpen=false;
                                        operateMic();
                                    }
                                    try {
                                        // A non-numeric index leaves mMyMicIndex unchanged after
                                        // the stack trace is printed.
                                        mMyMicIndex=Integer.parseInt(micindex);
                                    } catch (NumberFormatException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                // Order matters: the holder's old seat is cleared first, the
                                // target seat is reopened with room_close_seat "2", and then the
                                // holder is written into it. Clearing after writing would erase
                                // the new seat as well.
                                myPreviousMicOperate(onWheatMembId);
                                seatOperate(micindex,2);
                                onWheatOpetate(micindex,onWheatMembId,onWheatMembName,onWheatMembAvatar);
                            } else if(Constant.Xun_IMMessageChangeTheme==msgtype&&mFangZhuId.equals(msg.getSender())){//换背景（只认房主发的）
                                String urlpic=jsonObject.getString("ext1");
                                // setRoomBackground ignores names it does not know, so an unknown
                                // theme keeps the current background.
                                setRoomBackground(urlpic);
                            } else if(Constant.Xun_IMMessageChangeRoomTitle==msgtype){//改主题
                                String huati=jsonObject.getString("ext1");
                                otheroom_huati.setText(huati);
                            } else if(Constant.Xun_IMMessageLeaveSeat==msgtype){//结束麦位
                                String micindex=jsonObject.getString("ext1");
                                String membid="";
                                String key=getCurKeyByMicIndex(micindex);
                                // The holder is read from the map before isOnWheatViewOperate
                                // empties it; that is how this branch knows whether the user was
                                // the one who left.
                                if(!"".equals(key)&&mMaiWeiInfoMap.get(key)!=null){
                                    membid=mMaiWeiInfoMap.get(key).getMember_id();
                                }
                                if(mUserId.equals(membid)){//自己在该麦位
                                    mMkfBtn.setVisibility(View.GONE);
                                    mBiaoQBtn.setVisibility(View.GONE);
                                    chat_face_container.setVisibility(View.GONE);
                                    isEmoticonShow=false;
                                    isMkfOpen=false;
                                    operateMic();
                                    mMyMicIndex=-1;
                                }
                                isOnWheatViewOperate(micindex);
                                noguangquanViewOperate(micindex);
                            } else if(Constant.Xun_IMMessageKickRoom==msgtype&&mFangZhuId.equals(msg.getSender())){//踢人（只认房主发的）
                                String kickMembId=jsonObject.getString("otherId");
                                if(mUserId.equals(kickMembId)){//自己被踢
                                    sendMessage(Constant.Xun_IMMessageExitRoom,"","-1","-1","","",mUserId,mUserName,mUserAvatar);//退群前发
                                    // Leaving the voice channel, clearing the room keys and
                                    // finishing all wait for quitGroup to succeed. On failure the
                                    // user stays in the room with a toast.
                                    TIMGroupManager.getInstance().quitGroup(mOtherImRoomNum, new TIMCallBack() {
                                        @Override
                                        public void onError(int i, String s) {
                                            Log.e("ORoomAc", "quitGroup disconnected：");
                                            ToastUtil.showToast(OtherRoomActivity.this, "房间退出失败！");
                                        }
                                        @Override
                                        public void onSuccess() {
                                            Log.d("ORoomAc", "quit group");
                                            MiaoShengApplication.getInstance().getWorkerThread().leaveChannel(mOtherImRoomNum);
                                            String curKey=isOnWheatOpetate(mUserId);
                                            if(!"".equals(curKey)){
                                                isOnWheatViewOperate(curKey);
                                                noguangquanViewOperate(curKey);
                                            }

                                            // These are the same room keys that exitOtherRoom
                                            // clears; the mic and speaker preferences are left
                                            // unchanged on a kick.
                                            editor.putString("miaosheng_curuserid","");
                                            editor.putString("miaosheng_curoomid","");
                                            editor.putString("miaosheng_curim_roomnum","");
                                            editor.putString("miaosheng_curavatar","");
                                            editor.commit();

                                            Intent refreshIntent = new Intent("android.intent.action.REFRESHCUR");
                                            sendBroadcast(refreshIntent);

                                            finish();
                                        }
                                    });
                                }else{
                                    // Another member was kicked: only their seat is cleared here,
                                    // and their exit message updates the count.
                                    String curKey=isOnWheatOpetate(kickMembId);
                                    if(!"".equals(curKey)){
                                        isOnWheatViewOperate(curKey);
                                        noguangquanViewOperate(curKey);
                                    }
                                }
                            } else if(Constant.Xun_IMMessageChangeRoomName==msgtype){//房间名称
                                String roomname=jsonObject.getString("ext1");
                                mTitle.setText(roomname);
                            }else if(Constant.Xun_IMMessageSendExpression==msgtype){//表情
                                String emotname=jsonObject.getString("ext1");
                                String emotuserid=jsonObject.getString("userid");
                                if("microphone".equals(emotname)){//麦克风
                                    // ext2 carries the microphone position chosen by the sender;
                                    // Utils.playMicroPhoneByIndex maps it to the same resource the
                                    // sender played.
                                    int microphoneRes=Utils.playMicroPhoneByIndex(jsonObject.getString("ext2"));
                                    playEmotionByMembId(emotuserid,microphoneRes,emotname,"");
                                }else if("dice".equals(emotname)){//骰子
                                    int diceRes=Utils.playDiceByIndex(jsonObject.getString("ext2"));
                                    playEmotionByMembId(emotuserid,diceRes,emotname,"");
                                }else if("card".equals(emotname)){//扑克
                                    String carString = jsonObject.getString("ext2");
                                    // Turns a comma list such as "a,b,c" into "a  b  c", the
                                    // spacing the sender used for its own display.
                                    String result = carString.replaceAll(",","  ");
                                    playEmotionByMembId(emotuserid,R.drawable.card01,emotname,result);
                                }else{
                                    // An unknown name gives -1, which is passed on to the
                                    // animation loader as the resource id.
                                    int emotRes=getEmoticonResByName(emotname);
                                    playEmotionByMembId(emotuserid,emotRes,emotname,"");
                                }
                            }else if(Constant.Xun_IMMessageSendCommonScreen==msgtype&&mFangZhuId.equals(msg.getSender())){//公屏（只认房主发的）
                                String screen=jsonObject.getString("ext1");
                                if("0".equals(screen)){//打开公屏
                                    // Both branches clear the whole chat history before adding the
                                    // notice line.
                                    mChatList.clear();
                                    ChattingRecord record=new ChattingRecord();
                                    record.setUserName("");
                                    record.setHasChongWu("");
                                    record.setMsgContent("房主打开了公屏");
                                    mChatList.add(record);
                                    mChatAdapter.notifyDataSetChanged();
                                    otheroom_message.setClickable(true);
                                }else{
                                    mChatList.clear();
                                    ChattingRecord record=new ChattingRecord();
                                    record.setUserName("");
                                    record.setHasChongWu("");
                                    record.setMsgContent("房主关闭了公屏");
                                    mChatList.add(record);
                                    mChatAdapter.notifyDataSetChanged();
                                    // Closing the public screen also closes any open popup, a
                                    // half-typed chat input included.
                                    if(mCurPopup!=null){
                                        mCurPopup.dismiss();
                                        mCurPopup=null;
                                    }
                                    otheroom_message.setClickable(false);
                                }
                            }else if(Constant.Xun_IMMessageSendGift==msgtype){//送礼特效
                                String songMembId=jsonObject.getString("userid");//送礼者id
                                String songMembName=jsonObject.getString("username");//送礼者昵称
                                String songMembAvatar=jsonObject.getString("avatar");//送礼者头像
                                String shouMembId=jsonObject.getString("otherId");//收礼者id
                                String shouMembName=jsonObject.getString("otherName");//收礼者昵称
                                String shouMembAvatar=jsonObject.getString("otherAvatar");//收礼者头像
                                // The field mapping matches the sender in OtherRoomReceiver: ext1
                                // is the scheme, ext2 the gift name, ext3 the image URL, ext4 the
                                // count, and the other* fields are the receiver.
                                String liwuScheme=jsonObject.getString("ext1");
                                String liwuName=jsonObject.getString("ext2");//礼物标题
                                String liwuUrl=jsonObject.getString("ext3");
                                String liwuCount=jsonObject.getString("ext4");
                                LiWuTeXiaoBean bean=new LiWuTeXiaoBean();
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
                                // Received gifts join the queue used for the user's own gifts and
                                // play one at a time in arrival order.
                                MyLiWuTeXiaoQueue.getInstance().enQueue(bean);
                                if(!isLiWuTeXiaoShow){
                                    if(!MyLiWuTeXiaoQueue.getInstance().QueueEmpty()){
                                        LiWuTeXiaoBean firstBean=MyLiWuTeXiaoQueue.getInstance().QueuePeek();
                                        if(firstBean!=null){
                                            liWuTeXiaoShow(firstBean.getSongMembId(),firstBean.getSongMembName(),firstBean.getSongMembAvatar(),firstBean.getShouMembId(),firstBean.getShouMembName(),firstBean.getShouMembAvatar(),firstBean.getLiwuScheme(),firstBean.getLiwuName(),firstBean.getLiwuUrl(),firstBean.getLiwuCount());
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    } else if (elemType == TIMElemType.GroupSystem) {
                        //处理群系统消息
                        TIMGroupSystemElem e=(TIMGroupSystemElem)elem;
                        // Group system elements are only logged.
                        String m = new String(e.getUserData());
                        Log.d("ORoomAc","***GroupSystem:"+m);
                    }
                }
            }
        }
    }

    /**
     * Plays the head of the entry queue: the name and a fixed suffix slide across, and a pet shape
     * other than "-1" or "" also runs playInterAnimation. The shape decides which path dequeues:
     * without a pet, the text animation's end handler does it 2000 ms after the slide; with a pet,
     * playInterAnimationEnd does. isInterRoomTeXiaoShow stays true until then.
     */
    private void InterRoomTeXiaoShow(final String chatusername, final String shape, final String peturl) {
        isInterRoomTeXiaoShow = true;
        SpannableString span = new SpannableString(chatusername + "进入房间了");
        // The appended suffix has five characters, so span.length() - 5 marks its start, and only
        // the suffix is coloured white; the name keeps the view's text colour.
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), span.length() - 5, span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mInterRoomTV.setText(span);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Starts just past the right edge and ends just past the left. On a 1080-pixel screen with
        // a 400-pixel label it moves from 1480 to -400 over 2000 ms.
        float CurrentPos = dm.widthPixels + mInterRoomTV.getWidth();
        float DestPos = -mInterRoomTV.getWidth();
        TranslateAnimation animator = new TranslateAnimation(CurrentPos, DestPos, 0.0f, 0.0f);
        animator.setDuration(2000);
        animator.setInterpolator(new LinearInterpolator());
        // fillAfter keeps the label at its end point past the left edge until the next animation
        // starts.
        animator.setFillAfter(true);
        animator.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // The text is cleared 2000 ms after the slide ends.
                        mInterRoomTV.setText("");//先清本条，再开下一条
                        if ("-1".equals(shape) || "".equals(shape)) {
                            isInterRoomTeXiaoShow = false;
                            MyInterRoomTeXiaoQueue.getInstance().deQueue();
                            if (!MyInterRoomTeXiaoQueue.getInstance().QueueEmpty()) {
                                InterRoomTeXiaoBean firstBean = MyInterRoomTeXiaoQueue.getInstance().QueuePeek();
                                if (firstBean != null) {
                                    InterRoomTeXiaoShow(firstBean.getMembName(), firstBean.getShape(), firstBean.getPetUrl());
                                }
                            }
                        }
                    }
                }, 2000);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        mInterRoomTV.startAnimation(animator);
        // The pet animation runs at the same time as the text slide.
        if (!"-1".equals(shape) && !"".equals(shape)) {
            playInterAnimation(shape, peturl);
        }
    }

    /**
     * Starts the head of the gift queue. It records the scheme for the end handlers, updates the
     * gift line and picks the head views: the owner card for the owner id, otherwise the seat
     * head, or null for a member with no seat. Scheme "-1" goes straight to the bitmap download
     * and flight; other schemes play the banner first, and the banner then starts the flight.
     */
    private void liWuTeXiaoShow(final String songMembId, final String songMembName, final String songMembAvatar,
                                final String shouMembId, final String shouMembName, final String shouMembAvatar,
                                final String liwuScheme, final String liwuName, final String liwuUrl, final String liwuCount) {
        // The end handlers read mCurLiWuScheme when they run. Only one gift plays at a time, so it
        // still holds this gift's scheme then.
        mCurLiWuScheme = liwuScheme;
        isLiWuTeXiaoShow = true;//礼物图片还在加载时来的礼物只入队

        showSlwRecord(songMembName, shouMembName, liwuName, liwuCount);
        // 根据memberId获取头像对象
        ImageView songimage;
        if (mFangZhuId.equals(songMembId)) {
            songimage = otheroom_head_zhu;
        } else {
            songimage = getImageViewByMemberId(songMembId);
        }

        ImageView shouimage;
        if (mFangZhuId.equals(shouMembId)) {
            shouimage = otheroom_head_zhu;
        } else {
            shouimage = getImageViewByMemberId(shouMembId);
        }
        if ("-1".equals(liwuScheme)) {
            getLiWuAnimBitmap(songimage, shouimage, liwuUrl);
        } else {
            playSongLiWuAnimation(songimage, shouimage, liwuScheme, songMembName, songMembAvatar, shouMembName, shouMembAvatar, liwuUrl, liwuCount);
        }
    }

    /**
     * Maps a zero-based index string to its seat key: "0" is key_maiwie1 and "7" is key_maiwie8.
     * Any other value, "-1" included, gives "".
     */
    private String getCurKeyByMicIndex(String micIndex) {
        String curKey;// 当前按钮对应的key
        switch (micIndex) {
            case "0":
                curKey = "key_maiwie1";
                break;
            case "1":
                curKey = "key_maiwie2";
                break;
            case "2":
                curKey = "key_maiwie3";
                break;
            case "3":
                curKey = "key_maiwie4";
                break;
            case "4":
                curKey = "key_maiwie5";
                break;
            case "5":
                curKey = "key_maiwie6";
                break;
            case "6":
                curKey = "key_maiwie7";
                break;
            case "7":
                curKey = "key_maiwie8";
                break;
            default:
                curKey = "";
                break;
        }
        return curKey;
    }

    /**
     * 用户是否在麦上
     * @param membid
     * @return 用户所在麦位的key，不在麦上返回空串
     */
    private String isOnWheatOpetate(String membid) {
        // Returns the first matching key in HashMap iteration order, which is unspecified. Free
        // seats store "", so an empty id matches some free seat.
        Iterator<String> iter = mMaiWeiInfoMap.keySet().iterator();
        String curkey = "";
        while (iter.hasNext()) {
            String key = iter.next();
            MaiWeiBean val = mMaiWeiInfoMap.get(key);
            if (null != val && membid.equals(val.getMember_id())) {
                curkey = key;
                break;
            }
        }
        return curkey;
    }

    /**
     * Accepts either a zero-based index string or a seat key, so callers can pass whichever they
     * hold. Any other value, "-1" and "" included, hides all eight rings instead of lighting one.
     */
    private void guangquanViewOperate(String index) {
        switch (index) {
            case "0":
            case "key_maiwie1":
                wv1.setVisibility(View.VISIBLE);
                wv1.start();// start to animat
                break;
            case "1":
            case "key_maiwie2":
                wv2.setVisibility(View.VISIBLE);
                wv2.start();// start to animat
                break;
            case "2":
            case "key_maiwie3":
                wv3.setVisibility(View.VISIBLE);
                wv3.start();// start to animat
                break;
            case "3":
            case "key_maiwie4":
                wv4.setVisibility(View.VISIBLE);
                wv4.start();// start to animat
                break;
            case "4":
            case "key_maiwie5":
                wv5.setVisibility(View.VISIBLE);
                wv5.start();// start to animat
                break;
            case "5":
            case "key_maiwie6":
                wv6.setVisibility(View.VISIBLE);
                wv6.start();// start to animat
                break;
            case "6":
            case "key_maiwie7":
                wv7.setVisibility(View.VISIBLE);
                wv7.start();// start to animat
                break;
            case "7":
            case "key_maiwie8":
                wv8.setVisibility(View.VISIBLE);
                wv8.start();// start to animat
                break;
            default:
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
     * Takes the same inputs as guangquanViewOperate; an unknown value hides every ring.
     */
    private void noguangquanViewOperate(String index) {
        switch (index) {
            case "0":
            case "key_maiwie1":
                wv1.setVisibility(View.GONE);
                break;
            case "1":
            case "key_maiwie2":
                wv2.setVisibility(View.GONE);
                break;
            case "2":
            case "key_maiwie3":
                wv3.setVisibility(View.GONE);
                break;
            case "3":
            case "key_maiwie4":
                wv4.setVisibility(View.GONE);
                break;
            case "4":
            case "key_maiwie5":
                wv5.setVisibility(View.GONE);
                break;
            case "5":
            case "key_maiwie6":
                wv6.setVisibility(View.GONE);
                break;
            case "6":
            case "key_maiwie7":
                wv7.setVisibility(View.GONE);
                break;
            case "7":
            case "key_maiwie8":
                wv8.setVisibility(View.GONE);
                break;
            default:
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
     * Empties one seat on screen and in the map while keeping its closed state: a seat with
     * room_close_seat "1" shows the closed image, others the empty image. room_close_sound is left
     * as it is, and unknown values do nothing.
     */
    private void isOnWheatViewOperate(String mickey) {
        //如不在麦上,看麦位是否不可用，恢复原来状态
        switch (mickey) {
            case "0":
            case "key_maiwie1":
                if ("1".equals(mMaiWeiInfoMap.get("key_maiwie1").getRoom_close_seat())) {
                    mHead1Image.setImageResource(R.mipmap.myroom_feng);
                } else {
                    mHead1Image.setImageResource(R.mipmap.otheroom_bg_maixu);
                }
                otheroom_name1.setText("");
                mMaiWeiInfoMap.get("key_maiwie1").setMember_id("");
                mMaiWeiInfoMap.get("key_maiwie1").setMember_name("");
                mMaiWeiInfoMap.get("key_maiwie1").setMember_avatar("");
                break;
            case "1":
            case "key_maiwie2":
                if ("1".equals(mMaiWeiInfoMap.get("key_maiwie2").getRoom_close_seat())) {
                    mHead2Image.setImageResource(R.mipmap.myroom_feng);
                } else {
                    mHead2Image.setImageResource(R.mipmap.otheroom_bg_maixu);
                }
                otheroom_name2.setText("");
                mMaiWeiInfoMap.get("key_maiwie2").setMember_id("");
                mMaiWeiInfoMap.get("key_maiwie2").setMember_name("");
                mMaiWeiInfoMap.get("key_maiwie2").setMember_avatar("");
                break;
            case "2":
            case "key_maiwie3":
                if ("1".equals(mMaiWeiInfoMap.get("key_maiwie3").getRoom_close_seat())) {
                    mHead3Image.setImageResource(R.mipmap.myroom_feng);
                } else {
                    mHead3Image.setImageResource(R.mipmap.otheroom_bg_maixu);
                }
                otheroom_name3.setText("");
                mMaiWeiInfoMap.get("key_maiwie3").setMember_id("");
                mMaiWeiInfoMap.get("key_maiwie3").setMember_name("");
                mMaiWeiInfoMap.get("key_maiwie3").setMember_avatar("");
                break;
            case "3":
            case "key_maiwie4":
                if ("1".equals(mMaiWeiInfoMap.get("key_maiwie4").getRoom_close_seat())) {
                    mHead4Image.setImageResource(R.mipmap.myroom_feng);
                } else {
                    mHead4Image.setImageResource(R.mipmap.otheroom_bg_maixu);
                }
                otheroom_name4.setText("");
                mMaiWeiInfoMap.get("key_maiwie4").setMember_id("");
                mMaiWeiInfoMap.get("key_maiwie4").setMember_name("");
                mMaiWeiInfoMap.get("key_maiwie4").setMember_avatar("");
                break;
            case "4":
            case "key_maiwie5":
                if ("1".equals(mMaiWeiInfoMap.get("key_maiwie5").getRoom_close_seat())) {
                    mHead5Image.setImageResource(R.mipmap.myroom_feng);
                } else {
                    mHead5Image.setImageResource(R.mipmap.otheroom_bg_maixu);
                }
                otheroom_name5.setText("");
                mMaiWeiInfoMap.get("key_maiwie5").setMember_id("");
                mMaiWeiInfoMap.get("key_maiwie5").setMember_name("");
                mMaiWeiInfoMap.get("key_maiwie5").setMember_avatar("");
                break;
            case "5":
            case "key_maiwie6":
                if ("1".equals(mMaiWeiInfoMap.get("key_maiwie6").getRoom_close_seat())) {
                    mHead6Image.setImageResource(R.mipmap.myroom_feng);
                } else {
                    mHead6Image.setImageResource(R.mipmap.otheroom_bg_maixu);
                }
                otheroom_name6.setText("");
                mMaiWeiInfoMap.get("key_maiwie6").setMember_id("");
                mMaiWeiInfoMap.get("key_maiwie6").setMember_name("");
                mMaiWeiInfoMap.get("key_maiwie6").setMember_avatar("");
                break;
            case "6":
            case "key_maiwie7":
                if ("1".equals(mMaiWeiInfoMap.get("key_maiwie7").getRoom_close_seat())) {
                    mHead7Image.setImageResource(R.mipmap.myroom_feng);
                } else {
                    mHead7Image.setImageResource(R.mipmap.otheroom_bg_maixu);
                }
                otheroom_name7.setText("");
                mMaiWeiInfoMap.get("key_maiwie7").setMember_id("");
                mMaiWeiInfoMap.get("key_maiwie7").setMember_name("");
                mMaiWeiInfoMap.get("key_maiwie7").setMember_avatar("");
                break;
            case "7":
            case "key_maiwie8":
                if ("1".equals(mMaiWeiInfoMap.get("key_maiwie8").getRoom_close_seat())) {
                    mHead8Image.setImageResource(R.mipmap.myroom_feng);
                } else {
                    mHead8Image.setImageResource(R.mipmap.otheroom_bg_maixu);
                }

                otheroom_name8.setText("");
                mMaiWeiInfoMap.get("key_maiwie8").setMember_id("");
                mMaiWeiInfoMap.get("key_maiwie8").setMember_name("");
                mMaiWeiInfoMap.get("key_maiwie8").setMember_avatar("");
                break;
        }
    }

    /**
     * Unknown indexes are ignored; the index is zero-based, as elsewhere in update.
     */
    private void onWheatOpetate(String micindex, String membid, String membname, String membavatar) {
        switch (micindex) {
            case "0":
                onWheatOpetateItem(mHead1Image, otheroom_name1, membid, membname, membavatar, "key_maiwie1");
                break;
            case "1":
                onWheatOpetateItem(mHead2Image, otheroom_name2, membid, membname, membavatar, "key_maiwie2");
                break;
            case "2":
                onWheatOpetateItem(mHead3Image, otheroom_name3, membid, membname, membavatar, "key_maiwie3");
                break;
            case "3":
                onWheatOpetateItem(mHead4Image, otheroom_name4, membid, membname, membavatar, "key_maiwie4");
                break;
            case "4":
                onWheatOpetateItem(mHead5Image, otheroom_name5, membid, membname, membavatar, "key_maiwie5");
                break;
            case "5":
                onWheatOpetateItem(mHead6Image, otheroom_name6, membid, membname, membavatar, "key_maiwie6");
                break;
            case "6":
                onWheatOpetateItem(mHead7Image, otheroom_name7, membid, membname, membavatar, "key_maiwie7");
                break;
            case "7":
                onWheatOpetateItem(mHead8Image, otheroom_name8, membid, membname, membavatar, "key_maiwie8");
                break;
        }
    }

    /**
     * Unlike most seat helpers this one checks that the entry exists before writing it. An empty
     * avatar keeps the current image.
     */
    private void onWheatOpetateItem(ImageView headimage, TextView nametext, String membid, String membname, String membavatar, String mickey) {
        nametext.setText(membname);
        if (!"".equals(membavatar)) {
            imgTools.getImgFromNetByUrl(membavatar, headimage, R.mipmap.otheroom_bg_maixu);
        }
        if (mMaiWeiInfoMap.containsKey(mickey) && null != mMaiWeiInfoMap.get(mickey)) {
            mMaiWeiInfoMap.get(mickey).setMember_id(membid);
            mMaiWeiInfoMap.get(mickey).setMember_name(membname);
            mMaiWeiInfoMap.get(mickey).setMember_avatar(membavatar);
        }
    }

    /**
     * Downloads the theme image on a new thread, sized to the room layout's current width and
     * height, and hands it to mHandler to apply.
     */
    private void getThemeBitmap(final String imgUrl) {
        new Thread(new Runnable() {
            public void run() {
                mThemeBitmap = imgTools.getBitFromNetByUrl(imgUrl, rl_otheroom.getWidth(), rl_otheroom.getHeight(), R.mipmap.otheroom_bg);
                mHandler.sendEmptyMessage(MSG_GET_THEMEBIT);
            }
        }).start();
    }

    /**
     * The details arrive in timCb, which only writes the member count to the online button.
     */
    private void getMemberCount(String groupid) {
        mGroupIdList.clear();
        mGroupIdList.add(groupid);
        TIMGroupManagerExt.getInstance().getGroupDetailInfo(mGroupIdList, timCb);
    }

    /**
     * type 1 closes the seat: closed image, not clickable, room_close_seat "1". Any other type
     * opens it and stores "2". The occupant fields are not touched, and unknown indexes are
     * ignored.
     */
    private void seatOperate(String micindex, int type) {
        switch (micindex) {
            case "0":
                if (1 == type) {
                    mHead1Image.setImageResource(R.mipmap.myroom_feng);
                    mHead1Image.setClickable(false);
                    mMaiWeiInfoMap.get("key_maiwie1").setRoom_close_seat("1");
                } else {
                    mHead1Image.setImageResource(R.mipmap.otheroom_bg_maixu);
                    mHead1Image.setClickable(true);
                    mMaiWeiInfoMap.get("key_maiwie1").setRoom_close_seat("2");
                }
                break;
            case "1":
                if (1 == type) {
                    mHead2Image.setImageResource(R.mipmap.myroom_feng);
                    mHead2Image.setClickable(false);
                    mMaiWeiInfoMap.get("key_maiwie2").setRoom_close_seat("1");
                } else {
                    mHead2Image.setImageResource(R.mipmap.otheroom_bg_maixu);
                    mHead2Image.setClickable(true);
                    mMaiWeiInfoMap.get("key_maiwie2").setRoom_close_seat("2");
                }
                break;
            case "2":
                if (1 == type) {
                    mHead3Image.setImageResource(R.mipmap.myroom_feng);
                    mHead3Image.setClickable(false);
                    mMaiWeiInfoMap.get("key_maiwie3").setRoom_close_seat("1");
                } else {
                    mHead3Image.setImageResource(R.mipmap.otheroom_bg_maixu);
                    mHead3Image.setClickable(true);
                    mMaiWeiInfoMap.get("key_maiwie3").setRoom_close_seat("2");
                }
                break;
            case "3":
                if (1 == type) {
                    mHead4Image.setImageResource(R.mipmap.myroom_feng);
                    mHead4Image.setClickable(false);
                    mMaiWeiInfoMap.get("key_maiwie4").setRoom_close_seat("1");
                } else {
                    mHead4Image.setImageResource(R.mipmap.otheroom_bg_maixu);
                    mHead4Image.setClickable(true);
                    mMaiWeiInfoMap.get("key_maiwie4").setRoom_close_seat("2");
                }
                break;
            case "4":
                if (1 == type) {
                    mHead5Image.setImageResource(R.mipmap.myroom_feng);
                    mHead5Image.setClickable(false);
                    mMaiWeiInfoMap.get("key_maiwie5").setRoom_close_seat("1");
                } else {
                    mHead5Image.setImageResource(R.mipmap.otheroom_bg_maixu);
                    mHead5Image.setClickable(true);
                    mMaiWeiInfoMap.get("key_maiwie5").setRoom_close_seat("2");
                }
                break;
            case "5":
                if (1 == type) {
                    mHead6Image.setImageResource(R.mipmap.myroom_feng);
                    mHead6Image.setClickable(false);
                    mMaiWeiInfoMap.get("key_maiwie6").setRoom_close_seat("1");
                } else {
                    mHead6Image.setImageResource(R.mipmap.otheroom_bg_maixu);
                    mHead6Image.setClickable(true);
                    mMaiWeiInfoMap.get("key_maiwie6").setRoom_close_seat("2");
                }
                break;
            case "6":
                if (1 == type) {
                    mHead7Image.setImageResource(R.mipmap.myroom_feng);
                    mHead7Image.setClickable(false);
                    mMaiWeiInfoMap.get("key_maiwie7").setRoom_close_seat("1");
                } else {
                    mHead7Image.setImageResource(R.mipmap.otheroom_bg_maixu);
                    mHead7Image.setClickable(true);
                    mMaiWeiInfoMap.get("key_maiwie7").setRoom_close_seat("2");
                }
                break;
            case "7":
                if (1 == type) {
                    mHead8Image.setImageResource(R.mipmap.myroom_feng);
                    mHead8Image.setClickable(false);
                    mMaiWeiInfoMap.get("key_maiwie8").setRoom_close_seat("1");
                } else {
                    mHead8Image.setImageResource(R.mipmap.otheroom_bg_maixu);
                    mHead8Image.setClickable(true);
                    mMaiWeiInfoMap.get("key_maiwie8").setRoom_close_seat("2");
                }
                break;
        }
    }

    /**
     * 麦序进出操作
     *
     * @param micindex micindex
     * @param jinOrChu jinOrChu
     */
    private void micOperate(String micindex, int jinOrChu) {
        // jinOrChu 1 shows the banned-mic mark and stores room_close_sound "1"; any other value
        // hides it and stores "2". The stored value later decides whether a user taking this seat
        // gets the mic button.
        switch (micindex) {
            case "0":
                if (1 == jinOrChu) {
                    mJinMai1Image.setVisibility(View.VISIBLE);
                    mMaiWeiInfoMap.get("key_maiwie1").setRoom_close_sound("1");
                } else {
                    mJinMai1Image.setVisibility(View.GONE);
                    mMaiWeiInfoMap.get("key_maiwie1").setRoom_close_sound("2");
                }
                break;
            case "1":
                if (1 == jinOrChu) {
                    mJinMai2Image.setVisibility(View.VISIBLE);
                    mMaiWeiInfoMap.get("key_maiwie2").setRoom_close_sound("1");
                } else {
                    mJinMai2Image.setVisibility(View.GONE);
                    mMaiWeiInfoMap.get("key_maiwie2").setRoom_close_sound("2");
                }
                break;
            case "2":
                if (1 == jinOrChu) {
                    mJinMai3Image.setVisibility(View.VISIBLE);
                    mMaiWeiInfoMap.get("key_maiwie3").setRoom_close_sound("1");
                } else {
                    mJinMai3Image.setVisibility(View.GONE);
                    mMaiWeiInfoMap.get("key_maiwie3").setRoom_close_sound("2");
                }
                break;
            case "3":
                if (1 == jinOrChu) {
                    mJinMai4Image.setVisibility(View.VISIBLE);
                    mMaiWeiInfoMap.get("key_maiwie4").setRoom_close_sound("1");
                } else {
                    mJinMai4Image.setVisibility(View.GONE);
                    mMaiWeiInfoMap.get("key_maiwie4").setRoom_close_sound("2");
                }
                break;
            case "4":
                if (1 == jinOrChu) {
                    mJinMai5Image.setVisibility(View.VISIBLE);
                    mMaiWeiInfoMap.get("key_maiwie5").setRoom_close_sound("1");
                } else {
                    mJinMai5Image.setVisibility(View.GONE);
                    mMaiWeiInfoMap.get("key_maiwie5").setRoom_close_sound("2");
                }
                break;
            case "5":
                if (1 == jinOrChu) {
                    mJinMai6Image.setVisibility(View.VISIBLE);
                    mMaiWeiInfoMap.get("key_maiwie6").setRoom_close_sound("1");
                } else {
                    mJinMai6Image.setVisibility(View.GONE);
                    mMaiWeiInfoMap.get("key_maiwie6").setRoom_close_sound("2");
                }
                break;
            case "6":
                if (1 == jinOrChu) {
                    mJinMai7Image.setVisibility(View.VISIBLE);
                    mMaiWeiInfoMap.get("key_maiwie7").setRoom_close_sound("1");
                } else {
                    mJinMai7Image.setVisibility(View.GONE);
                    mMaiWeiInfoMap.get("key_maiwie7").setRoom_close_sound("2");
                }
                break;
            case "7":
                if (1 == jinOrChu) {
                    mJinMai8Image.setVisibility(View.VISIBLE);
                    mMaiWeiInfoMap.get("key_maiwie8").setRoom_close_sound("1");
                } else {
                    mJinMai8Image.setVisibility(View.GONE);
                    mMaiWeiInfoMap.get("key_maiwie8").setRoom_close_sound("2");
                }
                break;
        }
    }

    /**
     * 上麦情况下，上个麦位信息的还原
     *
     * @param myPreMembId myPreMembId
     */
    private void myPreviousMicOperate(String myPreMembId) {
        // Clears every seat that holds the given id, not just the first, and hides its ring. It is
        // called before a member is written into a new seat.
        for (Iterator iter = mMaiWeiInfoMap.keySet().iterator(); iter.hasNext(); ) {
            String key = (String) iter.next();
            final MaiWeiBean val = mMaiWeiInfoMap.get(key);
            if (myPreMembId.equals(val.getMember_id())) {
                isOnWheatViewOperate(key);
                noguangquanViewOperate(key);
            }
        }
    }

    /**
     * 设置房间背景
     *
     * @param backName backName
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void setRoomBackground(String backName) {
        // Only four names are recognised, and each maps to a drawable: "room_bac_blind" to
        // room_bac_merry, "room_bac_merry" to room_bac_jiehun, and the other two to drawables of
        // their own name. Any other name leaves the current background.
        switch (backName) {
            case "room_bac_blind":
                rl_otheroom.setBackgroundResource(R.drawable.room_bac_merry);
                break;
            case "room_bac_start":
                rl_otheroom.setBackgroundResource(R.drawable.room_bac_start);
                break;
            case "room_bac_merry":
                rl_otheroom.setBackgroundResource(R.drawable.room_bac_jiehun);
                break;
            case "room_bac_default":
                rl_otheroom.setBackgroundResource(R.drawable.room_bac_default);
                break;
        }
    }

    /**
     * 表情播放
     *
     * @param iv          iv
     * @param carResourse carResourse
     * @param animName    animName
     * @param carNum      carNum
     */
    private void animationPlay(final AnimationImageView iv,
                               final TextView textView,
                               int carResourse,
                               final String animName,
                               final String carNum) {
        // The overlay is shown for the run of the frame animation and hidden in onEnd. For cards,
        // the values appear in the paired TextView 500 ms after the start.
        iv.setVisibility(View.VISIBLE);
        iv.loadAnimation(carResourse, new AnimationImageView.OnFrameAnimationListener() {
            @Override
            public void onStart() {
                if ("card".equals(animName)) {
                    //卡片轮播发车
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
                //播放表情或播放好卡轮播都会调用
                iv.setVisibility(View.GONE);
                if (textView != null) {
                    textView.setVisibility(View.GONE);
                }
                // Re-enables the emoticon grid for the user whichever member's animation ended.
                isClickableBiaoQing = true;
            }
        });
    }

    /**
     * 根据表情名称获取表情资源
     *
     * @param emotName emotName
     * @return int
     */
    private int getEmoticonResByName(String emotName) {
        // Scans the whole list, so if names repeat the last match wins. No match returns -1.
        int emotRes = -1;
        for (int i = 0; i < mEmoticonList.size(); i++) {
            String name = mEmoticonList.get(i).getEmoticonName();
            if (emotName.equals(name)) {
                emotRes = mEmoticonList.get(i).getEmoticonRes();
            }
        }
        return emotRes;
    }

    /**
     * 根据用户ID找到麦序，根据麦序播放相应动画，没有麦序则在主头像播放
     *
     * @param membId membId
     * @param emotRes emotRes
     */
    private void playEmotionByMembId(String membId, int emotRes, String animName, String cardNum) {
        // Plays on the sender's seat overlay. A sender without a seat, the owner for example, uses
        // the owner-card overlay.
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
                animationPlay(mZhuHeadAnim, mZhuHeadAnimNum, emotRes, animName, cardNum);
                break;
        }
    }

    /**
     * 获取礼物动画bitmap
     */
    private void getLiWuAnimBitmap(ImageView songImage, ImageView shouImage, final String imgUrl) {
        // The heads are stored first so that mHandler's MSG_GET_LIWUANIMBIT case uses them. The
        // image is fetched on a new thread, sized to mSlwLiWuIv, with a fallback resource.
        mCurSongImage = songImage;
        mCurShouImage = shouImage;
        new Thread(new Runnable() {
            @Override
            public void run() {
                mLiWuAnimBitmap = imgTools.getBitFromNetByUrl(imgUrl, mSlwLiWuIv.getWidth(), mSlwLiWuIv.getHeight(),
                        R.mipmap.otheroom_bg);
                mHandler.sendEmptyMessage(MSG_GET_LIWUANIMBIT);
            }
        }).start();
    }

    /**
     * 根据麦序找到头像
     *
     * @param mickey mickey
     */
    private ImageView getImageViewByMickey(String mickey) {
        // Turns a seat key into its head view; any other key, "" included, gives null.
        ImageView targetIv;
        switch (mickey) {
            case "key_maiwie1":
                targetIv = mHead1Image;
                break;
            case "key_maiwie2":
                targetIv = mHead2Image;
                break;
            case "key_maiwie3":
                targetIv = mHead3Image;
                break;
            case "key_maiwie4":
                targetIv = mHead4Image;
                break;
            case "key_maiwie5":
                targetIv = mHead5Image;
                break;
            case "key_maiwie6":
                targetIv = mHead6Image;
                break;
            case "key_maiwie7":
                targetIv = mHead7Image;
                break;
            case "key_maiwie8":
                targetIv = mHead8Image;
                break;
            default:
                targetIv = null;
                break;
        }
        return targetIv;
    }

    /**
     * 根据用户ID找到麦序对应的头像
     *
     * @param membId membId
     */
    private ImageView getImageViewByMemberId(String membId) {
        // A member with no seat gives "" here and therefore null; liWuTeXiaoShow handles the owner
        // before calling this.
        String micKey = isOnWheatOpetate(membId);
        return getImageViewByMickey(micKey);
    }

    /**
     * 退出房间
     */
    private void exitOtherRoom() {
        // A user without a seat only sends the exit message and quits the IM group. A seated user
        // first calls ExitMyHouse on the server and quits only after code SUCCEED; other codes
        // leave the user in the room.
        String curKey = isOnWheatOpetate(mUserId);
        if ("".equals(curKey)) {
            // The exit message is sent before quitGroup is started.
            sendMessage(Constant.Xun_IMMessageExitRoom, "", "-1", "-1", "", "",
                    mUserId, mUserName, mUserAvatar);
            TIMGroupManager.getInstance().quitGroup(mOtherImRoomNum, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    Log.e("ORoomAc", "quitGroup disconnected：");
                    ToastUtil.showToast(OtherRoomActivity.this, "房间退出失败，请重试");
                }

                @Override
                public void onSuccess() {
                    Log.d("ORoomAc", "quit group"); ////退群成功
                    // The voice channel is named by the IM room number, the same value used for
                    // the group.
                    MiaoShengApplication.getInstance().getWorkerThread().leaveChannel(mOtherImRoomNum);
                    mChatList.clear();
                    editor.putString("miaosheng_curuserid", "");
                    editor.putString("miaosheng_curoomid", "");
                    editor.putString("miaosheng_curim_roomnum", "");
                    editor.putString("miaosheng_curavatar", "");
                    // The mic preference is reset to true and the speaker to false. Read back by
                    // initData through the flip-first helpers, these give an unmuted mic and the
                    // speakerphone on at the next entry.
                    editor.putBoolean("miaosheng_cur_ismicopen_other", true);
                    editor.putBoolean("miaosheng_cur_isyunyinopen_other", false);
                    editor.commit();
                    finish();
                }
            });
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("member_id", mUserId);
            map.put("room_id", mOtherRoomId);
            map.put("device_type", "1");
            map.put("token", mToken);
            RequestParams params = new RequestParams(map);
            RequestManager.postRequest(API.ExitMyHouse, params, new DisposeDataListener<String>() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int codeJson = jsonObject.getInt("code");
                        if (Constant.SUCCEED == codeJson) {
                            Log.d("ORoomAc exit Success", "MyRoomAc exit Success");
                            sendMessage(Constant.Xun_IMMessageExitRoom, "", "-1", "-1", "", "",
                                    mUserId, mUserName, mUserAvatar);
                            mChatList.clear();
                            TIMGroupManager.getInstance().quitGroup(mOtherImRoomNum, new TIMCallBack() {
                                @Override
                                public void onError(int i, String s) {
                                    Log.e("ORoomAc", "quitGroup disconnected：");
                                    ToastUtil.showToast(OtherRoomActivity.this, "房间退出失败，请重试");
                                }

                                @Override
                                public void onSuccess() {
                                    Log.d("ORoomAc", "quit group"); ////退群成功
                                    MiaoShengApplication.getInstance().getWorkerThread().leaveChannel(mOtherImRoomNum);
                                    editor.putString("miaosheng_curuserid", "");
                                    editor.putString("miaosheng_curoomid", "");
                                    editor.putString("miaosheng_curim_roomnum", "");
                                    editor.putString("miaosheng_curavatar", "");
                                    editor.putBoolean("miaosheng_cur_ismicopen_other", true);
                                    editor.putBoolean("miaosheng_cur_isyunyinopen_other", false);
                                    editor.commit();
                                    // The seat is cleared on screen only after quitGroup succeeds,
                                    // just before finishing.
                                    String curKey = isOnWheatOpetate(mUserId);
                                    if (!"".equals(curKey)) {
                                        isOnWheatViewOperate(curKey);
                                        noguangquanViewOperate(curKey);
                                    }
                                    finish();
                                }
                            });
                        } else {
                            Utils.checkCreateRoomRespCode(OtherRoomActivity.this, "" + codeJson);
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

    /**
     * 播放送礼物动画
     */
    public void playSongLiWuAnimation(final ImageView songImage, final ImageView shouImage,
                                      final String liwuScheme,
                                      final String songName, final String songMembAvatar,
                                      final String shouName, final String shouMembAvatar,
                                      final String liwuUrl, final String liwuCount) {
        // Plays the banner for schemes "1", "2" and "3", each with its own background, frame array
        // at 10 fps and count badge. The banner slides in over 500 ms; when it arrives the flying
        // gift starts too, and 2500 ms later playSongLiWuAnimationEnd slides it out and moves the
        // queue on.
        mCurSongImage = songImage;
        mCurShouImage = shouImage;
        isLiWuTeXiaoShow = true;
        // Any other scheme sets no banner style here, so the views keep what the previous banner
        // set and mAnimstyle keeps its last value.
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
        imgTools.getImgFromNetByUrl(songMembAvatar, mSongAvatarIv, R.mipmap.online_bg_myroom_head);
        imgTools.getImgFromNetByUrl(shouMembAvatar, mShouAvatarIv, R.mipmap.online_bg_myroom_head);
        imgTools.getImgFromNetByUrl(liwuUrl, mSlwLiWuIv, R.mipmap.online_bg_myroom_head);
        mSongAnimNameTv.setText(songName);
        mShouAnimNameTv.setText(shouName);
        mLwCountTv.setText(liwuCount);
        if (mAnimstyle != null) {
            mAnimstyle.start();
        }
        Animation animbg = AnimationUtils.loadAnimation(this, R.anim.anim_slw_rotate);
        animbg.setInterpolator(new LinearInterpolator());
        mSlwAnimBgIv.startAnimation(animbg);
        // Parks the banner to the right of centre: with a density of 3, moreX is 900 px, so on a
        // 1080-pixel screen the end point is 540 + 450 = 990.
        int moreX = DisplayUtil.dip2px(this, 300);
        int slwAnimLlstartX = -mSlwAnimLl.getMeasuredWidth();
        int slwAnimLlendX= dm.widthPixels/2+moreX/2;
        TranslateAnimation animll = new TranslateAnimation(slwAnimLlstartX, slwAnimLlendX, 0, 0);
        animll.setDuration(500);
        animll.setFillAfter(true);
        animll.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flight uses the same heads. Its own delayed handler does not move the queue
                // on here, because mCurLiWuScheme is not "-1".
                getLiWuAnimBitmap(songImage, shouImage, liwuUrl);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playSongLiWuAnimationEnd(mAnimstyle);
                    }
                }, 2500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mSlwAnimLl.startAnimation(animll);
    }


    // 播放送出的礼物动画
    public void playSongLiwuAnimOnlyOne(ImageView songImage, ImageView shouImage, Bitmap bitmap){
        // Flies the gift bitmap along a three-point Bézier path in screen pixels: sender head,
        // screen centre, receiver head. A null sender starts at the top centre and a null receiver
        // ends at the centre. The scale goes 0, 4, 0 over 2500 ms, and after that delay the queue
        // moves on only for scheme "-1".
        isLiWuTeXiaoShow = true;
        int sX, sY, eX, eY;
        // 得到屏幕的宽高
        DisplayMetrics dm = getResources().getDisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = DisplayUtil.px2dip(this, dm.widthPixels);
        int screenHeight = DisplayUtil.px2dip(this, dm.heightPixels);
        /**
         * 转换为流动的点
         * 1.屏幕正中间
         */
        int centerX = dm.widthPixels / 2;//与起点终点一样用像素
        int centerY = dm.heightPixels / 2;
        float centerXDip = DisplayUtil.px2dip(this, centerX);
        float centerYDip = DisplayUtil.px2dip(this, centerY);
        /**
         * 转换为流动的点
         * 2.左边起点
         */
        if (null == songImage){
            sX = dm.widthPixels/2;
            sY = 0;
        }else {
            int[] locationS = new int[2];
            songImage.getLocationOnScreen(locationS);//获取组件当前位置
            sX = locationS[0];
            sY = locationS[1];
        }
        float startXDip = DisplayUtil.px2dip(this, sX);
        float startYDip = DisplayUtil.px2dip(this, sY);
        /**
         * 转换为流动的点
         * 3.右边终点
         */
        if (null == shouImage) {
            eX = dm.widthPixels/2;
            eY = dm.heightPixels/2;
        }else {
            int[] location = new int[2];
            shouImage.getLocationOnScreen(location);//获取组件当前位置
            eX = location[0];
            eY = location[1];
        }
        float endXDip = DisplayUtil.px2dip(this, eX);
        float endYDip = DisplayUtil.px2dip(this, eY);
        BSRGiftView bsrGiftView = new BSRGiftView(this);
        int during = 2500;  // 动画从开始到结束的时间
        bsrGiftView.setAlphaTrigger(-1); // 设置不透明
        List<BSRPathPoint> bsrPathPoints = new ArrayList<>();
        BSRPathPoint bsrPoint = new BSRPathPoint();
        bsrPoint.setBitmap(bitmap);
        bsrPoint.setDuring(during);
        // 设置缩放控制
        bsrPoint.addScaleControl(0f);
        bsrPoint.addScaleControl(4f);
        bsrPoint.addScaleControl(0f);
        // 设置贝塞尔轨迹控制
        bsrPoint.addPositionControlPoint(sX, sY); // 起点
        bsrPoint.addPositionControlPoint(centerX, centerY);    // 中间点
        bsrPoint.addPositionControlPoint(eX, eY); // 终点
        bsrPathPoints.add(bsrPoint);
        // 开启动画
        BSRPathView bsrPathView = new BSRPathView();
        bsrPathView.setChild(bsrGiftView);
        // The path view gets a 5000 ms span, longer than the point's 2500 ms run.
        bsrPathView.setDuring(5000);
        giftLayout.addChild(bsrPathView);
        bsrGiftView.addBSRPathPoints(bsrPathPoints);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if ("-1".equals(mCurLiWuScheme)){   // 小礼物，所以在开始的时候取下一个
                    isLiWuTeXiaoShow = false;
                    MyLiWuTeXiaoQueue.getInstance().deQueue();
                    if (!MyLiWuTeXiaoQueue.getInstance().QueueEmpty()){
                        LiWuTeXiaoBean firstBean = MyLiWuTeXiaoQueue.getInstance().QueuePeek();
                        if (null != firstBean) {
                            liWuTeXiaoShow(firstBean.getSongMembId(), firstBean.getSongMembName(), firstBean.getSongMembAvatar(), firstBean.getShouMembId(), firstBean.getShouMembName(), firstBean.getShouMembAvatar(),
                                    firstBean.getLiwuScheme(), firstBean.getLiwuName(), firstBean.getLiwuUrl(), firstBean.getLiwuCount());
                        }
                    }
                }
            }
        }, 2500);
    }

    /**
     * Stops the banner frames and slides the banner from its parked spot to past the right edge in
     * 500 ms. With a density of 3, moreX is 900 px, so on a 1080-pixel screen it moves from 990 to
     * 1980.
     */
    public void playSongLiWuAnimationEnd(AnimationsContainer.FramesSequenceAnimation animstyle){
        if (null != animstyle) {
            animstyle.stop();
        }
        // 得到屏幕的宽度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int moreX = DisplayUtil.dip2px(this, 300);  // 右边多一点
        int slwAnimLlstartX = dm.widthPixels/2 + moreX/2;
        int slwAnimLlendX = dm.widthPixels + moreX;
        TranslateAnimation animll = new TranslateAnimation(slwAnimLlstartX, slwAnimLlendX, 0, 0);
        animll.setDuration(500);
        animll.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Big gifts move the queue on only here, after the banner has left; small gifts do
                // it in playSongLiwuAnimOnlyOne.
                if (!"-1".equals(mCurLiWuScheme)){  // 大礼物，所以在结束的时候取下一个
                    isLiWuTeXiaoShow = false;
                    MyLiWuTeXiaoQueue.getInstance().deQueue();
                    if (!MyLiWuTeXiaoQueue.getInstance().QueueEmpty()){
                        LiWuTeXiaoBean firstBean = MyLiWuTeXiaoQueue.getInstance().QueuePeek();
                        if (null != firstBean) {
                            liWuTeXiaoShow(firstBean.getSongMembId(), firstBean.getSongMembName(), firstBean.getSongMembAvatar(), firstBean.getShouMembId(), firstBean.getShouMembName(), firstBean.getShouMembAvatar(),
                                    firstBean.getLiwuScheme(), firstBean.getLiwuName(), firstBean.getLiwuUrl(), firstBean.getLiwuCount());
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
     * Shows the pet entry. Schemes "1" and "3" set a glow image and a sparkle array, and "2" sets
     * only a sparkle array, each at 10 fps. The pet slides from past the right edge over 500 ms,
     * holds for 1000 ms and then hands over to playInterAnimationEnd.
     */
    public void playInterAnimation(String cwScheme, String cwUrl){
        // 做成visibility的，这样看这个角色的效果
        mCwAnimRl.setVisibility(View.VISIBLE);
        if ("1".equals(cwScheme)){
            mCwAnimGuang.setImageResource(R.drawable.guang_l1);
            AnimationsContainer.getInstance().setResId(R.array.interl1_anim);
            AnimationsContainer.getInstance().setFps(10);
            mCwCaiAnimation = AnimationsContainer.getInstance().createProgressDialogAnim(mCwAnimCai);
        }else if ("2".equals(cwScheme)){
            AnimationsContainer.getInstance().setResId(R.array.interl2_anim);
            AnimationsContainer.getInstance().setFps(10);
            mCwCaiAnimation = AnimationsContainer.getInstance().createProgressDialogAnim(mCwAnimCai);
        }else if ("3".equals(cwScheme)){
            mCwAnimGuang.setImageResource(R.drawable.guang_l3);
            AnimationsContainer.getInstance().setResId(R.array.interl3_anim);
            AnimationsContainer.getInstance().setFps(10);
            mCwCaiAnimation = AnimationsContainer.getInstance().createProgressDialogAnim(mCwAnimCai);
        }
        // A pet URL of "" or "-1" keeps the image the view already has.
        if (!"".equals(cwUrl) && !"-1".equals(cwUrl)) {
            imgTools.getImgFromNetByUrl(cwUrl, mCwAnimWu, R.drawable.xiaoroul1);
        }

        // 开始进场效果
        DisplayMetrics dm = getResources().getDisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mCwCaiAnimation.start();
        int moreX = DisplayUtil.dip2px(this, 150);  // 右边多一点
        // Example: with a density of 3, moreX is 450 px, so on a 1080-pixel screen the pet stops
        // at -540 - 225 = -765.
        int cwAnimLlstartX = dm.widthPixels + mCwAnimWu.getMeasuredWidth();
        int cwAnimLlendX = -dm.widthPixels/2 - moreX/2;
        TranslateAnimation animll = new TranslateAnimation(cwAnimLlstartX, cwAnimLlendX, 0, 0);
        animll.setDuration(500);
        animll.setFillAfter(true);
        animll.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 彩的进场动画停留一秒，然后退场
                        playInterAnimationEnd(mCwCaiAnimation);
                    }
                }, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mCwAnimWu.startAnimation(animll);
    }

    /**
     * Continues from the stop point to past the left edge in 500 ms, then hides the layer, clears
     * the flag, dequeues and starts the next entry.
     */
    public void playInterAnimationEnd(AnimationsContainer.FramesSequenceAnimation animstyle){
        if (null != animstyle) {
            animstyle.stop();
        }
        // 得到屏幕的宽度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int moreX = DisplayUtil.dip2px(this, 150);  // 右边多一点
        int cwAnimLlstartX = -dm.widthPixels/2 - moreX/2;
        int cwAnimLlendX = -dm.widthPixels - mCwAnimWu.getMeasuredWidth();
        TranslateAnimation animend = new TranslateAnimation(cwAnimLlstartX, cwAnimLlendX, 0, 0);
        animend.setDuration(500);
        animend.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mCwAnimRl.setVisibility(View.GONE);
                isInterRoomTeXiaoShow = false;
                MyInterRoomTeXiaoQueue.getInstance().deQueue();
                if (!MyInterRoomTeXiaoQueue.getInstance().QueueEmpty()){
                    InterRoomTeXiaoBean firstBean = MyInterRoomTeXiaoQueue.getInstance().QueuePeek();
                    if (null != firstBean) {
                        InterRoomTeXiaoShow(firstBean.getMembName(), firstBean.getShape(), firstBean.getPetUrl());
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mCwAnimWu.startAnimation(animend);
    }

    /**
     * 显示送礼物的情况
     */
    private void showSlwRecord(String songName, String shouName, String liwuName, String liwuCount){
        // Shows the latest gift in the gift line; tapping it opens the room's gift list. The
        // listener is replaced on every gift.
        mSongLiLL.setVisibility(View.VISIBLE);
        mSongNameTv.setText(songName);
        mShouNameTv.setText(shouName);
        mLiWuNameTv.setText(liwuName);
        mLiWuCountTv.setText(" X " + liwuCount);
        mSongLiLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OtherRoomActivity.this, RoomLiwuListActivity.class);
                intent.putExtra("mOtherRoomId", mOtherRoomId);
                intent.putExtra("room_name", title_name);
                startActivity(intent);
            }
        });
    }

    /**
     * Handles the four room actions registered in initViewOpers; it runs on the main thread and
     * uses the activity's fields directly.
     */
    public class OtherRoomReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action){
                // Sends the exit message and finishes without quitGroup or leaveChannel. mChatList
                // is cleared first, so onDestroy caches an empty history for this room.
                case "android.intent.action.EXITCUROTHEROOM":   // 退出当前的房间
                    // 退出房间
                    sendMessage(Constant.Xun_IMMessageExitRoom, "", "-1", "-1", "", "", mUserId, mUserName, mUserAvatar);
                    // 清除队列
                    mChatList.clear();
                    finish();
                    break;
                case "android.intent.action.INTEROTHEROOM":
                    // Switches to another room inside the same screen: the room fields and
                    // conversation are replaced, and initData runs again.
                    mOtherImRoomNum = intent.getStringExtra("im_room_num");
                    mOtherRoomId = intent.getStringExtra("room_id");
                    mOtherMemberId = intent.getStringExtra("othermember_id");
                    mTIMConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, mOtherImRoomNum);
                    // initData resets the seats and chat list and, when room_sign was empty,
                    // announces entry to the new room.
                    initData(); // 进入其他房间后，要做的初始化和清除数据
                    break;
                case "android.intent.action.SONGLIWU":  // 送礼物的广播
                    String shouMickey = "" + intent.getStringExtra("shouMickey");
                    String shouMembId = intent.getStringExtra("shouMember_id");
                    String shouMembName = intent.getStringExtra("shouMember_name");
                    String shouMembAvatar = intent.getStringExtra("shouMember_avatar");
                    // A gift is sent only when the receiver's id, name and avatar are all
                    // non-empty. A missing extra is null, not "", so it passes this check.
                    if ("".equals(shouMembId) || "".equals(shouMembName) || "".equals(shouMembAvatar)) {
                    }else {
                        String sgift_names ="" + intent.getStringExtra("sgift_names");
                        String sgift_images = "" + intent.getStringExtra("sgift_images");
                        int liwushu = intent.getIntExtra("liwushu", 0);
                        int diamondCount = intent.getIntExtra("diamondcounts", 0);
                        String liwuScheme = "-1";
                        // Tiers by diamond count: below 1000 gives "-1", below 10000 gives "1",
                        // above 30000 gives "3", and 10000 to 30000 inclusive gives "2". For
                        // example 30000 gives "2" and 30001 gives "3".
                        if (diamondCount < 1000){   // 普通
                            liwuScheme = "-1";
                            // The arguments fill ext1 with the scheme, ext2 with the name, ext3
                            // with the image URL and ext4 with the count, with the receiver in the
                            // other* fields, the same order update reads.
                            sendMessage(Constant.Xun_IMMessageSendGift, "", "-1", sgift_names, sgift_images, "" + liwushu, shouMembId, shouMembName, shouMembAvatar);
                        }else if (diamondCount < 10000){    // 低级
                            liwuScheme = "1";
                            sendMessage(Constant.Xun_IMMessageSendGift, "", "1", sgift_names, sgift_images, "" + liwushu, shouMembId, shouMembName, shouMembAvatar);
                        }else if (diamondCount > 30000) {   // 高级
                            liwuScheme = "3";
                            sendMessage(Constant.Xun_IMMessageSendGift, "", "3", sgift_names, sgift_images, "" + liwushu, shouMembId, shouMembName, shouMembAvatar);
                        } else{ // 中级
                            liwuScheme = "2";
                            sendMessage(Constant.Xun_IMMessageSendGift, "", "2", sgift_names, sgift_images, "" + liwushu, shouMembId, shouMembName, shouMembAvatar);
                        }
                        // 把礼物的数据放入队列然后播放
                        LiWuTeXiaoBean bean = new LiWuTeXiaoBean();
                        // The user's own gift is queued locally as the sender and starts now if no
                        // gift is playing.
                        bean.setSongMembId(mUserId);
                        bean.setSongMembName(mUserName);
                        bean.setSongMembAvatar(mUserAvatar);
                        bean.setShouMembId(shouMembId);
                        bean.setShouMembName(shouMembName);
                        bean.setShouMembAvatar(shouMembAvatar);
                        bean.setLiwuScheme(liwuScheme);
                        bean.setLiwuName(sgift_names);
                        bean.setLiwuUrl(sgift_images);
                        bean.setLiwuCount(liwushu + "");
                        MyLiWuTeXiaoQueue.getInstance().enQueue(bean);
                        // 如果当前没有在播 并且 队列不是空，拿到头播放
                        if (!isLiWuTeXiaoShow && !MyLiWuTeXiaoQueue.getInstance().QueueEmpty()){
                            // 1.拿出头
                            LiWuTeXiaoBean firstBean = MyLiWuTeXiaoQueue.getInstance().QueuePeek();
                            // 2.播放效果
                            if (null != firstBean) {
                                liWuTeXiaoShow(firstBean.getSongMembId(), firstBean.getSongMembName(), firstBean.getSongMembAvatar(), firstBean.getShouMembId(), firstBean.getShouMembName(), firstBean.getShouMembAvatar(),
                                        firstBean.getLiwuScheme(), firstBean.getLiwuName(), firstBean.getLiwuUrl(), firstBean.getLiwuCount());
                            }
                        }
                    }
                    break;
                case "android.intent.action.USERDATAEDIT":  // 用户信息发生变化
                    // 获取用户数据
                    mUserId = sp.getString("login_userid", "");
                    mUserName = sp.getString("login_username", "");
                    mUserAvatar = sp.getString("login_useravatar", "");
                    break;
            }
        }
    }


    // 设置麦位头像是否可点击，已关闭的麦位不可点击
    private void operateHeadClick(boolean canClick){
        // true restores clicks on open seats only, so closed seats stay unclickable. false
        // disables all eight heads whatever their state.
        if (canClick) {
            if (mMaiWeiInfoMap.get("key_maiwie1") != null && "1".equals(mMaiWeiInfoMap.get("key_maiwie1").getRoom_close_seat())) {
                mHead1Image.setClickable(false);
            } else {
                mHead1Image.setClickable(true);
            }
            if (mMaiWeiInfoMap.get("key_maiwie2") != null && "1".equals(mMaiWeiInfoMap.get("key_maiwie2").getRoom_close_seat())) {
                mHead2Image.setClickable(false);
            } else {
                mHead2Image.setClickable(true);
            }
            if (mMaiWeiInfoMap.get("key_maiwie3") != null && "1".equals(mMaiWeiInfoMap.get("key_maiwie3").getRoom_close_seat())) {
                mHead3Image.setClickable(false);
            } else {
                mHead3Image.setClickable(true);
            }
            if (mMaiWeiInfoMap.get("key_maiwie4") != null && "1".equals(mMaiWeiInfoMap.get("key_maiwie4").getRoom_close_seat())) {
                mHead4Image.setClickable(false);
            } else {
                mHead4Image.setClickable(true);
            }
            if (mMaiWeiInfoMap.get("key_maiwie5") != null && "1".equals(mMaiWeiInfoMap.get("key_maiwie5").getRoom_close_seat())) {
                mHead5Image.setClickable(false);
            } else {
                mHead5Image.setClickable(true);
            }
            if (mMaiWeiInfoMap.get("key_maiwie6") != null && "1".equals(mMaiWeiInfoMap.get("key_maiwie6").getRoom_close_seat())) {
                mHead6Image.setClickable(false);
            }else {
                mHead6Image.setClickable(true);
            }
            if (mMaiWeiInfoMap.get("key_maiwie7") != null && "1".equals(mMaiWeiInfoMap.get("key_maiwie7").getRoom_close_seat())) {
                mHead7Image.setClickable(false);
            }else {
                mHead7Image.setClickable(true);
            }
            if (mMaiWeiInfoMap.get("key_maiwie8") != null && "1".equals(mMaiWeiInfoMap.get("key_maiwie8").getRoom_close_seat())) {
                mHead8Image.setClickable(false);
            }else {
                mHead8Image.setClickable(true);
            }
        }else {
            mHead1Image.setClickable(false);
            mHead2Image.setClickable(false);
            mHead3Image.setClickable(false);
            mHead4Image.setClickable(false);
            mHead5Image.setClickable(false);
            mHead6Image.setClickable(false);
            mHead7Image.setClickable(false);
            mHead8Image.setClickable(false);
        }
    }

}
