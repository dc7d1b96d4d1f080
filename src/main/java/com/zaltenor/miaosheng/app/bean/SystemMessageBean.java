/*
 * Serializable holder for one system notice. Title, send time, picture and details have both
 * getters and setters, while id and content have only setters.
 */
package com.zaltenor.miaosheng.app.bean;

import java.io.Serializable;

/*
* 系统消息对象
* */
public class SystemMessageBean implements Serializable {

    //消息ID
    private int id;
    //标题
    private String title;
    //发送时间
    private String send_time;
    //图片
    private String pic;
    //摘要
    private String content;
    //详情
    private String details;

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }
}
