/*
 * Plain record of one room chat line: speaker nickname, content text and a pet flag, each with a
 * getter and setter; Serializable lets it be stored as a whole.
 */
package com.zaltenor.miaosheng.app.bean;

import java.io.Serializable;

/*
* 房间聊天记录（以Gson存入ACache，字段名即JSON名）
* */
public class ChattingRecord implements Serializable {

    //发言人昵称，系统提示为空
    private String userName;
    //内容(": "+消息)或系统提示
    private String msgContent;
    //"-1"无宠物，"0"有宠物，""系统提示
    private String hasChongWu;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getHasChongWu() {
        return hasChongWu;
    }

    public void setHasChongWu(String hasChongWu) {
        this.hasChongWu = hasChongWu;
    }
}
