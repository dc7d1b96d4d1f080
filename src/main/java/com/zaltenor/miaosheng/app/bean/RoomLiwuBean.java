/*
 * Serializable record of one gift sent in a room: gift image and name, sender and receiver names,
 * count and send time. All are kept as strings exactly as received.
 */
package com.zaltenor.miaosheng.app.bean;

import java.io.Serializable;

/*
* 房间礼物记录对象
* */
public class RoomLiwuBean implements Serializable {

    //礼物图片
    private String gift_image;
    //送礼人名称
    private String send_name;
    //收礼人名称
    private String receive_name;
    //礼物名称
    private String gift_name;
    //礼物数量
    private String gift_num;
    //发送时间
    private String send_time;

    public String getGift_image() {
        return gift_image;
    }

    public void setGift_image(String gift_image) {
        this.gift_image = gift_image;
    }

    public String getSend_name() {
        return send_name;
    }

    public void setSend_name(String send_name) {
        this.send_name = send_name;
    }

    public String getReceive_name() {
        return receive_name;
    }

    public void setReceive_name(String receive_name) {
        this.receive_name = receive_name;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    /**
     * A String, so parse it before doing any arithmetic.
     */
    public String getGift_num() {
        return gift_num;
    }

    public void setGift_num(String gift_num) {
        this.gift_num = gift_num;
    }

    /**
     * Raw time text; no format is parsed or checked here.
     */
    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }
}
