/*
 * Hosts the app's main screen: a right-hand sliding menu around a content frame whose fragment is
 * swapped by menu choice, with a custom title bar on top. onCreate builds the menu, loads the
 * index fragment, starts ShareSDK, sets up the title, then tries a silent login from cached
 * credentials and registers for push. Login results come back through loginListener, which fills
 * the UserInfoDataStruct singleton and broadcasts success. The push token from registration is
 * cached and uploaded, so the next launch's auto-login can send it along. The back key closes the
 * menu first and needs a double press within two seconds to exit.
 */
package com.sydevo.xinhua;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.sydevo.dongguan.R;
import com.sydevo.xinhua.base.asynctask.UploadTokenTask;
import com.sydevo.xinhua.base.bean.SubChannelDataStruct;
import com.sydevo.xinhua.base.fragment.FirstLevelFragment;
import com.sydevo.xinhua.base.fragment.SubPageContentFragment;
import com.sydevo.xinhua.base.interfaces.INotifyCommon;
import com.sydevo.xinhua.gov.fragment.GovMainContainerFragment;
import com.sydevo.xinhua.people.fragment.PeopleMainFragment;
import com.sydevo.xinhua.user.asynctask.UserLogin3rdTask;
import com.sydevo.xinhua.user.asynctask.UserLoginTask;
import com.sydevo.xinhua.user.bean.UserInfoDataStruct;
import com.sydevo.xinhua.utils.BasicCache;
import com.sydevo.xinhua.utils.Constants;
import com.sydevo.xinhua.utils.PushUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends the SlidingMenu library's fragment activity, so getSlidingMenu and setBehindContentView
 * come from the base class.
 */
public class MainActivity extends SlidingFragmentActivity {
    /**
     * Set in initLeftMenuContent and used by showPage, the title button and the back key, so it
     * must be set before any of them run.
     */
    private SlidingMenu smLeftMenu;//侧滑菜单
    private Fragment mLeftFrag;
    private TextView tvTitle;
    private Context mContext;
    /**
     * Starts at 0 because onCreate already shows the index page; showPage skips reloading when the
     * chosen index equals this.
     */
    private int iCurrentPage = 0;//当前页
    /**
     * Starts at 0, so the first back press always gives a gap far above 2000 ms and shows the hint
     * instead of exiting.
     */
    private long exitTime = 0;//记录第一次按下退出键的时间

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The menu must be set up before setContentView and before initTitle, because the title
        // button handler uses smLeftMenu.
        super.onCreate(savedInstanceState);
        mContext = this;
        // Turns on the push SDK's debug mode for the application context.
        XGPushConfig.enableDebug(getApplicationContext(), true);

        // Registers this activity with AppManager so AppExit in onKeyDown can close it with the
        // rest of the app.
        AppManager.getAppManager().addActivity(this);

        // 初始化侧滑菜单
        initLeftMenuContent(savedInstanceState, XinHuaApplication.SCREEN_HEIGHT);

        // 初始化主内容区域
        setContentView(R.layout.content_frame);
        // Loads the index channel at offset 0 into the content frame; showPage case 0 later uses
        // SubPageContentFragment with the screen width instead.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(
                        R.id.content_frame,
                        IndexPageContentFragment.newInstance(
                                XinHuaApplication.SCREEN_HEIGHT,
                                Constants.CHANNEL_ID_INDEX,
                                0)).commit();

        // 初始化第三方工具
        ShareSDK.initSDK(getApplicationContext());

        // 初始化标题栏
        initTitle();

        //自动登录
        autoLogin();

        //启动推送
        startPush();
    }

    /**
     * Fills the behind view with the menu fragment and styles the sliding menu; iHeight is not
     * read here.
     */
    private void initLeftMenuContent(Bundle savedInstanceState, int iHeight) {
        // set the Behind View
        setBehindContentView(R.layout.main_index_left_menu_content);
        // On a fresh start a new menu fragment is committed; after recreation the FragmentManager
        // has already restored it into menu_frame, so it is looked up instead of added twice.
        if (savedInstanceState == null) {
            FragmentTransaction t = this.getSupportFragmentManager()
                    .beginTransaction();
            mLeftFrag = new MainIndexRightMenuFragment();
            t.replace(R.id.menu_frame, mLeftFrag);
            t.commit();
        } else {
            mLeftFrag = (MainIndexRightMenuFragment) this
                    .getSupportFragmentManager().findFragmentById(
                            R.id.menu_frame);
        }

        // customize the SlidingMenu
        smLeftMenu = getSlidingMenu();
        // Shadow, offset from resources, 35 percent fade and edge-only dragging; mode RIGHT puts
        // the menu on the right side.
        smLeftMenu.setShadowDrawable(R.drawable.shadow);
        smLeftMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        smLeftMenu.setFadeDegree(0.35f);
        smLeftMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        // 设置只支持右边菜单
        getSlidingMenu().setMode(SlidingMenu.RIGHT);
        // 设置只能从边缘滑出菜单
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

    }

    /**
     * Another menu setup using menu_frame_two and full-screen touch, which the later margin call
     * on the same setting replaces; onCreate does not call it.
     */
    private void initRightMenuContent() {
        setBehindContentView(R.layout.main_index_right_menu_content);
        // 设置支持右边菜单
        getSlidingMenu().setMode(SlidingMenu.RIGHT);
        // 设置滑动的模式 可以是滑动内容区域或者边缘进行滑动菜单
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

        getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
        getSlidingMenu().setShadowDrawable(R.drawable.shadow);
        getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        // 设置右边的侧滑菜单布局
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_frame_two, new MainIndexRightMenuFragment())
                .commit();
    }

    // 设置标题头
    private void initTitle() {
        // 初始化左侧标题
        ImageView imgLeftTitle = (ImageView) findViewById(R.id.app_title_left_img);
        // The left image gets an empty click handler and is hidden, so it has no visible effect.
        imgLeftTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        imgLeftTitle.setImageResource(R.drawable.jiezhensousuo);
        imgLeftTitle.setVisibility(View.GONE);

        // 初始化右侧标题
        ImageView imgRightTitle = (ImageView) findViewById(R.id.app_title_right_img);
        // The user icon on the right opens the secondary menu, or returns to the content if that
        // menu is already showing.
        imgRightTitle.setVisibility(View.VISIBLE);
        imgRightTitle.setImageResource(R.drawable.user);
        imgRightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!smLeftMenu.isSecondaryMenuShowing()) {
                    smLeftMenu.showSecondaryMenu();
                } else {
                    smLeftMenu.showContent();
                }
            }
        });

        // 初始化标题
        tvTitle = (TextView) findViewById(R.id.app_title_text);
        // Default title; showPage replaces it with the chosen menu item's title.
        tvTitle.setText("莞香花开");

        // 设置titlebar背景图片
        RelativeLayout rlTitle = (RelativeLayout) findViewById(R.id.app_title_content);
        // Sets the title bar's background image.
        rlTitle.setBackgroundResource(R.drawable.topbar_bg);

    }

    // 显示菜单选中的页面
    public void showPage(int iIndex, String strTitle) {
        // Toggles the menu on every call, even when the page does not change, so picking the
        // current item still closes the menu.
        smLeftMenu.toggle();
        // Only indexes 0 to 3 swap the content fragment; 4 to 8 just record the index and retitle,
        // and any other index only toggles the menu. Example: showPage(0, t) right after launch
        // finds iCurrentPage already 0, so only the menu closes.
        switch (iIndex) {
            case 0:
                if (iCurrentPage != iIndex) {
                    iCurrentPage = iIndex;
                    tvTitle.setText(strTitle);

                    getSupportFragmentManager().beginTransaction().replace(
                            R.id.content_frame,
                            SubPageContentFragment
                                    .newInstance(
                                            XinHuaApplication.SCREEN_WIDTH,
                                            Constants.CHANNEL_ID_INDEX,
                                            0)).commit();
                }

                break;
            case 1:
                if (iCurrentPage != iIndex) {
                    iCurrentPage = iIndex;
                    tvTitle.setText(strTitle);

                    showLocalNewsPage();
                }
                break;
            case 2:
                if (iCurrentPage != iIndex) {
                    iCurrentPage = iIndex;
                    tvTitle.setText(strTitle);

                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content_frame,
                                    new GovMainContainerFragment()).commit();
                }
                break;
            case 3:
                if (iCurrentPage != iIndex) {
                    iCurrentPage = iIndex;
                    tvTitle.setText(strTitle);

                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.content_frame,
                                    new PeopleMainFragment()).commit();
                }
                break;
            case 4:
                if (iCurrentPage != iIndex) {
                    iCurrentPage = iIndex;
                    tvTitle.setText(strTitle);
                }
                break;
            case 5:
                if (iCurrentPage != iIndex) {
                    iCurrentPage = iIndex;
                    tvTitle.setText(strTitle);
                }
                break;
            case 6:
                if (iCurrentPage != iIndex) {
                    iCurrentPage = iIndex;
                    tvTitle.setText(strTitle);
                }
                break;
            case 7:
                if (iCurrentPage != iIndex) {
                    iCurrentPage = iIndex;
                    tvTitle.setText(strTitle);
                }
                break;
            case 8:
                if (iCurrentPage != iIndex) {
                    iCurrentPage = iIndex;
                    tvTitle.setText(strTitle);
                }
            default:
                break;
        }
    }

    /**
     * Builds a string of channel groups and hands it to FirstLevelFragment at position 0. Each
     * group is a map with a title and the Arrays.deepToString text of its SubChannelDataStruct
     * array, and the whole list is sent as its toString text.
     */
    private void showLocalNewsPage() {
        List<Map<String, Object>> lChannelInfo = new ArrayList<Map<String, Object>>();

        Map<String, Object> mData = new HashMap<String, Object>();
        // Left with three null slots, so its data text is "[null, null, null]".
        SubChannelDataStruct[] sItem1 = new SubChannelDataStruct[3];

        mData.put("title", "测试1");
        mData.put("data", Arrays.deepToString(sItem1));
        lChannelInfo.add(mData);

        Map<String, Object> mData1 = new HashMap<String, Object>();

        SubChannelDataStruct[] sItem2 = new SubChannelDataStruct[1];
        sItem2[0] = new SubChannelDataStruct("测试2", Constants.CHANNEL_ID_GOV_OPEN_NOTICE);
        mData1.put("title", "测试2");
        mData1.put("data", Arrays.deepToString(sItem2));
        lChannelInfo.add(mData1);

        Map<String, Object> mData2 = new HashMap<String, Object>();
        SubChannelDataStruct[] sItem3 = new SubChannelDataStruct[2];
        sItem3[0] = new SubChannelDataStruct("测试2", Constants.CHANNEL_ID_GOV_OPEN_NOTICE);
        sItem3[1] = new SubChannelDataStruct("测试2", "http://www.baidu.com");
        mData2.put("title", "测试2");
        mData2.put("data", Arrays.deepToString(sItem3));
        lChannelInfo.add(mData2);

        // The list is passed as one string, not as objects.
        String strData = lChannelInfo.toString();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, FirstLevelFragment.newInstance(strData,0)).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down action of the back key is handled; every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // An open menu is closed first, so the back key never leaves the app while the menu is
            // out.
            if (smLeftMenu.isMenuShowing()) {
                smLeftMenu.toggle();
            } else {
                // Example: a press at time T shows the hint and stores T; a press at T+1500 gives
                // 1500, not above 2000, so the app exits; a press at T+2500 shows the hint again
                // and stores the new time.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(getApplicationContext(), "再按一次退出程序",
                            Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    AppManager.getAppManager().AppExit();
                }
            }
            // Consumes the event so the default back handling does not finish the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //自动登录逻辑
    private void autoLogin() {
        // Reads the login source, name, password and push token saved earlier; startLogin decides
        // what, if anything, to do with them.
        BasicCache basicCache = BasicCache.getInstance(mContext);
        String strSource = basicCache.ReadSharedPreferences(Constants.CACHE_USER_SOURCE);

        String strUserName = basicCache.ReadSharedPreferences(Constants.CACHE_USER_NAME);
        String strUserPass = basicCache.ReadSharedPreferences(Constants.CACHE_USER_PASS);
        String strToken = basicCache.ReadSharedPreferences(Constants.CACHE_USER_TOKEN);

        startLogin(strSource, strUserName, strUserPass, strToken);
    }

    //启动登录接口
    private void startLogin(String strUserSource, String strUserName, String strUserPass, String strToken) {
        // A null or empty source means nobody was logged in, so no request is made.
        if (strUserSource != null && strUserSource.length() != 0) {
            // "self" accounts log in by name and password, and only when both are non-empty.
            if (strUserSource.equals("self")) { //系统自身注册的用户
                if (strUserName != null && strUserName.length() != 0 && strUserPass != null && strUserPass.length() != 0) {
                    UserLoginTask userLoginTask = new UserLoginTask(loginListener, strUserName, strUserPass, strToken);
                    userLoginTask.execute();
                }
            } else if (strUserSource.equals("WeChat")) { //微信用户
                BasicCache basicCache = BasicCache.getInstance(mContext);
                String strOpenId = basicCache.ReadSharedPreferences(Constants.CACHE_WECHAT_OPENID);
                startLogin3rd(strOpenId, "WeChat", "", strToken);
            } else { //第三方用户
                Platform weibo = ShareSDK.getPlatform(mContext, strUserSource);
                if (weibo != null && weibo.isValid()) {
                    String strUserId = weibo.getDb().getUserId();
                    String strWeiboName = weibo.getDb().getUserName();
                    startLogin3rd(strUserId, weibo.getName(), strWeiboName, strToken);
                }
            }
        }
    }

    //第三方用户登录
    private void startLogin3rd(String strUserId, String strPlatform, String strUserNick, String strToken) {
        // Runs the third-party login task; its result goes to the same loginListener as a password
        // login.
        UserLogin3rdTask userLoginTask = new UserLogin3rdTask(loginListener, strPlatform, strUserId, strUserNick, strToken);
        userLoginTask.execute();
    }

    /**
     * Shared callback for both login tasks: resultCode 1 and a status of 1 count as success;
     * anything else is ignored without a message.
     */
    private INotifyCommon loginListener = new INotifyCommon() {
        @Override
        public void notifyChange(Map<String, Object> map, int resultCode) {
            String strMsg = "";

            if (resultCode == 1) {
                int iStatus = Integer.parseInt(map.get("status").toString());
                if (iStatus == 1) {
                    // Fills the user singleton before reading its nickname for the welcome toast
                    // and before the broadcast.
                    parseUserInfo(map);
                    UserInfoDataStruct userInfo = UserInfoDataStruct.getInstance();
                    strMsg = userInfo.strNickName + ",欢迎回来";

                    sendLoginBroadcast();
                    Toast.makeText(mContext, strMsg, 1000).show();
                }
            }
        }
    };

    //解析用户信息
    public static void parseUserInfo(Map<String, Object> mUserInfo) {
        // Reads nine keys as strings; userid must parse as an int for loginUser.
        String strRealName = mUserInfo.get("realname").toString();
        String strNickName = mUserInfo.get("nickname").toString();
        String strPhone = mUserInfo.get("phone").toString();
        String strEmail = mUserInfo.get("email").toString();
        String strUserId = mUserInfo.get("userid").toString();
        String strUserToken = mUserInfo.get("logintoken").toString();
        String strUserHead = mUserInfo.get("avatar").toString();
        String strUserSex = mUserInfo.get("sex").toString();
        String strSource = mUserInfo.get("source").toString();

        // Static, so it needs no activity and only writes the UserInfoDataStruct singleton: login
        // id and token first, then profile fields.
        UserInfoDataStruct userInfo = UserInfoDataStruct.getInstance();
        userInfo.loginUser(Integer.parseInt(strUserId), strUserToken);
        userInfo.setUserInfo(strSource, strNickName, strRealName, strPhone, strEmail, strUserHead, strUserSex);
    }

    //发送登录成功广播
    private void sendLoginBroadcast() {
        // An implicit broadcast with only this action set, delivered to any receiver filtering on
        // it.
        Intent intent = new Intent();
        intent.setAction("com.sydevo.xinhua.login");
        sendBroadcast(intent);
    }

    //启动推送
    private void startPush() {
        Context context = getApplicationContext();
        // Does nothing when PushUtils reports push is turned off.
        if (!PushUtils.isPushEnabled(context)) {
            return;
        }
        // Registration is asynchronous, so the token it yields is cached for later use; the
        // autoLogin call earlier in onCreate sends whatever token an earlier run saved.
        XGPushManager.registerPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                // The registration result's text is treated as the device token.
                uploadToken(data.toString());
            }
            @Override
            public void onFail(Object data, int errCode, String msg) { }
        });
    }

    //上传token到服务器
    private void uploadToken(String strToken) {
        BasicCache basicCache = BasicCache.getInstance(mContext);
        // Cached under the same key autoLogin reads, so the next login sends this token.
        basicCache.WriteSharedPreferences(Constants.CACHE_USER_TOKEN, strToken);

        // No listener is given, so the upload result is not handled here.
        UploadTokenTask uploadTask=new UploadTokenTask(null, strToken);
        uploadTask.execute();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one.
        setIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with initSDK in onCreate.
        ShareSDK.stopSDK();
    }
}
