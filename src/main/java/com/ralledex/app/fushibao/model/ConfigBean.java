/*
 * Holds configuration values as plain fields with accessors: two button URL strings, a filter
 * section, an info section, a recommendation entry, a web view status and URL, and a list of image
 * ads. The three nested types are non-static inner classes, so each of their instances belongs to
 * an enclosing ConfigBean.
 */
package com.ralledex.app.fushibao.model;

import java.util.List;

public class ConfigBean extends BaseBean {

    private String btn_helper_url;
    private String btn_my_url;
    private DkFilterConfig dk_filter_config;
    private DkInfoConfig dk_info_config;
    private Recommend loan_recommend;

    public Recommend getLoan_recommend() {
        return loan_recommend;
    }

    public void setLoan_recommend(Recommend loan_recommend) {
        this.loan_recommend = loan_recommend;
    }

    /**
     * These three fields have getters but no setters, so nothing in this class writes them; they
     * keep their defaults, 0 and null, unless set by code that writes fields directly, such as
     * reflection.
     */
    private int master_web_view_status;
    private String master_web_view_url;
    private List<AdConfig> ad_img_config;

    public String getBtn_helper_url() {
        return btn_helper_url;
    }

    public void setBtn_helper_url(String btn_helper_url) {
        this.btn_helper_url = btn_helper_url;
    }

    public String getBtn_my_url() {
        return btn_my_url;
    }

    public void setBtn_my_url(String btn_my_url) {
        this.btn_my_url = btn_my_url;
    }

    public DkFilterConfig getDk_filter_config() {
        return dk_filter_config;
    }

    public void setDk_filter_config(DkFilterConfig dk_filter_config) {
        this.dk_filter_config = dk_filter_config;
    }

    public DkInfoConfig getDk_info_config() {
        return dk_info_config;
    }

    public void setDk_info_config(DkInfoConfig dk_info_config) {
        this.dk_info_config = dk_info_config;
    }

    public int getMaster_web_view_status() {
        return master_web_view_status;
    }

    public String getMaster_web_view_url() {
        return master_web_view_url;
    }

    public List<AdConfig> getAd_img_config() {
        return ad_img_config;
    }

    /**
     * Creating one outside ConfigBean needs an enclosing instance, as in outer.new DkInfoConfig().
     * dk_success_num is kept as a String, not a number.
     */
    public class DkInfoConfig{

        private String dk_success_num;
        private List<ConfigItem> dk_success_info;

        public String getDk_success_num() {
            return dk_success_num;
        }

        public void setDk_success_num(String dk_success_num) {
            this.dk_success_num = dk_success_num;
        }

        public List<ConfigItem> getDk_success_info() {
            return dk_success_info;
        }

        public void setDk_success_info(List<ConfigItem> dk_success_info) {
            this.dk_success_info = dk_success_info;
        }

    }

    /**
     * Inner class like the others; web_url has a getter only, so it stays null unless set
     * directly.
     */
    public class AdConfig{
        private String web_url;
        private String img_url;

        public String getWeb_url() {
            return web_url;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }
    }

    /**
     * Referenced from ConfigBean.loan_recommend; btn_status is a plain int with no range check
     * here.
     */
    public class Recommend{
        private int btn_status;
        private String url;

        public int getBtn_status() {
            return btn_status;
        }

        public void setBtn_status(int btn_status) {
            this.btn_status = btn_status;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

}
