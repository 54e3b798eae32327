/*
 * Lists the user's saved items in one of two modes, chosen by the "cook" argument: recipes, shown
 * through the shared CookAdapter, or guide articles, shown as title-only rows. Both modes page
 * through favList with pull-to-refresh and load-more. Both adapters also share an edit mode, in
 * which a checkbox on each row records the item's pid in mSets. The host drives edit mode through
 * setEditable, selectAll and deleteSelect. Deletion sends the selected ids as one comma-separated
 * request and then reloads from page 1.
 */
package com.ralledex.app.fushibao.ui.main;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.ralledex.app.fushibao.R;
import com.ralledex.app.fushibao.bean.CookBean;
import com.ralledex.app.fushibao.ui.BaseFragment;

import io.reactivex.functions.Function;

import jacky.http.CommonApi;
import jacky.http.HttpCallback;
import jacky.http.HttpClient;
import jacky.util.ToastUtil;
import jacky.util.ViewUtils;
import jacky.widget.RecyclerViewAdapter;
import jacky.widget.RecyclerViewHolder;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FavCookFragment extends BaseFragment {
    @BindView(R.id.refresh_layout)
    TwinklingRefreshLayout mRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_hint)
    TextView mEmptyView;

    @Override
    public int getLayoutResId() {
        return R.layout.refresh_recycler_layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Arguments must carry "cook"; isCook has to be set before getHttpTag is first used.
        isCook = getArguments().getBoolean("cook");
        mEmptyView.setText(isCook ? "没有收藏的菜谱" : "没有收藏的指南");
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                loadData(1);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                loadData(mPage + 1);
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        // mAdapter is set before startRefresh, because the load callbacks write into it.
        if (isCook) {
            mAdapter = new CookAdapter();
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter = new ZhiNanAdapter();
            mRecyclerView.setAdapter(mAdapter);
        }
        mRefreshLayout.startRefresh();
    }

    private void loadData(int page) {
        HttpClient.create(CommonApi.class).favList(getHttpTag(), page)
                .map(HttpCallback.mapResponseBody(new Function<JsonObject, Object>() {
                    @Override
                    public List<CookBean> apply(JsonObject jsonObject) throws Exception {
                        // The body is an object keyed by the same tag sent in the request, such as
                        // "gravidacookbook", holding a "list" array. A missing or JSON-null key
                        // yields an empty list rather than an error.
                        JsonElement element = jsonObject.get(FavCookFragment.this.getHttpTag());
                        if (element == null || element.isJsonNull()) {
                            return Collections.emptyList();
                        }
                        JsonArray array = ((JsonObject) element).getAsJsonArray("list");
                        return new Gson().fromJson(array, new TypeToken<List<CookBean>>() {
                        }.getType());
                    }
                }))
                .compose(HttpClient.get())
                .subscribe(new HttpCallback<List<CookBean>>() {
                    @Override
                    public void onResponse(List<CookBean> cookBeans) {
                        // As in the recipe list, an empty page leaves mPage unchanged, so the next
                        // load-more asks for that same page again.
                        if (!cookBeans.isEmpty()) {
                            mPage = page;
                        }
                        // Page 1 replaces the adapter's contents and later pages are appended; the
                        // empty hint then follows the adapter's contents.
                        if (page == 1) {
                            mAdapter.setData(cookBeans);
                        } else {
                            mAdapter.appendData(cookBeans);
                        }
                        checkIsEmpty();
                    }

                    @Override
                    public void onFinish() {
                        mRefreshLayout.finishRefreshing();
                        mRefreshLayout.finishLoadmore();
                    }
                });
    }

    /**
     * The same string names the request category and the response key.
     */
    String getHttpTag() {
        return isCook ? "gravidacookbook" : "gravidaarticle";
    }

    private void checkIsEmpty() {
        mEmptyView.setVisibility(mAdapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    int mPage;
    RecyclerViewAdapter mAdapter;
    boolean isEditable;
    /**
     * Pids of the checked rows. Rebinding restores each checkbox from this set, since views are
     * recycled.
     */
    private Set<Integer> mSets = new HashSet<>();

    boolean isCook;

    /**
     * The shared recipe row with a selection checkbox added on top.
     */
    private class CookAdapter extends com.ralledex.app.fushibao.ui.main.CookAdapter {

        public CookAdapter() {
            super(FavCookFragment.this.getActivity());
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, CookBean item, int position) {
            super.onBindViewHolder(holder, item, position);

            CheckBox checkBox = (CheckBox) holder.getView(R.id.checkbox);
            int visible;
            if (isEditable) {
                visible = View.VISIBLE;
                checkBox.setChecked(mSets.contains(item.pid));
            } else {
                visible = View.GONE;
            }
            checkBox.setVisibility(visible);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // In edit mode a row click toggles the selection instead of opening the detail screen.
            if (isEditable) {
                CheckBox checkBox = ViewUtils.findView(view, R.id.checkbox);
                checkBox.toggle();
                if (checkBox.isChecked()) {
                    mSets.add(getItem(position).pid);
                } else {
                    // The pid is boxed to an Integer, so remove deletes by value, not by index.
                    mSets.remove(getItem(position).pid);
                }
            } else {
                super.onItemClick(parent, view, position, id);
            }
        }
    }

    private class ZhiNanAdapter extends RecyclerViewAdapter<CookBean> {
        LayoutInflater mInflater = getLayoutInflater();

        @Override
        public View onCreateView(ViewGroup parent, int viewType) {
            return mInflater.inflate(R.layout.zhi_nan_item, parent, false);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, CookBean item, int position) {
            holder.getTextView(R.id.title).setText(item.title);
            CheckBox checkBox = (CheckBox) holder.getView(R.id.checkbox);
            int visible;
            if (isEditable) {
                visible = View.VISIBLE;
                checkBox.setChecked(mSets.contains(item.pid));
            } else {
                visible = View.GONE;
            }
            checkBox.setVisibility(visible);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (isEditable) {
                CheckBox checkBox = ViewUtils.findView(view, R.id.checkbox);
                checkBox.toggle();
                if (checkBox.isChecked()) {
                    mSets.add(getItem(position).pid);
                } else {
                    mSets.remove(getItem(position).pid);
                }
            } else {
                CookDetailActivity.start(getActivity(), getItem(position), CookAdapter.REQUEST_ITEM);
            }
        }
    }

    /**
     * A hidden fragment ignores the call, so only the visible mode changes. The full rebind shows
     * or hides every checkbox.
     */
    public void setEditable(boolean editable) {
        if (isHidden()) {
            return;
        }
        isEditable = editable;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Selects only the pids of pages loaded so far; false empties the set.
     */
    public void selectAll(boolean all) {
        if (all) {
            for (CookBean cookBean : (List<CookBean>) mAdapter.getData()) {
                mSets.add(cookBean.pid);
            }
        } else {
            mSets.clear();
        }
        mAdapter.notifyDataSetChanged();
    }

    public void deleteSelect() {
        // This guard ensures delete never receives an empty set.
        if (mSets.isEmpty()) {
            ToastUtil.showMsg("没有选择的收藏");
            return;
        }
        new AlertDialog.Builder(getContext()).setMessage("确定删除选中的收藏？")
                .setNegativeButton("确定", (dialog, which) -> {
                    // Passes the live mSets, not a copy.
                    delete(mSets);
                }).setPositiveButton("取消", null).show();
    }

    /**
     * The ids are joined with commas: pids 5 and 9 build ",5,9", and substring(1) gives "5,9". An
     * empty set would make substring(1) throw, so callers must pass at least one id. On success
     * the selection is emptied and startRefresh reloads from page 1.
     */
    private void delete(Set<Integer> ids) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Integer id : ids) {
            stringBuilder.append(",").append(id);
        }
        String fids = stringBuilder.substring(1);
        HttpClient.create(CommonApi.class).favDel(fids).compose(HttpClient.get()).subscribe(new HttpCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                mSets.clear();
                mRefreshLayout.startRefresh();
            }
        });
    }
}
