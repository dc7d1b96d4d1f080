package com.zaltenor.miaosheng.app.activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.bean.InterRoomTeXiaoBean;
import com.zaltenor.miaosheng.app.bean.MaiWeiBean;
import com.zaltenor.miaosheng.app.utils.ImgTools;
import com.zaltenor.miaosheng.app.utils.MyInterRoomTeXiaoQueue;
import com.zaltenor.miaosheng.app.utils.voice.AGEventHandler;
import com.zaltenor.miaosheng.app.weidget.WhewView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observer;

public class OtherRoomActivity extends MiaoShengBaseActivity implements View.OnClickListener, AGEventHandler, Observer {
    private RelativeLayout rl_otheroom;
    private Bitmap mThemeBitmap;
    private ImgTools imgTools;
    private ArrayList<String> mGroupIdList = new ArrayList<>();
    /**
     * Seat state is keyed "key_maiwie1".."key_maiwie8". Most seat methods call get() without a
     * null check, so all eight entries are expected to be present.
     */
    private Map<String, MaiWeiBean> mMaiWeiInfoMap = new HashMap<>();
    // -----房间顶部布局start-----
    private TextView mInterRoomTV;
    private ImageView otheroom_head_zhu;
    private TextView otheroom_name1;
    private TextView otheroom_name2;
    private TextView otheroom_name3;
    private TextView otheroom_name4;
    private TextView otheroom_name5;
    private TextView otheroom_name6;
    private TextView otheroom_name7;
    private TextView otheroom_name8;
    // -----房间顶部布局end-----
    // -----聊天布局/麦位布局控制start-----
    private ImageView mHead1Image;
    private ImageView mHead2Image;
    private ImageView mHead3Image;
    private ImageView mHead4Image;
    private ImageView mHead5Image;
    private ImageView mHead6Image;
    private ImageView mHead7Image;
    private ImageView mHead8Image;
    private WhewView wv1;
    private WhewView wv2;
    private WhewView wv3;
    private WhewView wv4;
    private WhewView wv5;
    private WhewView wv6;
    private WhewView wv7;
    private WhewView wv8;
    private String mFangZhuId = "";
    /**
     * "-1" is the same value liWuTeXiaoShow treats as the no-scheme case.
     */
    private String mCurLiWuScheme = "-1";
    // -----聊天布局/麦位布局控制end-----
    private boolean isInterRoomTeXiaoShow = false;

    private void InterRoomTeXiaoShow(final String chatusername, final String shape, final String peturl) {
        // This flag stays true while an entry is on screen. Queued entries wait on it.
        isInterRoomTeXiaoShow = true;
        SpannableString span = new SpannableString(chatusername + "进入房间了");
        // Only the last 5 characters, the fixed 5-character suffix, are colored white. The member
        // name before it keeps the TextView's own color.
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), span.length() - 5, span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mInterRoomTV.setText(span);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The offsets are relative to the view's laid-out position. On a 1080 px screen with a 300
        // px label, it moves from +1380 to -300, starting off the right edge and ending off the
        // left. If the label has not been measured yet, its width is 0 and both ends collapse to
        // the screen edges.
        float CurrentPos = dm.widthPixels + mInterRoomTV.getWidth();
        float DestPos = -mInterRoomTV.getWidth();
        TranslateAnimation animator = new TranslateAnimation(CurrentPos, DestPos, 0.0f, 0.0f);
        animator.setDuration(2000);
        animator.setInterpolator(new LinearInterpolator());
        // fillAfter keeps the label at its off-screen end position until the text is cleared in
        // the delayed runnable.
        animator.setFillAfter(true);
        animator.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                // onAnimationEnd runs on the UI thread, so this Handler posts back to the main
                // looper. The delayed runnable can touch mInterRoomTV.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Only an entry with no effect shape ("-1" or "") clears the busy flag and
                        // moves the queue on here. With a shape set, this callback leaves the flag
                        // true and the queue unchanged.
                        if ("-1".equals(shape) || "".equals(shape)) {
                            isInterRoomTeXiaoShow = false;
                            // The entry just shown is still at the head of the queue, because the
                            // next one is only peeked, never removed, before it is shown. Removing
                            // the head first keeps the same banner from being replayed.
                            MyInterRoomTeXiaoQueue.getInstance().deQueue();
                            if (!MyInterRoomTeXiaoQueue.getInstance().QueueEmpty()) {
                                InterRoomTeXiaoBean firstBean = MyInterRoomTeXiaoQueue.getInstance().QueuePeek();
                                if (firstBean != null) {
                                    // This recursive call shows the next queued entry, so each
                                    // entry takes about 4 s: 2 s of scrolling and a 2 s pause.
                                    InterRoomTeXiaoShow(firstBean.getMembName(), firstBean.getShape(), firstBean.getPetUrl());
                                }
                            }
                        }
                        mInterRoomTV.setText("");
                    }
                }, 2000);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        mInterRoomTV.startAnimation(animator);
        // The shape animation starts alongside the scrolling banner rather than after it.
        if (!"-1".equals(shape) && !"".equals(shape)) {
            playInterAnimation(shape, peturl);
        }
    }

    private void liWuTeXiaoShow(final String songMembId, final String songMembName, final String songMembAvatar,
                                final String shouMembId, final String shouMembName, final String shouMembAvatar,
                                final String liwuScheme, final String liwuName, final String liwuUrl, final String liwuCount) {
        // The scheme is recorded before either animation starts, so later callbacks can read which
        // scheme is current.
        mCurLiWuScheme = liwuScheme;

        showSlwRecord(songMembName, shouMembName, liwuName, liwuCount);
        // 根据memberId获取头像对象
        ImageView songimage;
        // The owner's avatar is checked first because the owner sits in the top avatar view, not
        // in one of the eight seat keys that getImageViewByMemberId can resolve.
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
        // A scheme of "-1" selects the plain bitmap-fetch animation. Any other scheme selects the
        // scheme-specific animation, which also gets the names, avatars and count.
        if ("-1".equals(liwuScheme)) {
            getLiWuAnimBitmap(songimage, shouimage, liwuUrl);
        } else {
            playSongLiWuAnimation(songimage, shouimage, liwuScheme, songMembName, songMembAvatar, shouMembName, shouMembAvatar, liwuUrl, liwuCount);
        }
    }

    /**
     * Maps the 0-based seat index "0".."7" to the 1-based map key "key_maiwie1".."key_maiwie8".
     * Any other input gives "". The key spelling must match the keys used throughout
     * mMaiWeiInfoMap.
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
        // This is a linear scan that returns the first match. HashMap order is unspecified, so if
        // one member id appears in two seats, which key is returned is not fixed. A null membid
        // throws here.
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
     * Accepts either a seat index or a seat key for the same ring. Any other value, including ""
     * from isOnWheatOpetate for a member not on a seat, hides all eight rings instead of starting
     * one.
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
     * Same index-or-key input as guangquanViewOperate. An unrecognized value hides every ring, not
     * just one.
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
     * Clears the member from a seat while keeping its open/closed state. "1" means closed, which
     * matches the value seatOperate writes. The map entry for the key must already exist, or get()
     * returns null and this throws. An unrecognized key does nothing.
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
                // Only the member fields are reset. room_close_seat is left as is, so a closed
                // seat stays closed after its occupant leaves.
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
     * Only the indices "0".."7" fill a seat. Anything else is silently ignored.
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

    private void onWheatOpetateItem(ImageView headimage, TextView nametext, String membid, String membname, String membavatar, String mickey) {
        nametext.setText(membname);
        // With an empty avatar URL the view keeps whatever image it already shows, such as an
        // empty or closed seat. The name is still replaced.
        if (!"".equals(membavatar)) {
            imgTools.getImgFromNetByUrl(membavatar, headimage, R.mipmap.otheroom_bg_maixu);
        }
        // Unlike the other seat updates, this one skips a missing or null map entry instead of
        // throwing. The views are updated either way.
        if (mMaiWeiInfoMap.containsKey(mickey) && null != mMaiWeiInfoMap.get(mickey)) {
            mMaiWeiInfoMap.get(mickey).setMember_id(membid);
            mMaiWeiInfoMap.get(mickey).setMember_name(membname);
            mMaiWeiInfoMap.get(mickey).setMember_avatar(membavatar);
        }
    }

    /**
     * The download runs off the UI thread. The target size is read from rl_otheroom here, so it is
     * 0x0 if the layout has not been measured yet.
     */
    private void getThemeBitmap(final String imgUrl) {
        new Thread(new Runnable() {
            public void run() {
                mThemeBitmap = imgTools.getBitFromNetByUrl(imgUrl, rl_otheroom.getWidth(), rl_otheroom.getHeight(), R.mipmap.otheroom_bg);
                // Message 99 is sent only after mThemeBitmap is assigned. The bitmap is to be
                // applied from mHandler, not from this worker thread.
                mHandler.sendEmptyMessage(99);
            }
        }).start();
    }

    private void getMemberCount(String groupid) {
        // The shared list is cleared, so each request asks for exactly one group. The details
        // arrive later through timCb, not as a return value.
        mGroupIdList.clear();
        mGroupIdList.add(groupid);
        TIMGroupManagerExt.getInstance().getGroupDetailInfo(mGroupIdList, timCb);
    }

    /**
     * A type of 1 closes the seat: it shows the closed icon, stops the seat taking clicks and
     * stores "1". Any other type reopens it and stores "2". The member fields are not touched, so
     * closing an occupied seat replaces the occupant's avatar with the closed icon. Every key's
     * map entry must already exist.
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
}
