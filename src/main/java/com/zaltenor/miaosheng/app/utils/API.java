/*
 * Central table of server endpoints: BASE_URL plus relative paths, each made of a controller
 * segment, a slash and an action name, grouped by feature under the section comments. Callers pass
 * a field such as RankingList to RequestManager.postRequest, as the ranking fragment does, instead
 * of writing the path inline, so a renamed endpoint changes in one place. The fields are public
 * static but not final, so any code can reassign one at run time and every later reader sees the
 * new value. Because they are not compile-time constants, callers read them when the code runs.
 */
package com.zaltenor.miaosheng.app.utils;

/**
 * API管理
 */

public class API {

    //主地址
    public static String BASE_URL = "https://app.voiceroom.example/public/index.php/index/";
    //地址
    //发送验证码
    public static String SENDCODE = "index/sendsms";
    //注册第一步
    public static String REGNEXT = "index/registerNext";
    //验证验证码
    public static String REGANDLOGIN = "index/registers";
    //登录
    public static String LOGIN = "index/login";
    //登录赠送礼物
    public static String LOGINGIVEGOLD = "Houses/loginGiveGold";
    //忘记密码
    public static String ForgetPwd = "index/forgetPwd";
    //修改头像
    public static String UploadFiles = "index/uploadFiles";
    //搜索
    public static String SearchRoomsHots = "Houses/searchRoomsHots";
    /**
     * Result search sits under the same Houses controller as the hot-search entry above; the
     * search paths differ only in the action name.
     */
    public static String SearchRooms = "Houses/searchRooms";
    /**
     * Friend search is in the search section but uses its own action, so room results and friend
     * results come from different endpoints.
     */
    public static String SearchFriends = "Houses/searchFriends";
    //发现房间列表
    public static String Houses = "Houses/homePage";
    /**
     * Uses the House segment, not Houses like its neighbours, so a search by the Houses/ prefix
     * will not find it.
     */
    public static String CreateHouse = "House/createHouse";
    //获取房间的数据
    public static String GetRoomDatas = "Houses/getRoomDatas";
    //热门房间
    public static String HotRoomLists = "Houses/hotRoomLists";
    //附近人
    public static String MemberNearMem = "Houses/memberNearMem";
    //排行榜
    public static String RankingList = "Houses/rankingList";
    //商城
    public static String StoreList = "Houses/storeList";
    /**
     * Purchase endpoint listed with StoreList in the store section; one action name covers both
     * gifts and pets.
     */
    public static String BuyGiftsPets = "Houses/buyGiftsPets";
    //背包
    //赠送礼物
    public static String giveGiftsPets = "Houses/giveGiftsPets";
    /**
     * The path is petOrMyPetLists, which the field name does not reflect; search by the path
     * string when matching this to the server action.
     */
    public static String EditMyPetList = "Houses/petOrMyPetLists";
    /**
     * Belongs to the backpack section with the gift and pet entries around it.
     */
    public static String MemberClickPet = "Houses/memberClickPet";
    /**
     * A single action whose name covers both sent and received gift lists.
     */
    public static String SendGiftReciveGiftLists = "Houses/sendGiftReciveGiftLists";
    //设置
    //礼物展示
    public static String GiftDisplay = "Houses/giftDisplay";
    //金币兑换钱
    public static String GiftExchange = "Houses/giftExchange";
    //钻石展示
    public static String DiamondDisplay = "Houses/diamondDisplay";
    //钻石兑换钱
    public static String DiamondExchange = "Houses/diamondExchange";
    //收益记录
    public static String GainsRecord = "Houses/gainsRecord";
    //我的数据
    public static String Mine = "Mine/index";
    //个人设置
    public static String SetUp = "Mine/setUp";
    //添加到黑名单
    public static String AddBackList = "Houses/addBackList";
    //举报用户
    public static String TipOffMember = "Houses/tipOffMember";
    //绑定支付宝
    //支付宝绑定状态
    public static String Index = "Alipaybind/index";
    //绑定支付宝
    public static String BindingAli = "Alipaybind/bindingAli";
    //充值
    //充值列表
    public static String RechargeList = "Houses/rechargeList";
    //立即充值
    public static String RechargeNow = "Houses/rechargeNow";
    //支付宝订单状态
    public static String AliOrderStatus = "Houses/aliOrderStatus";
    //微信支付通知
    public static String WxNotify = "Paynotify/wxNotify";
    //绑定成功后实名认证
    //上传身份证正面
    public static String UploadFilesFront = "Alipaybind/uploadFilesFront";
    //上传身份证背面
    public static String UploadFilesBack = "Alipaybind/uploadFilesBack";
    //封闭座位
    public static String CloseSeat = "Houses/closeThisSeat";
    //禁麦
    public static String BlockMic = "Houses/closeDownWheat";
    //麦位人总数
    public static String MembOnWheatTotal = "Houses/memberOnWheatTotal";
    //抱用户上麦
    public static String HugMembOnWheat = "Houses/hugMemberOnWheat";
    //房间主题图更改
    public static String ChangeThemePic = "Houses/editRoomContext";
    //房间标题更改
    public static String ChangeHuaTi = "Houses/editRoomTheme";
    //在线列表
    public static String OnlineMemberLists = "Houses/onlineMemberLists";
    //关注好友列表
    public static String GetMyFriends = "Contacts/getMyFriends";
    //好友粉丝列表
    public static String GetMyFansAndConcern = "Contacts/getMyFansAndConcern";
    //添加好友
    public static String AddFriendFans = "Houses/addFriendFans";
    //取消关注
    public static String CancelConcern = "Contacts/cancelConcern";
    //删除好友
    public static String DelFri = "Contacts/delFri";
    //更改房间名称
    public static String ChangeRoomName = "Houses/editRoomName";
    //房间免密
    public static String NoRoomPwd = "Houses/noRoomPwd";
    //房间锁屏
    public static String RoomLockScreen = "Houses/roomLockScreen";
    //所有礼物
    public static String SendGiftLists = "Houses/sendGiftLists";
    //检查IM用户状态
    public static String CheckType = "Mine/checkType";
    //申请主播
    public static String Activity = "activity/apply";
    //意见反馈
    public static String Feedback = "Mine/feedBack";
    //任务领取检测
    public static String TaskRewardState = "Mine/taskRewardState";
    //任务领取
    public static String TaskRewardGold = "Mine/taskRewardGold";
    //退出登录
    public static String LoginOut = "Mine/loginOut";
    //进入自己房间
    public static String InterMyHouse = "Houses/getIntoMyRoom";
    //退出自己房间
    public static String ExitMyHouse = "Houses/getOutMyRoom";
    //个人资料
    public static String LookMemberDatas = "Houses/lookMemberDatas";
    //编辑相册
    public static String EditMemberAlbum = "Houses/editMemberAlbum";
    //删除相册
    public static String DelMemberAlbum = "Houses/delMemberAlbum";
    //编辑个人名称或者签名
    public static String EditMemberDatas = "Houses/editMemberDatas";
    //编辑个人头像
    public static String EditMemberDatasTopPic = "Houses/editMemberDatasTopPic";
    //系统多媒体
    //系统消息通知
    public static String SysNoticeList = "Infos/sysNoticeList";
    //系统详情
    public static String SysNoticeDetails = "Infos/sysNoticeDetails";


}
