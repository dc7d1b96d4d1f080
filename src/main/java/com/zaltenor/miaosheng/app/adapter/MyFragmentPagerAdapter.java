/*
 * Serves fragments from a list to a pager, one page per list entry, in list order.
 */
package com.zaltenor.miaosheng.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MyFragmentPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {
    private List<T> mList ;

    public MyFragmentPagerAdapter(FragmentManager fm, List<T> list) {
        super(fm);
        mList= list;
    }

    public MyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // A null list, as left by the one-argument constructor, or an empty list counts as zero
        // pages, so the pager asks for no items.
        return (mList == null || mList.isEmpty())?0:mList.size();
    }


    @Override
    public Fragment getItem(int arg0) {
        return mList.get(arg0);
    }


}
