package com.ralledex.app.fushibao.model;

import java.util.List;

/**
 * A bundled loan file: its lists of loans under "articles".
 */
public class FileBean extends BaseBean {
    private List<LoanInitBean> articles;

    public List<LoanInitBean> getArticles() {
        return articles;
    }
}
