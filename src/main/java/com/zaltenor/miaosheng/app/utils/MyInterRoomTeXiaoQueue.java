/*
 * Keeps one process-wide FIFO queue of InterRoomTeXiaoBean items, built through a holder class the
 * first time getInstance is called. Items are appended with enQueue, read with QueuePeek and taken
 * from the front with deQueue. An item already present, as judged by the bean's equals, is not
 * added twice.
 */
package com.zaltenor.miaosheng.app.utils;

import com.zaltenor.miaosheng.app.bean.InterRoomTeXiaoBean;

import java.util.LinkedList;

public class MyInterRoomTeXiaoQueue {

    private LinkedList<InterRoomTeXiaoBean> list;

    /**
     * 构造器
     *
     */
    private MyInterRoomTeXiaoQueue() {
        if (null == list) {
            list = new LinkedList<InterRoomTeXiaoBean>();
        }

    }

    private static class MyInterRoomTeXiaoQueueHolder {

        /**
         * The JVM initialises this nested class only on first access, so the single instance is
         * built once without explicit locking.
         */
        private static final MyInterRoomTeXiaoQueue INSTANCE = new MyInterRoomTeXiaoQueue();
    }


    public static MyInterRoomTeXiaoQueue getInstance() {

        return MyInterRoomTeXiaoQueueHolder.INSTANCE;
    }

    /**
     * 清空队列
     */
    public void clear() {
        if (null != list)
            this.list.clear();
    }

    /**
     * 判断队列是否为空
     *
     * @return
     */
    public boolean QueueEmpty() {
        if (null != list)
            return this.list.isEmpty();
        else
            return true;
    }

    /**
     * 入队
     *
     * @param t
     */
    public void enQueue(InterRoomTeXiaoBean t) {

        // contains scans the whole list, so each enqueue costs time proportional to the current
        // queue length.
        if (null != list && (!this.list.contains(t)))
            this.list.addLast(t);

    }

    /**
     * 出队
     *
     * @return
     */
    public InterRoomTeXiaoBean deQueue() {
        if (null != list && (!this.list.isEmpty()))
            return this.list.removeFirst();
        else
            return null;
    }

    /**
     * 获取队列长度
     *
     * @return
     */
    public int QueueLength() {
        if (null != list)
            return this.list.size();
        else
            return 0;
    }

    /**
     * 查看队列头部元素
     *
     * @return
     */
    public InterRoomTeXiaoBean QueuePeek() {

        if (null != list && (!this.list.isEmpty()))
            return this.list.getFirst();
        else
            return null;

    }

}
