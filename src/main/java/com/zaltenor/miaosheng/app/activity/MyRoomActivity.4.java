package com.zaltenor.miaosheng.app.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.adapter.EmoticonGVAdapter;
import com.zaltenor.miaosheng.app.adapter.FaceVPAdapter;
import com.zaltenor.miaosheng.app.applicaton.MiaoShengApplication;
import com.zaltenor.miaosheng.app.bean.ChattingRecord;
import com.zaltenor.miaosheng.app.bean.EmoticonBean;
import com.zaltenor.miaosheng.app.event.MessageEvent;
import com.zaltenor.miaosheng.app.utils.ToastUtil;
import com.zaltenor.miaosheng.app.utils.Utils;
import com.zaltenor.miaosheng.app.utils.voice.AGEventHandler;
import com.zaltenor.miaosheng.app.weidget.AnimationImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

public class MyRoomActivity extends MiaoShengBaseActivity implements
		View.OnClickListener, AGEventHandler, Observer {
	private ViewPager mViewPager;
	private LinearLayout mDotsLayout;
	private LinearLayout chat_face_container;
	private LinearLayout mThemeLL;
	private int columns = 5;
	private int rows = 2;
	private List<View> views = new ArrayList<View>();
	private List<EmoticonBean> mEmoticonList = new ArrayList<EmoticonBean>();
	private boolean isClickableBiaoQing = true;
	private LinearLayout mMoreFunctionLL;
	private boolean isMoreFunctionShow = false;

	private boolean isThemeLLShow = false;
	private boolean isEmoticonShow = false;
	private String mImRoomNum;
	private AnimationImageView mZhuHeadAnim;
	private TextView mZhuHeadAnimNum;
	private MyRoomReceiver mReceiver;

	private Gson mGson;
	private List<ChattingRecord> mChatList;

	private void InitViewPager() {
		for (int i = 0; i < getPagerCount(); i++) {
			views.add(viewPagerItem(i));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					16, 16);
			mDotsLayout.addView(dotsItem(i), params);
		}

		FaceVPAdapter mVpAdapter = new FaceVPAdapter(views);
		mViewPager.setAdapter(mVpAdapter);
		// Needs at least one page, so initStaticFaces must have filled mEmoticonList before this
		// runs.
		mDotsLayout.getChildAt(0).setSelected(true);
	}

	private View viewPagerItem(int position) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.face_gridview, null);

		GridView gridview = (GridView) layout.findViewById(R.id.chart_face_gv);

		final List<EmoticonBean> subList = new ArrayList<EmoticonBean>();
		// Page slice of the emoticon list, with the end clamped to its size. With 5 columns by 2
		// rows, 10 per page: of 23 emoticons, page 2 gets indices 20 to 22.
		subList.addAll(mEmoticonList.subList(
				position * (columns * rows),
				(columns * rows) * (position + 1) > mEmoticonList.size() ? mEmoticonList
						.size() : (columns * rows) * (position + 1)));

		final EmoticonGVAdapter mEmotAdapter = new EmoticonGVAdapter(this,
				subList);
		gridview.setAdapter(mEmotAdapter);
		gridview.setNumColumns(columns);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// This position is the index within this page's subList, not within mEmoticonList.
				String emotName = subList.get(position).getEmoticonName();

				// After one emoticon is sent, further clicks only show a toast until this flag is
				// set true again.
				if (isClickableBiaoQing) {

					if ("microphone".equals(emotName)) {

						// Random value from 1 to 8.
						int mic = (int) (Math.random() * 8) + 1;
						int microphoneRes = Utils.playMicroPhoneByIndex(mic + "");
						animationPlay(mZhuHeadAnim, mZhuHeadAnimNum,microphoneRes,emotName,"");
						sendMessage(100015,"",emotName,mic+"","","","","","");
					} else if ("dice".equals(emotName)) {

						// Random die face from 1 to 6.
						int dic = (int) (Math.random() * 6) + 1;
						int diceRes = Utils.playDiceByIndex(dic + "");
						animationPlay(mZhuHeadAnim, mZhuHeadAnimNum,diceRes,emotName,"");
						sendMessage(100015,"",emotName,dic+"","","","","","");
						
					} else if ("card".equals(emotName)) {

						// Three independent values from 1 to 13, so repeats are possible.
						int car1 = (int) (Math.random() * 13) + 1;
						int car2 = (int) (Math.random() * 13) + 1;
						int car3 = (int) (Math.random() * 13) + 1;

						String cardnumspan = Utils.checkCardNum(car1) + "  "
								+ Utils.checkCardNum(car2) + "  "
								+ Utils.checkCardNum(car3);

						// The same cards as cardnumspan, but comma-separated for the message
						// instead of space-separated for display.
						String cardnumsend = Utils.checkCardNum(car1) + ","+ Utils.checkCardNum(car2) + ","+ Utils.checkCardNum(car3);
						animationPlay(mZhuHeadAnim, mZhuHeadAnimNum,R.drawable.card01,emotName,cardnumspan);
						sendMessage(100015,"",emotName,cardnumsend,"","","","","");
					} else {
						animationPlay(mZhuHeadAnim, mZhuHeadAnimNum,subList.get(position).getEmoticonRes(),emotName,"");
						// -1 marks an emoticon that has no random value.
						sendMessage(100015,"",emotName,-1+"","","","","","");
					}
					chat_face_container.setVisibility(View.GONE);
					isEmoticonShow = false;
					isClickableBiaoQing = false;
				} else {
					ToastUtil.showToast(MyRoomActivity.this, "请勿频繁点击！");
				}

			}
		});
		return gridview;
	}

	/**
	 * 
	 * @return 根据表情列表得到页面总数
	 */
	private int getPagerCount() {
		int count = mEmoticonList.size();
		// Ceiling division by the page size: 23 emoticons give 3 pages, 20 give 2, and 0 give 0.
		return count % (columns * rows) == 0 ? count / (columns * rows) : count
				/ (columns * rows) + 1;
	}

	private ImageView dotsItem(int position) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dot_image, null);
		ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
		// A dot's view id equals its page index.
		iv.setId(position);
		return iv;
	}

	/**
	 * 初始化系统表情，从资源数组中读取表情名、中文名、图片和资源id
	 */
	private void initStaticFaces() {
		TypedArray resourceArray = getResources().obtainTypedArray(
				R.array.emoticon_resources);
		TypedArray picArray = getResources().obtainTypedArray(
				R.array.emoticon_pic);
		String[] nameArr = getResources()
				.getStringArray(R.array.emoticon_name);
		String[] cnameArr = getResources().getStringArray(
				R.array.emoticon_cname);

		if (nameArr != null) {
			int nameLength = nameArr.length;
			// The name, cname, pic and resource arrays are parallel by index. The other three must
			// be at least as long as nameArr. A missing resource id becomes 0.
			for (int i = 0; i < nameLength; i++) {
				EmoticonBean emot = new EmoticonBean();
				emot.setEmoticonName(nameArr[i]);
				emot.setEmoticonCName(cnameArr[i]);
				emot.setEmoticonPic(picArray.getResourceId(i, 0));
				emot.setEmoticonRes(resourceArray.getResourceId(i, 0));
				mEmoticonList.add(emot);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detach so that no events reach this destroyed activity.
		MessageEvent.getInstance().deleteObserver(this);
		MiaoShengApplication.getInstance().getWorkerThread().eventHandler().removeEventHandler(this);
		
		// The TypeToken keeps the ChattingRecord element type for Gson. The chat list is cached as
		// JSON under the room number.
		Type type = new TypeToken<List<ChattingRecord>>() {
		}.getType();
		String jsonListString = mGson.toJson(mChatList, type);
		mACache.put(mImRoomNum, jsonListString);
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	/**
	 * Each flag must match its panel's visibility. Only panels flagged as shown are hidden, and
	 * their flags are reset.
	 */
	private void goneViews() {

		if (isMoreFunctionShow) {
			mMoreFunctionLL.setVisibility(View.GONE);
			isMoreFunctionShow = false;
		}
		if (isThemeLLShow) {
			mThemeLL.setVisibility(View.GONE);
			isThemeLLShow = false;
		}

		if (isEmoticonShow) {
			chat_face_container.setVisibility(View.GONE);
			isEmoticonShow = false;
		}
	}

}
