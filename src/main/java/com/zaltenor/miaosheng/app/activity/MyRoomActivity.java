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

public class MyRoomActivity extends MiaoShengBaseActivity implements View.OnClickListener, AGEventHandler, Observer {

    private LinearLayout mDotsLayout, mMoreFunctionLL;
    private TIMConversation mTIMConversation;
    private ImageView mMore, mBack,
            mHead1Image, mHead2Image, mHead3Image,
            mHead4Image, mHead5Image, mHead6Image, mHead7Image, mHead8Image,
            mJinMai1Image, mJinMai2Image, mJinMai3Image, mJinMai4Image, mJinMai5Image,
            mJinMai6Image, mJinMai7Image, mJinMai8Image;
    private AnimationImageView mZhuHeadAnim, mHead1Anim, mHead2Anim, mHead3Anim,
            mHead4Anim, mHead5Anim, mHead6Anim, mHead7Anim, mHead8Anim;
    private TextView mZhuHeadAnimNum, mHead1AnimNum, mHead2AnimNum, mHead3AnimNum,
            mHead4AnimNum, mHead5AnimNum, mHead6AnimNum, mHead7AnimNum, mHead8AnimNum;
    private TextView mTitleTv, mJieHunTv, mMusicTv, mInterRoomTv, mLwCountTv, mThemeTv,
            mShouAnimNameTv, mSongAnimNameTv,
            mName1Tv, mName2Tv, mName3Tv, mName4Tv, mName5Tv, mName6Tv, mName7Tv, mName8Tv,
            mXingKonfTv, mHuaTiTv, mSystemDefaultTv;
    private Button mOnLinCountBtn, mMkfBtn, mYuYinBtn, mBiaoQBtn, mMessageBtn, mHuaTiSendbtn, mAddBtn;
    private ImageView mCwAnimWu, mCwAnimGuang, mCwAnimCai;
    private RoundImageView mSongAvatarIv, mShouAvatarIv, mZhuHeadImage;
    private ImageView mSlwAnimBgIv, mSlwAnimOneIv, mSlwAnimStyleIv, mSlwLiWuIv;
    private RelativeLayout mMyRoomRL, mSlwAnimRl, mSlwCaiDaiRl, mCwAnimRl;
    private LinearLayout mSlwAnimLl, mHuaTiLL,mThemeLL,mSongLiLL;

    //礼物特效
    private FrameLayout myframelayout;
    private BSRGiftLayout giftLayout;
    private ViewPager mViewPager;

    //相亲背景标签
    private TextView mSongNameTv, mLiWuNameTv, mShouNameTv, mZhuNameTv, mLiWuCountTv,mXiangQinTv;
    //动画
    private AnimationsContainer.FramesSequenceAnimation mAnimstyle, mCwCaiAnimation;

    private WhewView wv1, wv2, wv3, wv4, wv5, wv6, wv7, wv8;
    private WhewViews wvs;

    //获取控制键盘高度
    private LinearLayout chat_face_container;

    private ImgTools imgTools;
    private static final int MSG_GET_THEMEBIT=99, MSG_GET_LIWUANIMBIT=999,MSG_GET_CHONGWUBIT=9999;
    private Bitmap mThemeBitmap, mLiWuAnimBitmap;
    private EditText mHuaTiEditEt,mEditText_input_chat;
    private ImageView mHuaTiEditImage;
    private Gson mGson;

    private SharedPreferences sp;
    private String mCurPetUrl, mCurPetShape;
    private SharedPreferences.Editor editor;

    private String mRoomId, mRoomName, mRoomPwd, mRoomSign, mRoomLable, mImRoomNum, title_name;
    private String mUserId, mUserName, mUserAvatar, mToken;

    private List<ChattingRecord> mChatList;
    private ListView mLiaoTianList;
    private ChattingRecordAdapter mChatAdapter;

    private ImageView mCurSongImage, mCurShouImage;
    private MyRoomReceiver mReceiver;
    private ArrayList<String> mGroupIdList = new ArrayList<>();
    private Map<String, MaiWeiBean> mMaiWeiInfoMap = new HashMap<>();

    private PopupWindow mCurPopup;
    private int mPopupStyle = 0;

    private boolean isMkfOpen = true;
    private boolean isYuYinOpen = false;
    private boolean isHuaTiEditShow = false;
    private Button mSendMessage;

    /**
     * Handler built without a Looper binds to the thread creating this activity, so handleMessage
     * runs on the UI thread and may touch views. Messages carry no payload: each case reads a
     * field, so the sender must set that field before sending.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_THEMEBIT:
                    // Uses whatever mThemeBitmap holds when the message is handled; a later
                    // assignment before handling replaces the earlier bitmap.
                    Drawable bd = new BitmapDrawable(mThemeBitmap);
                    mMyRoomRL.setBackgroundDrawable(bd);
                    break;
                case MSG_GET_LIWUANIMBIT:
                    // mCurSongImage, mCurShouImage and mLiWuAnimBitmap are all read at handling
                    // time and must already be assigned when MSG_GET_LIWUANIMBIT is sent.
                    playSongLiwuAnimOnlyOne(mCurSongImage, mCurShouImage, mLiWuAnimBitmap);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 5 columns by 2 rows gives 10 cells per grid.
     */
    private int columns = 5;
    private int rows = 2;
    private List<View> views = new ArrayList<>();
    private boolean isScreenOpen = true;
    private boolean hasRoomPwd = false;
    private boolean isClickableSendMsg = true;
    private boolean isClickableBiaoQing = true;
    private List<EmoticonBean> mEmoticonList = new ArrayList<>();
    private boolean isMoreFunctionShow = false;
    private boolean isThemeLLShow = false;
    private boolean isEmoticonShow = false;
    int peerUid = 0;
    private boolean isInterRoomTeXiaoShow = false;

    //群组详情回调，更新在线人数
    TIMValueCallBack<List<TIMGroupDetailInfo>> timCb = new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
        @Override
        public void onError(int code, String desc) {
            Log.e("MyRoomAc", "TIMGroupDetailInfo failed code: " + code + " errmsg: " + desc);
        }

        @Override
        public void onSuccess(List<TIMGroupDetailInfo> infoList) {
            Log.d("MyRoomAc", "TIMGroupDetailInfo Success: " + infoList.size());
            for (TIMGroupDetailInfo info : infoList) {
                // Member count followed by a fixed suffix, e.g. 12 members gives "12" plus the
                // suffix.
                mOnLinCountBtn.setText(info.getMemberNum() + "\u4eba\u5728\u7ebf");
            }
        }
    };

    private String mCurLiWuScheme = "-1";
    private boolean isLiWuTeXiaoShow = false;

    /**
     * Order matters: the layout must be set before initView looks up views, and initViewOpers and
     * initData run only after the views are bound.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_myroom);
        //保持屏幕常亮 (FLAG_KEEP_SCREEN_ON)
        getWindow().addFlags(128);
        // Registering this activity routes MessageEvent notifications to update() and voice engine
        // events to the AGEventHandler callbacks.
        MessageEvent.getInstance().addObserver(this);
        MiaoShengApplication.getInstance().getWorkerThread().eventHandler().addEventHandler(this);
        initView();
        initViewOpers();
        initData();
    }

}
