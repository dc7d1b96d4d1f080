/*
 * Covers the profile screen and its edit screen against the test backend. The first test builds a
 * profile through backend posts: its fields, a fan, gifts, a pet and an album photo. It then
 * checks what the profile shows, the album preview and delete, and the extras handed to the edit
 * screen. The second test edits through the date and sex dialogs, the region wheels and the photo
 * menu, feeding the camera, gallery and crop results by hand, and checks the saved state and the
 * stored preferences. The third denies the camera permission and follows both answers of the
 * refusal dialog.
 */
package com.zaltenor.miaosheng.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.AppTestBase;
import com.zaltenor.miaosheng.app.weidget.HttpFileUpTool;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

public class UserDataActivityTest extends AppTestBase {

    private static String text(Activity on, int id) {
        return ((TextView) on.findViewById(id)).getText().toString();
    }

    /**
     * Returns 0 while the grid has no adapter, so waits can start before the data arrives.
     */
    private static int count(Activity on, int id) {
        GridView grid = on.findViewById(id);
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
    }

    @Test
    public void ownProfileThenPreviewAndDeleteAnAlbumPhotoExchangeAndEdit() throws Exception {
        String me = signUp("13914050001", "pw1234", "我的资料");
        String fan = signUp("13914050002", "pw1234", "我的粉丝");
        // The member's fields are set straight on the backend, with sex 2, so the screen's texts
        // can be checked against known values.
        post("Houses/editMemberDatas", "member_id=" + me + "&member_name=我的资料&member_sex=2&member_birthday=2000-05-06"
                + "&member_signature=你好呀&member_location=杭州市&member_hometown=温州市");
        post("Houses/loginGiveGold", "member_id=" + fan);
        // The fan follows with type 2, then gives five of gift 1 (type 1) and pet 11 (type 2).
        // This yields one fan, one gift kind totalling 5 and one pet.
        post("Houses/addFriendFans", "member_id=" + fan + "&type=2&add_member_id=" + me);
        post("Houses/giveGiftsPets", "member_id=" + fan + "&receive_member_id=" + me + "&type=1&giftpet_id=1&giftpet_num=5");
        post("Houses/giveGiftsPets", "member_id=" + fan + "&receive_member_id=" + me + "&type=2&giftpet_id=11");
        File photo = File.createTempFile("album", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The photo is uploaded as a multipart field named image[], so the album holds one picture
        // before the screen opens.
        HttpFileUpTool.post(server.baseUrl() + "Houses/editMemberAlbum", Collections.<String, Object>singletonMap("member_id", me),
                Collections.singletonMap("image[]", Collections.singletonMap(photo.getName(), photo)));

        MainActivity main = login("13914050001", "pw1234");
        select(main, R.id.main_rb_mine);
        tap(main, R.id.rl_persondatas);
        UserDataActivity data = next(main, UserDataActivity.class);
        waitUntil(() -> count(data, R.id.userdata_picgridview) == 1);
        assertEquals("我的资料", text(data, R.id.userdata_name));
        // The shown id is 100000 plus the member id; for example, member id 7 shows "ID:100007".
        assertEquals("ID:" + (100000 + Integer.parseInt(me)), text(data, R.id.userdata_id));
        // The stored sex value 2 is shown as "女".
        assertEquals("女", text(data, R.id.userdata_xingbie));
        assertEquals("你好呀", text(data, R.id.userdata_qianming));
        assertEquals("1", text(data, R.id.userdata_fensishu));
        assertEquals("杭州市", text(data, R.id.userdata_suozaidi));
        assertEquals("温州市", text(data, R.id.userdata_jiaxiang));
        assertEquals("合计：5件", text(data, R.id.userdata_allliwushu));
        assertEquals(1, count(data, R.id.userdata_chongwugridview));
        assertEquals(1, count(data, R.id.userdata_liwugridview));

        GridView album = data.findViewById(R.id.userdata_picgridview);
        pick(album, 0);
        XiangCePreviewActivity preview = next(data, XiangCePreviewActivity.class);
        // The preview receives the full file URL under the backend's files path, and clicking its
        // root view closes it.
        assertTrue(preview.getIntent().getStringExtra("filename").startsWith(server.baseUrl() + "files/"));
        assertTrue(preview.findViewById(R.id.root).performClick());
        assertTrue(preview.isFinishing());

        // The long-click listener is called directly for position 0. Confirming the dialog removes
        // the photo from the grid and from the backend.
        album.getOnItemLongClickListener().onItemLongClick(album, null, 0, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否删除相册图片？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> count(data, R.id.userdata_picgridview) == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.memberState(me).getAsJsonArray("my_pics").size());

        // started reads the screen's last started intent. The edit intent must carry the birthday,
        // the raw sex value "2" and the name, and the profile screen finishes behind it.
        tap(data, R.id.userdata_duihuanbtn);
        assertEquals(LiWuDuiHuanActivity.class.getName(), started(data).getComponent().getClassName());
        tap(data, R.id.userdata_bianji);
        Intent edit = started(data);
        assertEquals(UserDataEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("2000-05-06", edit.getStringExtra("userdata_age"));
        assertEquals("2", edit.getStringExtra("userdata_xingbie"));
        assertEquals("我的资料", edit.getStringExtra("userdata_name"));
        assertTrue(data.isFinishing());
    }

    /** The phone's media scanner, which hands the camera the picture file as content (the app targets SDK 28). */
    private static void mediaScanner() {
        // The provider answers any call with a bundle holding one content URI under EXTRA_STREAM.
        // Its other operations do nothing and return null or 0.
        ContentProvider scanner = new ContentProvider() {
            public Bundle call(String method, String arg, Bundle extras) {
                Bundle out = new Bundle();
                out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/9"));
                return out;
            }

            public boolean onCreate() {
                return true;
            }

            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                return null;
            }

            public String getType(Uri uri) {
                return null;
            }

            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            public int delete(Uri uri, String where, String[] args) {
                return 0;
            }

            public int update(Uri uri, ContentValues values, String where, String[] args) {
                return 0;
            }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // attachInfo gives the provider its context and authority before it is registered, so
        // resolver lookups for the media store authority reach it.
        scanner.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, scanner);
    }

    /** Taps an item of the photo menu that the avatar, the cover and the album tile open. */
    private static void photoFrom(int item) {
        // The photo menu is the latest popup window. Its item is clicked and the looper runs, so
        // the resulting request is recorded.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        idle();
    }

    /** The camera or gallery answers, then the crop answers with a picture of that size. */
    private static void cropped(UserDataEditActivity edit, Intent picked, int width, int height) {
        // The first result-request is the camera or gallery, and answering it must trigger the
        // crop request, whose outputY has to match the height. The crop answer carries a bitmap of
        // the given size under "data": 250 by 250 for the avatar and album, 250 by 100 for the
        // cover.
        Intent asked = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(asked, Activity.RESULT_OK, picked);
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(height, crop.getIntExtra("outputY", 0));
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
        idle();
    }

    @Test
    public void editWithThePickersAndPhotosThenSave() throws Exception {
        String me = signUp("13914050011", "pw1234", "旧的名字");
        login("13914050011", "pw1234");
        UserDataActivity data = launch(UserDataActivity.class, new Intent());
        waitUntil(() -> text(data, R.id.userdata_name).length() > 0);
        tap(data, R.id.userdata_bianji);
        UserDataEditActivity edit = next(data, UserDataEditActivity.class);
        assertEquals("旧的名字", text(edit, R.id.userdataedit_nicheng));

        // A single space must count as an empty nickname and block the save.
        type(edit, R.id.userdataedit_nicheng, " ");
        tap(edit, R.id.userdataedit_save);
        assertEquals("昵称不可为空！", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.userdataedit_nicheng, "新的名字");
        type(edit, R.id.userdataedit_qianming, "天天开心");
        tap(edit, R.id.ll_age);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 11 is December and the text reads 1999-12-31.
        date.updateDate(1999, 11, 31);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1999-12-31", text(edit, R.id.userdatatv_age));
        tap(edit, R.id.ll_sex);
        // Item 1 of the sex list shows "女" and is saved as 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("女", text(edit, R.id.userdatatv_sex));
        tap(edit, R.id.ll_suozaidi);
        // Choosing 浙江省 in the wheels is expected to give 杭州市 as the location; the hometown gets
        // 上海市.
        SearchActivityTest.wheels("浙江省");
        tap(edit, R.id.ll_jiaxiang);
        SearchActivityTest.wheels("上海市");
        assertEquals("杭州市", text(edit, R.id.userdataedit_suozaidi));

        // the avatar from the camera: first with no storage card, then with one
        tap(edit, R.id.userdataedit_head);
        // With no storage card mounted, the camera is refused with a toast. Mounting storage and
        // registering the scanner lets the next try ask for the camera.
        photoFrom(R.id.item_popupwindows_camera);
        assertEquals("未找到存储卡，无法存储照片！", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        mediaScanner();
        tap(edit, R.id.userdataedit_head);
        photoFrom(R.id.item_popupwindows_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(edit).peekNextStartedActivityForResult().intent.getAction());
        // The camera answers with no data intent, and the picture arrives through the crop result.
        cropped(edit, null, 250, 250);

        // the cover from the gallery is uploaded at once
        tap(edit, R.id.rl_title);
        photoFrom(R.id.item_popupwindows_Photo);
        // The gallery answers with a content URI. The cover is uploaded without waiting for save,
        // so the backend field fills in and the toast appears.
        cropped(edit, new Intent().setData(Uri.parse("content://media/external/images/media/1")), 250, 100);
        waitUntil(() -> !server.memberState(me).get("member_top_pic").getAsString().isEmpty());
        waitUntil(() -> "封面上传成功".equals(ShadowToast.getTextOfLatestToast()));

        // the last tile of the album strip adds a photo
        GridView strip = edit.findViewById(R.id.userdataedit_picgridview);
        // The strip holds one tile before any photo is added. After a gallery pick and crop, its
        // adapter holds two items.
        waitUntil(() -> strip.getChildCount() == 1);
        pick(strip, 0);
        photoFrom(R.id.item_popupwindows_Photo);
        cropped(edit, new Intent().setData(Uri.parse("content://media/external/images/media/2")), 250, 250);
        assertEquals(2, strip.getAdapter().getCount());

        tap(edit, R.id.userdataedit_save);
        // Saving uploads the album photo and then finishes. Waiting on both keeps the state from
        // being read in the middle of the save.
        waitUntil(() -> server.memberState(me).getAsJsonArray("my_pics").size() == 1 && edit.isFinishing());
        JsonObject state = server.memberState(me);
        assertEquals("新的名字", state.get("member_name").getAsString());
        assertEquals("天天开心", state.get("member_signature").getAsString());
        assertEquals("1999-12-31", state.get("member_birthday").getAsString());
        assertEquals(2, state.get("member_sex").getAsInt());
        assertEquals("杭州市", state.get("member_location").getAsString());
        assertEquals("上海市", state.get("member_hometown").getAsString());
        assertTrue(state.get("member_avatar").getAsString().contains("/files/")); // the uploaded picture
        // The miaosheng_config preferences must hold the new name and the same avatar URL the
        // backend stored.
        SharedPreferences sp = edit.getSharedPreferences("miaosheng_config", 0);
        assertEquals("新的名字", sp.getString("login_username", ""));
        assertEquals(state.get("member_avatar").getAsString(), sp.getString("login_useravatar", ""));
        // After saving, the edit screen starts the profile screen.
        assertEquals(UserDataActivity.class.getName(), started(edit).getComponent().getClassName());
    }

    @Test
    public void aRefusedCameraOffersTheSettingsOrClosesTheScreen() throws Exception {
        signUp("13914050021", "pw1234", "不给相机");
        login("13914050021", "pw1234");
        // The camera permission is denied for the application, so each launch of the edit screen
        // asks for it at start.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            UserDataEditActivity edit = launch(UserDataEditActivity.class, new Intent());
            assertEquals(Manifest.permission.CAMERA, shadowOf(edit).getLastRequestedPermission().requestedPermissions[0]);
            // The permission result is fed by hand with request code 0 and a denied grant, which
            // brings up the refusal dialog.
            edit.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            idle();
            // The positive button leads to this app's details page in system settings, while the
            // negative one closes the edit screen.
            if (button == DialogInterface.BUTTON_POSITIVE) {
                assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started(edit).getAction());
            } else {
                assertTrue(edit.isFinishing());
            }
        }
    }
}
