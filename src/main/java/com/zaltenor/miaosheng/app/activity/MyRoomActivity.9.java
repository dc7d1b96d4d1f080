package com.zaltenor.miaosheng.app.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.bean.MaiWeiBean;
import com.zaltenor.miaosheng.app.utils.ImgTools;
import com.zaltenor.miaosheng.app.utils.voice.AGEventHandler;
import com.zaltenor.miaosheng.app.weidget.WhewView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observer;

/**
 * @ClassName: MyRoomActivity
 * @Description: 我的房间
 */
public class MyRoomActivity extends MiaoShengBaseActivity implements View.OnClickListener, AGEventHandler, Observer {
    private ImgTools imgTools;

    /**
     * One bean per seat, keyed "key_maiwie1" to "key_maiwie8". Most seat methods call get()
     * without a check and need all eight entries present.
     */
    private Map<String, MaiWeiBean> mMaiWeiInfoMap = new HashMap<>();

    private RelativeLayout mMyRoomRL;

    private WhewView wv1, wv2, wv3, wv4, wv5, wv6, wv7, wv8;//麦位光圈

    /**
     * mJinMaiNImage is the mute marker of seat N, toggled by micOperate.
     */
    private ImageView mHead1Image, mHead2Image, mHead3Image, mHead4Image, mHead5Image, mHead6Image,
            mHead7Image, mHead8Image, mJinMai1Image, mJinMai2Image, mJinMai3Image,
            mJinMai4Image, mJinMai5Image, mJinMai6Image, mJinMai7Image, mJinMai8Image;

    private TextView mName1Tv, mName2Tv, mName3Tv, mName4Tv, mName5Tv, mName6Tv, mName7Tv, mName8Tv;

    /**
     * Shows and starts the halo of the seat that isOnWheatOpetate returns for membId; with no
     * matching seat nothing changes. The returned key must be non-null, because switching on a
     * null String throws NullPointerException.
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
     * Hides the halo of the matching seat; if no seat matches, every halo is hidden. The key from
     * isOnWheatOpetate must be non-null here as well.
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
     * Clears the member from a seat. Accepts either a zero-based index "0" to "7" or a seat key
     * "key_maiwie1" to "key_maiwie8"; index "0" and key "key_maiwie1" clear the same seat. Any
     * other value does nothing. The seat's entry must exist in mMaiWeiInfoMap, since get()
     * returning null throws here.
     */
    private void isOnWheatViewOperate(String mickey) {
        switch (mickey) {
            case "0":
            case "key_maiwie1":
                //已封麦
                if ("1".equals(mMaiWeiInfoMap.get("key_maiwie1").getRoom_close_seat())) {
                    mHead1Image.setImageResource(R.mipmap.myroom_feng);
                } else {
                    mHead1Image.setImageResource(R.mipmap.otheroom_bg_maixu);
                }
                // The closed flag is kept, so a closed seat stays closed after its member leaves.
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
        // The index is zero-based: "0" fills key_maiwie1 and the first head and name views, "7"
        // fills key_maiwie8. Seat keys are not accepted here, unlike isOnWheatViewOperate; any
        // other value is ignored.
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

    private void onWheatOpetateItem(ImageView headimage, TextView nametext, String membid, String membname, String membavatar, String mickey) {
        nametext.setText(membname);
        // An empty avatar skips loading, so the head keeps whatever image it had, such as the
        // empty-seat or closed image. otheroom_bg_maixu is passed to the loader as the default
        // image.
        if (!"".equals(membavatar)) {
            imgTools.getImgFromNetByUrl(membavatar, headimage, R.mipmap.otheroom_bg_maixu);
        }
        // Unlike the other seat methods, this one tolerates a missing map entry: the views are
        // still updated, but no member is stored.
        if (mMaiWeiInfoMap.containsKey(mickey) && mMaiWeiInfoMap.get(mickey) != null) {
            mMaiWeiInfoMap.get(mickey).setMember_id(membid);
            mMaiWeiInfoMap.get(mickey).setMember_name(membname);
            mMaiWeiInfoMap.get(mickey).setMember_avatar(membavatar);
        }
    }

    /**
     * type 1 closes the seat (closed image, flag "1"); any other type opens it (empty-seat image,
     * flag "2"). Only "1" is read as closed elsewhere. The head image is replaced even when a
     * member sits in the seat.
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
     * micType 1 shows the mute marker and stores room_close_sound "1"; any other value hides it
     * and stores "2". Index "0" is seat key_maiwie1.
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

    /**
     * Written on a worker thread by getThemeBitmap and read once message 99 arrives.
     */
    private Bitmap mThemeBitmap;

    /**
     * Fetches the room background off the UI thread and signals message 99 on mHandler when done.
     * The size comes from mMyRoomRL, whose getWidth() and getHeight() return 0 until it has been
     * laid out, so call this after layout.
     */
    private void getThemeBitmap(final String imgUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mThemeBitmap = imgTools.getBitFromNetByUrl(imgUrl, mMyRoomRL.getWidth(), mMyRoomRL.getHeight(), R.mipmap.otheroom_bg);
                // Sent only after mThemeBitmap is assigned, so the handler for 99 reads the new
                // bitmap. Views must not be touched from this worker thread.
                mHandler.sendEmptyMessage(99);
            }
        }).start();
    }

    private ArrayList<String> mGroupIdList = new ArrayList<>();

    /**
     * The list is reused and cleared on every call, so each query carries exactly one group id;
     * the result arrives through timCb.
     */
    private void getMemberCount(String groupid) {
        mGroupIdList.clear();
        mGroupIdList.add(groupid);
        TIMGroupManagerExt.getInstance().getGroupDetailInfo(mGroupIdList, timCb);
    }

    private void myPreviousMicOperate(String membid) {
        // Every seat holding membid is cleared, not only the first, so duplicate entries for one
        // member all end up empty. Only bean fields change, never the map's key set, so clearing
        // inside this loop does not throw ConcurrentModificationException.
        Iterator<String> iter = mMaiWeiInfoMap.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            MaiWeiBean val = mMaiWeiInfoMap.get(key);
            // membid must be non-null; a bean whose member id is null simply does not match.
            if (membid.equals(val.getMember_id())) {
                // The seat key is passed here, so isOnWheatViewOperate takes its key branch rather
                // than the index branch.
                isOnWheatViewOperate(key);
                // noguangquanViewOperate resolves its argument through isOnWheatOpetate; any
                // result that is not a seat key hides all eight halos.
                noguangquanViewOperate(key);
            }
        }
    }
}
