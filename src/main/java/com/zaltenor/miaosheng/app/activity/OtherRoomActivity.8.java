package com.zaltenor.miaosheng.app.activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.applicaton.MiaoShengApplication;
import com.zaltenor.miaosheng.app.bean.ChattingRecord;
import com.zaltenor.miaosheng.app.bean.EmoticonBean;
import com.zaltenor.miaosheng.app.bean.MaiWeiBean;
import com.zaltenor.miaosheng.app.listener.DisposeDataListener;
import com.zaltenor.miaosheng.app.utils.API;
import com.zaltenor.miaosheng.app.utils.DisplayUtil;
import com.zaltenor.miaosheng.app.utils.ImgTools;
import com.zaltenor.miaosheng.app.utils.RequestManager;
import com.zaltenor.miaosheng.app.utils.RequestParams;
import com.zaltenor.miaosheng.app.utils.RoundImageView;
import com.zaltenor.miaosheng.app.utils.ToastUtil;
import com.zaltenor.miaosheng.app.utils.Utils;
import com.zaltenor.miaosheng.app.utils.animutil.AnimationsContainer;
import com.zaltenor.miaosheng.app.utils.voice.AGEventHandler;
import com.zaltenor.miaosheng.app.weidget.AnimationImageView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room screen for a room owned by another user: eight seats with head, marker and emoticon views,
 * plus a main head for users without a seat.
 */
public class OtherRoomActivity extends MiaoShengBaseActivity implements View.OnClickListener,AGEventHandler,Observer {

    private RelativeLayout rl_otheroom;
    private ImageView mJinMai1Image;
    private ImageView mJinMai2Image;
    private ImageView mJinMai3Image;
    private ImageView mJinMai4Image;
    private ImageView mJinMai5Image;
    private ImageView mJinMai6Image;
    private ImageView mJinMai7Image;
    private ImageView mJinMai8Image;
    private ImageView mHead1Image;
    private ImageView mHead2Image;
    private ImageView mHead3Image;
    private ImageView mHead4Image;
    private ImageView mHead5Image;
    private ImageView mHead6Image;
    private ImageView mHead7Image;
    private ImageView mHead8Image;
    private AnimationImageView mHead1Anim;
    private AnimationImageView mHead2Anim;
    private AnimationImageView mHead3Anim;
    private AnimationImageView mHead4Anim;
    private AnimationImageView mHead5Anim;
    private AnimationImageView mHead6Anim;
    private AnimationImageView mHead7Anim;
    private AnimationImageView mHead8Anim;
    private AnimationImageView mZhuHeadAnim;
    private TextView mZhuHeadAnimNum;
    private TextView mHead1AnimNum;
    private TextView mHead2AnimNum;
    private TextView mHead3AnimNum;
    private TextView mHead4AnimNum;
    private TextView mHead5AnimNum;
    private TextView mHead6AnimNum;
    private TextView mHead7AnimNum;
    private TextView mHead8AnimNum;
    private ImageView mSlwAnimBgIv;
    private ImageView mSlwAnimStyleIv;
    private ImageView mCurShouImage;
    private ImageView mCurSongImage;
    private ImageView mSlwLiWuIv;
    private RoundImageView mSongAvatarIv;
    private RoundImageView mShouAvatarIv;
    private RelativeLayout mSlwCaiDaiRl;
    private TextView mSongAnimNameTv;
    private TextView mShouAnimNameTv;
    private LinearLayout mSlwAnimLl;
    private TextView mLwCountTv;
    private String mOtherRoomId;
    private String mToken;
    private String mUserAvatar;
    private String mOtherImRoomNum;
    private String mUserId;
    private String mUserName;
    private SharedPreferences.Editor editor;
    /**
     * Seat state keyed "key_maiwie1" to "key_maiwie8", seat 1 to 8.
     */
    private Map<String, MaiWeiBean> mMaiWeiInfoMap = new HashMap<>();
    /**
     * Cleared while an emoticon plays; animationPlay sets it back to true when the frames end.
     */
    private boolean isClickableBiaoQing = true;
    private List<EmoticonBean> mEmoticonList = new ArrayList<>();
    private Bitmap mLiWuAnimBitmap;
    private ImgTools imgTools;
    private List<ChattingRecord> mChatList;
    private AnimationsContainer.FramesSequenceAnimation mAnimstyle;
    private boolean isLiWuTeXiaoShow = false;

    /**
     * 麦序进出操作
     *
     * @param micindex micindex
     * @param jinOrChu jinOrChu
     */
    private void micOperate(String micindex, int jinOrChu) {
        // micindex is 0-based while the map keys are 1-based: "0" maps to key_maiwie1 and "7" to
        // key_maiwie8. Any other index does nothing.
        switch (micindex) {
            case "0":
                // jinOrChu 1 shows the seat's marker and stores "1"; any other value hides it and
                // stores "2". The map must already hold the seat's key, or get() returns null and
                // the call throws.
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
        // Every seat whose member id equals myPreMembId is reset, not only the first. myPreMembId
        // must not be null, and every map value must be non-null.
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
        // Matches on the key string, not the drawable name; "room_bac_blind" and "room_bac_merry"
        // show drawables with other names. An unknown name keeps the current background; a null
        // name throws in the switch.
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
        iv.setVisibility(View.VISIBLE);
        iv.loadAnimation(carResourse, new AnimationImageView.OnFrameAnimationListener() {
            @Override
            public void onStart() {
                // Only "card" animations show the number, 500 ms after the frames start.
                if ("card".equals(animName)) {
                    //卡片轮播发车
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // textView may be null; then only the frames play.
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
                // Emoticons become clickable again only here, when the frames end.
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
        // Returns -1 when no name matches. If names repeat, the last match in the list wins
        // because the loop does not break. emotName must not be null.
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
        // Any key outside the eight seats, including the empty key for a user with no seat, plays
        // on the main head.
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
        // The sender and receiver views are kept in fields for the step that follows message 999.
        mCurSongImage = songImage;
        mCurShouImage = shouImage;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread; the bitmap is sized to the gift view's current width and
                // height, with otheroom_bg as the fallback. The handler's message 999 is sent only
                // after mLiWuAnimBitmap is assigned.
                mLiWuAnimBitmap = imgTools.getBitFromNetByUrl(imgUrl, mSlwLiWuIv.getWidth(), mSlwLiWuIv.getHeight(),
                        R.mipmap.otheroom_bg);
                mHandler.sendEmptyMessage(999);
            }
        }).start();
    }

    /**
     * 根据麦序找到头像
     *
     * @param mickey mickey
     */
    private ImageView getImageViewByMickey(String mickey) {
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
                // Unknown or empty keys give null; callers must check before using the view.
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
        // Gives null when the member holds no seat.
        String micKey = isOnWheatOpetate(membId);
        return getImageViewByMickey(micKey);
    }

    /**
     * 退出房间
     */
    private void exitOtherRoom() {
        String curKey = isOnWheatOpetate(mUserId);
        // An empty key means the user holds no seat: no server exit call is made, only the room
        // message and the IM group quit.
        if ("".equals(curKey)) {
            sendMessage(100003, "", "-1", "-1", "", "",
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
                    MiaoShengApplication.getInstance().getWorkerThread().leaveChannel(mOtherImRoomNum);
                    mChatList.clear();
                    // Clears the saved current room and resets the mic flag to true and the other
                    // flag to false, so no room is treated as current after finish().
                    editor.putString("miaosheng_curuserid", "");
                    editor.putString("miaosheng_curoomid", "");
                    editor.putString("miaosheng_curim_roomnum", "");
                    editor.putString("miaosheng_curavatar", "");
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
            // On a seat the server must confirm the exit first; the room message, chat clearing
            // and group quit happen only when "code" is 1. Other codes go to
            // checkCreateRoomRespCode and the user stays in the room.
            RequestManager.postRequest(API.ExitMyHouse, params, new DisposeDataListener<String>() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int codeJson = jsonObject.getInt("code");
                        if (1 == codeJson) {
                            Log.d("ORoomAc exit Success", "MyRoomAc exit Success");
                            sendMessage(100003, "", "-1", "-1", "", "",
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
                                    // The seat is looked up again after the quit, and its views
                                    // are reset before finish().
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
                        // A malformed response is only logged; the user stays in the room.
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
        mCurSongImage = songImage;
        mCurShouImage = shouImage;
        // Set when the gift effect starts; nothing in this method clears it.
        isLiWuTeXiaoShow = true;
        if ("1".equals(liwuScheme)) {
            mSlwAnimBgIv.setImageResource(R.drawable.gold_bg);
            // setResId and setFps must come before createProgressDialogAnim so the new sequence
            // uses this scheme's frames at 10 fps.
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
        // Overwrites dm with the default display's metrics; only widthPixels is used below.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        imgTools.getImgFromNetByUrl(songMembAvatar, mSongAvatarIv, R.mipmap.online_bg_myroom_head);
        imgTools.getImgFromNetByUrl(shouMembAvatar, mShouAvatarIv, R.mipmap.online_bg_myroom_head);
        imgTools.getImgFromNetByUrl(liwuUrl, mSlwLiWuIv, R.mipmap.online_bg_myroom_head);
        mSongAnimNameTv.setText(songName);
        mShouAnimNameTv.setText(shouName);
        mLwCountTv.setText(liwuCount);
        // A scheme other than "1", "2" or "3" leaves mAnimstyle as set by an earlier call, so the
        // earlier frame sequence is started again; the null check only covers the case where no
        // scheme ever matched.
        if (mAnimstyle != null) {
            mAnimstyle.start();
        }
        Animation animbg = AnimationUtils.loadAnimation(this, R.anim.anim_slw_rotate);
        animbg.setInterpolator(new LinearInterpolator());
        mSlwAnimBgIv.startAnimation(animbg);
        int moreX = DisplayUtil.dip2px(this, 300);
        int slwAnimLlstartX = -mSlwAnimLl.getMeasuredWidth();
        int slwAnimLlendX= dm.widthPixels/2+moreX/2;
        // TranslateAnimation takes offsets from the layout's own position: the strip starts
        // shifted left by its measured width (0 if not yet measured) and ends at half the screen
        // width plus half of 300 dp. For example, 1080 px wide with dip2px giving 900 px: 540 +
        // 450 = 990 px.
        TranslateAnimation animll = new TranslateAnimation(slwAnimLlstartX, slwAnimLlendX, 0, 0);
        animll.setDuration(500);
        // Keeps the strip at its end offset after the 500 ms slide; without it the strip jumps
        // back to its layout position.
        animll.setFillAfter(true);
        animll.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The gift bitmap is fetched only after the slide ends, and the end step is posted
                // 2500 ms later, so the effect lasts about 3 s in all.
                getLiWuAnimBitmap(songImage, shouImage, liwuUrl);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // mAnimstyle is read when this runs 2.5 s later, so a gift animation
                        // started in between hands over its own sequence, not this one.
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

}
