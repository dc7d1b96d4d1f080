package com.zaltenor.miaosheng.app.activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessagePriority;
import com.tencent.imsdk.TIMValueCallBack;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.adapter.ChattingRecordAdapter;
import com.zaltenor.miaosheng.app.applicaton.MiaoShengApplication;
import com.zaltenor.miaosheng.app.bean.ChattingRecord;
import com.zaltenor.miaosheng.app.bean.InterRoomTeXiaoBean;
import com.zaltenor.miaosheng.app.bean.LiWuTeXiaoBean;
import com.zaltenor.miaosheng.app.bean.MaiWeiBean;
import com.zaltenor.miaosheng.app.event.MessageEvent;
import com.zaltenor.miaosheng.app.utils.ImgTools;
import com.zaltenor.miaosheng.app.utils.MyInterRoomTeXiaoQueue;
import com.zaltenor.miaosheng.app.utils.MyLiWuTeXiaoQueue;
import com.zaltenor.miaosheng.app.utils.ToastUtil;
import com.zaltenor.miaosheng.app.utils.Utils;
import com.zaltenor.miaosheng.app.utils.voice.AGEventHandler;
import com.zaltenor.miaosheng.app.weidget.WhewViews;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherRoomActivity extends MiaoShengBaseActivity implements View.OnClickListener, AGEventHandler, Observer{

    private ChattingRecordAdapter mChatAdapter;
    private List<ChattingRecord> mChatList;
    private PopupWindow mCurPopup;
    private TIMConversation mTIMConversation;
    private String mOtherImRoomNum;
    private String mUserId;
    private String mUserName;
    private String mUserAvatar;
    private String mCurPetUrl;
    private WhewViews wvs;
    private TextView otheroom_huati;
    private TextView otheroom_name_zhu;
    private ImageView otheroom_head_zhu;
    private Map<String, MaiWeiBean> mMaiWeiInfoMap = new HashMap<String, MaiWeiBean>();
    private SharedPreferences.Editor editor;
    private Button otheroom_message;
    private ImgTools imgTools;
    private TextView mTitle; // 标题
    private SharedPreferences sp;
    private Button mMkfBtn;// 麦克风
    private Button mBiaoQBtn;// 表情
    private boolean isMkfOpen = false;// 是否开麦
    private int mMyMicIndex = -1;
    private String mFangZhuId = "";
    private boolean isEmoticonShow = false;// 表情是否显示
    private LinearLayout chat_face_container; // 表情父容器
    private boolean isLiWuTeXiaoShow = false;
    private boolean isInterRoomTeXiaoShow = false;

    //给房间内所有人发消息
    private void sendMessage(final int messagetype,String messagetext,String micindex,String micindex_anim,String ext3,String ext4,String othermembid,String othermembname,String othermembavatar){
        TIMMessage msg = new TIMMessage();
        // 发送优先级设为高
        msg.setPriority(TIMMessagePriority.High);
        // 字符串值经过转义，避免引号等字符破坏JSON
        String dataJson = "{\"messageType\":"+messagetype+",\"userid\":"+JSONObject.quote(String.valueOf(mUserId))+",\"username\":"+JSONObject.quote(String.valueOf(mUserName))+",\"avatar\":"+JSONObject.quote(String.valueOf(mUserAvatar))+",\"message\":"+JSONObject.quote(String.valueOf(messagetext))+",\"ext1\":"+JSONObject.quote(String.valueOf(micindex))+",\"ext2\":"+JSONObject.quote(String.valueOf(micindex_anim))+",\"ext3\":"+JSONObject.quote(String.valueOf(ext3))+",\"ext4\":"+JSONObject.quote(String.valueOf(ext4))+",\"otherId\":"+JSONObject.quote(String.valueOf(othermembid))+",\"otherName\":"+JSONObject.quote(String.valueOf(othermembname))+",\"otherAvatar\":"+JSONObject.quote(String.valueOf(othermembavatar))+"}";
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(dataJson.getBytes());
        if(msg.addElement(elem) != 0) {
            Log.w("ORoomAc", "addElement failed");
            return ;
        }
        mTIMConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
            @Override
            public void onError(int code, String desc) {//发送消息失败
            }

            @Override
            public void onSuccess(TIMMessage msg) {//发送消息成功
                Log.d("ORoomAc", "SendMsg ok");
                if(100001==messagetype){
                    ChattingRecord myrecord=new ChattingRecord();
                    myrecord.setUserName(mUserName);
                    myrecord.setMsgContent(": "+messagetext);
                    if("".equals(mCurPetUrl)){
                        myrecord.setHasChongWu("-1");
                    }else{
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
    public void update(Observable o, Object arg) {
        if(arg!=null&&o instanceof MessageEvent){
            Log.d("MyRoomAc","新消息MessageEvent");
            TIMMessage msg = (TIMMessage)arg;
            TIMConversation con = msg.getConversation();
            if(mOtherImRoomNum.equals(con.getPeer())&&TIMConversationType.Group.toString().equals(con.getType().toString())){//群消息
                //遍历TIMMessage，TIMMessage中包含多个Element对象
                for(int j = 0; j < msg.getElementCount(); ++j) {
                    TIMElem elem = msg.getElement(j);
                    //获取当前元素的类型
                    TIMElemType elemType = elem.getType();
                    if (elemType == TIMElemType.Text) {
                        //文本消息不处理
                    } else if (elemType == TIMElemType.Custom) {
                        //处理自定义消息
                        TIMCustomElem e = (TIMCustomElem) elem;
                        String m = new String(e.getData());
                        try {
                            JSONObject jsonObject=new JSONObject(m);
                            int msgtype=jsonObject.getInt("messageType");//消息类型
                            String chatuserid=jsonObject.getString("userid");
                            String chatusername=jsonObject.getString("username");//发消息者昵称
                            String chatuseravatar=jsonObject.getString("avatar");//发消息者头像
                            if(100001==msgtype){
                                String msgcon=jsonObject.getString("message");
                                String haspet=jsonObject.getString("ext1");//是否有宠物
                                ChattingRecord record=new ChattingRecord();
                                record.setUserName(chatusername);
                                record.setHasChongWu(haspet);
                                record.setMsgContent(": "+msgcon);
                                mChatList.add(record);
                                mChatAdapter.notifyDataSetChanged();
                            }else if(100002==msgtype){
                                String shape=jsonObject.getString("ext1");
                                String peturl="";
                                if(jsonObject.has("ext2")&&!jsonObject.isNull("ext2")){//防止没有这个字段报json错
                                    peturl=jsonObject.getString("ext2");
                                }
                                if(mFangZhuId.equals(chatuserid)){
                                    otheroom_name_zhu.setText(chatusername);
                                    if(!"".equals(chatuseravatar)){
                                        imgTools.getImgFromNetByUrl(chatuseravatar,otheroom_head_zhu, R.mipmap.main_head_notadded);
                                    }
                                }
                                getMemberCount(mOtherImRoomNum);

                                //进房间特效
                                InterRoomTeXiaoBean irb=new InterRoomTeXiaoBean();
                                irb.setMembName(chatusername);
                                irb.setShape(shape);
                                irb.setPetUrl(peturl);
                                MyInterRoomTeXiaoQueue.getInstance().enQueue(irb);
                                if(!isInterRoomTeXiaoShow){
                                    if(!MyInterRoomTeXiaoQueue.getInstance().QueueEmpty()){
                                        InterRoomTeXiaoBean firstBean=MyInterRoomTeXiaoQueue.getInstance().QueuePeek();
                                        if(firstBean!=null){
                                            InterRoomTeXiaoShow(firstBean.getMembName(),firstBean.getShape(),firstBean.getPetUrl());
                                        }
                                    }
                                }
                            }else if(100003==msgtype){//退出房间
                                String exitMembId=jsonObject.getString("userid");
                                if(mFangZhuId.equals(exitMembId)){//房主退出
                                    wvs.setVisibility(View.GONE);
                                    otheroom_head_zhu.setImageResource(R.mipmap.otheroom_bg_fangzhu_head);
                                    otheroom_name_zhu.setText("");
                                }
                                String curKey=isOnWheatOpetate(exitMembId);
                                if(!"".equals(curKey)){
                                    isOnWheatViewOperate(curKey);
                                    noguangquanViewOperate(curKey);
                                }
                                getMemberCount(mOtherImRoomNum);
                            } else if(100004==msgtype){
                                String micindex=jsonObject.getString("ext1");
                                if(micindex.equals(""+mMyMicIndex)){//与自己的麦位相等
                                    mMkfBtn.setVisibility(View.GONE);
                                    mBiaoQBtn.setVisibility(View.GONE);
                                    chat_face_container.setVisibility(View.GONE);
                                    isEmoticonShow=false;
                                    isMkfOpen=false;
                                    operateMic();
                                }
                                isOnWheatViewOperate(micindex);
                                noguangquanViewOperate(micindex);
                                seatOperate(micindex,1);
                                micOperate(micindex,2);
                            } else if(100005==msgtype){
                                String micindex=jsonObject.getString("ext1");
                                seatOperate(micindex,2);
                            } else if(100006==msgtype){//闭麦
                                String micindex=jsonObject.getString("ext1");
                                if(micindex.equals(""+mMyMicIndex)){//与自己的麦位相等
                                    mMkfBtn.setVisibility(View.GONE);
                                    isMkfOpen=false;
                                    operateMic();
                                }
                                micOperate(micindex,1);
                                noguangquanViewOperate(micindex);
                            } else if(100007==msgtype){//开麦
                                String micindex=jsonObject.getString("ext1");
                                if(micindex.equals(""+mMyMicIndex)){//与自己的麦位相等
                                    mMkfBtn.setVisibility(View.VISIBLE);
                                    mBiaoQBtn.setVisibility(View.VISIBLE);
                                    isMkfOpen=sp.getBoolean("miaosheng_cur_ismicopen_other", true);
                                    operateMic();
                                }
                                micOperate(micindex,2);
                            } else if(100008==msgtype){//上麦
                                String micindex=jsonObject.getString("ext1");
                                String onWheatMembId=jsonObject.getString("otherId");//上麦者id
                                String onWheatMembName=jsonObject.getString("otherName");//上麦者昵称
                                String onWheatMembAvatar=jsonObject.getString("otherAvatar");//上麦者头像
                                String key=getCurKeyByMicIndex(micindex);
                                if(mMaiWeiInfoMap.get(key)!=null&&!"".equals(mMaiWeiInfoMap.get(key).getMember_id())&&mUserId.equals(mMaiWeiInfoMap.get(key).getMember_id())){
                                    mMkfBtn.setVisibility(View.GONE);
                                    mBiaoQBtn.setVisibility(View.GONE);
                                    chat_face_container.setVisibility(View.GONE);
                                    isEmoticonShow=false;
                                    isMkfOpen=false;
                                    operateMic();
                                }
                                if(mUserId.equals(onWheatMembId)){//自己是上麦者
                                    String isJinMai="2";//"1"为禁麦
                                    String mickey=getCurKeyByMicIndex(micindex);
                                    if(mMaiWeiInfoMap.get(mickey)!=null){
                                        isJinMai=mMaiWeiInfoMap.get(mickey).getRoom_close_sound();
                                    }
                                    if(!"1".equals(isJinMai)){
                                        mMkfBtn.setVisibility(View.VISIBLE);
                                        mBiaoQBtn.setVisibility(View.VISIBLE);
                                        isMkfOpen=sp.getBoolean("miaosheng_cur_ismicopen_other", true);
                                        operateMic();
                                    }else{
                                        mMkfBtn.setVisibility(View.GONE);
                                        mBiaoQBtn.setVisibility(View.VISIBLE);
                                        isMkfOpen=false;
                                        operateMic();
                                    }
                                    try {
                                        mMyMicIndex=Integer.parseInt(micindex);
                                    } catch (NumberFormatException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                myPreviousMicOperate(onWheatMembId);
                                seatOperate(micindex,2);
                                onWheatOpetate(micindex,onWheatMembId,onWheatMembName,onWheatMembAvatar);
                            } else if(100012==msgtype){//换背景
                                String urlpic=jsonObject.getString("ext1");
                                setRoomBackground(urlpic);
                            } else if(100013==msgtype){//改主题
                                String huati=jsonObject.getString("ext1");
                                otheroom_huati.setText(huati);
                            } else if(100009==msgtype){//结束麦位
                                String micindex=jsonObject.getString("ext1");
                                String membid="";
                                String key=getCurKeyByMicIndex(micindex);
                                if(!"".equals(key)&&mMaiWeiInfoMap.get(key)!=null){
                                    membid=mMaiWeiInfoMap.get(key).getMember_id();
                                }
                                if(mUserId.equals(membid)){//自己在该麦位
                                    mMkfBtn.setVisibility(View.GONE);
                                    mBiaoQBtn.setVisibility(View.GONE);
                                    chat_face_container.setVisibility(View.GONE);
                                    isEmoticonShow=false;
                                    isMkfOpen=false;
                                    operateMic();
                                    mMyMicIndex=-1;
                                }
                                isOnWheatViewOperate(micindex);
                                noguangquanViewOperate(micindex);
                            } else if(100010==msgtype){//踢人
                                String kickMembId=jsonObject.getString("otherId");
                                if(mUserId.equals(kickMembId)){//自己被踢
                                    TIMGroupManager.getInstance().quitGroup(mOtherImRoomNum, new TIMCallBack() {
                                        @Override
                                        public void onError(int i, String s) {
                                            Log.e("ORoomAc", "quitGroup disconnected：");
                                            ToastUtil.showToast(OtherRoomActivity.this, "房间退出失败！");
                                        }
                                        @Override
                                        public void onSuccess() {
                                            Log.d("ORoomAc", "quit group");
                                            MiaoShengApplication.getInstance().getWorkerThread().leaveChannel(mOtherImRoomNum);
                                            sendMessage(100003,"","-1","-1","","",mUserId,mUserName,mUserAvatar);
                                            String curKey=isOnWheatOpetate(mUserId);
                                            if(!"".equals(curKey)){
                                                isOnWheatViewOperate(curKey);
                                                noguangquanViewOperate(curKey);
                                            }

                                            editor.putString("miaosheng_curuserid","");
                                            editor.putString("miaosheng_curoomid","");
                                            editor.putString("miaosheng_curim_roomnum","");
                                            editor.putString("miaosheng_curavatar","");
                                            editor.commit();

                                            Intent refreshIntent = new Intent("android.intent.action.REFRESHCUR");
                                            sendBroadcast(refreshIntent);

                                            finish();
                                        }
                                    });
                                }else{
                                    String curKey=isOnWheatOpetate(kickMembId);
                                    if(!"".equals(curKey)){
                                        isOnWheatViewOperate(curKey);
                                        noguangquanViewOperate(curKey);
                                    }
                                }
                            } else if(100014==msgtype){//房间名称
                                String roomname=jsonObject.getString("ext1");
                                mTitle.setText(roomname);
                            }else if(100015==msgtype){//表情
                                String emotname=jsonObject.getString("ext1");
                                String emotuserid=jsonObject.getString("userid");
                                if("microphone".equals(emotname)){//麦克风
                                    int microphoneRes=Utils.playMicroPhoneByIndex(jsonObject.getString("ext2"));
                                    playEmotionByMembId(emotuserid,microphoneRes,emotname,"");
                                }else if("dice".equals(emotname)){//骰子
                                    int diceRes=Utils.playDiceByIndex(jsonObject.getString("ext2"));
                                    playEmotionByMembId(emotuserid,diceRes,emotname,"");
                                }else if("card".equals(emotname)){//扑克
                                    String carString = jsonObject.getString("ext2");
                                    String result = carString.replaceAll(",","  ");
                                    playEmotionByMembId(emotuserid,R.drawable.card01,emotname,result);
                                }else{
                                    int emotRes=getEmoticonResByName(emotname);
                                    playEmotionByMembId(emotuserid,emotRes,emotname,"");
                                }
                            }else if(100016==msgtype){//公屏
                                String screen=jsonObject.getString("ext1");
                                if("0".equals(screen)){//打开公屏
                                    mChatList.clear();
                                    ChattingRecord record=new ChattingRecord();
                                    record.setUserName("");
                                    record.setHasChongWu("");
                                    record.setMsgContent("房主打开了公屏");
                                    mChatList.add(record);
                                    mChatAdapter.notifyDataSetChanged();
                                    otheroom_message.setClickable(true);
                                }else{
                                    mChatList.clear();
                                    ChattingRecord record=new ChattingRecord();
                                    record.setUserName("");
                                    record.setHasChongWu("");
                                    record.setMsgContent("房主关闭了公屏");
                                    mChatList.add(record);
                                    mChatAdapter.notifyDataSetChanged();
                                    if(mCurPopup!=null){
                                        mCurPopup.dismiss();
                                        mCurPopup=null;
                                    }
                                    otheroom_message.setClickable(false);
                                }
                            }else if(100011==msgtype){//送礼特效
                                String songMembId=jsonObject.getString("userid");//送礼者id
                                String songMembName=jsonObject.getString("username");//送礼者昵称
                                String songMembAvatar=jsonObject.getString("avatar");//送礼者头像
                                String shouMembId=jsonObject.getString("otherId");//收礼者id
                                String shouMembName=jsonObject.getString("otherName");//收礼者昵称
                                String shouMembAvatar=jsonObject.getString("otherAvatar");//收礼者头像
                                String liwuScheme=jsonObject.getString("ext1");
                                String liwuName=jsonObject.getString("ext2");//礼物标题
                                String liwuUrl=jsonObject.getString("ext3");
                                String liwuCount=jsonObject.getString("ext4");
                                LiWuTeXiaoBean bean=new LiWuTeXiaoBean();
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
                                    if(!MyLiWuTeXiaoQueue.getInstance().QueueEmpty()){
                                        LiWuTeXiaoBean firstBean=MyLiWuTeXiaoQueue.getInstance().QueuePeek();
                                        if(firstBean!=null){
                                            liWuTeXiaoShow(firstBean.getSongMembId(),firstBean.getSongMembName(),firstBean.getSongMembAvatar(),firstBean.getShouMembId(),firstBean.getShouMembName(),firstBean.getShouMembAvatar(),firstBean.getLiwuScheme(),firstBean.getLiwuName(),firstBean.getLiwuUrl(),firstBean.getLiwuCount());
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    } else if (elemType == TIMElemType.GroupSystem) {
                        //处理群系统消息
                        TIMGroupSystemElem e=(TIMGroupSystemElem)elem;
                        String m = new String(e.getUserData());
                        Log.d("ORoomAc","***GroupSystem:"+m);
                    }
                }
            }
        }
    }
}
