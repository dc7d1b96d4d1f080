/*
 * Shows three room-list pages in a swipeable pager, with a radio-button tab bar and an underline
 * that slides under the chosen tab, plus search and "more" icons in the header. The pager and the
 * radio group keep each other in step. Checking a tab calls onCheckedChanged, which colors the tab
 * text, animates the underline and turns the pager. A swipe calls onPageSelected, which checks the
 * matching radio button and so ends up in onCheckedChanged too. The "more" icon opens one popup
 * menu at a time, held in mCurPopup, whose items each start an activity.
 */
package com.zaltenor.miaosheng.app.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.activity.ChongWuActivity;
import com.zaltenor.miaosheng.app.activity.CreateRoomActivity;
import com.zaltenor.miaosheng.app.activity.LiWuActivity;
import com.zaltenor.miaosheng.app.activity.PaiHangBangActivity;
import com.zaltenor.miaosheng.app.activity.SearchActivity;
import com.zaltenor.miaosheng.app.activity.ShopActivity;
import com.zaltenor.miaosheng.app.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：房间列表页 <br/>
 */
public class RoomFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Inflated once in onCreateView and returned from it; every view lookup goes through it.
	 */
	private View mView;

	private ImageView mSearch;
	private ImageView mMore;

	private ViewPager mViewPager;
	private RadioGroup mRadioGroup;
	private RadioButton mMainRBtn;// 首页
	private RadioButton mReMenRBtn;// 热门
	private RadioButton mFuJinRBtn;// 附近
	/**
	 * One tab wide and moved only through translationX; its width and step size come from
	 * initLineImage.
	 */
	private ImageView mUnderLine; // 底部移动条

	private MyFragmentPagerAdapter<Fragment> mAdapter;
	/**
	 * Pages in tab order: index i is pager position i and also the i-th radio button in both
	 * listeners.
	 */
	private List<Fragment> mFragmentList = new ArrayList<>();
	/**
	 * The one open "more" menu, or null; every path that dismisses it also sets it back to null.
	 */
	private PopupWindow mCurPopup;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the passed inflater and container are not used.
		mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_room, null);

		mSearch = (ImageView) mView.findViewById(R.id.iv_search);
		mMore = (ImageView) mView.findViewById(R.id.iv_more);
		mMore.setOnClickListener(this);
		mSearch.setOnClickListener(this);

		mViewPager = (ViewPager) mView.findViewById(R.id.room_viewpager);
		mRadioGroup = (RadioGroup) mView.findViewById(R.id.room_rg);
		mMainRBtn = (RadioButton) mView.findViewById(R.id.room_rb_main);
		mReMenRBtn = (RadioButton) mView.findViewById(R.id.room_rb_remen);
		mFuJinRBtn = (RadioButton) mView.findViewById(R.id.room_rb_fujin);
		mUnderLine = (ImageView) mView.findViewById(R.id.room_radiobtn_xiahuaxian);

		mFragmentList.add(new MainRoomFragment()); // 首页
		mFragmentList.add(new ReMenRoomFragment()); // 热门
		mFragmentList.add(new FuJinRoomFragment()); // 附近
		// The child fragment manager makes this fragment, not the activity, own the three pages.
		mAdapter = new MyFragmentPagerAdapter<Fragment>(getChildFragmentManager(), mFragmentList);

		mViewPager.setAdapter(mAdapter);
		mRadioGroup.setOnCheckedChangeListener(this);
		mViewPager.setOnPageChangeListener(mOnPageChangeListener);

		// Runs before the first check so that moveOne already holds the tab width when the
		// underline first moves.
		initLineImage();

		// The checked-change listener is already attached, so this call runs onCheckedChanged and
		// sets the starting text colors, underline and page.
		mMainRBtn.setChecked(true); // 默认选中首页

		return mView;
	}

	/**
	 * 按钮选中事件
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each branch colors one tab, slides the underline to its index and shows that page. When
		// a swipe started the change, onPageSelected checks an id that is already checked, which
		// RadioGroup ignores, so the round trip does not loop.
		if (mMainRBtn.getId() == checkedId) {
			mMainRBtn.setTextColor(getResources().getColor(R.color.findpwd_sendcode));
			mReMenRBtn.setTextColor(getResources().getColor(R.color.black));
			mFuJinRBtn.setTextColor(getResources().getColor(R.color.black));
			movePositionX(0);
			mViewPager.setCurrentItem(0);

		} else if (mReMenRBtn.getId() == checkedId) {
			mMainRBtn.setTextColor(getResources().getColor(R.color.black));
			mReMenRBtn.setTextColor(getResources().getColor(R.color.findpwd_sendcode));
			mFuJinRBtn.setTextColor(getResources().getColor(R.color.black));
			movePositionX(1);
			mViewPager.setCurrentItem(1);

		} else if (mFuJinRBtn.getId() == checkedId) {
			mMainRBtn.setTextColor(getResources().getColor(R.color.black));
			mReMenRBtn.setTextColor(getResources().getColor(R.color.black));
			mFuJinRBtn.setTextColor(getResources().getColor(R.color.findpwd_sendcode));
			movePositionX(2);
			mViewPager.setCurrentItem(2);

		}
	}

	/**
	 * 页面滑动监听
	 */
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		// Maps the page the user swiped to back to its radio button; positions other than 0–2
		// match no case and change nothing.
		@Override
		public void onPageSelected(int position) {

			switch (position) {
			case 0:
				mRadioGroup.check(R.id.room_rb_main);
				break;
			case 1:
				mRadioGroup.check(R.id.room_rb_remen);
				break;
			case 2:
				mRadioGroup.check(R.id.room_rb_fujin);
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	/**
	 * 动态设置底部移动条宽度和移动长度
	 */
	int moveOne = 0;

	private void initLineImage() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;

		ViewGroup.LayoutParams lp = mUnderLine.getLayoutParams();
		// Integer division: a 1080 px wide screen gives 360 px, and 1081 px still gives 360,
		// leaving 1 px over.
		lp.width = screenW / 3;
		mUnderLine.setLayoutParams(lp);

		moveOne = lp.width;
	}

	/**
	 * 移动动画
	 */
	private void movePositionX(int toPosition) {
		// Starts from the bar's current offset, so a tap during an animation continues from where
		// the bar is rather than jumping. The target is moveOne times the index, e.g. 360 × 2 =
		// 720 px for the third tab.
		float curTranslationX = mUnderLine.getTranslationX();
		float toPositionX = moveOne * toPosition;

		// "translationX" must name the view's setTranslationX property for the animator to reach
		// it.
		ObjectAnimator animator = ObjectAnimator.ofFloat(mUnderLine, "translationX", curTranslationX, toPositionX);
		animator.setDuration(300);
		animator.start();
	}

	/**
	 * Routes header icons by view id: "more" opens the menu under its own icon, search starts
	 * SearchActivity, and any other id does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_more:

			showPopupWindow(getActivity(), mMore);
			break;

		case R.id.iv_search:
			// 搜索
			Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
			startActivity(searchIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示更多菜单popup
	 * 
	 * @param context
	 * @param anchor
	 */
	private void showPopupWindow(Context context, View anchor) {
		// Keeps at most one menu: an open one is closed and forgotten before a new one is built.
		if (mCurPopup != null) {
			mCurPopup.dismiss();
			mCurPopup = null;
		}

		View view = View.inflate(context, R.layout.popup_top3_more, null);
		// The true argument makes the popup focusable, so it takes focus while it is shown.
		mCurPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mCurPopup.setOutsideTouchable(true);
		mCurPopup.showAsDropDown(anchor, 0, 0); // 显示在某组件下面
		mCurPopup.update();

		TextView tv_paihangbang = (TextView) view.findViewById(R.id.iv_paihangbang);
		TextView tv_shop = (TextView) view.findViewById(R.id.iv_shop);
		TextView tv_chongwu = (TextView) view.findViewById(R.id.iv_chongwu);
		TextView tv_liwu = (TextView) view.findViewById(R.id.iv_liwu);
		TextView tv_createroom = (TextView) view.findViewById(R.id.iv_createroom);

		// Every menu item works the same way: it starts its activity, then dismisses the menu and
		// clears mCurPopup, so the next showPopupWindow call finds nothing to dismiss.
		tv_paihangbang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent paihangbangIntent = new Intent(getActivity(), PaiHangBangActivity.class);
				startActivity(paihangbangIntent);

				mCurPopup.dismiss();
				mCurPopup = null;
			}
		});

		tv_shop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent shopIntent = new Intent(getActivity(), ShopActivity.class);
				startActivity(shopIntent);

				mCurPopup.dismiss();
				mCurPopup = null;
			}
		});

		tv_chongwu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent chongwuIntent = new Intent(getActivity(), ChongWuActivity.class);
				startActivity(chongwuIntent);

				mCurPopup.dismiss();
				mCurPopup = null;
			}
		});

		tv_liwu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent liwuIntent = new Intent(getActivity(), LiWuActivity.class);
				startActivity(liwuIntent);

				mCurPopup.dismiss();
				mCurPopup = null;
			}
		});

		tv_createroom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent createroomIntent = new Intent(getActivity(), CreateRoomActivity.class);
				startActivity(createroomIntent);

				mCurPopup.dismiss();
				mCurPopup = null;
			}
		});

		// A release on the root view below the top edge of popup_top3_more closes the menu. y is
		// measured from the root and getTop from that view's parent. Returning true consumes every
		// touch that reaches the root, while taps on item views go to their own click listeners.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int height = view.findViewById(R.id.popup_top3_more).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > height) {
						mCurPopup.dismiss();
						mCurPopup = null;
					}
				}
				return true;
			}
		});
	}

}
