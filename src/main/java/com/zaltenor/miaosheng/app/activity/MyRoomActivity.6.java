package com.zaltenor.miaosheng.app.activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.applicaton.MiaoShengApplication;
import com.zaltenor.miaosheng.app.listener.DisposeDataListener;
import com.zaltenor.miaosheng.app.utils.API;
import com.zaltenor.miaosheng.app.utils.LeaningSelectDialog;
import com.zaltenor.miaosheng.app.utils.RequestManager;
import com.zaltenor.miaosheng.app.utils.RequestParams;
import com.zaltenor.miaosheng.app.utils.Utils;
import com.zaltenor.miaosheng.app.utils.voice.AGEventHandler;
import com.zaltenor.miaosheng.app.weidget.WhewViews;
import io.agora.rtc.RtcEngine;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRoomActivity extends MiaoShengBaseActivity implements View.OnClickListener, AGEventHandler, Observer {

    private SharedPreferences.Editor editor;
    private String mRoomId;
    private String mUserId;
    private String mToken;


    private LinearLayout mHuaTiLL;
    private Button mHuaTiSendbtn;
    private ImageView mHuaTiEditImage;
    private TextView mHuaTiTv;

    private Button mMkfBtn;

    private WhewViews wvs;


    private boolean isMkfOpen = true;

    // Stores the current state, then toggles muting of the local audio stream and updates the mic button
    private void operateMic() {
        // The value saved is the state before the toggle below, so it holds the opposite of what
        // isMkfOpen ends up as.
        editor.putBoolean("miaosheng_cur_ismicopen", isMkfOpen);
        editor.commit();
        RtcEngine mRtcEngine = MiaoShengApplication.getInstance().getWorkerThread().getRtcEngine();
        isMkfOpen = !isMkfOpen;
        // After the toggle, a true isMkfOpen mutes the local stream, and the branch below hides
        // wvs and shows the otheroom_mkf_no icon.
        mRtcEngine.muteLocalAudioStream(isMkfOpen);
        if (isMkfOpen) {
            wvs.setVisibility(View.GONE);
            mMkfBtn.setBackgroundResource(R.mipmap.otheroom_mkf_no);
        } else {
            mMkfBtn.setBackgroundResource(R.mipmap.otheroom_mkf);

        }
    }

    /**
     * The topic is shown and passed to sendMessage only when the server answers code 1. Other
     * codes go to Utils.checkCreateRoomRespCode, and network failures and malformed JSON leave the
     * view unchanged.
     */
    private void changeHuaTi(final String huati) {
        Map<String, String> huatiMap = new HashMap<>();
        huatiMap.put("member_id", mUserId);
        huatiMap.put("room_id", mRoomId);
        huatiMap.put("room_theme_num", huati);
        huatiMap.put("device_type", "1");
        huatiMap.put("token", mToken);
        RequestParams huatiParams = new RequestParams(huatiMap);
        RequestManager.postRequest(API.ChangeHuaTi, huatiParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int codeJson = jsonObject.getInt("code");
                    if (1 == codeJson) {
                        mHuaTiTv.setText(huati);
                        mHuaTiLL.setVisibility(View.GONE);
                        mHuaTiSendbtn.setVisibility(View.GONE);
                        mHuaTiEditImage.setVisibility(View.VISIBLE);
                        mHuaTiTv.setVisibility(View.VISIBLE);
                        // The new topic goes out as message type 100013 so the room sees it, not
                        // only this screen.
                        sendMessage(100013, "", huati, "-1", "", "", "", "", "");
                    } else {
                        Utils.checkCreateRoomRespCode(MyRoomActivity.this, "" + codeJson);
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
     * themeid is only the request key. The background actually applied comes from the response.
     */
    private void changeThemePic(String themeid) {
        Map<String, String> exitMap = new HashMap<>();
        exitMap.put("member_id", mUserId);
        exitMap.put("room_id", mRoomId);
        exitMap.put("room_backpic_id", themeid);
        exitMap.put("device_type", "1");
        exitMap.put("token", mToken);
        RequestParams exitParams = new RequestParams(exitMap);
        RequestManager.postRequest(API.ChangeThemePic, exitParams, new DisposeDataListener<String>() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int codeJson = jsonObject.getInt("code");
                    if (1 == codeJson) {
                        // A missing "data" field throws JSONException, which is caught, so neither
                        // the background nor the message is changed.
                        String name = jsonObject.getString("data");
                        setRoomBackground(name);
                        sendMessage(100012, "", name, "-1", "", "", "", "", "");
                    } else {
                        Utils.checkCreateRoomRespCode(MyRoomActivity.this, "" + codeJson);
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
     * A micindex of -1 means the seat is unknown, so it is looked up from userid after the kick
     * succeeds.
     */
    private void showSelectDialog(final int micindex, final String userid, final String username, final String useravatar) {
        LeaningSelectDialog.Builder sBuilder = new LeaningSelectDialog.Builder(this);
        sBuilder.setTitle("是否将" + username + "踢出房间？");
        sBuilder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Map<String, String> exitMap = new HashMap<>();
                // member_id here is the user being removed, while the token is the current user's
                // own.
                exitMap.put("member_id", userid);
                exitMap.put("room_id", mRoomId);
                exitMap.put("device_type", "1");
                exitMap.put("token", mToken);
                RequestParams exitParams = new RequestParams(exitMap);
                RequestManager.postRequest(API.ExitMyHouse, exitParams, new DisposeDataListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int codeJson = jsonObject.getInt("code");
                            if (1 == codeJson) {
                                // On any code other than 1 nothing happens and no error is shown,
                                // unlike the other requests in this class.
                                sendMessage(100010, "", "-1", "-1", "", "", userid, username, useravatar);
                                if (-1 != micindex) {
                                    int wheatIndex = micindex;
                                    isOnWheatViewOperate(wheatIndex + "");
                                    noguangquanViewOperate(wheatIndex + "");
                                } else {
                                    // An empty key means the user is not on any seat, so no seat
                                    // view is reset.
                                    String curKey = isOnWheatOpetate(userid);
                                    if (!"".equals(curKey)) {
                                        isOnWheatViewOperate(curKey);
                                        noguangquanViewOperate(curKey);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {

                    }
                });
                // The dialog closes right away without waiting for the response, so a failed kick
                // shows no sign to the user.
                dialog.dismiss();
            }
        });
        sBuilder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        sBuilder.create().show();
    }
}
