/*
 * A single shared FIFO queue of LiWuTeXiaoBean items, reached through getInstance and built by a
 * holder class on first use. enQueue appends at the tail unless an equal item is already queued,
 * deQueue removes from the head, and QueuePeek reads the head without removing it; both return
 * null on an empty queue.
 */
package com.zaltenor.miaosheng.app.utils;

import com.zaltenor.miaosheng.app.bean.LiWuTeXiaoBean;

import java.util.LinkedList;

public class MyLiWuTeXiaoQueue {

    private LinkedList<LiWuTeXiaoBean> list;

    /**
     * 构造器
     *
     */
    private MyLiWuTeXiaoQueue() {
        if (null == list) {
            list = new LinkedList<LiWuTeXiaoBean>();
        }

    }

    private static class MyLiWuTeXiaoQueueHolder {

        private static final MyLiWuTeXiaoQueue INSTANCE = new MyLiWuTeXiaoQueue();
    }


    public static MyLiWuTeXiaoQueue getInstance() {

        return MyLiWuTeXiaoQueueHolder.INSTANCE;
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
    public void enQueue(LiWuTeXiaoBean t) {

        // Duplicates are found with equals; for example, enqueuing the same bean twice leaves
        // QueueLength at 1.
        if (null != list && (!this.list.contains(t)))
            this.list.addLast(t);

    }

    /**
     * 出队
     *
     * @return
     */
    public LiWuTeXiaoBean deQueue() {
        // On an empty queue this returns null instead of letting removeFirst throw
        // NoSuchElementException.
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
    public LiWuTeXiaoBean QueuePeek() {

        if (null != list && (!this.list.isEmpty()))
            return this.list.getFirst();
        else
            return null;

    }

}
