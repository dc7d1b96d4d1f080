package com.zaltenor.miaosheng.app.bean;

import java.util.Observable;

/**
 * 好友关系的被观察者（ContactFragment 以 Observer 接收它的通知）
 */
public class FriendshipInfo extends Observable {
}
