package com.zaltenor.miaosheng.app.activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.bean.MaiWeiBean;
import com.zaltenor.miaosheng.app.listener.DisposeDataListener;
import com.zaltenor.miaosheng.app.utils.API;
import com.zaltenor.miaosheng.app.utils.RequestManager;
import com.zaltenor.miaosheng.app.utils.RequestParams;
import com.zaltenor.miaosheng.app.utils.ToastUtil;
import com.zaltenor.miaosheng.app.utils.Utils;
import com.zaltenor.miaosheng.app.utils.voice.AGEventHandler;
import com.zaltenor.miaosheng.app.weidget.WhewViews;

import io.agora.rtc.IRtcEngineEventHandler;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for a room owned by another member. It takes voice engine events through AGEventHandler
 * and keeps seat state in mMaiWeiInfoMap.
 */
public class OtherRoomActivity extends MiaoShengBaseActivity implements View.OnClickListener ,AGEventHandler, Observer {
    private String mUserId, mOtherRoomId,mOtherMemberId,mToken;
    private String mUserAvatar,mUserName;

    //防止频繁发言定时器
    private boolean isClickableSendMsg = true;

    //布局初始化
    private EditText EditText_input_chat;
    private Button btn_send;
    private LinearLayout chat_face_container;
    /**
     * Starts as "" so the equals checks in the volume callback never run on null.
     */
    private String mFangZhuId = "";
    private String mFangZhuAvatar;
    private String mFangZhuName;
    private WhewViews wvs;
    /**
     * Seat entries keyed by mic key. "key_maiwie_zhu" and "" are handled apart from the other keys
     * in the popup buttons.
     */
    private Map<String, MaiWeiBean> mMaiWeiInfoMap = new HashMap<>();
    private boolean isMkfOpen = false;
    /**
     * Index of the seat the local user holds, or -1 when none is held.
     */
    private int mMyMicIndex = -1;
    private Button mMkfBtn;
    private Button mBiaoQBtn;
    private String mCurPetUrl;
    private boolean isEmoticonShow= false;
    /**
     * Every button and touch handler dismisses this popup and then sets it to null.
     */
    private PopupWindow mCurPopup;

    /**
     * Shows one of the bottom popups: 1 is the own-head menu, 2 the other-head menu, 3 the more
     * menu, 11 the chat input. Any earlier popup is dismissed first, so mCurPopup tracks at most
     * one window. Any other style value leaves mCurPopup null.
     */
    private void showPopupWindow(Context mContext,final View parent,final View nametext,int popupstyle,final int micindex,final String mickey) {
        if (mCurPopup!=null){
            mCurPopup.dismiss();
            mCurPopup = null;
        }
        View view;
        switch (popupstyle){
            case 1:
                view = View.inflate(mContext, R.layout.popup_otheroom_myhead, null);
                mCurPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
                mCurPopup.setOutsideTouchable(true);
                mCurPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                mCurPopup.setAnimationStyle(R.style.AnimBottom);
                mCurPopup.update();
                Button btn_pangting = (Button) view.findViewById(R.id.otheroom_popup_pangtingbtn);
                Button btn_mydata = (Button) view.findViewById(R.id.otheroom_popup_mydata);
                Button btn_cancel = (Button) view.findViewById(R.id.otheroom_popup_cancel);

                btn_pangting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // seat_num is micindex plus one, so micindex 2 is sent as "3".
                        int seat = micindex+1;
                        Map<String, String> onMap = new HashMap<String, String>();
                        onMap.put("type", "2");
                        onMap.put("member_id", mOtherMemberId);
                        onMap.put("room_id", mOtherRoomId);
                        onMap.put("member_id_on", mUserId);
                        onMap.put("seat_num", "" + (seat));
                        onMap.put("device_type", "1");
                        onMap.put("token", mToken);
                        RequestParams onParams = new RequestParams(onMap);
                        RequestManager.postRequest(API.HugMembOnWheat, onParams, new DisposeDataListener<String>() {
                            @Override
                            public void onSuccess(String o) {
                                try {
                                    final JSONObject json = new JSONObject(o);
                                    int codeJson = json.getInt("code");
                                    if (1 == codeJson) {
                                        ((ImageView)parent).setImageResource(R.mipmap.otheroom_bg_maixu);
                                        ((TextView)nametext).setText("");
                                        // The seat entry is cleared in place rather than removed.
                                        // The gift button treats an empty member_id as an empty
                                        // seat and skips it.
                                        mMaiWeiInfoMap.get(mickey).setMember_id("");
                                        mMaiWeiInfoMap.get(mickey).setMember_name("");
                                        mMaiWeiInfoMap.get(mickey).setMember_avatar("");
                                        // Broadcasts the vacated micindex to the room so the other
                                        // clients can clear that seat too.
                                        sendMessage(100009,"",""+micindex,"-1","","",mUserId,mUserName,mUserAvatar);
                                        mMkfBtn.setVisibility(View.GONE);
                                        mBiaoQBtn.setVisibility(View.GONE);
                                        chat_face_container.setVisibility(View.GONE);
                                        isEmoticonShow = false;
                                        // The mic flag is reset before operateMic() is called, and
                                        // the own seat's ring is cleared before mMyMicIndex is
                                        // lost.
                                        isMkfOpen = false;
                                        operateMic();
                                        noguangquanViewOperate(""+micindex);
                                        // -1 means the local user holds no seat. The volume
                                        // callback then lights key "-1" when the local user
                                        // speaks.
                                        mMyMicIndex = -1;
                                    } else {
                                        Utils.checkCreateRoomRespCode(OtherRoomActivity.this, "" + codeJson);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                            @Override
                            public void onFailure(Object reasonObj) {
                            }
                        });
                        // The popup closes at once and does not wait for the response. The
                        // callback uses only the captured parent and nametext views.
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                btn_mydata.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mydataIntent = new Intent(OtherRoomActivity.this,UserDataActivity.class);
                        startActivity(mydataIntent);
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });

                // An ACTION_UP whose y is below the top of the inner panel dismisses the popup.
                // Returning true consumes every touch on the popup view.
                view.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        int height = view.findViewById(R.id.otheroom_popup_myhead).getTop();
                        int y=(int) event.getY();
                        if(event.getAction()==MotionEvent.ACTION_UP){
                            if(y>height){
                                mCurPopup.dismiss();
                                mCurPopup = null;
                            }
                        }
                        return true;
                    }
                });
                break;
            case 2:
                view = View.inflate(mContext, R.layout.popup_otheroom_otherhead, null);
                mCurPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);

                mCurPopup.setOutsideTouchable(true);
                mCurPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                mCurPopup.setAnimationStyle(R.style.AnimBottom);
                mCurPopup.update();

                Button btn_songliwu = (Button) view.findViewById(R.id.otheroom_popup_songliwubtn);
                Button btn_otherdata = (Button) view.findViewById(R.id.otheroom_popup_otherdata);
                Button btn_cancel2 = (Button) view.findViewById(R.id.otheroom_popup_cancel);

                btn_songliwu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty mickey or "key_maiwie_zhu" sends the gift to mOtherMemberId,
                        // shown with the room owner's name and avatar. A seat that is missing or
                        // has an empty member_id opens nothing, but the popup still closes.
                        if(!"".equals(mickey)&&!"key_maiwie_zhu".equals(mickey)){
                            if (mMaiWeiInfoMap.get(mickey)!=null&&!"".equals(mMaiWeiInfoMap.get(mickey).getMember_id())){
                                String shouMembId = mMaiWeiInfoMap.get(mickey).getMember_id();
                                String shouMembName = mMaiWeiInfoMap.get(mickey).getMember_name();
                                String shouMembAvatar = mMaiWeiInfoMap.get(mickey).getMember_avatar();
                                Intent shopIntent = new Intent(OtherRoomActivity.this,ShopActivity.class);
                                shopIntent.putExtra("intent_sign","room");
                                shopIntent.putExtra("shouMember_id",shouMembId);
                                shopIntent.putExtra("shouRoomId",mOtherRoomId);
                                shopIntent.putExtra("shouMember_name",shouMembName);
                                shopIntent.putExtra("shouMember_avatar",shouMembAvatar);
                                shopIntent.putExtra("shouMickey",mickey);
                                startActivity(shopIntent);
                            }
                        }else {
                            String shouMembId = mOtherMemberId;
                            String shouMembName = mFangZhuName;
                            String shouMembAvatar = mFangZhuAvatar;
                            Intent shopIntent = new Intent(OtherRoomActivity.this,ShopActivity.class);
                            shopIntent.putExtra("intent_sign","room");
                            shopIntent.putExtra("shouMember_id",shouMembId);
                            shopIntent.putExtra("shouRoomId",mOtherRoomId);
                            shopIntent.putExtra("shouMember_name",shouMembName);
                            shopIntent.putExtra("shouMember_avatar",shouMembAvatar);
                            shopIntent.putExtra("shouMickey",mickey);
                            startActivity(shopIntent);
                        }
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                btn_otherdata.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String membId;
                        // Same fallback as the gift button. An existing seat entry with an empty
                        // member_id passes "" as the profile id.
                        if("".equals(mickey)){
                            membId = mOtherMemberId;
                        }else {
                            if(!"key_maiwie_zhu".equals(mickey)){
                                if (mMaiWeiInfoMap.get(mickey)!=null){
                                    membId = mMaiWeiInfoMap.get(mickey).getMember_id();
                                }else {
                                    membId = mOtherMemberId;
                                }
                            }else {
                                membId = mOtherMemberId;
                            }
                        }
                        Intent otherdataIntent = new Intent(OtherRoomActivity.this,OtherPersonalDataActivity.class);
                        otherdataIntent.putExtra("othermember_id",membId);
                        startActivity(otherdataIntent);
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                btn_cancel2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                view.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        int height = view.findViewById(R.id.otheroom_popup_otherhead).getTop();
                        int y=(int) event.getY();
                        if(event.getAction()==MotionEvent.ACTION_UP){
                            if(y>height){
                                mCurPopup.dismiss();
                                mCurPopup = null;
                            }
                        }
                        return true;
                    }
                });
                break;
            case 3:
                view = View.inflate(mContext, R.layout.popup_otheroom_more, null);
                mCurPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
                mCurPopup.setOutsideTouchable(true);
                mCurPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                mCurPopup.setAnimationStyle(R.style.AnimBottom);
                mCurPopup.update();
                Button btn_exitroom = (Button) view.findViewById(R.id.otheroom_popup_exitroom);
                Button btn_jubao = (Button) view.findViewById(R.id.otheroom_popup_jubao);
                Button btn_cancel3 = (Button) view.findViewById(R.id.otheroom_popup_cancel);
                btn_exitroom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitOtherRoom();
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                btn_jubao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent jubaoIntent = new Intent(OtherRoomActivity.this,JuBaoActivity.class);
                        jubaoIntent.putExtra("jubaosign","room");
                        jubaoIntent.putExtra("other_roomid",mOtherRoomId);
                        startActivity(jubaoIntent);
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                btn_cancel3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                view.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        int height = view.findViewById(R.id.otheroom_popup_more).getTop();
                        int y=(int) event.getY();
                        if(event.getAction()==MotionEvent.ACTION_UP){
                            if(y>height){
                                mCurPopup.dismiss();
                                mCurPopup = null;
                            }
                        }
                        return true;
                    }
                });
                break;
            // The chat input popup. The send button and input field are stored in fields, so they
            // point at the newest popup each time.
            case 11:
                view = View.inflate(mContext, R.layout.popup_otheroom_edittext, null);
                mCurPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
                EditText_input_chat = (EditText) view.findViewById(R.id.EditText_input_chat);
                btn_send = (Button) view.findViewById(R.id.btn_send);

                mCurPopup.setOutsideTouchable(true);
                mCurPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                mCurPopup.setAnimationStyle(R.style.AnimBottom);
                mCurPopup.update();

                EditText_input_chat.setFocusable(true);
                EditText_input_chat.setFocusableInTouchMode(true);
                EditText_input_chat.requestFocus();

                btn_send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Throttle: after one send, further sends are refused for 5000 ms. The
                        // popup closes either way, so text typed during the wait is dropped.
                        if(isClickableSendMsg){
                            String messageText = EditText_input_chat.getText().toString();
                            // An empty mCurPetUrl sends "-1" in the third argument and anything
                            // else sends "0". A null mCurPetUrl also takes the "0" branch.
                            if("".equals(mCurPetUrl)) {
                                sendMessage(100001,messageText,"-1","-1","","",mUserId,mUserName,mUserAvatar);
                            }else {
                                sendMessage(100001,messageText,"0","-1","","",mUserId,mUserName,mUserAvatar);
                            }
                            isClickableSendMsg = false;
                            //倒计时
                            new  Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //5秒后执行runable的run方法
                                    isClickableSendMsg = true;
                                }
                            },5000);
                        }else {
                            ToastUtil.showToast(OtherRoomActivity.this,"请勿频繁发送！");
                        }
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                view.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        int height = view.findViewById(R.id.otheroom_popup_message).getTop();
                        int y=(int) event.getY();
                        if(event.getAction()==MotionEvent.ACTION_UP){
                            if(y>height){
                                mCurPopup.dismiss();
                                mCurPopup = null;
                            }
                        }
                        return true;
                    }
                });
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard state. Since the input has just taken focus,
                // this is expected to open the keyboard.
                imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                break;
        }
    }
    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {

    }

    @Override
    public void onUserOffline(int uid, int reason) {

    }

    /**
     * Overwritten for each speaker in the loop, so it only holds the last uid seen.
     */
    int peerUid = 0;
    @Override
    public void onExtraCallback(final int type, final Object... data) {
        // The engine callback may arrive off the UI thread, and every step below changes views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Events that arrive while the activity is closing are dropped, so no views are
                // touched.
                if (isFinishing()) {
                    return;
                }

                // 8: audio volume indication
                if (type == 8) {
                    // For type 8, data[0] is expected to be the AudioVolumeInfo array.
                    IRtcEngineEventHandler.AudioVolumeInfo[] speakers = (IRtcEngineEventHandler.AudioVolumeInfo[]) data[0];

                    if (speakers.length == 1 && speakers[0].uid == 0) {

                    }
                    for (IRtcEngineEventHandler.AudioVolumeInfo each : speakers) {
                        peerUid = each.uid;
                        int peerVolume = each.volume;
                        // In the volume report, uid 0 is the local user. Volume above 20 counts as
                        // speaking and lights the local user's own seat. Every other entry,
                        // including remote ones, clears with key "".
                        if (peerUid == 0 && (peerVolume > 20)) {
                            //头像下面狐说话的效果
                            guangquanViewOperate("" + mMyMicIndex);
                        } else {
                            noguangquanViewOperate("");
                        }

                        // Remote speakers: the room owner is matched by comparing the uid as a
                        // string with mFangZhuId. The owner gets the wvs animation instead of a
                        // seat ring.
                        if (peerUid != 0 && (peerVolume > 20)) {

                            if (mFangZhuId.equals(peerUid + "") && !mFangZhuId.equals("")) {
                                wvs.setVisibility(View.VISIBLE);
                                wvs.start();
                            } else {
                                // The uid is passed as a string, and the key that comes back picks
                                // which seat ring to light.
                                String curKey = isOnWheatOpetate("" + (peerUid));
                                guangquanViewOperate("" + curKey);
                            }
                        } else if (peerUid != 0) {
                            if (mFangZhuId.equals(peerUid + "")) {
                                wvs.setVisibility(View.GONE);
                            } else {
                                String curKey = isOnWheatOpetate("" + (peerUid));
                                noguangquanViewOperate("" + curKey);
                            }
                        }
                    }
                }
            }
        });
    }
}
