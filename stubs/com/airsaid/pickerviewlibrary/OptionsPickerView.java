/*
 * Replacement for the picker library com.airsaid.pickerviewlibrary, which no package registry serves.
 * A single-column choice: a dialog listing the choices; tapping one hands its index to the listener.
 */
package com.airsaid.pickerviewlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int option1, int option2, int option3);
    }

    private final Context mContext;
    private ArrayList<T> mItems = new ArrayList<>();
    private OnOptionsSelectListener mListener;

    public OptionsPickerView(Context context) {
        mContext = context;
    }

    public void setPicker(ArrayList<T> items) {
        mItems = items;
    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener listener) {
        mListener = listener;
    }

    public void show() {
        new AlertDialog.Builder(mContext)
                .setItems(Columns.labels(mItems), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onOptionsSelect(which, 0, 0);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
