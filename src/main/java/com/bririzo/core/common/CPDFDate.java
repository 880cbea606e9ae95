package com.bririzo.core.common;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Date fields in PDF form with a signed offset from UTC split into hours and minutes; month runs 1
 * to 12.
 */
public class CPDFDate {

  /**
   * Sets the offset minutes to 0, so only whole-hour offsets survive this constructor.
   */
  public CPDFDate(int year, int month, int day, int hour, int minute, int seconds, int timezone) {
    this.year = year;
    this.month = month;
    this.day = day;
    this.hour = hour;
    this.minute = minute;
    this.seconds = seconds;
    this.timezone = timezone;
    this.timezoneMinute = 0;
  }

  public CPDFDate(int year, int month, int day, int hour, int minute, int seconds, int timezone, int timezoneMinute) {
    this.year = year;
    this.month = month;
    this.day = day;
    this.hour = hour;
    this.minute = minute;
    this.seconds = seconds;
    this.timezone = timezone;
    this.timezoneMinute = timezoneMinute;
  }

  /**
   * Calendar.MONTH counts from 0, hence the +1 below. The offset is the current zone offset,
   * including daylight saving.
   */
  public static CPDFDate currentTime2LocalDate(){
    Calendar calendar = Calendar.getInstance();
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH)+1;
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    int minute = calendar.get(Calendar.MINUTE);
    int second = calendar.get(Calendar.SECOND);
    return new CPDFDate(year,month,day,hour,minute,second,getLocalTimezoneHour(),getLocalTimezoneMunite());
  }


  /**
   * The local offset at the timestamp is stored in hours and minutes, so a zone such as +05:30
   * keeps both parts.
   */
  public static CPDFDate fromTimestamp(long timestamp){
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(timestamp);
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH)+1;
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    int minute = calendar.get(Calendar.MINUTE);
    int second = calendar.get(Calendar.SECOND);
    int zoneOffset = TimeZone.getDefault().getOffset(timestamp);
    return new CPDFDate(year,month,day,hour,minute,second,zoneOffset / 3600000,zoneOffset / 60000 % 60);
  }

  /**
   * Integer division truncates toward zero, and the minute part below keeps the sign of the
   * offset. For -09:30 the offset is -34200000 ms, giving -9 hours here and -30 minutes there.
   */
  public static int getLocalTimezoneHour(){
    int zoneOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
    return zoneOffset / 1000 / 60 / 60;
  }

  public static int getLocalTimezoneMunite(){
    int zoneOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
    return zoneOffset / 1000 / 60 % 60;
  }

  /**
   * Parses a PDF date string such as D:20131205194003-07'00' or D:20151120060110Z.
   * Fields missing from the string are left at 0.
   * @param timeString eg. D:20131205194003-07'00'
   * @return CPDFDate object, or null if the string is empty or not numeric
   */
  public static CPDFDate standardDateStr2Date(String timeString) {
    // Layout: "D:" at 0-1, year 2-5, month 6-7, day 8-9, hour 10-11, minute 12-13, second 14-15,
    // sign 16, offset hour 17-18.
    if (TextUtils.isEmpty(timeString)) {
      return null;
    }
    int year = 0;
    int month = 0;
    int day = 0;
    int hour = 0;
    int minute = 0;
    int second = 0;
    int timezone = 0;
    try {
      try {
        year = Integer.valueOf(timeString.substring(2, 6));
        month = Integer.valueOf(timeString.substring(6, 8));
        day = Integer.valueOf(timeString.substring(8, 10));
        hour = Integer.valueOf(timeString.substring(10, 12));
        minute = Integer.valueOf(timeString.substring(12, 14));
        second = Integer.valueOf(timeString.substring(14, 16));
        timezone = Integer.valueOf(timeString.substring(17, 19)) * (timeString.charAt(16) == '-' ? -1 : 1);
      } catch (StringIndexOutOfBoundsException e) {
      }
      return new CPDFDate(year, month, day, hour, minute, second, timezone);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Parses a PDF date string such as D:20131205194003-07'00' and converts it to the local time zone.
   * If the string is too short, the fields read so far are returned unconverted.
   * @param timeString eg. D:20131205194003-07'00'
   * @return CPDFDate object, or null if the string is empty or not numeric
   */
  public static  CPDFDate standardDateStr2LocalDate(String timeString){
    if (TextUtils.isEmpty(timeString)) {
      return null;
    }
    int year = 0;
    int month = 0;
    int day = 0;
    int hour = 0;
    int minute = 0;
    int second = 0;
    int timezone = 0;
    int timezoneMinute = 0;
    try {
      try {
        year = Integer.valueOf(timeString.substring(2, 6));
        month = Integer.valueOf(timeString.substring(6, 8));
        day = Integer.valueOf(timeString.substring(8, 10));
        hour = Integer.valueOf(timeString.substring(10, 12));
        minute = Integer.valueOf(timeString.substring(12, 14));
        second = Integer.valueOf(timeString.substring(14, 16));
        // Any character other than '-' counts as positive. The offset minutes sit at 20-21, past
        // the apostrophe at 19, and take the same sign as the hours.
        int timezoneFlag = timeString.charAt(16)=='-'?-1:1;
        timezone = Integer.valueOf(timeString.substring(17, 19))*timezoneFlag;
        timezoneMinute = Integer.valueOf(timeString.substring(20, 22))*timezoneFlag;
        Calendar calendar = Calendar.getInstance();
        // Calendar months count from 0.
        calendar.set(year,month-1,day,hour,minute,second);
        // Removes the source offset and adds the local one, and Calendar carries any overflow into
        // the day and month. With 19:40 at -07'00' and a local zone of +08'00', 15 hours are
        // added, giving 10:40 on the next day.
        calendar.add(Calendar.HOUR_OF_DAY, -timezone+getLocalTimezoneHour());
        calendar.add(Calendar.MINUTE,-timezoneMinute+getLocalTimezoneMunite());
        return new CPDFDate(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),calendar.get(Calendar.SECOND),getLocalTimezoneHour(),getLocalTimezoneMunite());
      } catch (StringIndexOutOfBoundsException e) {
      }
    } catch (Exception e) {
      return null;
    }
    // Reached only when the string ended early. The fields are not converted, and the offset
    // minutes are 0.
    return new CPDFDate(year, month, day, hour, minute, second, timezone);
  }

  /**
   * Formats a date as a PDF date string, eg. D:20131205194003-07'00'.
   * @param cpdfDate the date to format
   * @return String of cpdfDate, or null if the date is null or invalid
   */
  @Nullable
  public static String toStandardDate(CPDFDate cpdfDate){
    if(cpdfDate == null || !cpdfDate.isValid()){
      return null;
    }
    Integer year= cpdfDate.year;
    // Each value becomes a two-digit string, or stays an Integer when it already has two digits.
    // The year is not padded.
    Object month = (cpdfDate.month < 10 ? "0" + cpdfDate.month : cpdfDate.month);
    Object day =(cpdfDate.day < 10 ? "0" + cpdfDate.day : cpdfDate.day);
    Object hour = (cpdfDate.hour < 10 ? "0" + cpdfDate.hour : cpdfDate.hour);
    Object minute = (cpdfDate.minute < 10 ? "0" + cpdfDate.minute : cpdfDate.minute);
    Object seconds = (cpdfDate.seconds < 10 ? "0" + cpdfDate.seconds : cpdfDate.seconds);
    String timezoneFlag = cpdfDate.timezone<0?"-":"+";
    // The sign comes from the hour offset only. The hour and minute offsets are printed as
    // absolute values, so -7 and -30 give "-07'30'".
    Object timezone = (cpdfDate.timezone >= 0 && cpdfDate.timezone < 10) ||(cpdfDate.timezone<0 && cpdfDate.timezone>-10)?"0"+Math.abs(cpdfDate.timezone):Math.abs(cpdfDate.timezone);
    Object timezoneMin = (cpdfDate.timezoneMinute >= 0 && cpdfDate.timezoneMinute < 10) || (cpdfDate.timezoneMinute<0 && cpdfDate.timezoneMinute>-10)?"0"+Math.abs(cpdfDate.timezoneMinute):Math.abs(cpdfDate.timezoneMinute);
    return String.format("D:%d%s%s%s%s%s%s%s'%s'",year,month,day,hour,minute,seconds,timezoneFlag,timezone,timezoneMin);
  }

  public int getYear() {
    return year;
  }

  public void setYear(int year) {
    this.year = year;
  }

  public int getMonth() {
    return month;
  }

  public void setMonth(int month) {
    this.month = month;
  }

  public int getDay() {
    return day;
  }

  public void setDay(int day) {
    this.day = day;
  }

  public int getHour() {
    return hour;
  }

  public void setHour(int hour) {
    this.hour = hour;
  }

  public int getMinute() {
    return minute;
  }

  public void setMinute(int minute) {
    this.minute = minute;
  }

  public int getSeconds() {
    return seconds;
  }

  public void setSeconds(int seconds) {
    this.seconds = seconds;
  }

  public int getTimezone() {
    return timezone;
  }

  public void setTimezone(int timezone) {
    this.timezone = timezone;
  }

  public int getTimezoneMinute() {
    return timezoneMinute;
  }

  public void setTimezoneMinute(int timezoneMinute) {
    this.timezoneMinute = timezoneMinute;
  }

  public boolean isValid() {
    return true;
  }

  private int year;
  private int month;
  private int day;
  private int hour;
  private int minute;
  private int seconds;
  private int timezone;
  private int timezoneMinute;
}
