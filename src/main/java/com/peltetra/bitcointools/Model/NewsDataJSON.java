/*
 * Reads one news item from a JSON array. fromJson fills the title, url, publication time and the
 * source name from a nested object. It returns the instance even when a key is missing.
 */
package com.peltetra.bitcointools.Model;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Used as a POJO to hold one news item.
 */
public class NewsDataJSON {
    private String title;
    private String url;
    private long published_on;
    /**
     * The name of the news source, read from source_info.
     */
    private String name;

    /**
     * Parse json array object to POJO.
     */
    public static NewsDataJSON fromJson(JSONArray array, int position) {
        NewsDataJSON news = new NewsDataJSON();
        // The first missing key stops the reading and the later fields stay at 0 or null.
        try {
            news.title = array.getJSONObject(position).getString("title");
            news.url = array.getJSONObject(position).getString("url");
            // getLong reads the number as is; no unit conversion happens here.
            news.published_on = array.getJSONObject(position).getLong("published_on");
            // The name sits one level down, inside source_info. If source_info is missing, only
            // this last read throws, so title, url and time are already set.
            news.name = array.getJSONObject(position).getJSONObject("source_info").getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return news;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public long getPublished_on() {
        return published_on;
    }

    public String getName() {
        return name;
    }
}
