/*
 * Turns a Tencent IM TIMMessage into the app's own Message subclass, chosen only by the type of
 * the message's first element. Text and Face both become TextMessage, and unlisted element types
 * give null.
 */
package com.zaltenor.miaosheng.app.bean;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;

public class  MessageFactory {

    /**
     * The private constructor stops instances from being made, so the class is used only through
     * its static method.
     */
    private MessageFactory(){

    }

    public static Message getMessage(TIMMessage data){
        Message mMessage = null;
        // Only element 0 is inspected, so elements after it never affect which subclass is built.
        TIMElem elem = data.getElement(0);
        TIMElemType type = elem.getType();

        switch (type) {
            case Text:
            case Face:
                //消息的生成
                mMessage = new TextMessage(data);
                break;
            case Image:
                mMessage = new ImageMessage(data);
                break;
            case Sound:
                mMessage = new VoiceMessage(data);
                break;
            case Video:
                mMessage = new VideoMessage(data);
                break;
            case GroupTips:
                mMessage = new GroupTipMessage(data);
                break;
            case File:
                mMessage = new FileMessage(data);
                break;
            case Custom:
                mMessage = new CustomMessage(data);
                break;
            // Leaving mMessage null here means callers must check for null before using the
            // result.
            default:
                break;
        }
        return mMessage;
    }

}
