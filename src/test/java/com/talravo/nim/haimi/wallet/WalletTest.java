/*
 * Exercises the wallet screens under Robolectric: showing and refetching the balance, setting and
 * resetting the pay password, the paged bill list with pull-to-refresh, a withdrawal with an
 * uploaded QR picture, bill row formatting, and withdrawal validation. Each test logs in either
 * the funded RICH account through payer or a fresh account from signedUp, then builds the
 * activity. Screen updates follow network answers, so tests wait with waitUntil, waitForToast or
 * idle. Balances and bills are read back through the api helper and compared in cents.
 */
package com.talravo.nim.haimi.wallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.common.media.picker.PickImageActivity;
import com.talravo.nim.haimi.DemoCache;
import com.talravo.nim.haimi.Entity.WalletBean;
import com.talravo.nim.haimi.R;
import com.talravo.nim.haimi.common.FunUtils;
import com.talravo.nim.haimi.common.SimpleListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

import apiserver.AppTestRunner;

import static com.talravo.nim.haimi.TestUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class WalletTest {
    static final String PW = "abc123", RICH = AppTestRunner.RICH2;

    /**
     * Returns the new phone, which is the login name; the account has no pay password yet, and the
     * tests that need a wallet without one use it.
     */
    static String signedUp() throws Exception {
        String phone = newPhone();
        signUp(phone, PW, "u" + phone);
        return phone;
    }

    static void idle() {
        // Advances the main looper's clock by 100 ms and runs the tasks that fall due, such as
        // posted scroll and selection callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    // scrolls as a finger would
    static void scroll(SimpleListView lv, int by) {
        // Ten steps with idling between them, so by=400 moves 4000 pixels, enough to reach either
        // end of the bill list.
        for (int i = 0; i < 10; i++) {
            lv.scrollListBy(by);
            idle();
        }
    }

    /**
     * Unlike text, which reads from an activity, this reads from any view, such as a list row.
     */
    static String t(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void showsBalanceOpensBillsAndWithdrawalAndRefetchesOnReturn() throws Exception {
        String uid = payer(RICH, PW);
        logIn(RICH, PW);
        WalletActivity w = Robolectric.buildActivity(WalletActivity.class).setup().get();
        long b = balance(uid);
        // b is in cents, and formatRMB renders it as yuan; the wait covers the balance fetch.
        waitUntil(() -> text(w, R.id.tv_money).equals("¥" + FunUtils.formatRMB((int) b)));
        click(w, R.id.action_bar_right_clickable_textview);
        assertEquals(WalletDetailActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
        click(w, R.id.bt_tixian);
        Intent cash = shadowOf(w).getNextStartedActivity();
        assertEquals(WalletCashActivity.class.getName(), cash.getComponent().getClassName());
        // Withdraws 100 cents behind the screen's back, so only a refetch can show the drop.
        api("wallet/api/withdraw", "uid", uid, "amount", "100");
        // Returning RESULT_OK from the cash screen makes the wallet fetch the balance again, now
        // 1.00 lower.
        shadowOf(w).receiveResult(cash, Activity.RESULT_OK, null);
        waitUntil(() -> text(w, R.id.tv_money).equals("¥" + FunUtils.formatRMB((int) b - 100)));
    }

    @Test
    public void setsThePayPasswordFirstWithoutCodeThenResetsItWithTheSmsCode() throws Exception {
        String phone = signedUp();
        logIn(phone, PW);
        // Type "first" is the first-time setup: there is no code row, and the phone field is
        // prefilled and locked.
        ModifyWalletPwdActivity m = Robolectric.buildActivity(ModifyWalletPwdActivity.class, new Intent().setType("first")).setup().get();
        assertFalse(m.findViewById(R.id.ll_code).isShown());
        assertEquals(phone, text(m, R.id.registe2_et_phone));
        assertFalse(m.findViewById(R.id.registe2_et_phone).isEnabled());
        click(m, R.id.registe2_btn_next);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        setText(m, R.id.registe2_et_pwd, "123456");
        click(m, R.id.registe2_btn_next);
        // Succeeds without any SMS code.
        waitForToast("设置成功");

        // Without the "first" type the screen resets the password, and that needs a code.
        ModifyWalletPwdActivity r = Robolectric.buildActivity(ModifyWalletPwdActivity.class).setup().get();
        setText(r, R.id.registe2_et_pwd, "654321");
        click(r, R.id.registe2_btn_next);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        click(r, R.id.tv_send_captcha);
        waitForToast("发送成功");
        // The send button stays disabled after a successful send.
        assertFalse(r.findViewById(R.id.tv_send_captcha).isEnabled());
        // Reads the code the server stored for this phone.
        setText(r, R.id.et_captcha, AppTestRunner.SERVER.lastSmsCode(phone));
        click(r, R.id.registe2_btn_next);
        waitUntil(r::isFinishing);
    }

    @Test
    public void listsBillsPageByPageUntilTheLastAndRefreshesFromPageOne() throws Exception {
        String uid = payer(RICH, PW);
        // Eleven withdrawals of 1 cent each, on top of the bills the account already had, make at
        // least two pages.
        for (int i = 0; i < 11; i++) api("wallet/api/withdraw", "uid", uid, "amount", "1");
        // Page 1 holds 10 rows, so bills counts the first two pages.
        int bills = 10 + api("wallet/api/billList", "uid", uid, "page", "2").getJSONArray("data").size();
        logIn(RICH, PW);
        WalletDetailActivity d = Robolectric.buildActivity(WalletDetailActivity.class).setup().get();
        SimpleListView lv = d.mFlowSlv;
        waitUntil(() -> d.adapter.getCount() == 10);
        assertEquals("提现中", t(lv.getChildAt(1), R.id.tv_title));
        scroll(lv, 400);
        // Scrolling to the end loads page 2.
        waitUntil(() -> d.adapter.getCount() == bills);
        scroll(lv, 400);
        // Scrolling at the end again requests no further page.
        assertEquals(2, d.page);
        scroll(lv, -400);
        // A drag of 390 pixels from the top acts as pull-to-refresh: page resets to 1 and the list
        // reloads 10 rows.
        lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 400, 0));
        assertEquals(1, d.page);
        waitUntil(() -> d.adapter.getCount() == 10);

        // A fresh account has no bills, so its list shows the no-data toast.
        logIn(signedUp(), PW);
        Robolectric.buildActivity(WalletDetailActivity.class).setup();
        waitForToast("暂无数据");
    }

    @Test
    public void withdrawsWithAQrPictureAndABillIsPending() throws Exception {
        String uid = payer(RICH, PW);
        long b = balance(uid);
        logIn(RICH, PW);
        WalletCashActivity c = Robolectric.buildActivity(WalletCashActivity.class).setup().get();
        ((Spinner) c.findViewById(R.id.spinner1)).setSelection(1);
        // Lets the selection callback run, which relabels tv4.
        idle();
        assertEquals("微信账号", text(c, R.id.tv4));
        // iv_card starts the picker, which is then built from that same Intent.
        click(c, R.id.iv_card);
        Intent pick = shadowOf(c).getNextStartedActivity();
        PickImageActivity p = Robolectric.buildActivity(PickImageActivity.class, pick).setup().get();
        File png = new File(c.getCacheDir(), "qr.png");
        // Writes a 300×200 PNG into the cache to serve as the picked picture.
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(png));
        // Answers the activity the picker started with the file; the picker then crops it and sets
        // its own result.
        shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Intent picked = shadowOf(p).getResultIntent();
        Bitmap cropped = BitmapFactory.decodeFile(picked.getStringExtra("file_path"));
        // The crop comes out at 720×720, whatever the 300×200 source.
        assertEquals("720x720", cropped.getWidth() + "x" + cropped.getHeight());
        // Routes the picker's result back to the cash screen, which uploads the file; imgpath then
        // becomes the server's /files/ URL.
        shadowOf(c).receiveResult(pick, shadowOf(p).getResultCode(), picked);
        waitUntil(() -> c.imgpath.startsWith(AppTestRunner.SERVER.prefix() + "/files/"));
        waitUntil(() -> ((ImageView) c.findViewById(R.id.iv_card)).getDrawable() != null);

        setText(c, R.id.et_name, "张三");
        setText(c, R.id.et_number, "wx-zs");
        setText(c, R.id.et_amount, "12.345");
        // Cut to two decimals, as on the packet screens.
        assertEquals("12.34", text(c, R.id.et_amount));
        click(c, R.id.bt_chongzhi);
        press(AlertDialog.BUTTON_POSITIVE);
        waitForToast("申请提现成功");
        // 12.34 costs 1234 cents, and the screen closes.
        assertTrue(c.isFinishing() && balance(uid) == b - 1234);
        JSONObject bill = api("wallet/api/billList", "uid", uid).getJSONArray("data").getJSONObject(0);
        // The newest bill is type 1 (withdrawal), wdstate 0 (pending), 1234 cents.
        assertEquals("1/0/1234", bill.getString("type") + "/" + bill.get("wdstate") + "/" + bill.get("amount"));
    }

    @Test
    public void billTitlesAndSignsFollowTheType() {
        // Account "7" lets the transfer rows show both directions: touid 7 is the user, shown as
        // "+"; touid 8 is someone else, shown as "-".
        DemoCache.setAccount("7");
        Activity ctx = Robolectric.setupActivity(Activity.class);
        // Each case is type, wdstate or touid, title and sign. The second field is read as wdstate
        // for type 1 and as touid for type 2. The unknown type 99 shows its own number and no
        // sign.
        for (String c : ("0,,充值,+;1,0,提现中,-;1,1,提现完成,-;1,2,提现失败,-;2,7,转账,+;2,8,转账,-;3,,发红包,-;4,,收红包,+;"
                + "5,,红包退回,+;6,,约单支出,-;7,,约单退款,+;8,,约单收入,+;9,,购买召唤令,-;10,,发召唤令红包,-;11,,收召唤令红包,+;"
                + "12,,发召唤令悬赏,-;13,,收召唤令悬赏,+;14,,缴纳保证金,-;99,,99,").split(";")) {
            // A limit of -1 keeps trailing empty fields, so the 99 case still has four parts.
            String[] f = c.split(",", -1);
            WalletBean.DataBean b = new WalletBean.DataBean();
            b.type = f[0];
            b.wdstate = b.touid = f[1];
            b.amount = "1234";
            b.tm = "1700000000";
            View v = new WalletAdapter(Collections.singletonList(b), ctx).getView(0, null, null);
            String shown = t(v, R.id.tv_title) + "|" + t(v, R.id.tv_amount) + "|" + t(v, R.id.tv_time);
            // 1234 cents is shown as the sign followed by 12.34.
            assertEquals(c, f[2] + "|" + f[3] + "12.34|" + FunUtils.formatDate(b.tm), shown);
            int colour = ((TextView) v.findViewById(R.id.tv_amount)).getCurrentTextColor();
            // A "+" amount is green and a "-" amount is black; the unsigned case skips this check.
            if (!f[3].isEmpty()) assertEquals(c, ctx.getColor(f[3].equals("+") ? R.color.green : R.color.black), colour);
        }
    }

    @Test
    public void walletWithoutPayPasswordAsksToSetOneOrCloses() throws Exception {
        logIn(signedUp(), PW);
        WalletActivity no = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // The balance fetch fails for a wallet with no pay password, giving this toast and a
        // dialog.
        waitForToast("请先设置支付密码");
        // Kept so that the second activity's dialog can be told apart from the first.
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // Declining closes the wallet and starts nothing.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(no.isFinishing());
        assertNull(shadowOf(no).getNextStartedActivity());
        WalletActivity yes = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // The latest dialog stays the first one until the second wallet's fetch has failed too.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
        // Accepting opens ModifyWalletPwdActivity in "first" mode and closes the wallet.
        press(AlertDialog.BUTTON_POSITIVE);
        Intent next = shadowOf(yes).getNextStartedActivity();
        assertEquals(ModifyWalletPwdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("first", next.getType());
        assertTrue(yes.isFinishing());
    }

    @Test
    public void withdrawalNeedsNameAccountAmountAndBalance() throws Exception {
        logIn(signedUp(), PW);
        WalletCashActivity c = Robolectric.buildActivity(WalletCashActivity.class).setup().get();
        int[] fields = {R.id.et_name, R.id.et_number, R.id.et_amount};
        String[] missing = {"请输入平台名称", "请输入平台账号", "请输入提现金额"};
        // Each click reports the first empty field, which is then filled with "0" so the next
        // click reaches the following field.
        for (int i = 0; i < 3; i++) {
            click(c, R.id.bt_chongzhi);
            assertEquals(missing[i], ShadowToast.getTextOfLatestToast());
            setText(c, fields[i], "0");
        }
        click(c, R.id.bt_chongzhi);
        press(AlertDialog.BUTTON_POSITIVE);
        // The zero amount is refused only after the confirmation dialog is accepted.
        assertEquals("请正确输入金额", ShadowToast.getTextOfLatestToast());
        setText(c, R.id.et_amount, "1");
        click(c, R.id.bt_chongzhi);
        press(AlertDialog.BUTTON_POSITIVE);
        // A fresh account can't cover 1.00, so the server refuses and the screen stays open.
        waitForToast("余额不足");
        assertFalse(c.isFinishing());
    }
}
