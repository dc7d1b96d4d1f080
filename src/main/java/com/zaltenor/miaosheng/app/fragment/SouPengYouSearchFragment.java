/*
 * Collects friend-search filters (a sex tab, an age range, a location and an online status) and
 * opens SearchResultActivity with them as intent extras. onCreateView binds the views, sends every
 * clickable one to onClick, and gives each filter field a default, so a search run before any
 * picker is touched still sends values. Each picker method opens a picker whose listener writes
 * the chosen value both to a field and to its label, and the search branch of onClick only reads
 * those fields. The two age columns pass through getAgeJsonString, which turns them into the JSON
 * object sent as the age extra.
 */
package com.zaltenor.miaosheng.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airsaid.pickerviewlibrary.AgesPickerView;
import com.airsaid.pickerviewlibrary.CityPickerView;
import com.airsaid.pickerviewlibrary.OptionsPickerView;
import com.airsaid.pickerviewlibrary.listener.OnSimpleCitySelectListener;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.activity.SearchResultActivity;
import com.zaltenor.miaosheng.app.utils.ToastUtil;

import java.util.ArrayList;

/** 交友--搜索好友界面 */
public class SouPengYouSearchFragment extends Fragment implements View.OnClickListener{

    private View mView;

    private ImageView mOpenIV, image1, image2, image3;
    private LinearLayout mTiaoJianLL;
    private TextView tab_1, tab_2, tab_3, tv_age1, tv_age2, sousuo_suozaidi, sousuo_zaixian;
    private RelativeLayout rl_age, rl_sousuozaidi, rl_souzaixian;
    private Button soufriend_search;

    /**
     * Starts false, so the first tap on the arrow opens the condition panel, and each later tap
     * flips it.
     */
    private boolean mIsOpen = false;
    private AgesPickerView<String> mAgesPickerView;
    private CityPickerView mCityPickerView;
    private OptionsPickerView<String> mOptionsPickerView;

    /**
     * Values sent as extras; onCreateView sets their defaults, and the sex tabs and picker
     * listeners overwrite them.
     */
    private String mSex, mSuozaidi, mIsOnLine, mAgeJson;
    /**
     * Raw strings from the lower and upper age columns; either may be 不限.
     */
    private String ages1, ages2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the container's layout params are not applied to the
        // root view.
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_soupengyou, null);
        mOpenIV = (ImageView) mView.findViewById(R.id.soufriend_zhankai);
        mTiaoJianLL = (LinearLayout) mView.findViewById(R.id.soufriend_ll_tiaojian);
        image1 = (ImageView)mView.findViewById(R.id.image1);
        image2 = (ImageView)mView.findViewById(R.id.image2);
        image3 = (ImageView)mView.findViewById(R.id.image3);
        tab_1 = (TextView)mView.findViewById(R.id.tab_1);
        tab_2 = (TextView)mView.findViewById(R.id.tab_2);
        tab_3 = (TextView)mView.findViewById(R.id.tab_3);
        tv_age1 = (TextView)mView.findViewById(R.id.tv_age1);
        tv_age2 = (TextView)mView.findViewById(R.id.tv_age2);
        rl_age = (RelativeLayout) mView.findViewById(R.id.rl_age);
        rl_sousuozaidi = (RelativeLayout) mView.findViewById(R.id.rl_sousuozaidi);
        rl_souzaixian = (RelativeLayout) mView.findViewById(R.id.rl_souzaixian);
        sousuo_suozaidi = (TextView)mView.findViewById(R.id.sousuo_suozaidi);
        sousuo_zaixian = (TextView)mView.findViewById(R.id.sousuo_zaixian);
        soufriend_search = (Button) mView.findViewById(R.id.soufriend_search);

        soufriend_search.setOnClickListener(this);
        mOpenIV.setOnClickListener(this);
        tab_1.setOnClickListener(this);
        tab_2.setOnClickListener(this);
        tab_3.setOnClickListener(this);
        rl_age.setOnClickListener(this);
        rl_sousuozaidi.setOnClickListener(this);
        rl_souzaixian.setOnClickListener(this);

        // The city picker is built once and reused for every location pick, while selectOption
        // replaces this options picker with a new one on each call.
        mCityPickerView = new CityPickerView(getActivity());
        mOptionsPickerView = new OptionsPickerView<>(getActivity());

        mSex = "1"; //默认值
        mSuozaidi = "不限"; //默认值
        mIsOnLine = "3"; //默认值 1-是，2-否 3-不限
        // "{}" means no age bound; getAgeJsonString returns the same string when both columns are
        // 不限.
        mAgeJson = "{}";//默认值 {}

        return mView;
    }

    //选择年龄
    public void agedata() {
        //选项选择器
        mAgesPickerView = new AgesPickerView<>(getActivity());
        //选项的数据源
        final ArrayList<String> list = new ArrayList<String>();
        // Index 0 is 不限 and index i holds "i" for 1 to 100, so the list has 101 entries and a
        // picker position maps straight to its label through list.get.
        list.add("不限");
        for (int i = 1; i <= 100; i++) {
            String re = String.valueOf(i);
            list.add(re);
        }
        // Both columns share one list, so either column can be 不限 or any age from 1 to 100.
        mAgesPickerView.setPicker(list, list, true);
        mAgesPickerView.setOnOptionsSelectListener(new AgesPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                //返回的分别是三个级别的选中位置
                ages1 = list.get(option1);
                ages2 = list.get(option2);
                // ages1 fills getAgeJsonString's age2 parameter and ages2 fills age1, so inside
                // that method age2 is the lower column and age1 the upper.
                mAgeJson = getAgeJsonString(ages1, ages2);
                // The labels show the picked strings even when getAgeJsonString rejects the pair.
                tv_age1.setText(ages1);
                tv_age2.setText(ages2);
            }
        });
        mAgesPickerView.show();
    }

    // 搜索所在地
    public void suozaidiSelectCity() {
        // Setting the listener on each call keeps only one active; only the one-argument
        // onCitySelect stores a value, and the three-part overload leaves mSuozaidi unchanged.
        mCityPickerView.setOnCitySelectListener(new OnSimpleCitySelectListener() {
            @Override
            public void onCitySelect(String prov, String city, String area) {

            }

            @Override
            public void onCitySelect(String city) {
                mSuozaidi = city;
                sousuo_suozaidi.setText(mSuozaidi);
            }
        });
        mCityPickerView.show();
    }

    // 搜索在线状态
    public void selectOption() {
        //选项选择器
        mOptionsPickerView = new OptionsPickerView<>(getActivity());
        //选项的数据源
        final ArrayList<String> list = new ArrayList<String>();
        list.add("不限");
        list.add("是");
        list.add("否");
        mOptionsPickerView.setPicker(list);
        mOptionsPickerView.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                //返回的分别是三个级别的选中位置
                mIsOnLine = list.get(option1);
                if (mIsOnLine.equals("是")) {
                    sousuo_zaixian.setText(mIsOnLine);
                    mIsOnLine = "1";
                }
                if (mIsOnLine.equals("否")) {
                    sousuo_zaixian.setText(mIsOnLine);
                    mIsOnLine = "2";
                }
                if (mIsOnLine.equals("不限")) {
                    sousuo_zaixian.setText(mIsOnLine);
                    mIsOnLine = "3";
                }
            }
        });
        mOptionsPickerView.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.soufriend_zhankai:
                // The arrow icon always follows the panel: down while hidden, up while shown.
                if(mIsOpen){
                    mIsOpen = false;
                    mOpenIV.setImageDrawable(getResources().getDrawable(R.mipmap.soupengyou_jiantou_down));
                    mTiaoJianLL.setVisibility(View.GONE);
                }else {
                    mIsOpen = true;
                    mOpenIV.setImageDrawable(getResources().getDrawable(R.mipmap.soupengyou_jiantou_up));
                    mTiaoJianLL.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tab_1:
                // Each tab branch colours its own tab 0xffff4d4d, greys the other two, shows only
                // its own indicator image and sets mSex to its tab number, 1 to 3.
                tab_1.setTextColor(0xffff4d4d);
                tab_2.setTextColor(0xffcccccc);
                tab_3.setTextColor(0xffcccccc);
                image1.setVisibility(View.VISIBLE);
                image2.setVisibility(View.INVISIBLE);
                image3.setVisibility(View.INVISIBLE);
                mSex = "1";
                break;
            case R.id.tab_2:
                tab_1.setTextColor(0xffcccccc);
                tab_2.setTextColor(0xffff4d4d);
                tab_3.setTextColor(0xffcccccc);
                image1.setVisibility(View.INVISIBLE);
                image2.setVisibility(View.VISIBLE);
                image3.setVisibility(View.INVISIBLE);
                mSex = "2";
                break;
            case R.id.tab_3:
                tab_1.setTextColor(0xffcccccc);
                tab_2.setTextColor(0xffcccccc);
                tab_3.setTextColor(0xffff4d4d);
                image1.setVisibility(View.INVISIBLE);
                image2.setVisibility(View.INVISIBLE);
                image3.setVisibility(View.VISIBLE);
                mSex = "3";
                break;
            case R.id.rl_age:
                agedata();
                break;
            case R.id.rl_sousuozaidi:
                suozaidiSelectCity();
                break;
            case R.id.rl_souzaixian:
                selectOption();
                break;
            case R.id.soufriend_search: //搜索按钮
                // Sends whatever the fields hold now; untouched filters go out as their
                // onCreateView defaults, such as location 不限 and is_online 3.
                Intent intent = new Intent(getActivity() ,SearchResultActivity.class);
                intent.putExtra("location", mSuozaidi);//所在地
                intent.putExtra("sex", mSex);
                intent.putExtra("age", mAgeJson);//{maxAge 最大年龄,state 查询类型1 代表小于等于最大年龄2 代表大于等于最小年龄3 代表范围(需要maxAge和minAge 必填) 4 代表等于最小和最大年龄(需要maxAge和minAge 必填),minAge 最小年龄}
                intent.putExtra("is_online", mIsOnLine);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the age JSON by string joining, with state codes as listed at the search extra.
     * Examples: both 不限 gives "{}"; lower 18 and upper 不限 gives state 2 with minAge 18 and an
     * empty maxAge; lower 不限 and upper 30 gives state 1 with maxAge 30; 25 and 25 gives state 4;
     * 18 and 30 gives state 3.
     */
    private String getAgeJsonString(String age2, String age1){
        String json = "";
        if("不限".equals(age1)){
            if("不限".equals(age2)){
                json = "{}";
            }else {
                json = "{\"maxAge\":\"" + "" + "\",\"state\":2,\"minAge\":\"" + age2 + "\"}";
            }
        }else {
            if("不限".equals(age2)){
                json = "{\"maxAge\":\"" + age1 + "\",\"state\":1,\"minAge\":\"" + "" + "\"}";
            }else {
                // Reached only when neither value is 不限, so both are list strings from 1 to 100
                // and parse.
                int age1Int = Integer.parseInt(age1);
                int age2Int = Integer.parseInt(age2);
                if(age1Int == age2Int){
                    json = "{\"maxAge\":\"" + age1 + "\",\"state\":4,\"minAge\":\"" + age2 + "\"}";
                }else if(age1Int > age2Int){
                    json = "{\"maxAge\":\"" + age1 + "\",\"state\":3,\"minAge\":\"" + age2 + "\"}";
                }else if(age1Int < age2Int){
                    // When the upper age is below the lower, for example lower 30 and upper 18,
                    // only a toast is shown and json keeps its initial value, which the caller
                    // stores in mAgeJson.
                    ToastUtil.showToast(getActivity(), "年龄选择有误，请重新选择！");
                }
            }
        }
        return json;
    }

}
