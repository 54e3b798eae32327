/*
 * Shows the pregnancy-prep guide home as one flat scrolling list built from a single request.
 * loadData turns the response into a mixed List<Object>: for each topic, a ZhiNanBean header, then
 * its ZhiNanSubBean articles, then a copy of the header as a trailing row. The adapter tells rows
 * apart by class and, for ZhiNanBean, by bgcolor. A nonzero colour is drawn as a coloured title,
 * and zero as a "more" row that opens ZhiNanMoreActivity with the topic's tid and name. Article
 * rows open WebActivity with the article title and href.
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
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralledex.app.fushibao.R;
import com.ralledex.app.fushibao.bean.ZhiNanBean;
import com.ralledex.app.fushibao.bean.ZhiNanSubBean;
import com.ralledex.app.fushibao.ui.BaseActivity;
import com.ralledex.app.fushibao.ui.WebActivity;

import io.reactivex.functions.Function;

import jacky.http.CommonApi;
import jacky.http.HttpCallback;
import jacky.http.HttpClient;
import jacky.widget.RecyclerViewAdapter;
import jacky.widget.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZhiNanActivity extends BaseActivity {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    ZhiNanAdapter mAdapter;

    @Override
    protected int getContentLayout() {
        return R.layout.toolbar_recyclerview_layout;
    }

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setTitle("备孕指南");
        // loadData only starts the request; the list appears when onResponse hands the parsed rows
        // to mAdapter.
        loadData();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter = new ZhiNanAdapter());
    }

    private void loadData() {
        HttpClient.create(CommonApi.class)
                .zhinanList()
                .map(HttpCallback.<JsonObject, List<Object>>mapResponseBody(new Function<JsonObject, List<Object>>() {
                    @Override
                    public List<Object> apply(JsonObject t) throws Exception {
                        // A body without "list" yields an empty list, so the adapter is given no
                        // rows.
                        if (!t.has("list")) {
                            return Collections.emptyList();
                        }
                        JsonArray jsonList = t.getAsJsonArray("list");
                        List<Object> list = new ArrayList<>();
                        // Every topic must carry "name", "tid" and a "list" array, and every
                        // article "href", "pid" and "post_title"; a missing key makes get return
                        // null, and the following getAsString or size call throws inside this map
                        // step.
                        int size = jsonList.size();
                        for (int i = 0; i < size; i++) {
                            JsonObject json = jsonList.get(i).getAsJsonObject();
                            ZhiNanBean bean = new ZhiNanBean();
                            bean.name = json.get("name").getAsString();
                            bean.tid = json.get("tid").getAsString();
                            // Header colours cycle by topic index so neighbouring topics differ:
                            // topics 0, 1 and 2 get the three colours, and topic 3 starts over
                            // with the first. Every header gets a nonzero colour, which is what
                            // marks it as a title row in the adapter.
                            switch (i % 3) {
                                case 0:bean.bgcolor = 0xffa6e0e6; break;
                                case 1:bean.bgcolor = 0xffffa6a5; break;
                                case 2:bean.bgcolor = 0xfffacc6f; break;
                            }
                            list.add(bean);
                            JsonArray articleList = json.getAsJsonArray("list");
                            int articleCount = articleList.size();
                            for (int j=0; j<articleCount; j++) {
                                ZhiNanSubBean article = new ZhiNanSubBean();
                                JsonObject articleJson = articleList.get(j).getAsJsonObject();
                                article.href = articleJson.get("href").getAsString();
                                article.pid = articleJson.get("pid").getAsString();
                                article.post_title = articleJson.get("post_title").getAsString();
                                list.add(article);
                            }
                            // The trailing copy is the footer row; it is drawn and handled as the
                            // "more" row only if its bgcolor is 0, since both the view type and
                            // the click handling test that field.
                            list.add(bean.copy());
                        }
                        return list;
                    }
                }))
                .compose(HttpClient.<List<Object>>get())
                .subscribe(new HttpCallback<List<Object>>() {
                    @Override
                    public void onResponse(List<Object> list) {
                        // setData replaces any rows shown before.
                        mAdapter.setData(list);
                    }
                });
    }

    private class ZhiNanAdapter extends RecyclerViewAdapter<Object> {
        private LayoutInflater mInflater;
        ZhiNanAdapter() {
            this.mInflater = getLayoutInflater();
        }

        @Override
        public View onCreateView(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 0: return mInflater.inflate(R.layout.zhinan_title, parent, false);
                case 1: return mInflater.inflate(R.layout.zhinan_content, parent, false);
                default: return mInflater.inflate(R.layout.zhinan_more, parent, false);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, Object obj, int position) {
            // Footer beans with bgcolor 0 are skipped here, so their row keeps whatever the
            // zhinan_more layout inflates with.
            if (obj instanceof ZhiNanBean) {
                ZhiNanBean bean = (ZhiNanBean)obj;
                if (bean.bgcolor != 0) {
                    TextView textView = holder.getTextView(R.id.text);
                    textView.setText(bean.name);
                    textView.setBackgroundColor(bean.bgcolor);
                }
            } else if (obj instanceof ZhiNanSubBean) {
                holder.getTextView(R.id.text).setText(((ZhiNanSubBean)obj).post_title);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Header rows fall through both branches and do nothing on click.
            Object obj = getItem(position);
            if (obj instanceof ZhiNanSubBean) {
                ZhiNanSubBean bean = (ZhiNanSubBean)obj;
                WebActivity.start(getActivity(), bean.post_title, bean.href);
            } else if (obj instanceof ZhiNanBean) {
                ZhiNanBean bean = (ZhiNanBean)obj;
                if (bean.bgcolor == 0) {
                    Intent it = new Intent(getActivity(), ZhiNanMoreActivity.class);
                    // ZhiNanMoreActivity reads these two extras back under the same keys, "id" as
                    // the topic filter and "name" as its title.
                    it.putExtra("id", bean.tid);
                    it.putExtra("name", bean.name);
                    startActivity(it);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The returned numbers must match the cases in onCreateView: 0 is the title layout, 1
            // the content layout, and anything else the "more" layout. An object that is neither
            // class also gets 0.
            Object obj = getItem(position);
            if (obj instanceof ZhiNanSubBean) {
                return 1;
            } else if (obj instanceof ZhiNanBean) {
                ZhiNanBean bean = (ZhiNanBean)obj;
                if (bean.bgcolor == 0) {
                    return 2;
                }
            }
            return 0;
        }
    }
}
