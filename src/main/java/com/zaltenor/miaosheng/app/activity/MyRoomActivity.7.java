package com.zaltenor.miaosheng.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.applicaton.MiaoShengApplication;
import com.zaltenor.miaosheng.app.bean.ChattingRecord;
import com.zaltenor.miaosheng.app.bean.MaiWeiBean;
import com.zaltenor.miaosheng.app.listener.DisposeDataListener;
import com.zaltenor.miaosheng.app.utils.API;
import com.zaltenor.miaosheng.app.utils.RequestManager;
import com.zaltenor.miaosheng.app.utils.RequestParams;
import com.zaltenor.miaosheng.app.utils.ToastUtil;
import com.zaltenor.miaosheng.app.utils.Utils;
import com.zaltenor.miaosheng.app.utils.voice.AGEventHandler;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room screen for the user's own room. All seat and room actions go through showPopupWindow, which
 * keeps mMaiWeiInfoMap and the seat views in step with each server reply.
 */
public class MyRoomActivity extends MiaoShengBaseActivity implements
        View.OnClickListener, AGEventHandler, Observer {

    private EditText mEditText_input_chat;
    private Button mSendMessage;
    private SharedPreferences.Editor editor;
    private List<ChattingRecord> mChatList;

    private String mUserId;// mUserId 用户id
    private String mRoomId; //房间号id
    private String mRoomLable;//房间号Lable
    private String mRoomName; // 房间名称
    private String mRoomPwd;//房间密码
    private String mImRoomNum;//IM ROOM NUMBER
    private String mCurPetUrl;//当前房间的 宠物头像
    private String mToken;//后台接口的 token
    /**
     * Seat state keyed by mic key. Every seat callback above reads and updates entries here in
     * place.
     */
    private Map<String, MaiWeiBean> mMaiWeiInfoMap = new HashMap<String, MaiWeiBean>();

    /**
     * Read when the room menu is built, to choose the public screen button label.
     */
    private boolean isScreenOpen = true;//是否开启了公屏
    /**
     * Decides whether the lock button clears the password or opens the password screen.
     */
    private boolean hasRoomPwd = false; // 设置进房密码 默认为 false
    /**
     * Cleared after each chat send and set back 5000 ms later.
     */
    private boolean isClickableSendMsg = true; // 是否可以发送消息 默认为true

    /**
     * At most one popup is open at a time. Every handler that dismisses it also sets it to null,
     * so the next call does not dismiss it again.
     */
    private PopupWindow mCurPopup;


    //用户房间内的 弹出栏
    private void showPopupWindow(final Context context, final View parent, final View jinmai,
                                 final View nametext, int popupstyle, final int micindex, final String mickey) {
        // Shows one bottom popup chosen by popupstyle and replaces any popup already open. 1 is
        // for an open seat (btn_baoyonghu, close seat, block mic), 2 for a closed seat
        // (btn_baoyonghu, reopen seat), 3 for a seat with a blocked mic (btn_baoyonghu, close
        // seat, unblock mic), 4 for the room menu, 5 for a seat held by another member, and 11 for
        // the chat input. Any other value only dismisses the previous popup. parent is the seat
        // image, nametext its label, jinmai the blocked-mic indicator, micindex the zero-based
        // seat index and mickey the key into mMaiWeiInfoMap.
        if (mCurPopup != null) {
            mCurPopup.dismiss();
            mCurPopup = null;
        }
        switch (popupstyle) {
            case 1:
                View view1 = LayoutInflater.from(context).inflate(
                        R.layout.popup_myroom_null, null);
                // MATCH_PARENT width with WRAP_CONTENT height gives a full-width sheet. It is
                // anchored to the bottom of the window below.
                mCurPopup = new PopupWindow(view1, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                        true);
                mCurPopup.setOutsideTouchable(true);
                mCurPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                mCurPopup.setAnimationStyle(R.style.AnimBottom);
                // The popup is already showing when the animation style is set. PopupWindow
                // applies a new style to a showing window only on update(), so this call has to
                // stay after setAnimationStyle.
                mCurPopup.update();
                Button btn_baoyonghu = (Button) view1.findViewById(R.id.myroom_popup_baoshangmai);
                Button btn_feng = (Button) view1.findViewById(R.id.myroom_popup_feng);
                Button btn_jinmai = (Button) view1.findViewById(R.id.myroom_popup_jinmai);
                Button btn_cancel = (Button) view1.findViewById(R.id.myroom_popup_cancel);

                btn_baoyonghu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent baoIntent = new Intent(MyRoomActivity.this, BaoUserShangMaiActivity.class);
                        // mic_index is passed unchanged as the zero-based index, unlike the
                        // one-based seat_num sent to the server.
                        baoIntent.putExtra("mic_index", micindex);
                        startActivity(baoIntent);
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                btn_feng.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // CloseSeat and BlockMic take a one-based seat number, while micindex and
                        // the broadcast messages stay zero-based. For micindex 0 this posts
                        // seat_num "1" but sends "0" in the 100004 message.
                        final int micfeng = micindex + 1;
                        Map<String, String> fengMap = new HashMap<String, String>();
                        fengMap.put("member_id", mUserId);
                        fengMap.put("room_id", mRoomId);
                        fengMap.put("seat_num", micfeng + "");
                        fengMap.put("type", "1"); // 1 封 2 解封
                        fengMap.put("device_type", "1");
                        fengMap.put("token", mToken);
                        RequestParams fengParams = new RequestParams(fengMap);
                        RequestManager.postRequest(API.CloseSeat, fengParams, new DisposeDataListener<String>() {
                            @Override
                            public void onSuccess(String reasonObj) {
                                try {
                                    JSONObject jsonObject = new JSONObject(reasonObj);
                                    int codeJson = jsonObject.getInt("code");
                                    if (1 == codeJson) {
                                        ((ImageView) parent).setImageResource(R.mipmap.myroom_feng);
                                        ((TextView) nametext).setText("");
                                        // The response callbacks call mMaiWeiInfoMap.get(mickey)
                                        // with no null check, so mickey must still be a key in the
                                        // map when the response arrives. The casts of parent to
                                        // ImageView and nametext to TextView add the same
                                        // precondition for the views.
                                        mMaiWeiInfoMap.get(mickey).setMember_id("");
                                        mMaiWeiInfoMap.get(mickey).setMember_name("");
                                        mMaiWeiInfoMap.get(mickey).setMember_avatar("");
                                        mMaiWeiInfoMap.get(mickey).setRoom_close_seat("1"); // 1 封 2 开
                                        jinmai.setVisibility(View.GONE);
                                        // A closed seat has no occupant, so its mic flag goes back
                                        // to "2" (not blocked) and the indicator is hidden.
                                        // room_close_sound uses "1" for blocked and "2" for not
                                        // blocked.
                                        mMaiWeiInfoMap.get(mickey).setRoom_close_sound("2");
                                        // 100004 封麦消息
                                        sendMessage(100004, "", micindex + "", "-1", "", "", "", "", "");
                                        //无广圈视图处理
                                        noguangquanViewOperate(mickey);
                                    } else {
                                        // Any code other than 1 goes to
                                        // Utils.checkCreateRoomRespCode, and the local seat state
                                        // stays as it was.
                                        Utils.checkCreateRoomRespCode(MyRoomActivity.this, codeJson + "");
                                    }
                                } catch (JSONException e) {
                                    // A body that is not JSON or has no integer "code" ends here.
                                    // It is only printed and nothing on screen changes.
                                    e.printStackTrace();
                                }
                            }

                            // A network failure leaves the seat image, the map and the indicator
                            // unchanged. The popup is already gone, so the user sees no result.
                            @Override
                            public void onFailure(Object reasonObj) {

                            }
                        });
                        // The popup closes as soon as the request is posted, not when the response
                        // comes back. By the time onSuccess runs, mCurPopup is already null, so
                        // the callback uses only the captured views and the map.
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                btn_jinmai.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int micjin = micindex + 1;
                        Map<String, String> jinMap = new HashMap<String, String>();
                        jinMap.put("member_id", mUserId);
                        jinMap.put("room_id", mRoomId);
                        jinMap.put("seat_num", micjin + "");
                        jinMap.put("type", "1"); // 1 禁 2 解
                        jinMap.put("device_type", "1");
                        jinMap.put("token", mToken);
                        RequestParams jinParams = new RequestParams(jinMap);
                        RequestManager.postRequest(API.BlockMic, jinParams, new DisposeDataListener<String>() {
                            @Override
                            public void onSuccess(String reasonObj) {
                                try {
                                    JSONObject jsonObject = new JSONObject(reasonObj);
                                    int codeJson = jsonObject.getInt("code");
                                    if (1 == codeJson) {
                                        jinmai.setVisibility(View.VISIBLE);
                                        // The indicator becomes visible only after the server
                                        // confirms the block. A failed request leaves it hidden.
                                        mMaiWeiInfoMap.get(mickey).setRoom_close_sound("1");
                                        // 禁麦消息
                                        sendMessage(100006, "", micindex + "", "-1", "", "", "", "", "");
                                        //无广圈视图处理
                                        noguangquanViewOperate(mickey);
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
                // Buttons consume their own touches, so this listener sees only touches on the
                // rest of the popup. A release below the top of the inner layout dismisses it.
                // Returning true consumes every touch that reaches the root.
                view1.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View arg0, MotionEvent arg1) {
                        // The inner layout's top is read on every touch, so it follows the current
                        // layout rather than a value cached at creation.
                        final int height = view1.findViewById(R.id.myroom_popup_null).getTop();
                        final int y = (int) arg1.getY();
                        if (arg1.getAction() == MotionEvent.ACTION_UP) {
                            if (y > height) {
                                mCurPopup.dismiss();
                                mCurPopup = null;
                            }
                        }
                        return true;
                    }
                });

                break;
            case 2:
                View view2 = LayoutInflater.from(context).inflate(
                        R.layout.popup_myroom_feng, null);
                mCurPopup = new PopupWindow(view2, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                        true);
                mCurPopup.setOutsideTouchable(true);
                mCurPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                mCurPopup.setAnimationStyle(R.style.AnimBottom);
                mCurPopup.update();
                Button btn_baoyonghu2 = (Button) view2.findViewById(R.id.myroom_popup_baoshangmai);
                Button btn_jiefeng = (Button) view2.findViewById(R.id.myroom_popup_jiefeng);
                Button btn_cancel2 = (Button) view2.findViewById(R.id.myroom_popup_cancel);

                btn_baoyonghu2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent baoIntent2 = new Intent(MyRoomActivity.this, BaoUserShangMaiActivity.class);
                        baoIntent2.putExtra("mic_index", micindex);
                        startActivity(baoIntent2);
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                btn_jiefeng.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int micfeng = micindex + 1;
                        Map<String, String> jiefengMap = new HashMap<String, String>();
                        jiefengMap.put("member_id", mUserId);
                        jiefengMap.put("room_id", mRoomId);
                        jiefengMap.put("seat_num", micfeng + "");
                        jiefengMap.put("type", "2"); // 1 封 2 解封
                        jiefengMap.put("device_type", "1");
                        jiefengMap.put("token", mToken);
                        RequestParams jiefengParams = new RequestParams(jiefengMap);
                        RequestManager.postRequest(API.CloseSeat, jiefengParams, new DisposeDataListener<String>() {
                            @Override
                            public void onSuccess(String reasonObj) {
                                try {
                                    JSONObject jsonObject = new JSONObject(reasonObj);
                                    int codeJson = jsonObject.getInt("code");
                                    if (1 == codeJson) {
                                        ((ImageView) parent).setImageResource(R.mipmap.otheroom_bg_maixu);
                                        // Reopening only restores the seat image and the flag. The
                                        // occupant fields cleared when the seat was closed stay
                                        // empty.
                                        mMaiWeiInfoMap.get(mickey).setRoom_close_seat("2"); // 1封 2开
                                        // 100005 解封消息
                                        sendMessage(100005, "", micindex + "", "-1", "", "", "", "", "");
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
                view2.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View arg0, MotionEvent arg1) {
                        final int height = view2.findViewById(R.id.myroom_popup_feng).getTop();
                        final int y = (int) arg1.getY();
                        if (arg1.getAction() == MotionEvent.ACTION_UP) {
                            if (y > height) {
                                mCurPopup.dismiss();
                                mCurPopup = null;
                            }
                        }
                        return true;
                    }
                });

                break;

            case 3:
                View view3 = LayoutInflater.from(context).inflate(
                        R.layout.popup_myroom_jinmai, null);
                mCurPopup = new PopupWindow(view3, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                        true);
                mCurPopup.setOutsideTouchable(true);
                mCurPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                mCurPopup.setAnimationStyle(R.style.AnimBottom);
                mCurPopup.update();
                Button btn_baoyonghu3 = (Button) view3.findViewById(R.id.myroom_popup_baoshangmai);
                Button btn_feng3 = (Button) view3.findViewById(R.id.myroom_popup_feng);
                Button btn_jiemai = (Button) view3.findViewById(R.id.myroom_popup_jiemai);
                Button btn_cancel3 = (Button) view3.findViewById(R.id.myroom_popup_cancel);

                btn_baoyonghu3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent baoIntent3 = new Intent(MyRoomActivity.this, BaoUserShangMaiActivity.class);
                        baoIntent3.putExtra("mic_index", micindex);
                        startActivity(baoIntent3);
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                btn_feng3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int micfeng = micindex + 1;
                        Map<String, String> fengMap = new HashMap<String, String>();
                        fengMap.put("member_id", mUserId);
                        fengMap.put("room_id", mRoomId);
                        fengMap.put("seat_num", micfeng + "");
                        fengMap.put("type", "1"); // 1 封 2 解封
                        fengMap.put("device_type", "1");
                        fengMap.put("token", mToken);
                        RequestParams fengParams = new RequestParams(fengMap);
                        RequestManager.postRequest(API.CloseSeat, fengParams, new DisposeDataListener<String>() {
                            @Override
                            public void onSuccess(String reasonObj) {
                                try {
                                    JSONObject jsonObject = new JSONObject(reasonObj);
                                    int codeJson = jsonObject.getInt("code");
                                    if (1 == codeJson) {
                                        ((ImageView) parent).setImageResource(R.mipmap.myroom_feng);
                                        ((TextView) nametext).setText("");
                                        mMaiWeiInfoMap.get(mickey).setMember_id("");
                                        mMaiWeiInfoMap.get(mickey).setMember_name("");
                                        mMaiWeiInfoMap.get(mickey).setMember_avatar("");
                                        mMaiWeiInfoMap.get(mickey).setRoom_close_seat("1"); // 1 封 2 开
                                        jinmai.setVisibility(View.GONE);
                                        mMaiWeiInfoMap.get(mickey).setRoom_close_sound("2");
                                        // 100004 封麦消息
                                        sendMessage(100004, "", micindex + "", "-1", "", "", "", "", "");
                                        //无广圈视图处理
                                        noguangquanViewOperate(mickey);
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
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                btn_jiemai.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> jinMap = new HashMap<String, String>();
                        final int micjie = micindex + 1;
                        jinMap.put("member_id", mUserId);
                        jinMap.put("room_id", mRoomId);
                        jinMap.put("seat_num", micjie + "");
                        jinMap.put("type", "2"); // 1 禁 2 解
                        jinMap.put("device_type", "1");
                        jinMap.put("token", mToken);
                        RequestParams jinParams = new RequestParams(jinMap);
                        RequestManager.postRequest(API.BlockMic, jinParams, new DisposeDataListener<String>() {
                            @Override
                            public void onSuccess(String reasonObj) {
                                try {
                                    JSONObject jsonObject = new JSONObject(reasonObj);
                                    int codeJson = jsonObject.getInt("code");
                                    if (1 == codeJson) {
                                        // Unblocking hides the indicator and resets the flag to
                                        // "2". Unlike blocking, this path does not call
                                        // noguangquanViewOperate.
                                        jinmai.setVisibility(View.GONE);
                                        mMaiWeiInfoMap.get(mickey).setRoom_close_sound("2");
                                        // 解麦消息
                                        sendMessage(100007, "", micindex + "", "-1", "", "", "", "", "");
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
                view3.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View arg0, MotionEvent arg1) {
                        final int height = view3.findViewById(R.id.myroom_popup_jinmai).getTop();
                        final int y = (int) arg1.getY();
                        if (arg1.getAction() == MotionEvent.ACTION_UP) {
                            if (y > height) {
                                mCurPopup.dismiss();
                                mCurPopup = null;
                            }
                        }
                        return true;
                    }
                });
                break;

            case 4:
                View view4 = LayoutInflater.from(context).inflate(
                        R.layout.popup_myroom_more, null);
                mCurPopup = new PopupWindow(view4, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                        true);
                mCurPopup.setOutsideTouchable(true);
                mCurPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                mCurPopup.setAnimationStyle(R.style.AnimBottom);
                mCurPopup.update();
                Button btn_exitroom = (Button) view4.findViewById(R.id.myroom_popup_exitroom);
                Button btn_changername = (Button) view4.findViewById(R.id.myroom_popup_changername);
                final Button btn_jiasuo = (Button) view4.findViewById(R.id.myroom_popup_jiasuo);
                final Button btn_openscreen = (Button) view4.findViewById(R.id.myroom_popup_openscreen);
                Button btn_cancel4 = (Button) view4.findViewById(R.id.myroom_popup_cancel);

                // Both labels are taken from the flags once, when the popup is built. A state
                // change made elsewhere while it is open is not shown until it is opened again.
                if (hasRoomPwd) {
                    btn_jiasuo.setText("房间解锁");
                } else {
                    btn_jiasuo.setText("房间加锁");
                }
                if (isScreenOpen) {
                    btn_openscreen.setText("关闭公屏");
                } else {
                    btn_openscreen.setText("打开公屏");
                }
                btn_exitroom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> exitMap = new HashMap<String, String>();
                        exitMap.put("member_id", mUserId);
                        exitMap.put("room_id", mRoomId);
                        exitMap.put("device_type", "1");
                        exitMap.put("token", mToken);
                        RequestParams exitParams = new RequestParams(exitMap);
                        RequestManager.postRequest(API.ExitMyHouse, exitParams, new DisposeDataListener<String>() {
                            @Override
                            public void onSuccess(String reasonObj) {
                                try {
                                    JSONObject jsonObject = new JSONObject(reasonObj);
                                    int codeJson = jsonObject.getInt("code");
                                    // Only code 1 exits the room. Any other code, a failure or a
                                    // parse error leaves the user in the room with no message.
                                    if (1 == codeJson) {
                                        Log.d("MyRoomAc exit Success", "MyRoomAc exit Success");
                                        //退房消息 100003
                                        sendMessage(100003, "", "-1", "-1", "", "", "", "", "");
                                        // The exit message is sent while still joined to
                                        // mImRoomNum, and the channel is left before the screen
                                        // finishes.
                                        MiaoShengApplication.getInstance().getWorkerThread().leaveChannel(mImRoomNum);
                                        // clear 聊天列表
                                        mChatList.clear();
                                        //清除房间信息缓存
                                        editor.putString("miaosheng_curuserid", "");
                                        // These keys hold the current room in shared preferences.
                                        // Empty strings mean no current room, and the two flags go
                                        // back to mic open and yunyin off.
                                        editor.putString("miaosheng_curoomid", "");
                                        editor.putString("miaosheng_curim_roomnum", "");
                                        editor.putString("miaosheng_curavatar", "");
                                        editor.putBoolean("miaosheng_cur_ismicopen", true);
                                        editor.putBoolean("miaosheng_cur_isyunyinopen", false);
                                        // commit() writes synchronously, so the cleared values are
                                        // stored before finish() closes the screen.
                                        editor.commit();
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Object reasonObj) {

                            }
                        });
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                btn_changername.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent changenameIntent = new Intent(MyRoomActivity.this, ChangeRoomNameActivity.class);
                        // The rename screen gets the room id, label and current password.
                        changenameIntent.putExtra("cgnname_roomid", mRoomId);
                        changenameIntent.putExtra("cgnname_roomlable", mRoomLable);
                        changenameIntent.putExtra("cgnname_roompwd", mRoomPwd);
                        startActivity(changenameIntent);
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                btn_jiasuo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With a password set, the lock button clears it on the server. Without
                        // one, it opens CreateRoomPwdActivity.
                        if (hasRoomPwd) {
                            Map<String, String> jiesuoMap = new HashMap<>();
                            jiesuoMap.put("member_id", mUserId);
                            jiesuoMap.put("room_id", mRoomId);
                            jiesuoMap.put("device_type", "1");
                            jiesuoMap.put("token", mToken);
                            RequestParams jiesuoParams = new RequestParams(jiesuoMap);
                            RequestManager.postRequest(API.NoRoomPwd, jiesuoParams, new DisposeDataListener<String>() {
                                @Override
                                public void onSuccess(String reasonObj) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(reasonObj);
                                        int codeJson = jsonObject.getInt("code");
                                        if (1 == codeJson) {
                                            ToastUtil.showToast(MyRoomActivity.this, "解锁成功！");
                                            btn_jiasuo.setText("房间加锁");
                                            hasRoomPwd = false;
                                            // Other receivers learn of the password change through
                                            // this broadcast action. It is sent only after the
                                            // server reports success.
                                            Intent intent = new Intent("android.intent.action.CHANGEROOMPWD");
                                            sendBroadcast(intent);
                                        } else {
                                            // A failed unlock keeps hasRoomPwd true and the label
                                            // unchanged.
                                            ToastUtil.showToast(MyRoomActivity.this, "解锁失败！");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Object reasonObj) {

                                }
                            });
                        } else {
                            Intent jiasuoIntent = new Intent(MyRoomActivity.this, CreateRoomPwdActivity.class);
                            jiasuoIntent.putExtra("jiasuo_roomid", mRoomId);
                            jiasuoIntent.putExtra("jiasuo_roomlable", mRoomLable);
                            jiasuoIntent.putExtra("jiasuo_roomname", mRoomName);
                            startActivity(jiasuoIntent);
                            // The flag and label switch to locked as soon as the password screen
                            // is opened, before any password is saved. The next room-menu popup
                            // reads this flag.
                            btn_jiasuo.setText("房间解锁");
                            hasRoomPwd = true;
                        }
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                btn_openscreen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isScreenOpen) {
                            // The argument is the requested state: "2" when the public screen is
                            // open now and "1" when it is closed.
                            openOrCloseScreen("2", btn_openscreen);
                        } else {
                            openOrCloseScreen("1", btn_openscreen);
                        }
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                btn_cancel4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                view4.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View arg0, MotionEvent arg1) {
                        final int height = view4.findViewById(R.id.myroom_popup_more).getTop();
                        final int y = (int) arg1.getY();
                        if (arg1.getAction() == MotionEvent.ACTION_UP) {
                            if (y > height) {
                                mCurPopup.dismiss();
                                mCurPopup = null;
                            }
                        }
                        return true;
                    }
                });
                break;
            case 5:
                View view5 = LayoutInflater.from(context).inflate(
                        R.layout.popup_myroom_otherhead, null);
                mCurPopup = new PopupWindow(view5, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                        true);
                mCurPopup.setOutsideTouchable(true);
                mCurPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                mCurPopup.setAnimationStyle(R.style.AnimBottom);
                mCurPopup.update();
                Button btn_songliwu = (Button) view5.findViewById(R.id.myroom_popup_songliwu);
                Button btn_seedata = (Button) view5.findViewById(R.id.myroom_popup_seedata);
                Button btn_jinmai5 = (Button) view5.findViewById(R.id.myroom_popup_jinmai);
                Button btn_shepangting = (Button) view5.findViewById(R.id.myroom_popup_shepangting);
                Button btn_outroom = (Button) view5.findViewById(R.id.myroom_popup_outroom);
                Button btn_feng5 = (Button) view5.findViewById(R.id.myroom_popup_feng);
                Button btn_cancel5 = (Button) view5.findViewById(R.id.myroom_popup_cancel);

                btn_songliwu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A gift needs a seat entry with a non-empty member id. Otherwise the
                        // popup just closes.
                        if (mMaiWeiInfoMap.get(mickey) != null &&
                                !"".equals(mMaiWeiInfoMap.get(mickey).getMember_id())) {
                            String shouMembId = mMaiWeiInfoMap.get(mickey).getMember_id();
                            String shouMembName = mMaiWeiInfoMap.get(mickey).getMember_name();
                            String shouMembAvatar = mMaiWeiInfoMap.get(mickey).getMember_avatar();

                            Intent shopIntent = new Intent(MyRoomActivity.this, ShopActivity.class);
                            shopIntent.putExtra("intent_sign", "room");
                            shopIntent.putExtra("shouRoomId", mRoomId);
                            shopIntent.putExtra("shouMember_id", shouMembId);
                            shopIntent.putExtra("shouMember_name", shouMembName);
                            shopIntent.putExtra("shouMember_avatar", shouMembAvatar);
                            shopIntent.putExtra("shouMickey", mickey);
                            startActivity(shopIntent);
                        }
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                btn_seedata.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The empty key and "key_maiwie_zhu" are skipped. Any other key must exist
                        // in the map because it is read without a null check.
                        if (!("".equals(mickey)) && !("key_maiwie_zhu".equals(mickey))) { //用户头麦
                            String membId = mMaiWeiInfoMap.get(mickey).getMember_id();
                            if (!"".equals(membId)) {
                                Intent otherdataIntent = new Intent(MyRoomActivity.this, OtherPersonalDataActivity.class);
                                otherdataIntent.putExtra("othermember_id", membId);
                                startActivity(otherdataIntent);
                            }
                        }
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                btn_jinmai5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int micjin = micindex + 1;
                        Map<String, String> jinMap = new HashMap<String, String>();
                        jinMap.put("member_id", mUserId);
                        jinMap.put("room_id", mRoomId);
                        jinMap.put("seat_num", micjin + "");
                        jinMap.put("type", "1"); // 1 禁 2 解
                        jinMap.put("device_type", "1");
                        jinMap.put("token", mToken);
                        RequestParams jinParams = new RequestParams(jinMap);
                        RequestManager.postRequest(API.BlockMic, jinParams, new DisposeDataListener<String>() {
                            @Override
                            public void onSuccess(String reasonObj) {
                                try {
                                    JSONObject jsonObject = new JSONObject(reasonObj);
                                    int codeJson = jsonObject.getInt("code");
                                    if (1 == codeJson) {
                                        jinmai.setVisibility(View.VISIBLE);
                                        mMaiWeiInfoMap.get(mickey).setRoom_close_sound("1");
                                        // 禁麦消息
                                        sendMessage(100006, "", micindex + "", "-1", "", "", "", "", "");
                                        //无广圈视图处理
                                        noguangquanViewOperate(mickey);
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
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                btn_shepangting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int seat = micindex + 1;
                        // Concatenating with "" turns a null member id into the text "null"
                        // instead of throwing.
                        final String membid = "" + mMaiWeiInfoMap.get(mickey).getMember_id();
                        Map<String, String> onMap = new HashMap<String, String>();
                        // This request posts type "2" together with member_id_on for the seat's
                        // occupant. On success the seat is treated as empty.
                        onMap.put("type", "2");
                        onMap.put("member_id", mUserId);
                        onMap.put("room_id", mRoomId);
                        onMap.put("member_id_on", membid);
                        onMap.put("seat_num", seat + "");
                        onMap.put("device_type", "1");
                        onMap.put("token", mToken);
                        RequestParams onParams = new RequestParams(onMap);
                        RequestManager.postRequest(API.HugMembOnWheat, onParams, new DisposeDataListener<String>() {
                            @Override
                            public void onSuccess(String reasonObj) {
                                try {
                                    JSONObject jsonObject = new JSONObject(reasonObj);
                                    int codeJson = jsonObject.getInt("code");
                                    if (1 == codeJson) {
                                        // 100009 管理员踢用户下麦
                                        sendMessage(100009, "", micindex + "", "-1", "", "", membid, "", "");
                                        ((ImageView) parent).setImageResource(R.mipmap.otheroom_bg_maixu);
                                        ((TextView) nametext).setText("");
                                        mMaiWeiInfoMap.get(mickey).setMember_id("");
                                        mMaiWeiInfoMap.get(mickey).setMember_name("");
                                        mMaiWeiInfoMap.get(mickey).setMember_avatar("");
                                        //无广圈视图处理
                                        noguangquanViewOperate(mickey);
                                    } else if (jsonObject.has("message") && !jsonObject.isNull("message")) {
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
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                btn_outroom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String membId = mMaiWeiInfoMap.get(mickey).getMember_id();
                        String membName = mMaiWeiInfoMap.get(mickey).getMember_name();
                        String membAvatar = mMaiWeiInfoMap.get(mickey).getMember_avatar();
                        // The selection dialog opens only for an occupied seat. An empty member id
                        // just closes the popup.
                        if (!"".equals(membId)) {
                            showSelectDialog(micindex, membId, membName, membAvatar);
                        }
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                btn_feng5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same close-seat request as in popups 1 and 3. micindex + 1 is sent
                        // as the seat number.
                        final int micfeng = micindex + 1;
                        Map<String, String> fengMap = new HashMap<String, String>();
                        fengMap.put("member_id", mUserId);
                        fengMap.put("room_id", mRoomId);
                        fengMap.put("seat_num", micfeng + "");
                        fengMap.put("type", "1"); // 1 封 2 解封
                        fengMap.put("device_type", "1");
                        fengMap.put("token", mToken);
                        RequestParams fengParams = new RequestParams(fengMap);
                        RequestManager.postRequest(API.CloseSeat, fengParams, new DisposeDataListener<String>() {
                            @Override
                            public void onSuccess(String reasonObj) {
                                try {
                                    JSONObject jsonObject = new JSONObject(reasonObj);
                                    int codeJson = jsonObject.getInt("code");
                                    if (1 == codeJson) {
                                        ((ImageView) parent).setImageResource(R.mipmap.myroom_feng);
                                        ((TextView) nametext).setText("");
                                        mMaiWeiInfoMap.get(mickey).setMember_id("");
                                        mMaiWeiInfoMap.get(mickey).setMember_name("");
                                        mMaiWeiInfoMap.get(mickey).setMember_avatar("");
                                        mMaiWeiInfoMap.get(mickey).setRoom_close_seat("1"); // 1 封 2 开
                                        jinmai.setVisibility(View.GONE);
                                        mMaiWeiInfoMap.get(mickey).setRoom_close_sound("2");
                                        // 100004 封麦消息
                                        sendMessage(100004, "", micindex + "", "-1", "", "", "", "", "");
                                        //无广圈视图处理
                                        noguangquanViewOperate(mickey);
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
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                btn_cancel5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });
                view5.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View arg0, MotionEvent arg1) {
                        final int height = view5.findViewById(R.id.myroom_popup_otherhead).getTop();
                        final int y = (int) arg1.getY();
                        if (arg1.getAction() == MotionEvent.ACTION_UP) {
                            if (y > height) {
                                mCurPopup.dismiss();
                                mCurPopup = null;
                            }
                        }
                        return true;
                    }
                });
                break;
            case 11:
                View view = LayoutInflater.from(context).inflate(
                        R.layout.popup_otheroom_edittext, null);
                // focusable is true so the EditText can receive keyboard input inside the popup.
                mCurPopup = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                mEditText_input_chat = (EditText) view.findViewById(R.id.EditText_input_chat);
                mSendMessage = (Button) view.findViewById(R.id.btn_send);
                mCurPopup.setOutsideTouchable(true);
                mCurPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                mCurPopup.setAnimationStyle(R.style.AnimBottom);
                mCurPopup.update();
                // 请求焦点并弹出键盘
                mEditText_input_chat.setFocusable(true);
                mEditText_input_chat.setFocusableInTouchMode(true);
                mEditText_input_chat.requestFocus();
                mSendMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The throttle allows one message per 5000 ms. A click during that window
                        // only shows a toast.
                        if (isClickableSendMsg) {
                            // The text is sent as typed. This branch has no check for empty text.
                            String messageText = mEditText_input_chat.getText().toString();
                            // The position argument is "-1" when mCurPetUrl is empty and "0"
                            // otherwise. mCurPetUrl must be non-null, because "".equals(null) is
                            // false and would send "0".
                            if ("".equals(mCurPetUrl)) {
                                sendMessage(100001, messageText, "-1", "-1", "", "", "", "", "");
                            } else {
                                sendMessage(100001, messageText, "0", "-1", "", "", "", "", "");
                            }
                            //发完后 设置为不能再发
                            isClickableSendMsg = false;
                            //5秒后才能再发
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    isClickableSendMsg = true;
                                }
                            }, 5000);

                        } else {
                            ToastUtil.showToast(MyRoomActivity.this, "请勿频繁发送！");
                        }
                        // The popup closes whether or not the message was sent, and any typed text
                        // goes with it.
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                });

                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View arg0, MotionEvent arg1) {
                        final int height = view.findViewById(R.id.otheroom_popup_message).getTop();
                        final int y = (int) arg1.getY();
                        if (arg1.getAction() == MotionEvent.ACTION_UP) {
                            if (y > height) {
                                mCurPopup.dismiss();
                                mCurPopup = null;
                            }
                        }
                        return true;
                    }
                });


                InputMethodManager inputMethodManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is toggled only after the popup is showing and the field has focus.
                // toggleSoftInput shows it when it is hidden.
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
        }
    }

}
