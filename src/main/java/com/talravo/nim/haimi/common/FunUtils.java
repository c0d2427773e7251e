/*
 * Static helpers for display text and click throttling: relative and absolute times from Unix
 * seconds, hundredths shown as decimal amounts, distance between coordinates and its label, and
 * dp/px conversion. Only isFastDoubleClick keeps state, in the static lastClickTime that all
 * callers share.
 */
package com.talravo.nim.haimi.common;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FunUtils {


    /**
     * Time of the last accepted click; it starts at 0, so the first call always returns false.
     */
    private static long lastClickTime;

    /**
     * 格式化时间
     */
    public static String getDateSub(String seconds) {
        // seconds is a Unix time. Under an hour shows minutes, or 刚刚 at zero; under a
        // day shows hours; otherwise whole days. Example: 90 minutes ago gives 1h前. Non-numeric
        // input throws.
        String dsub;
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        Date psDate = new Date();
        psDate.setTime(Long.parseLong(seconds) * 1000L);
        long diff = curDate.getTime() - psDate.getTime();
        long hours = diff / 1000 / 3600;
        long day = hours / 24;
        long mins;
        if (hours < 1) {
            diff = diff % 3600000;
            mins = diff / 1000 / 60;
            if (mins == 0) {
                dsub = "刚刚";
            } else {
                dsub = mins + "m" + "前";
            }
        } else if (hours < 24) {
            dsub = hours + "h" + "前";
        } else {
            // Days are whole 24-hour blocks, so 47 hours shows 1d前.
            dsub = day + "d" + "前";
        }
        return dsub;
    }


    /**
     * Input is in hundredths: "12345" gives "123.45" and "5" gives "0.05". Unparseable input is
     * logged and formats as "0.00".
     */
    public static String formatRMB(String money) {
        int saveHaimi = 0;
        try {
            saveHaimi = Integer.parseInt(money);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        int n1 = saveHaimi / 100;
        int n2 = saveHaimi % 100;
        return String.format("%d" + "." + "%02d", n1, n2);
    }

    public static String formatRMB(int money) {
        int n1 = money / 100;
        int n2 = money % 100;
        return String.format("%d" + "." + "%02d", n1, n2);
    }

    /**
     * Drops the hundredths instead of rounding, so "199" gives "1"; bad input gives "0".
     */
    public static String formatRMB2(String money) {
        int saveHaimi = 0;
        try {
            saveHaimi = Integer.parseInt(money);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        int n1 = saveHaimi / 100;
        return n1 + "";
    }

    /**
     * Formats in the device's default time zone; any failure, such as non-numeric input, returns
     * an empty string.
     */
    public static String formatDate(String seconds) {
        String sDt = "";
        try {
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date psDate = new Date();
            psDate.setTime(Long.parseLong(seconds) * 1000L);
            sDt = sd.format(psDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sDt;
    }

    /**
     * 防止点击事件发生过快
     */
    public static boolean isFastDoubleClick() {
        long time = Calendar.getInstance().getTimeInMillis();
        long timeD = time - lastClickTime;
        // A gap of zero or less is not treated as fast. A fast click returns without updating
        // lastClickTime, so the 800 ms window is measured from the last accepted click.
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 角度转化为弧度
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * Equatorial radius in kilometres, so the arc length below comes out in kilometres.
     */
    private static final double EARTH_RADIUS = 6378.137;

    /**
     * 求两点之间的距离，单位是米
     */
    public static double GetDistance(double lat1, double lng1, double lat2,
                                     double lng2) {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        // Haversine formula, giving the central angle in radians between the two points.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2)
                * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // Converts km to tenths of a metre, rounds, then integer-divides by 10: 1.23456 km becomes
        // 12346, then 1234 m, dropping the last tenth.
        s = Math.round(s * 10000) / 10;
        return s;
    }


    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel for positive values: 15 dp at density 1.5 gives
        // 23.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 格式化距离显示
     */
    public static String FormatDistance(double sourceDistance) {
        String distance = "";
        // Under 1 km shows truncated metres (850.7 gives 850m), under 10 km two decimals (2340
        // gives 2.34km), otherwise one decimal (12340 gives 12.3km); String.format uses the
        // default locale's decimal separator.
        if (sourceDistance < 1000) {
            distance = (int) sourceDistance + "m";
        } else if (sourceDistance >= 1000 && sourceDistance < 10000) {
            distance = String.format("%.2f", sourceDistance / 1000) + "km";
        } else {
            distance = String.format("%.1f", sourceDistance / 1000) + "km";
        }
        return distance;
    }
}
