/*
 * A full-width popup offering camera, gallery and cancel. The caller's listener gets the camera
 * and gallery clicks and can pass the clicked view id to takeOrPick, which starts the camera or
 * the picker for a result. Cancel only dismisses the popup.
 */
package com.zaltenor.miaosheng.app.weidget;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zaltenor.miaosheng.R;

import java.io.File;

/**
 * 选择图片弹窗：拍照 / 从相册选择 / 取消；拍照和相册的点击交给调用者的监听
 */
public class SelectPicPopupWindow extends PopupWindow {

    /**
     * Request codes under which onActivityResult receives a camera shot (1) or a gallery pick (2).
     */
    public static final int PHOTO_REQUEST_CAREMA = 1;
    public static final int PHOTO_REQUEST_GALLERY = 2;

    /**
     * 点了拍照（照片存到 cameraFile，没有相机权限时先申请）或相册；结果回到 activity 的 onActivityResult
     */
    public static void takeOrPick(Activity activity, int itemId, File cameraFile) {
        // Any other id, cancel included, starts nothing.
        switch (itemId) {
            case R.id.item_popupwindows_camera:
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Without camera permission this only asks for it, with request code 0, and
                    // starts nothing; the user must tap camera again after granting.
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 0);
                    break;
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the picture to cameraFile through a file Uri, so the result
                // Intent is not where the image comes from.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                activity.startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
                break;
            case R.id.item_popupwindows_Photo:
                Intent intents = new Intent(Intent.ACTION_PICK);
                intents.setType("image/*");
                activity.startActivityForResult(intents, PHOTO_REQUEST_GALLERY);
                break;
        }
    }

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
        // Focusable together with a background drawable lets a touch outside or the back key
        // dismiss the popup.
        setFocusable(true);
        // 半透明背景，点击弹窗外部关闭
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
    }
}
