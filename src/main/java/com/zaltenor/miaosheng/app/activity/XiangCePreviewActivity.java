/*
 * Shows one album picture full screen from the URL passed under "filename", and closes when the
 * root layout is tapped.
 */
package com.zaltenor.miaosheng.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.utils.ImgTools;

public class XiangCePreviewActivity extends MiaoShengBaseActivity {
    private ImgTools mImgTools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xc_pre);
        RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
        ImageView imageView = (ImageView) findViewById(R.id.image);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String path = getIntent().getStringExtra("filename");
        mImgTools = new ImgTools();
        // With no URL or an empty one, nothing is loaded and only the bare layout is shown.
        if (path != null && !"".equals(path)) {
            mImgTools.getImgFromNetByUrl(path,imageView,R.color.black);
        }
    }

}
