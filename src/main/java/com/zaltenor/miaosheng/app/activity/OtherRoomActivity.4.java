package com.zaltenor.miaosheng.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.applicaton.MiaoShengApplication;
import com.zaltenor.miaosheng.app.bean.ChattingRecord;
import com.zaltenor.miaosheng.app.bean.MaiWeiBean;
import com.zaltenor.miaosheng.app.event.MessageEvent;
import com.zaltenor.miaosheng.app.listener.DisposeDataListener;
import com.zaltenor.miaosheng.app.utils.API;
import com.zaltenor.miaosheng.app.utils.ImgTools;
import com.zaltenor.miaosheng.app.utils.RequestManager;
import com.zaltenor.miaosheng.app.utils.RequestParams;
import com.zaltenor.miaosheng.app.utils.Utils;
import com.zaltenor.miaosheng.app.utils.voice.AGEventHandler;
import io.agora.rtc.RtcEngine;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for a room owned by another member. It listens to MessageEvent and the voice worker
 * thread's events until onDestroy.
 */
public class OtherRoomActivity extends MiaoShengBaseActivity implements View.OnClickListener, AGEventHandler,Observer {

    private String mUserId;

    private String mUserName;

    private String mToken;

    private String mUserAvatar;


    private OtherRoomReceiver mReceiver;

    private String mOtherRoomId;

    private String mOtherImRoomNum;

    private String mOtherMemberId;

    private ImgTools imgTools;

    private ImageView otheroom_head_zhu,
            mHead1Image,
            mHead2Image,
            mHead3Image,
            mHead4Image,
            mHead5Image,
            mHead6Image,
            mHead7Image,
            mHead8Image,
            mMore;

    private TextView otheroom_name_zhu,
            otheroom_name1,
            otheroom_name2,
            otheroom_name3,
            otheroom_name4,
            otheroom_name5,
            otheroom_name6,
            otheroom_name7,
            otheroom_name8;

    private Button mYuYinBtn,
            mMkfBtn,
            otheroom_message,
            mBiaoQBtn;

    private SharedPreferences sp;

    /**
     * The click handlers look seats up by "key_maiwie1" to "key_maiwie8" and "key_maiwie_zhu".
     */
    private Map<String, MaiWeiBean> mMaiWeiInfoMap = new HashMap<String, MaiWeiBean>();

    /**
     * True means the local audio stream is muted, not open; see operateMic.
     */
    private boolean isMkfOpen = false;

    private boolean isYuYinOpen = true;

    /**
     * 0-based index of the seat this user holds, or -1 when not seated.
     */
    private int mMyMicIndex = -1;

    private SharedPreferences.Editor editor;

    private List<ChattingRecord> mChatList;
    private Gson mGson;

    private boolean isEmoticonShow = false;

    private LinearLayout chat_face_container;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMyMicIndex = -1;
        // Both registrations are removed here so events stop reaching a destroyed activity.
        MessageEvent.getInstance().deleteObserver(this);
        MiaoShengApplication.getInstance().getWorkerThread().eventHandler().removeEventHandler(this);

        // TypeToken keeps the ChattingRecord element type, so the list can be read back typed. The
        // list is cached under the IM room number.
        Type type = new TypeToken<List<ChattingRecord>>(){}.getType();
        String jsonListString = mGson.toJson(mChatList, type);
        mACache.put(mOtherImRoomNum, jsonListString);
        if(mReceiver != null){
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        // Every button except the emoticon toggle and back closes the emoticon panel first.
        switch (v.getId()){
            case R.id.otheroom_head_zhu:
                if (isEmoticonShow) {
                    chat_face_container.setVisibility(View.GONE);
                    isEmoticonShow = false;
                }
                // The host seat uses popup mode 2 with index -1 because it is not one of the eight
                // numbered seats.
                showPopupWindow(this, otheroom_head_zhu, otheroom_name_zhu, 2, -1, "key_maiwie_zhu");
                break;
            case R.id.otheroom_head1:
                if (isEmoticonShow) {
                    chat_face_container.setVisibility(View.GONE);
                    isEmoticonShow = false;
                }
                clickMicHeadOperate(mHead1Image, otheroom_name1, "key_maiwie1", 0);

                break;
            case R.id.otheroom_head2:
                if (isEmoticonShow) {
                    chat_face_container.setVisibility(View.GONE);
                    isEmoticonShow = false;
                }
                clickMicHeadOperate(mHead2Image, otheroom_name2, "key_maiwie2", 1);

                break;
            case R.id.otheroom_head3:
                if (isEmoticonShow) {
                    chat_face_container.setVisibility(View.GONE);
                    isEmoticonShow = false;
                }
                clickMicHeadOperate(mHead3Image, otheroom_name3, "key_maiwie3", 2);

                break;
            case R.id.otheroom_head4:
                if (isEmoticonShow) {
                    chat_face_container.setVisibility(View.GONE);
                    isEmoticonShow = false;
                }
                clickMicHeadOperate(mHead4Image, otheroom_name4, "key_maiwie4", 3);

                break;
            case R.id.otheroom_head5:
                if (isEmoticonShow) {
                    chat_face_container.setVisibility(View.GONE);
                    isEmoticonShow = false;
                }
                clickMicHeadOperate(mHead5Image, otheroom_name5, "key_maiwie5", 4);

                break;
            case R.id.otheroom_head6:
                if (isEmoticonShow) {
                    chat_face_container.setVisibility(View.GONE);
                    isEmoticonShow = false;
                }
                clickMicHeadOperate(mHead6Image, otheroom_name6, "key_maiwie6", 5);

                break;
            case R.id.otheroom_head7:
                if (isEmoticonShow) {
                    chat_face_container.setVisibility(View.GONE);
                    isEmoticonShow = false;
                }
                clickMicHeadOperate(mHead7Image, otheroom_name7, "key_maiwie7", 6);

                break;
            case R.id.otheroom_head8:
                if (isEmoticonShow) {
                    chat_face_container.setVisibility(View.GONE);
                    isEmoticonShow = false;
                }
                clickMicHeadOperate(mHead8Image, otheroom_name8, "key_maiwie8", 7);

                break;
            case R.id.otheroom_yuyinbtn:
                if (isEmoticonShow) {
                    chat_face_container.setVisibility(View.GONE);
                    isEmoticonShow = false;
                }
                operateYuYin();

                break;
            case R.id.otheroom_mkf:
                if (isEmoticonShow) {
                    chat_face_container.setVisibility(View.GONE);
                    isEmoticonShow = false;
                }
                if (!isMkfOpen) {
                    // Runs only when the next toggle will mute. noguangquanViewOperate gets the
                    // seat key of every seat held by the current user.
                    Iterator<String> iter = mMaiWeiInfoMap.keySet().iterator();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        MaiWeiBean val = mMaiWeiInfoMap.get(key);
                        if (mUserId.equals(val.getMember_id())) {
                            noguangquanViewOperate(key);
                        }
                    }
                }
                // Saved before operateMic flips the flag, which is what myOnWheatOperate expects
                // to restore. It is written even when operateMic changes nothing because the
                // worker thread is null.
                editor.putBoolean("miaosheng_cur_ismicopen_other", isMkfOpen);
                editor.commit();
                operateMic();


                break;
            case R.id.otheroom_message:
                if (isEmoticonShow) {
                    chat_face_container.setVisibility(View.GONE);
                    isEmoticonShow = false;
                }
                showPopupWindow(this, otheroom_message, null, 11, -1, "");

                break;
            case R.id.otheroom_biaoqing:
                if (isEmoticonShow) {
                    chat_face_container.setVisibility(View.GONE);
                    isEmoticonShow = false;
                } else {
                    chat_face_container.setVisibility(View.VISIBLE);
                    isEmoticonShow = true;
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_more:
                if (isEmoticonShow) {
                    chat_face_container.setVisibility(View.GONE);
                    isEmoticonShow = false;
                }
                showPopupWindow(this, mMore, null, 3, -1, "");

                break;
            case R.id.otheroom_onlinecount:
                if (isEmoticonShow) {
                    chat_face_container.setVisibility(View.GONE);
                    isEmoticonShow = false;
                }
                Intent onlineIntent = new Intent(OtherRoomActivity.this, OnLineCountActivity.class);
                // Passes the room owner's member id and IM room number so the list shows this
                // room's members.
                onlineIntent.putExtra("intent_sign", "2");
                onlineIntent.putExtra("othermember_id", mOtherMemberId);
                onlineIntent.putExtra("im_room_num", mOtherImRoomNum);
                startActivity(onlineIntent);
                break;
            default:
                break;
        }
    }

    private void operateMic() {
        if (MiaoShengApplication.getInstance().getWorkerThread() != null) {
            RtcEngine rtcEngine = MiaoShengApplication.getInstance().getWorkerThread().getRtcEngine();
            // isMkfOpen is inverted. After this toggle, true means the local stream is muted and
            // the button shows the "no" icon. If the worker thread is null, nothing toggles.
            isMkfOpen = !isMkfOpen;
            rtcEngine.muteLocalAudioStream(isMkfOpen);
            if (isMkfOpen) {
                mMkfBtn.setBackgroundResource(R.mipmap.otheroom_mkf_no);
            } else {
                mMkfBtn.setBackgroundResource(R.mipmap.otheroom_mkf);
            }
        }
    }

    private void operateYuYin() {
        if (MiaoShengApplication.getInstance().getWorkerThread() != null) {
            // Saved before the toggle, as with the mic flag. Unlike isMkfOpen, true here means the
            // speakerphone is on.
            editor.putBoolean("miaosheng_cur_isyunyinopen_other", isYuYinOpen);
            editor.commit();
            RtcEngine engine = MiaoShengApplication.getInstance().getWorkerThread().getRtcEngine();
            isYuYinOpen = !isYuYinOpen;
            engine.setEnableSpeakerphone(isYuYinOpen);
            if (isYuYinOpen) {
                mYuYinBtn.setBackgroundResource(R.mipmap.otheroom_yuyin);
            } else {
                mYuYinBtn.setBackgroundResource(R.mipmap.otheroom_yiyin_no);
            }
        }
    }

    private void clickMicHeadOperate(final ImageView headimage, final TextView nametext, final String mickey, final int micindex) {
        // A key missing from the map ignores the click. A member_id of "" goes to
        // myOnWheatOperate; the user's own seat opens popup mode 1, anyone else's mode 2.
        if (mMaiWeiInfoMap.get(mickey) != null) {
            if ("".equals(mMaiWeiInfoMap.get(mickey).getMember_id())) {
                // Seat clicks stay disabled until the request ends. Every callback path below
                // re-enables them: success, error code, bad JSON and failure.
                operateHeadClick(false);
                myOnWheatOperate(headimage, nametext, mickey, micindex);
            } else {
                if (mUserId.equals(mMaiWeiInfoMap.get(mickey).getMember_id())) {
                    showPopupWindow(this, headimage, nametext, 1, micindex, mickey);
                } else if (!mUserId.equals(mMaiWeiInfoMap.get(mickey).getMember_id())) {
                    showPopupWindow(this, headimage, nametext, 2, micindex, mickey);
                }
            }
        }
    }

    private void myOnWheatOperate(final ImageView headimage, final TextView nametext, final String mickey, final int micindex) {
        // Already on a seat: these two run with the bare index string (index 2 gives "2"). They
        // run before the request, whatever its outcome.
        if(-1 != mMyMicIndex){
            isOnWheatViewOperate("" + mMyMicIndex);
            noguangquanViewOperate("" + mMyMicIndex);
        }
        // The server counts seats from 1, so head1 has micindex 0 and posts seat_num "1".
        final int seat = micindex + 1;
        Map<String, String> onMap = new HashMap<String, String>();
        onMap.put("type", "1");
        onMap.put("member_id", mOtherMemberId);
        onMap.put("room_id", mOtherRoomId);
        onMap.put("member_id_on", mUserId);
        onMap.put("seat_num", "" + seat);
        onMap.put("device_type", "1");
        onMap.put("token", mToken);
        RequestParams onParams = new RequestParams(onMap);
        RequestManager.postRequest(API.HugMembOnWheat, onParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    int codeJson = jo.getInt("code");
                    if (1 == codeJson) {
                        // Runs before the map and mMyMicIndex are updated to the new seat.
                        myPreviousMicOperate(mUserId);
                        nametext.setText(mUserName);
                        if (!"".equals(mUserAvatar)) {
                            imgTools.getImgFromNetByUrl(mUserAvatar, headimage, R.mipmap.otheroom_bg_maixu);
                        }
                        // The entry for mickey must still be in the map when the response arrives.
                        mMaiWeiInfoMap.get(mickey).setMember_id(mUserId);
                        mMaiWeiInfoMap.get(mickey).setMember_name(mUserName);
                        mMaiWeiInfoMap.get(mickey).setMember_avatar(mUserAvatar);
                        mMyMicIndex = micindex;
                        // The broadcast carries the 0-based micindex, not the 1-based seat_num
                        // sent to the server.
                        sendMessage(100008, "", "" + micindex, "-1", "", "", mUserId, mUserName, mUserAvatar);
                        String isJinmai = mMaiWeiInfoMap.get(mickey).getRoom_close_sound();
                        if (!"1".equals(isJinmai)) {
                            mMkfBtn.setVisibility(View.VISIBLE);
                            mBiaoQBtn.setVisibility(View.VISIBLE);
                            // The stored flag is the value from before the last toggle, so reading
                            // it back and calling operateMic reproduces the state after that
                            // click. With no stored value, true flips to false and the mic starts
                            // unmuted.
                            isMkfOpen = sp.getBoolean("miaosheng_cur_ismicopen_other", true);
                            operateMic();
                        } else {
                            mMkfBtn.setVisibility(View.GONE);
                            mBiaoQBtn.setVisibility(View.VISIBLE);
                            // A seat whose room_close_sound is "1" always ends muted: false flips
                            // to true, and the mic button stays hidden so the user cannot unmute.
                            isMkfOpen = false;
                            operateMic();
                        }
                        operateHeadClick(true);
                    } else {
                        Utils.checkCreateRoomRespCode(OtherRoomActivity.this, "" + codeJson);
                        operateHeadClick(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    operateHeadClick(true);
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                operateHeadClick(true);
            }
        });
    }



}
