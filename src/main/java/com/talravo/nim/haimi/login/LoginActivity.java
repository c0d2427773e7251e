/*
 * Drives a screen that logs a user in by phone and password, registers a new account, or starts a
 * third-party sign-in. Password and third-party login each post signed parameters to the server.
 * When that succeeds, loginIM logs into the NIM SDK with the returned id and token, saves them and
 * opens MainActivity. The registerMode flag, toggled by switchMode, decides which panel is shown
 * and what the shared commit button does. The third* fields carry a third-party identity from the
 * ShareSDK callback into thirdLogin(), and from there into the register form and register().
 */
package com.talravo.nim.haimi.login;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import com.bumptech.glide.Glide;
import com.talravo.nim.haimi.DemoCache;
import com.talravo.nim.haimi.Entity.BaseBean;
import com.talravo.nim.haimi.Entity.LoginBean;
import com.talravo.nim.haimi.Entity.RegistBean;
import com.talravo.nim.haimi.R;
import com.talravo.nim.haimi.common.LikeUtil;
import com.talravo.nim.haimi.common.MyCountTimer;
import com.talravo.nim.haimi.config.preference.Preferences;
import com.talravo.nim.haimi.config.preference.UserPreferences;
import com.talravo.nim.haimi.main.activity.MainActivity;
import com.talravo.nim.haimi.wallet.ModifyWalletPwdActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.common.ui.widget.ClearableEditTextWithIcon;
import com.netease.nim.uikit.common.util.JsonCallback;
import com.netease.nim.uikit.common.util.SignUtil;
import com.netease.nim.uikit.common.util.log.L;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.support.permission.MPermission;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionGranted;
import com.netease.nim.uikit.common.Host;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionNeverAskAgain;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.ClientType;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 登录/注册界面
 */
public class LoginActivity extends UI implements View.OnKeyListener {

    /**
     * Log tag, used only when the IM login succeeds.
     */
    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * Intent extra key; when it is true, onParseIntent shows the kicked-out dialog during
     * onCreate.
     */
    private static final String KICK_OUT = "KICK_OUT";

    // 基本权限请求requestCode
    private final int BASIC_PERMISSION_REQUEST_CODE = 110;
    /**
     * Message codes that handler dispatches on: the first runs the server half of third-party
     * login, the second only hides the progress dialog.
     */
    private final int HANDLER_MSG_THIRDLOGIN = 122;
    private final int HANDLER_MSG_HIDEPROBAR = 123;
    // 注册边界字符定义
    private static final int REGISTER_ACCOUNT_MAX_LEN = 20;
    /**
     * These bounds are used twice: as InputFilter caps when switchMode binds the register fields,
     * and again in checkRegisterContentValid on the trimmed text.
     */
    private static final int REGISTER_NICKNAME_MAX_LEN = 10;
    private static final int REGISTER_PASSWORD_MIN_LEN = 6;
    private static final int REGISTER_PASSWORD_MAX_LEN = 20;

    // 注册/登录切换
    private boolean registerMode = false;
    /**
     * Becomes true once switchMode has bound the register views. Until then those fields are null,
     * so register() and checkRegisterContentValid return early while it is false.
     */
    private boolean registerPanelInited = false;

    /**
     * In register mode it shows the third-party avatar, or the app logo when there is none.
     * Switching back to login mode always resets it to the logo.
     */
    private ImageView logoAvatar;
    // 登录
    private View loginLayout;
    private ClearableEditTextWithIcon loginAccountEdit;
    private ClearableEditTextWithIcon loginPasswordEdit;
    private TextView register_pwd_tip;
    private LinearLayout loginWechat;
    private LinearLayout loginQQ;
    /**
     * Pending IM login, set only by loginIM and cleared by onLoginDone. While the HTTP login
     * request is still running it is null, so cancelling the progress dialog then does not call
     * abort.
     */
    private AbortableFuture<LoginInfo> loginRequest;


    // 注册
    private View registerLayout;
    /**
     * Send-code button: sendCaptcha disables it before posting and enables it again on error or on
     * a non-zero response code.
     */
    private TextView tv_code;
    private TextView tv_tips;
    private ClearableEditTextWithIcon registerAccountEdit;
    private ClearableEditTextWithIcon registerNickNameEdit;
    private ClearableEditTextWithIcon registerCodeEdit;
    private ClearableEditTextWithIcon registerPasswordEdit;
    private TextView switchModeBtn; // 注册/返回登录

    /**
     * One button serves both modes; its click handler and its label both follow registerMode.
     */
    Button bt_commit;

    /**
     * Its checked state is stored under the preference key "rem_pwd" as "1" or "0". login() reads
     * it only when the server answers.
     */
    private CheckBox rem_pwd;

    /**
     * These start as null and are set before register mode can be entered. switchModeBtn clears
     * them to "", while a third-party result fills them. register() treats an empty thirdSrc as a
     * local registration.
     */
    private String thirdSrc,thirdUserid,thirdUsername,thirdAvatar;

    // 第三方登录
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Third-party identity is already stored in the third* fields, so the server login can
            // start.
            if (HANDLER_MSG_THIRDLOGIN == msg.what) {
                thirdLogin();
            }else if (HANDLER_MSG_HIDEPROBAR == msg.what) {
                hideProgressDialog();
            }
        }
    };

    /**
     * Convenience overload for a normal start, without the kicked-out dialog.
     */
    public static void start(Context context) {
        start(context, false);
    }

    public static void start(Context context, boolean kickOut) {
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TOP removes any activities above an existing instance of this screen, and
        // SINGLE_TOP reuses that instance instead of creating another.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(KICK_OUT, kickOut);
        context.startActivity(intent);
    }

    @Override
    protected boolean displayHomeAsUpEnabled() {
        // No up arrow, since this is an entry screen.
        return false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // Permissions are requested first; the panels are then set up in order. setupRegisterPanel
        // binds loginLayout, registerLayout and the third-party buttons, which switchMode needs
        // later.
        requestBasicPermission();
        onParseIntent();
        initRightTopBtn();
        setupLoginPanel();
        setupRegisterPanel();
    }

    /**
     * ***************************************** 基本权限管理
     * ******************************************
     */

    private final String[] BASIC_PERMISSIONS = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    private void requestBasicPermission() {
        // Requests storage read and write access with request code 110. MPermission routes the
        // outcome to the annotated methods below.
        MPermission.with(LoginActivity.this).setRequestCode(BASIC_PERMISSION_REQUEST_CODE).permissions(BASIC_PERMISSIONS).request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Without this forwarding the annotated grant and deny handlers would never be called.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Nothing extra is done when access is granted.
     */
    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess() {
    }

    /**
     * Both a denial and a "never ask again" outcome end in the same short toast.
     */
    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    @OnMPermissionNeverAskAgain(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed() {
        Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
    }

    private void onParseIntent() {
        // Runs only when start was called with kickOut true.
        if (getIntent().getBooleanExtra(KICK_OUT, false)) {
            // Maps the client type that forced the logout to a label for the dialog text. Windows
            // and MAC share one label, and any type not listed falls to the default label.
            int type = NIMClient.getService(AuthService.class).getKickedClientType();
            String client;
            switch (type) {
                case ClientType.Web:
                    client = "网页端";
                    break;
                case ClientType.Windows:
                case ClientType.MAC:
                    client = "电脑端";
                    break;
                case ClientType.REST:
                    client = "服务端";
                    break;
                default:
                    client = "移动端";
                    break;
            }
            // One-button dialog: the label is inserted into the kickout_content format string, and
            // no click listener is attached.
            EasyAlertDialogHelper.showOneButtonDiolag(LoginActivity.this, getString(R.string.kickout_notify),
                    String.format(getString(R.string.kickout_content), client), getString(R.string.ok), true, null);
        }
    }

    /**
     * Currently does nothing; it is kept in the onCreate sequence.
     */
    private void initRightTopBtn() {
    }

    /**
     * 用户登录
     */
    private void setupLoginPanel() {


        logoAvatar = findView(R.id.logo_avatar);
        loginAccountEdit = findView(R.id.edit_login_account);
        loginPasswordEdit = findView(R.id.edit_login_password);
        register_pwd_tip = findView(R.id.register_pwd_tip);
        rem_pwd = findView(R.id.rem_pwd);

        // Any stored value other than "1", including the default "0", leaves the box unchecked.
        if(Preferences.getString("rem_pwd", "0").equals("1")){
            rem_pwd.setChecked(true);
        }else{
            rem_pwd.setChecked(false);
        }
        // The choice is saved at once on every toggle, whether or not a login follows.
        rem_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    Preferences.saveString("rem_pwd","1");
                }else{
                    Preferences.saveString("rem_pwd","0");
                }
            }
        });

        // Forgot-password link opens ModifyWalletPwdActivity. The intent carries the type string
        // "login".
        register_pwd_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent forgetIntent=new Intent();
                forgetIntent.setType("login");
                forgetIntent.setClass(LoginActivity.this, ModifyWalletPwdActivity.class);
                startActivity(forgetIntent);
            }
        });

        bt_commit = findView(R.id.bt_commit);

        loginAccountEdit.setIconResource(R.drawable.user_account_icon);
        loginPasswordEdit.setIconResource(R.drawable.user_pwd_lock_icon);

        // Both login fields are capped at 32 characters as the user types.
        loginAccountEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(32)
        });
        loginPasswordEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(32)
        });

        loginAccountEdit.addTextChangedListener(textWatcher);
        loginPasswordEdit.addTextChangedListener(textWatcher);
        // onKey always returns false, so key presses in the password field are never consumed
        // here.
        loginPasswordEdit.setOnKeyListener(this);

        // Prefills the last saved phone and password. The password is an empty string if
        // "remember" was unchecked at the last successful login.
        String account = Preferences.getUserPhone();
        String pwd = Preferences.getUserPwd();
        loginAccountEdit.setText(account);
        loginPasswordEdit.setText(pwd);

        bt_commit.setOnClickListener(new View.OnClickListener() {// 用户登录或注册
            @Override
            public void onClick(View v){
                // The same button registers or logs in, depending on the current mode.
                if (registerMode) {
                    register();
                } else {
                    login();
                }
            }
        });
    }

    private void setupRegisterPanel() {
        // Bound here rather than in switchMode because switchMode toggles their visibility on
        // every call.
        loginLayout = findView(R.id.login_layout);
        registerLayout = findView(R.id.register_layout);
        switchModeBtn = findView(R.id.register_login_tip);
        switchModeBtn.setOnClickListener(new View.OnClickListener() { // 注册/返回登录切换
            @Override
            public void onClick(View v) {
                // Clearing the third-party identity makes a registration started from here local:
                // Host.Regist, an empty nickname and the logo avatar.
                thirdSrc = "";
                thirdUserid = "";
                thirdUsername = "";
                thirdAvatar = "";
                switchMode();
            }
        });

        loginWechat = findView(R.id.ll_wechat_login);
        loginWechat.setOnClickListener(new View.OnClickListener() {// 微信登录
            @Override
            public void onClick(View v) {
                thirdLogin("Wechat");
            }
        });
        // Both third-party buttons start hidden; only switchMode shows them, when it returns to
        // login mode.
        loginWechat.setVisibility(View.GONE);
        loginQQ = findView(R.id.ll_qq_login);
        loginQQ.setOnClickListener(new View.OnClickListener() {// QQ登录
            @Override
            public void onClick(View v) {
                thirdLogin("QQ");
            }
        });
        loginQQ.setVisibility(View.GONE);
    }

    /**
     * First half of third-party login: shows the progress dialog and asks the named ShareSDK
     * platform for the current user's info. Every outcome is posted to handler, and the server
     * call happens in thirdLogin().
     */
    private void thirdLogin(final String platfromname){
        showProgressDialog();
        Platform plat = ShareSDK.getPlatform(platfromname);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                // The platform's local record supplies the id, name and icon. They are stored
                // before the message is posted, so thirdLogin() can read them.
                PlatformDb pdb = platform.getDb();
                thirdSrc = platfromname;
                thirdUserid = pdb.getUserId();
                thirdUsername = pdb.getUserName();
                thirdAvatar = pdb.getUserIcon();
                handler.sendEmptyMessage(HANDLER_MSG_THIRDLOGIN);
            }
            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                handler.sendEmptyMessage(HANDLER_MSG_HIDEPROBAR);
            }
            @Override
            public void onCancel(Platform platform, int action) {
                handler.sendEmptyMessage(HANDLER_MSG_HIDEPROBAR);
            }
        });
        // Starts the user-info request; the listener set above receives the result.
        plat.showUser(null);
    }

    /**
     * Checks that both fields are filled, shows a cancelable progress dialog and posts the
     * credentials to Host.Login. On code 0 it saves the phone, the password (or "" when remember
     * is off), and the star and account values. It then starts the IM login unless islogin is "0".
     */
    private void login() {
        String telephone = loginAccountEdit.getText().toString();
        final String password = loginPasswordEdit.getText().toString();
        // Empty phone is checked before empty password, so only the first missing field is
        // reported.
        if (TextUtils.isEmpty(telephone)) {
            toast("请输入手机号");
        } else if (TextUtils.isEmpty(password)) {
            toast("请输入密码");
        } else {
            DialogMaker.showProgressDialog(LoginActivity.this, null,
                    getString(R.string.logining), true, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Only an IM login that is already running can be aborted; onLoginDone
                            // then clears the reference.
                            if (loginRequest != null) {
                                loginRequest.abort();
                                onLoginDone();
                            }
                        }
                    }).setCanceledOnTouchOutside(false);

            Map<String, String> params = new HashMap();
            params.put("telephone", telephone);
            params.put("password", password);
            // genParams works on the map in place (its return value is not used), so it runs only
            // after every field has been put.
            SignUtil.genParams(params);

            OkHttpUtils.post()
                    .url(Host.Login)
                    .params(params)
                    .build()
                    .execute(new JsonCallback<LoginBean>() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            hideProgressDialog();
                            toast("登录失败,请重试");
                        }

                        @Override
                        public void onResponse(LoginBean response) {
                            hideProgressDialog();
                            // Code 0 is success; any other code shows the server's message.
                            if (response.getCode() == 0) {
                                // 登录SDK
                                Preferences.saveUserPhone(response.getData().getTelephone());

                                // The checkbox is read when the response arrives, so toggling it
                                // while the request is pending changes what is saved.
                                if(rem_pwd.isChecked()){
                                    Preferences.saveUserPwd(password);
                                }else{
                                    Preferences.saveUserPwd("");
                                }
                                // Saved under the key "start" and the key "zhanghao" before the
                                // islogin check, so these values are stored even when login is
                                // refused.
                                Preferences.saveString("start",response.getData().getStar());
                                Preferences.saveString("zhanghao",response.getData().getAccount());
                                // An islogin value of "0" stops here with a toast, and no IM login
                                // is made.
                                if(response.getData().getIslogin().equals("0")) {
                                    toast("你被限制登录了!");
                                }else{
                                    // The numeric id is turned into a string with ""+ and used as
                                    // the IM account name.
                                    loginIM(""+response.getData().getId(), response.getData().getToken());
                                }
                            } else {
                                toast(response.getMsg());
                            }
                        }
                    });
        }
    }

    /**
     * Second half of third-party login: posts the stored platform name and third-party id to
     * Host.ThirdLogin. Unlike login(), it saves no phone or password.
     */
    private void thirdLogin() {
        Map<String, String> params = new HashMap();
        params.put("src", thirdSrc);
        params.put("thirdid", thirdUserid);
        SignUtil.genParams(params);
        OkHttpUtils.post()
                .url(Host.ThirdLogin)
                .params(params)
                .build()
                .execute(new JsonCallback<LoginBean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideProgressDialog();
                        toast("登录失败,请重试");
                    }

                    @Override
                    public void onResponse(LoginBean response) {
                        hideProgressDialog();
                        // On code 0 the flow matches login(): save star, check islogin, then start
                        // the IM login.
                        if (response.getCode() == 0) {
                            // 登录SDK
                            Preferences.saveString("start",response.getData().getStar());
                            if(response.getData().getIslogin().equals("0")) {
                              toast("你被限制登录了!");
                            }else{
                                loginIM(""+response.getData().getId(), response.getData().getToken());
                            }
                        } else if (response.getCode() == 6) {
                            switchMode();
                        } else {
                            toast(response.getMsg());
                        }
                    }
                });
    }



    /**
     * Logs into the IM SDK with the server-issued account and token. The returned future is kept
     * in loginRequest so the dialog's cancel can abort it.
     */
    private void loginIM(final String account,final String token) {
        loginRequest = NimUIKit
                .login(new LoginInfo(account,token), new RequestCallback<LoginInfo>() {

                    @Override
                    public void onSuccess(LoginInfo param) {
                        LogUtil.i(TAG, "login success");
                        // Clears loginRequest and closes the dialog before any further work, so a
                        // late cancel has nothing left to abort.
                        onLoginDone();
                        DemoCache.setAccount(account);
                        // The account is put into DemoCache and into Preferences together with the
                        // token.
                        saveLoginInfo(account, token);

                        // 初始化消息提醒配置
                        initNotificationConfig();

                        //同步点赞状态
                        LikeUtil likeUtil = new LikeUtil();
                        // Starts syncing likes from the server once the IM session exists.
                        likeUtil.getLikeFromServer();

                        // 进入主界面
                        MainActivity.start(LoginActivity.this, null);
                        // Finishing removes this screen, so Back from MainActivity does not return
                        // here.
                        finish();
                    }

                    @Override
                    public void onFailed(int code) {
                        onLoginDone();
                        // Codes 302 and 404 show the login_failed string; any other code is shown
                        // as a number in the toast.
                        if (code == 302 || code == 404) {
                            Toast.makeText(LoginActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(LoginActivity.this, "登录失败: " + code, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        // Exceptions also end through onLoginDone, so the dialog never stays open.
                        Toast.makeText(LoginActivity.this, R.string.login_exception, Toast.LENGTH_LONG).show();
                        onLoginDone();
                    }
                });
    }

    /**
     * Applies the saved notification switch, then the status-bar config. If none is saved, the
     * DemoCache default is stored once, so later logins find a saved config.
     */
    private void initNotificationConfig() {
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
        StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = DemoCache.getNotificationConfig();
            UserPreferences.setStatusConfig(statusBarNotificationConfig);
        }
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
    }

    /**
     * Shared cleanup for every IM outcome and for cancelling the dialog.
     */
    private void onLoginDone() {
        loginRequest = null;
        DialogMaker.dismissProgressDialog();
    }

    private void saveLoginInfo(final String account, final String token) {
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }

    /**
     * ***************************************** 注册
     * ******************************************
     */
    private void register() {
        // Ignored until the register panel is bound and visible; this also keeps the null register
        // fields from being touched.
        if (!registerMode || !registerPanelInited) {
            return;
        }

        if (!checkRegisterContentValid()) {
            return;
        }

        // Checks run in order: field validation, then network. Each failure returns before the
        // dialog is shown.
        if (!NetworkUtil.isNetAvailable(LoginActivity.this)) {
            Toast.makeText(this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
            return;
        }

        // This dialog cannot be cancelled, so it stays open until a callback hides it.
        DialogMaker.showProgressDialog(this, getString(R.string.registering), false);

        // The raw text is sent untrimmed, while checkRegisterContentValid measured trimmed copies.
        final String account = registerAccountEdit.getText().toString();
        String nickName = registerNickNameEdit.getText().toString();
        final String password = registerPasswordEdit.getText().toString();
        String code = registerCodeEdit.getText().toString();

        String reqUrl;
        Map<String, String> params = new HashMap();
        // An empty thirdSrc selects local registration, which also sends repassword equal to
        // password. The third-party path adds src, thirdid and avatar instead.
        if ("".equals(thirdSrc)) {
            // 本地注册
            reqUrl = Host.Regist;
            params.put("telephone", account);
            params.put("password", password);
            params.put("repassword", password);
            params.put("nickname", nickName);
            params.put("code", code);
        } else {
            // 三方注册
            reqUrl = Host.ThirdReg;
            params.put("src", thirdSrc);
            params.put("thirdid", thirdUserid);
            params.put("avatar", thirdAvatar);
            params.put("telephone", account);
            params.put("password", password);
            params.put("nickname", nickName);
            params.put("code", code);
        }
        SignUtil.genParams(params);

        OkHttpUtils.post()
                .url(reqUrl)
                .params(params)
                .build()
                .execute(new JsonCallback<RegistBean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideProgressDialog();
                        toast("注册失败,请重试");
                        L.i("OkHttpUtils", "onError" + e.toString());
                        L.i("OkHttpUtils", e.getMessage() + "onError");
                    }

                    @Override
                    public void onResponse(RegistBean response) {
                        hideProgressDialog();
                        // On success it flips back to login mode and moves the new phone and
                        // password into the login fields, so one tap logs in.
                        if (response.getCode() == 0) {
                            Toast.makeText(LoginActivity.this, R.string.register_success, Toast.LENGTH_SHORT).show();
                            switchMode();
                            loginAccountEdit.setText(account);
                            loginPasswordEdit.setText(password);
                            registerAccountEdit.setText("");
                            registerNickNameEdit.setText("");
                            registerPasswordEdit.setText("");
                        } else {
                            toast(response.getMsg());
                        }
                    }
                });
    }

    /**
     * Validates the trimmed register fields in order and toasts only the first failure. Accepted:
     * account 1 to 20 characters, nickname 1 to 10, password 6 to 20, and a code that is not
     * empty. For example, a 5-character password fails even if every other field is valid.
     */
    private boolean checkRegisterContentValid() {
        if (!registerMode || !registerPanelInited) {
            return false;
        }

        // 帐号检查
        String account = registerAccountEdit.getText().toString().trim();
        if (account.length() <= 0 || account.length() > REGISTER_ACCOUNT_MAX_LEN) {
            Toast.makeText(this, R.string.register_mobile_tip, Toast.LENGTH_SHORT).show();
            return false;
        }

        // 昵称检查
        String nick = registerNickNameEdit.getText().toString().trim();
        if (nick.length() <= 0 || nick.length() > REGISTER_NICKNAME_MAX_LEN) {
            Toast.makeText(this, R.string.register_nick_name_tip, Toast.LENGTH_SHORT).show();
            return false;
        }

        // 密码检查
        String password = registerPasswordEdit.getText().toString().trim();
        if (password.length() < REGISTER_PASSWORD_MIN_LEN || password.length() > REGISTER_PASSWORD_MAX_LEN) {
            Toast.makeText(this, R.string.register_password_tip, Toast.LENGTH_SHORT).show();
            return false;
        }

        // 验证码检查
        String code = registerCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            toast("请输入验证码");
            return false;
        }
        return true;
    }

    /**
     * Flips registerMode and updates the shared views to match. register-mode views are looked up
     * and filtered only on the first entry into register mode, and registerPanelInited guards
     * later calls.
     */
    private void switchMode() {
        registerMode = !registerMode;
        if (registerMode && !registerPanelInited) {
            registerAccountEdit = findView(R.id.edit_register_account);
            registerNickNameEdit = findView(R.id.edit_register_nickname);
            registerPasswordEdit = findView(R.id.edit_register_password);

            tv_code = findView(R.id.tv_code);
            tv_tips = findView(R.id.tv_tips);
            registerCodeEdit = findView(R.id.edit_code);

            // Typing is capped at the same maxima that checkRegisterContentValid enforces, so only
            // the lower bounds can fail there.
            registerAccountEdit.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(REGISTER_ACCOUNT_MAX_LEN)
            });
            registerNickNameEdit.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(REGISTER_NICKNAME_MAX_LEN)
            });
            registerPasswordEdit.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(REGISTER_PASSWORD_MAX_LEN)
            });
            registerAccountEdit.addTextChangedListener(textWatcher);
            registerNickNameEdit.addTextChangedListener(textWatcher);
            registerPasswordEdit.addTextChangedListener(textWatcher);
            registerCodeEdit.addTextChangedListener(textWatcher);

            registerPanelInited = true;
        }

        //发送验证码
        tv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                L.iz("tv_code");
                sendCaptcha();
            }
        });
        // In register mode the nickname field is prefilled from thirdUsername, which is "" for a
        // local registration.
        if (registerMode) {
            // 注册/返回登录切换
            registerNickNameEdit.setText(thirdUsername);
            // An empty avatar URL shows the logo; otherwise Glide loads the third-party avatar
            // into the same view.
            if ("".equals(thirdAvatar)) {
                logoAvatar.setImageDrawable(getResources().getDrawable(R.drawable.logo));
            } else {
                Glide.with(this).load(thirdAvatar).into(logoAvatar);
            }
            loginWechat.setVisibility(View.GONE);
            loginQQ.setVisibility(View.GONE);
            bt_commit.setText(R.string.register);
            tv_tips.setText("已有账号,");
            loginLayout.setVisibility(View.GONE);
            registerLayout.setVisibility(View.VISIBLE);
            switchModeBtn.setText(R.string.login_has_account);
        } else {
            // Leaving register mode always restores the logo and shows the third-party buttons.
            logoAvatar.setImageDrawable(getResources().getDrawable(R.drawable.logo));
            loginWechat.setVisibility(View.VISIBLE);
            loginQQ.setVisibility(View.VISIBLE);
            bt_commit.setText(R.string.login);
            tv_tips.setText("还没有账号?");
            loginLayout.setVisibility(View.VISIBLE);
            registerLayout.setVisibility(View.GONE);
            switchModeBtn.setText(R.string.register);
        }
    }

    /**
     * 发送验证码
     */
    private void sendCaptcha() {
        // Validates the phone in the register account field, disables the button and posts it for
        // a verification code. The button is re-enabled on a network error or a non-zero code; on
        // success MyCountTimer takes over the button with the "重新发送" label.
        final String phoneNum = registerAccountEdit.getText().toString();
        final boolean b = checkParams(phoneNum);
        if (b) {//成功
            // Disabling before the request blocks repeat taps while one is pending.
            tv_code.setEnabled(false);
        } else {//失败
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("mobile", phoneNum);
        SignUtil.genParams(map);
        OkHttpUtils.post()
                .url(Host.SERVER_PREFIX + "/other/api/sendCode")
                .params(map)
                .build()
                .execute(new JsonCallback<BaseBean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        tv_code.setEnabled(true);
                    }

                    @Override
                    public void onResponse(BaseBean response) {
                        if (response.getCode() == 0) {
                            toast("发送成功");
                            // The timer is given the disabled button itself, so the button is left
                            // to it from here on.
                            MyCountTimer timeCount = new MyCountTimer(60, 1, tv_code, "重新发送");
                            timeCount.start();
                        } else {
                            toast(response.getMsg());
                            tv_code.setEnabled(true);
                        }
                    }
                });
    }

    /**
     * Accepts a string only if it starts with "1" and has exactly 11 characters. For example,
     * "12345678901" passes, and "22345678901" or a 10-character string fails. Characters other
     * than digits are not checked.
     */
    private boolean checkParams(String string) {
        if (string.isEmpty()) {
            toast("请输入手机号码");
            return false;
        }
        if (!string.startsWith("1")) {
            toast("请输入正确的手机号码");
            return false;
        }

        if (string.length() != 11) {
            toast("请输入正确的手机号码");
            return false;
        }

        return true;
    }

    /**
     * ***************************************** 登录/注册 UI
     * 事件处理 ******************************************
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // This only checks whether both login fields are filled; nothing is done with the
            // result.
            if (!registerMode) {
                if (loginAccountEdit.getText().length() > 0 && loginPasswordEdit.getText().length() > 0) {

                }
            }
        }
    };

    /**
     * Returning false lets the password field handle every key itself.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }
}
