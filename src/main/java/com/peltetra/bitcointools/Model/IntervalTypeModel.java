/*
 * Pairs an interval type string with a limit and offers day, week and month presets.
 */
package com.peltetra.bitcointools.Model;

public class IntervalTypeModel {

    private String intervalType;
    private int limit;

    public IntervalTypeModel(){

    }

    /**
     * Each preset is an instance method that returns a fresh object and leaves the receiver
     * unchanged, so it is called on any instance, e.g. new IntervalTypeModel().getDailyData().
     */
    public IntervalTypeModel getDailyData(){
        IntervalTypeModel daily = new IntervalTypeModel();
        daily.intervalType = "histominute";
        // 24*60 = 1440, one entry per minute over a day.
        daily.limit = 24*60;
        return daily;
    }

    public IntervalTypeModel getWeeklyData(){
        IntervalTypeModel weekly = new IntervalTypeModel();
        weekly.intervalType = "histohour";
        // 7*24 = 168 hourly entries; the monthly preset gives 30*24 = 720.
        weekly.limit = 7*24;
        return weekly;
    }

    public IntervalTypeModel getMonthlyData(){
        IntervalTypeModel monthly = new IntervalTypeModel();
        monthly.intervalType = "histohour";
        monthly.limit = 30*24;
        return monthly;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getIntervalType() {
        return intervalType;
    }

    public void setIntervalType(String intervalType) {
        this.intervalType = intervalType;
    }
}
