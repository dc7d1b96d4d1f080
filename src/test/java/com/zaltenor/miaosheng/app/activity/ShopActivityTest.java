/*
 * Covers the shop screen's two pages, gifts and pets, sending to a profile or to a room seat
 * against the test backend. Helpers find views inside a page's fragment, drive the grid, the send
 * control and the quantity popup menu, and answer the low-balance dialog by moving to the recharge
 * screen. Each test first reads the balance shown, then after a send checks the backend's gold,
 * beans, pets or room gift records. The last test destroys the screen before the backend answers,
 * to show that late answers do not crash it.
 */
package com.zaltenor.miaosheng.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.AppTestBase;
import com.zaltenor.miaosheng.app.fragment.ChongWuShopFragment;
import com.zaltenor.miaosheng.app.fragment.LiWuShopFragment;
import com.zaltenor.miaosheng.app.utils.API;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class ShopActivityTest extends AppTestBase {

    /** The shop as a profile or a room seat opens it; page 0 gifts, page 1 pets. */
    private static ShopActivity shop(Intent extras) {
        // setClass changes the passed Intent itself and returns it, so the caller's extras are
        // launched as they are, with the shop's component added.
        return launch(ShopActivity.class, extras.setClass(RuntimeEnvironment.getApplication(), ShopActivity.class));
    }

    /**
     * Searches the fragments the manager holds for the page's fragment class and finds the view
     * inside it. If that fragment is not attached, it returns null and the caller's cast or click
     * throws.
     */
    private static <T extends View> T in(ShopActivity shop, int page, int id) {
        for (Fragment f : shop.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == (page == 0 ? LiWuShopFragment.class : ChongWuShopFragment.class)) {
                return f.getView().findViewById(id);
            }
        }
        return null;
    }

    /**
     * Picks the grid item at the position and clicks the send control. It then fires the popup's
     * menu listener directly with the quantity item, because the shadow records the menu without
     * anyone choosing from it. performClick returns true only when a click listener is set, so the
     * assert also checks that the control is wired.
     */
    private static void sendGift(ShopActivity shop, int position, int quantityItem) throws Exception {
        AdapterView<?> grid = in(shop, 0, R.id.liwushop_gv);
        pick(grid, position);
        assertTrue(in(shop, 0, R.id.ll_zengsong).performClick());
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(quantityItem));
    }

    private static void rechargeOnLowBalance(ShopActivity shop, Dialog before) throws Exception {
        // The dialog captured before the send is compared by identity, so a low-balance dialog
        // left over from an earlier send is not taken for the new one.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的金币或钻石余额不足,请充值后再送！", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        next(shop, ChongZhiActivity.class);
    }

    @Test
    public void giftToAProfileWithAQuantityAndRechargeWhenTooLow() throws Exception {
        String me = loggedIn("13800130001", "pw1234", "送礼人");
        String to = signUp("13800130002", "pw1234", "收礼人");
        ShopActivity shop = shop(new Intent().putExtra("chongwushop", "chongwu").putExtra("other_member_id", to));
        TextView gold = in(shop, 0, R.id.shop_jinbitext);
        // A new member starts with 1000 gold. The grid's adapter is waited on as well, since the
        // balance and the gift list are checked as separate conditions.
        waitUntil(() -> "金币：1000".equals(gold.getText().toString())
                && ((AdapterView<?>) in(shop, 0, R.id.liwushop_gv)).getAdapter() != null);
        assertEquals("钻石：0", ((TextView) in(shop, 0, R.id.shop_zuanshitext)).getText().toString());
        // With a recipient given, the gift page hides its recharge button.
        assertEquals(View.GONE, in(shop, 0, R.id.shop_chongzhibtn).getVisibility());

        // 跑车 (diamonds) with no diamonds: the backend answers 2, the shop offers to recharge
        Dialog before = ShadowAlertDialog.getLatestAlertDialog();
        // Position 3 with the quantity item the room test uses for a single gift. The expected
        // result is the low-balance dialog and a move to the recharge screen.
        sendGift(shop, 3, R.id.yixinyiyi_item);
        rechargeOnLowBalance(shop, before);

        // ten roses (10 gold each)
        sendGift(shop, 0, R.id.shiquanshimei_item);
        // Ten at 10 gold each costs 100, so the sender goes from 1000 to 900, the shop finishes
        // with the success toast, and the count shown reads "10".
        waitUntil(shop::isFinishing);
        assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());
        assertEquals("10", ((TextView) in(shop, 0, R.id.shop_zengsongshu)).getText().toString());
        assertEquals(900, server.memberState(me).get("em_gold").getAsInt());
        assertEquals(10, server.memberState(to).get("beans").getAsInt());
    }

    @Test
    public void giftToARoomSeatIsRecordedInTheRoomAndBroadcast() throws Exception {
        String me = signUp("13800130003", "pw1234", "听众");
        post("Houses/loginGiveGold", "member_id=" + me);   // not the first login: straight to the main screen
        String owner = signUp("13800130004", "pw1234", "房主");
        post("House/createHouse", "member_id=" + owner + "&house_name=room&house_tag=tag");
        // The room id is read from the owner's backend state after createHouse. The shop is opened
        // with the seat's member id, name, avatar and mic value as extras.
        String roomId = server.memberState(owner).get("own_room").getAsString();
        login("13800130003", "pw1234");
        ShopActivity shop = shop(new Intent().putExtra("intent_sign", "room").putExtra("shouRoomId", roomId)
                .putExtra("shouMember_id", owner).putExtra("shouMember_name", "房主")
                .putExtra("shouMember_avatar", "").putExtra("shouMickey", "0"));
        waitUntil(() -> ((AdapterView<?>) in(shop, 0, R.id.liwushop_gv)).getAdapter() != null);

        sendGift(shop, 1, R.id.yixinyiyi_item);      // one 棒棒糖, 20 gold
        waitUntil(shop::isFinishing);
        Intent effect = null;
        // The loop keeps the last broadcast with the gift action and passes over any others. If
        // none was sent, effect stays null and the first assertion throws.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            effect = "android.intent.action.SONGLIWU".equals(sent.getAction()) ? sent : effect;
        }
        assertEquals("棒棒糖", effect.getStringExtra("sgift_names"));
        assertEquals(1, effect.getIntExtra("liwushu", 0));
        // The broadcast must carry the gift's name, a count of 1, a diamondcounts value of 2 and
        // the receiving member's id.
        assertEquals(2, effect.getIntExtra("diamondcounts", 0));
        assertEquals(owner, effect.getStringExtra("shouMember_id"));
        // The room's gift list from the backend must have this send as its first record, naming
        // the gift and the receiver.
        JsonObject record = JsonParser.parseString(post("Houses/sendGiftLists", "room_id=" + roomId))
                .getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("棒棒糖", record.get("gift_name").getAsString());
        assertEquals("房主", record.get("receive_name").getAsString());
    }

    @Test
    public void petToAProfileAndRechargeByTheButtonOrWhenTooLow() throws Exception {
        loggedIn("13800130005", "pw1234", "送宠人");
        String to = signUp("13800130006", "pw1234", "收宠人");
        // With no extras the pet page hides the send control, and its recharge button opens the
        // recharge screen.
        ShopActivity plain = shop(new Intent());    // from the rooms tab's menu: no one to send to, a recharge button
        assertEquals(View.GONE, in(plain, 1, R.id.ll_zengsong).getVisibility());
        assertTrue(in(plain, 1, R.id.shop_chongzhibtn).performClick());
        next(plain, ChongZhiActivity.class);

        ShopActivity shop = shop(new Intent().putExtra("chongwushop", "chongwushop").putExtra("other_member_id", to));
        AdapterView<?> grid = in(shop, 1, R.id.chongwushop_gv);
        // Both the pet grid's adapter and the 1000-gold balance must be in place before the
        // featured pet's name is read.
        waitUntil(() -> grid.getAdapter() != null
                && "金币：1000".equals(((TextView) in(shop, 1, R.id.shop_jinbitext)).getText().toString()));
        assertEquals("小狗", ((TextView) in(shop, 1, R.id.chongwus_name)).getText().toString());

        // 小王子 costs diamonds: the backend answers 3 for a pet, the shop offers to recharge
        Dialog before = ShadowAlertDialog.getLatestAlertDialog();
        // Pets are sent without the quantity menu. The same low-balance helper used for gifts
        // answers the dialog.
        pick(grid, 0);
        assertTrue(in(shop, 1, R.id.ll_zengsong).performClick());
        rechargeOnLowBalance(shop, before);

        // the featured pet (小狗, 300 gold)
        assertTrue(in(shop, 1, R.id.rl_chongwu).performClick());
        assertTrue(in(shop, 1, R.id.ll_zengsong).performClick());
        waitUntil(shop::isFinishing);
        assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());
        JsonObject pet = server.memberState(to).getAsJsonArray("my_pets").get(0).getAsJsonObject();
        assertEquals("小狗", pet.get("pets_name").getAsString());
    }

    @Test
    public void theFeaturedPetIsPickedWhenThePetListDidNotCome() throws Exception {
        API.BASE_URL = "http://127.0.0.1:1/";   // no network: the pet list never comes
        ShopActivity shop = shop(new Intent().putExtra("chongwushop", "chongwushop").putExtra("other_member_id", "1"));
        // Clicking the featured tile must tick its checkbox even though the pet list never
        // arrived, so that selection does not depend on the grid's data.
        assertTrue(in(shop, 1, R.id.rl_chongwu).performClick());
        assertTrue(((CheckBox) in(shop, 1, R.id.chongwu_cbs)).isChecked());
    }

    @Test
    public void leavingTheShopBeforeASendIsAnsweredIsNoCrash() throws Exception {
        String me = loggedIn("13800130007", "pw1234", "先走");
        String to = signUp("13800130008", "pw1234", "后收");
        // Both controllers copy this base intent and add their own page extra, so both sends go to
        // the same recipient.
        Intent extras = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class).putExtra("other_member_id", to);

        // one rose (10 gold), then the screen is left before the answer
        ActivityController<ShopActivity> gifts = Robolectric.buildActivity(ShopActivity.class,
                new Intent(extras).putExtra("chongwushop", "chongwu")).setup();
        // The controller built just above gives a handle for pause, stop and destroy, which shop()
        // does not return. The grid's adapter is waited on before sending.
        waitUntil(() -> ((AdapterView<?>) in(gifts.get(), 0, R.id.liwushop_gv)).getAdapter() != null);
        sendGift(gifts.get(), 0, R.id.yixinyiyi_item);
        // The screen is torn down right after the send. The backend still charges 10 gold, so
        // reaching 990 shows the request left before the destroy.
        gifts.pause().stop().destroy();
        waitUntil(() -> server.memberState(me).get("em_gold").getAsInt() == 990);

        // the featured pet (300 gold), the same way
        ActivityController<ShopActivity> pets = Robolectric.buildActivity(ShopActivity.class,
                new Intent(extras).putExtra("chongwushop", "chongwushop")).setup();
        waitUntil(() -> ((AdapterView<?>) in(pets.get(), 1, R.id.chongwushop_gv)).getAdapter() != null);
        assertTrue(in(pets.get(), 1, R.id.rl_chongwu).performClick());
        assertTrue(in(pets.get(), 1, R.id.ll_zengsong).performClick());
        // Same for the pet: the receiver's pet list reaching one entry shows the pet request went
        // through after the screen was gone.
        pets.pause().stop().destroy();
        waitUntil(() -> server.memberState(to).getAsJsonArray("my_pets").size() == 1);
        Thread.sleep(300);   // the answers land on the left screens
        // Running the looper delivers any queued answers to the destroyed screens; the test passes
        // as long as nothing throws.
        idle();
    }
}
