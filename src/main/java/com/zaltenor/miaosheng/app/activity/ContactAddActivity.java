/*
 * Only sets the activity_contact_add layout on top of MiaoShengBaseActivity; it wires up no views
 * or listeners.
 */
package com.zaltenor.miaosheng.app.activity;

import android.os.Bundle;

import com.zaltenor.miaosheng.R;

public class ContactAddActivity extends MiaoShengBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_add);

    }

}
