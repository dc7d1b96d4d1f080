/*
 * Covers the income screen, whose balance comes from gifts received. One test exchanges part of
 * the income for diamonds and checks the monthly record. The other cashes out, which is refused
 * until the member has passed the real-name check and bound Alipay. In that test each refusal
 * dialog leads to the missing step, and the picture pick and binding form are worked through
 * before the full balance is cashed out and stored in the server's "cash" inbox.
 */
package com.zaltenor.miaosheng.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class LiWuDuiHuanActivityTest extends AppTestBase {

    private static String text(Activity on, int id) {
        return ((TextView) on.findViewById(id)).getText().toString();
    }

    /** Signs up the member and a friend who sends 20 roses (200 gold, ¥2 of income); answers the member id. */
    private static String memberWithIncome(String mobile, String friendMobile) throws Exception {
        String me = signUp(mobile, "pw1234", "收益人");
        String friend = signUp(friendMobile, "pw1234", "朋友");
        post("Houses/loginGiveGold", "member_id=" + friend);
        post("Houses/loginGiveGold", "member_id=" + me);   // not the first login: straight to the main screen
        post("Houses/giveGiftsPets", "member_id=" + friend + "&receive_member_id=" + me + "&type=1&giftpet_id=1&giftpet_num=20");
        return me;
    }

    /**
     * Launches the income screen and waits until the total reads ¥2, so callers can rely on the
     * server data being loaded.
     */
    private static LiWuDuiHuanActivity income() throws Exception {
        LiWuDuiHuanActivity income = launch(LiWuDuiHuanActivity.class, new Intent());
        waitUntil(() -> "¥2".equals(text(income, R.id.duiliwu_alljine)));
        return income;
    }

    /** Cash out is refused until verified and bound: the dialog leads to the screen that is needed. */
    private static <T extends Activity> T applyLeadsTo(LiWuDuiHuanActivity income, Class<T> screen) throws Exception {
        tap(income, R.id.duiliwu_apply);
        // The latest alert dialog is the refusal; its positive button starts the needed screen,
        // and idle runs that click before the next started activity is read.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return next(income, screen);
    }

    /**
     * side is the view id of the front or back picture; the photo entry of the popup starts a pick
     * intent, whose result is fed back as RESULT_OK with the file's Uri.
     */
    private static void pickIdCard(ShiMingRenZhengActivity verify, int side, File picture) {
        tap(verify, side);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_Photo).performClick();
        idle();
        Intent pick = shadowOf(verify).getNextStartedActivity();
        shadowOf(verify).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    @Test
    public void exchangeIncomeForDiamondsAndSeeTheRecord() throws Exception {
        String me = memberWithIncome("13300130001", "13300130002");
        login("13300130001", "pw1234");
        LiWuDuiHuanActivity income = income();
        // The 20 beans become ¥2 of income, so 10 beans count as ¥1.
        assertEquals("20", text(income, R.id.duiliwu_miaodou));

        tap(income, R.id.rl_duihuanjilu);
        ShouYiJiLuActivity record = next(income, ShouYiJiLuActivity.class);
        AdapterView<?> months = record.findViewById(R.id.shouyijilu_listview);
        // The record shows one month row whose income is ¥2.
        waitUntil(() -> months.getAdapter().getCount() == 1);
        TextView month = months.getAdapter().getView(0, null, months).findViewById(R.id.tv_shouyi);
        assertEquals("收益：¥2", month.getText().toString());

        tap(income, R.id.tv_right);
        DuiHuanZuanShiActivity exchange = next(income, DuiHuanZuanShiActivity.class);
        AdapterView<?> packages = exchange.findViewById(R.id.zuanshi_lv);
        waitUntil(() -> packages.getAdapter() != null);
        // The exchange screen shows an exchangeable balance of "2", the same ¥2.
        assertEquals("2", text(exchange, R.id.duizuanshi_keduiyue));
        tap(exchange, R.id.bangzhifubao_nextbtn);          // no package picked
        waitUntil(() -> "请选择兑换套餐".equals(ShadowToast.getTextOfLatestToast()));
        pick(packages, 0);                                   // 10 diamonds for ¥1
        tap(exchange, R.id.bangzhifubao_nextbtn);
        waitUntil(exchange::isFinishing);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // The package costs ¥1, so beans go from 20 to 20 − 10 = 10 and diamonds from 0 to 10.
        assertEquals(10, server.memberState(me).get("em_diamond").getAsInt());
        assertEquals(10, server.memberState(me).get("beans").getAsInt());
    }

    @Test
    public void cashOutAfterVerifyingAndBindingAlipay() throws Exception {
        String me = memberWithIncome("13300130003", "13300130004");
        MainActivity main = login("13300130003", "pw1234");
        // Mode 0 is MODE_PRIVATE on the same file the app uses; opening the mine tab makes its
        // Alipay entry available for the taps on main later.
        SharedPreferences sp = main.getSharedPreferences("miaosheng_config", 0);
        main.findViewById(R.id.main_rb_mine).performClick();
        idle();
        LiWuDuiHuanActivity income = income();

        // not verified: to the real-name check, with both sides of the id card
        ShiMingRenZhengActivity verify = applyLeadsTo(income, ShiMingRenZhengActivity.class);
        // The file only has to exist and be readable for its Uri to be handed back as the picked
        // picture.
        File picture = File.createTempFile("idcard", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // Committing with neither side picked is refused before any upload.
        tap(verify, R.id.shiming_commitbtn);
        assertEquals("请上传身份证正面和背面照片", ShadowToast.getTextOfLatestToast());
        pickIdCard(verify, R.id.shiming_front, picture);
        pickIdCard(verify, R.id.shiming_back, picture);
        tap(verify, R.id.shiming_commitbtn);
        waitUntil(verify::isFinishing);
        // Passing the check sets "isshiming" to "1" locally and member_real_auth to "1" on the
        // server.
        assertEquals("1", sp.getString("isshiming", ""));
        assertEquals("1", server.memberState(me).get("member_real_auth").getAsString());

        // verified, not bound: the mine tab's Alipay entry and cash out lead to binding
        tap(main, R.id.mine_rl_zhifubao);
        // While the member is verified but unbound, the mine tab's Alipay entry also opens the
        // binding screen.
        assertEquals(BangDingZhiFuBaoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        BangDingZhiFuBaoActivity bind = applyLeadsTo(income, BangDingZhiFuBaoActivity.class);
        type(bind, R.id.bangding_et_phonenum, "13300130003");
        tap(bind, R.id.bangding_btn_sendcode);
        // The code is requested first and awaited on the server before it is typed in.
        waitUntil(() -> server.codeFor("13300130003") != null);
        type(bind, R.id.bangding_et_account, "alipay@example.com");
        type(bind, R.id.bangding_et_name, "张三");
        type(bind, R.id.bangding_et_code, server.codeFor("13300130003"));
        tap(bind, R.id.bangding_btn_bind);
        BindingZhiFuBaoActivity bound = next(bind, BindingZhiFuBaoActivity.class);
        // After binding, the bound-account screen shows the account loaded from the server,
        // "isbangding" becomes "1", and the mine entry now opens this screen instead of binding.
        waitUntil(() -> "alipay@example.com".equals(text(bound, R.id.binding_account)));
        assertEquals("张三", text(bound, R.id.binding_name));
        assertEquals("1", sp.getString("isbangding", ""));
        tap(main, R.id.mine_rl_zhifubao);
        assertEquals(BindingZhiFuBaoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // verified and bound: cash out all of it
        tap(income, R.id.duiliwu_duijine_all);
        // "All" fills the amount with the whole balance of 2.
        assertEquals("2", text(income, R.id.duiliwu_duijine));
        tap(income, R.id.duiliwu_apply);
        waitUntil(income::isFinishing);
        assertEquals("兑换申请已提交", ShadowToast.getTextOfLatestToast());
        // Cashing out all ¥2 takes beans from 20 to 0, and the request stored in the "cash" inbox
        // names the bound account.
        assertEquals(0, server.memberState(me).get("beans").getAsInt());
        assertTrue(server.inbox("cash").get(0).contains("alipay@example.com"));
    }
}
