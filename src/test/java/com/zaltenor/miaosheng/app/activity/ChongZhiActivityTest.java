/*
 * Drives the recharge screen as a logged-in member and checks it against the test server's member
 * state. It first checks how the package list is drawn. It then checks that paying with a package
 * but no payment method is refused. Last, it checks that the Alipay route and the WeChat route
 * each create an order that stays unpaid, so no diamonds are credited and the on-screen total
 * stays at zero.
 */
package com.zaltenor.miaosheng.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ChongZhiActivityTest extends AppTestBase {

    @Test
    public void payByAlipayOrWeChatLeavesTheOrderUnpaid() throws Exception {
        String me = loggedIn("13500130001", "pw1234", "充值人");
        ChongZhiActivity pay = launch(ChongZhiActivity.class, new Intent());
        AdapterView<?> packages = pay.findViewById(R.id.chongzhi_lv);
        // The package list is filled after a server answer, so the adapter is awaited before it is
        // counted.
        waitUntil(() -> packages.getAdapter() != null);
        assertEquals(4, packages.getAdapter().getCount());
        // Position 1 is the second of the four packages; getView with a null convertView inflates
        // a fresh row to read its texts.
        View second = packages.getAdapter().getView(1, null, packages);
        assertEquals("¥30", ((TextView) second.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("送30金币", ((TextView) second.findViewById(R.id.songjinbi)).getText().toString());
        // The running total starts at "0" and is read again at the end to show that neither
        // payment credited anything.
        assertEquals("0", ((TextView) pay.findViewById(R.id.chongzhi_allcount)).getText().toString());

        // a package but no way to pay
        pick(packages, 1);
        // The missing payment method is caught on the device before any request, so the toast is
        // checked at once without waiting.
        tap(pay, R.id.chongzhi_zhifubtn);
        assertEquals("请选择付款方式", ShadowToast.getTextOfLatestToast());

        // Alipay's stand-in answers 4000: the order is made and stays unpaid
        tap(pay, R.id.rl_zhifubao);
        tap(pay, R.id.chongzhi_zhifubtn);
        // This toast comes only after the order request and the payment answer, hence the wait
        // instead of a direct assert.
        waitUntil(() -> "订单支付失败".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray orders = server.memberState(me).getAsJsonArray("orders");
        assertEquals(1, orders.size());
        // The first order the server records for this member carries id "2"; "paid" false shows
        // the failed payment was not counted.
        assertEquals("2", orders.get(0).getAsJsonObject().get("id").getAsString());
        assertFalse(orders.get(0).getAsJsonObject().get("paid").getAsBoolean());

        // WeChat is not installed: the SDK sends nothing, the order stays unpaid and the balance too
        tap(pay, R.id.rl_weixin);
        tap(pay, R.id.chongzhi_zhifubtn);
        // The second order appearing on the server shows the WeChat route still created an order;
        // idle then drains queued work before the check that no screen was started.
        waitUntil(() -> server.memberState(me).getAsJsonArray("orders").size() == 2);
        idle();
        assertNull(shadowOf(pay).getNextStartedActivity());
        JsonObject state = server.memberState(me);
        assertFalse(state.getAsJsonArray("orders").get(1).getAsJsonObject().get("paid").getAsBoolean());
        // Both the server's em_diamond and the screen total stay at zero after two unpaid orders.
        assertEquals(0, state.get("em_diamond").getAsInt());
        assertEquals("0", ((TextView) pay.findViewById(R.id.chongzhi_allcount)).getText().toString());
    }
}
