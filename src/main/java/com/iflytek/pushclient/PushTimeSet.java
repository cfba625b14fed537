/*
 * Holds one push-allowed window: a day number plus start and end times kept as strings. DateUtils
 * converts those strings to milliseconds of the day for comparison. fromJson and toJson map the
 * three fields to the keys day, startTime and endTime. isValid requires day 0–6 and both times to
 * pass DateUtils.isValidShortTIme. Both isPushTime overloads test an inclusive range with no wrap
 * past midnight.
 */
package com.iflytek.pushclient;

import com.iflytek.pushclient.util.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机接收推送的时间设置
 * 
 */
public class PushTimeSet {
    public int day;
    public String startTime;
    public String endTime;
    
    public PushTimeSet(int day, String startTime, String endTime) {
        this.day = day;
        this.startTime = startTime;
        this.endTime = endTime;
    }
    
    public static PushTimeSet fromJson(JSONObject json) {
        PushTimeSet pt = null;
        // The result is null when json is null or lacks "day". A missing startTime or endTime
        // makes getString throw; the exception is printed, and null is returned too.
        if (null != json && json.has("day")) {
            try {
                int day = json.getInt("day");
                String startTime = json.getString("startTime");
                String endTime = json.getString("endTime");
                pt = new PushTimeSet(day, startTime, endTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        return pt;
    }
    
    public int getDay() {
        return day;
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
    
    public boolean isPushTime(String time) {
        long start = this.getStartTimeLong();
        long end = this.getEndTimeLong();
        long now = DateUtils.convertToMillisOfDay(time);
        
        // Both ends are inclusive. Because there is no wrap handling, a window whose start is
        // later than its end never matches.
        if (start <= now && now <= end) { // 在区间之内
            return true;
        }
        
        return false;
    }
    
    public boolean isValid() {
        // day must lie between 0 and 6 inclusive; time validity is delegated to
        // DateUtils.isValidShortTIme.
        boolean isValid = (this.day >= 0 && this.day <= 6);
        isValid = isValid && DateUtils.isValidShortTIme(startTime);
        isValid = isValid && DateUtils.isValidShortTIme(endTime);
        
        return isValid;
        
    }
    
    public void setDay(int day) {
        this.day = day;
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
            // putOpt skips null values, so a null time leaves its key out, and fromJson on that
            // output then returns null.
            json.putOpt("day", this.day);
            json.putOpt("startTime", this.startTime);
            json.putOpt("endTime", this.endTime);
            
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        // Reached only when a putOpt call throws.
        return null;
    }
    
    /**
     * 是否是推送时间
     * 
     * @param nowMills 当天的时间毫秒
     */
    public boolean isPushTime(long nowMills) {
        // Takes an already-converted millisecond-of-day value, such as one from
        // DateUtils.getNowMillisOfDay, and applies the same inclusive test as the String overload.
        long start = this.getStartTimeLong();
        long end = this.getEndTimeLong();
        long now = nowMills;
        
        if (start <= now && now <= end) { // 在区间之内
            return true;
        }
        
        return false;
    }
    
}
