/*
 * Application class that sets up the app's shared services in each process it starts in.
 * attachBaseContext installs MultiDex first. onCreate then stores the context, starts the NIM SDK
 * with any saved login, installs the crash handler and hands OkHttpUtils a shared OkHttp client.
 * Only the main process goes on to push, red packet, pinyin and UIKit setup, where initUIKit plugs
 * the app's handlers into UIKit's static hooks. MobSDK is initialized last, in every process.
 */
package com.talravo.nim.haimi;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.talravo.nim.haimi.common.LikeUtil;
import com.talravo.nim.haimi.common.WLoggerInterceptor;
import com.talravo.nim.haimi.common.util.crash.AppCrashHandler;
import com.talravo.nim.haimi.config.preference.Preferences;
import com.talravo.nim.haimi.config.preference.UserPreferences;
import com.talravo.nim.haimi.contact.ContactHelper;
import com.talravo.nim.haimi.contact.activity.QrcodeActivity;
import com.talravo.nim.haimi.event.DemoOnlineStateContentProvider;
import com.talravo.nim.haimi.mixpush.DemoMixPushMessageHandler;
import com.talravo.nim.haimi.mixpush.DemoPushContentProvider;
import com.talravo.nim.haimi.redpacket.NIMRedPacketClient;
import com.talravo.nim.haimi.session.NimDemoLocationProvider;
import com.talravo.nim.haimi.session.SessionHelper;
import com.mob.MobSDK;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.api.model.main.CustomJumpProvider;
import com.netease.nim.uikit.business.contact.core.query.PinYin;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.NIMPushClient;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class NimApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Done in attachBaseContext so that classes in secondary dex files can load before
        // onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before getLoginInfo runs, since that method writes the account into the same
        // DemoCache.
        DemoCache.setContext(this);

        // Runs in every process, before the main-process check; a null LoginInfo starts the SDK
        // with no saved login.
        NIMClient.init(this, getLoginInfo(), NimSDKOptionConfig.getSDKOptions(this));

        // Called only for its effect; the returned instance is not kept.
        AppCrashHandler.getInstance(this);
        //网络框架
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new WLoggerInterceptor("wang", true))
                .readTimeout(30000L, TimeUnit.MILLISECONDS)
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .writeTimeout(60000L, TimeUnit.MILLISECONDS)
                .build();

        // Registers the client built above as OkHttpUtils' shared client for later requests, with
        // a 10 s connect, 30 s read and 60 s write timeout.
        OkHttpUtils.initClient(okHttpClient);



        // Processes other than the main one skip this whole block.
        if (NIMUtil.isMainProcess(this)) {
            NIMPushClient.registerMixPushMessageHandler(new DemoMixPushMessageHandler());
            NIMRedPacketClient.init(this);
            PinYin.init(this);
            PinYin.validate();
            initUIKit();
            NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
            NIMInitManager.getInstance().init(true);
        }

        // Sits outside the main-process block, so it runs in every process.
        MobSDK.init(this);

    }

    // 没有保存的账号或 token 时返回 null
    private LoginInfo getLoginInfo() {
        String account = Preferences.getUserAccount();
        String token = Preferences.getUserToken();
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            // Only the cached account is lowercased; the LoginInfo keeps the stored case, so
            // "Alice" is cached as "alice" but logs in as "Alice".
            DemoCache.setAccount(account.toLowerCase());
            return new LoginInfo(account, token);
        } else {
            return null;
        }
    }

    /**
     * Besides the provider setters, it assigns three static hooks on NimUIKitImpl, so any later
     * assignment to those fields would replace these handlers.
     */
    private void initUIKit() {
        // 初始化 uikit
        NimUIKit.init(this, buildUIKitOptions());

        // 设置地理位置提供者
        NimUIKit.setLocationProvider(new NimDemoLocationProvider());

        // 会话窗口的定制初始化。
        SessionHelper.init();

        // 通讯录列表定制初始化
        ContactHelper.init();

        // 添加自定义推送文案
        NimUIKit.setCustomPushContentProvider(new DemoPushContentProvider());

        // 添加在线状态文案
        NimUIKit.setOnlineStateContentProvider(new DemoOnlineStateContentProvider());

        // A team QR code jump opens QrcodeActivity with type "team" and the team ID.
        NimUIKitImpl.setCustomJumpProvider(new CustomJumpProvider() {
            @Override
            public void JumpTeamQrCode(Context context, String teamid) {
                //跳转群二维码
                QrcodeActivity.start(context,"team",teamid);
            }
        });

        // Both image callbacks build a new LikeUtil for each event, so nothing carries over
        // between calls; they pass the message and context to addPicToLike or ScanQrCode.
        NimUIKitImpl.onAddPicToLike = new NimUIKitImpl.onAddPicToLike() {
            @Override
            public void onClick(IMMessage item,Context context) {

                LikeUtil likeUtil = new LikeUtil();
                likeUtil.addPicToLike(item,context);
            }

            @Override
            public void scanQrCode(IMMessage item, Context context) {
                //扫一扫相册二维码

                LikeUtil likeUtil = new LikeUtil();
                likeUtil.ScanQrCode(item,context);

            }
        };

        // Gets only the image ID, which goes with the context to LikeUtil.onDeleteLike.
        NimUIKitImpl.ondeletelike = new NimUIKitImpl.onDeleteLike() {
            @Override
            public void onDelete(Context context,String imgid) {

                LikeUtil likeUtil = new LikeUtil();
                likeUtil.onDeleteLike(context,imgid);
            }
        };
    }

    private UIKitOptions buildUIKitOptions() {
        UIKitOptions options = new UIKitOptions();
        // 设置app图片/音频/日志等缓存目录
        options.appCacheDir = NimSDKOptionConfig.getAppCacheDir(this) +"/"+"app";
        return options;
    }
}
