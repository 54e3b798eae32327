/*
 * Groups three lists of ConfigItem that ConfigBean holds as dk_filter_config; each setter stores
 * the list it is given, and each list is null until set.
 */
package com.ralledex.app.fushibao.model;

import java.util.List;

public class DkFilterConfig {
    private List<ConfigItem> zysf_config;

    private List<ConfigItem> dkje_config;

    private List<ConfigItem> dkqx_config;

    public List<ConfigItem> getZysf_config() {
        return zysf_config;
    }

    public void setZysf_config(List<ConfigItem> zysf_config) {
        this.zysf_config = zysf_config;
    }

    public List<ConfigItem> getDkje_config() {
        return dkje_config;
    }

    public void setDkje_config(List<ConfigItem> dkje_config) {
        this.dkje_config = dkje_config;
    }

    public List<ConfigItem> getDkqx_config() {
        return dkqx_config;
    }

    public void setDkqx_config(List<ConfigItem> dkqx_config) {
        this.dkqx_config = dkqx_config;
    }
}
