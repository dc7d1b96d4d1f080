/*
 * Hosts three ranking fragments in R.id.main_fragment and switches among them with a three-button
 * RadioGroup. onCheckedChanged restyles the buttons and then calls switchFragment, which hides the
 * visible fragment and either adds or shows the chosen one. Each fragment is added once and
 * afterwards kept alive while hidden. mFragment tracks which one is showing, and it is what the
 * next switch hides.
 */
package com.zaltenor.miaosheng.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.fragment.ChongWuPaiHangBangFragment;
import com.zaltenor.miaosheng.app.fragment.MeiLiPaiHangBangFragment;
import com.zaltenor.miaosheng.app.fragment.TuHaoPaiHangBangFragment;

public class PaiHangBangActivity extends MiaoShengBaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private ImageView mBack;
    private TextView mTitle;
    private RadioGroup mRadioGroup;
    private RadioButton mMeiLiRBtn, mTuHaoRBtn, mChongWuRBtn;
    private Fragment mMeiLiPaiHangBangFragment, mTuHaoPaiHangBangFragment, mChongWuPaiHangBangFragment;
    private Fragment mFragment;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_paihangbang);
        mBack = (ImageView) findViewById(R.id.iv_back);
        mTitle = (TextView) findViewById(R.id.tv_center);
        mTitle.setText("排行榜");
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);
        mRadioGroup = (RadioGroup) findViewById(R.id.paihangbang_rg);
        mMeiLiRBtn = (RadioButton) findViewById(R.id.paihangbang_rb_meili);
        mTuHaoRBtn = (RadioButton) findViewById(R.id.paihangbang_rb_tuhao);
        mChongWuRBtn = (RadioButton) findViewById(R.id.paihangbang_rb_chongwu);
        mRadioGroup.setOnCheckedChangeListener(this);

        // All three fragments are created up front, but only the first is added. mFragment always
        // points to the visible one. After a recreate the FragmentManager has restored the ones
        // added before (tagged with their class name), and those are used instead.
        mMeiLiPaiHangBangFragment = restored(new MeiLiPaiHangBangFragment());
        mTuHaoPaiHangBangFragment = restored(new TuHaoPaiHangBangFragment());
        mChongWuPaiHangBangFragment = restored(new ChongWuPaiHangBangFragment());
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Only on a first creation; with saved state, adding again would put a second copy into
        // the container.
        if (arg0 == null) {
            // Tagged with its class name, the same tag switchFragment gives the other two when it
            // first adds them.
            fragmentManager.beginTransaction().add(R.id.main_fragment, mMeiLiPaiHangBangFragment, MeiLiPaiHangBangFragment.class.getName()).commit();
        }
        mFragment = mMeiLiPaiHangBangFragment;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.paihangbang_rb_meili:
                // Check state and colours are set by hand on all three buttons: the chosen one
                // turns white and the others text_orange, e.g. choosing tuhao makes it white and
                // meili and chongwu orange.
                mMeiLiRBtn.setChecked(true);
                mTuHaoRBtn.setChecked(false);
                mChongWuRBtn.setChecked(false);
                mMeiLiRBtn.setTextColor(getResources().getColor(R.color.white));
                mTuHaoRBtn.setTextColor(getResources().getColor(R.color.text_orange));
                mChongWuRBtn.setTextColor(getResources().getColor(R.color.text_orange));
                switchFragment(mMeiLiPaiHangBangFragment);
                break;
            case R.id.paihangbang_rb_tuhao:
                mMeiLiRBtn.setChecked(false);
                mTuHaoRBtn.setChecked(true);
                mChongWuRBtn.setChecked(false);
                mMeiLiRBtn.setTextColor(getResources().getColor(R.color.text_orange));
                mTuHaoRBtn.setTextColor(getResources().getColor(R.color.white));
                mChongWuRBtn.setTextColor(getResources().getColor(R.color.text_orange));
                switchFragment(mTuHaoPaiHangBangFragment);
                break;
            case R.id.paihangbang_rb_chongwu:
                mMeiLiRBtn.setChecked(false);
                mTuHaoRBtn.setChecked(false);
                mChongWuRBtn.setChecked(true);
                mMeiLiRBtn.setTextColor(getResources().getColor(R.color.text_orange));
                mTuHaoRBtn.setTextColor(getResources().getColor(R.color.text_orange));
                mChongWuRBtn.setTextColor(getResources().getColor(R.color.white));
                switchFragment(mChongWuPaiHangBangFragment);
                break;
        }
    }

    private void switchFragment(Fragment target) {
        // Reselecting the fragment already shown does nothing; without this check hide(mFragment)
        // would hide the target itself.
        if (mFragment != target) {
            // isAdded separates a first visit, which adds the fragment with its class-name tag,
            // from later visits, which only show it.
            if (!target.isAdded()) {
                getSupportFragmentManager().beginTransaction().hide(mFragment).add(R.id.main_fragment, target, target.getClass().getName()).commit();
            } else {
                getSupportFragmentManager().beginTransaction().hide(mFragment).show(target).commit();
            }
            // Updated after the commit so the next switch hides this fragment.
            mFragment = target;
        }
    }
}
