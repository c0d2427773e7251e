/*
 * Static entry point that holds process-wide UI kit state and opens chat screens. init stores the
 * application context and options. The setters park providers, per-session-type customizations and
 * a message-click listener in static fields. SessionActivity reads those fields back when it is
 * created, so they must be set before a session is opened. login hands credentials to the SDK auth
 * service and attaches the caller's callback to the returned future. startP2PSession and
 * startTeamSession both go through one private launcher that packs the id and session type into an
 * Intent.
 */
package com.netease.nim.uikit.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.nim.uikit.api.model.CustomPushContentProvider;
import com.netease.nim.uikit.api.model.location.LocationProvider;
import com.netease.nim.uikit.api.model.main.OnlineStateContentProvider;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.api.model.team.TeamProvider;
import com.netease.nim.uikit.business.session.SessionActivity;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

public class NimUIKit {
    /**
     * Holds the application context, not the caller's, so keeping it in a static field does not
     * hold an Activity in memory.
     */
    private static Context context;
    private static UIKitOptions options;
    private static LocationProvider locationProvider;
    private static CustomPushContentProvider customPushContentProvider;
    private static OnlineStateContentProvider onlineStateContentProvider;
    private static SessionCustomization commonP2PSessionCustomization;
    private static SessionCustomization commonTeamSessionCustomization;
    private static SessionEventListener sessionListener;

    /**
     * One shared provider with no state of its own; each lookup is passed straight to the SDK team
     * service's queryTeamBlock with the given id.
     */
    private static final TeamProvider teamProvider = new TeamProvider() {
        @Override
        public Team getTeamById(String teamId) {
            return NIMClient.getService(TeamService.class).queryTeamBlock(teamId);
        }
    };

    public static void init(Context context, UIKitOptions options) {
        NimUIKit.context = context.getApplicationContext();
        NimUIKit.options = options;
    }

    public static Context getContext() {
        return context;
    }

    public static AbortableFuture<LoginInfo> login(LoginInfo loginInfo, RequestCallback<LoginInfo> callback) {
        // The login request is created here, and the callback is attached to the future
        // afterwards. The future is returned so the caller can abort the attempt.
        AbortableFuture<LoginInfo> future = NIMClient.getService(AuthService.class).login(loginInfo);
        future.setCallback(callback);
        return future;
    }

    public static TeamProvider getTeamProvider() {
        return teamProvider;
    }

    public static void setLocationProvider(LocationProvider provider) {
        locationProvider = provider;
    }

    public static void setCustomPushContentProvider(CustomPushContentProvider provider) {
        customPushContentProvider = provider;
    }

    public static void setOnlineStateContentProvider(OnlineStateContentProvider provider) {
        onlineStateContentProvider = provider;
    }

    /**
     * SessionActivity reads this once, when a P2P session screen is created, so a later change
     * only affects sessions opened afterwards.
     */
    public static void setCommonP2PSessionCustomization(SessionCustomization customization) {
        commonP2PSessionCustomization = customization;
    }

    public static SessionCustomization getCommonP2PSessionCustomization() {
        return commonP2PSessionCustomization;
    }

    /**
     * Read the same way as the P2P customization, but only for sessions whose type is Team.
     */
    public static void setCommonTeamSessionCustomization(SessionCustomization customization) {
        commonTeamSessionCustomization = customization;
    }

    public static SessionCustomization getCommonTeamSessionCustomization() {
        return commonTeamSessionCustomization;
    }

    /**
     * SessionActivity checks this for null on every message tap, so while it is unset, taps do
     * nothing.
     */
    public static void setSessionListener(SessionEventListener listener) {
        sessionListener = listener;
    }

    public static SessionEventListener getSessionListener() {
        return sessionListener;
    }

    public static void startP2PSession(Context context, String account) {
        startSession(context, account, SessionTypeEnum.P2P);
    }

    public static void startTeamSession(Context context, String teamId) {
        startSession(context, teamId, SessionTypeEnum.Team);
    }

    /**
     * The account argument carries either a user account or a team id, told apart by type.
     * SessionActivity reads both back under the same extra keys.
     */
    private static void startSession(Context context, String account, SessionTypeEnum type) {
        Intent intent = new Intent(context, SessionActivity.class);
        intent.putExtra(SessionActivity.EXTRA_ACCOUNT, account);
        intent.putExtra(SessionActivity.EXTRA_TYPE, type);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context, such as an application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
