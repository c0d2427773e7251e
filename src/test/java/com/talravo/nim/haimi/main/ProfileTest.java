/*
 * Tests the me page hosted by MainActivity and the screens it opens: wallet, settings, password
 * change, security question setting and changing, about, and reset by security question. login
 * stores the new account's phone and uid in fields that later assertions and api calls read, so
 * each test that uses those fields calls it first. Rows of the settings list are found by title
 * through the adapter, and open clicks a row by position and waits for the expected activity. The
 * me page loads the security question asynchronously, so tests poll its row with waitUntil before
 * relying on it.
 */
package com.talravo.nim.haimi.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.impl.preference.Preferences2;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.talravo.nim.haimi.R;
import com.talravo.nim.haimi.TestUtil;
import com.talravo.nim.haimi.config.preference.Preferences;
import com.talravo.nim.haimi.contact.activity.UserProfileSettingActivity;
import com.talravo.nim.haimi.login.LoginActivity;
import com.talravo.nim.haimi.main.activity.*;
import com.talravo.nim.haimi.wallet.WalletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import apiserver.AppTestRunner;

import static com.talravo.nim.haimi.TestUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class ProfileTest {
    private static final String Q = "您的出生地是？";
    private String phone, uid;

    /**
     * With a question set through the API before login, the me page's security row opens the
     * modify screen instead of the set screen.
     */
    private Activity login(boolean withQuestion) throws Exception {
        phone = newPhone();
        uid = signUp(phone, "pw1", "nick");
        if (withQuestion) api("user/api/setAnswer", "uid", uid, "question", Q, "answer", "a1");
        return logIn(phone, "pw1");
    }

    private static ListView list(Activity main) {
        // Finds the settings list inside whatever fragment occupies main_container.
        return main.getFragmentManager().findFragmentById(R.id.main_container).getView().findViewById(R.id.settings_listview);
    }

    private static View row(ListView lv, String title) {
        for (int i = 0; i < lv.getCount(); i++) {
            // Each row is built anew by the adapter with no view to reuse, so it reflects the
            // adapter's current data rather than what is on screen.
            View v = lv.getAdapter().getView(i, null, lv);
            TextView t = v.findViewById(R.id.tv_title);
            if (t != null && t.getText().toString().equals(title)) {
                // Stores the row's position in its tag for open. Returns null when no title
                // matches, and open then fails on the tag.
                v.setTag(i);
                return v;
            }
        }
        return null;
    }

    private static <T extends Activity> T open(Activity main, String title, Class<T> type) throws Exception {
        ListView lv = list(main);
        View v = row(lv, title);
        // The click goes by the stored position; the view passed is the detached row built above.
        lv.performItemClick(v, (Integer) v.getTag(), 0);
        return waitForActivity(main, type);
    }

    private static void clickAndWait(Activity a, int id, String toast) throws Exception {
        click(a, id);
        waitForToast(toast);
    }

    @Test
    public void mePageShowsAccountFlagsMissingQuestionAndOpensEachScreen() throws Exception {
        final Activity main = login(false);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The detail text appears only after the question lookup returns, hence the poll.
                return text(row(list(main), "设置密保")).startsWith("您尚未设置密保");
            }
        });
        assertEquals(View.VISIBLE, row(list(main), "设置密保").findViewById(R.id.iv_badge).getVisibility());
        // Position 1 is the account header row: its title is "hm" plus the uid and its detail is
        // "ID: " plus the uid.
        View head = list(main).getAdapter().getView(1, null, list(main));
        assertEquals("hm" + uid, ((TextView) head.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("ID: " + uid, text(head));
        // waitForActivity consumes each started intent, so every open in turn sees only the screen
        // it just started.
        open(main, "我的钱包", WalletActivity.class);
        open(main, "设置", SettingsActivity.class);
        open(main, "修改密码", ChangePwdActivity.class);
        open(main, "设置密保", UserSecuritySetActivity.class);
        open(main, "关于", AboutActivity.class);
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.tv_detail)).getText().toString();
    }

    @Test
    public void profileShowsTheSavedAccount() throws Exception {
        Activity main = login(false);
        // Clicks position 1, the header row, with no view at all.
        list(main).performItemClick(null, 1, 0);
        Activity p = waitForActivity(main, UserProfileSettingActivity.class);
        assertEquals("ID: " + uid, TestUtil.text(p, R.id.tv_account_id));
        assertEquals("帐号: hm" + uid, TestUtil.text(p, R.id.tv_zhanghao));
        assertEquals("手机号: " + phone, TestUtil.text(p, R.id.tv_phone));
    }

    @Test
    public void settingsLogsOut() throws Exception {
        Activity settings = open(login(false), "设置", SettingsActivity.class);
        click(settings, R.id.btn_logout);
        assertTrue(settings.isFinishing());
        // Settings starts MainActivity, which in turn starts the login screen, so the waits are
        // nested in that order.
        waitForActivity(waitForActivity(settings, MainActivity.class), LoginActivity.class);
        assertEquals("", Preferences.getUserToken());
        assertNull(NIMClient.getService(AuthService.class).getAccount());
    }

    @Test
    public void aboutOffersTheServersNewerVersion() throws Exception {
        final Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The installed version is read without the server; the newer one shows only after the
        // server replies.
        assertEquals("版本 1.0.0", TestUtil.text(about, R.id.version_text));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return TestUtil.text(about, R.id.update_text).contains("新版本 1.0.1");
            }
        });
        click(about, R.id.btn_update);
        Intent view = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith("haimi-1.0.1.apk"));
    }

    @Test
    public void changePasswordLogsOutAndOnlyTheNewOneWorks() throws Exception {
        Activity c = open(login(false), "修改密码", ChangePwdActivity.class);
        // Both values are set beforehand, so the check below proves a successful change empties
        // them.
        Preferences2.saveString("zixun_url", "u");
        Preferences2.saveString("zixun_title", "t");
        setText(c, R.id.et_pwd_old, "pw1");
        setText(c, R.id.et_pwd_new, "pw2");
        setText(c, R.id.et_pwd_new2, "pw2");
        clickAndWait(c, R.id.registe2_btn_next, "修改成功");
        // The concatenation is "" only if both values are empty strings; a removed key would read
        // as null and add "null".
        assertEquals("", Preferences2.getString("zixun_url", null) + Preferences2.getString("zixun_title", null));
        waitForActivity(waitForActivity(c, MainActivity.class), LoginActivity.class);
        // loginapis answers code 1 for the old password, while 0 means success.
        assertEquals(1, api("im/api/loginapis", "telephone", phone, "password", "pw1").getIntValue("code"));
        logIn(phone, "pw2");
    }

    @Test
    public void setSecurityQuestionFromTheMePage() throws Exception {
        final Activity main = login(false);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return row(list(main), "设置密保").findViewById(R.id.iv_badge).getVisibility() == View.VISIBLE;
            }
        });
        final Activity s = open(main, "设置密保", UserSecuritySetActivity.class);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !TestUtil.text(s, R.id.mb_question).isEmpty();
            }
        });
        click(s, R.id.tv_select_question);
        // The question picker is an alert dialog whose view is a list of five questions; position
        // 2 holds Q.
        ListView choices = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals(5, choices.getCount());
        choices.performItemClick(null, 2, 0);
        assertEquals(Q, TestUtil.text(s, R.id.mb_question));
        setText(s, R.id.mb_answer, "a1");
        clickAndWait(s, R.id.btn_modify, "设置成功");
        assertTrue(s.isFinishing());
        assertEquals(Q, api("user/api/question", "uid", uid).getJSONObject("data").getString("question"));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                View r = row(list(main), "设置密保");
                // After saving, the me page reloads: the detail goes empty and the badge becomes
                // GONE, not just invisible.
                return text(r).isEmpty() && r.findViewById(R.id.iv_badge).getVisibility() == View.GONE;
            }
        });
        open(main, "设置密保", UserSecurityModifyActivity.class);
    }

    @Test
    public void changeSecurityQuestionWithTheOldAnswer() throws Exception {
        final Activity m = open(login(true), "设置密保", UserSecurityModifyActivity.class);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Waits both for the old question fetched from the server and for the new-question
                // field to be filled, before overwriting either.
                return TestUtil.text(m, R.id.mb_old_question).equals(Q) && !TestUtil.text(m, R.id.mb_question).isEmpty();
            }
        });
        setText(m, R.id.mb_question, "您小学的名字是？");
        setText(m, R.id.mb_old_answer, "a1");
        setText(m, R.id.mb_answer, "a2");
        clickAndWait(m, R.id.btn_modify, "设置成功");
        assertTrue(m.isFinishing());
        assertEquals("您小学的名字是？", api("user/api/question", "uid", uid).getJSONObject("data").getString("question"));
    }

    @Test
    public void resetPasswordBySecurityQuestion() throws Exception {
        String phone = newPhone();
        // Local variables shadow the fields, since this test never logs in through login().
        String uid = signUp(phone, "pw1", "nick");
        api("user/api/setAnswer", "uid", uid, "question", Q, "answer", "a1");
        // Built directly with no session, since the reset screen is reached without logging in.
        Activity r = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        setText(r, R.id.mb_account, phone);
        setText(r, R.id.new_password, "pw3");
        setText(r, R.id.mb_answer, "a1");
        clickAndWait(r, R.id.btn_modify, "修改成功");
        assertTrue(r.isFinishing());
        logIn(phone, "pw3");
    }

    @Test
    public void refusesMissingFieldsWrongPasswordAndWrongAnswers() throws Exception {
        Activity main = login(true);
        Activity c = open(main, "修改密码", ChangePwdActivity.class);
        // Each row holds old, new and confirmation passwords and the expected toast. The checks
        // run in field order, and only the last row reaches the server, which refuses the old
        // password "bad".
        String[][] pwd = {{"", "", "", "请输入原密码"}, {"x", "", "", "请输入新密码"}, {"x", "n", "", "请确认新密码"},
                {"x", "n", "m", "两次密码输入不一致"}, {"bad", "n", "n", "原密码错误"}};
        for (String[] f : pwd) {
            setText(c, R.id.et_pwd_old, f[0]);
            setText(c, R.id.et_pwd_new, f[1]);
            setText(c, R.id.et_pwd_new2, f[2]);
            clickAndWait(c, R.id.registe2_btn_next, f[3]);
        }
        assertFalse(c.isFinishing());
        // Built directly rather than from the me page, because this account already has a question
        // and its row opens the modify screen.
        Activity s = Robolectric.buildActivity(UserSecuritySetActivity.class).setup().get();
        setText(s, R.id.mb_question, "");
        clickAndWait(s, R.id.btn_modify, "密保问题不可为空~");
        setText(s, R.id.mb_question, Q);
        clickAndWait(s, R.id.btn_modify, "密保答案不可为空~");
        Activity m = open(main, "设置密保", UserSecurityModifyActivity.class);
        // Submitting the untouched modify screen shows that the empty old answer is refused first.
        clickAndWait(m, R.id.btn_modify, "老密保答案不可为空~");
        setText(m, R.id.mb_old_answer, "wrong");
        setText(m, R.id.mb_question, Q);
        setText(m, R.id.mb_answer, "a2");
        clickAndWait(m, R.id.btn_modify, "原密保答案错误");
        Activity r = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        clickAndWait(r, R.id.btn_modify, "账号不可为空~");
        setText(r, R.id.mb_account, phone);
        setText(r, R.id.new_password, "pw9");
        setText(r, R.id.mb_answer, "wrong");
        clickAndWait(r, R.id.btn_modify, "密保答案错误");
        // None of the refused attempts changed anything, so the original password still logs in
        // with code 0.
        assertEquals(0, api("im/api/loginapis", "telephone", phone, "password", "pw1").getIntValue("code"));
    }
}
