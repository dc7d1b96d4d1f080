/*
 * An activity with no behaviour of its own beyond MiaoShengBaseActivity.
 */
package com.zaltenor.miaosheng.app.activity;

public class ContactActivity extends MiaoShengBaseActivity {

}
