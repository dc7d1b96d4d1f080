/*
 * Runs the sign-in screen: it requests phone and storage permissions and starts the IM SDK, then
 * posts the typed mobile number and an MD5-hashed password to the login API. A successful reply
 * fills a pet list, a profile parameter and several preference keys, then starts the IM login with
 * this activity as the TIMCallBack. The IM onSuccess callback registers a vendor push client,
 * pushes the profile, resets stored room state and calls the gold endpoint. That endpoint decides
 * whether the first-login gold screen or the main screen opens next. The loading dialog is shared
 * by both requests, and every failure branch closes it.
 */
package com.zaltenor.miaosheng.app.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.android.pushagent.PushManager;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.ext.group.TIMGroupAssistantListener;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.group.TIMUserConfigGroupExt;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.bean.PetBean;
import com.zaltenor.miaosheng.app.event.MessageEvent;
import com.zaltenor.miaosheng.app.listener.DisposeDataListener;
import com.zaltenor.miaosheng.app.utils.API;
import com.zaltenor.miaosheng.app.utils.DialogThridUtils;
import com.zaltenor.miaosheng.app.utils.MD5Util;
import com.zaltenor.miaosheng.app.utils.PushUtil;
import com.zaltenor.miaosheng.app.utils.RequestManager;
import com.zaltenor.miaosheng.app.utils.RequestParams;
import com.zaltenor.miaosheng.app.utils.ToastUtil;
import com.zaltenor.miaosheng.app.utils.Utils;
import com.zaltenor.miaosheng.app.utils.WeiboDialogUtils;
import com.zaltenor.miaosheng.app.utils.im.InitBusiness;
import com.zaltenor.miaosheng.app.utils.im.LoginBusiness;
import com.zaltenor.miaosheng.app.utils.im.NotifyDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TIMCallBack so that LoginBusiness.loginIm can report the IM login result back through
 * onSuccess and onError below.
 */
public class LoginActivity extends MiaoShengBaseActivity implements
		View.OnClickListener,TIMCallBack {

	private Button mLoginBtn;
	private Button mRegisterBtn;
	private EditText mUserNameEt;
	private EditText mUserPwdEt;
	private CheckBox mSavePwdCb;
	private TextView mTitle;
	private TextView mFindPwd;

	private Dialog mLoginDialog;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	/**
	 * Hold the field values at the moment they are saved or sent; the checkbox listener and the
	 * login reply both write them back to preferences.
	 */
	private String mUserName;
	private String mUserPwd;
	/**
	 * Set once in initViewOpers and sent as the token parameter of every request made here.
	 */
	private String mToken;
	/**
	 * Filled only by the login reply and read in the same reply to find the displayed pet.
	 */
	private List<PetBean> mPetList = new ArrayList<>();
	/**
	 * Built from the login reply before the IM login starts and read later in onSuccess, so it
	 * must be assigned before that callback fires.
	 */
	private TIMFriendshipManager.ModifyUserProfileParam param;
	/**
	 * Assigned at the end of the login reply and passed to isGiveGold from the IM onSuccess
	 * callback.
	 */
	private String mUserId;
	/**
	 * Request code that onRequestPermissionsResult matches to restart IM initialisation.
	 */
	private final int REQUEST_PHONE_PERMISSIONS = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_login);
		this.initView();
		this.initViewOpers();
	}

	/**
	 * 布局视图
	 */
	private void initView() {
		this.mUserNameEt = (EditText) this.findViewById(R.id.login_et_username);
		this.mUserPwdEt = (EditText) this.findViewById(R.id.login_et_userpwd);
		this.mSavePwdCb = (CheckBox) this.findViewById(R.id.login_cb_savepwd);
		this.mLoginBtn = (Button) this.findViewById(R.id.login_btn_login);
		this.mRegisterBtn = (Button) this.findViewById(R.id.login_btn_register);
		this.mTitle = (TextView) this.findViewById(R.id.tv_center);
		this.mFindPwd = (TextView) this.findViewById(R.id.login_tv_findpwd);
	}

	/*
	 * 视图操作
	 */
	private void initViewOpers() {

		// All persisted state in this activity goes through this one editor, with a commit after
		// each group of writes.
		this.sp = this.getSharedPreferences("miaosheng_config", MODE_PRIVATE);
		this.editor = this.sp.edit();
		Utils.getLocation(this, this.editor);

		this.mTitle.setText("登录");
		// A fixed MD5 digest, so the token is the same on every launch.
		mToken = MD5Util.md5("YOUR_API_TOKEN_SEED");
		List<String> permissionsList = new ArrayList<>();
		// Runtime permissions only exist from API 23; older devices start the IM SDK straight
		// away.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//检测所需权限
			int readPhoneState = checkSelfPermission("android.permission.READ_PHONE_STATE");
			if (readPhoneState != PackageManager.PERMISSION_GRANTED) {
				permissionsList.add("android.permission.READ_PHONE_STATE");
			}
			int readPer = checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
			if (readPer != PackageManager.PERMISSION_GRANTED) {
				permissionsList.add("android.permission.WRITE_EXTERNAL_STORAGE");
			}

			// With nothing missing the SDK starts now; otherwise it starts from
			// onRequestPermissionsResult once the user grants.
			if (permissionsList.size() == 0) {//权限均已获得
				initImSDK();
			} else {//申请未获得的权限
				requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_PHONE_PERMISSIONS);
			}
		}else{
			initImSDK();
		}


		this.mLoginBtn.setOnClickListener(this);
		this.mRegisterBtn.setOnClickListener(this);
		this.mFindPwd.setOnClickListener(this);

		this.mPetList.clear();
		// mACache is the base-class field and is emptied so no data from an earlier session is
		// kept.
		this.mACache.clear();
		// Concatenating with an empty string turns a missing extra into the text "null", so the
		// equals check below never receives null.
		String loginSign =""+this.getIntent().getStringExtra("sign");

		// When credentials were saved, the fields are refilled and login starts automatically
		// unless the caller passed sign = "exit".
		boolean savePwd = this.sp.getBoolean("login_savepwd", false);
		if (savePwd) {

			this.mSavePwdCb.setChecked(true);
			this.mUserName = this.sp.getString("login_inputname", "");
			this.mUserPwd = this.sp.getString("login_inputrpwd", "");
			this.mUserNameEt.setText(this.mUserName);
			this.mUserPwdEt.setText(this.mUserPwd);
			if (!"exit".equals(loginSign)) {
				this.login();
			}
		} else {
			this.mSavePwdCb.setChecked(false);
		}
		// Checking the box stores whatever is typed now; unchecking clears the stored name and
		// password and turns the flag off.
		this.mSavePwdCb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							LoginActivity.this.mUserName = LoginActivity.this.mUserNameEt
									.getText().toString();
							LoginActivity.this.mUserPwd = LoginActivity.this.mUserPwdEt
									.getText().toString();
							LoginActivity.this.editor.putBoolean(
									"login_savepwd", true);
							LoginActivity.this.editor.putString(
									"login_inputname", LoginActivity.this.mUserName);
							LoginActivity.this.editor.putString(
									"login_inputrpwd", LoginActivity.this.mUserPwd);
							LoginActivity.this.editor.commit();
						} else {
							LoginActivity.this.editor.putBoolean(
									"login_savepwd", false);
							LoginActivity.this.editor.putString(
									"login_inputname", "");
							LoginActivity.this.editor.putString(
									"login_inputrpwd", "");
							LoginActivity.this.editor.commit();
						}

					}
				});
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing when the activity is destroyed would leak its window, so it is
		// closed here.
		if (this.mLoginDialog!=null&&this.mLoginDialog.isShowing()) {
			WeiboDialogUtils.closeDialog(this.mLoginDialog);
		}
	}

	/*
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.login_tv_findpwd:
				Intent findPwdIntent = new Intent(this, FindPwdActivity.class);
				this.startActivity(findPwdIntent);
				break;

			case R.id.login_btn_login:
				this.login();
				break;

			case R.id.login_btn_register:
				Intent registerIntent = new Intent(this,
						RegisterActivity.class);
				this.startActivity(registerIntent);
				break;

			default:
				break;
		}

	}

	private void login() {
		String latitude = this.sp.getString("miaosheng_latitude", "");
		String longitude = this.sp.getString("miaosheng_longitude", "");
		mLoginDialog = WeiboDialogUtils.createLoadingDialog(this,
				"登录中...");
		// Closes the loading dialog after 20 seconds whatever state the requests are in, so a
		// stalled request cannot keep it open.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				DialogThridUtils.closeDialog(mLoginDialog);
			}
		}, 20000);
		this.mUserName = this.mUserNameEt.getText().toString();
		this.mUserPwd = this.mUserPwdEt.getText().toString();

		Map<String, String> logMap = new HashMap<>();
		logMap.put("mobile", this.mUserName);
		// Only the MD5 of the password is sent; the plain text stays in mUserPwd for the
		// save-password preference.
		logMap.put("pwd", MD5Util.md5(mUserPwd));
		logMap.put("member_longitude", longitude);
		logMap.put("member_latitude", latitude);
		logMap.put("token", mToken);
		logMap.put("device_type", "1");
		RequestParams logParams = new RequestParams(logMap);
		RequestManager.postRequest(API.LOGIN, logParams,
				new DisposeDataListener<String>() {

					@Override
					public void onSuccess(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String codeJson = jsonObject.getString("code");
							// Any code other than "1" is a rejection, and the server's message is
							// shown when it is present and not null.
							if ("1".equals(codeJson)) {
								String dataJson = jsonObject.getString("data");
								JSONObject dataObject = new JSONObject(dataJson);
								String userid = dataObject.getString("member_id");
								// These values are discarded, but getString throws JSONException
								// when a key is missing, so the missing key sends the reply to the
								// "登录失败！" branch.
								dataObject.getString("login_token");
								String userSig = dataObject.getString("user_sig");
								String hasRoom = dataObject.getString("isHasRoom");
								String imRoomNum = dataObject.getString("im_room_num");
								String roomId = dataObject.getString("room_id");
								dataObject.getString("owner_id");
								String userInfo = dataObject.getString("userInfo");
								JSONObject userInfoObject = new JSONObject(userInfo);
								String username = userInfoObject.getString("member_name");
								String useravatar = userInfoObject.getString("member_avatar");
								String usersignature = userInfoObject.getString("member_signature");
								String isbangdingzhifubao = userInfoObject.getString("member_authentication");
								String isshimingrenzheng = userInfoObject.getString("member_real_auth");

								JSONArray myPets = userInfoObject.getJSONArray("my_pets");
								for (int i = 0; i < myPets.length(); i++) {
									PetBean pet = new PetBean();
									JSONObject petObject = myPets.getJSONObject(i);
									pet.setPets_id(petObject.getInt("pets_id"));
									pet.setPet_id(petObject.getInt("pet_id"));
									pet.setPets_name(petObject.getString("pets_name"));
									pet.setPets_price(petObject.getString("pets_price"));
									pet.setPets_image(petObject.getString("pets_image"));
									pet.setPets_growth(petObject.getInt("pets_growth"));
									pet.setIs_show(petObject.getString("is_show"));
									pet.setPets_shape(petObject.getString("pets_shape"));
									mPetList.add(pet);
								}

								String userbirthday = userInfoObject.getString("member_birthday");
								// Stays 0 when the date does not parse. Otherwise it holds
								// seconds, not milliseconds: "1970-01-02" on a UTC device gives
								// 86400000 ms / 1000 = 86400.
								long paramBirthday = 0;
								try {
									SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
									paramBirthday = format.parse(userbirthday).getTime()/1000;
								} catch (ParseException e) {
									e.printStackTrace();
								}

								param = new TIMFriendshipManager.ModifyUserProfileParam();
								param.setNickname(username);
								param.setFaceUrl(useravatar);
								param.setSelfSignature(usersignature);
								param.setBirthday(paramBirthday);

								// The IM login runs asynchronously, and its result comes back
								// through onSuccess or onError of this activity.
								loginIm(userid, userSig);
								String curPetShape = "";
								String curPetUrl = "";
								// 保存当前展示的宠物
								for (int j = 0; j <mPetList.size() ; j++)
								{
									if ("1".equals(mPetList.get(j).getIs_show()))
									{
										curPetShape = mPetList.get(j).getPets_shape();
										curPetUrl =mPetList.get(j).getPets_image();
									}
								}
								LoginActivity.this.editor.putString(
										"login_curpetshape", curPetShape);//登录后选中的宠物种类
								LoginActivity.this.editor.putString(
										"login_curpeturl", curPetUrl);//登录后选中的宠物种类链接
								LoginActivity.this.editor.putString(
										"login_userid", userid);//userId标识IM登录 身份
								LoginActivity.this.editor.putString(
										"login_username", username);//用户昵称
								LoginActivity.this.editor.putString(
										"login_useravatar", useravatar);//用户头像
								LoginActivity.this.editor.putString(
										"login_ishasroom", hasRoom);// 是否有房间标识
								LoginActivity.this.editor.putString(
										"login_im_roomnum", imRoomNum);//IM聊天室id
								LoginActivity.this.editor.putString(
										"login_roomid", roomId);//聊天室id
								LoginActivity.this.editor.putString("isbangding",
										isbangdingzhifubao);
								LoginActivity.this.editor.putString("isshiming",
										isshimingrenzheng);
								LoginActivity.this.editor.commit();

								// Saves again because the fields may have changed since the
								// checkbox was ticked.
								if (LoginActivity.this.mSavePwdCb.isChecked()) {
									LoginActivity.this.editor.putBoolean(
											"login_savepwd", true);
									LoginActivity.this.editor.putString(
											"login_inputname",
											LoginActivity.this.mUserName);
									LoginActivity.this.editor.putString(
											"login_inputrpwd",
											LoginActivity.this.mUserPwd);
									LoginActivity.this.editor.commit();
								}

								mUserId = userid;

							} else {
								if (mLoginDialog!=null&&mLoginDialog.isShowing()) {
									WeiboDialogUtils.closeDialog(mLoginDialog);
								}
								if (jsonObject.has("message")&&!jsonObject.isNull("message")) {
									ToastUtil.showToast(LoginActivity.this, jsonObject.getString("message"));
								}
							}
						} catch (JSONException e) {
							if (mLoginDialog != null && mLoginDialog.isShowing()) {
								WeiboDialogUtils.closeDialog(mLoginDialog);
							}
							ToastUtil.showToast(LoginActivity.this, "登录失败！");
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Object reasonObj) {
						if (mLoginDialog!=null&&mLoginDialog.isShowing()) {
							WeiboDialogUtils.closeDialog(mLoginDialog);
						}
						ToastUtil.showToast(LoginActivity.this, "登录失败！");
					}
				});

	}

	/**
	 * Log level is passed as the ordinal of TIMLogLevel.OFF.
	 */
	private void initImSDK(){
		InitBusiness.start(getApplicationContext(), TIMLogLevel.OFF.ordinal());
	}


	/**
	 * Installs a user config whose listeners only log, with message and group local storage
	 * switched off and read receipts on. It then starts the IM login with the server-issued user
	 * signature.
	 */
	private void loginIm(final String userid,final String usersig){

		TIMUserConfig userConfig = new TIMUserConfig();
		userConfig.setUserStatusListener(new TIMUserStatusListener() {
			@Override
			public void onForceOffline() {
				Log.i("LoginAc", "onForceOffline");
			}
			@Override
			public void onUserSigExpired() {
				Log.i("LoginAc", "onUserSigExpired");
			}
		});
		userConfig.setConnectionListener(new TIMConnListener() {
			@Override
			public void onConnected() {
				Log.i("LoginAc", "onConnected");
			}
			@Override
			public void onDisconnected(int code, String desc) {
				Log.i("LoginAc", "onDisconnected");
			}
			@Override
			public void onWifiNeedAuth(String name) {
				Log.i("LoginAc", "onWifiNeedAuth");
			}
		});
		userConfig.setGroupEventListener(new TIMGroupEventListener() {
			@Override
			public void onGroupTipsEvent(TIMGroupTipsElem elem) {
				Log.i("LoginAc", "onGroupTipsEvent, type: " + elem.getTipsType());
			}
		});
		userConfig.setRefreshListener(new TIMRefreshListener() {
			@Override
			public void onRefresh() {
				Log.i("LoginAc", "onRefresh");
			}
			@Override
			public void onRefreshConversation(List<TIMConversation> conversations) {
				Log.i("LoginAc", "onRefreshConversation, conversation size: " + conversations.size());
			}
		});
		// Each extension wraps the previous config, and the result is reassigned so the final
		// object carries every setting.
		userConfig = new TIMUserConfigMsgExt(userConfig).enableStorage(false)
				.enableReadReceipt(true);
		userConfig = new TIMUserConfigGroupExt(userConfig).enableGroupStorage(false)
				.setGroupAssistantListener(new TIMGroupAssistantListener() {
					@Override
					public void onMemberJoin(String groupId, List<TIMGroupMemberInfo> memberInfos) {
						Log.i("LoginAc", "onMemberJoin");
					}

					@Override
					public void onMemberQuit(String groupId, List<String> members) {
						Log.i("LoginAc", "onMemberQuit");
					}

					@Override
					public void onMemberUpdate(String groupId, List<TIMGroupMemberInfo> memberInfos) {
						Log.i("LoginAc", "onMemberUpdate");
					}

					@Override
					public void onGroupAdd(TIMGroupCacheInfo groupCacheInfo) {
						Log.i("LoginAc", "onGroupAdd");
					}

					@Override
					public void onGroupDelete(String groupId) {
						Log.i("LoginAc", "onGroupDelete");
					}

					@Override
					public void onGroupUpdate(TIMGroupCacheInfo groupCacheInfo) {
						Log.i("LoginAc", "onGroupUpdate");
					}
				});
		// The config is installed on TIMManager before the login call so the listeners are in
		// place when the connection opens.
		TIMManager.getInstance().setUserConfig(userConfig);
		MessageEvent.getInstance();
		LoginBusiness.loginIm(userid, usersig, this);


	}

	/**
	 * 6200 and 6208 get their own messages; any other code closes the dialog and shows a generic
	 * retry toast.
	 */
	@Override
	public void onError(int code, String desc) {
		switch (code) {
			case 6200:
				if (mLoginDialog!=null&&mLoginDialog.isShowing()) {
					WeiboDialogUtils.closeDialog(mLoginDialog);
				}
				ToastUtil.showToast(this, "登录失败，当前无网络");
				break;
			case 6208:
			{
				if (mLoginDialog!=null&&mLoginDialog.isShowing()) {
					WeiboDialogUtils.closeDialog(mLoginDialog);
				}
				NotifyDialog dialog = new NotifyDialog();
				dialog.show("你的账号已在其他终端登录,重新登录", getSupportFragmentManager(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
			}
			break;
			default:
				if (mLoginDialog!=null &&mLoginDialog.isShowing()) {
					WeiboDialogUtils.closeDialog(mLoginDialog);
				}
				ToastUtil.showToast(this, "登录失败，请稍后重试");
				break;
		}
	}

	/**
	 * Runs after both the HTTP login and the IM login have succeeded. Navigation happens only
	 * later, from the isGiveGold reply.
	 */
	@Override
	public void onSuccess() {
		ToastUtil.showToast(this,"登录成功");
		PushUtil.getInstance();

		// An exact, case-sensitive match on the manufacturer string, so other spellings register
		// no vendor push.
		String deviceMan = android.os.Build.MANUFACTURER;
		if(deviceMan.equals("Xiaomi")) {
			if (shouldMiInit()) {
				MiPushClient.registerPush(getApplicationContext(), "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
			}
		} else if (deviceMan.equals("HUAWEI")) {
			PushManager.requestToken(this);
		}
		// Uses the profile built from the login reply; a failure here is ignored and does not
		// block navigation.
		TIMFriendshipManager.getInstance().modifyProfile(param, new TIMCallBack() {
			@Override
			public void onError(int i, String s) {
			}


			@Override
			public void onSuccess() {
				Log.d("LoginAc", "modifyProfile succ");
 			}
		});

		// Resets the stored current-room keys, with mic on and the other flag off for both self
		// and other, so no room state from a previous session is restored.
		Utils.clearRoomWhenLogin(this);
		editor.putString("miaosheng_curuserid","");
		editor.putString("miaosheng_curoomid","");
		editor.putString("miaosheng_curim_roomnum","");
		editor.putString("miaosheng_curavatar","");
		editor.putBoolean("miaosheng_cur_ismicopen" , true);
		editor.putBoolean("miaosheng_cur_isyunyinopen" , false);

		editor.putBoolean("miaosheng_cur_ismicopen_other" , true);

		editor.putBoolean("miaosheng_cur_isyunyinopen_other" , false);
		editor.commit();

		isGiveGold(mUserId);

	}
	/**
	 * 判断当前是否运行在应用主进程中
	 */
	private boolean shouldMiInit() {
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults){
		switch (requestCode){
			case REQUEST_PHONE_PERMISSIONS:
				// Only the first entry of grantResults decides between starting the SDK and
				// showing the settings prompt.
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					initImSDK();
				} else {
					// Permission Denied
					showMissingPermissionDialog();
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * 显示提示信息
	 */
	private void showMissingPermissionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("当前应用缺少必要权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限。");

		// 拒绝, 关闭当前界面
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					// Declining closes the login screen.
					public void onClick(DialogInterface dialog, int which) {
						//注意这里应该为activity里的finish();
						finish();

					}
				});

		builder.setPositiveButton("设置",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						startAppSettings();
					}
				});

		// The dialog cannot be dismissed with Back, so the user must pick one of the two buttons.
		builder.setCancelable(false);

		builder.show();
	}

	/**
	 * 启动应用的设置
	 */
	private void startAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The package: URI opens this app's own details page in system settings.
		intent.setData(Uri.parse("package:" + getPackageName()));
		startActivity(intent);
	}

	/**
	 * Asks the server for the member's gold after IM login and chooses the next screen; both
	 * branches finish this activity so Back does not return to login.
	 */
	private void isGiveGold(final String userid) {

		Map<String, String> logMap = new HashMap<>();
		logMap.put("member_id", userid);
		logMap.put("token", mToken);
		logMap.put("device_type", "1");
		RequestParams logParams = new RequestParams(logMap);
		RequestManager.postRequest(API.LOGINGIVEGOLD, logParams,
				new DisposeDataListener<String>() {

					@Override
					public void onSuccess(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String codeJson = jsonObject.getString("code");
							if ("1".equals(codeJson)) {
								String dataJson = jsonObject.getString("data");
								JSONObject dataObject = new JSONObject(dataJson);
								String gold =dataObject.getString("gold");
								String con = dataObject.getString("give_gold");
								// Defaults to "2" when the flag is missing or null, which leads to
								// the main screen.
								String isfirst = "2";
								if(dataObject.has("is_first_login") && !dataObject.isNull("is_first_login")){
									isfirst = dataObject.getString("is_first_login");
								}
								// "1" opens the gold screen with the member id, gold amount and
								// give_gold text as extras.
								if ("1".equals(isfirst)){
									Intent goldIntent = new Intent(LoginActivity.this, GoldsAfterLoginedActivity.class);
									goldIntent.putExtra("member_id",userid);
									goldIntent.putExtra("gold",gold);
									goldIntent.putExtra("content",con);
									startActivity(goldIntent);
									finish();
								}else {
									Intent mainIntent = new Intent(LoginActivity.this,
											MainActivity.class);

									mainIntent.putExtra("member_id", userid);
									startActivity(mainIntent);
									finish();
								}
							} else {
								if (mLoginDialog!=null&&mLoginDialog.isShowing()) {
									WeiboDialogUtils.closeDialog(mLoginDialog);
								}
								// On a non-"1" code no screen opens here; the code is handed to
								// Utils.checkLoginResponceCode.
								Utils.checkLoginResponceCode(LoginActivity.this, codeJson);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (mLoginDialog != null && mLoginDialog.isShowing()) {
								WeiboDialogUtils.closeDialog(mLoginDialog);
							}
						}
					}

					@Override
					public void onFailure(Object reasonObj) {
						if (mLoginDialog != null && mLoginDialog.isShowing()) {
							WeiboDialogUtils.closeDialog(mLoginDialog);
						}

					}
				});

	}

}
