/*
 * Keeps the user's liked image ids as a comma-joined string in Preferences, in step with the
 * server. addPicToLike and onDeleteLike change the server first and touch the local list only when
 * the reply code is 0, while getLikeFromServer replaces the local list with the server's. Every
 * request carries uid from DemoCache's account and goes through SignUtil.genParams before it is
 * sent. It also decodes a QR code from an image message, asking to join a team when the text has
 * the team form and showing any other text in a toast.
 */
package com.talravo.nim.haimi.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talravo.nim.haimi.DemoCache;
import com.talravo.nim.haimi.Entity.BaseBean;
import com.talravo.nim.haimi.Entity.SavePicBean;
import com.talravo.nim.haimi.config.preference.Preferences;
import com.netease.nim.uikit.common.Host;
import com.netease.nim.uikit.common.util.JsonCallback;
import com.netease.nim.uikit.common.util.SignUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏图片(点赞)和识别图片中的二维码
 */
public class LikeUtil {

    private static final String KEY_LIKES = "like_ids";

    public static List<String> getLikes() {
        String ids = Preferences.getString(KEY_LIKES, "");
        // An empty or missing value gives an empty list. Otherwise "a,b" becomes [a, b], copied
        // into an ArrayList because the list from Arrays.asList cannot grow or shrink, and callers
        // add and remove items.
        return new ArrayList<>(TextUtils.isEmpty(ids) ? new ArrayList<String>() : Arrays.asList(ids.split(",")));
    }

    private static void saveLikes(List<String> ids) {
        // An empty list is stored as an empty string, which getLikes reads back as empty.
        Preferences.saveString(KEY_LIKES, TextUtils.join(",", ids));
    }

    private static Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        // Reads the account from DemoCache, so it is null if setAccount has not run.
        params.put("uid", DemoCache.getAccount());
        return params;
    }

    public void addPicToLike(IMMessage message, final Context context) {
        // The message must carry a FileAttachment; any other attachment type fails this cast with
        // ClassCastException.
        File file = new File(((FileAttachment) message.getAttachment()).getPath());
        Map<String, String> params = params();
        SignUtil.genParams(params);
        OkHttpUtils.post().url(Host.SERVER_PREFIX + "/other/api/addlike").params(params)
                .addFile("image", file.getName(), file).build().execute(new JsonCallback<SavePicBean>() {
            @Override
            public void onResponse(SavePicBean response) {
                // The msg toast is shown whether or not the request succeeded; only success
                // appends the returned image id.
                if (response.getCode() == 0) {
                    List<String> ids = getLikes();
                    ids.add(response.getImgID());
                    saveLikes(ids);
                }
                Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void onDeleteLike(final Context context, final String imgid) {
        Map<String, String> params = params();
        params.put("imgid", imgid);
        SignUtil.genParams(params);
        OkHttpUtils.post().url(Host.SERVER_PREFIX + "/other/api/dellike").params(params).build().execute(new JsonCallback<BaseBean>() {
            @Override
            public void onResponse(BaseBean response) {
                if (response.getCode() == 0) {
                    List<String> ids = getLikes();
                    // Removes the first occurrence of that id by value.
                    ids.remove(imgid);
                    saveLikes(ids);
                }
                Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void getLikeFromServer() {
        Map<String, String> params = params();
        SignUtil.genParams(params);
        OkHttpUtils.post().url(Host.SERVER_PREFIX + "/other/api/likelist").params(params).build().execute(new JsonCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A non-zero code leaves the local list unchanged. A reply with no data array
                // saves an empty list, wiping local likes.
                if (response.getIntValue("code") == 0) {
                    List<String> ids = new ArrayList<>();
                    JSONArray data = response.getJSONArray("data");
                    for (int i = 0; data != null && i < data.size(); i++) {
                        ids.add(data.getJSONObject(i).getString("imgID"));
                    }
                    saveLikes(ids);
                }
            }
        });
    }

    /**
     * 识别图片中的二维码:群二维码申请入群,其他内容直接显示
     */
    public void ScanQrCode(IMMessage message, final Context context) {
        String text = decodeQrCode(((FileAttachment) message.getAttachment()).getPath());
        if (text == null) {
            Toast.makeText(context, "图片中没有二维码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The text is split on slashes and must give exactly three parts in the form that
        // QrcodeActivity writes, prefix/team/id. For example, prefix/team/123 asks to join team
        // 123. Trailing empty parts are dropped by split, so prefix/team/ gives two parts and
        // falls through to the toast.
        String[] parts = text.split("/");
        if (parts.length == 3 && Host.QRCODE_PRE.equals(parts[0]) && "team".equals(parts[1])) {
            NIMClient.getService(TeamService.class).applyJoinTeam(parts[2], null).setCallback(new RequestCallback<Team>() {
                @Override
                public void onSuccess(Team team) {
                    Toast.makeText(context, "已加入群 " + team.getName(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailed(int code) {
                    Toast.makeText(context, "加入群失败: " + code, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onException(Throwable exception) {
                    Toast.makeText(context, "加入群失败", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }

    private static String decodeQrCode(String path) {
        // Returns null when the file cannot be decoded as a bitmap, and also when no QR code is
        // found or decoding throws.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Holds one ARGB int per pixel in row order; a 1000 by 1000 image takes a million ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
