/*
 * Declares RoomActivity as an empty MiaoShengBaseActivity subclass with no behaviour of its own.
 */
package com.zaltenor.miaosheng.app.activity;

public class RoomActivity extends MiaoShengBaseActivity {

}
