package com.ralledex.app.fushibao.bean;

/**
 * A guide group: name, topic id tid and its title row's colour; a bgcolor of 0 marks the "more" row.
 */
public class ZhiNanBean {
    public String name;
    public String tid;
    public int bgcolor;

    /** Copies name and tid only, so the copy's bgcolor is 0. */
    public ZhiNanBean copy() {
        ZhiNanBean bean = new ZhiNanBean();
        bean.name = name;
        bean.tid = tid;
        return bean;
    }
}
