/*
 * Signs a request parameter map in place. It sets a timestamp in seconds, drops any old sign, and
 * joins every entry as key=value& in sorted key order. It then appends a fixed key and stores the
 * lowercase hex MD5 of the joined text under sign.
 */
package com.netease.nim.uikit.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class SignUtil {
    private static final String KEY = "haimi-sign-key";

    public static void genParams(Map<String, String> params) {
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // Removed before hashing, so a previous signature never becomes part of the signed text.
        params.remove("sign");
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts the keys, so for {b=2, a=1} the text reads a=1&b=2&timestamp=...& before
        // the key is appended.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append("key=").append(KEY);
        params.put("sign", md5(sb.toString()));
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                // %02x keeps leading zeros, so each byte always becomes exactly two hex digits.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
