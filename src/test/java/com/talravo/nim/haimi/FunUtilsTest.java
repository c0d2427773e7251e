/*
 * Pins FunUtils behaviour. It covers relative time labels, cent-to-yuan formatting, date
 * formatting in a fixed time zone, distance and pixel conversions, and the double-click throttle.
 * It also checks that AitHelper returns one shared instance whose entries overwrite by key.
 */
package com.talravo.nim.haimi;

import com.netease.nim.uikit.business.ait.AitHelper;
import com.talravo.nim.haimi.common.FunUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import apiserver.AppTestRunner;

import static org.junit.Assert.*;

@RunWith(AppTestRunner.class)
public class FunUtilsTest {

    @Test
    public void formatsTimesAndMoney() {
        // getDateSub takes seconds as a string, so the current time is divided down from
        // milliseconds.
        long now = System.currentTimeMillis() / 1000;
        // The cases trace the floor of each unit. 20 s shows 刚刚, 330 s is 5.5 minutes and shows
        // 5m, and 5400 s is 1.5 hours and shows 1h. Three days less 30 s is just under 3 days and
        // shows 2d.
        assertEquals("刚刚", FunUtils.getDateSub("" + (now - 20)));
        assertEquals("5m前", FunUtils.getDateSub("" + (now - 330)));
        assertEquals("1h前", FunUtils.getDateSub("" + (now - 5400)));
        assertEquals("2d前", FunUtils.getDateSub("" + (now - 3 * 86400 + 30)));
        assertThrows(NumberFormatException.class, () -> FunUtils.getDateSub("soon"));
        // Amounts are cents. "12345" gives "123.45" and 5 gives "0.05". Text that is not a number
        // gives "0.00" instead of throwing.
        assertEquals("123.45", FunUtils.formatRMB("12345"));
        assertEquals("0.05", FunUtils.formatRMB(5));
        assertEquals("0.00", FunUtils.formatRMB("abc"));
        // formatRMB2 keeps whole yuan only, so 199 cents truncate to "1", and empty input gives
        // "0".
        assertEquals("1", FunUtils.formatRMB2("199"));
        assertEquals("0", FunUtils.formatRMB2(""));
        TimeZone zone = TimeZone.getDefault();
        // Forcing UTC makes 1700000000 s map to a fixed string. The finally block restores the
        // zone so later tests see the original default.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("2023-11-14 22:13", FunUtils.formatDate("1700000000"));
            assertEquals("", FunUtils.formatDate("soon"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void measuresDistancesAndPixels() {
        // With delta 0, one degree of longitude at the equator must come out as exactly 111319
        // metres.
        assertEquals(111319.0, FunUtils.GetDistance(0, 0, 0, 1), 0);
        // Below 1 km the value is truncated to whole metres, so 999.9 shows "999m". Below 10 km it
        // shows two decimals, so 1234.5 shows "1.23km". From 10 km it shows one decimal, so 10000
        // shows "10.0km" and 12345 shows "12.3km".
        assertEquals("999m", FunUtils.FormatDistance(999.9));
        assertEquals("1.23km", FunUtils.FormatDistance(1234.5));
        assertEquals("10.0km", FunUtils.FormatDistance(10000));
        assertEquals("12.3km", FunUtils.FormatDistance(12345));
        // At density 2.75, 10 dip is 27.5 px, and dip2px rounds that up to 28.
        RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density = 2.75f;
        assertEquals(28, FunUtils.dip2px(RuntimeEnvironment.getApplication(), 10));
    }

    @Test
    public void fastDoubleClicksCountFromTheLastAcceptedClick() throws Exception {
        // The opening 900 ms pause moves past any earlier accepted click, so the first call is
        // accepted. Later calls come 20, 320 and 880 ms after that accepted click. The first two
        // are rejected and the last is accepted, so the window ends between 320 and 880 ms.
        // Rejected calls must not restart it, or the last call, only 560 ms after the previous
        // one, would fall on the other side.
        Thread.sleep(900);
        assertFalse(FunUtils.isFastDoubleClick());
        Thread.sleep(20);
        assertTrue(FunUtils.isFastDoubleClick());
        Thread.sleep(300);
        assertTrue(FunUtils.isFastDoubleClick());
        Thread.sleep(560);
        assertFalse(FunUtils.isFastDoubleClick());
    }

    @Test
    public void aitHelperKeepsOneStore() {
        // The second set for the same key replaces the first, and the absent key "hm3" reads as
        // null.
        AitHelper.getInstance().set("hm1", "小明");
        AitHelper.getInstance().set("hm1", "明明");
        assertSame(AitHelper.getInstance(), AitHelper.getInstance());
        assertEquals("明明", AitHelper.getInstance().get("hm1"));
        assertNull(AitHelper.getInstance().get("hm3"));
    }
}
