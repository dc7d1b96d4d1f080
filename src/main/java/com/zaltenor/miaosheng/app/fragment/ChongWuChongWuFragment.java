/*
 * Shows a pet shop page: one featured animal pet in fixed header views plus a grid of further
 * pets, each bought with coins or diamonds. onCreateView looks up the views, sets the token and
 * list, then posts the store-list request. Its success callback fills the header from animal_pets
 * and mList from nannv_pets, and only then creates the grid adapter and its buy listener. The
 * header's buy button and each grid buy button send the same purchase request, differing only in
 * the pet id: dongwuid for the header, the tapped item's spets_id for the grid. A purchase
 * answered with code 2 opens a dialog leading to the recharge screen.
 */
package com.zaltenor.miaosheng.app.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.activity.ChongZhiActivity;
import com.zaltenor.miaosheng.app.adapter.ChongWuChongWuAdapter;
import com.zaltenor.miaosheng.app.bean.ChongWuShopBean;
import com.zaltenor.miaosheng.app.listener.DisposeDataListener;
import com.zaltenor.miaosheng.app.utils.API;
import com.zaltenor.miaosheng.app.utils.ImgTools;
import com.zaltenor.miaosheng.app.utils.MD5Util;
import com.zaltenor.miaosheng.app.utils.RequestManager;
import com.zaltenor.miaosheng.app.utils.RequestParams;
import com.zaltenor.miaosheng.app.utils.ToastUtil;
import com.zaltenor.miaosheng.app.weidget.CustomDialog;
import com.zaltenor.miaosheng.app.weidget.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChongWuChongWuFragment extends Fragment implements
		View.OnClickListener
{
	
	private View mView;
	private TextView text_lijigoumai;
	/**
	 * Id of the header pet as a string; only the store-list callback sets it, so it stays null
	 * until that response arrives.
	 */
	private String dongwuid;
	private SharedPreferences sp;
	/**
	 * Read synchronously in initData during onCreateView, so it is set before any buy click can be
	 * handled.
	 */
	private String mUserId;
	private String mToken;
	private ImageView chongwuchongwu_item_pic;
	private TextView chongwuchongwu_name, chongwuchongwu_price, chongwuchongwu_type;
	private ImgTools imgTools;
	
	private MyGridView chongwushop_gv;
	/**
	 * Holds only the nannv_pets entries, in response order; grid positions index straight into it,
	 * which the buy listener relies on.
	 */
	private List<ChongWuShopBean> mList;
	private ChongWuShopBean mChongWuShopBean;
	private ChongWuChongWuAdapter mChongWuChongWuAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_chongwuchongwu, null);
		initView();
		initViewOpers();
		initData();
		return mView;
	}

	private void initView()
	{
		chongwuchongwu_item_pic = (ImageView) mView.findViewById(R.id.chongwuchongwu_item_pic);
		chongwuchongwu_name = (TextView) mView.findViewById(R.id.chongwuchongwu_name);
		chongwuchongwu_price = (TextView) mView.findViewById(R.id.chongwuchongwu_price);
		text_lijigoumai = (TextView) mView.findViewById(R.id.chongwuchongwu_lijigoumai_tv);
		chongwushop_gv = (MyGridView) mView.findViewById(R.id.chongwushop_gv);
		chongwuchongwu_type = (TextView) mView.findViewById(R.id.chongwuchongwu_type);
	}
	
	private void initViewOpers()
	{
		// Same fixed-string MD5 token as the ranking screen, sent with every request in the token
		// field.
		mToken = MD5Util.md5("YOUR_API_TOKEN_SECRET");
		mList = new ArrayList<ChongWuShopBean>();
		text_lijigoumai.setOnClickListener(this);
	}
	
	private void initData()
	{
		sp = getActivity().getSharedPreferences(
				"miaosheng_config", getActivity().MODE_PRIVATE);
		// Empty string when no user id has been saved; it is sent as member_id unchanged.
		mUserId = sp.getString("login_userid", "");
		
		Map<String, String> logMap = new HashMap<String, String>();
		logMap.put("member_id", mUserId);
		logMap.put("type", "2");
		logMap.put("device_type", "1");
		logMap.put("token", mToken);
		RequestParams logParams = new RequestParams(logMap);
		RequestManager.postRequest(API.StoreList, logParams,
				new DisposeDataListener<String>()
				{

					@Override
					public void onSuccess(String s)
					{ 
						try { 
							JSONObject jsonObject = new JSONObject(s);
							String codeJson = jsonObject.getString("code");
							if ("1".equals(codeJson))
							{
								// data.gift must be an object holding both arrays; if either key
								// is missing, JSONException skips the rest, and the grid adapter
								// is never created.
								JSONObject js1 = jsonObject.getJSONObject("data").getJSONObject("gift");
								// The animal pet is shown in the header views; the last entry wins
								JSONArray js2 = js1.getJSONArray("animal_pets");
								// Each pass overwrites the header views and dongwuid, so with
								// three animal pets the header and its buy button end on the
								// third; an empty array leaves the header as laid out and dongwuid
								// unchanged.
								for (int i = 0; i < js2.length(); i++)
								{
									JSONObject js3 = js2.getJSONObject(i);
									mChongWuShopBean = new ChongWuShopBean();
									mChongWuShopBean.setSpets_image(js3.getString("spets_image"));
									mChongWuShopBean.setSpets_name(js3.getString("spets_name"));
									mChongWuShopBean.setSpets_price(js3.getString("spets_price"));
									mChongWuShopBean.setSpets_id(js3.getInt("spets_id"));
									mChongWuShopBean.setType(js3.getInt("type"));
									
									// Taken from the JSON again rather than from the bean, giving
									// the same value as setSpets_id above.
									dongwuid = String.valueOf(js3.getInt("spets_id"));
									imgTools = new ImgTools();
									imgTools.getImgFromNetByUrl(mChongWuShopBean.getSpets_image(), chongwuchongwu_item_pic, R.color.white);
									chongwuchongwu_name.setText(mChongWuShopBean.getSpets_name());
									chongwuchongwu_price.setText(mChongWuShopBean.getSpets_price());
									// The type sets the currency label: 1 for gold coins, 2 for
									// diamonds; any other value keeps whatever label the layout or
									// an earlier entry set.
									if (mChongWuShopBean.getType() == 1)
									{
										chongwuchongwu_type.setText("金币");
									}
									if (mChongWuShopBean.getType() == 2)
									{
										chongwuchongwu_type.setText("钻石");
									}
								}
								JSONArray js4 = js1.getJSONArray("nannv_pets");
								for (int i = 0; i < js4.length(); i++)
								{
									JSONObject js5 = js4.getJSONObject(i);
									mChongWuShopBean = new ChongWuShopBean();
									mChongWuShopBean.setSpets_image(js5.getString("spets_image"));
									mChongWuShopBean.setSpets_name(js5.getString("spets_name"));
									mChongWuShopBean.setSpets_price(js5.getString("spets_price"));
									mChongWuShopBean.setSpets_id(js5.getInt("spets_id"));
									mChongWuShopBean.setType(js5.getInt("type"));
									// Unlike the animal_pets loop, these beans go only into the
									// grid list and never touch the header views.
									mList.add(mChongWuShopBean);
								}
								
								
								// The adapter is built only after both arrays are parsed, because
								// mList is complete only at this point.
								mChongWuChongWuAdapter = new ChongWuChongWuAdapter(mList, getActivity());
								chongwushop_gv.setAdapter(mChongWuChongWuAdapter);
								
								// The listener belongs to the adapter just created; the position
								// it reports is a grid position, used to look up the pet id in
								// mList.
								mChongWuChongWuAdapter.setLiJiGouMaiListener(new ChongWuChongWuAdapter.OnLiJiGouMaiListener()
								{

									@Override
									public void onLiJiGouMaiItem(int position)
									{
										lijigoumai(mList.get(position).getSpets_id());
									}
									
								});
								
							} else {
								ToastUtil.showToast(getActivity(), jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							
						}
					}

					// A failed store-list request leaves the header as laid out and the grid with
					// no adapter.
					@Override
					public void onFailure(Object reasonObj)
					{
					}
					
				});
	}

	@Override
	public void onClick(View v)
	{
		// Only the header buy button is registered with this listener, so the single case handles
		// the featured pet.
		switch (v.getId())
		{
		case R.id.chongwuchongwu_lijigoumai_tv:
			Map<String, String> logMap = new HashMap<String, String>();
			logMap.put("member_id", mUserId);
			// Sends the id saved while the header was filled from the last animal_pets entry.
			logMap.put("giftpet_id", dongwuid);
			logMap.put("device_type", "1");
			logMap.put("token", mToken);
			RequestParams logParams = new RequestParams(logMap);
			RequestManager.postRequest(API.BuyGiftsPets, logParams,
					new DisposeDataListener<String>()
					{

						@Override
						public void onSuccess(String s)
						{ 
							try { 
								JSONObject jsonObject = new JSONObject(s);
								String codeJson = jsonObject.getString("code");
								// Code 1 confirms the purchase with the server's message; code 2
								// means the coin or diamond balance is too low and opens a
								// recharge prompt; any other code shows the server's message.
								if ("1".equals(codeJson)) {
									ToastUtil.showToast(getActivity(), jsonObject.getString("message"));
								} else if ("2".equals(""+codeJson)) {
									// Balance too low: offer to recharge
									CustomDialog.Builder cBuilders = new CustomDialog.Builder(getActivity());
									cBuilders.setTitle("温馨提示:");
									cBuilders.setMessage("您的金币或钻石余额不足,请充值后再购买！");
									// The positive button starts the recharge screen and then
									// dismisses the dialog; the negative button below only
									// dismisses.
									cBuilders.setPositiveButton("充值", new DialogInterface.OnClickListener()
									{
										
										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											Intent intent = new Intent(getActivity(), ChongZhiActivity.class);
											startActivity(intent);
											dialog.dismiss();
										}
										
									});
									cBuilders.setNegativeButton("取消", new DialogInterface.OnClickListener()
									{
										
										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											dialog.dismiss();
										}
										
									});
									cBuilders.create().show();
								} else {
									ToastUtil.showToast(getActivity(), jsonObject.getString("message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								
							}
						}

						@Override
						public void onFailure(Object reasonObj)
						{
						}
						
					});
			break;

		default:
			break;
		}
	}
	
	/**
	 * Buys a grid item by its pet id; the request fields and response handling match the header
	 * purchase in onClick, and only giftpet_id differs.
	 */
	private void lijigoumai(int spets_id)
	{
		Map<String, String> logMap = new HashMap<String, String>();
		logMap.put("member_id", mUserId);
		// The int id is sent as its decimal string; an id of 17 becomes "17".
		logMap.put("giftpet_id", spets_id+"");
		logMap.put("device_type", "1");
		logMap.put("token", mToken);
		RequestParams logParams = new RequestParams(logMap);
		RequestManager.postRequest(API.BuyGiftsPets, logParams,
				new DisposeDataListener<String>()
				{

					@Override
					public void onSuccess(String s)
					{ 
						try { 
							JSONObject jsonObject = new JSONObject(s);
							String codeJson = jsonObject.getString("code");
							// Same three-way handling as the header purchase: 1 toasts the
							// message, 2 offers a recharge, anything else toasts the message.
							if ("1".equals(codeJson)) {
								ToastUtil.showToast(getActivity(), jsonObject.getString("message"));
							} else if ("2".equals(""+codeJson)) {
								// Balance too low: offer to recharge
								CustomDialog.Builder cBuilders = new CustomDialog.Builder(getActivity());
								cBuilders.setTitle("温馨提示:");
								cBuilders.setMessage("您的金币或钻石余额不足,请充值后再购买！");
								// Choosing to recharge opens the recharge screen before the dialog
								// is dismissed; the choice to cancel below only dismisses it.
								cBuilders.setPositiveButton("充值", new DialogInterface.OnClickListener()
								{
									
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										Intent intent = new Intent(getActivity(), ChongZhiActivity.class);
										startActivity(intent);
										dialog.dismiss();
									}
									
								});
								cBuilders.setNegativeButton("取消", new DialogInterface.OnClickListener()
								{
									
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										dialog.dismiss();
									}
									
								});
								cBuilders.create().show();
							} else {
								ToastUtil.showToast(getActivity(), jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							
						}
					}

					@Override
					public void onFailure(Object reasonObj)
					{
					}
					
				});
	}

}
