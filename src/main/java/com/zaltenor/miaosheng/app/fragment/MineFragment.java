/*
 * Shows the signed-in member's profile page. On every resume it posts the stored member id and a
 * token to the profile endpoint. When the reply's code is "1", it fills the name, ID, gold and
 * diamond counts and the avatar from the reply's "data" object. The header background is
 * downloaded on a worker thread by getThemeBitmap, which stores it in picBitmap and signals
 * mHandler; handleMessage then applies it to rl_persondatas. Every tappable row and both balance
 * blocks go through onClick to other screens, and the payment-account row picks its target from
 * flags kept in SharedPreferences.
 */
package com.zaltenor.miaosheng.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.activity.BangDingZhiFuBaoActivity;
import com.zaltenor.miaosheng.app.activity.BindingZhiFuBaoActivity;
import com.zaltenor.miaosheng.app.activity.ChongWuActivity;
import com.zaltenor.miaosheng.app.activity.ChongZhiActivity;
import com.zaltenor.miaosheng.app.activity.HuoDongApplyActivity;
import com.zaltenor.miaosheng.app.activity.SettingActivity;
import com.zaltenor.miaosheng.app.activity.ShiMingRenZhengActivity;
import com.zaltenor.miaosheng.app.activity.TaskAwardActivity;
import com.zaltenor.miaosheng.app.activity.UserDataActivity;
import com.zaltenor.miaosheng.app.listener.DisposeDataListener;
import com.zaltenor.miaosheng.app.utils.API;
import com.zaltenor.miaosheng.app.utils.ImgTools;
import com.zaltenor.miaosheng.app.utils.MD5Util;
import com.zaltenor.miaosheng.app.utils.RequestManager;
import com.zaltenor.miaosheng.app.utils.RequestParams;
import com.zaltenor.miaosheng.app.utils.RoundImageView;
import com.zaltenor.miaosheng.app.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends Fragment implements View.OnClickListener {

	private View mView;
	private RoundImageView mine_head;
	private RelativeLayout rl_persondatas;
	private SharedPreferences sp;
	private TextView mTitle;
	private TextView mine_name;
	private TextView mine_id;
	private TextView mine_jinbi;
	private TextView mine_zuanshi;
	private RelativeLayout mChongWu, mHuoDong, mRenWu, mZhiFuBao, mine_rl_chongzhi,
			mSetting;
	private LinearLayout ll_jinbi, ll_zuanshi;
	private ImgTools imgTools;
	/**
	 * Written by the download thread in getThemeBitmap and read in mHandler; the message is sent
	 * only after the assignment, which orders the write before the read.
	 */
	private Bitmap picBitmap;
	/**
	 * Message code that tells mHandler the header bitmap is ready to apply.
	 */
	private static final int MSG_GET_THEMEBIT = 1;
	private String isshiming;
	private String isbangding;
	private String mToken;// 登录口令

	/**
	 * A Handler built with no Looper argument binds to the looper of the thread that constructs
	 * the fragment, so handleMessage runs there rather than on the download thread.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_THEMEBIT:
				// picBitmap holds whatever getBitFromNetByUrl returned for the latest request; the
				// deprecated BitmapDrawable constructor and setBackgroundDrawable are why the
				// warning is suppressed.
				Drawable bd = new BitmapDrawable(picBitmap);
				rl_persondatas.setBackgroundDrawable(bd);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout params of fragment_mine's root are not
		// resolved against container.
		mView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_mine, null);

		// initView must run first because initViewOpers calls setOnClickListener on the views it
		// binds.
		initView();
		initViewOpers();
		return mView;
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Loading here rather than in onCreateView refreshes the profile each time the fragment
		// comes back to the foreground, for example after returning from the recharge or user-data
		// screens.
		initData();
	}

	private void initView() {
		mTitle = (TextView) mView.findViewById(R.id.tv_center);
		mine_head = (RoundImageView) mView.findViewById(R.id.mine_head);
		mine_name = (TextView) mView.findViewById(R.id.mine_name);
		mine_id = (TextView) mView.findViewById(R.id.mine_id);
		mine_jinbi = (TextView) mView.findViewById(R.id.mine_jinbi);
		mine_zuanshi = (TextView) mView.findViewById(R.id.mine_zuanshi);
		rl_persondatas = (RelativeLayout) mView
				.findViewById(R.id.rl_persondatas);
		mChongWu = (RelativeLayout) mView.findViewById(R.id.mine_rl_chongwu);
		mHuoDong = (RelativeLayout) mView.findViewById(R.id.mine_rl_huodong);
		mRenWu = (RelativeLayout) mView.findViewById(R.id.mine_rl_renwu);
		mZhiFuBao = (RelativeLayout) mView.findViewById(R.id.mine_rl_zhifubao);
		mine_rl_chongzhi = (RelativeLayout) mView
				.findViewById(R.id.mine_rl_chongzhi);
		mSetting = (RelativeLayout) mView.findViewById(R.id.mine_rl_setting);
		ll_jinbi = (LinearLayout) mView.findViewById(R.id.ll_jinbi);
		ll_zuanshi = (LinearLayout) mView.findViewById(R.id.ll_zuanshi);

	}

	private void initViewOpers() {

		// The same preference file as MyChongWuFragment; login_userid, isshiming and isbangding
		// are all read from it.
		sp = getActivity().getSharedPreferences("miaosheng_config",
				Context.MODE_PRIVATE);
		mTitle.setText("我的");
		
		// The token is the MD5 digest of a fixed string, computed once here and sent as "token"
		// with every profile request.
		mToken = MD5Util.md5("YOUR_TOKEN_KEY");

		rl_persondatas.setOnClickListener(this);
		mChongWu.setOnClickListener(this);
		mHuoDong.setOnClickListener(this);
		mRenWu.setOnClickListener(this);
		mZhiFuBao.setOnClickListener(this);
		mine_rl_chongzhi.setOnClickListener(this);
		mSetting.setOnClickListener(this);
		ll_jinbi.setOnClickListener(this);
		ll_zuanshi.setOnClickListener(this);

		imgTools = new ImgTools();
	}

	private void initData() {
		// 我的数据
		Map<String, String> logMap = new HashMap<>();
		// A missing login id is sent as an empty member_id; the request is still made.
		logMap.put("member_id", sp.getString("login_userid", ""));
		logMap.put("device_type", "1");
		logMap.put("token",mToken);
		RequestParams logParams = new RequestParams(logMap);
		RequestManager.postRequest(API.Mine, logParams,
				new DisposeDataListener<String>() {

					@Override
					public void onSuccess(String s) {
						try {
							JSONObject jsonObject = new JSONObject(s);
							String codeJson = jsonObject.getString("code");
							// Only code "1" counts as success; any other code goes to
							// Utils.checkLoginResponceCode together with the host activity.
							if ("1".equals(codeJson)) {
								JSONObject js1 = jsonObject
										.getJSONObject("data");
								mine_name.setText(js1.getString("member_name"));
								// The header image arrives later through mHandler, so the text
								// fields below are filled before it shows.
								final String titlepic = js1.getString("member_top_pic");
								getThemeBitmap(titlepic);
								
								mine_id.setText("ID:"
										+ js1.getString("member_only_id"));
								mine_jinbi.setText(js1.getString("em_gold"));
								mine_zuanshi.setText(js1
										.getString("em_diamond"));

								// The avatar goes into mine_head, with main_head_notadded passed
								// as the fallback resource id.
								imgTools.getImgFromNetByUrl(
										js1.getString("member_avatar"),
										mine_head, R.mipmap.main_head_notadded);

							} else {
								Utils.checkLoginResponceCode(getActivity(),codeJson);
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

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The diamond block, the gold block and the recharge row all open ChongZhiActivity.
		case R.id.ll_zuanshi:
			Intent intentj = new Intent(getActivity(), ChongZhiActivity.class);
			startActivity(intentj);
			break;
		case R.id.rl_persondatas:
			Intent intent = new Intent(getActivity(), UserDataActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_jinbi:
			Intent intentz = new Intent(getActivity(), ChongZhiActivity.class);
			startActivity(intentz);
			break;
		case R.id.mine_rl_chongwu:
			Intent chongwuIntent = new Intent(getActivity(),
					ChongWuActivity.class);
			startActivity(chongwuIntent);
			break;
		case R.id.mine_rl_huodong:
			Intent huodongIntent = new Intent(getActivity(),
					HuoDongApplyActivity.class);
			startActivity(huodongIntent);
			break;
		case R.id.mine_rl_renwu:
			Intent renwuIntent = new Intent(getActivity(),
					TaskAwardActivity.class);
			startActivity(renwuIntent);
			break;
		case R.id.mine_rl_zhifubao:
			// Both flags default to "" when absent, so equals is never called on null. For
			// example, "1" and "1" opens BindingZhiFuBaoActivity, and "1" and "2" opens
			// BangDingZhiFuBaoActivity. Any other pair, such as "1" and "" or "0" and "1", opens
			// ShiMingRenZhengActivity.
			isshiming = sp.getString("isshiming", "");
			isbangding = sp.getString("isbangding", "");
			if (isshiming.equals("1") && isbangding.equals("1")) {
				Intent intents = new Intent(getActivity(),
						BindingZhiFuBaoActivity.class);
				startActivity(intents);
			} else if (isshiming.equals("1") && isbangding.equals("2")) {
				Intent zhifubaoIntent = new Intent(getActivity(),
						BangDingZhiFuBaoActivity.class);
				startActivity(zhifubaoIntent);
			} else {
				Intent zhifubaoIntent = new Intent(getActivity(),
						ShiMingRenZhengActivity.class);
				startActivity(zhifubaoIntent);
			}

			break;
		case R.id.mine_rl_chongzhi:
			Intent chongzhiIntent = new Intent(getActivity(),
					ChongZhiActivity.class);
			startActivity(chongzhiIntent);
			break;
		case R.id.mine_rl_setting:
			Intent settingIntent = new Intent(getActivity(),
					SettingActivity.class);
			startActivity(settingIntent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Downloads the header image off the UI thread, sized to rl_persondatas' current width and
	 * height, with userdata_bg_title as the fallback resource. It then posts MSG_GET_THEMEBIT so
	 * the drawable is set by mHandler. A new thread starts on every call, which means on every
	 * successful profile load.
	 */
	private void getThemeBitmap(final String imgUrl){
    	new Thread(new Runnable() {
			@Override
			public void run() {
				picBitmap = imgTools.getBitFromNetByUrl(imgUrl,rl_persondatas.getWidth(),rl_persondatas.getHeight(), R.mipmap.userdata_bg_title);
				// 读取完图片就可以发送消息了
				mHandler.sendEmptyMessage(MSG_GET_THEMEBIT);
			}
		}).start();
		
	}
}
