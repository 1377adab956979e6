/*
 * Holds descriptive fields for one report entry as public strings with plain getters, filled by
 * one of two factories: ofBasic sets only id, title and url, and ofFull sets only summary,
 * category, author and source, leaving the rest null.
 */
package com.miui.zeus.mimo.sdk;

public final class ReportInfo {
    public String id; // 基础字段
    public String title;
    public String url;
    public String summary; // 完整字段
    public String category;
    public String author;
    public String source; // 来源

    /**
     * 创建基础信息（包含 id、title 与 url）。
     */
    public static ReportInfo ofBasic(String id, String title, String url) {
        // The fields are public, so callers can still fill the other group afterwards.
        ReportInfo info = new ReportInfo();
        info.id = id;
        info.title = title;
        info.url = url;
        return info;
    }

    /**
     * 创建完整信息。
     */
    public static ReportInfo ofFull(String summary, String category, String author, String source) {
        // For an instance built here, getId, getTitle and getUrl return null.
        ReportInfo info = new ReportInfo();
        info.summary = summary;
        info.category = category;
        info.author = author;
        info.source = source;
        return info;
    }

    public String getId() {
        return id;
    }


    public String getUrl() {

        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getCategory() {
        return category;
    }

    public String getAuthor() {
        return author;
    }

    public String getSource() {
        return source;
    }
}
