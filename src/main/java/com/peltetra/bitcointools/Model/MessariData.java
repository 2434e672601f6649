/*
 * Holds one news item's title, content, url and publication time, all strings set once by the
 * constructor.
 */
package com.peltetra.bitcointools.Model;

//Pojo model of one messari news item
public class MessariData {

    private String title;
    private String content;
    private String url;
    /**
     * Kept as the text received, with no parsing into a date here.
     */
    private String published_at;

    //parametrized constructor
    public MessariData(String title, String content, String url, String published_at) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.published_at = published_at;
    }

    //getters
    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getPublished_at() {
        return published_at;
    }
}
