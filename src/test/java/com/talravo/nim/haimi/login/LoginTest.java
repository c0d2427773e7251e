/*
 * Exercises the login screen end to end against the test API server: password login and what it
 * stores, SMS-code registration with its resend countdown, third-party login through ShareSDK,
 * password recovery, being kicked out, logging out, and the messages for bad input. Each test
 * takes a fresh phone from newPhone, so its accounts never collide with those of other tests in
 * the same JVM. Accounts are created through api wherever the screen under test is not the sign-up
 * one. Toasts from local input checks are asserted at once, while those that need a server reply
 * go through waitForToast.
 */
package com.talravo.nim.haimi.login;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;

import com.talravo.nim.haimi.DemoCache;
import com.talravo.nim.haimi.R;
import com.talravo.nim.haimi.config.preference.Preferences;
import com.talravo.nim.haimi.main.activity.MainActivity;
import com.talravo.nim.haimi.main.fragment.ProfileSubFragment;
import com.talravo.nim.haimi.wallet.ModifyWalletPwdActivity;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.ClientType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;

import java.time.Duration;

import apiserver.AppTestRunner;

import static com.talravo.nim.haimi.TestUtil.*;
import static org.junit.Assert.*;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class LoginTest {

    /**
     * Both storage permissions are granted before the screen is built, so it has no runtime
     * permission request to start.
     */
    private static LoginActivity open() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void submit(Activity a, String phone, String pwd) {
        setText(a, R.id.edit_login_account, phone);
        setText(a, R.id.edit_login_password, pwd);
        click(a, R.id.bt_commit);
    }

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both return false.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void logsInWithPhoneAndPassword() throws Exception {
        String phone = newPhone();
        String id = signUp(phone, "secret1", "小明");
        LoginActivity login = open();
        // Ticks the remember-password option before submitting, which is what lets the second
        // launch below prefill the password.
        click(login, R.id.rem_pwd);
        submit(login, phone, "secret1");
        Activity main = waitForActivity(login, MainActivity.class);
        // A successful login finishes the login screen as well as starting the main one.
        assertTrue(login.isFinishing());
        assertEquals(id, Preferences.getUserAccount());
        assertEquals(id, DemoCache.getAccount());
        assertEquals(id, NIMClient.getService(AuthService.class).getAccount());
        assertFalse(Preferences.getUserToken().isEmpty());
        assertEquals(phone, Preferences.getUserPhone());
        assertEquals("secret1", Preferences.getUserPwd());
        // The stored account string is "hm" followed by the uid, e.g. "hm42" for uid "42".
        assertEquals("hm" + id, Preferences.getString("zhanghao", null));
        assertNotNull(NIMClient.getStatusBarNotificationConfig());
        // the next launch shows the saved phone and remembered password
        LoginActivity again = open();
        assertEquals(phone, text(again, R.id.edit_login_account));
        assertEquals("secret1", text(again, R.id.edit_login_password));
    }

    @Test
    public void registersWithSmsCode() throws Exception {
        String phone = newPhone();
        LoginActivity login = open();
        click(login, R.id.register_login_tip);
        assertTrue(shown(login, R.id.register_layout));
        assertFalse(shown(login, R.id.login_layout));
        setText(login, R.id.edit_register_account, phone);
        click(login, R.id.tv_code);
        waitForToast("发送成功");
        // While the countdown runs, the code button is disabled and its label ends with "s".
        assertFalse(login.findViewById(R.id.tv_code).isEnabled());
        assertTrue(text(login, R.id.tv_code).endsWith("s"));
        // Advances the looper clock 61 seconds in one step, enough for the countdown to run out
        // without real waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新发送", text(login, R.id.tv_code));
        assertTrue(login.findViewById(R.id.tv_code).isEnabled());
        setText(login, R.id.edit_code, AppTestRunner.SERVER.lastSmsCode(phone));
        setText(login, R.id.edit_register_nickname, "小红");
        setText(login, R.id.edit_register_password, "abc123");
        click(login, R.id.bt_commit);
        waitForToast(login.getString(R.string.register_success));
        // After registration the screen switches back to the login layout with the new phone and
        // password already filled in.
        assertTrue(shown(login, R.id.login_layout));
        assertEquals(phone, text(login, R.id.edit_login_account));
        assertEquals("abc123", text(login, R.id.edit_login_password));
        click(login, R.id.bt_commit);
        waitForActivity(login, MainActivity.class);
    }

    @Test
    public void thirdPartyLoginRegistersUnknownUserThenLogsIn() throws Exception {
        LoginActivity login = open();
        assertFalse(shown(login, R.id.ll_wechat_login));
        // Toggling the register tip twice returns to the login layout, and the third-party rows
        // are visible only after that.
        click(login, R.id.register_login_tip);
        click(login, R.id.register_login_tip);
        assertTrue(shown(login, R.id.ll_wechat_login));
        assertTrue(shown(login, R.id.ll_qq_login));
        // nobody signed in on QQ: the sign-in is cancelled and only the progress dialog goes
        click(login, R.id.ll_qq_login);
        // The progress dialog is captured right after the QQ click, so the wait below follows that
        // exact dialog closing.
        final Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil(() -> !progress.isShowing());
        assertTrue(shown(login, R.id.login_layout));
        assertNull(shadowOf(login).peekNextStartedActivity());

        String phone = newPhone();
        // A Wechat user is signed in on the platform before the click, so that the login gets an
        // identity the server does not know yet.
        ShareSDK.getPlatform("Wechat").signIn("wx" + phone, "微信用户", "http://127.0.0.1:1/avatar.png");
        click(login, R.id.ll_wechat_login);
        waitUntil(() -> shown(login, R.id.register_layout));
        // The nickname field is prefilled from the Wechat user's name.
        assertEquals("微信用户", text(login, R.id.edit_register_nickname));
        setText(login, R.id.edit_register_account, phone);
        // The code is requested through api rather than the code button, which leaves no countdown
        // running.
        api("other/api/sendCode", "mobile", phone);
        setText(login, R.id.edit_code, AppTestRunner.SERVER.lastSmsCode(phone));
        setText(login, R.id.edit_register_password, "wxpass1");
        click(login, R.id.bt_commit);
        waitUntil(() -> shown(login, R.id.login_layout));
        click(login, R.id.ll_wechat_login);
        waitForActivity(login, MainActivity.class);
        // Logging in by phone and password gives the same uid the Wechat login saved, so both
        // routes reach the same account.
        assertEquals(Preferences.getUserAccount(), api("im/api/loginapis", "telephone", phone, "password", "wxpass1")
                .getJSONObject("data").getString("id"));
    }

    @Test
    public void forgotPasswordSetsANewLoginPassword() throws Exception {
        String phone = newPhone();
        signUp(phone, "oldpw1", "小李");
        LoginActivity login = open();
        click(login, R.id.register_pwd_tip);
        // Forgot password opens ModifyWalletPwdActivity, which is used here to set the login
        // password.
        ModifyWalletPwdActivity reset = waitForActivity(login, ModifyWalletPwdActivity.class);
        setText(reset, R.id.registe2_et_phone, phone);
        click(reset, R.id.tv_send_captcha);
        waitForToast("发送成功");
        setText(reset, R.id.registe2_et_pwd, "newpw1");
        // A wrong code is tried first, so the server's refusal is checked before the real code is
        // sent.
        setText(reset, R.id.et_captcha, "x");
        click(reset, R.id.registe2_btn_next);
        waitForToast("验证码错误");
        setText(reset, R.id.et_captcha, AppTestRunner.SERVER.lastSmsCode(phone));
        click(reset, R.id.registe2_btn_next);
        waitUntil(reset::isFinishing);
        assertTrue(ShadowToast.showedToast("修改成功"));
        // The old password is refused on a fresh login screen, and the new one then reaches the
        // main screen.
        submit(open(), phone, "oldpw1");
        waitForToast("账号或密码错误");
        logIn(phone, "newpw1");
    }

    @Test
    public void kickOutReturnsToLoginWithNotice() throws Exception {
        String phone = newPhone();
        signUp(phone, "kick123", "小王");
        logIn(phone, "kick123");
        // The kick-out makes the app start an activity from the application context. That intent
        // is taken from there and fed to a new MainActivity.
        NIMClient.getService(AuthService.class).kickOut(ClientType.Web);
        Intent quit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, quit).setup().get();
        // Built with that intent, MainActivity finishes at once, clears the token and opens the
        // login screen.
        assertTrue(main.isFinishing());
        assertEquals("", Preferences.getUserToken());
        waitForActivity(main, LoginActivity.class);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        // The notice must be the kickout_content string formatted with the client name the test
        // expects for ClientType.Web.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.kickout_content, "网页端"),
                shadowOf(notice).getMessage().toString());
    }

    @Test
    public void mainScreenHostsMePageAndLogsOut() throws Exception {
        String phone = newPhone();
        signUp(phone, "main123", "小张");
        MainActivity main = (MainActivity) logIn(phone, "main123");
        assertTrue(main.getFragmentManager().findFragmentById(R.id.main_container) instanceof ProfileSubFragment);
        // logout starts its intent at the already running MainActivity, so the intent is delivered
        // through onNewIntent as the system would.
        MainActivity.logout(main, false);
        new Instrumentation().callActivityOnNewIntent(main, shadowOf(main).getNextStartedActivity());
        assertTrue(main.isFinishing());
        assertEquals("", Preferences.getUserToken());
        waitForActivity(main, LoginActivity.class);
        // A plain logout leaves no EasyAlertDialog notice behind, unlike a kick-out. This also
        // holds when no alert dialog was shown at all.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog() instanceof EasyAlertDialog);
    }

    @Test
    public void refusesBadLoginsAndRegistrations() throws Exception {
        LoginActivity login = open();
        submit(login, "", "x");
        // The missing-phone and missing-password toasts are checked without waiting, so both
        // checks happen before any request is made.
        assertTrue(ShadowToast.showedToast("请输入手机号"));
        submit(login, "13000000000", "");
        assertTrue(ShadowToast.showedToast("请输入密码"));
        String phone = newPhone();
        signUp(phone, "right1", "小赵");
        submit(login, phone, "wrong1");
        waitForToast("账号或密码错误");
        // AppTestRunner.RESTRICTED is a fixed phone that can sign up but is refused at login.
        signUp(AppTestRunner.RESTRICTED, "limit1", "受限");
        submit(login, AppTestRunner.RESTRICTED, "limit1");
        waitForToast("你被限制登录了!");
        assertNull(shadowOf(login).peekNextStartedActivity());
        // The token must be null here, not empty: it was never saved, unlike after a logout.
        assertNull(Preferences.getUserToken());

        click(login, R.id.register_login_tip);
        int toasts = ShadowToast.shownToastCount();
        // An eleven-digit number starting with 2 and the seven-digit "1380000" are both refused
        // locally. The count must grow by exactly two, and the button must stay enabled.
        setText(login, R.id.edit_register_account, "2" + phone.substring(1));
        click(login, R.id.tv_code);
        setText(login, R.id.edit_register_account, "1380000");
        click(login, R.id.tv_code);
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.tv_code).isEnabled());
        // An eleven-character number containing a hyphen gets past the local check, and the
        // server's refusal re-enables the button.
        setText(login, R.id.edit_register_account, "1380-013800");
        click(login, R.id.tv_code);
        waitForToast("手机号格式错误");
        assertTrue(login.findViewById(R.id.tv_code).isEnabled());
        String fresh = newPhone();
        setText(login, R.id.edit_register_account, fresh);
        setText(login, R.id.edit_register_password, "abc123");
        // The nickname is checked first; with it set, a five-character password is refused, while
        // six characters pass on to the code check.
        click(login, R.id.bt_commit);
        assertTrue(ShadowToast.showedToast(login.getString(R.string.register_nick_name_tip)));
        setText(login, R.id.edit_register_nickname, "小钱");
        setText(login, R.id.edit_register_password, "abc12");
        click(login, R.id.bt_commit);
        assertTrue(ShadowToast.showedToast(login.getString(R.string.register_password_tip)));
        setText(login, R.id.edit_register_password, "abc123");
        click(login, R.id.bt_commit);
        assertTrue(ShadowToast.showedToast("请输入验证码"));
        // A well-formed but wrong code goes to the server and is refused there.
        setText(login, R.id.edit_code, "000000");
        click(login, R.id.bt_commit);
        waitForToast("验证码错误");
    }
}
