/*
 * Exercises the profile screen of another member against the test backend and the IM layer, from
 * the side of a signed-in member who is looking at someone else. Each test signs up its members,
 * sets their profile data or settings through post calls, logs in as the viewer and opens the
 * profile with profile(). It then taps buttons and checks view texts, visibilities, toasts,
 * started intents and the state the backend recorded. Both members live in this one process, and
 * the IM login is a single shared state, so imAs moves it between them when the other member must
 * act.
 */
package com.zaltenor.miaosheng.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMFriendAddResponse;
import com.tencent.imsdk.ext.sns.TIMFriendResponseType;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.tencent.imsdk.ext.sns.TIMFriendshipManagerExt;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.AppTestBase;
import com.zaltenor.miaosheng.app.applicaton.MiaoShengApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

public class OtherPersonalDataActivityTest extends AppTestBase {

    /**
     * Opens the profile of member other, passed as the "othermember_id" extra. It returns only
     * once the name field has text, so later assertions never read a screen whose data has not
     * loaded yet.
     */
    private static OtherPersonalDataActivity profile(String other) throws Exception {
        OtherPersonalDataActivity p = launch(OtherPersonalDataActivity.class, new Intent().putExtra("othermember_id", other));
        waitUntil(() -> text(p, R.id.otherdata_name).length() > 0);
        return p;
    }

    /**
     * The cast fails with a ClassCastException if id is not a TextView.
     */
    private static String text(android.app.Activity on, int id) {
        return ((TextView) on.findViewById(id)).getText().toString();
    }

    private static boolean shown(android.app.Activity on, int id) {
        return on.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Waits for the latest toast to equal text instead of asserting it at once, so a toast that
     * appears after the tap has returned still counts.
     */
    private static void toast(String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs the IM replacement in as that member (another phone doing its part), or back. */
    private static void imAs(String id) throws Exception {
        // A one-element array lets the anonymous callback set a flag that the lambda below can
        // read, because captured locals must be effectively final. onError leaves the flag false,
        // so a failed login never satisfies the wait.
        boolean[] done = {false};
        TIMManager.getInstance().login(id, "sig", new TIMCallBack() {
            public void onError(int code, String desc) {
            }

            public void onSuccess() {
                done[0] = true;
            }
        });
        waitUntil(() -> done[0]);
    }

    @Test
    public void followUnfollowAddAsFriendThenMessage() throws Exception {
        // The other member is signed up first and his profile fields are filled through the
        // backend, so the viewer's profile load finds every field set.
        String other = signUp("13914040001", "pw1234", "别人家");
        post("Houses/editMemberDatas", "member_id=" + other + "&member_name=别人家&member_sex=1&member_birthday=1995-03-03"
                + "&member_signature=来聊天&member_location=成都市&member_hometown=重庆市");
        String me = signUp("13914040002", "pw1234", "看资料");
        login("13914040002", "pw1234");
        OtherPersonalDataActivity p = profile(other);
        // The shown ID is the member id plus 100000, so member id 7 reads "ID:100007".
        assertEquals("ID:" + (100000 + Integer.parseInt(other)), text(p, R.id.otherdata_id));
        assertEquals("来聊天", text(p, R.id.otherdata_qianming));
        assertEquals("成都市", text(p, R.id.otherdata_suozaidi));
        assertEquals("重庆市", text(p, R.id.otherdata_jiaxiang));
        // A member who has just signed up has no followers, and tv_zanwuchongwu and rl_zanwuliwu
        // are both visible.
        assertEquals("0", text(p, R.id.otherdata_fensishu));
        assertTrue(shown(p, R.id.tv_zanwuchongwu) && shown(p, R.id.rl_zanwuliwu));
        // The follow and add-friend buttons each form a pair with unfollow and message, and only
        // one button of each pair is visible at a time.
        assertTrue(shown(p, R.id.otherdata_jiaguanzhu) && !shown(p, R.id.otherdata_quxiaoguanzhu));
        assertTrue(shown(p, R.id.otherdata_jiahaoyou) && !shown(p, R.id.otherdata_faxiaoxi));

        // Following raises the follower count from "0" to "1", swaps the buttons and records other
        // in the viewer's follows on the backend. Unfollowing reverses all three and empties the
        // follows array.
        tap(p, R.id.otherdata_jiaguanzhu);
        waitUntil(() -> "1".equals(text(p, R.id.otherdata_fensishu)));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(p, R.id.otherdata_quxiaoguanzhu) && !shown(p, R.id.otherdata_jiaguanzhu));
        assertTrue(server.memberState(me).getAsJsonArray("follows").toString().contains(other));
        tap(p, R.id.otherdata_quxiaoguanzhu);
        waitUntil(() -> "0".equals(text(p, R.id.otherdata_fensishu)));
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(p, R.id.otherdata_jiaguanzhu));
        assertEquals(0, server.memberState(me).getAsJsonArray("follows").size());

        // A friend request only gives the pending toast, and the friendship exists only after the
        // other side answers.
        tap(p, R.id.otherdata_jiahaoyou);
        toast("等待对方处理！");
        // the other accepts on their phone: friends in IM, and to the backend (following each other)
        imAs(other);
        // Sent while IM is logged in as other, this agrees to me's request. idle() then lets the
        // queued work run before the login is moved back to me.
        TIMFriendshipManagerExt.getInstance().addFriendResponse(
                new TIMFriendAddResponse(me).setType(TIMFriendResponseType.AgreeAndAdd), new TIMValueCallBack<TIMFriendResult>() {
                    public void onError(int code, String desc) {
                    }

                    public void onSuccess(TIMFriendResult result) {
                    }
                });
        idle();
        imAs(me);

        // The friendship shows only on a freshly opened profile, where the message button replaces
        // add-friend.
        OtherPersonalDataActivity friend = profile(other);
        assertTrue(shown(friend, R.id.otherdata_faxiaoxi) && !shown(friend, R.id.otherdata_jiahaoyou));
        tap(friend, R.id.otherdata_faxiaoxi);
        // Starts ChatActivity with other as "identify" and a C2C conversation type.
        Intent chat = started(friend);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(other, chat.getStringExtra("identify"));
        assertEquals(TIMConversationType.C2C, chat.getSerializableExtra("type"));
        // no longer following each other, still friends in IM
        tap(friend, R.id.otherdata_quxiaoguanzhu);
        // Unfollowing brings add-friend back, but the IM friendship is still there, so the tap
        // toasts that they are already friends and sends no request.
        waitUntil(() -> shown(friend, R.id.otherdata_jiahaoyou));
        tap(friend, R.id.otherdata_jiahaoyou);
        toast("你们已经是好友了！");
    }

    @Test
    public void followAndFriendRequestAreRefusedUntilTheOtherAllowsThemAgain() throws Exception {
        String other = signUp("13914040021", "pw1234", "不打扰");
        signUp("13914040022", "pw1234", "想认识");
        post("Mine/checkType", "member_id=" + other + "&type=1&type_res=0"); // his settings: no adds, no follows
        post("Mine/checkType", "member_id=" + other + "&type=2&type_res=0");
        login("13914040022", "pw1234");
        OtherPersonalDataActivity p = profile(other);
        // Both refusals only show toasts, and the follower count stays "0".
        tap(p, R.id.otherdata_jiaguanzhu);
        toast("对方不允许关注");
        assertEquals("0", text(p, R.id.otherdata_fensishu));
        tap(p, R.id.otherdata_jiahaoyou);
        toast("对方拒绝添加！");

        // The same taps on the same open screen now succeed, so the permission is decided at each
        // tap and not when the profile loaded.
        post("Mine/checkType", "member_id=" + other + "&type=1&type_res=1"); // he ticks both boxes again
        post("Mine/checkType", "member_id=" + other + "&type=2&type_res=1");
        tap(p, R.id.otherdata_jiaguanzhu);
        waitUntil(() -> "1".equals(text(p, R.id.otherdata_fensishu)));
        tap(p, R.id.otherdata_jiahaoyou);
        toast("等待对方处理！");
    }

    /**
     * Looks up id in the content of the popup window shown last, which is the menu opened by
     * otherdata_more.
     */
    private static View menuItem(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void enterTheirRoomSendAGiftReportAndBlacklist() throws Exception {
        String owner = signUp("13914040011", "pw1234", "房主人");
        post("House/createHouse", "member_id=" + owner + "&house_name=资料页的房间&house_pwd=&house_tag=聊天");
        // The backend assigns the room, and the test reads its number back from the owner's state.
        int room = server.memberState(owner).get("own_room").getAsInt();
        String other = signUp("13914040012", "pw1234", "在房间里");
        // Only other is put into the room, so his profile and loner's differ in the room line and
        // in what entering does.
        post("Houses/getIntoMyRoom", "member_id=" + other + "&room_id=" + room);
        String loner = signUp("13914040013", "pw1234", "不在房间");
        String me = signUp("13914040014", "pw1234", "看资料2");
        login("13914040014", "pw1234");
        // Room entry is tried only after the application's worker thread exists.
        waitUntil(() -> MiaoShengApplication.getInstance().getWorkerThread() != null);

        // loner is in no room, so the tap gives only the toast checked below.
        tap(profile(loner), R.id.otherdata_jinruroom);
        assertEquals("该用户不在房间！！", ShadowToast.getTextOfLatestToast());
        OtherPersonalDataActivity p = profile(other);
        // The profile shows the name of the room other is in. Entering starts OtherRoomActivity
        // with the room id and with the owner's id, not other's, as "othermember_id".
        assertEquals("资料页的房间", text(p, R.id.otherdata_fangjianxinxi));
        tap(p, R.id.otherdata_jinruroom);
        Intent entered = started(p);
        assertEquals(OtherRoomActivity.class.getName(), entered.getComponent().getClassName());
        assertEquals(String.valueOf(room), entered.getStringExtra("room_id"));
        assertEquals(owner, entered.getStringExtra("othermember_id"));

        // The two gift buttons start ShopActivity for other with "chongwushop" set to
        // "chongwushop" or "chongwu". The more-menu item starts it without that extra.
        tap(p, R.id.otherdata_songchongwubtn);
        Intent shop = started(p);
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(other, shop.getStringExtra("other_member_id"));
        assertEquals("chongwushop", shop.getStringExtra("chongwushop"));
        tap(p, R.id.otherdata_songliwubtn);
        assertEquals("chongwu", started(p).getStringExtra("chongwushop"));
        tap(p, R.id.otherdata_more);
        menuItem(R.id.otherdata_popup_songliwu).performClick();
        shop = started(p);
        assertEquals(other, shop.getStringExtra("other_member_id"));
        assertFalse(shop.hasExtra("chongwushop"));

        // report: nothing chosen is refused, a reason is kept by the backend
        tap(p, R.id.otherdata_more);
        menuItem(R.id.otherdata_popup_jubao).performClick();
        JuBaoActivity report = next(p, JuBaoActivity.class);
        // Committing with no reason chosen only toasts. After rl_jubao_saorao is chosen, the
        // report screen finishes.
        tap(report, R.id.jubao_commit);
        toast("请选择要举报的内容");
        tap(report, R.id.rl_jubao_saorao);
        tap(report, R.id.jubao_commit);
        waitUntil(report::isFinishing);
        assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        // Keeps only the reports whose member_id is this viewer. The trailing comma stops a viewer
        // with id 14 from also matching 140.
        List<String> mine = server.inbox("report").stream().filter(r -> r.contains("\"member_id\":" + me + ","))
                .collect(Collectors.toList());
        assertEquals(1, mine.size());
        // The message argument prints the report if the check fails.
        assertTrue(mine.get(0), mine.get(0).contains("\"type\":\"1\",\"room_member_id\":\"" + other + "\",\"content\":\"恶意骚扰\""));

        tap(p, R.id.otherdata_more);
        menuItem(R.id.otherdata_popup_heimingdan).performClick();
        // The positive button confirms the blacklist. The IM blacklist is then read back through a
        // callback into a one-element array and must hold only other.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("已加入黑名单！");
        String[] black = {null};
        TIMFriendshipManagerExt.getInstance().getBlackList(new TIMValueCallBack<List<String>>() {
            public void onError(int code, String desc) {
            }

            public void onSuccess(List<String> ids) {
                black[0] = ids.toString();
            }
        });
        waitUntil(() -> black[0] != null);
        assertEquals("[" + other + "]", black[0]);
    }
}
