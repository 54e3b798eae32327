package com.ralledex.app.fushibao.bean;

import java.io.Serializable;

/**
 * A recipe or guide article as the server lists it; fid is its favourite id, above 0 while it is a
 * favourite.
 */
public class CookBean implements Serializable {
    public int pid;
    public int fid;
    public String title;
    public String foodList;
    public String imgsrc;
    public String href;
    public String[] time_tags;
    public String[] tags;
    public ShareBean share;

    public boolean isFav() {
        return fid > 0;
    }

    /** The tags, or none when the server sent none. */
    public String[] tags() {
        return tags == null ? new String[0] : tags;
    }
}
