/*
 * Serializable description of one local audio file used as an accompaniment. It is the element
 * type of the application's playlist.
 */
package com.zaltenor.miaosheng.app.bean;

import java.io.Serializable;

/*
* 本地音乐对象（伴奏）
* */
public class MusicInfo implements Serializable {

    //歌名
    private String title;
    //歌手
    private String artist;
    //专辑
    private String album;
    //文件路径
    private String url;
    //时长(毫秒)
    private int duration;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The file path lives in this url field.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
