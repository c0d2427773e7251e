/*
 * Drives the app's hooks into the NIM UI kit against the shared API server. The tests cover team
 * QR codes, adding and deleting liked pictures on both the server and the device, likes replaced
 * at login, scanning pictures for QR codes, contact search hits, the news list and the receiver
 * registration. The helpers share the Robolectric application. shownQr opens whatever QR screen
 * was last started, image saves a bitmap and wraps it in an image message, user signs up and
 * becomes the current account, and like triggers the like hook and waits for its toast.
 */
package com.talravo.nim.haimi;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.netease.nim.uikit.business.contact.core.item.ContactItemBoth;
import com.netease.nim.uikit.business.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.business.contact.core.model.UserContact;
import com.netease.nim.uikit.business.contact.core.viewholder.ContactBothHolder;
import com.netease.nim.uikit.common.Host;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.talravo.nim.haimi.common.LikeUtil;
import com.talravo.nim.haimi.contact.activity.QrcodeActivity;
import com.talravo.nim.haimi.main.adapter.NewsListAdapter;
import com.talravo.nim.haimi.main.model.NewsInfo;
import com.talravo.nim.haimi.receiver.CustomNotificationReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import apiserver.AppTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KitHooksTest {
    /**
     * Robolectric gives each test a fresh application, so no activity starts leak from one test
     * into the next.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A call that started QrcodeActivity must come first. getNextStartedActivity consumes that
     * intent, so each call pairs with one start. The cast assumes the QR image view holds a
     * BitmapDrawable.
     */
    private Bitmap shownQr() {
        Intent next = shadowOf(app).getNextStartedActivity();
        QrcodeActivity qr = Robolectric.buildActivity(QrcodeActivity.class, next).setup().get();
        return ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
    }

    /**
     * PNG is lossless, so a QR bitmap written here keeps its exact pixels for the scanner. The
     * message is a P2P image message addressed to "hm1".
     */
    private IMMessage image(Bitmap bitmap) throws Exception {
        File file = File.createTempFile("pic", ".png", app.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return MessageBuilder.createImageMessage("hm1", SessionTypeEnum.P2P, file);
    }

    /**
     * A plain opaque white 60×60 image. It serves as content to like and as a picture with no QR
     * code in it.
     */
    private static Bitmap blank() {
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFFFFF);
        return bitmap;
    }

    /**
     * Every account gets password "pw1234", which loggingInReplacesTheLocalLikesWithTheServers
     * relies on when logging back in. Setting DemoCache's account makes the following hook calls
     * act for this user.
     */
    private static String user(String phone) throws Exception {
        String uid = TestUtil.signUp(phone, "pw1234", "like");
        DemoCache.setAccount(uid);
        return uid;
    }

    /**
     * The toast shadow is reset first, so waitForToast cannot match a toast left over from an
     * earlier step.
     */
    private void like(IMMessage message, String toast) throws Exception {
        ShadowToast.reset();
        NimUIKitImpl.onAddPicToLike.onClick(message, app);
        TestUtil.waitForToast(toast);
    }

    @Test
    public void teamQrCodeNamesTheTeam() throws Exception {
        // The decoded text shows the QR content layout: Host.QRCODE_PRE followed by "/team/" and
        // the team id. zxing reads it from the ARGB pixels of the shown image.
        NimUIKitImpl.getCustomJumpProvider().JumpTeamQrCode(app, "t1");
        Bitmap qr = shownQr();
        int w = qr.getWidth(), h = qr.getHeight();
        int[] pixels = new int[w * h];
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        assertEquals(Host.QRCODE_PRE + "/team/t1", text);
    }

    @Test
    public void addsAPictureToTheLikesOnTheServerAndLocally() throws Exception {
        String uid = user(TestUtil.newPhone());
        IMMessage message = image(blank());
        like(message, "收藏成功");
        // The server's like list for this uid is read directly. Its first entry's imgID must then
        // be the only local like.
        JSONObject server = TestUtil.api("other/api/likelist", "uid", uid).getJSONArray("data").getJSONObject(0);
        List<String> ids = Collections.singletonList(server.getString("imgID"));
        assertEquals(ids, LikeUtil.getLikes());
        // The bytes the server returns for the like's URL must equal the original image file, so
        // the upload stores the file unchanged.
        assertArrayEquals(Files.readAllBytes(Paths.get(((FileAttachment) message.getAttachment()).getPath())), new URL(server.getString("url")).openStream().readAllBytes());
        // With account "1" the server answers 用户不存在, and the local list stays as it was, so a
        // failed like leaves local state untouched.
        DemoCache.setAccount("1");
        like(message, "用户不存在");
        assertEquals(ids, LikeUtil.getLikes());
    }

    @Test
    public void deletesALikeOnTheServerAndLocally() throws Exception {
        String uid = user(TestUtil.newPhone());
        like(image(blank()), "收藏成功");
        List<String> ids = LikeUtil.getLikes();
        // The new user does not own the picture, so deletion fails with 图片不存在. The local list
        // still holds the id, which shows it is not cleared when the account changes. Once the
        // owner is current again, deletion empties both the local list and the server list.
        user(TestUtil.newPhone());
        NimUIKitImpl.ondeletelike.onDelete(app, ids.get(0));
        TestUtil.waitForToast("图片不存在");
        assertEquals(ids, LikeUtil.getLikes());
        DemoCache.setAccount(uid);
        NimUIKitImpl.ondeletelike.onDelete(app, ids.get(0));
        TestUtil.waitForToast("删除成功");
        assertTrue(LikeUtil.getLikes().isEmpty());
        assertTrue(TestUtil.api("other/api/likelist", "uid", uid).getJSONArray("data").isEmpty());
    }

    @Test
    public void loggingInReplacesTheLocalLikesWithTheServers() throws Exception {
        String phone = TestUtil.newPhone();
        user(phone);
        like(image(blank()), "收藏成功");
        List<String> mine = LikeUtil.getLikes();
        // The second user's like joins the same local list, which is why it holds 2. Logging in as
        // the first phone then waits until the list equals exactly that user's ids, so it is
        // replaced, not merged.
        user(TestUtil.newPhone());
        like(image(blank()), "收藏成功");
        assertEquals(2, LikeUtil.getLikes().size());
        TestUtil.logIn(phone, "pw1234");
        TestUtil.waitUntil(() -> LikeUtil.getLikes().equals(mine));
    }

    @Test
    public void scanningAPictureJoinsTheTeamOrShowsWhatItHolds() throws Exception {
        // The team starts with 3 members. Scanning its QR picture joins the current account and
        // raises the count to 4. Team "t6" is never created, so its scan fails with
        // CODE_TEAM_NOT_FOUND. A user QR is only shown as its raw text, and the blank picture
        // reports that it holds no QR code.
        Team team = NIMClient.getService(TeamService.class).createTeam("t5", "五群", 3);
        NimUIKitImpl.getCustomJumpProvider().JumpTeamQrCode(app, "t5");
        NimUIKitImpl.onAddPicToLike.scanQrCode(image(shownQr()), app);
        TestUtil.waitForToast("已加入群 五群");
        assertEquals(4, team.getMemberCount());
        NimUIKitImpl.getCustomJumpProvider().JumpTeamQrCode(app, "t6");
        NimUIKitImpl.onAddPicToLike.scanQrCode(image(shownQr()), app);
        TestUtil.waitForToast("加入群失败: " + TeamService.CODE_TEAM_NOT_FOUND);
        QrcodeActivity.start(app, "user", "hm1");
        NimUIKitImpl.onAddPicToLike.scanQrCode(image(shownQr()), app);
        TestUtil.waitForToast(Host.QRCODE_PRE + "/user/hm1");
        NimUIKitImpl.onAddPicToLike.scanQrCode(image(blank()), app);
        TestUtil.waitForToast("图片中没有二维码");
    }

    @Test
    public void contactSearchHitShowsTheTeamAndColoursTheQuery() {
        // A team hit shows the team name as title and "包含:" plus the matching account as
        // description. Only the query "100" inside "hm10001" is coloured with contact_search_hit.
        // The head image must match nim_avatar_group pixel for pixel.
        ContactBothHolder holder = new ContactBothHolder();
        View view = holder.inflate(LayoutInflater.from(app));
        ContactItemBoth item = new ContactItemBoth(new UserContact("hm10001"), 1);
        item.team_name = "五群";
        holder.refresh(new ContactDataAdapter(app, "100"), 0, item);
        assertEquals("五群", ((TextView) view.findViewById(R.id.contacts_item_name)).getText().toString());
        TextView desc = view.findViewById(R.id.contacts_item_desc);
        assertEquals("包含:hm10001", desc.getText().toString());
        Spanned text = (Spanned) desc.getText();
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals(app.getColor(R.color.contact_search_hit), span.getForegroundColor());
        assertEquals("100", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        Bitmap head = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.contacts_item_head)).getDrawable()).getBitmap();
        assertTrue(head.sameAs(BitmapFactory.decodeResource(app.getResources(), R.drawable.nim_avatar_group)));
        // Refreshing the same view with a query that does not occur must replace the text with a
        // plain one, leaving no span from the earlier hit.
        holder.refresh(new ContactDataAdapter(app, "xyz"), 0, item);
        assertFalse(desc.getText() instanceof Spanned);
    }

    @Test
    public void newsListShowsTitlesOnTheSelectableBackground() {
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        // The adapter is empty until setNewData. The holder is created for view type 0, and
        // binding position 1 must show the second title.
        NewsListAdapter adapter = new NewsListAdapter(list);
        assertEquals(0, adapter.getItemCount());
        adapter.setNewData(Arrays.asList(new NewsInfo("一"), new NewsInfo("二")));
        BaseViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 1);
        assertEquals("二", ((TextView) holder.getConvertView().findViewById(R.id.tv_name)).getText().toString());
        Drawable background = holder.getConvertView().getBackground();
        // Forcing the pressed state makes the selectable background switch to its pressed
        // GradientDrawable, whose colour is checked.
        background.setState(new int[]{android.R.attr.state_pressed});
        assertEquals(0xFFC8C8C8, ((GradientDrawable) background.getCurrent()).getColor().getDefaultColor());
    }

    @Test
    public void customNotificationsReachTheReceiver() {
        // The action is the package name plus ".ACTION.RECEIVE_CUSTOM_NOTIFICATION". Limiting the
        // query to this package means the first matching receiver must be
        // CustomNotificationReceiver as registered in the manifest.
        Intent intent = new Intent(app.getPackageName() + ".ACTION.RECEIVE_CUSTOM_NOTIFICATION").setPackage(app.getPackageName());
        assertEquals(CustomNotificationReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(intent, 0).get(0).activityInfo.name);
    }
}
