/*
 * Replacement for the picker library com.airsaid.pickerviewlibrary, which no package registry serves.
 * A date choice: the platform's date dialog, opened on today; 确定 hands the date to the listener.
 */
package com.airsaid.pickerviewlibrary;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context mContext;
    private OnTimeSelectListener mListener;

    public TimePickerView(Context context, Type type) {
        mContext = context;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mListener = listener;
    }

    public void show() {
        Calendar today = Calendar.getInstance();
        new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if (mListener != null) {
                    Calendar picked = Calendar.getInstance();
                    picked.clear();
                    picked.set(year, month, dayOfMonth);
                    mListener.onTimeSelect(picked.getTime());
                }
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
    }
}
