/*
 * Hosts the app's four bottom tabs as fragments inside main_frame, plus a draggable round bubble.
 * The bubble shows the avatar of the room stored in shared preferences and reenters that room when
 * tapped. The radio group drives switchFragment, which hides the visible fragment and then adds or
 * shows the chosen one, tagging added ones with their class name so restored() in the base class
 * can find them after a recreate. The bubble is refreshed by showCurRoom on every onResume and
 * whenever the REFRESHCUR broadcast arrives. About half a second after creation the activity asks
 * for the audio permission and then storage, and starts the application's worker thread once audio
 * is granted.
 */
package com.zaltenor.miaosheng.app.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.applicaton.MiaoShengApplication;
import com.zaltenor.miaosheng.app.fragment.ContactFragment;
import com.zaltenor.miaosheng.app.fragment.MessageFragment;
import com.zaltenor.miaosheng.app.fragment.MineFragment;
import com.zaltenor.miaosheng.app.fragment.RoomFragment;
import com.zaltenor.miaosheng.app.utils.CustomDialogs;
import com.zaltenor.miaosheng.app.utils.ImgTools;
import com.zaltenor.miaosheng.app.utils.RoundImageView;
import com.zaltenor.miaosheng.app.utils.ToastUtil;
import com.zaltenor.miaosheng.app.utils.Utils;

/**
 * 主界面
 */

public class MainActivity extends MiaoShengBaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnTouchListener {
    public static final String TAG = "YAYUN";

    private RadioGroup mBottomGroup;
    private RadioButton mRoomRBtn, mContactRBtn, mMessageRBtn, mMineRBtn;
    /**
     * The fragment currently shown. switchFragment hides it before showing another, so it must
     * point at a fragment already added to main_frame.
     */
    private Fragment mFragment;
    private RoomFragment mRoomFragment;
    private ContactFragment mContactFragment;
    private MessageFragment mMessageFragment;
    private MineFragment mMineFragment;

    private ImgTools imgTools;

    /**
     * True for two seconds after a first back press; a second press inside that window exits.
     */
    private boolean isQuit = false;

    private String mCurAvatar, mCurUserId, mCurRoomId, mCurImRoomNum;// 当前房间信息
    private RoundImageView mCurRoom;

    private MainReceiver mReceiver;

    private String mRoomId;

    /**
     * Offset between the finger's raw position and the bubble's margins, captured on ACTION_DOWN
     * so that dragging keeps the grab point under the finger.
     */
    private int xDelta, yDelta;

    /**
     * Despite the names, these hold the bubble's starting left and top margins, not the screen
     * size.
     */
    int screenWidth, screenHeight;

    private ViewGroup mViewGroup;

    /**
     * Value returned from onTouch: true consumes the event, so the bubble's click listener does
     * not fire.
     */
    private boolean isclick;

    /**
     * Times of the last ACTION_DOWN and ACTION_UP, used to tell a short tap from a long press or
     * drag.
     */
    private long startTime = 0l, endTime = 0l;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Same preferences file the base class already opened in super.onCreate.
        sp = getSharedPreferences("miaosheng_config", Context.MODE_PRIVATE);
        imgTools = new ImgTools();

        mRoomId = sp.getString("login_roomid", "");
        // 底部导航
        mBottomGroup = (RadioGroup) findViewById(R.id.main_rg_bottom);
        mRoomRBtn = (RadioButton) findViewById(R.id.main_rb_room);
        mContactRBtn = (RadioButton) findViewById(R.id.main_rb_contact);
        mMessageRBtn = (RadioButton) findViewById(R.id.main_rb_message);
        mMineRBtn = (RadioButton) findViewById(R.id.main_rb_mine);

        // 当前房间
        mCurRoom = (RoundImageView) findViewById(R.id.main_curoom);
        mBottomGroup.setOnCheckedChangeListener(this);
        // Fragment Init; after a recreate the FragmentManager has restored the tabs added before
        // (tagged with their class name), and those are used instead of new ones.
        mRoomFragment = (RoomFragment) restored(new RoomFragment());
        mContactFragment = (ContactFragment) restored(new ContactFragment());
        mMessageFragment = (MessageFragment) restored(new MessageFragment());
        mMineFragment = (MineFragment) restored(new MineFragment());
        FragmentManager fragmentManager = getSupportFragmentManager();
        // On a fresh start only the room tab is added. After a recreate, restored() has returned
        // the instance that is already added, and adding it again is not allowed.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().add(R.id.main_frame, mRoomFragment, RoomFragment.class.getName()).commit();
        }
        // Set even after a recreate, so the first switch hides the room fragment.
        mFragment = mRoomFragment;

        mReceiver = new MainReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.REFRESHCUR");
        registerReceiver(mReceiver, filter);

        // Example for a 1080 by 1920 pixel display: the bubble starts at left margin 780 and top
        // margin 1420, with a fixed size of 230 by 230 pixels.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels-300;
        screenHeight = dm.heightPixels-500;// 注意是dm.heightPixels 不是realheight ,realheight包含虚拟按键的值

        // The root layout that onTouch redraws after every touch event.
        mViewGroup = (ViewGroup) findViewById(R.id.roots);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(230, 230);
        layoutParams.leftMargin = screenWidth;
        layoutParams.topMargin = screenHeight;
        mCurRoom.setLayoutParams(layoutParams);
        mCurRoom.setOnTouchListener(this);

        // Only reached when onTouch lets the release through, that is for a press of 100 ms or
        // less. The room ids are read at click time, so a room stored since the last refresh is
        // still used.
        mCurRoom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCurUserId = sp.getString("miaosheng_curuserid", "");
                mCurRoomId = sp.getString("miaosheng_curoomid", "");
                mCurImRoomNum = sp.getString("miaosheng_curim_roomnum", "");

                Utils.interRoom(MainActivity.this, mCurUserId, mCurRoomId, mCurImRoomNum, sp);

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rerun on each return to this screen, because another screen may have entered or left a
        // room and changed the stored ids.
        showCurRoom();
    }

    /**
     * Hides the bubble when no current room id is stored. Otherwise it shows the bubble and loads
     * the stored avatar URL into it through ImgTools, leaving the image untouched when the avatar
     * is empty.
     */
    private void showCurRoom() {
        mCurRoomId = sp.getString("miaosheng_curoomid", "");
        mCurAvatar = sp.getString("miaosheng_curavatar", "");

        if ("".equals(mCurRoomId)) {

            mCurRoom.setVisibility(View.GONE);
        } else {
            mCurRoom.setVisibility(View.VISIBLE);
            if (!"".equals(mCurAvatar)) {
                imgTools.getImgFromNetByUrl(mCurAvatar, mCurRoom, R.mipmap.online_bg_myroom_head);

            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver in onCreate; without it the receiver would leak when the
        // activity is destroyed.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // First press: arm the flag, show the hint and clear the flag after 2000 ms. A second
            // press inside that window calls Utils.loginOutUtil instead.
            if (!isQuit) {
                isQuit = true;
                ToastUtil.showToast(MainActivity.this, "再按一次退出");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isQuit = false;
                    }
                }, 2000);
            } else {
                Utils.loginOutUtil(MainActivity.this, false);
            }

            // Back is always consumed here, so the default back handling never finishes the
            // activity.
            return true;
        }
        // Other keys (volume and the rest) get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each case checks only its own button, gives it the highlight color and the other three
        // black, then swaps to the matching fragment. Ids not listed are ignored.
        switch (checkedId) {
            case R.id.main_rb_room:
                mRoomRBtn.setChecked(true);

                mContactRBtn.setChecked(false);
                mMessageRBtn.setChecked(false);
                mMineRBtn.setChecked(false);
                mRoomRBtn.setTextColor(getResources().getColor(R.color.findpwd_sendcode));
                mContactRBtn.setTextColor(getResources().getColor(R.color.black));
                mMessageRBtn.setTextColor(getResources().getColor(R.color.black));
                mMineRBtn.setTextColor(getResources().getColor(R.color.black));

                switchFragment(mRoomFragment);

                break;
            case R.id.main_rb_contact:
                mRoomRBtn.setChecked(false);
                mContactRBtn.setChecked(true);
                mMessageRBtn.setChecked(false);
                mMineRBtn.setChecked(false);
                mRoomRBtn.setTextColor(getResources().getColor(R.color.black));
                mContactRBtn.setTextColor(getResources().getColor(R.color.findpwd_sendcode));
                mMessageRBtn.setTextColor(getResources().getColor(R.color.black));
                mMineRBtn.setTextColor(getResources().getColor(R.color.black));

                switchFragment(mContactFragment);
                break;
            case R.id.main_rb_message:
                mRoomRBtn.setChecked(false);
                mContactRBtn.setChecked(false);
                mMessageRBtn.setChecked(true);
                mMineRBtn.setChecked(false);
                mRoomRBtn.setTextColor(getResources().getColor(R.color.black));
                mContactRBtn.setTextColor(getResources().getColor(R.color.black));
                mMessageRBtn.setTextColor(getResources().getColor(R.color.findpwd_sendcode));
                mMineRBtn.setTextColor(getResources().getColor(R.color.black));

                switchFragment(mMessageFragment);
                break;
            case R.id.main_rb_mine:
                mRoomRBtn.setChecked(false);
                mContactRBtn.setChecked(false);
                mMessageRBtn.setChecked(false);
                mMineRBtn.setChecked(true);
                mRoomRBtn.setTextColor(getResources().getColor(R.color.black));
                mContactRBtn.setTextColor(getResources().getColor(R.color.black));
                mMessageRBtn.setTextColor(getResources().getColor(R.color.black));
                mMineRBtn.setTextColor(getResources().getColor(R.color.findpwd_sendcode));

                switchFragment(mMineFragment);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when fragment is already the visible one. A fragment not yet added is added
     * with its class name as tag, the same tag onCreate uses and restored() looks up; an added one
     * is just shown. Fragments are hidden, never removed, so each keeps its view and state between
     * switches.
     */
    private void switchFragment(Fragment fragment) {
        if (mFragment != fragment) {
            if (!fragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().hide(mFragment).add(R.id.main_frame, fragment, fragment.getClass().getName()).commit();
            } else {
                getSupportFragmentManager().beginTransaction().hide(mFragment).show(fragment).commit();
            }

            mFragment = fragment;
        }
    }

    /**
     * 延迟检查所需权限
     *
     * @param savedInstanceState
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Delay of 500 ms. The isFinishing check skips the permission request if the activity is
        // already closing by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!isFinishing()) {
                    checkSelfPermissions();

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    }

                }
            }
        }, 500);

    }

    /**
     * 使用ActivityCompat依次检查录音和存储权限
     *
     * @return 两项权限均已授予时返回true
     */
    private boolean checkSelfPermissions() {
        // The && short-circuits, so storage is only checked once audio is granted. If audio is
        // missing, its request is sent and the storage step waits for onRequestPermissionsResult
        // with code 2.
        return checkSelfPermission(Manifest.permission.RECORD_AUDIO, 2) &&
                checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 4);
    }

    /**
     * Returns false after requesting the permission under requestCode. Returns true if the
     * permission is already granted, and then also starts the worker thread when that permission
     * is RECORD_AUDIO.
     */
    public boolean checkSelfPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{permission},
                    requestCode);
            return false;
        } else {
            if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                MiaoShengApplication.getInstance().initWorkerThread();
            }
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Codes match those passed by checkSelfPermissions: 2 for audio, 4 for storage. An empty
        // grantResults, as when the request is interrupted, counts as denied and shows the dialog.
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Chains the storage request once audio is granted. It then starts the worker
                    // thread, which the already-granted path starts inside checkSelfPermission.
                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 4);
                    MiaoShengApplication.getInstance().initWorkerThread();
                } else {
                    showDialog();
                }
                break;
            case 4:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    showDialog();
                }
                break;
        }
    }

    /**
     * Denial dialog: the positive button opens this app's system settings page, and the negative
     * button closes the activity.
     */
    private void showDialog() {
        CustomDialogs.Builder cBuilder = new CustomDialogs.Builder(this);

        cBuilder.setTitle("提示：");
        cBuilder.setMessage("当前应用缺少必要权限。请点击\"设置\"-\"权限\"-打开所需权限。");
        cBuilder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings();
                dialog.dismiss();
            }
        });

        cBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        cBuilder.create().show();
    }

    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI tells the settings screen which app's details to open.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * Inner class so it can call showCurRoom on this activity. It is registered only for the
     * REFRESHCUR action.
     */
    public class MainReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            switch (action) {
                case "android.intent.action.REFRESHCUR":

                    showCurRoom();

                    break;

                default:
                    break;
            }

        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Raw coordinates are relative to the screen, not the view, so they stay stable while the
        // view itself moves under the finger.
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();

        Log.d(TAG, "onTouch: x= " + X + "y=" + Y);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Relies on the RelativeLayout parameters set on the bubble in onCreate.
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                xDelta = X - lParams.leftMargin;
                yDelta = Y - lParams.topMargin;
                isclick = false;
                startTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                endTime = System.currentTimeMillis();
                // The outcome depends only on the time since ACTION_DOWN. Released after 80 ms, it
                // gives false, so the view performs its click and enters the room. Released after
                // 300 ms, it gives true, consuming the event so no click happens.
                if ((endTime - startTime) > 100) {
                    isclick = true;
                } else {
                    isclick = false;
                }
                System.out.println("执行顺序up");

                break;
            // New margins are the finger position minus the grab offset. Example: with left margin
            // 780 and a press at raw X 850, xDelta is 70; moving to raw X 600 sets the left margin
            // to 530.
            case MotionEvent.ACTION_MOVE:
                isclick = true;

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                int xDistance = X - xDelta;
                int yDistance = Y - yDelta;
                layoutParams.leftMargin = xDistance;
                layoutParams.topMargin = yDistance;
                v.setLayoutParams(layoutParams);

                break;
        }
        mViewGroup.invalidate();
        // ACTION_DOWN returns false, leaving the view's own touch handling to see the press.
        return isclick;
    }

}
