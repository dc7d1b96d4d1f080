package com.zaltenor.miaosheng.app.activity;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.utils.ImgTools;
import com.zaltenor.miaosheng.app.utils.MD5Util;
import com.zaltenor.miaosheng.app.utils.MyInterRoomTeXiaoQueue;
import com.zaltenor.miaosheng.app.utils.MyLiWuTeXiaoQueue;
import com.zaltenor.miaosheng.app.utils.RoundImageView;
import com.zaltenor.miaosheng.app.utils.ToastUtil;
import com.zaltenor.miaosheng.app.utils.voice.AGEventHandler;
import com.zaltenor.miaosheng.app.weidget.AnimationImageView;
import com.zaltenor.miaosheng.app.weidget.WhewView;
import com.zaltenor.miaosheng.app.weidget.WhewViews;
import com.yan.bsrgift.BSRGiftLayout;
import java.util.Observer;

public class MyRoomActivity extends MiaoShengBaseActivity implements
		View.OnClickListener, AGEventHandler, Observer {
	private ListView mLiaoTianList;

	//广播
	private MyRoomReceiver mReceiver;

	//房间信息
	private EditText mHuaTiEditEt;
	private TextView mHuaTiTv,mZhuNameTv,mTitleTv;
	private ImageView mBack,mMore;

	//món quà
	private RoundImageView mSongAvatarIv, mShouAvatarIv;
	private TextView mSongAnimNameTv, mShouAnimNameTv, mLwCountTv;
	private ImageView mSlwAnimOneIv;

	//头像
	private RoundImageView mZhuHeadImage;
	private ImageView mHead1Image, mHead2Image, mHead3Image,
					  mHead4Image, mHead5Image, mHead6Image,
					  mHead7Image, mHead8Image;

	//头像动画
	private AnimationImageView mZhuHeadAnim, mHead1Anim, mHead2Anim, mHead3Anim,
							   mHead4Anim, mHead5Anim, mHead6Anim, mHead7Anim, mHead8Anim;
	private ImageView mCwAnimGuang, mCwAnimCai, mCwAnimWu;
	private TextView mZhuHeadAnimNum, mHead1AnimNum, mHead2AnimNum, mHead3AnimNum,
					 mHead4AnimNum, mHead5AnimNum, mHead6AnimNum, mHead7AnimNum, mHead8AnimNum;

	//mic
	private ImageView mJinMai1Image, mJinMai2Image, mJinMai3Image,
					  mJinMai4Image, mJinMai5Image, mJinMai6Image,
					  mJinMai7Image, mJinMai8Image, mHuaTiEditImage;
	private WhewView wv1,wv2,wv3,wv4,wv5,wv6,wv7,wv8;
	private WhewViews wvs;

	//Tên người dùng
	private TextView mName1Tv, mName2Tv, mName3Tv,mName4Tv,
					 mName5Tv,mName6Tv,mName7Tv,mName8Tv;

	//control
	private Button mYuYinBtn;
	private TextView mSongNameTv,mShouNameTv,mLiWuNameTv,mLiWuCountTv,mInterRoomTv;
	private Button mOnLinCountBtn,mAddBtn,mBiaoQBtn,mMkfBtn,mMessageBtn,mHuaTiSendbtn;
	private LinearLayout mDotsLayout,chat_face_container,mSongLiLL,mThemeLL,mHuaTiLL;
	private TextView mThemeTv,mMusicTv,mXiangQinTv,mXingKonfTv,mJieHunTv,mSystemDefaultTv;
	private BSRGiftLayout giftLayout;
	private RelativeLayout mMyRoomRL,mSlwAnimRl,mSlwCaiDaiRl,mCwAnimRl;
	private FrameLayout myframelayout;
	private LinearLayout mMoreFunctionLL, mSlwAnimLl;
	private ImageView mSlwAnimBgIv,mSlwAnimStyleIv,mSlwLiWuIv;
	private Gson mGson;
	private ImgTools imgTools;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	//个人数据

	private String mToken,mRoomSign,mImRoomNum;
	private String mUserId,mUserName,mUserAvatar;


	//IM相关数据
	private String mRoomId;
	private TIMConversation mTIMConversation;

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

		giftLayout = (BSRGiftLayout) findViewById(R.id.gift_layout);

		mCwAnimRl = (RelativeLayout) findViewById(R.id.cwanim_rl);
		mCwAnimGuang = (ImageView) findViewById(R.id.cwanim_guang);
		mCwAnimCai = (ImageView) findViewById(R.id.cwanim_shan);
		mCwAnimWu = (ImageView) findViewById(R.id.cwanim_chongwu);
	}


	@SuppressLint("CommitPrefEdits")
	private void initViewOpers() {
		imgTools = new ImgTools();
		sp = this.getSharedPreferences("miaosheng_config", Context.MODE_PRIVATE);
		editor = sp.edit();
		mGson = new Gson();
		mToken = MD5Util.md5("YOUR_TOKEN_SECRET");
		mRoomSign = getIntent().getStringExtra("room_sign");
		mUserId = sp.getString("login_userid", "");
		mUserName = sp.getString("login_username","");
		mUserAvatar = sp.getString("login_useravatar","");
		mRoomId = sp.getString("login_roomid", "");
		mImRoomNum = sp.getString("login_im_roomnum", "");

		mTIMConversation = TIMManager.getInstance().
								getConversation(TIMConversationType.Group,mImRoomNum);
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

		mReceiver = new MyRoomReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.BAOSHANGMAI");
		intentFilter.addAction("android.intent.action.KICKROOM");
		intentFilter.addAction("android.intent.action.CHANGEROOMNAME");
		intentFilter.addAction("android.intent.action.EXITCURMYROOM");
		intentFilter.addAction("android.intent.action.INTERCURMYROOM");
		intentFilter.addAction("android.intent.action.SONGLIWU");
		intentFilter.addAction("android.intent.action.USERDATAEDIT");
		registerReceiver(mReceiver, intentFilter);

		mViewPager.setOnPageChangeListener(new PageChange());
		initStaticFaces();
		InitViewPager();

		myframelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goneViews();
			}
		});

		// Send action or Enter key submits the new topic
		mHuaTiEditEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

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
				return true;
			}
		});
	}

	private ViewPager mViewPager;
}
