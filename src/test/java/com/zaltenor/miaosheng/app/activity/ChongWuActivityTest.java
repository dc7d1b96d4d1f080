/*
 * Drives the pet screens as a logged-in member: buying from the shop after an empty list, being
 * sent to recharge when funds are short, pulling my pets to refresh, and carrying one pet at a
 * time. Each step waits for the network answer to show as a toast, a dialog or adapter contents.
 * The carried pet is then checked both in SharedPreferences and in each pet's is_show on the
 * backend.
 */
package com.zaltenor.miaosheng.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ChongWuActivityTest extends AppTestBase {

    /**
     * A finger from y 10 down to 600 at x 100, in 50 ms steps, unlike AppTestBase.pull, which
     * starts at the centre; idling is left to the caller.
     */
    private static void pullDown(View refresh) {
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 200, 600};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0);
            refresh.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Taps 立即购买 on the pet shop's grid cell. */
    private static void buy(AdapterView<?> grid, int position) {
        // Clicks the buy button of a newly made cell, which calls the adapter's listener; fails if
        // the button has no click listener.
        View cell = grid.getAdapter().getView(position, null, grid);
        assertTrue(cell.findViewById(R.id.chongwuchongwu_lijigoumai_tv).performClick());
    }

    @Test
    public void buyPetsFromTheEmptyListAndRechargeWhenTooLow() throws Exception {
        String me = loggedIn("13700130001", "pw1234", "养宠人");
        ChongWuActivity pets = launch(ChongWuActivity.class, new Intent());
        pets.findViewById(R.id.chongwu_rb_my).performClick();
        idle();
        waitUntil(() -> pets.findViewById(R.id.layout_no).getVisibility() == View.VISIBLE);
        tap(pets, R.id.mychongwu_goumaibtn);
        // The buy button closes the list screen and opens the shop as a new ChongWuActivity.
        assertTrue(pets.isFinishing());
        ChongWuActivity shop = next(pets, ChongWuActivity.class);

        AdapterView<?> grid = shop.findViewById(R.id.chongwushop_gv);
        waitUntil(() -> grid.getAdapter() != null);
        assertEquals("小狗", ((TextView) shop.findViewById(R.id.chongwuchongwu_name)).getText().toString());
        tap(shop, R.id.chongwuchongwu_lijigoumai_tv);
        waitUntil(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(700, server.memberState(me).get("em_gold").getAsInt());

        // 小王子 costs diamonds and there are none
        Dialog before = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shown before buying is kept, so the wait ends only on a new one.
        buy(grid, 0);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的金币或钻石余额不足,请充值后再购买！", shadowOf(dialog).getMessage().toString());
        // Confirming the dialog starts the recharge screen, which next checks by class.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        next(shop, ChongZhiActivity.class);

        // my pets, pulled to refresh
        shop.findViewById(R.id.chongwu_rb_my).performClick();
        idle();
        AdapterView<?> mine = shop.findViewById(R.id.mychongwu_listview);
        pullDown(shop.findViewById(R.id.refresh_view));
        waitUntil(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, mine.getVisibility());
        assertEquals(1, server.memberState(me).getAsJsonArray("my_pets").size());
    }

    @Test
    public void carryOnePetAtATime() throws Exception {
        String me = signUp("13700130002", "pw1234", "带宠人");
        post("Houses/loginGiveGold", "member_id=" + me);   // not the first login: straight to the main screen
        // Preferences are read through the main screen under the file name the pet screen writes.
        SharedPreferences sp = login("13700130002", "pw1234").getSharedPreferences("miaosheng_config", 0);
        // Two pets are bought directly on the backend, so the list has two rows without going
        // through the shop.
        post("Houses/buyGiftsPets", "member_id=" + me + "&giftpet_id=11");
        post("Houses/buyGiftsPets", "member_id=" + me + "&giftpet_id=12");
        ChongWuActivity pets = launch(ChongWuActivity.class, new Intent());
        pets.findViewById(R.id.chongwu_rb_my).performClick();
        idle();
        AdapterView<?> list = pets.findViewById(R.id.mychongwu_listview);
        waitUntil(() -> list.getAdapter() != null);

        pick(list, 0);
        waitUntil(() -> "携带成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Carrying stores the pet's shape: "1" for the first row, then "2" once the second is
        // picked. The backend's two pets then read is_show 2 and 1.
        assertEquals("1", sp.getString("login_curpetshape", ""));
        pick(list, 1);
        waitUntil(() -> "2".equals(sp.getString("login_curpetshape", "")));
        JsonArray mine = server.memberState(me).getAsJsonArray("my_pets");
        assertEquals("2", mine.get(0).getAsJsonObject().get("is_show").getAsString());
        assertEquals("1", mine.get(1).getAsJsonObject().get("is_show").getAsString());

        // Picking the carried pet again cancels it: the stored pet url is emptied and the second
        // pet's is_show goes back to 2.
        pick(list, 1);
        waitUntil(() -> "已取消携带".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", sp.getString("login_curpeturl", ""));
        assertEquals("2", server.memberState(me).getAsJsonArray("my_pets").get(1).getAsJsonObject().get("is_show").getAsString());
    }
}
