package com.ralledex.app.fushibao.bean;

/**
 * A guide article: its page href, id pid and title post_title.
 */
public class ZhiNanSubBean {
    public String href;
    public String pid;
    public String post_title;
}
