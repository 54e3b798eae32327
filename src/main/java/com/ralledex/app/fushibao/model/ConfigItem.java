package com.ralledex.app.fushibao.model;

/**
 * One labelled option of the config: a display title and its machine value en.
 */
public class ConfigItem extends BaseBean {
    private String title;
    private String en;

    public String getTitle() {
        return title;
    }

    public String getEn() {
        return en;
    }
}
