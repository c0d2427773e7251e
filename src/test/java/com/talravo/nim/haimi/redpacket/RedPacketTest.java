/*
 * Drives the red-packet flow end to end under Robolectric. A funded account logs in, opens a chat,
 * taps the session's first action to reach a send screen, fills it in and confirms it. The test
 * then checks the message attachment, the sender's balance and bill list, and the packet as the
 * wallet API reports it. send must get the same Intent that tap returned, because the send
 * screen's result is routed back to the session against that request. Detail tests create packets
 * straight through the API and switch DemoCache's account to view them as sender or taker.
 */
package com.talravo.nim.haimi.redpacket;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.SessionActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.talravo.nim.haimi.DemoCache;
import com.talravo.nim.haimi.R;
import com.talravo.nim.haimi.common.FunUtils;
import com.talravo.nim.haimi.session.extension.CustomAttachParser;
import com.talravo.nim.haimi.session.extension.RedPacketAttachment;
import com.talravo.nim.haimi.session.extension.SnapChatAttachment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import apiserver.AppTestRunner;

import static com.talravo.nim.haimi.TestUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class RedPacketTest {
    /**
     * Every account here shares PW; RICH is the paying account, and its balance is expected to
     * drop by each packet sent.
     */
    static final String PW = "abc123", RICH = AppTestRunner.RICH;

    // count/amount/rand of the packet on the server
    static String red(String uid, String redId) throws Exception {
        // Joins count, amount and rand with '/' so one assertEquals checks all three. Amount is in
        // cents, so a 1.23 packet reads 123. Per the assertions below, rand is 1 for a random
        // split and 0 for an even split.
        JSONObject r = api("wallet/api/reddetail", "uid", uid, "redid", redId).getJSONObject("data").getJSONObject("red");
        return r.getString("count") + "/" + r.getString("amount") + "/" + r.getString("rand");
    }

    /**
     * Logs RICH in again on every call, then opens a team chat when team is true (id is then a
     * team id) or a one-to-one chat with account id, and waits for the SessionActivity.
     */
    static SessionActivity session(String id, boolean team) throws Exception {
        Activity main = logIn(RICH, PW);
        if (team) NimUIKit.startTeamSession(main, id);
        else NimUIKit.startP2PSession(main, id);
        return waitForActivity(main, SessionActivity.class);
    }

    // taps the session's red packet action; answers the screen it started
    static Intent tap(SessionActivity s) {
        ((ViewGroup) s.findViewById(R.id.session_actions)).getChildAt(0).performClick();
        // Gives null when the click started nothing, which is how the friends-only rule shows up
        // in the first test.
        return shadowOf(s).getNextStartedActivity();
    }

    // confirms the send screen, routes its result to the session; answers the packet sent
    static RedPacketAttachment send(SessionActivity s, Intent request, Activity screen) throws Exception {
        click(screen, R.id.bt_commit);
        // Accepts the confirmation dialog that bt_commit opens; nothing is sent before this.
        press(AlertDialog.BUTTON_POSITIVE);
        // The screen finishes only after the send completes, and its result code and intent are
        // read only after that.
        waitUntil(screen::isFinishing);
        // Delivering the result as onActivityResult would is what makes the session post the
        // packet message.
        shadowOf(s).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        List<IMMessage> sent = NIMClient.getService(MsgService.class).getSentMessages();
        IMMessage m = sent.get(sent.size() - 1);
        // The newest sent message must belong to this session's chat, so an earlier test's message
        // can't pass for it.
        assertEquals(s.getIntent().getStringExtra("account"), m.getSessionId());
        return (RedPacketAttachment) m.getAttachment();
    }

    @Test
    public void sendsARedPacketToAFriendOnly() throws Exception {
        String uid = payer(RICH, PW), friend = signUp(newPhone(), PW, "friend");
        long b = balance(uid);
        SessionActivity s = session(friend, false);
        // Before the friendship exists the tap starts no screen and only shows the friends-only
        // toast.
        assertNull(tap(s));
        assertEquals("只有好友才能发红包!", ShadowToast.getTextOfLatestToast());
        NIMClient.getService(FriendService.class).addFriend(friend);
        Intent req = tap(s);
        // Built from the tap's Intent so the screen sees the extras the session passed.
        SendRedPacketActivity p = Robolectric.buildActivity(SendRedPacketActivity.class, req).setup().get();
        setText(p, R.id.et_money, "1.234");
        // Input with three decimals is cut to two, and tv_money mirrors the field: 1.234 becomes
        // 1.23.
        assertEquals("1.23/1.23", text(p, R.id.et_money) + "/" + text(p, R.id.tv_money));
        setText(p, R.id.et_message, "新年快乐");
        RedPacketAttachment a = send(s, req, p);
        // The server side reads one packet of 123 cents with rand 0, an even split.
        assertEquals("新年快乐/嗨米红包/1/123/0", a.getRpContent() + "/" + a.getRpTitle() + "/" + red(uid, a.getRpId()));
        ListView list = s.findViewById(R.id.session_message_list);
        // Row 0 of the message list shows the packet's summary text.
        assertEquals("[红包]", list.getAdapter().getItem(0));
        assertEquals(b - 123, balance(uid));
        // Type "3" is the sent-packet bill type, matching the title table in WalletTest.
        assertEquals("3", api("wallet/api/billList", "uid", uid).getJSONArray("data").getJSONObject(0).getString("type"));

        // Clicking the packet message opens RedPacketDetail with the packet id in the "redid"
        // extra.
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(s).getNextStartedActivity();
        assertEquals(RedPacketDetail.class.getName() + a.getRpId(), detail.getComponent().getClassName() + detail.getStringExtra("redid"));
    }

    @Test
    public void sendsANormalThenALuckyPacketToATeam() throws Exception {
        String uid = payer(RICH, PW);
        // The 5 passed here is the member count the group screen reports.
        NIMClient.getService(TeamService.class).createTeam("t6", "红包群", 5);
        SessionActivity s = session("t6", true);
        Intent req = tap(s);
        SendGroupRedPacketActivity g = Robolectric.buildActivity(SendGroupRedPacketActivity.class, req).setup().get();
        assertEquals("本群共5人", text(g, R.id.tv_group_count));
        // tv_change switches to a fixed amount per packet, so et_money becomes the single share: 3
        // × 2.50 gives ¥7.50 and 750 cents.
        click(g, R.id.tv_change);
        assertEquals("单个金额", text(g, R.id.tv_1));
        setText(g, R.id.et_count, "3");
        setText(g, R.id.et_money, "2.5");
        assertEquals("¥7.50", text(g, R.id.tv_money));
        assertEquals("3/750/0", red(uid, send(s, req, g).getRpId()));

        // A fresh tap and screen start in random mode, where et_money is the total: 4.56 becomes
        // 456 cents with rand 1.
        req = tap(s);
        g = Robolectric.buildActivity(SendGroupRedPacketActivity.class, req).setup().get();
        setText(g, R.id.et_count, "4");
        setText(g, R.id.et_money, "4.56");
        assertEquals("4/456/1", red(uid, send(s, req, g).getRpId()));
    }

    /**
     * Lets RedPacketDetail.start build its own Intent from a host, replays it, and waits until
     * tv_tips is filled, meaning the server answer has arrived.
     */
    static RedPacketDetail detail(String redId) throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        RedPacketDetail.start(redId, host);
        RedPacketDetail d = Robolectric.buildActivity(RedPacketDetail.class, shadowOf(host).getNextStartedActivity()).setup().get();
        waitUntil(() -> !text(d, R.id.tv_tips).isEmpty());
        return d;
    }

    /**
     * Creates a packet through the API without the send screens. Amount is in cents and rand is
     * "1" or "0". Returns the new redid.
     */
    static String give(String uid, String count, String amount, String rand) throws Exception {
        return api("wallet/api/givered", "uid", uid, "count", count, "amount", amount, "rand", rand, "words", "拼一拼")
                .getJSONObject("data").getString("redid");
    }

    @Test
    public void detailShowsWaitingPartlyTakenAllTakenAndRefunded() throws Exception {
        String uid = payer(RICH, PW), a = signUp(newPhone(), PW, "a"), b = signUp(newPhone(), PW, "b");
        // The detail views below are seen as the sender until the account is switched.
        DemoCache.setAccount(uid);
        // Two random shares of 300 cents in total.
        String id = give(uid, "2", "300", "1");
        RedPacketDetail d = detail(id);
        // With no taker yet, the tips line shows the total and that the packet is waiting to be
        // claimed.
        assertEquals("红包金额3.00元,等待对方领取/拼一拼", text(d, R.id.tv_tips) + "/" + text(d, R.id.tv_words));
        // tv_money_top stays hidden for the sender, who took nothing.
        assertTrue(d.findViewById(R.id.tv_pin).isShown() && !d.findViewById(R.id.tv_money_top).isShown());

        // s1 is the random share a received, in cents.
        int s1 = api("wallet/api/openred", "uid", a, "redid", id).getJSONObject("data").getIntValue("amount");
        // formatRMB turns cents into yuan text, so a share of 120 would read 已领取1/2个,共1.20/3.00元.
        assertEquals("已领取1/2个,共" + FunUtils.formatRMB(s1) + "/3.00元", text(detail(id), R.id.tv_tips));
        int s2 = api("wallet/api/openred", "uid", b, "redid", id).getJSONObject("data").getIntValue("amount");
        RedPacketDetail all = detail(id);
        // Once every share is taken, the tips state the count, the total and how many seconds the
        // packet took to empty.
        assertTrue(text(all, R.id.tv_tips).matches("2个红包共3.00元,\\d+秒被抢光"));
        // Rows load after the header, so the test waits for both.
        waitUntil(() -> all.adapter.getCount() == 2);
        for (int i = 0; i < 2; i++) {
            View best = all.adapter.getView(i, null, all.mFlowSlv).findViewById(R.id.tv_best);
            // tv_best is visible only on the row holding the larger share; for example, with
            // s1=120 and s2=180 only the 180 row has it.
            assertEquals(all.adapter.getItem(i).amount == Math.max(s1, s2), best.getVisibility() == View.VISIBLE);
        }
        DemoCache.setAccount(a);
        // As taker a, the top amount shows a's own share.
        assertEquals(FunUtils.formatRMB(s1), text(detail(id), R.id.tv_money_top));

        DemoCache.setAccount(uid);
        // An even split of 200 cents gives shares of 100 each.
        String id2 = give(uid, "2", "200", "0");
        api("wallet/api/openred", "uid", a, "redid", id2);
        // Sleeps past AppTestRunner.RED_EXPIRY seconds plus a margin, so the untaken 100 cents is
        // refunded when the detail loads.
        Thread.sleep(AppTestRunner.RED_EXPIRY * 1000 + 500);
        RedPacketDetail refunded = detail(id2);
        assertEquals("已领取1/2个,共1.00/2.00元", text(refunded, R.id.tv_tips));
        // The refund tip names the 1.00 left and a 16-character date-time.
        assertTrue(text(refunded, R.id.tv_refund_tip).matches("\\[剩余1.00元，已在[-\\d :]{16}退回]"));
        // Id "0" names no packet, so the list ends on its "no more" footer row.
        RedPacketDetail none = Robolectric.buildActivity(RedPacketDetail.class, new Intent().putExtra("redid", "0")).setup().get();
        ListAdapter rows = none.mFlowSlv.getAdapter();
        waitUntil(() -> "没有更多了".equals(((TextView) rows.getView(rows.getCount() - 1, null, none.mFlowSlv)).getText().toString()));
    }

    @Test
    public void attachmentsRoundTripThroughTheRegisteredParser() {
        MsgAttachmentParser parser = NIMClient.getService(MsgService.class).getCustomAttachmentParser();
        RedPacketAttachment r = new RedPacketAttachment();
        r.setRpId("9");
        r.setRpContent("恭喜");
        r.setRpTitle("嗨米红包");
        String json = r.toJson(false);
        // Type 5 marks a red-packet attachment in the JSON.
        assertEquals(5, JSON.parseObject(json).getIntValue("type"));
        RedPacketAttachment back = (RedPacketAttachment) parser.parse(json);
        assertEquals("9/恭喜/嗨米红包", back.getRpId() + "/" + back.getRpContent() + "/" + back.getRpTitle());
        // packData wraps the data under type 2, which the parser turns into a SnapChatAttachment.
        String snap = CustomAttachParser.packData(2, JSON.parseObject("{'path':'/a.jpg','md5':'5d','url':'http://h/a.jpg','size':42}"));
        SnapChatAttachment s = (SnapChatAttachment) parser.parse(snap);
        assertEquals(JSON.parseObject(snap), JSON.parseObject(s.toJson(false)));
        // toJson(true) drops the local path, while toJson(false) keeps every field, as the check
        // above shows.
        assertFalse(JSON.parseObject(s.toJson(true)).getJSONObject("data").containsKey("path"));
        // An unknown type parses to null.
        assertNull(parser.parse(CustomAttachParser.packData(7, new JSONObject())));
    }

    @Test
    public void amountRulesOfTheSendScreens() throws Exception {
        SendRedPacketActivity p = Robolectric.setupActivity(SendRedPacketActivity.class);
        // Each case is an amount and whether commit is clickable: 0 and 200.01 are refused, while
        // the bounds 0.01 and 200 pass. Only 200.01 shows the over-200 toast.
        for (String c : "0 false,200.01 false,200 true,0.01 true".split(",")) {
            // Resets the toasts so showedToast sees only this case.
            ShadowToast.reset();
            setText(p, R.id.et_money, c.split(" ")[0]);
            assertEquals(c, c.endsWith("true"), p.findViewById(R.id.bt_commit).isClickable());
            assertEquals(c, c.startsWith("200.01"), ShadowToast.showedToast("单个红包金额不可超过200"));
        }
        SendGroupRedPacketActivity g = Robolectric.buildActivity(SendGroupRedPacketActivity.class,
                new Intent().putExtra("member", "3")).setup().get();
        // Each case is count, amount, clickable and shown total; "switch" toggles the mode. In
        // random mode the amount is the total, so 400.02 over two packets fails and 400 passes. In
        // fixed mode the amount is per packet, so 200.01 fails and 2 × 200 shows ¥400.00. Refused
        // cases and a count of 0 show ¥0.00.
        for (String c : "2 400.02 false ¥0.00,2 400 true ¥400.00,0 1 false ¥0.00,switch,2 200.01 false ¥0.00,2 200 true ¥400.00,0 1 false ¥0.00".split(",")) {
            String[] f = c.split(" ");
            if (f.length == 1) {
                click(g, R.id.tv_change);
                continue;
            }
            setText(g, R.id.et_count, f[0]);
            setText(g, R.id.et_money, f[1]);
            assertEquals(c, f[2] + " " + f[3], g.findViewById(R.id.bt_commit).isClickable() + " " + text(g, R.id.tv_money));
        }
    }
}
