package com.ralledex.app.fushibao.bean;

import java.util.List;

/**
 * One product group of the recommendations: its name cn and its products.
 */
public class TaobaoBean {
    public String cn;
    public List<TBBean> list;

    /**
     * One product; the coupon fields are empty when it has no coupon.
     */
    public static class TBBean {
        public String item_name;
        public String item_img;
        public String item_price;
        public String item_coupon_price;
        public String item_month_sales;
        public String coupon_content;
        public String coupon_value;
        public String coupon_taobaoke_url_short;
        public String item_taobaoke_url_short;
        public String platform_en;
    }
}
