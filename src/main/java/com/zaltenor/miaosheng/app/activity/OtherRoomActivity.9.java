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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.bean.ChattingRecord;
import com.zaltenor.miaosheng.app.bean.InterRoomTeXiaoBean;
import com.zaltenor.miaosheng.app.bean.LiWuTeXiaoBean;
import com.zaltenor.miaosheng.app.bean.MaiWeiBean;
import com.zaltenor.miaosheng.app.utils.DisplayUtil;
import com.zaltenor.miaosheng.app.utils.ImgTools;
import com.zaltenor.miaosheng.app.utils.MyInterRoomTeXiaoQueue;
import com.zaltenor.miaosheng.app.utils.MyLiWuTeXiaoQueue;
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

/**
 * 多房间的房间界面
 */
public class OtherRoomActivity extends MiaoShengBaseActivity implements View.OnClickListener, AGEventHandler, Observer{


    private BSRGiftLayout giftLayout;   // 送礼物的View
    private List<ChattingRecord> mChatList;
    private LinearLayout mDotsLayout;
    private ImageView mHead1Image;
    private ImageView mHead2Image;
    private ImageView mHead3Image;
    private ImageView mHead4Image;
    private ImageView mHead5Image;
    private ImageView mHead6Image;
    private ImageView mHead7Image;
    private ImageView mHead8Image;
    private String mOtherMemberId;
    private String mUserAvatar;
    private String mUserId;
    private String mUserName;
    private SharedPreferences sp;
    private String title_name;
    /**
     * The keys run from "key_maiwie1" to "key_maiwie8", one for each head image.
     */
    private Map<String, MaiWeiBean> mMaiWeiInfoMap = new HashMap<>();
    private boolean isLiWuTeXiaoShow = false;


    // 播放送出的礼物动画
    public void playSongLiwuAnimOnlyOne(ImageView songImage, ImageView shouImage, Bitmap bitmap){
        // This flag stays true from the start of a gift effect until one of the dequeue paths
        // clears it. Incoming gifts only start playing while it is false.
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
        int centerX = (screenWidth) / 2;
        int centerY = (screenHeight) / 2;
        float centerXDip = DisplayUtil.px2dip(this, centerX);
        float centerYDip = DisplayUtil.px2dip(this, centerY);
        /**
         * 转换为流动的点
         * 2.左边起点
         */
        if (null == songImage){
            // With no sender view, the gift starts at the top centre of the screen, in pixels.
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
            // With no receiver view, the gift lands at the screen centre.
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
        bsrPathView.setDuring(5000);
        giftLayout.addChild(bsrPathView);
        bsrGiftView.addBSRPathPoints(bsrPathPoints);

        // For a small gift (scheme "-1") the queue advances 2500 ms after the flight starts, the
        // same length as the point's duration. Big gifts advance instead when
        // playSongLiWuAnimationEnd finishes. Exactly one of the two paths dequeues each gift, so
        // the queue head stays in the queue while it plays.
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

    private LinearLayout mSlwAnimLl;    // 送礼物后的效果容器
    /**
     * "-1" marks a small gift. This value decides which end handler advances the gift queue.
     */
    private String mCurLiWuScheme = "-1";   // 默认礼物是普通的
    public void playSongLiWuAnimationEnd(AnimationsContainer.FramesSequenceAnimation animstyle){
        if (null != animstyle) {
            animstyle.stop();
        }
        // 得到屏幕的宽度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // TranslateAnimation offsets are relative to the view's own position. With a 1080 px wide
        // screen and 300 dp = 900 px, the panel moves from 540 + 450 = 990 to 1080 + 900 = 1980,
        // fully off the right edge.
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
                // This is the big-gift counterpart of the small-gift check in
                // playSongLiwuAnimOnlyOne. Only schemes other than "-1" dequeue here, so a gift is
                // never removed twice.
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

    private RelativeLayout mCwAnimRl;
    private ImageView mCwAnimGuang;
    private ImageView mCwAnimCai;
    private ImageView mCwAnimWu;
    private ImgTools imgTools;  // 从网络获取图片
    private AnimationsContainer.FramesSequenceAnimation mCwCaiAnimation;
    public void playInterAnimation(String cwScheme, String cwUrl){
        // 做成visibility的，这样看这个角色的效果
        mCwAnimRl.setVisibility(View.VISIBLE);
        // Scheme "2" sets no glow image, so the one from an earlier effect stays. For any other
        // scheme mCwCaiAnimation keeps the previously built animation.
        if ("1".equals(cwScheme)){
            mCwAnimGuang.setImageResource(R.drawable.guang_l1);
            // AnimationsContainer is a shared instance. The resource array and fps must be set
            // before createProgressDialogAnim, which builds from them.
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
        // An empty string or "-1" means no pet image URL, and the current image is kept.
        if (!"".equals(cwUrl) && !"-1".equals(cwUrl)) {
            imgTools.getImgFromNetByUrl(cwUrl, mCwAnimWu, R.drawable.xiaoroul1);
        }

        // 开始进场效果
        DisplayMetrics dm = getResources().getDisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mCwCaiAnimation.start();
        int moreX = DisplayUtil.dip2px(this, 150);  // 右边多一点
        // Entry slides from one view width past the right edge to left of centre. For example, at
        // 1080 px with 150 dp = 450 px and a 300 px view, it moves from 1380 to -540 - 225 = -765.
        int cwAnimLlstartX = dm.widthPixels + mCwAnimWu.getMeasuredWidth();
        int cwAnimLlendX = -dm.widthPixels/2 - moreX/2;
        TranslateAnimation animll = new TranslateAnimation(cwAnimLlstartX, cwAnimLlendX, 0, 0);
        animll.setDuration(500);
        // Fill-after holds the view at the end offset during the one-second pause. The exit
        // animation starts from that same offset.
        animll.setFillAfter(true);
        animll.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The entry pose is held for 1000 ms before the exit animation runs.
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
     * This flag is cleared only when the exit animation ends.
     */
    private boolean isInterRoomTeXiaoShow = false;
    public void playInterAnimationEnd(AnimationsContainer.FramesSequenceAnimation animstyle){
        if (null != animstyle) {
            animstyle.stop();
        }
        // 得到屏幕的宽度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int moreX = DisplayUtil.dip2px(this, 150);  // 右边多一点
        // This start offset must equal the entry end offset, or the view jumps when the exit
        // begins.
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
                // The entry effect ends here. The panel is hidden, the finished head is removed,
                // and the next queued entry effect starts if one is waiting.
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

    private TextView mSongNameTv, mShouNameTv, mLiWuNameTv, mLiWuCountTv;
    private LinearLayout mSongLiLL;  // 送礼物的总容器
    /**
     * 显示送礼物的情况
     */
    private void showSlwRecord(String songName, String shouName, String liwuName, String liwuCount){
        mSongLiLL.setVisibility(View.VISIBLE);
        mSongNameTv.setText(songName);
        mShouNameTv.setText(shouName);
        mLiWuNameTv.setText(liwuName);
        // For example, a count of "5" shows as " X 5".
        mLiWuCountTv.setText(" X " + liwuCount);
        mSongLiLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OtherRoomActivity.this, RoomLiwuListActivity.class);
                // The list screen receives the room id and title that are current when tapped, not
                // when this listener was set.
                intent.putExtra("mOtherRoomId", mOtherRoomId);
                intent.putExtra("room_name", title_name);
                startActivity(intent);
            }
        });
    }

    class PageChange implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // 取消所有的圆点的选中状态
            for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
                mDotsLayout.getChildAt(i).setSelected(false);
            }
            // 给当前页加上圆点选中状态
            mDotsLayout.getChildAt((arg0)).setSelected(true);

        }

    }

    private String mOtherImRoomNum, mOtherRoomId; // 其他房间号
    public class OtherRoomReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action){
                case "android.intent.action.EXITCUROTHEROOM":   // 退出当前的房间
                    // 退出房间
                    sendMessage(100003, "", "-1", "-1", "", "", mUserId, mUserName, mUserAvatar);
                    // 清除队列
                    mChatList.clear();
                    finish();
                    break;
                case "android.intent.action.INTEROTHEROOM":
                    // The new room ids are stored before initData runs.
                    mOtherImRoomNum = intent.getStringExtra("im_room_num");
                    mOtherRoomId = intent.getStringExtra("room_id");
                    mOtherMemberId = intent.getStringExtra("othermember_id");
                    initData(); // 进入其他房间后，要做的初始化和清除数据
                    break;
                case "android.intent.action.SONGLIWU":  // 送礼物的广播
                    // String concatenation turns a missing extra into the text "null" rather than
                    // a null reference.
                    String sgift_count = "" + intent.getStringExtra("shouMickey");
                    String shouMembId = intent.getStringExtra("shouMember_id");
                    String shouMembName = intent.getStringExtra("shouMember_name");
                    String shouMembAvatar = intent.getStringExtra("shouMember_avatar");
                    // An empty receiver id, name or avatar drops the broadcast without sending a
                    // message or queuing an effect.
                    if ("".equals(shouMembId) || "".equals(shouMembName) || "".equals(shouMembAvatar)) {
                    }else {
                        String sgift_names ="" + intent.getStringExtra("sgift_names");
                        String sgift_images = "" + intent.getStringExtra("sgift_images");
                        int liwushu = intent.getIntExtra("liwushu", 0);
                        int diamondCount = intent.getIntExtra("diamondcounts", 0);
                        String liwuScheme = "-1";
                        // Diamond tiers: below 1000 gives "-1", 1000 to 9999 gives "1", 10000 to
                        // 30000 gives "2", and above 30000 gives "3". For example, 30000 maps to
                        // "2" and 30001 maps to "3".
                        if (diamondCount < 1000){   // 普通
                            liwuScheme = "-1";
                            sendMessage(100011, "", "-1", sgift_names, sgift_images, "" + liwushu, shouMembId, shouMembName, shouMembAvatar);
                        }else if (diamondCount < 10000){    // 低级
                            liwuScheme = "1";
                            sendMessage(100011, "", "1", sgift_names, sgift_images, "" + liwushu, shouMembId, shouMembName, shouMembAvatar);
                        }else if (diamondCount > 30000) {   // 高级
                            liwuScheme = "3";
                            sendMessage(100011, "", "3", sgift_names, sgift_images, "" + liwushu, shouMembId, shouMembName, shouMembAvatar);
                        } else{ // 中级
                            liwuScheme = "2";
                            sendMessage(100011, "", "2", sgift_names, sgift_images, "" + liwushu, shouMembId, shouMembName, shouMembAvatar);
                        }
                        // 把礼物的数据放入队列然后播放
                        LiWuTeXiaoBean bean = new LiWuTeXiaoBean();
                        // The sender is always the current user. These fields are reloaded on
                        // USERDATAEDIT.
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
        // When clicks are allowed, a seat is disabled only if its entry exists and room_close_seat
        // is "1". A seat with no entry stays clickable.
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
            // When clicks are not allowed, every seat is disabled regardless of its entry.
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
