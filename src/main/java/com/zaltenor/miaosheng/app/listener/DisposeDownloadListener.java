/*
 * Data callback that also receives integer progress updates while downloading.
 */
package com.zaltenor.miaosheng.app.listener;

public interface DisposeDownloadListener extends DisposeDataListener{

    //下载过程件的监听
    public void onProgress(int progrss);
}
