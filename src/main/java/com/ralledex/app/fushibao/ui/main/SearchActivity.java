/*
 * Searches by typed text or by a tapped hot-query chip, and shows the results in two lists that
 * the user switches between with two tab buttons. initCreate wires the keyboard search action,
 * starts loading the hot queries and sets up both RecyclerViews. Each hot query becomes a chip in
 * the flow layout; tapping a chip fills the edit box and runs the same search as the keyboard.
 * search parses two JSON lists, hands them to the two adapters on the UI thread, then reveals the
 * result area and updates the empty hint. The tab buttons change which list is visible and
 * re-check the empty hint against that list's adapter only.
 */
package com.ralledex.app.fushibao.ui.main;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ralledex.app.fushibao.R;
import com.ralledex.app.fushibao.bean.CookBean;
import com.ralledex.app.fushibao.ui.BaseActivity;

import io.reactivex.functions.Function;

import jacky.http.CommonApi;
import jacky.http.HttpCallback;
import jacky.http.HttpClient;
import jacky.util.AppUtils;
import jacky.widget.RecyclerViewAdapter;
import jacky.widget.RecyclerViewHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class SearchActivity extends BaseActivity {
    @BindView(R.id.flow_layout)
    FlowLayout mFlowLayout;
    @BindView(R.id.empty_hint)
    View mEmptyView;
    @BindView(R.id.edit_query)
    EditText mQueryEdit;
    @BindView(R.id.recycler_view_cook)
    RecyclerView mRecyclerViewCook;
    @BindView(R.id.recycler_view_zhinan)
    RecyclerView mRecyclerViewZhiNan;
    @BindView(R.id.layout_result)
    View mLayoutResult;

    @BindView(R.id.btn_cook)
    TextView btnCook;
    @BindView(R.id.btn_teach)
    TextView btnTeach;

    /**
     * Assigned at the start of initCreate and used by ZhiNanAdapter to inflate its rows, so it
     * must be set before that adapter creates any view.
     */
    LayoutInflater mInflater;

    /**
     * mAdapter backs the cook list and mZAdapter the guide list. Both are filled by search and
     * read by onClick and checkIsEmpty.
     */
    CookAdapter mAdapter;
    ZhiNanAdapter mZAdapter;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        mInflater = getLayoutInflater();

        // Only the IME search action starts a search and consumes the event. Returning false for
        // any other action leaves it to the default handling.
        mQueryEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(v.getText().toString());
                    return true;
                }
                return false;
            }
        });
        // The hot-query callback only appends chips to mFlowLayout, so it does not depend on the
        // list setup below.
        loadHotQueries();

        mRecyclerViewCook.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewCook.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerViewCook.setAdapter(mAdapter = new CookAdapter(this));

        mRecyclerViewZhiNan.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewZhiNan.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerViewZhiNan.setAdapter(mZAdapter = new ZhiNanAdapter());
        // The cook list is the one shown at first; the teach button is the only way to show the
        // guide list.
        mRecyclerViewZhiNan.setVisibility(View.GONE);
    }

    /**
     * Selecting a tab highlights its button, greys the other and shows only its own list. The
     * empty hint here follows the visible list alone. For example, with no cooks and some guides,
     * the hint shows on the cook tab and hides on the teach tab.
     */
    @OnClick({android.R.id.home, R.id.btn_cook, R.id.btn_teach})
    void onClick(View v) {
        int id = v.getId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.btn_cook) {
            btnCook.setTextColor(0xFFFF495A);
            btnTeach.setTextColor(0xFFA8A8A8);
            mRecyclerViewCook.setVisibility(View.VISIBLE);
            mRecyclerViewZhiNan.setVisibility(View.GONE);
            mEmptyView.setVisibility(mAdapter.isEmpty() ? View.VISIBLE : View.GONE);
        } else if (id == R.id.btn_teach) {
            btnCook.setTextColor(0xFFA8A8A8);
            btnTeach.setTextColor(0xFFFF495A);
            mRecyclerViewCook.setVisibility(View.GONE);
            mRecyclerViewZhiNan.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(mZAdapter.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Turns the response body's "lists" array into the "text" string of each element, in server
     * order, and adds one chip per string.
     */
    private void loadHotQueries() {
        HttpClient.create(CommonApi.class)
                .hotQuery()
                .map(HttpCallback.mapResponseBody(new Function<JsonObject, Object>() {
                    @Override
                    public List<String> apply(JsonObject jsonObject) throws Exception {
                        JsonArray array = jsonObject.getAsJsonArray("lists");
                        List<String> ret = new ArrayList<>();
                        for (int i = 0, l = array.size(); i < l; i++) {
                            ret.add(array.get(i).getAsJsonObject().get("text").getAsString());
                        }
                        return ret;
                    }
                }))
                .compose(HttpClient.<List<String>>get())
                .subscribe(new HttpCallback<List<String>>() {
                    @Override
                    public void onResponse(List<String> response) {
                        for (String s : response) generateView(s);
                    }
                });
    }

    /**
     * Fetches cooks and guides for q in a single request. The map step fills the adapters as a
     * side effect, so the emitted 0 carries no data and onResponse acts only on its arrival.
     */
    private void search(final String q) {
        HttpClient.create(CommonApi.class)
                .search(q)
                .map(HttpCallback.mapResponseBody(new Function<JsonObject, Object>() {
                    @Override
                    public Object apply(JsonObject jsonObject) throws Exception {
                        // Each list is read on its own. A "list" that is not a JSON array leaves
                        // its variable null, and that adapter then receives setData(null).
                        Gson gson = new Gson();
                        List<CookBean> cooks = null;
                        Type listType = new TypeToken<List<CookBean>>() {
                        }.getType();
                        {
                            JsonElement cookListE = jsonObject.getAsJsonObject("babycookbook").get("list");
                            if (cookListE.isJsonArray()) {
                                cooks = gson.fromJson(cookListE, listType);
                            }
                        }

                        List<CookBean> tutorials = null;
                        {
                            JsonElement tutorialListE = jsonObject.getAsJsonObject("babyguide").get("list");
                            if (tutorialListE.isJsonArray()) {
                                tutorials = gson.fromJson(tutorialListE, listType);
                            }
                        }

                        // The lambda can only capture effectively final locals, and cooks and
                        // tutorials are reassigned above, so they are copied first.
                        final List<CookBean> cooks2 = cooks;
                        final List<CookBean> tutorials2 = tutorials;
                        // The adapters are updated through runOnUiThread, whatever thread the map
                        // runs on. The update is skipped once the activity is finishing.
                        if (!isFinishing()) {
                            runOnUiThread(() -> {
                                mAdapter.setData(cooks2);
                                mZAdapter.setData(tutorials2);
                            });
                        }
                        return 0;
                    }
                }))
                .compose(HttpClient.get())
                .subscribe(new HttpCallback<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        // The result area stays hidden until the first search succeeds; after
                        // that, checkIsEmpty decides whether the hint covers it.
                        mLayoutResult.setVisibility(View.VISIBLE);
                        checkIsEmpty();
                    }
                });
    }

    /**
     * Builds one hot-query chip: a TextView with a 10dp left and top margin, 8dp horizontal and
     * 2dp vertical padding, and the hot-search background.
     */
    private void generateView(String text) {
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = AppUtils.dip2px(this, 10);
        params.topMargin = params.leftMargin;
        int vPadding = AppUtils.dip2px(this, 2);
        int hPadding = AppUtils.dip2px(this, 8);
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(0xFF666666);
        view.setPadding(hPadding, vPadding, hPadding, vPadding);
        // The query is read back from the tapped view, so one lambda form serves every chip.
        // Writing it into the edit box keeps the box in step with what was searched.
        view.setOnClickListener(v -> {
            String q = ((TextView) v).getText().toString();
            mQueryEdit.setText(q);
            search(q);
        });
        view.setBackgroundResource(R.drawable.hot_search_bg);
        mFlowLayout.addView(view, params);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.search_activity;
    }

    /**
     * After a search, the hint shows only if both lists are empty, whichever tab is selected. A
     * later tab switch re-checks only the visible list.
     */
    private void checkIsEmpty() {
        if (mAdapter.isEmpty() && mZAdapter.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Reached from ZhiNanAdapter.onItemClick with the bean of the tapped row.
     */
    private void goItem(CookBean c) {
        CookDetailActivity.start(getActivity(), c, 1);
    }

    /**
     * Adapter for the guide list. Each row shows only the bean's title, and a tap opens the detail
     * screen through goItem.
     */
    private class ZhiNanAdapter extends RecyclerViewAdapter<CookBean> {

        @Override
        public View onCreateView(ViewGroup parent, int viewType) {
            return mInflater.inflate(R.layout.zhi_nan_item, parent, false);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, CookBean data, int position) {
            holder.getTextView(R.id.title).setText(data.title);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            goItem(getItem(position));
        }
    }
}
