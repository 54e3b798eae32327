/*
 * Wraps a list of LoanBean; LocalUtils returns a list of these parsed from a bundled JSON asset.
 */
package com.ralledex.app.fushibao.model;

import java.util.List;

public class LoanInitBean extends BaseBean {
    private List<LoanBean> list;

    public List<LoanBean> getList() {
        return list;
    }

    public void setList(List<LoanBean> list) {
        this.list = list;
    }
}
