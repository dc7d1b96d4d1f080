/*
 * Static helpers shared by the login, room and location screens, with all state kept in static
 * fields and the "miaosheng_config" style SharedPreferences keys. Server response codes become
 * toast messages, and a one-shot AMap location fix is saved as latitude and longitude strings.
 * Entering a room runs in a fixed order: a password check, then server approval, then leaving the
 * previous room (server exit, IM exit message, voice channel, IM group), then joining the new IM
 * group and voice channel and opening the room screen. Logout and pre-login cleanup repeat that
 * leave sequence. The rest maps microphone and dice indexes and card numbers to drawables and
 * text.
 */
package com.zaltenor.miaosheng.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessagePriority;
import com.tencent.imsdk.TIMValueCallBack;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.activity.LoginActivity;
import com.zaltenor.miaosheng.app.activity.MyRoomActivity;
import com.zaltenor.miaosheng.app.activity.OtherRoomActivity;
import com.zaltenor.miaosheng.app.applicaton.MiaoShengApplication;
import com.zaltenor.miaosheng.app.listener.DisposeDataListener;
import com.zaltenor.miaosheng.app.utils.im.LoginBusiness;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录、房间、定位等公用工具方法
 */
public class Utils {
    //房间界面之间的广播只在本应用（同签名）内收发：收发双方都带这个权限
    public static final String ROOM_BROADCAST = "com.zaltenor.miaosheng.permission.ROOM_BROADCAST";
    /**
     * Shared AMap client, created once by getLocation and reused by every later call; stopLocation
     * and destoryLocation act on this same instance.
     */
    public static AMapLocationClient mLocationClient = null;
    /**
     * Replaced by a new listener on every getLocation call, so only the editor passed to the
     * latest call receives results.
     */
    public static AMapLocationListener mLocationListener = null;
    /**
     * Created once and reconfigured with the same one-shot, high-accuracy settings on each
     * getLocation call.
     */
    public static AMapLocationClientOption mLocationOption = null;

    /**
     * Wait dialog shown by interRoom; kept static so the timeout runnable and every network and IM
     * callback can close the same dialog.
     */
    public static Dialog mInterRoomDialog = null;

    /**
     * Re-entry guard for interRoom: false while an entry is in progress, and set back to true on
     * every finishing path, including failures and the 30 second timeout.
     */
    public static boolean canInterRoom = true;

    /**
     * 检查服务器返回的错误码
     * @param context
     * @param responceCode
     */
    public static void checkResponceCode(Context context, String responceCode) {
        // A switch on a String compares with equals and throws NullPointerException for a null
        // code. Codes not listed, such as "-3" and "-7", fall to default.
        switch (responceCode) {
            case "-1":
                ToastUtil.showToast(context, "手机号不能为空");
                break;
            case "-2":
                ToastUtil.showToast(context, "密码不能为空");
                break;
            case "-4":
                ToastUtil.showToast(context, "验证码不能为空");
                break;
            case "-5":
                ToastUtil.showToast(context, "请检查手机号是否有效");
                break;
            case "-6":
                ToastUtil.showToast(context, "请检查密码长度");
                break;
            case "-8":
                ToastUtil.showToast(context, "该手机号已注册");
                break;
            case "-9":
                ToastUtil.showToast(context, "验证码已失效");
                break;
            case "-10":
                ToastUtil.showToast(context, "未查询到该手机号的匹配验证码");
                break;
            case "-11":
                ToastUtil.showToast(context, "邀请码不存在");
                break;
            case "-12":
                ToastUtil.showToast(context, "昵称不能为空");
                break;
            case "-13":
                ToastUtil.showToast(context, "性别不能为空");
                break;
            case "-14":
                ToastUtil.showToast(context, "注册并登录失败");
                break;
            case "-15":
                ToastUtil.showToast(context, "注册短信验证码删除失败");
                break;
            case "-16":
                ToastUtil.showToast(context, "注册失败");
                break;
            // Any other code, including success codes, shows nothing, so callers may pass every
            // response code here without checking success first.
            default:
                break;
        }
    }

    /**
     * 检查服务器返回的错误码登录
     * @param context
     * @param responceCode
     */
    public static void checkLoginResponceCode(Context context, String responceCode) {
        // The same numbers carry different meanings per endpoint, for example "-4" is a failed
        // login here but an empty verification code in checkResponceCode, so each endpoint needs
        // its matching checker.
        switch (responceCode) {
            case "-1":
                ToastUtil.showToast(context, "手机号不能为空");
                break;
            case "-2":
                ToastUtil.showToast(context, "密码不能为空");
                break;
            case "-3":
                ToastUtil.showToast(context, "该手机号不存在");
                break;
            case "-4":
                ToastUtil.showToast(context, "登录失败");
                break;
            case "-5":
                ToastUtil.showToast(context, "密码错误");
                break;
            default:
                break;
        }
    }

    /**
     * 检查服务器返回的错误码-- 创建房间
     * @param context
     * @param responceCode
     */
    public static void checkCreateRoomRespCode(Context context, String responceCode) {
        // Only three create-room codes are mapped; "-3" and all others show no toast.
        switch (responceCode) {
            case "-1":
                ToastUtil.showToast(context, "用户id不能为空");
                break;
            case "-2":
                ToastUtil.showToast(context, "查询失败");
                break;
            case "-4":
                ToastUtil.showToast(context, "输入密码不正确");
                break;
            default:
                break;
        }
    }

    /**
     * 获取当前地理位置
     * @param context
     * @param editor
     */
    public static void getLocation(final Context context, final SharedPreferences.Editor editor) {
        // Built with the context of the first caller only; later calls reuse it even when given
        // another context.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(context);
        }
        // Options object is shared, so the settings below overwrite whatever was set on it before.
        if (mLocationOption == null) {
            mLocationOption = new AMapLocationClientOption();
        }

        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 只获取一次定位结果
        mLocationOption.setOnceLocation(true);
        // 单次定位时取最新的定位结果
        mLocationOption.setOnceLocationLatest(true);
        // 不使用缓存的定位结果
        mLocationOption.setLocationCacheEnable(false);
        // Options must be applied before startLocation for the one-shot and no-cache settings to
        // take effect on this request.
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();

        // Runs for each fix; because the option is one-shot, at most one successful result is
        // written per startLocation.
        mLocationListener = new com.amap.api.location.AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A null result is ignored without toast or log.
                if (null != aMapLocation) {
                    // 错误码为 0 表示定位成功
                    if (aMapLocation.getErrorCode() == 0) {
                        //定位成功，保存经纬度
                        double latitude = aMapLocation.getLatitude();//获取纬度
                        double longitude = aMapLocation.getLongitude();//获取经度
                        // Stored as text by string concatenation, for example 31.2304 becomes
                        // "31.2304", so readers must parse the strings back to double.
                        editor.putString("miaosheng_latitude", latitude+"");
                        editor.putString("miaosheng_longitude", longitude+"");
                        // commit writes synchronously, so the new coordinates are readable from
                        // the preferences as soon as it returns.
                        editor.commit();
                    } else {
                        // On a failed fix the previously stored coordinates are left as they were,
                        // so readers may still see an older position.
                        ToastUtil.showToast(context, "未获取到位置信息");
                        Log.e("AmapError", "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                    }
                }
            }
        };
        mLocationClient.setLocationListener(mLocationListener);
    }

    /**
     * Stops an in-progress request; does nothing if getLocation has never created the client.
     */
    public static void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    /**
     * Calls onDestroy on the client when it exists; the static field still holds the same object
     * afterwards.
     */
    public static void destoryLocation(){
        if (null != mLocationClient){
            mLocationClient.onDestroy();
        }
    }

    /**
     * 进出房间工具方法
     * @param Context
     * @param otherUserId
     * @param otherRoomId
     * @param otherImRoomNum
     * @param sp
     * @param otherRoomSign 房间是否有密码，"1" 表示有
     * @param otherRoomPwd
     */
    public static void interRoomUtil(final Activity Context, final String otherUserId, final String otherRoomId, final String otherImRoomNum, final SharedPreferences sp, String otherRoomSign, String otherRoomPwd) {
        // Both keys default to "", so a user who is not in any room has an empty curMyRoomId.
        final String mUserId = sp.getString("login_userid", "");
        final String curMyRoomId = sp.getString("miaosheng_curoomid", "");

        // Only the exact text "1" requires a password; null or any other value goes straight to
        // interRoom.
        if ("1".equals(otherRoomSign)) {
            // The room owner, or a user already inside that room, skips the password. Example:
            // user "5" in room "3" tapping room "9" owned by "7" gets the dialog; tapping room "3"
            // again does not.
            if (!mUserId.equals(otherUserId+"") && !curMyRoomId.equals(otherRoomId)) {//输入密码
                // The typed password is checked only against otherRoomPwd passed in here, inside
                // showInterPwdDialog.
                showInterPwdDialog(Context, otherUserId, otherRoomId, otherImRoomNum, otherRoomPwd, sp);
            } else {
                interRoom(Context, otherUserId, otherRoomId, otherImRoomNum, sp);//直接进入房间
            }
        } else {
            //直接进入房间
            interRoom(Context, otherUserId, otherRoomId, otherImRoomNum, sp);
        }
    }

    /**
     * Enters a room after server approval, leaving the current room first when switching. Must be
     * called on a thread with a Looper, because it creates a Handler, and with an Activity,
     * because it starts room screens and sends broadcasts.
     */
    public static void interRoom(final Activity Context, final String otherUserId, final String otherRoomId, final String otherImRoomNum, final SharedPreferences sp) {
        // While an entry is running, further calls return at once without feedback.
        if (canInterRoom) {
            canInterRoom = false;
            final SharedPreferences.Editor editor = sp.edit();
            // Token is the MD5 of a fixed string, the same value sent by every request in this
            // class.
            final String mToken = MD5Util.md5("YOUR_API_TOKEN_SECRET");

            mInterRoomDialog = DialogThridUtils.showWaitDialog(Context, "加载中...", false, false);
            // The no-argument Handler binds to the calling thread's Looper, so the timeout runs on
            // that thread.
            Handler mHandler = new Handler();
            // 超时后恢复可进房状态并关闭等待框
            final Runnable mRunnable = new Runnable() {
                @Override
                public void run() {
                    canInterRoom = true;
                    DialogThridUtils.closeDialog(mInterRoomDialog);
                }
            };
            // 30 000 ms fallback: if no callback finishes first, the guard is reset and the dialog
            // closed. A callback arriving after that still runs its branch.
            mHandler.postDelayed(mRunnable, 30 * 1000);

            // mRoomId and mImRoomNum are the user's own room, used below to tell the own room from
            // someone else's.
            final String mUserId = sp.getString("login_userid", "");
            final String mUserName = sp.getString("login_username", "");
            final String mUserAvatar = sp.getString("login_useravatar", "");
            final String mRoomId = sp.getString("login_roomid", "");
            final String mImRoomNum = sp.getString("login_im_roomnum", "");

            // Request asking the server to let this member into otherRoomId; no IM or voice state
            // changes until it answers.
            Map<String, String> logMap = new HashMap<>();
            logMap.put("member_id", mUserId);
            logMap.put("room_id", otherRoomId);
            // device_type is always "1" in every room request in this class.
            logMap.put("device_type", "1");
            logMap.put("token", mToken);
            RequestParams interParams = new RequestParams(logMap);
            RequestManager.postRequest(API.InterMyHouse, interParams, new DisposeDataListener<String>() {
                @Override
                public void onSuccess(String reasonObj) {
                    Log.w("interRoom Success", "***");
                    try {
                        JSONObject jsonObject = new JSONObject(reasonObj);
                        // getInt also accepts a numeric string such as "1"; a missing or
                        // non-numeric code throws and lands in the JSONException handler.
                        int responceCode = jsonObject.getInt("code");
                        if ("1".equals(responceCode+"")) {
                            // Current room is read when the response arrives, not when the user
                            // tapped, so it reflects any switch finished in between.
                            final String curMyRoomId = sp.getString("miaosheng_curoomid", "");
                            final String curMyImRoomNum = sp.getString("miaosheng_curim_roomnum", "");

                            // First of three cases: already in a different room (switch), already
                            // in this room (re-enter), or in no room (plain join).
                            if (!"".equals(curMyRoomId) && !otherRoomId.equals(curMyRoomId)) {//之前已在房间中，且要进入的是另一个房间
                                // The server exit is fire-and-forget: both results are only logged
                                // and the switch continues either way.
                                Map<String, String> exitMap = new HashMap<>();
                                exitMap.put("member_id", mUserId);
                                exitMap.put("room_id", curMyRoomId);
                                exitMap.put("device_type", "1");
                                exitMap.put("token", mToken);
                                RequestParams exitParams = new RequestParams(exitMap);
                                RequestManager.postRequest(API.ExitMyHouse, exitParams, new DisposeDataListener<String>() {
                                    @Override
                                    public void onSuccess(String reasonObj) {
                                        Log.w("换房间接口退 Success", "***");
                                    }

                                    @Override
                                    public void onFailure(Object reasonObj) {
                                        Log.e("换房间接口退 Failure", "***");
                                    }
                                });

                                // Cached data for the old room is keyed by its IM group number.
                                ACache.get(Context).remove(curMyImRoomNum);//删除旧房间的缓存
                                // Only a room owned by someone else is left as an IM group; the
                                // user's own group membership is kept when switching away from it.
                                if (!curMyRoomId.equals(mRoomId)) {//之前所在的不是自己的房间
                                    // The exit message puts the user's own id, name and avatar
                                    // into the other-member fields and "-1" into both mic fields.
                                    Utils.sendMessage(Constant.Xun_IMMessageExitRoom, "", "-1", "-1", "" , "", mUserId, mUserName, mUserAvatar, sp, curMyImRoomNum);//退群前发，退群后发不进群
                                    MiaoShengApplication.getInstance().getWorkerThread().leaveChannel(curMyImRoomNum);//先于新房间的joinChannel
                                    // Quitting runs asynchronously; on failure only a toast is
                                    // shown, and the join below is not held back.
                                    TIMGroupManager.getInstance().quitGroup(curMyImRoomNum, new TIMCallBack() {
                                        @Override
                                        public void onError(int i, String s) {
                                            Log.e("换房间退群", "quitGroup disconnected：");
                                            ToastUtil.showToast(Context,"当前房间退出失败，请重试");
                                        }

                                        @Override
                                        public void onSuccess() {
                                            Log.d("换房间退群", "quit group");
                                        }
                                    });

                                    //根据要进入的房间发送对应的广播
                                    if (mRoomId.equals(otherRoomId)) {
                                        // Moving from someone else's room into one's own room
                                        // closes the other-room screen.
                                        Intent intent = new Intent("android.intent.action.EXITCUROTHEROOM");
                                        // Receivers must hold ROOM_BROADCAST to get this intent.
                                        Context.sendBroadcast(intent, ROOM_BROADCAST);
                                    } else {
                                        // Moving between two rooms of other users tells the open
                                        // other-room screen to switch, passing the new room id, IM
                                        // number and owner.
                                        Intent intent = new Intent("android.intent.action.INTEROTHEROOM");
                                        intent.putExtra("room_id", otherRoomId);
                                        intent.putExtra("im_room_num", otherImRoomNum);
                                        intent.putExtra("othermember_id", otherUserId);
                                        Context.sendBroadcast(intent, ROOM_BROADCAST);
                                    }
                                } else {
                                    // Leaving one's own room sends the exit message and leaves the
                                    // voice channel but never quits its IM group.
                                    Utils.sendMessage(Constant.Xun_IMMessageExitRoom, "", "-1", "-1", "" , "", mUserId, mUserName, mUserAvatar, sp, curMyImRoomNum);
                                    MiaoShengApplication.getInstance().getWorkerThread().leaveChannel(curMyImRoomNum);

                                    // Tells the open own-room screen to close.
                                    Intent intent = new Intent("android.intent.action.EXITCURMYROOM");
                                    Context.sendBroadcast(intent, ROOM_BROADCAST);
                                }

                                // Join is requested with the fixed text "roomother" for every
                                // room, including the user's own.
                                TIMGroupManager.getInstance().applyJoinGroup(otherImRoomNum, "roomother", new TIMCallBack() {
                                    @Override
                                    public void onError(int code, String desc) {
                                        Log.e("JoinGroup Error", "JoinGroup ior disconnected：");
                                        ToastUtil.showToast(Context,"房间进入失败，请重试");

                                        // Every finishing path runs the same three steps: reset
                                        // the guard, close the dialog and cancel the timeout, so a
                                        // later tap can start a new entry.
                                        canInterRoom = true;
                                        DialogThridUtils.closeDialog(mInterRoomDialog);
                                        mHandler.removeCallbacks(mRunnable);
                                    }
                                    @Override
                                    public void onSuccess() {
                                        Log.d("JoinGroup Success", "ior join group");
                                        //加入声网频道
                                        MiaoShengApplication.getInstance().getWorkerThread().joinChannel(otherImRoomNum, Integer.parseInt(mUserId));
                                        // Volume keys on this activity then control the voice-call
                                        // stream used for room audio.
                                        Context.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

                                        // Owner test compares strings; otherUserId + "" turns a
                                        // null id into "null", which never equals a real user id.
                                        if (!mUserId.equals(otherUserId+"")) {
                                            // Committed before the screen starts so the new room
                                            // reads the current-room keys already updated.
                                            editor.putString("miaosheng_curoomid", otherRoomId);
                                            editor.putString("miaosheng_curim_roomnum", otherImRoomNum);
                                            editor.commit();

                                            Intent intent = new Intent(Context, OtherRoomActivity.class);
                                            intent.putExtra("room_id", otherRoomId);
                                            intent.putExtra("im_room_num", otherImRoomNum);
                                            intent.putExtra("othermember_id", otherUserId);
                                            // An empty room_sign marks a fresh entry; the
                                            // same-room branch passes "curroom" instead.
                                            intent.putExtra("room_sign", "");
                                            Context.startActivity(intent);
                                        } else {
                                            // For one's own room the stored ids come from the
                                            // login keys, not from the arguments passed in.
                                            editor.putString("miaosheng_curoomid", mRoomId);
                                            editor.putString("miaosheng_curim_roomnum", mImRoomNum);
                                            editor.commit();

                                            Intent myIntent = new Intent(Context, MyRoomActivity.class);
                                            myIntent.putExtra("room_sign", "");
                                            Context.startActivity(myIntent);
                                        }

                                        // Resetting only after startActivity keeps a second tap
                                        // from starting another entry while the first is still
                                        // opening.
                                        canInterRoom = true;
                                        DialogThridUtils.closeDialog(mInterRoomDialog);
                                        mHandler.removeCallbacks(mRunnable);
                                    }
                                });
                            } else if (!"".equals(curMyRoomId) && otherRoomId.equals(curMyRoomId) ) {//要进入的就是当前所在的房间
                                // The join is requested again even though the user should already
                                // be a member; its failure still ends the entry with a toast.
                                TIMGroupManager.getInstance().applyJoinGroup(otherImRoomNum, "roomother", new TIMCallBack() {
                                    @Override
                                    public void onError(int code, String desc) {
                                        Log.e("JoinGroup Error", "JoinGroup ior disconnected：");
                                        ToastUtil.showToast(Context,"房间进入失败，请重试");

                                        canInterRoom = true;
                                        DialogThridUtils.closeDialog(mInterRoomDialog);
                                        mHandler.removeCallbacks(mRunnable);
                                    }
                                    @Override
                                    public void onSuccess() {
                                        Log.w("JoinGroup Success", "ior join group");
                                        //仍在同一房间，无需切换声网频道
                                        if (!mUserId.equals(otherUserId+"")) {
                                            editor.putString("miaosheng_curoomid", otherRoomId);
                                            editor.putString("miaosheng_curim_roomnum", otherImRoomNum);
                                            editor.commit();

                                            Intent intent = new Intent(Context, OtherRoomActivity.class);
                                            intent.putExtra("room_id", otherRoomId);
                                            intent.putExtra("im_room_num", otherImRoomNum);
                                            intent.putExtra("othermember_id", otherUserId);
                                            // "curroom" tells the room screen it is reopening the
                                            // room the user is already in.
                                            intent.putExtra("room_sign", "curroom");
                                            Context.startActivity(intent);
                                        } else {
                                            editor.putString("miaosheng_curoomid", mRoomId);
                                            editor.putString("miaosheng_curim_roomnum", mImRoomNum);
                                            editor.commit();

                                            Intent myIntent = new Intent(Context, MyRoomActivity.class);
                                            myIntent.putExtra("room_sign", "curroom");
                                            Context.startActivity(myIntent);
                                        }

                                        canInterRoom = true;
                                        DialogThridUtils.closeDialog(mInterRoomDialog);
                                        mHandler.removeCallbacks(mRunnable);
                                    }
                                });
                            } else {  //之前不在任何房间，直接进群
                                // Not in any room: join the group and voice channel directly with
                                // no exit steps.
                                TIMGroupManager.getInstance().applyJoinGroup(otherImRoomNum, "roomother", new TIMCallBack() {
                                    @Override
                                    public void onError(int code, String desc) {
                                        Log.e("JoinGroup Error", "JoinGroup ior disconnected：");
                                        ToastUtil.showToast(Context,"房间进入失败，请重试");

                                        canInterRoom = true;
                                        DialogThridUtils.closeDialog(mInterRoomDialog);
                                        mHandler.removeCallbacks(mRunnable);
                                    }
                                    @Override
                                    public void onSuccess() {
                                        Log.w("JoinGroup Success", "ior join group");
                                        //加入声网频道
                                        MiaoShengApplication.getInstance().getWorkerThread().joinChannel(otherImRoomNum, Integer.parseInt(mUserId));
                                        Context.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

                                        // Same owner test and preference updates as the switch
                                        // case, but nothing had to be left first.
                                        if (!mUserId.equals(otherUserId+"")) {
                                            editor.putString("miaosheng_curoomid", otherRoomId);
                                            editor.putString("miaosheng_curim_roomnum", otherImRoomNum);
                                            editor.commit();

                                            Intent intent = new Intent(Context, OtherRoomActivity.class);
                                            intent.putExtra("room_id", otherRoomId);
                                            intent.putExtra("im_room_num", otherImRoomNum);
                                            intent.putExtra("othermember_id", otherUserId);
                                            intent.putExtra("room_sign", "");
                                            Context.startActivity(intent);
                                        } else {
                                            editor.putString("miaosheng_curoomid", mRoomId);
                                            editor.putString("miaosheng_curim_roomnum", mImRoomNum);
                                            editor.commit();

                                            Intent myIntent = new Intent(Context, MyRoomActivity.class);
                                            myIntent.putExtra("room_sign", "");
                                            Context.startActivity(myIntent);
                                        }

                                        canInterRoom = true;
                                        DialogThridUtils.closeDialog(mInterRoomDialog);
                                        mHandler.removeCallbacks(mRunnable);
                                    }
                                });
                            }
                        } else {
                            // Server refusal shows its message only when the key exists and is not
                            // JSON null; otherwise it fails silently.
                            if (jsonObject.has("message") && !jsonObject.isNull("message")) {
                                ToastUtil.showToast(Context, jsonObject.getString("message"));//进入房间失败
                            }

                            canInterRoom = true;
                            DialogThridUtils.closeDialog(mInterRoomDialog);
                            mHandler.removeCallbacks(mRunnable);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                        canInterRoom = true;
                        DialogThridUtils.closeDialog(mInterRoomDialog);
                        mHandler.removeCallbacks(mRunnable);
                    }
                }

                @Override
                public void onFailure(Object reasonObj) {
                    Log.e("interRoom Failure", "***");

                    canInterRoom = true;
                    DialogThridUtils.closeDialog(mInterRoomDialog);
                    mHandler.removeCallbacks(mRunnable);
                }
            });
        }
    }

    //输入房间密码界面
    private static void showInterPwdDialog(final Activity Context, final String otherUserId, final String otherRoomId, final String otherImRoomNum, final String otherRoomPwd, final SharedPreferences sp){
        // Password dialog; interRoom is reached only when the typed text exactly equals
        // otherRoomPwd.
        EditDialogs.Builder ebuilder = new EditDialogs.Builder(Context);
        ebuilder.setTitle("请输入用户密码");
        ebuilder.setHint("请输入用户密码");
        ebuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With null content the click does nothing and the dialog stays open.
                if (ebuilder.getContent() != null) {
                    String content = ebuilder.getContent().toString();
                    // Exact, case-sensitive comparison: for password "1234", input "1234 " is
                    // rejected.
                    if (!otherRoomPwd.equals(content)) {
                        ToastUtil.showToast(Context, "密码错误，请重试");
                    } else {
                        interRoom(Context, otherUserId, otherRoomId, otherImRoomNum, sp);//进入房间
                    }
                    // Dismissed after both a wrong and a right password, so a retry needs a new
                    // tap on the room.
                    dialog.dismiss();
                }
            }
        });

        ebuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Cancel only dismisses; no state was changed before the dialog.
        ebuilder.create().show();
    }

    /**
     * 登出账号的工具方法
     * @param Context
     * @param isThorough 是否彻底退出
     */

    public static void loginOutUtil(final Context Context, final boolean isThorough) {
        // Reads the same keys that interRoom and clearRoomWhenLogin use, from the
        // "miaosheng_config" file.
        final SharedPreferences sp = Context.getSharedPreferences("miaosheng_config", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        final String userId = sp.getString("login_userid", "");
        final String mUserName = sp.getString("login_username", "");
        final String mUserAvatar = sp.getString("login_useravatar", "");
        final String roomId = sp.getString("login_roomid", "");

        final String mToken = MD5Util.md5("YOUR_API_TOKEN_SECRET");
        Map<String, String> logMap = new HashMap<>();
        logMap.put("member_id", userId);
        logMap.put("token", mToken);
        RequestParams logParams = new RequestParams(logMap);
        // Server logout comes first; room and IM cleanup run only after the server answers with
        // code "1".
        RequestManager.postRequest(API.LoginOut, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String reasonObj) {
                Log.w("loginOut Success", "***");
                try {
                    JSONObject jsonObject = new JSONObject(reasonObj);
                    // Read as text here; getString turns a numeric 1 into "1", so both forms of
                    // the code match.
                    final String responceCode = jsonObject.getString("code");
                    if ("1".equals(responceCode)) {
                        // A success body without "message" throws, skipping the cleanup and going
                        // to the catch block.
                        ToastUtil.showToast(Context, jsonObject.getString("message"));

                        final String curMyRoomId = sp.getString("miaosheng_curoomid", "");
                        final String curMyImRoomNum = sp.getString("miaosheng_curim_roomnum", "");
                        // Room cleanup runs only when a current room is recorded.
                        if (!"".equals(curMyRoomId)) {
                            Map<String, String> exitMap = new HashMap<>();
                            exitMap.put("member_id", userId);
                            exitMap.put("room_id", curMyRoomId);
                            exitMap.put("device_type", "1");
                            exitMap.put("token", mToken);
                            RequestParams exitParams = new RequestParams(exitMap);
                            RequestManager.postRequest(API.ExitMyHouse, exitParams, new DisposeDataListener<String>() {
                                @Override
                                public void onSuccess(String reasonObj) {
                                    Log.d("登出接口退 Success", "***");
                                }
                                @Override
                                public void onFailure(Object reasonObj) {
                                    Log.e("登出接口退 Failure", "***");
                                }
                            });

                            // In someone else's room, the voice channel is left and the
                            // current-room keys cleared only after quitGroup succeeds; on failure
                            // those keys keep their old values.
                            if (!curMyRoomId.equals(roomId)) {
                                Utils.sendMessage(Constant.Xun_IMMessageExitRoom, "", "-1", "-1", "" , "", userId, mUserName, mUserAvatar, sp, curMyImRoomNum);//退群前发
                                TIMGroupManager.getInstance().quitGroup(curMyImRoomNum, new TIMCallBack() {
                                    @Override
                                    public void onError(int i, String s) {
                                        Log.e("退出登录退群", "quitGroup disconnected：");
                                    }

                                    @Override
                                    public void onSuccess() {
                                        Log.w("退出登录退群", "quit group");
                                        MiaoShengApplication.getInstance().getWorkerThread().leaveChannel(curMyImRoomNum);//退出声网

                                        // Clears all four current-room keys, including curuserid
                                        // and curavatar, which interRoom never writes.
                                        editor.putString("miaosheng_curuserid", "");
                                        editor.putString("miaosheng_curoomid", "");
                                        editor.putString("miaosheng_curim_roomnum", "");
                                        editor.putString("miaosheng_curavatar", "");
                                        editor.commit();
                                    }
                                });

                                //退出当前房间
                                Intent intent = new Intent("android.intent.action.EXITCUROTHEROOM");
                                // Sent right after starting quitGroup, without waiting for its
                                // result.
                                Context.sendBroadcast(intent, ROOM_BROADCAST);
                            } else {
                                // In one's own room the group is kept, and the voice leave,
                                // broadcast and key clearing happen at once.
                                Utils.sendMessage(Constant.Xun_IMMessageExitRoom, "", "-1", "-1", "" , "", userId, mUserName, mUserAvatar, sp, curMyImRoomNum);
                                MiaoShengApplication.getInstance().getWorkerThread().leaveChannel(curMyImRoomNum);

                                Intent intent = new Intent("android.intent.action.EXITCURMYROOM");
                                Context.sendBroadcast(intent, ROOM_BROADCAST);

                                editor.putString("miaosheng_curuserid", "");
                                editor.putString("miaosheng_curoomid", "");
                                editor.putString("miaosheng_curim_roomnum", "");
                                editor.putString("miaosheng_curavatar", "");
                                editor.commit();
                            }
                        }

                        // IM logout starts immediately, not after quitGroup above finishes.
                        LoginBusiness.logout(new TIMCallBack() {//登出im
                            @Override
                            public void onError(int i, String s) {
                                Log.e("IMLogout", "***Failure:");
                                // On IM logout failure only a thorough exit shuts the voice worker
                                // and ends the process; otherwise the app stays on its current
                                // screens.
                                if (isThorough) {
                                    MiaoShengApplication.getInstance().deInitWorkerThread();//退出声网
                                    System.exit(0);
                                }
                            }
                            @Override
                            public void onSuccess() {
                                Log.d("IMLogout", "Success");
                                // On success the voice worker is always shut down and every
                                // activity finished after opening the login screen with sign
                                // "exit"; isThorough is not consulted.
                                MiaoShengApplication.getInstance().deInitWorkerThread();//退出声网
                                //跳转登录页面
                                Intent intent = new Intent(Context, LoginActivity.class);
                                intent.putExtra("sign", "exit");
                                Context.startActivity(intent);
                                ActivityCollector.finishAll();
                            }
                        });
                    } else {
                        // Server refused logout: the message is shown and no local state is
                        // cleared.
                        ToastUtil.showToast(Context, jsonObject.getString("message"));

                        if (isThorough) {
                            MiaoShengApplication.getInstance().deInitWorkerThread();//退出声网
                            System.exit(0);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (isThorough) {
                        MiaoShengApplication.getInstance().deInitWorkerThread();//退出声网
                        // A parse error ends a thorough exit with status 1; the other exit paths
                        // use 0.
                        System.exit(1);
                    }
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                Log.e("loginOut Failure", "***");
                // Network failure: local state is untouched, and only a thorough exit kills the
                // process.
                if (isThorough) {
                    MiaoShengApplication.getInstance().deInitWorkerThread();//退出声网
                    System.exit(0);
                }
            }
        });
    }

    //向房间群组发送自定义消息
    public static void sendMessage(int messagetype,String messagetext,String micindex, String micindex_anim, String ext3,String ext4,String othermembid,String othermembname,String othermembavatar,SharedPreferences sp,String inroomnum) {
        // The group conversation is looked up by IM room number, so inroomnum must be the group
        // id.
        TIMConversation mTIMConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, inroomnum);

        // Sender identity always comes from the login keys; the other* arguments fill the target
        // fields.
        String mUserId = sp.getString("login_userid", "");
        String mUserName = sp.getString("login_username", "");
        String mUserAvatar = sp.getString("login_useravatar", "");

        TIMMessage msg = new TIMMessage();
        // Sent with high priority.
        msg.setPriority(TIMMessagePriority.High);

        // JSON built by hand: JSONObject.quote escapes and wraps each string in quotes, while
        // messageType is written as a bare number. Example: micindex "-1" gives "ext1":"-1", and a
        // null string becomes "".
        String dataJson = "{\"messageType\":" + messagetype + ",\"userid\":" + JSONObject.quote(mUserId) + ",\"username\":" + JSONObject.quote(mUserName) + ",\"avatar\":" + JSONObject.quote(mUserAvatar) + ",\"message\":" + JSONObject.quote(messagetext) + ","
                + "\"ext1\":" + JSONObject.quote(micindex) + ",\"ext2\":" + JSONObject.quote(micindex_anim) + ",\"ext3\":" + JSONObject.quote(ext3) + ",\"ext4\":" + JSONObject.quote(ext4) + ","
                + "\"otherId\":" + JSONObject.quote(othermembid) + ",\"otherName\":" + JSONObject.quote(othermembname) + ",\"otherAvatar\":" + JSONObject.quote(othermembavatar) + "}";

        TIMCustomElem elem = new TIMCustomElem();//构造消息自定义内容
        // getBytes uses the platform default charset, UTF-8 on Android, so receivers decode UTF-8.
        elem.setData(dataJson.getBytes());//自定义封装的内容消息

        // addElement returns 0 on success; any other result is logged and the message is not sent.
        if (msg.addElement(elem)!=0){
            Log.w("loginOut", "addElement failed");
        } else {
            // Send errors are ignored; success is only logged.
            mTIMConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
                @Override
                public void onError(int code, String desc) {
                }

                @Override
                public void onSuccess(TIMMessage msg) {
                    Log.d("loginOut", "SendMsg ok");
                }
            });
        }
    }

    //登录前清理房间的缓存
    public static void clearRoomWhenLogin(final Activity Context) {
        // Cleans up a room recorded from an earlier session before a new login, using the same
        // preference keys as logout.
        final SharedPreferences sp = Context.getSharedPreferences("miaosheng_config", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();

        final String mToken = MD5Util.md5("YOUR_API_TOKEN_SECRET");
        final String userId = sp.getString("login_userid", "");
        final String mUserName = sp.getString("login_username", "");
        final String mUserAvatar = sp.getString("login_useravatar", "");
        final String roomId = sp.getString("login_roomid", "");

        final String curMyRoomId = sp.getString("miaosheng_curoomid", "");
        final String curMyImRoomNum = sp.getString("miaosheng_curim_roomnum", "");
        // Nothing happens when no current room is recorded.
        if (!"".equals(curMyRoomId)) {
            Map<String, String> exitMap = new HashMap<>();
            exitMap.put("member_id", userId);
            exitMap.put("room_id", curMyRoomId);
            exitMap.put("device_type", "1");
            exitMap.put("token", mToken);
            RequestParams exitParams = new RequestParams(exitMap);
            // Server exit is fire-and-forget; results are only logged.
            RequestManager.postRequest(API.ExitMyHouse, exitParams, new DisposeDataListener<String>() {
                @Override
                public void onSuccess(String reasonObj) {
                    Log.d("登录清数据接口退 Success", "***");
                }

                @Override
                public void onFailure(Object reasonObj) {
                    Log.e("登录清数据接口退 Failure", "***");
                }
            });

            // Same split as logout, but no voice channel leave and no broadcasts. Another user's
            // room clears the keys only after a successful quitGroup.
            if (!curMyRoomId.equals(roomId)) {
                Utils.sendMessage(Constant.Xun_IMMessageExitRoom, "", "-1", "-1", "" , "", userId, mUserName, mUserAvatar, sp, curMyImRoomNum);//退群前发
                TIMGroupManager.getInstance().quitGroup(curMyImRoomNum, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        Log.e("登录清数据退群", "quitGroup disconnected：");
                    }

                    @Override
                    public void onSuccess() {
                        Log.d("登录清数据退群", "quit group");

                        editor.putString("miaosheng_curuserid", "");
                        editor.putString("miaosheng_curoomid", "");
                        editor.putString("miaosheng_curim_roomnum", "");
                        editor.putString("miaosheng_curavatar", "");
                        editor.commit();
                    }
                });
            } else {
                // In one's own room the exit message is sent and the keys cleared at once, keeping
                // the group membership.
                sendMessage(Constant.Xun_IMMessageExitRoom, "", "-1", "-1", "" , "", userId, mUserName, mUserAvatar, sp, curMyImRoomNum);

                editor.putString("miaosheng_curuserid", "");
                editor.putString("miaosheng_curoomid", "");
                editor.putString("miaosheng_curim_roomnum", "");
                editor.putString("miaosheng_curavatar", "");
                editor.commit();
            }
        }
    }

    /**
     * 公用 播放话筒
     * @param myMicIndex
     */
    public static int playMicroPhoneByIndex(String myMicIndex) {
        // "1" to "8" pick the matching microphone frame; any other value, including "0" and "9",
        // falls back to microphone01. A null index throws from the String switch.
        int myMicRes ;
        switch (myMicIndex) {
            case "1":
                myMicRes = R.drawable.microphone01;
                break;
            case "2":
                myMicRes = R.drawable.microphone02;
                break;
            case "3":
                myMicRes = R.drawable.microphone03;
                break;
            case "4":
                myMicRes = R.drawable.microphone04;
                break;
            case "5":
                myMicRes = R.drawable.microphone05;
                break;
            case "6":
                myMicRes = R.drawable.microphone06;
                break;
            case "7":
                myMicRes = R.drawable.microphone07;
                break;
            case "8":
                myMicRes = R.drawable.microphone08;
                break;
            default:
                myMicRes = R.drawable.microphone01;
                break;
        }
        // Returns a drawable resource id, not an image.
        return myMicRes;
    }

    /**
     * 公用 播放骰子
     * @param myDice
     */
    public static int playDiceByIndex(String myDice) {
        // Faces "1" to "6" map to dice01 to dice06; anything else shows dice01.
        int myDiceRes ;
        switch (myDice) {
            case "1":
                myDiceRes = R.drawable.dice01;
                break;
            case "2":
                myDiceRes = R.drawable.dice02;
                break;
            case "3":
                myDiceRes = R.drawable.dice03;
                break;
            case "4":
                myDiceRes = R.drawable.dice04;
                break;
            case "5":
                myDiceRes = R.drawable.dice05;
                break;
            case "6":
                myDiceRes = R.drawable.dice06;
                break;
            default:
                myDiceRes = R.drawable.dice01;
                break;
        }
        // Returns a drawable resource id for the caller to set.
        return myDiceRes;
    }

    /**
     * 根据 resId 获取 BitmapDrawable
     */
    public static BitmapDrawable getBitmapByresId(Context context,int resId) {
        // inSampleSize 1 decodes at full resolution, with no downscaling.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        /** 设置decode出来的图片解码类型为RGB_565，因为Android默认的类型是ARGB_8888，
         * 所以减少一半内存 */
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        /** 允许系统在内存不足时回收解码出的像素数据 */
        opts.inPurgeable = true;
        /** 与 inPurgeable 配合使用 */
        opts.inInputShareable = true;
        // Opens the raw resource bytes; resId must name an existing resource.
        InputStream is = context.getResources().openRawResource(resId);

        // Each call decodes and returns a new drawable, with no caching between calls.
        return new BitmapDrawable(BitmapFactory.decodeStream(is, null, opts));
    }

    /**
     * 将牌面数字转换为显示文字：1 为 A，11 为 J，12 为 Q，13 为 K，其余原样返回
     */
    public static String checkCardNum(int cardIndexBy) {
        // Example: 1 gives "A", 12 gives "Q", 10 gives "10". Values outside 1 to 13, such as 0 or
        // 14, are returned as their digits.
        String cardIndexStr;
        if (1 == cardIndexBy) {
            cardIndexStr = "A";
        } else if (11 == cardIndexBy) {
            cardIndexStr = "J";
        } else if (12 == cardIndexBy) {
            cardIndexStr = "Q";
        } else if (13 == cardIndexBy) {
            cardIndexStr = "K";
        } else {
            cardIndexStr = cardIndexBy+"";
        }
        // Always returns a non-null string.
        return cardIndexStr;
    }
}
