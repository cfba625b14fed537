/*
 * Describes a daily silent period as start and end time strings that DateUtils converts to
 * milliseconds of the day. JSON conversion and validation mirror PushTimeSet without the day
 * field. Every isSlientTime overload ends in the long version, which also handles periods that
 * cross midnight. The no-argument form checks the current time from Calendar.
 */
package com.iflytek.pushclient;

import com.iflytek.pushclient.util.DateUtils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机接收推送的静默时间设置
 * 
 */
public class SlientTimeSet {
    public String startTime;
    public String endTime;
    
    public SlientTimeSet(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }
    
    public static SlientTimeSet fromJson(JSONObject json) {
        SlientTimeSet pt = null;
        // The result is null when json is null or lacks "startTime". A missing endTime throws
        // inside the try, and null is returned as well.
        if (null != json && json.has("startTime")) {
            try {
                String startTime = json.getString("startTime");
                String endTime = json.getString("endTime");
                pt = new SlientTimeSet(startTime, endTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        return pt;
    }
    
    public String getEndTime() {
        return endTime;
    }
    
    public long getEndTimeLong() {
        return DateUtils.convertToMillisOfDay(endTime);
    }
    
    public String getStartTime() {
        return startTime;
    }
    
    public long getStartTimeLong() {
        return DateUtils.convertToMillisOfDay(startTime);
    }
    
    public boolean isSlientTime(String time) {
        // Converts the string once and reuses the wrap-aware long overload, so string and
        // millisecond callers get identical answers.
        return isSlientTime(DateUtils.convertToMillisOfDay(time));
    }
    
    public boolean isValid() {
        boolean isValid = DateUtils.isValidShortTIme(startTime);
        isValid = isValid && DateUtils.isValidShortTIme(endTime);
        
        return isValid;
        
    }
    
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
    
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
    
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("startTime", this.startTime);
            json.putOpt("endTime", this.endTime);
            
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * 是否是静默时间
     * 
     * @param nowMills 当天的时间毫秒
     */
    public boolean isSlientTime(long nowMills) {
        long start = this.getStartTimeLong();
        long end = this.getEndTimeLong();
        long now = nowMills;
        
        // For example, with start 22:00 and end 07:00, the start is later than the end, so 23:30
        // and 06:00 count as silent while 12:00 does not. Both boundaries are inclusive.
        if (start > end) { // 跨越午夜
            return now >= start || now <= end;
        }
        
        // For a same-day period the test is inclusive; start equal to end silences only that exact
        // instant.
        if (start <= now && now <= end) { // 在区间之内
            return true;
        }
        
        return false;
    }
    
    public boolean isSlientTime() {
        // Calendar.getInstance uses the default time zone, so the current time of day follows the
        // device's zone.
        return isSlientTime(DateUtils.getNowMillisOfDay(Calendar.getInstance()));
    }
    
}
