/*
 * Lists the articles of one guide topic page by page, with pull-to-refresh and load-more. The
 * topic's tid and name arrive as intent extras. Refresh always asks for page 1 and load-more for
 * mPage + 1, and mPage is only moved after a page comes back non-empty. Page 1 replaces the
 * adapter's rows, later pages are appended, and when a request ends both refresh indicators are
 * stopped. Tapping an article opens WebActivity with its title and href.
 */
package com.ralledex.app.fushibao.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.ralledex.app.fushibao.R;
import com.ralledex.app.fushibao.bean.ZhiNanSubBean;
import com.ralledex.app.fushibao.ui.BaseActivity;
import com.ralledex.app.fushibao.ui.WebActivity;

import io.reactivex.functions.Function;

import jacky.http.CommonApi;
import jacky.http.HttpCallback;
import jacky.http.HttpClient;
import jacky.widget.RecyclerViewAdapter;
import jacky.widget.RecyclerViewHolder;

import java.util.Collections;
import java.util.List;

public class ZhiNanMoreActivity extends BaseActivity {
    @BindView(R.id.refresh_layout)
    TwinklingRefreshLayout mRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Topic tid, sent as the "tid" query for every page.
     */
    String id;
    /**
     * Last page that returned rows, 0 until the first non-empty page arrives. Example: with mPage
     * 2, a load-more asks for page 3; if page 3 is empty, mPage stays 2 and the next load-more
     * asks for page 3 again.
     */
    int mPage;
    ZhiNanAdapter mAdapter;

    @Override
    protected int getContentLayout() {
        return R.layout.toolbar_refresh_list;
    }

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        Intent it = getIntent();
        id = it.getStringExtra("id");
        setTitle(it.getStringExtra("name"));

        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                loadData(1);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                loadData(mPage+1);
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter = new ZhiNanAdapter());
        // Loading starts from this refresh rather than from a direct loadData call, which is why
        // the listener is set before it.
        mRefreshLayout.startRefresh();
    }

    private void loadData(final int page) {
        HttpClient.create(CommonApi.class)
                .zhinanMore(id, page)
                .map(HttpCallback.<JsonObject, List<ZhiNanSubBean>>mapResponseBody(new Function<JsonObject, List<ZhiNanSubBean>>() {
                    @Override
                    public List<ZhiNanSubBean> apply(JsonObject t) throws Exception {
                        if (!t.has("list")) {
                            return Collections.emptyList();
                        }
                        JsonElement json = t.get("list");
                        // Gson fills each ZhiNanSubBean by matching the JSON keys to its field
                        // names. The anonymous TypeToken subclass keeps the List element type that
                        // erasure would otherwise drop.
                        return new Gson().fromJson(json, new TypeToken<List<ZhiNanSubBean>>(){}.getType());
                    }
                }))
                .compose(HttpClient.<List<ZhiNanSubBean>>get())
                .subscribe(new HttpCallback<List<ZhiNanSubBean>>() {
                    @Override
                    public void onResponse(List<ZhiNanSubBean> list) {
                        // An empty page leaves mPage and the rows as they are, on refresh and
                        // load-more alike.
                        if (list.isEmpty()) {
                            return;
                        }
                        // page is the final parameter captured when the request was made, so mPage
                        // records the page this response actually fetched.
                        mPage = page;
                        // Refresh results replace the rows so stale pages are dropped; any later
                        // page goes after what is already shown.
                        if (mPage == 1) {
                            mAdapter.setData(list);
                        } else {
                            mAdapter.appendData(list);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Both indicators are closed because this one callback serves both refresh
                        // and load-more requests.
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.finishRefreshing();
                    }
                });
    }

    private class ZhiNanAdapter extends RecyclerViewAdapter<ZhiNanSubBean> {
        private LayoutInflater mInflater;
        ZhiNanAdapter() {
            this.mInflater = getLayoutInflater();
        }

        @Override
        public View onCreateView(ViewGroup parent, int viewType) {
            return mInflater.inflate(R.layout.zhinan_content, parent, false);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, ZhiNanSubBean bean, int position) {
            holder.getTextView(R.id.text).setText(bean.post_title);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Rows are only ZhiNanSubBean, so every tap opens the article page.
            ZhiNanSubBean bean = getItem(position);
            WebActivity.start(getActivity(), bean.post_title, bean.href);
        }
    }
}
