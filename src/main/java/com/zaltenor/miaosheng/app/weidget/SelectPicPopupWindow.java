package com.zaltenor.miaosheng.app.weidget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zaltenor.miaosheng.R;

/**
 * 选择图片弹窗：拍照 / 从相册选择 / 取消；拍照和相册的点击交给调用者的监听
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View menuView = context.getLayoutInflater().inflate(R.layout.popup_selectpic, null);
        menuView.findViewById(R.id.item_popupwindows_camera).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // 半透明背景，点击弹窗外部关闭
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
    }
}
