package com.zaltenor.miaosheng.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.zaltenor.miaosheng.app.adapter.ChattingRecordAdapter;
import com.zaltenor.miaosheng.app.bean.ChattingRecord;
import com.zaltenor.miaosheng.app.bean.LiWuTeXiaoBean;
import com.zaltenor.miaosheng.app.listener.DisposeDataListener;
import com.zaltenor.miaosheng.app.utils.API;
import com.zaltenor.miaosheng.app.utils.DisplayUtil;
import com.zaltenor.miaosheng.app.utils.MyLiWuTeXiaoQueue;
import com.zaltenor.miaosheng.app.utils.RequestManager;
import com.zaltenor.miaosheng.app.utils.RequestParams;
import com.zaltenor.miaosheng.app.utils.ToastUtil;
import com.zaltenor.miaosheng.app.utils.Utils;
import com.zaltenor.miaosheng.app.utils.animutil.AnimationsContainer;
import com.zaltenor.miaosheng.app.utils.voice.AGEventHandler;
import com.yan.bsrgift.BSRGiftLayout;
import com.yan.bsrgift.BSRGiftView;
import com.yan.bsrgift.BSRPathPoint;
import com.yan.bsrgift.BSRPathView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room screen for the user's own room. It reacts to in-app broadcasts for seat, name, exit and
 * gift events, and queues gift effects so only one plays at a time.
 */
public class MyRoomActivity extends MiaoShengBaseActivity implements View.OnClickListener, AGEventHandler, Observer {

    private TextView mTitleTv;
    private Button mMessageBtn;

    private ChattingRecordAdapter mChatAdapter;
    private List<ChattingRecord> mChatList;
    private SharedPreferences sp;
    private String mUserId;
    private String mToken;
    private String mRoomId;
    private PopupWindow mCurPopup;
    private String mRoomName;
    private String mRoomLable;
    private boolean isScreenOpen = true;
    private String mUserName;
    private String mUserAvatar;
    private BSRGiftLayout giftLayout;
    private String mCurLiWuScheme = "-1";
    private LinearLayout mSlwAnimLl;
    private LinearLayout mDotsLayout;
    private boolean isLiWuTeXiaoShow = false;

    /**
     * Each case handles one custom action string. Actions not listed are ignored.
     */
    public class MyRoomReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "android.intent.action.KICKROOM":
                    int kickMembId = intent.getIntExtra("kick_membid", 0);
                    String kickMembName = intent.getStringExtra("kick_membname");
                    String kickMembAvatar = intent.getStringExtra("kick_membavatar");
                    showSelectDialog(-1, "" + kickMembId, kickMembName, kickMembAvatar);
                    break;
                case "android.intent.action.CHANGEROOMNAME":
                    String cgrn_name = intent.getStringExtra("cgrname_name");
                    String cgrn_label = intent.getStringExtra("cgrname_sign");
                    mTitleTv.setText(cgrn_name);
                    mRoomName = cgrn_name;
                    mRoomLable = cgrn_label;
                    sendMessage(100014, "", cgrn_name, "-1", "", "", "", "", "");
                    break;
                case "android.intent.action.EXITCURMYROOM":
                    // The exit message is sent before the chat list is cleared and the screen
                    // closes.
                    sendMessage(100003, "", "-1", "-1", "", "", "", "", "");
                    mChatList.clear();
                    finish();
                    break;
                case "android.intent.action.BAOSHANGMAI":
                    final int matchMembId = intent.getIntExtra("match_membid", 0);
                    final String matchMembName = intent.getStringExtra("match_membname");
                    final String matchMemgAvatar = intent.getStringExtra("match_membavatar");
                    final int matchMicIndex = intent.getIntExtra("match_micindex", 0);

                    // The member id extra is an int, so it is compared as text against the stored
                    // user id.
                    if (mUserId.equals("" + matchMembId)) {
                        ToastUtil.showToast(MyRoomActivity.this, "不能抱自己上麦！");
                    } else {
                        // The server's seat_num is the mic index plus one (index 0 is sent as
                        // "1"). The local seat updates and the broadcast message below keep the
                        // zero-based index.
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
                                    // Local seat state and the room message change only when the
                                    // server answers code 1. A network failure leaves everything
                                    // unchanged.
                                    if (1 == codeJson) {
                                        myPreviousMicOperate(matchMembId + "");
                                        seatOperate(matchMicIndex + "", 2);
                                        onWheatOpetate(matchMicIndex + "", matchMembId + "", matchMembName, matchMemgAvatar);
                                        sendMessage(100008, "", matchMicIndex + "", "-1", "", "", matchMembId + "", matchMembName, matchMemgAvatar);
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
                    initData();
                    break;
                case "android.intent.action.SONGLIWU":
                    // Concatenation turns a missing extra into the text "null", so the empty
                    // checks below only reject extras that are present as empty strings.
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
                        // Diamond tiers pick the effect scheme: under 1000 is "-1", 1000 to 9999
                        // is "1", 10000 to 30000 is "2", and over 30000 is "3". For example, 30000
                        // gives "2" and 30001 gives "3".
                        if (diamondCount < 1000) {
                            liwuScheme = "-1";
                            sendMessage(100011, "", "-1", liwuname, liwuUrl, liwuCount + "", shouMembId, shouMembName, shouMembAvatar);
                        } else if (diamondCount < 10000) {
                            liwuScheme = "1";
                            sendMessage(100011, "", "1", liwuname, liwuUrl, liwuCount + "", shouMembId, shouMembName, shouMembAvatar);
                        } else if (diamondCount > 30000) {
                            liwuScheme = "3";
                            sendMessage(100011, "", "3", liwuname, liwuUrl, liwuCount + "", shouMembId, shouMembName, shouMembAvatar);
                        } else {
                            liwuScheme = "2";
                            sendMessage(100011, "", "2", liwuname, liwuUrl, liwuCount + "", shouMembId, shouMembName, shouMembAvatar);
                        }

                        //礼物动画显示
                        LiWuTeXiaoBean bean = new LiWuTeXiaoBean();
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

                        // The new effect always joins the queue. It starts at once only when
                        // nothing is playing; otherwise a finishing effect picks it up. The head
                        // is peeked, not removed, and stays queued until its animation ends.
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
                    // Reloads the cached identity. A missing preference becomes an empty string,
                    // and later gifts are then sent under that empty sender.
                    mUserId = sp.getString("login_userid", "");
                    mUserName = sp.getString("login_username", "");
                    mUserAvatar = sp.getString("login_useravatar", "");
                    break;
            }
        }
    }

    public void playSongLiwuAnimOnlyOne(ImageView songFrameImage, ImageView shouFrameImage, Bitmap b) {
        // Set first, so gifts arriving during this effect are only queued and do not start a
        // second effect.
        isLiWuTeXiaoShow = true;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int dpwidth = DisplayUtil.px2dip(this, dm.widthPixels);
        int dpheight = DisplayUtil.px2dip(this, dm.heightPixels);
        int centerX = dpwidth / 2;
        int centerY = dpheight / 2;
        float centerXDip = DisplayUtil.px2dip(this, centerX);
        float centerYDip = DisplayUtil.px2dip(this, centerY);

        int sX, sY, startX = dm.widthPixels / 2;

        // With no sender frame, the gift starts at the top centre of the screen: x is half the
        // width and y is 0.
        if (songFrameImage == null) {
            sX = startX;
            sY = 0;
        } else {
            int[] location = new int[2];
            songFrameImage.getLocationOnScreen(location);
            sX = location[0];
            sY = location[1];
        }
        float startXDip = DisplayUtil.px2dip(this, sX);
        float startYDip = DisplayUtil.px2dip(this, sY);

        int eX, eY;
        // With no receiver frame, the gift ends at the centre of the screen.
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

        BSRGiftView bsrGiftView = new BSRGiftView(this);
        int during = 2500;
        bsrGiftView.setAlphaTrigger(-1);//不透明触发器
        List<BSRPathPoint> bsrPathPoints = new ArrayList<>();
        BSRPathPoint bsrPoint = new BSRPathPoint();
        bsrPoint.setBitmap(b);
        bsrPoint.setDuring(during);//时间长短控制
        // The scale goes 0 to 4 to 0, so the gift grows on the way out and shrinks back to nothing
        // at the end.
        bsrPoint.addScaleControl(0);//缩放
        bsrPoint.addScaleControl(4);
        bsrPoint.addScaleControl(0);
        bsrPoint.addPositionControlPoint(sX, sY);
        bsrPoint.addPositionControlPoint(centerX, centerY);
        bsrPoint.addPositionControlPoint(eX, eY);
        bsrPathPoints.add(bsrPoint);

        BSRPathView bsrPathView = new BSRPathView();
        bsrPathView.setChild(bsrGiftView);
        bsrPathView.setDuring(5000);
        giftLayout.addChild(bsrPathView);
        bsrGiftView.addBSRPathPoints(bsrPathPoints);

        // The delay equals the point's 2500 ms duration, not the path's 5000 ms, so the queue
        // moves on once the gift itself has finished. This timer advances the queue only for
        // scheme "-1". Other schemes advance in playSongLiWuAnimationEnd, so each finished effect
        // is removed once.
        new Handler().postDelayed(new Runnable() {
            public void run() {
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

    public void playSongLiWuAnimationEnd(AnimationsContainer.FramesSequenceAnimation fsa) {
        if (fsa != null) {
            fsa.stop();
        }

        DisplayMetrics dm2 = getResources().getDisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm2);

        // The layout slides from half the width plus 150 dp to one full width plus 300 dp past its
        // own position, which moves it off the right edge. For example, on a 1080 px screen at
        // density 3, moreX is 900, the start is 990 and the end is 1980.
        int moreX = DisplayUtil.dip2px(this, 300);
        int slwAnimLlstartX = dm2.widthPixels / 2 + moreX / 2;
        int slwAnimLlendX = dm2.widthPixels + moreX;
        TranslateAnimation animll = new TranslateAnimation(slwAnimLlstartX, slwAnimLlendX, 0, 0);
        animll.setDuration(500);
        animll.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This only advances the queue for schemes other than "-1"; the "-1" path advances
                // in its own delayed runnable.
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
                    if (1 == codeJson) {
                        if ("1".equals(type)) {//打开公屏
                            isScreenOpen = true;
                            btn.setText("关闭公屏");
                            //打开公屏成功，发送指令
                            sendMessage(100016, "", "0", "", "", "", "", "", "");
                            // The chat history is replaced by a single notice line.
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
                            sendMessage(100016, "", "-1", "", "", "", "", "", "");
                            mChatList.clear();
                            ChattingRecord record = new ChattingRecord();
                            record.setUserName("");
                            record.setHasChongWu("");
                            record.setMsgContent("房主关闭了公屏");
                            mChatList.add(record);
                            mChatAdapter.notifyDataSetChanged();
                            // Closing also dismisses any popup that is open and disables the
                            // message button, so nothing can be sent while the screen is closed.
                            if (mCurPopup != null) {
                                mCurPopup.dismiss();
                                mCurPopup = null;
                            }
                            mMessageBtn.setClickable(false);
                        }
                    } else {
                        // On a non-success code, the server's message is shown and the screen
                        // state stays as it was.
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
     * Keeps the indicator dots in step with the pager.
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

            // Every dot is cleared before the selected one is set, so exactly one stays selected.
            // This needs one dot child per page; a page with no dot gets null from getChildAt.
            for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
                mDotsLayout.getChildAt(i).setSelected(false);
            }
            mDotsLayout.getChildAt(arg0).setSelected(true);
        }
    }
}
