package com.zaltenor.miaosheng.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.applicaton.MiaoShengApplication;
import com.zaltenor.miaosheng.app.bean.MaiWeiBean;
import com.zaltenor.miaosheng.app.utils.ToastUtil;
import com.zaltenor.miaosheng.app.utils.voice.AGEventHandler;
import io.agora.rtc.RtcEngine;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

/**
 * Click handling of the room screen and the voice toggle.
 */
public class MyRoomActivity extends MiaoShengBaseActivity implements View.OnClickListener,AGEventHandler,Observer {

	private TextView mZhuHeadAnimNum;
	private TextView mHuaTiTv;
	private EditText mHuaTiEditEt;
	private ImageView mHuaTiEditImage;
	private LinearLayout mHuaTiLL;
	private LinearLayout chat_face_container;
	private LinearLayout mMoreFunctionLL;
	private LinearLayout mThemeLL;
	private ImageView mHead1Image;
	private ImageView mHead2Image;
	private ImageView mHead3Image;
	private ImageView mHead4Image;
	private ImageView mHead5Image;
	private ImageView mHead6Image;
	private ImageView mHead7Image;
	private ImageView mHead8Image;
	private TextView mName1Tv;
	private TextView mName2Tv;
	private TextView mName3Tv;
	private TextView mName4Tv;
	private TextView mName5Tv;
	private TextView mName6Tv;
	private TextView mName7Tv;
	private TextView mName8Tv;
	private Button mMessageBtn; //消息
	private Button mYuYinBtn;   //语音开关
	private ImageView mMore;

	private ImageView mJinMai1Image;
	private ImageView mJinMai2Image;
	private ImageView mJinMai3Image;
	private ImageView mJinMai4Image;
	private ImageView mJinMai5Image;
	private ImageView mJinMai6Image;
	private ImageView mJinMai7Image;
	private ImageView mJinMai8Image;

	private PopupWindow mCurPopup;

	private SharedPreferences.Editor editor;

	/**
	 * Filled under "key_maiwie1" to "key_maiwie8", spelled exactly as the click cases look them
	 * up. A different key would make that seat's click do nothing.
	 */
	private Map<String,MaiWeiBean> mMaiWeiInfoMap=new HashMap<>();

	/**
	 * Starts false. operateYuYin turns it true on the first tap.
	 */
	private boolean isYuYinOpen=false;

	//更多功能布局是否显示
	private boolean isMoreFunctionShow=false;

	//主题布局是否显示
	private boolean isThemeLLShow=false;

	//表情布局是否显示
	private boolean isEmoticonShow=false;

	//主播ID
	private String mUserId;

	//主播房间多人聊天室房间号
	private String mImRoomNum;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//自己头像弹出框
		case R.id.myroom_head_zhu:
			goneViews();
			// Declared final because the touch listener below reads it to find the head view.
			final View view=View.inflate(this,R.layout.popup_myroom_myhead,null);
			mCurPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			mCurPopup.setOutsideTouchable(true);
			mCurPopup.showAtLocation(mZhuHeadAnimNum,Gravity.BOTTOM,0,0);
			mCurPopup.setAnimationStyle(R.style.AnimBottom);
			// Pushes the animation style set after showAtLocation to the popup that is already
			// showing.
			mCurPopup.update();

			Button btn_seedata= (Button) view.findViewById(R.id.myroom_popup_seedata);
			Button btn_cancel= (Button) view.findViewById(R.id.myroom_popup_cancel);
			btn_seedata.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mydataIntent=new Intent(MyRoomActivity.this, UserDataActivity.class);
					startActivity(mydataIntent);
					// The field is cleared after dismissing, so later code can treat null as "no
					// popup open".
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

			view.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Compared in the popup content's own coordinates: a release below the top of
					// myroom_popup_myhead closes the popup. Touches above it and non-UP actions
					// are only consumed.
					int height = view.findViewById(R.id.myroom_popup_myhead).getTop();
					int y=(int) event.getY();
					if(event.getAction()==MotionEvent.ACTION_UP){
						if(y>height){
							mCurPopup.dismiss();
							mCurPopup=null;
						}
					}
					// Returning true consumes every touch on the popup content, so it is never
					// passed on from this listener.
					return true;
				}
			});
			break;
			//编辑话题发送
		case R.id.myroom_huatisend:
			goneViews();
			String huatitext=mHuaTiEditEt.getText().toString();
			// Only the exact empty string is rejected. Text of spaces alone still goes to
			// changeHuaTi.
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
			mHuaTiLL.setVisibility(View.VISIBLE);
			mHuaTiEditImage.setVisibility(View.GONE);
			mHuaTiTv.setVisibility(View.GONE);
			break;
		case R.id.myroom_onlinecount:
			goneViews();
			Intent iiIntent=new Intent(this,OnLineCountActivity.class);
			iiIntent.putExtra("intent_sign", "1");
			iiIntent.putExtra("othermember_id", mUserId);
			iiIntent.putExtra("im_room_num",mImRoomNum);
			startActivity(iiIntent);
			break;

			//头像1
		case R.id.myroom_head1:
			goneViews();
			// Each seat maps its entry to a popup mode. With an empty member_id: close_seat "1"
			// gives 2, else close_sound "1" gives 3, else 1. With a member: close_sound "1" gives
			// 3, else 5. close_seat is only checked for empty seats. A seat with no map entry
			// opens nothing.
			if(mMaiWeiInfoMap.get("key_maiwie1")!=null){
				if("".equals(mMaiWeiInfoMap.get("key_maiwie1").getMember_id())){
					if("1".equals(mMaiWeiInfoMap.get("key_maiwie1").getRoom_close_seat())){
						// The number after the mode is the zero-based seat index, so key_maiwie1
						// is 0 and key_maiwie8 is 7. The index and the key must be changed
						// together.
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
			// The message and "more" popups are not seat popups. They pass -1 as the index, an
			// empty key, and null for the seat views.
			showPopupWindow(MyRoomActivity.this, mMessageBtn, null, null, 11,-1,"");
			break;
			//表情
		case R.id.myroom_biaoqing:
			// The emoticon, theme and more-function panels show one at a time. Each flag must
			// mirror its panel's visibility, because the toggles read the flags rather than the
			// views.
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
			// Toggles only the more-function panel. The theme and emoticon panels are always
			// closed here, whichever way the toggle went.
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
			// Only opens the theme panel. Tapping again while it is shown leaves it open; the
			// "add" and emoticon buttons close it.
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
			finish();
			break;
		case R.id.iv_more:
			// 弹出更多
			goneViews();
			showPopupWindow(MyRoomActivity.this, mMore, null, null, 4,-1,"");
			break;
		default:
			break;
		}
	}

	/**
	 * Flips the voice flag, switches the RTC engine's speakerphone to match, and swaps the button
	 * image. The flag starts false, so the first tap turns the speakerphone on.
	 */
	private void operateYuYin() {

		// This is written before the flip below, so the stored "miaosheng_cur_isyunyinopen" holds
		// the state from before this tap. For example, if voice is off (false), false is committed
		// and the flag then becomes true.
		editor.putBoolean("miaosheng_cur_isyunyinopen", isYuYinOpen);
		editor.commit();
		RtcEngine mRtcEngine= MiaoShengApplication.getInstance().getWorkerThread().getRtcEngine();
		isYuYinOpen= !isYuYinOpen;
		// Must run after the flip so the engine gets the new state. The button image below is
		// chosen from the same flag, so the engine and the button stay in step.
		mRtcEngine.setEnableSpeakerphone(isYuYinOpen);
		if(isYuYinOpen){
			mYuYinBtn.setBackgroundResource(R.mipmap.otheroom_yuyin);
		}else{
			mYuYinBtn.setBackgroundResource(R.mipmap.otheroom_yiyin_no);
		}
	}
}
