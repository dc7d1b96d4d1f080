/*
 * Replacement for the picker library com.airsaid.pickerviewlibrary, which no package registry serves.
 * A two-column choice (e.g. lowest and highest age): a dialog with two wheels; 确定 hands both
 * indexes to the listener.
 */
package com.airsaid.pickerviewlibrary;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import java.util.ArrayList;

public class AgesPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int option1, int option2, int option3);
    }

    private final Context mContext;
    private ArrayList<T> mItems1 = new ArrayList<>();
    private ArrayList<T> mItems2 = new ArrayList<>();
    private boolean mCyclic;
    private OnOptionsSelectListener mListener;

    public AgesPickerView(Context context) {
        mContext = context;
    }

    /** cyclic: the wheels wrap around from the last choice to the first. */
    public void setPicker(ArrayList<T> items1, ArrayList<T> items2, boolean cyclic) {
        mItems1 = items1;
        mItems2 = items2;
        mCyclic = cyclic;
    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener listener) {
        mListener = listener;
    }

    public void show() {
        final NumberPicker column1 = Columns.newColumn(mContext, Columns.labels(mItems1), mCyclic);
        final NumberPicker column2 = Columns.newColumn(mContext, Columns.labels(mItems2), mCyclic);
        Columns.dialog(mContext, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    mListener.onOptionsSelect(column1.getValue(), column2.getValue(), 0);
                }
            }
        }, column1, column2).show();
    }
}
