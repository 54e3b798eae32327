package com.ralledex.app.fushibao.bean;

import java.io.Serializable;

/**
 * What a share carries: title, description, image and link.
 */
public class ShareBean implements Serializable {
    public String title;
    public String desc;
    public String imgUrl;
    public String link;
}
