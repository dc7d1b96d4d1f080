package com.zaltenor.miaosheng.app.activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessagePriority;
import com.tencent.imsdk.TIMValueCallBack;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.adapter.ChattingRecordAdapter;
import com.zaltenor.miaosheng.app.bean.ChattingRecord;
import com.zaltenor.miaosheng.app.bean.InterRoomTeXiaoBean;
import com.zaltenor.miaosheng.app.bean.LiWuTeXiaoBean;
import com.zaltenor.miaosheng.app.bean.MaiWeiBean;
import com.zaltenor.miaosheng.app.event.MessageEvent;
import com.zaltenor.miaosheng.app.utils.MyInterRoomTeXiaoQueue;
import com.zaltenor.miaosheng.app.utils.MyLiWuTeXiaoQueue;
import com.zaltenor.miaosheng.app.utils.RoundImageView;
import com.zaltenor.miaosheng.app.utils.Utils;
import com.zaltenor.miaosheng.app.utils.voice.AGEventHandler;
import com.zaltenor.miaosheng.app.weidget.WhewViews;

import io.agora.rtc.IRtcEngineEventHandler;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRoomActivity extends MiaoShengBaseActivity implements View.OnClickListener, AGEventHandler, Observer {



    private TIMConversation mTIMConversation;

    private String mUserId; // 当前用户的id
    private String mUserName; //当前用户的nickname
    private String mUserAvatar; //当前用户的头像
    private String mImRoomNum; //IM房间号

    private RoundImageView mZhuHeadImage;

    private TextView mHuaTiTv;

    private WhewViews wvs;

    private Map<String,MaiWeiBean> mMaiWeiInfoMap = new HashMap<>(); //麦位信息


    private List<ChattingRecord> mChatList; //聊天数据源
    private ChattingRecordAdapter mChatAdapter; //聊天适配器

    int peerUid = 0;

    //进入房间提示
    private TextView mInterRoomTv;
    //进入房间特效是否正在播放
    private boolean isInterRoomTeXiaoShow = false;


    private String mCurPetUrl;

    private String mCurLiWuScheme = "-1"; //当前礼物机制,初始为“-1”

    private boolean isLiWuTeXiaoShow = false; //判断礼物队列是否已经开启

    @Override
    public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {

    }

    @Override
    public void onUserOffline(final int uid, int reason) {

    }

    @Override
    public void onExtraCallback(final int type, final Object... data) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                switch (type) {
                    case 8:



                        IRtcEngineEventHandler.AudioVolumeInfo[] infos = (IRtcEngineEventHandler.AudioVolumeInfo[]) data[0];
                        // infos为内含一个元素的数组，且该元素的(uid == 0)，说明为本地说话人
                        // infos为内含多个元素的数组，只要该数组中不包含(uid == 0)这个元素，
                        // 说明音频信号表示来自远端的说话人，即接收到的远端音频信号的音量指示。
                        if (infos.length == 1 && infos[0].uid == 0) {
                        }
                        for (IRtcEngineEventHandler.AudioVolumeInfo each : infos) {
                            peerUid = each.uid;
                            int peerVolume = each.volume; // [0,255]
                            if (peerUid == 0 && peerVolume > 20) {
                                wvs.setVisibility(View.VISIBLE);
                                wvs.start();
                            }else {
                                wvs.setVisibility(View.GONE);
                            }

                            if (peerUid != 0 && peerVolume > 20) {
                                guangquanViewOperate(peerUid + "");
                            }else {
                                noguangquanViewOperate(peerUid + "");
                            }

                        }

                        break;
                }

            }
        });
    }


    //发送消息
    //messagetype: 消息类型（如100001为文本消息）
    private void sendMessage(final int messagetype, final String messagetext, String micindex, String micindex_anim, String ext3, String ext4, String othermembid, String othermembname, String othermembavatar){

        //构造一条消息
        TIMMessage msg = new TIMMessage();
        msg.setPriority(TIMMessagePriority.High); //设置消息优先级

        String dataJson = "{"
                + "\"messageType\":" + messagetype + "," //类型
                + "\"userid\":" + JSONObject.quote(String.valueOf(mUserId)) + "," //发送人id
                + "\"username\":" + JSONObject.quote(String.valueOf(mUserName)) + "," //发送人名字
                + "\"avatar\":" + JSONObject.quote(String.valueOf(mUserAvatar)) + "," //发送人头像
                + "\"message\":" + JSONObject.quote(String.valueOf(messagetext)) + "," //文字消息
                + "\"ext1\":" + JSONObject.quote(String.valueOf(micindex)) + ","
                + "\"ext2\":" + JSONObject.quote(String.valueOf(micindex_anim)) + ","
                + "\"ext3\":" + JSONObject.quote(String.valueOf(ext3)) + ","
                + "\"ext4\":" + JSONObject.quote(String.valueOf(ext4)) + "," //礼物数量
                + "\"otherId\":" + JSONObject.quote(String.valueOf(othermembid)) + "," //对方id（换座等）
                + "\"otherName\":" + JSONObject.quote(String.valueOf(othermembname)) + "," //对方名称(换座等)
                + "\"otherAvatar\":" + JSONObject.quote(String.valueOf(othermembavatar)) //对方头像(换座等)
                +"}";


        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(dataJson.getBytes());

        if(msg.addElement(elem) != 0)
        {
            return;
        }
        mTIMConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {//发送消息失败

            }
            @Override
            public void onSuccess(TIMMessage msg) {//发送消息成功
                Log.d("MyRoomAc", "SendMsg ok");

                if(100001 == messagetype) {
                    ChattingRecord myrecord = new ChattingRecord();
                    myrecord.setUserName(mUserName);
                    myrecord.setMsgContent(": " + messagetext);
                    if ("".equals(mCurPetUrl)) {
                        myrecord.setHasChongWu("-1");
                    } else {
                        myrecord.setHasChongWu("0");
                    }
                    mChatList.add(myrecord);
                    mChatAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void update(Observable observable, Object data) {
        //在回调中处理所有的消息，包括群组事件等
        if(data == null)
        {
            return;
        }
        if (observable instanceof MessageEvent) {
            Log.d("MyRoomAc", "新消息MessageEvent");

            TIMMessage msg = (TIMMessage)data;
            TIMConversation con = msg.getConversation();

            if(!(mImRoomNum.equals(con.getPeer()))
                    ||
                    !(TIMConversationType.Group.toString().equals(con.getType().toString())))
            {
                // 如果不是房间号内，推出
                return;
            }

            for (int j = 0; j < msg.getElementCount(); ++j) {
                TIMElem elem = msg.getElement(j);


                TIMElemType elemType  = elem.getType();
                if (elemType == TIMElemType.Text) {
                    Log.d("MyRoomAc", "***文本消息");
                }else if (elemType == TIMElemType.Custom) {

                    TIMCustomElem e = (TIMCustomElem)elem;
                    final String m = new String(e.getData());

                    JSONObject jsonObject = null;
                    int msgtype;
                    String chatusername;
                    try {
                        jsonObject = new JSONObject(m);
                        msgtype = jsonObject.getInt("messageType");
                        jsonObject.getString("userid");
                        chatusername = jsonObject.getString("username");

                        //聊天消息
                        if(100001 == msgtype){

                            String msgcon = jsonObject.getString("message");
                            String haspet = jsonObject.getString("ext1");

                            //将收到的消息放入到列表中
                            ChattingRecord record = new ChattingRecord();
                            record.setUserName(chatusername);
                            record.setHasChongWu(haspet);
                            record.setMsgContent(": "+msgcon);
                            mChatList.add(record);
                            mChatAdapter.notifyDataSetChanged();

                        }else if(100002 == msgtype){

                            String shape = jsonObject.getString("ext1");
                            String peturl = "";
                            if(jsonObject.has("ext2") && !jsonObject.isNull("ext2")){
                                peturl = jsonObject.getString("ext2");
                            }
                            //进入房间
                            InterRoomTeXiaoBean irb = new InterRoomTeXiaoBean();
                            irb.setMembName(chatusername);
                            irb.setShape(shape);
                            irb.setPetUrl(peturl);

                            MyInterRoomTeXiaoQueue.getInstance().enQueue(irb);
                            if(!isInterRoomTeXiaoShow){
                                //先看队列是否为空
                                if (!MyInterRoomTeXiaoQueue.getInstance().QueueEmpty()) {
                                    InterRoomTeXiaoBean firstBean = MyInterRoomTeXiaoQueue.getInstance().QueuePeek();
                                    if(firstBean != null){
                                        InterRoomTeXiaoShow(firstBean.getMembName(),firstBean.getShape(),firstBean.getPetUrl());
                                    }
                                }

                            }
                            //一有人进入房间，更新人数
                            getMemberCount(mImRoomNum);

                        }else if(100003 == msgtype){
                            //退出房间
                            final String exitMembId = jsonObject.getString("userid");
                            String curKey = isOnWheatOpetate(exitMembId);
                            if (!"".equals(curKey)){
                                isOnWheatViewOperate(curKey);
                                noguangquanViewOperate(curKey);
                            }
                            //一有人退出房间，更新人数
                            getMemberCount(mImRoomNum);
                        }else if(100004 == msgtype){
                            //上麦
                            final String micindex = jsonObject.getString("ext1");
                            isOnWheatViewOperate(micindex);
                            noguangquanViewOperate(micindex);
                            seatOperate(micindex,1);
                        }else if(100005 == msgtype){
                            //下麦
                            final String micindex = jsonObject.getString("ext1");
                            seatOperate(micindex,2);
                        }else if(100006 == msgtype){
                            //禁麦
                            final String micindex = jsonObject.getString("ext1");
                            noguangquanViewOperate(micindex);
                            micOperate(micindex,1);
                        }else if(100007 == msgtype){
                            //开麦
                            final String micindex = jsonObject.getString("ext1");
                            micOperate(micindex,2);
                        }else if(100008 == msgtype){
                            //换座
                            final String micindex = jsonObject.getString("ext1");
                            final String onWheatMembId = jsonObject.getString("otherId");
                            final String onWheatMembName = jsonObject.getString("otherName");
                            final String onWheatMembAvatar = jsonObject.getString("otherAvatar");

                            //如果当前麦位上有人，则改为无人状态
                            myPreviousMicOperate(onWheatMembId);
                            //改变当前麦位为激活状态，
                            onWheatOpetate(micindex,onWheatMembId,onWheatMembName,onWheatMembAvatar);

                        }else if(100012 == msgtype){
                            //更换背景
                            final String urlpic = jsonObject.getString("ext1");

                            setRoomBackground(urlpic);

                        }else if(100013 == msgtype){
                            //更换话题或公告
                            final String huati = jsonObject.getString("ext1");

                            mHuaTiTv.setText(huati);

                        }else if(100009 == msgtype){
                            //游戏上下麦
                            final String micindex = jsonObject.getString("ext1");
                            String membid = "";
                            if(jsonObject.has("otherId") && !jsonObject.isNull("otherId")){
                                membid = jsonObject.getString("otherId");
                            }
                            //游戏上下麦,如果otherId不为空就用otherId，为空就用micindex
                            if(!"".equals(membid)){
                                String micIndex = isOnWheatOpetate(membid);
                                isOnWheatViewOperate(micIndex);
                                noguangquanViewOperate(micIndex);
                            }else{
                                isOnWheatViewOperate(micindex);
                                noguangquanViewOperate(micindex);
                            }

                        }else if(100015 == msgtype){
                            //特定动画播放
                            final String emotname = jsonObject.getString("ext1");
                            final String emotuserid = jsonObject.getString("userid");

                            if("microphone".equals(emotname)){
                                int microphoneRes = Utils.playMicroPhoneByIndex(jsonObject.getString("ext2"));
                                playEmotionByMembId(emotuserid,microphoneRes,emotname,"");
                            }else if("dice".equals(emotname)){
                                int diceRes = Utils.playDiceByIndex(jsonObject.getString("ext2"));
                                playEmotionByMembId(emotuserid,diceRes,emotname,"");
                            }else if("card".equals(emotname)){
                                String carString = jsonObject.getString("ext2");
                                String result = carString.replaceAll(",","  ");
                                playEmotionByMembId(emotuserid,R.drawable.card01,emotname,result);
                            }else {
                                int emotRes = getEmoticonResByName(emotname);
                                playEmotionByMembId(emotuserid,emotRes,emotname,"");
                            }

                        } else if(100011 == msgtype){
                            //送礼物
                            final String songMembId = jsonObject.getString("userid");
                            final String songMembName = jsonObject.getString("username");
                            final String songMembAvatar = jsonObject.getString("avatar");

                            final String shouMembId = jsonObject.getString("otherId");
                            final String shouMembName = jsonObject.getString("otherName");
                            final String shouMembAvatar = jsonObject.getString("otherAvatar");



                            // 礼物机制（-1为获取礼物图片方式）  礼物名称   礼物图片   礼物数量
                            final String liwuScheme = jsonObject.getString("ext1");
                            final String liwuName = jsonObject.getString("ext2");
                            final String liwuUrl = jsonObject.getString("ext3");
                            final String liwuCount = jsonObject.getString("ext4");

                            LiWuTeXiaoBean bean = new LiWuTeXiaoBean();

                            bean.setSongMembId(songMembId);
                            bean.setSongMembName(songMembName);
                            bean.setSongMembAvatar(songMembAvatar);

                            bean.setShouMembId(shouMembId);
                            bean.setShouMembName(shouMembName);
                            bean.setShouMembAvatar(shouMembAvatar);

                            bean.setLiwuScheme(liwuScheme);
                            bean.setLiwuName(liwuName);
                            bean.setLiwuUrl(liwuUrl);
                            bean.setLiwuCount(liwuCount);

                            MyLiWuTeXiaoQueue.getInstance().enQueue(bean);

                            if(!isLiWuTeXiaoShow){
                                //先看队列是否为空
                                if (!MyLiWuTeXiaoQueue.getInstance().QueueEmpty()) {
                                    LiWuTeXiaoBean firstBean = MyLiWuTeXiaoQueue.getInstance().QueuePeek();
                                    if(firstBean != null){
                                        liWuTeXiaoShow(firstBean.getSongMembId(),firstBean.getSongMembName(),
                                                firstBean.getSongMembAvatar(),firstBean.getShouMembId(),
                                                firstBean.getShouMembName(),firstBean.getShouMembAvatar(),
                                                firstBean.getLiwuScheme(),firstBean.getLiwuName(),
                                                firstBean.getLiwuUrl(),firstBean.getLiwuCount());
                                    }

                                }
                            }


                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }


                }else if (elemType == TIMElemType.GroupSystem) {
                    TIMGroupSystemElem e = (TIMGroupSystemElem)elem;
                    final String m = new String(e.getUserData());
                    Log.d("ORoomAc", "***GroupSystem:" + m);

                }
            }
        }
    }

    //进入房间特效
    private void InterRoomTeXiaoShow(String chatusername,final String shape,final String peturl){
        //播放进入房间特效

        isInterRoomTeXiaoShow = true;

        SpannableString span = new SpannableString(chatusername + "进入房间了");
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), span.length() - 5,
                span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mInterRoomTv.setText(span);


        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float startX = dm.widthPixels + mInterRoomTv.getWidth();
        float endX = -mInterRoomTv.getWidth();

        TranslateAnimation animator = new TranslateAnimation(startX, endX, 0, 0);
        animator.setDuration(2000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setFillAfter(true);


        animator.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                //弹出队列
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if("-1".equals(shape) || "".equals(shape)){
                            isInterRoomTeXiaoShow = false;
                            //队列中的第一个人已经处理完成，将其出对，然后开启下一个人的队列
                            MyInterRoomTeXiaoQueue.getInstance().deQueue();

                            if (!MyInterRoomTeXiaoQueue.getInstance().QueueEmpty()) {
                                //队列不为空，开启队列中的下一个
                                InterRoomTeXiaoBean firstBean = MyInterRoomTeXiaoQueue.getInstance().QueuePeek();
                                if(firstBean != null){
                                    InterRoomTeXiaoShow(firstBean.getMembName(),firstBean.getShape(),firstBean.getPetUrl());
                                }
                            }
                        }
                        mInterRoomTv.setText("");
                    }
                },2000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mInterRoomTv.startAnimation(animator);

        if(!"-1".equals(shape) && !"".equals(shape)){
            //有特效时播放进入房间动画
            playInterAnimation(shape,peturl);
        }

    }

    //礼物消息队列处理过程
    private void liWuTeXiaoShow(String songMembId,String songMembName,String songMembAvatar,
                                String shouMembId,String shouMembName,String shouMembAvatar,
                                String liwuScheme,String liwuName,String liwuUrl,String liwuCount){

        mCurLiWuScheme = liwuScheme;

        showSlwRecord(songMembName, shouMembName, liwuName, liwuCount);


        ImageView songimage;
        if (mUserId.equals(songMembId)) {
            songimage = mZhuHeadImage;
        } else {
            songimage = getImageViewByMemberId(songMembId);
        }

        ImageView shouimage;
        if (mUserId.equals(shouMembId)) {
            shouimage = mZhuHeadImage;
        } else {
            shouimage = getImageViewByMemberId(shouMembId);
        }

        if ("-1".equals(liwuScheme)) {
            getLiWuAnimBitmap(songimage, shouimage, liwuUrl);
        } else {
            playSongLiWuAnimation(songimage, shouimage, liwuScheme, songMembName, songMembAvatar, shouMembName, shouMembAvatar, liwuUrl, liwuCount);
        }
    }



    //根据id 取出id在麦位上的key值
    private String isOnWheatOpetate(String membid){
        String curkey="";
        Iterator<String> iter = mMaiWeiInfoMap.keySet().iterator();
        while (iter.hasNext()) {
            String s = iter.next();
            MaiWeiBean val = mMaiWeiInfoMap.get(s);
            if (val != null) {
                if (membid.equals(val.getMember_id())) {
                    return s;
                }
            }
        }
        return curkey;
    }


}
