/*
 * A value holder whose six strings are set once by the constructor and never change. No checks are
 * made, so a null argument comes back unchanged from its getter.
 */
package com.renvelor.callbunny1.googlelite;

/**
 * One saved recording as the recordings list shows it.
 */
public class RecordItem {
    private final String filePath;
    private final String title;
    private final String date;
    private final String time;
    private final String duration;
    private final String seconds;

    /**
     * Every parameter is a String, so swapped arguments still compile. The order is path, title,
     * date, time, duration text, then whole seconds.
     */
    public RecordItem(String filePath, String title, String date, String time, String duration, String seconds) {
        this.filePath = filePath;
        this.title = title;
        this.date = date;
        this.time = time;
        this.duration = duration;
        this.seconds = seconds;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getDuration() {
        return duration;
    }
}
