package com.zaltenor.miaosheng.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.bean.EmoticonBean;
import com.zaltenor.miaosheng.app.bean.InterRoomTeXiaoBean;
import com.zaltenor.miaosheng.app.utils.DisplayUtil;
import com.zaltenor.miaosheng.app.utils.ImgTools;
import com.zaltenor.miaosheng.app.utils.MyInterRoomTeXiaoQueue;
import com.zaltenor.miaosheng.app.utils.RoundImageView;
import com.zaltenor.miaosheng.app.utils.animutil.AnimationsContainer;
import com.zaltenor.miaosheng.app.utils.voice.AGEventHandler;
import com.zaltenor.miaosheng.app.weidget.AnimationImageView;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

public class MyRoomActivity extends MiaoShengBaseActivity implements View.OnClickListener, AGEventHandler, Observer {

    private ImgTools imgTools;
    private AnimationsContainer.FramesSequenceAnimation mAnimstyle;
    private ImageView mCurShouImage;
    private ImageView mCurSongImage;
    private ImageView mCwAnimCai;
    private ImageView mCwAnimGuang;
    private RelativeLayout mCwAnimRl;
    private ImageView mCwAnimWu;
    private AnimationsContainer.FramesSequenceAnimation mCwCaiAnimation;
    private AnimationImageView mHead1Anim;
    private TextView mHead1AnimNum;
    private ImageView mHead1Image;
    private AnimationImageView mHead2Anim;
    private TextView mHead2AnimNum;
    private ImageView mHead2Image;
    private AnimationImageView mHead3Anim;
    private TextView mHead3AnimNum;
    private ImageView mHead3Image;
    private AnimationImageView mHead4Anim;
    private TextView mHead4AnimNum;
    private ImageView mHead4Image;
    private AnimationImageView mHead5Anim;
    private TextView mHead5AnimNum;
    private ImageView mHead5Image;
    private AnimationImageView mHead6Anim;
    private TextView mHead6AnimNum;
    private ImageView mHead6Image;
    private AnimationImageView mHead7Anim;
    private TextView mHead7AnimNum;
    private ImageView mHead7Image;
    private AnimationImageView mHead8Anim;
    private TextView mHead8AnimNum;
    private ImageView mHead8Image;
    private Bitmap mLiWuAnimBitmap;
    private TextView mLwCountTv;
    private RelativeLayout mMyRoomRL;
    private String mRoomId;
    private TextView mShouAnimNameTv;
    private RoundImageView mShouAvatarIv;
    private ImageView mSlwAnimBgIv;
    private LinearLayout mSlwAnimLl;
    private ImageView mSlwAnimStyleIv;
    private RelativeLayout mSlwCaiDaiRl;
    private ImageView mSlwLiWuIv;
    private TextView mSongAnimNameTv;
    private RoundImageView mSongAvatarIv;
    private AnimationImageView mZhuHeadAnim;
    private TextView mZhuHeadAnimNum;
    /**
     * Set back to true in animationPlay's onEnd once an emoticon animation finishes.
     */
    private boolean isClickableBiaoQing = true;
    private List<EmoticonBean> mEmoticonList = new ArrayList<>();
    private LinearLayout mSongLiLL;
    private TextView mSongNameTv, mShouNameTv, mLiWuNameTv, mLiWuCountTv;
    private String title_name;
    private boolean isInterRoomTeXiaoShow = false;
    private boolean isLiWuTeXiaoShow = false;

    private void showSlwRecord(String songName, String shouName, String liwuName, String liwuCount) {
        mSongLiLL.setVisibility(View.VISIBLE);
        mSongNameTv.setText(songName);
        mShouNameTv.setText(shouName);
        mLiWuNameTv.setText(liwuName);
        // The count is shown with a " X " prefix, for example "5" shows as " X 5".
        mLiWuCountTv.setText(" X " + liwuCount);
        // Each call replaces the listener. mRoomId and title_name are read when the row is
        // clicked, not when it is shown.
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
        // The views are kept in fields rather than handed to the thread, so whatever handles
        // message 999 works on the views from the latest call. A second call before the first load
        // finishes overwrites them.
        mCurSongImage = songImage;
        mCurShouImage = shouImage;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The bitmap is requested at the gift view's current width and height, with
                // otheroom_bg as the fallback resource.
                mLiWuAnimBitmap = imgTools.getBitFromNetByUrl(imgUrl,
                        mSlwLiWuIv.getWidth(), mSlwLiWuIv.getHeight(), R.mipmap.otheroom_bg);
                mHandler.sendEmptyMessage(999);
            }
        }).start();
    }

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
            // Returns null for any key that is not a seat key, for example a member who is not on
            // a seat. A null key throws from the string switch.
            default:
                iv = null;
                break;
        }
        return iv;
    }

    private ImageView getImageViewByMemberId(String membId) {
        String micKey = isOnWheatOpetate(membId);
        return getImageViewByMickey(micKey);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void setRoomBackground(String backName) {
        switch (backName) {
            // Key names and drawable names do not line up: "room_bac_blind" shows room_bac_merry,
            // and "room_bac_merry" shows room_bac_jiehun. Unknown names leave the background
            // unchanged, and a null name throws from the string switch.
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

    private void animationPlay(final AnimationImageView imageView, final TextView textView, int resId,
                               final String animName, final String carNum) {
        imageView.setVisibility(View.VISIBLE);
        imageView.loadAnimation(resId, new AnimationImageView.OnFrameAnimationListener() {
            @Override
            public void onStart() {
                // For "card", the number text appears 500 ms after the frames start. Other
                // animations never show the text view.
                if ("card".equals(animName)) {
                    // Created on the calling thread's looper, so the delayed text update runs on
                    // the thread that started the animation.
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
                // Emoticon taps are re-enabled only when the frame animation ends.
                isClickableBiaoQing = true;
            }
        });
    }

    private int getEmoticonResByName(String emotName) {
        int emotRes = -1;
        // The loop does not stop at a match, so with duplicate names the last entry wins. It
        // returns -1 when nothing matches.
        for (int i = 0; i < mEmoticonList.size(); i++) {
            if (emotName.equals(mEmoticonList.get(i).getEmoticonName())) {
                emotRes = mEmoticonList.get(i).getEmoticonRes();
            }
        }
        return emotRes;
    }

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
            // Any key that is not one of the eight seat keys plays the emoticon on the host head
            // instead.
            default:
                animationPlay(mZhuHeadAnim, mZhuHeadAnimNum, emotRes, animName, cardNum);
                break;
        }

    }

    public void playInterAnimation(String cwScheme, String cwUrl) {
        mCwAnimRl.setVisibility(View.VISIBLE);
        // Only schemes "1" to "3" rebuild the frame animation. Any other scheme keeps
        // mCwCaiAnimation from the previous call.
        if ("1".equals(cwScheme)) {
            mCwAnimGuang.setImageResource(R.drawable.guang_l1);
            // Resource and fps are set on the shared AnimationsContainer instance, so they are set
            // again right before every create call.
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
        if (cwUrl != null && !"".equals(cwUrl)) {
            imgTools.getImgFromNetByUrl(cwUrl, mCwAnimWu, R.drawable.xiaoroul1);
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mCwCaiAnimation.start();
        int moreX = DisplayUtil.dip2px(MyRoomActivity.this, 150);
        int cwAnimLlstartX = dm.widthPixels + mCwAnimWu.getMeasuredWidth();
        // The pet slides in from past the right edge and stops left of its layout position. For
        // example, with a 1080 px width and density 3, moreX is 450, so the end X is -540 - 225 =
        // -765.
        int cwAnimLlendX = (-dm.widthPixels / 2) - (moreX / 2);
        TranslateAnimation animll = new TranslateAnimation(cwAnimLlstartX, cwAnimLlendX, 0, 0);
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
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This reads mCwCaiAnimation when the runnable fires, so a newer
                        // playInterAnimation call in the meantime makes this stop the newer frame
                        // animation.
                        playInterAnimationEnd(mCwCaiAnimation);
                    }
                }, 1000);
            }
        });
        mCwAnimWu.startAnimation(animll);
    }

    /**
     * The start X here must equal the end X of the entry slide in playInterAnimation. Because that
     * slide fills after, the exit then begins from where the pet stopped, without a jump.
     */
    public void playInterAnimationEnd(AnimationsContainer.FramesSequenceAnimation animstyle) {
        if (animstyle != null) {
            animstyle.stop();
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int moreX = DisplayUtil.dip2px(MyRoomActivity.this, 150);
        int cwAnimLlstartX = (-dm.widthPixels / 2) - (moreX / 2);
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
                // The finished entry is still at the head of the queue, so it is dequeued before
                // peeking. The next entry is only peeked, not removed, so it stays at the head
                // while it plays, and the next end callback removes it.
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

    public void playSongLiWuAnimation(final ImageView songImage, final ImageView shouImage, String liwuScheme, String songName,
                                      String songMembAvatar, String shouName, String shouMembAvatar, final String liwuUrl, String liwuCount) {
        mCurSongImage = songImage;
        mCurShouImage = shouImage;
        isLiWuTeXiaoShow = true;
        // Schemes other than "1" to "3" leave the backgrounds and mAnimstyle from an earlier call.
        // mAnimstyle is still null if no valid scheme has been seen yet, which is why it is
        // null-checked below.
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
        int moreX = DisplayUtil.dip2px(MyRoomActivity.this, 300);
        int slwAnimLlstartX = -mSlwAnimLl.getMeasuredWidth();
        // The gift panel slides from one panel width off the left edge to the right of its layout
        // position. With a 1080 px width and density 3, moreX is 900, so the end X is 540 + 450 =
        // 990.
        int slwAnimLlendX = (dm.widthPixels / 2) + (moreX / 2);
        TranslateAnimation animll = new TranslateAnimation(slwAnimLlstartX, slwAnimLlendX, 0, 0);
        animll.setDuration(500);
        // Fill-after keeps the panel at the end position for the 2500 ms before
        // playSongLiWuAnimationEnd runs.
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
                getLiWuAnimBitmap(songImage, shouImage, liwuUrl);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The field is read at run time, not when scheduled, so a later call
                        // replaces which frame animation gets ended.
                        playSongLiWuAnimationEnd(mAnimstyle);
                    }
                }, 2500);
            }
        });
        mSlwAnimLl.startAnimation(animll);
    }

}
