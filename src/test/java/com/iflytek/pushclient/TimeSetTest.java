/*
 * Checks the push and silent window rules on PushTimeSet and SlientTimeSet: inclusive ends, a JSON
 * round trip, rejection of incomplete JSON, validity ranges, comparison by local time of day, and
 * a silent window that wraps past midnight.
 */
package com.iflytek.pushclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.iflytek.pushclient.util.DateUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TimeSetTest {

    @Test
    public void pushWindowIncludesItsEndsAndSurvivesJson() throws Exception {
        // Round trip through toJson and fromJson keeps the day and both ends; both ends count as
        // inside, one second beyond does not.
        PushTimeSet set = PushTimeSet.fromJson(new PushTimeSet(1, "08:00:00", "20:30:00").toJson());
        assertEquals(1, set.getDay());
        assertTrue(set.isPushTime("08:00:00"));
        assertTrue(set.isPushTime("20:30:00"));
        assertFalse(set.isPushTime("20:30:01"));
        assertFalse(set.isPushTime("07:59:59"));
        // JSON without endTime yields null, not a window.
        assertNull(PushTimeSet.fromJson(new JSONObject("{\"startTime\":\"08:00:00\"}")));
    }

    /** A time of day before 08:00 in UTC+8 falls on the UTC day before; windows and now compare local times. */
    @Test
    public void windowsBefore0800InShanghaiHoldNowByItsLocalTime() {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        // 01:51 in Shanghai is 17:51 UTC the previous day. The local millis of day are 6,660,000
        // (111 minutes), inside 01:00–01:59:59 and outside 02:00–02:59:59.
        now.set(2026, Calendar.DECEMBER, 16, 1, 51, 0);
        long millis = DateUtils.getNowMillisOfDay(now);
        assertTrue(new PushTimeSet(3, "01:00:00", "01:59:59").isPushTime(millis));
        assertFalse(new PushTimeSet(3, "02:00:00", "02:59:59").isPushTime(millis));
    }

    @Test
    public void windowsAreValidOnlyWithAWeekdayAndClockTimes() {
        // Unpadded "0:0:0" is accepted, day 7 and hour 24 are rejected, and a silent window with a
        // null end is invalid.
        assertTrue(new PushTimeSet(0, "0:0:0", "23:59:59").isValid());
        assertFalse(new PushTimeSet(7, "08:00:00", "09:00:00").isValid());
        assertFalse(new PushTimeSet(3, "24:00:00", "09:00:00").isValid());
        assertFalse(new SlientTimeSet("22:00:00", null).isValid());
    }

    @Test
    public void silentWindowIsReadFromJson() throws Exception {
        SlientTimeSet set = SlientTimeSet.fromJson(new JSONObject("{\"startTime\":\"12:00:00\",\"endTime\":\"13:00:00\"}"));
        assertTrue(set.isSlientTime("12:30:00"));
        assertFalse(set.isSlientTime("13:00:01"));
        // The night window runs from 22:00 past midnight to 07:00, so 23:30 and 06:00 fall inside
        // and noon outside, in both the string and the millis forms.
        SlientTimeSet night = new SlientTimeSet("22:00:00", "07:00:00");
        assertTrue(night.isSlientTime(DateUtils.convertToMillisOfDay("23:30:00")));
        assertTrue(night.isSlientTime("06:00:00"));
        assertFalse(night.isSlientTime(DateUtils.convertToMillisOfDay("12:00:00")));
    }
}
