/*
 * Settings screen. On open it loads two privacy flags from API.SetUp and mirrors them into two
 * checkboxes, and each checkbox tap posts the new value to API.CheckType. The four senders differ
 * only in type (1 for setting_cb_bujiawo, 2 for setting_cb_buguanzhu) and type_res (1 when
 * checked, 0 when unchecked). All four route the reply to checkTypeAnswered, which puts the box
 * back to its prior state when the change is not confirmed. Other rows open further screens, clear
 * the cache after a confirmation dialog, or log out through Utils.loginOutUtil.
 */
package com.zaltenor.miaosheng.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.imsdk.TIMCallBack;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.applicaton.MiaoShengApplication;
import com.zaltenor.miaosheng.app.listener.DisposeDataListener;
import com.zaltenor.miaosheng.app.utils.API;
import com.zaltenor.miaosheng.app.utils.ActivityCollector;
import com.zaltenor.miaosheng.app.utils.MD5Util;
import com.zaltenor.miaosheng.app.utils.RequestManager;
import com.zaltenor.miaosheng.app.utils.RequestParams;
import com.zaltenor.miaosheng.app.utils.ToastUtil;
import com.zaltenor.miaosheng.app.utils.Utils;
import com.zaltenor.miaosheng.app.utils.im.LoginBusiness;
import com.zaltenor.miaosheng.app.weidget.ClearCacheCustomDialog;
import com.zaltenor.miaosheng.app.weidget.CustomDialog;
import com.zaltenor.miaosheng.app.weidget.DataCleanManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 设置界面
 */
public class SettingActivity extends MiaoShengBaseActivity implements View.OnClickListener {

	private TextView mTitle;
	private ImageView mBack;
	private RelativeLayout mClean;
	private RelativeLayout mFanKui;
	private RelativeLayout mAbout;
	private RelativeLayout mIssue;
	private Button huodong_exitbtn;
    private RelativeLayout setting_rl_heimingdan;

	/**
	 * Assigned in initData. The click handlers and senders read login_userid from it, so they rely
	 * on onCreate having run initData.
	 */
	private SharedPreferences sp;
	/**
	 * MD5 of a fixed string, computed once in initViewOpers and sent with every request on this
	 * screen.
	 */
	private String mToken;

	/**
	 * These mirror server flags: setting_cb_buguanzhu tracks is_allow_concern and
	 * setting_cb_bujiawo tracks is_allow_add.
	 */
	private CheckBox setting_cb_buguanzhu;
	private CheckBox setting_cb_bujiawo;
	private CheckBox setting_cb_vibrate;
	private CheckBox setting_cb_sound;
	private CheckBox setting_cb_tixing;
	/**
	 * Shows the cache size text from DataCleanManager and is set to "0 KB" right after a clear.
	 */
	private TextView setting_clean_tv;

	/**
	 * initData runs after initViewOpers because the SetUp request needs mToken to be set already.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_setting);
		initView();
		initViewOpers();
		initData();
	}

	private void initView(){
		mBack = (ImageView) findViewById(R.id.iv_back);
		mTitle = (TextView) findViewById(R.id.tv_center);
		setting_clean_tv = (TextView) findViewById(R.id.setting_clean_tv);

        setting_rl_heimingdan = (RelativeLayout) findViewById(R.id.setting_rl_heimingdan);
		mClean = (RelativeLayout) findViewById(R.id.setting_rl_clean);
		mFanKui = (RelativeLayout) findViewById(R.id.setting_rl_fankui);
		mAbout = (RelativeLayout) findViewById(R.id.setting_rl_about);
		mIssue = (RelativeLayout) findViewById(R.id.setting_rl_issue);
		huodong_exitbtn = (Button) findViewById(R.id.huodong_exitbtn);

		setting_cb_bujiawo = (CheckBox) findViewById(R.id.setting_cb_bujiawo);
		setting_cb_buguanzhu = (CheckBox) findViewById(R.id.setting_cb_buguanzhu);
	}

	private void initViewOpers(){
		mToken = MD5Util.md5("YOUR_API_TOKEN_SECRET");
		mTitle.setText("设置");
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);
        mClean.setOnClickListener(this);
        mFanKui.setOnClickListener(this);
        mAbout.setOnClickListener(this);
        mIssue.setOnClickListener(this);
        huodong_exitbtn.setOnClickListener(this);

		setting_cb_bujiawo.setOnClickListener(this);
		setting_cb_buguanzhu.setOnClickListener(this);
        setting_rl_heimingdan.setOnClickListener(this);

		// The cache size lookup can throw. If it does, the label keeps its layout text and the
		// screen still opens.
		try {
			setting_clean_tv.setText(DataCleanManager.getTotalCacheSize(this) + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initData(){
		// The SharedPreferences file is the same one the rest of the app reads login_userid from.
		sp = getSharedPreferences("miaosheng_config", MODE_PRIVATE);

		Map<String, String> logMap = new HashMap<>();
		logMap.put("member_id", sp.getString("login_userid", ""));
		logMap.put("token", mToken);
		logMap.put("device_type", "1");
		RequestParams logParams = new RequestParams(logMap);
		RequestManager.postRequest(API.SetUp, logParams, new DisposeDataListener<String>() {
			@Override
			public void onSuccess(String s) {
				try {
					JSONObject jsonObject = new JSONObject(s);
					String codeJson = jsonObject.getString("code");
					if ("1".equals(codeJson)) {
						JSONObject js1 = jsonObject.getJSONObject("data");
						// Only "1" and "0" change the box; any other value leaves it as the layout
						// set it.
						if(js1.getString("is_allow_add").equals("1")){
							setting_cb_bujiawo.setChecked(true);
						}
						if(js1.getString("is_allow_add").equals("0")){
							setting_cb_bujiawo.setChecked(false);
						}

						// The same rule applies to is_allow_concern: only "1" and "0" change
						// setting_cb_buguanzhu.
						if(js1.getString("is_allow_concern").equals("1")){
							setting_cb_buguanzhu.setChecked(true);
						}
						if(js1.getString("is_allow_concern").equals("0")){
							setting_cb_buguanzhu.setChecked(false);
						}
					}else {
						ToastUtil.showToast(SettingActivity.this,jsonObject
								.getString("message"));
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){

			case R.id.iv_back:
				finish();
				break;

			// A CheckBox toggles itself before its click listener runs, so isChecked here is the
			// newly wanted state. Checked sends type_res 1 and unchecked sends type_res 0.
			case R.id.setting_cb_bujiawo:
				if (setting_cb_bujiawo.isChecked()) {
					setting_cb_jiawo();
				} else {
					setting_cb_bujiawo();
				}
				break;

			case R.id.setting_cb_buguanzhu:
				if (setting_cb_buguanzhu.isChecked()) {
					setting_cb_guanzhu();
				} else {
					setting_cb_buguanzhu();
				}
				break;

            case R.id.setting_rl_heimingdan:
                Intent intent = new Intent(this,HeiMingdanActivity.class);
                startActivity(intent);
                break;

			case R.id.setting_rl_clean:
				// The cache is cleared only on the positive button. The label is set to "0 KB"
				// directly instead of being measured again.
				ClearCacheCustomDialog.Builder cBuilder = new ClearCacheCustomDialog.Builder(this);
				cBuilder.setMessage("确定清除本地缓存？");
				cBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DataCleanManager.clearAllCache(SettingActivity.this);
						Toast.makeText(SettingActivity.this, "缓存已清理", Toast.LENGTH_SHORT).show();
						setting_clean_tv.setText("0 KB");
						dialog.dismiss();
					}
				});
				cBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				cBuilder.create().show();
				break;

            case R.id.setting_rl_fankui:
                Intent fankuiIntent = new Intent(this,YiJianFanKuiActivity.class);
				startActivity(fankuiIntent);
                break;

            case R.id.setting_rl_about:
                Intent aboutIntent = new Intent(this,AboutMeActivity.class);
                startActivity(aboutIntent);
                break;

            case R.id.setting_rl_issue:
                Intent issueIntent = new Intent(this,IssuesActivity.class);
                startActivity(issueIntent);
                break;

			// Logout needs a yes/no confirmation and then goes through Utils.loginOutUtil with
			// true.
			case R.id.huodong_exitbtn:
				CustomDialog.Builder cBuilders = new CustomDialog.Builder(this);
				cBuilders.setTitle("温馨提示:");
				cBuilders.setMessage("是否要退出？");
				cBuilders.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

                        Utils.loginOutUtil(SettingActivity.this,true);
						dialog.dismiss();
					}
				});
				cBuilders.setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				cBuilders.create().show();
				break;
		}
	}

	/**
	 * Sends type 2, type_res 1 for a newly checked setting_cb_buguanzhu. false is the state to
	 * restore if the change is not confirmed.
	 */
	private void setting_cb_guanzhu() {
		Map<String, String> logMap = new HashMap<>();
		logMap.put("member_id", sp.getString("login_userid", ""));
		logMap.put("token", mToken);
		logMap.put("type", "2");
		logMap.put("type_res", "1");
		logMap.put("device_type", "1");
		RequestParams logParams = new RequestParams(logMap);
		RequestManager.postRequest(API.CheckType, logParams, new DisposeDataListener<String>() {
			@Override
			public void onSuccess(String s) {
				checkTypeAnswered(s, setting_cb_buguanzhu, false);
			}

			@Override
			public void onFailure(Object reasonObj) {
				checkTypeAnswered(null, setting_cb_buguanzhu, false);
			}
		});
	}

	/**
	 * Sends type 2, type_res 0 for a newly unchecked setting_cb_buguanzhu. true is the state to
	 * restore on failure.
	 */
	private void setting_cb_buguanzhu() {
		Map<String, String> logMap = new HashMap<>();
		logMap.put("member_id", sp.getString("login_userid", ""));
		logMap.put("token", mToken);
		logMap.put("type", "2");
		logMap.put("type_res", "0");
		logMap.put("device_type", "1");
		RequestParams logParams = new RequestParams(logMap);
		RequestManager.postRequest(API.CheckType, logParams, new DisposeDataListener<String>() {
			@Override
			public void onSuccess(String s) {
				checkTypeAnswered(s, setting_cb_buguanzhu, true);
			}

			@Override
			public void onFailure(Object reasonObj) {
				checkTypeAnswered(null, setting_cb_buguanzhu, true);
			}
		});
	}

	/**
	 * Sends type 1, type_res 1 for a newly checked setting_cb_bujiawo, with false as the state to
	 * restore.
	 */
	private void setting_cb_jiawo() {
		Map<String, String> logMap = new HashMap<>();
		logMap.put("member_id", sp.getString("login_userid", ""));
		logMap.put("token", mToken);
		logMap.put("type", "1");
		logMap.put("type_res", "1");
		logMap.put("device_type", "1");
		RequestParams logParams = new RequestParams(logMap);
		RequestManager.postRequest(API.CheckType, logParams, new DisposeDataListener<String>() {
			@Override
			public void onSuccess(String s) {
				checkTypeAnswered(s, setting_cb_bujiawo, false);
			}

			@Override
			public void onFailure(Object reasonObj) {
				checkTypeAnswered(null, setting_cb_bujiawo, false);
			}
		});
	}

	/**
	 * Sends type 1, type_res 0 for a newly unchecked setting_cb_bujiawo, with true as the state to
	 * restore.
	 */
	private void setting_cb_bujiawo() {
		Map<String, String> logMap = new HashMap<>();
		logMap.put("member_id", sp.getString("login_userid", ""));
		logMap.put("token", mToken);
		logMap.put("type", "1");
		logMap.put("type_res", "0");
		logMap.put("device_type", "1");
		RequestParams logParams = new RequestParams(logMap);
		RequestManager.postRequest(API.CheckType, logParams, new DisposeDataListener<String>() {
			@Override
			public void onSuccess(String s) {
				checkTypeAnswered(s, setting_cb_bujiawo, true);
			}

			@Override
			public void onFailure(Object reasonObj) {
				checkTypeAnswered(null, setting_cb_bujiawo, true);
			}
		});
	}

	/**
	 * 隐私设置的答复：没有设置成功（网络失败或服务器返回错误）时，勾选框回到原来的状态并提示
	 */
	private void checkTypeAnswered(String s, CheckBox box, boolean before) {
		// This message is shown on a network failure (s is null) or when the reply cannot be
		// parsed.
		String message = "设置失败！";
		if (s != null) {
			try {
				JSONObject jsonObject = new JSONObject(s);
				// A success returns before the box is touched, so the user's new state stays.
				if ("1".equals(jsonObject.getString("code"))) {
					return;
				}
				// A readable error reply replaces the default text with the server's own message.
				message = jsonObject.getString("message");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// For example, unchecking setting_cb_bujiawo passes before = true, so a reply with code 0
		// checks it again and shows that reply's message.
		box.setChecked(before);
		ToastUtil.showToast(SettingActivity.this, message);
	}

	/**
	 * Posts API.LoginOut. On code 1 it shows the message, logs out of the IM SDK, stops the
	 * application's worker thread, finishes every tracked Activity and then starts LoginActivity.
	 */
	private void loginOut() {
		Map<String, String> logMap = new HashMap<>();
		logMap.put("member_id", sp.getString("login_userid", ""));
		logMap.put("token", mToken);
		RequestParams logParams = new RequestParams(logMap);
		RequestManager.postRequest(API.LoginOut, logParams, new DisposeDataListener<String>() {
			@Override
			public void onSuccess(String s) {
				try {
					JSONObject jsonObject = new JSONObject(s);
					String codeJson = jsonObject.getString("code");
					if ("1".equals(codeJson)) {
						ToastUtil.showToast(SettingActivity.this,jsonObject.getString("message"));

						// The IM logout result is only logged, and the steps below do not wait for
						// its callback.
						LoginBusiness.logout(new TIMCallBack() {
							@Override
							public void onError(int i, String s) {
								Log.e("SettingAc IMLogout", "***Failure:"+s);
							}

							@Override
							public void onSuccess() {
								Log.d("SettingAc IMLogout", "Success");
							}
						});

						// The worker thread is stopped before the Activities are finished and the
						// login screen is started.
						MiaoShengApplication.getInstance().deInitWorkerThread();
						// 退出所有的Activity
						ActivityCollector.finishAll();
						Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
						startActivity(intent);
					}else {
						ToastUtil.showToast(SettingActivity.this,jsonObject
								.getString("message"));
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

}
