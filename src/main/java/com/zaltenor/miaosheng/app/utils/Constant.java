/*
 * Holds the app's shared constants: the SharedPreferences file name and the keys stored in it,
 * server result and error codes, IM message type numbers and broadcast action strings. Every field
 * is static final and set from a literal, so Java inlines the values into calling classes at
 * compile time, and changing one requires rebuilding those callers. Changing a preference key
 * leaves data saved under the old key unread. The ranking fragment, for example, opens SP_CONFIG
 * and reads SP_LOGIN_USERID from it.
 */
package com.zaltenor.miaosheng.app.utils;

/**
 *
 * 常量
 *
 */

public class Constant {

    /*
    ---------------------------------
    SharePreferences名称
    ---------------------------------
     */
    //全局配置
    public static final String SP_CONFIG = "miaosheng_config";


    /*
    ---------------------------------
    用于SharePreferences中的Key键值
    ---------------------------------
     */
    //用户ID
    public static final String SP_LOGIN_USERID = "login_userid";
    /**
     * A second user id key with its own string, separate from SP_LOGIN_USERID; the two entries are
     * stored and read independently.
     */
    public static final String SP_CURUSERID = "miaosheng_curuserid";
    //用户名
    public static final String SP_LOGIN_USERNAME = "login_username";
    //姓名
    public static final String SP_LOGIN_INPUTNAME = "login_inputname";
    //密码
    public static final String SP_LOGIN_INPUTPWD = "login_inputrpwd";
    //房间id
    public static final String SP_LOGIN_ROOMID = "login_roomid";
    /**
     * Room id counterpart to SP_LOGIN_ROOMID under a different key, so the two stored values can
     * differ.
     */
    public static final String SP_CUROOMID = "miaosheng_curoomid";
    //是否已经登录
    public static final String SP_LOGIN_ISLOGIN = "login_islogin";
    //是否保存了密码
    public static final String SP_LOGIN_SAVEPWD = "login_savepwd";
    //是否有房间
    public static final String SP_LOGIN_ISHASROOM = "login_ishasroom";
    //当前宠物地址
    public static final String SP_LOGIN_CURPETURL = "login_curpeturl";
    //当前宠物名字
    public static final String SP_LOGIN_CURPETSHAPE = "login_curpetshape";
    //用户头像
    public static final String SP_LOGIN_USERAVATAR = "login_useravatar";
    public static final String SP_CURAVATAR = "miaosheng_curavatar";
    //保存当前IMNum
    public static final String SP_LOGIN_IMROOMNUM = "login_im_roomnum";
    public static final String SP_CURIMROOMNUM = "miaosheng_curim_roomnum";
    //当前是否绑定支付宝
    public static final String SP_ISBANGDING = "isbangding";
    //当前是否实名制
    public static final String SP_ISSHIMING = "isshiming";
    //保存当前房间的禁麦状态（我主）
    public static final String SP_CURISMICOPEN = "miaosheng_cur_ismicopen";
    //保存当前房间的禁麦状态（别人）
    public static final String SP_CURISMICOPEN_OTHER = "miaosheng_cur_ismicopen_other";
    //保存当前房间的语音状态（我主）
    public static final String SP_CURISYUYINOPEN = "miaosheng_cur_isyunyinopen";
    //保存当前房间的语音状态（别人）
    public static final String SP_CURISYUYINOPEN_OTHER = "miaosheng_cur_isyunyinopen_other";
    //保存地址信息
    public static final String SP_LATITUDE = "miaosheng_latitude";
    /**
     * Stored under its own key and paired with SP_LATITUDE; a reader needs both to form a
     * position.
     */
    public static final String SP_LONGITUDE = "miaosheng_longitude";

    //麦位
    public final static String KEY_MAIWEI_ONE = "key_maiwie1";
    /**
     * The seat key strings are spelled maiwie while the field names say MAIWEI; anything stored or
     * looked up uses the strings exactly as written.
     */
    public final static String KEY_MAIWEI_TWO = "key_maiwie2";
    public final static String KEY_MAIWEI_THREE = "key_maiwie3";
    public final static String KEY_MAIWEI_FOUR = "key_maiwie4";
    public final static String KEY_MAIWEI_FIVE = "key_maiwie5";
    public final static String KEY_MAIWEI_SIX = "key_maiwie6";
    public final static String KEY_MAIWEI_SEVEN = "key_maiwie7";
    public final static String KEY_MAIWEI_EIGHT = "key_maiwie8";
    /**
     * Ninth seat key, next to the eight numbered ones.
     */
    public final static String KEY_MAIWEI_ZHU = "key_maiwie_zhu";




    /*
    -----------------------
    错误返回码
    -----------------------
     */
    //"1"是成功
    public static final String SUCCEEDOPERATION = "1";
    //是否有房间
    public static final String HASROOM = "1";
    /**
     * HASROOM and SUCCEEDOPERATION are both "1", so a bare "1" has meaning only together with the
     * request it answered.
     */
    public static final String HASNOROOM = "2";
    //注册和登录错误码（SMS验证码错误）
    public static final String ERRORCODE_NULLPHONENUM = "-1";
    /**
     * Registration codes are negative strings; "-3" has no registration constant in this group.
     */
    public static final String ERRORCODE_NULLPWD = "-2";
    public static final String ERRORCODE_NULLIDENTIFYINGCODE = "-4";
    public static final String ERRORCODE_USELESSPHONENUM = "-5";
    public static final String ERRORCODE_PWDLENGTH = "-6";
    //登录错误码
    public static final String ERRORCODE_LOG_NULLPHONENUM = "-1";
    public static final String ERRORCODE_LOG_NULLPWD = "-2";
    public static final String ERRORCODE_LOG_NONENTITYPHONENUM = "-3";
    public static final String ERRORCODE_LOG_FAILEDLOG = "-4";
    /**
     * Login codes reuse the registration numbers with other meanings. "-5" is
     * ERRORCODE_USELESSPHONENUM for registration but ERRORCODE_LOG_ERRORPWD here, and "-4" is both
     * ERRORCODE_NULLIDENTIFYINGCODE and ERRORCODE_LOG_FAILEDLOG. A code can therefore only be read
     * against the request that returned it.
     */
    public static final String ERRORCODE_LOG_ERRORPWD = "-5";

    /**
     * Declared out of numeric order, with "-9" before "-8"; "-7" has no constant in this class.
     */
    public static final String ERRORCODE_USELESSCODE = "-9";
    public static final String ERRORCODE_NUMREGISTERED = "-8";
    public static final String ERRORCODE_MISMATCHINGCODE = "-10";
    public static final String ERRORCODE_NONENTITYINVITATION = "-11";
    //注册完善信息错误码（信息未填写 SMS服务器）
    public static final String ERRORCODE_NULLNICKNAME = "-12";
    /**
     * Profile-completion codes continue the series after "-11".
     */
    public static final String ERRORCODE_NULLSEX = "-13";
    //错误码（内部错误）
    public static final String ERRORCODE_FAILEDREGANDLOG = "-14";
    public static final String ERRORCODE_FAILEDDELCODE = "-15";
    /**
     * The internal failure codes end the negative series at "-16".
     */
    public static final String ERRORCODE_FAILEDREG = "-16";
    //返回码
    public static final int SUCCEED = 1;


    /*
    -----------------------
    关于IM
    -----------------------
     */
    //action
    public static final String ACTION_SEND = "android.intent.action.SEND";
    /**
     * Like the other actions here, a plain string with the android.intent.action prefix;
     * ACTION_SEND above equals the platform's standard send action string, so filters for it also
     * match system share intents.
     */
    public static final String ACTION_SHARE = "android.intent.action.SHARE";
    //IM消息类型
    public static final int Xun_IMMessageText = 100001;//文本
    //房间相关
    public static final int Xun_IMMessageEnterRoom = 100002;//进入房间
    /**
     * IM types run consecutively from 100001 for text to 100016, and each value must stay distinct
     * so message kinds can be told apart.
     */
    public static final int Xun_IMMessageExitRoom = 100003;//离开房间
    public static final int Xun_IMMessageBanSeat = 100004;//封麦
    /**
     * Paired with 100004: the cancel type is the number right after the action it undoes, as with
     * 100006 and 100007.
     */
    public static final int Xun_IMMessageCancelBanSeat = 100005;//解麦
    public static final int Xun_IMMessageBlockMic = 100006;//禁麦
    public static final int Xun_IMMessageCancelBlockMic = 100007;//解除禁麦
    public static final int Xun_IMMessageHoldWheat = 100008;//抱用户上麦
    public static final int Xun_IMMessageLeaveSeat = 100009;//下麦
    public static final int Xun_IMMessageKickRoom = 100010;//踢出房间
    public static final int Xun_IMMessageSendGift = 100011;//发送礼物
    public static final int Xun_IMMessageChangeTheme = 100012;//改变主题、走马灯
    public static final int Xun_IMMessageChangeRoomTitle = 100013;//改变房间标题
    public static final int Xun_IMMessageChangeRoomName = 100014;//更改房间名称
    public static final int Xun_IMMessageSendExpression = 100015;//发送表情
    /**
     * Last assigned type; 100016 is the highest IM value here.
     */
    public static final int Xun_IMMessageSendCommonScreen = 100016;//发送普通公屏


    //联系人
    public static final String ACTION_CONTACT = "android.intent.action.CONTACT";

    //刷新
    public static final String ACTION_REFRESHCUR = "android.intent.action.REFRESHCUR";
    //退出当前房间、我的房间
    public static final String ACTION_EXITCURMYROOM = "android.intent.action.EXITCURMYROOM";
    //退出房间、别人的房间
    public static final String ACTION_EXITCUROTHEROOM = "android.intent.action.EXITCUROTHEROOM";
    //进入当前房间
    public static final String ACTION_INTERMYROOM = "android.intent.action.INTERCURMYROOM";
    //进入别人房间
    public static final String ACTION_INTEROTHEROOM = "android.intent.action.INTEROTHEROOM";
    //抱用户上麦
    public static final String ACTION_BAOYONGHU = "android.intent.action.BAOSHANGMAI";
    //送出礼物
    public static final String ACTION_SONGLIWU = "android.intent.action.SONGLIWU";
    //编辑个人信息
    public static final String ACTION_USERDATAEDIT = "android.intent.action.USERDATAEDIT";
    //踢出房间
    public static final String ACTION_KICKROOM = "android.intent.action.KICKROOM";
    //更改房间名称
    public static final String ACTION_CHANGEROOMNAME = "android.intent.action.CHANGEROOMNAME";
    //更改房间密码
    public static final String ACTION_CHANGEROOMPWD = "android.intent.action.CHANGEROOMPWD";
    //加音乐
    public static final String ACTION_ADDMUSIC = "android.intent.action.ADDMUSIC";
    //删除音乐
    public static final String ACTION_DELMUSIC = "android.intent.action.DELMUSIC";
}
