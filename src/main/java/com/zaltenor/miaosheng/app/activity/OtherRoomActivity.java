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

/**
 * Room screen for a room the user is visiting. It listens to MessageEvent as an Observer and to
 * voice-engine events as an AGEventHandler, and it takes the room's identity from the launching
 * intent.
 */
public class OtherRoomActivity extends MiaoShengBaseActivity implements View.OnClickListener,
        AGEventHandler, Observer {

    /**
     * Handler message codes. handleMessage reads mThemeBitmap or mLiWuAnimBitmap, so the matching
     * field must be assigned before the message is sent.
     */
    private final static int MSG_GET_THEMEBIT = 99;
    private final static int MSG_GET_LIWUANIMBIT = 999;

    private ImageView mBack, mMore, otheroom_head_zhu, mHead1Image, mHead2Image, mHead3Image,
            mHead4Image, mHead5Image, mHead6Image, mHead7Image, mHead8Image, mJinMai1Image,
            mJinMai2Image, mJinMai3Image, mJinMai4Image, mJinMai5Image, mJinMai6Image, mJinMai7Image,
            mJinMai8Image, mSlwAnimBgIv, mSlwAnimStyleIv, mSlwLiWuIv, mSlwAnimOneIv, mCwAnimWu,
            mCwAnimCai, mCwAnimGuang;
    private TextView mTitle, otheroom_name_zhu, otheroom_huati, otheroom_name1, otheroom_name2,
            otheroom_name3, otheroom_name4, otheroom_name5, otheroom_name6, otheroom_name7,
            otheroom_name8, mHead1AnimNum, mHead2AnimNum, mHead3AnimNum, mHead4AnimNum,
            mHead5AnimNum, mHead6AnimNum, mHead7AnimNum, mHead8AnimNum, mZhuHeadAnimNum, mSongNameTv, mShouNameTv,
            mLiWuNameTv, mLiWuCountTv, mSongAnimNameTv, mShouAnimNameTv, mLwCountTv,mInterRoomTV;
    private Button otheroom_message, mMkfBtn, mYuYinBtn, mBiaoQBtn, mOnLineCount;
    private RoundImageView mSongAvatarIv, mShouAvatarIv;
    private RelativeLayout rl_otheroom, mSlwAnimRl, mCwAnimRl, mSlwCaiDaiRl;
    private FrameLayout otherframelayout;
    private WhewView wv1, wv2, wv3, wv4, wv5, wv6, wv7, wv8;
    private WhewViews wvs;

    private LinearLayout mSongLiLL,mSlwAnimLl;
    private RelativeLayout otheroom_rl_bottom;
    private LinearLayout ll_linearlayout;

    private LinearLayout chat_face_container;
    private AnimationImageView mZhuHeadAnim, mHead1Anim, mHead2Anim, mHead3Anim, mHead4Anim,
            mHead5Anim, mHead6Anim, mHead7Anim, mHead8Anim;
    private ListView mLiaoTianList;
    private EditText EditText_input_chat;
    private Button btn_send;
    private SharedPreferences.Editor editor;
    private SharedPreferences sp;
    private ViewPager mViewPager;
    private LinearLayout mDotsLayout;


    private Bitmap mThemeBitmap,mLiWuAnimBitmap;
    private TIMConversation mTIMConversation;
    private ChattingRecordAdapter mChatAdapter;
    private List<ChattingRecord> mChatList;

    private ImgTools imgTools;
    private AnimationsContainer.FramesSequenceAnimation mAnimstyle, mCwCaiAnimation;
    private OtherRoomReceiver mReceiver;

    private ImageView mCurShouImage, mCurSongImage;
    private PopupWindow mCurPopup;
    private int mPopupStyle = 0;
    private ArrayList<String> mGroupIdList = new ArrayList<>();
    private Map<String, MaiWeiBean> mMaiWeiInfoMap = new HashMap<>();
    private Gson mGson;
    private String mToken, mRoomSign, mUserId, mUserName, mUserAvatar, mOtherRoomId,mOtherMemberId,mOtherImRoomNum,
            title_name, mFangZhuId = "";
    private BSRGiftLayout giftLayout;

    //萌宠
    private String mCurPetShape,mCurPetUrl,mFangZhuName,mFangZhuAvatar;
    private boolean isMkfOpen = false;


    private boolean isYuYinOpen = true;
    private int mMyMicIndex = -1;

    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity, the
     * main thread. View updates for results produced elsewhere go through here.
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
                    // Uses the sender and receiver avatar views last stored in mCurSongImage and
                    // mCurShouImage, not views passed with the message.
                    playSongLiwuAnimOnlyOne(mCurSongImage,mCurShouImage,mLiWuAnimBitmap);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    private int columns = 5;
    private int rows = 2;
    private List<View> views = new ArrayList<>();
    private boolean isClickableSendMsg = true, isClickableBiaoQing = true;
    private List<EmoticonBean> mEmoticonList = new ArrayList<>();
    private boolean isEmoticonShow = false;
    int peerUid = 0;

    // 显示群组在线人数
    TIMValueCallBack<List<TIMGroupDetailInfo>> timCb = new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
        @Override
        public void onError(int code, String desc) {
        }

        @Override
        public void onSuccess(List<TIMGroupDetailInfo> infoList) {
            for (TIMGroupDetailInfo info : infoList) {
                // The member count is shown followed by a fixed text suffix, not a bare number.
                mOnLineCount.setText(info.getMemberNum() + "\u4eba\u5728\u7ebf");
            }
        }
    };
    private String mCurLiWuScheme = "-1";
    private boolean isLiWuTeXiaoShow = false, isInterRoomTeXiaoShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otherroom);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //让界面一直亮着

        MessageEvent.getInstance().addObserver(this);
        MiaoShengApplication.getInstance().getWorkerThread().eventHandler().addEventHandler(this);
        initView();
        initViewOpers();
        initData();
    }

    /**
     * Binds every view field. Any method that touches a view relies on this having run first.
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
        giftLayout = (BSRGiftLayout) findViewById(R.id.gift_layout);

        mCwAnimRl = (RelativeLayout) findViewById(R.id.cwanim_rl);
        mCwAnimGuang = (ImageView) findViewById(R.id.cwanim_guang);
        mCwAnimCai = (ImageView) findViewById(R.id.cwanim_shan);
        mCwAnimWu = (ImageView) findViewById(R.id.cwanim_chongwu);


    }

    /**
     * Reads the session and room identity, resets the effect queues, wires listeners and builds
     * the emoticon panel.
     */
    private void initViewOpers() {
        imgTools = new ImgTools();
        // This is the MD5 of a fixed literal, so mToken is the same for every user and every room.
        mToken = MD5Util.md5("YOUR_TOKEN_SECRET");
        sp = getSharedPreferences("miaosheng_config", Context.MODE_PRIVATE);
        editor = sp.edit();
        mGson = new Gson();
        mRoomSign = getIntent().getStringExtra("room_sign");
        // Each value falls back to "" when nothing is stored, so these are never null, even with
        // no saved login.
        mUserId = sp.getString("login_userid", "");
        mUserName = sp.getString("login_username", "");
        mUserAvatar = sp.getString("login_useravatar", "");
        // Intent extras are null when the caller did not supply them. This value is used directly
        // as the group id on the next line.
        mOtherImRoomNum = getIntent().getStringExtra("im_room_num");
        mOtherRoomId = getIntent().getStringExtra("room_id");
        mOtherMemberId = getIntent().getStringExtra("othermember_id");
        mTIMConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, mOtherImRoomNum);

        // Both queues are shared singletons. Clearing them here drops any gift or enter-room
        // effects still pending from an earlier room.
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

        // The receiver is kept in a field so the same instance can later be passed to
        // unregisterReceiver.
        mReceiver = new OtherRoomReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.EXITCUROTHEROOM");
        filter.addAction("android.intent.action.INTEROTHEROOM");
        filter.addAction("android.intent.action.SONGLIWU");
        filter.addAction("android.intent.action.USERDATAEDIT");
        registerReceiver(mReceiver, filter);
        mViewPager.setOnPageChangeListener(new PageChange());

        // This fills mEmoticonList before InitViewPager runs. Calling it a second time would
        // append every emoticon again.
        initStaticFaces();
        InitViewPager();

        // A tap on the frame only hides the emoticon panel when the flag says it is showing. Keep
        // isEmoticonShow in step with the panel's visibility everywhere it changes.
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
     * Keeps the indicator dots in step with the emoticon pager.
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
            // Clears every dot first so exactly one stays selected.
            for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
                mDotsLayout.getChildAt(i).setSelected(false);
            }
            // Assumes one dot per page. If the page index has no matching child, getChildAt
            // returns null and this line throws.
            mDotsLayout.getChildAt(arg0).setSelected(true);
        }

    }

    /**
     * 初始化表情
     */
    private void initStaticFaces() {
        TypedArray resourceArray = getResources().obtainTypedArray(R.array.emoticon_resources);
        TypedArray picArray = getResources().obtainTypedArray(R.array.emoticon_pic);
        String[] nameArr = getResources().getStringArray(R.array.emoticon_name);
        String[] cnameArr = getResources().getStringArray(R.array.emoticon_cname);
        if (nameArr != null) {
            int nameLength = nameArr.length;
            // emoticon_cname needs at least as many entries as emoticon_name, or indexing cnameArr
            // throws. A missing pic or resource entry yields resource id 0 instead.
            for (int i = 0; i < nameLength; i++) {
                EmoticonBean emot = new EmoticonBean();
                emot.setEmoticonName(nameArr[i]);
                emot.setEmoticonCName(cnameArr[i]);
                emot.setEmoticonPic(picArray.getResourceId(i, 0));
                emot.setEmoticonRes(resourceArray.getResourceId(i, 0));
                mEmoticonList.add(emot);
            }
        }
    }

}
