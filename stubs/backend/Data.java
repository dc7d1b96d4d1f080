/*
 * Part of the replacement of the app's own backend (see BackendServer): the records it keeps in memory,
 * and its own seed data (the shop's catalogue, recharge and exchange packages, system notices).
 */
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Data {

    static class Member {
        int id, sex, gold, diamond, beans, exchangedDiamonds, ownRoom, inRoom;
        String mobile, pwd, im, inviter = "";
        String name = "", avatar = "", topPic = "", birthday = "", signature = "", location = "", hometown = "";
        String aliAuth = "2", realAuth = "2", aliAccount = "", aliName = "", idFront = "", idBack = "";
        String allowAdd = "1", allowConcern = "1";
        Double lng, lat;
        boolean online, goldGiven;
        final Set<Integer> follows = new LinkedHashSet<>();
        final Map<Integer, String> album = new LinkedHashMap<>();   // 相册: 图片id -> URL
        final Map<String, String> rewards = new HashMap<>();         // 任务类型 -> 领取日期
    }

    static class Room {
        int id, owner;
        long created;
        String name, label, pwd, im, theme = "", background = "room_bac_default", lockScreen = "1";
        final int[] seat = new int[9];                  // 1..8 麦位上的用户id, 0 为空
        final String[] closed = new String[9], muted = new String[9];   // "1" 封/禁, "2" 开
        final Set<Integer> online = new LinkedHashSet<>();

        Room() {
            java.util.Arrays.fill(closed, "2");
            java.util.Arrays.fill(muted, "2");
        }
    }

    /** A thing the shop sells: a gift or a pet; type 1 priced in gold, 2 in diamonds. */
    static class Item {
        final int id, price, type;
        final String name, image, shape;
        final boolean pet, animal;

        Item(int id, String name, int price, int type, boolean pet, boolean animal, String shape) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.type = type;
            this.pet = pet;
            this.animal = animal;
            this.shape = shape;
            this.image = "img/item" + id + ".png";
        }
    }

    static class Pet {
        int id, item, owner, growth;
        boolean shown;
    }

    static class GiftRecord {
        int from, to, room, item, num, value;
        long time;
    }

    static class Order {
        String sn;
        int member, pkg;
        boolean paid;
    }

    // 商城: 礼物 1-5, 宠物 11-14 (animal_pets 的最后一个是推荐宠物)
    static final Map<Integer, Item> ITEMS = new LinkedHashMap<>();
    // 充值套餐: id, 钻石, 金额(元), 赠送金币
    static final int[][] RECHARGE = {{1, 60, 6, 0}, {2, 300, 30, 30}, {3, 980, 98, 100}, {4, 1980, 198, 300}};
    // 兑换钻石套餐: id, 钻石, 金额(元, 从礼物收益中扣)
    static final int[][] EXCHANGE = {{1, 10, 1}, {2, 60, 6}, {3, 300, 30}};
    // 系统消息: 标题, 内容, 详情
    static final String[][] NOTICES = {
            {"欢迎来到妙声语音", "创建自己的房间，邀请好友一起聊天", "在发现页点击「进入我的房间」即可创建房间，房主可以抱用户上麦、封麦、禁麦和修改房间主题。"},
            {"首次登录送金币", "首次登录即送金币，可在商城购买礼物和宠物", "金币可用于购买礼物与宠物；钻石可通过充值或礼物收益兑换获得。"},
            {"文明聊天公约", "请勿发布色情、广告、辱骂等不良信息", "如遇违规用户或房间，可在其资料页或房间内举报，我们会尽快处理。"}};
    // 房间背景: room_backpic_id -> 名称
    static final String[] BACKGROUNDS = {"", "room_bac_blind", "room_bac_start", "room_bac_merry", "room_bac_default"};
    static final String[] REWARD_KEYS = {"", "reward_friend", "reward_wx", "reward_qq", "reward_qqapace"};

    static {
        add(new Item(1, "玫瑰", 10, 1, false, false, ""));
        add(new Item(2, "棒棒糖", 20, 1, false, false, ""));
        add(new Item(3, "爱心", 50, 1, false, false, ""));
        add(new Item(4, "跑车", 100, 2, false, false, ""));
        add(new Item(5, "城堡", 500, 2, false, false, ""));
        add(new Item(11, "小猫", 200, 1, true, true, "1"));
        add(new Item(12, "小狗", 300, 1, true, true, "2"));
        add(new Item(13, "小王子", 50, 2, true, false, "3"));
        add(new Item(14, "小公主", 50, 2, true, false, "3"));
    }

    private static void add(Item item) {
        ITEMS.put(item.id, item);
    }

    static List<Item> items(boolean pet, boolean animal) {
        List<Item> list = new ArrayList<>();
        for (Item i : ITEMS.values()) {
            if (i.pet == pet && (!pet || i.animal == animal)) {
                list.add(i);
            }
        }
        return list;
    }
}
