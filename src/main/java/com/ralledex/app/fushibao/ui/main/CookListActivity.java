/*
 * Shows the recipes of one category, named by the launching Intent, as a two-column image grid
 * with a horizontal row of meal tags above it. Each page fetched from categoryList is collected in
 * mAllData. Every new page and every tag click reruns findTagData, which filters that list off the
 * main thread and hands the result to the grid adapter. Pull-to-refresh starts again at page 1,
 * and load-more asks for the page after mPage. A favourite change, made either from the heart icon
 * or reported by the detail screen, updates the fid of the affected item in place and redraws only
 * that row.
 */
package com.ralledex.app.fushibao.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.ralledex.app.fushibao.R;
import com.ralledex.app.fushibao.bean.CookBean;
import com.ralledex.app.fushibao.ui.BaseActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import jacky.http.CommonApi;
import jacky.http.HttpCallback;
import jacky.http.HttpClient;
import jacky.http.ResponseBody;
import jacky.util.AppUtils;
import jacky.util.ViewUtils;
import jacky.widget.DividerGridItemDecoration;
import jacky.widget.RecyclerViewAdapter;
import jacky.widget.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CookListActivity extends BaseActivity {
    @BindView(R.id.banner_view)
    ImageView mBannerView;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.hor_recycler_view)
    RecyclerView mTagRecyclerView;
    @BindView(R.id.refresh_layout)
    TwinklingRefreshLayout mRefreshLayout;
    /**
     * Category id from the "id" extra, sent with every page request.
     */
    private String mID;
    /**
     * Every item loaded since the last page-1 refresh, unfiltered; the grid always shows a
     * filtered view of this list.
     */
    private List<CookBean> mAllData = new ArrayList<>();
    /**
     * Index into TagAdapter's labels; 0 means no filter.
     */
    private int currentTag;
    LayoutInflater mInflater;
    /**
     * Last page number that returned at least one item; load-more requests mPage + 1.
     */
    private int mPage;

    @Override
    protected int getContentLayout() {
        return R.layout.cook_list_activity;
    }

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mID = intent.getStringExtra("id");

        setTitle(intent.getStringExtra("title"));

        mInflater = getLayoutInflater();

        // 15dp serves both as the gap between cells and as the outer padding; ImageAdapter counts
        // the same 15dp three times across the width when it sizes cells.
        int padding = AppUtils.dip2px(this, 15);
        DividerGridItemDecoration decoration = new DividerGridItemDecoration(padding, padding);
        decoration.setPadding(padding, 0, padding, padding);

        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerView.addItemDecoration(decoration);
        // Both adapter fields are assigned before startRefresh, because loadData and findTagData
        // read them.
        mRecyclerView.setAdapter(mImageAdapter = new ImageAdapter());

        mTagRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mTagRecyclerView.setAdapter(mTagAdapter = new TagAdapter());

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
        // startRefresh fires onRefresh, so the first load takes the same path as a manual pull.
        mRefreshLayout.startRefresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        createSingleOptionsMenu(menu, "搜索", R.drawable.v_item_search);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Id 0 is treated as the search entry added in onCreateOptionsMenu.
        if (item.getItemId() == 0) {
            ViewUtils.startActivity(this, SearchActivity.class);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sends a remove when the item is currently a favourite and an add otherwise; remove takes the
     * id as a string, add takes the int. On success the returned "fid" replaces the item's fid,
     * which is what isFav reads, so the heart flips once notifyItemChanged rebinds it. The item is
     * found again by its id when the answer comes, since a tag switch or refresh may have moved it.
     */
    private void toggleFav(boolean isFav, int id) {
        CommonApi api = HttpClient.create(CommonApi.class);
        Observable<ResponseBody<JsonObject>> observable = isFav ? api.favDel(String.valueOf(id)) : api.favAdd(id);
        observable.compose(HttpClient.get()).subscribe(new HttpCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                // The server's "fid" is read as a number and truncated to int.
                int fid = (int) optDouble(jsonObject, "fid");
                for (CookBean cookBean : mAllData) {
                    if (cookBean.pid == id) {
                        cookBean.fid = fid;
                        int pos = mImageAdapter.getData().indexOf(cookBean);
                        if (pos >= 0) {
                            mImageAdapter.notifyItemChanged(pos);
                        }
                    }
                }
            }
        });
    }

    private void loadData(int page) {
        HttpClient.create(CommonApi.class).categoryList(mID, page)
                .map(HttpCallback.mapResponseBody(new Function<JsonObject, List<CookBean>>() {
                    @Override
                    public List<CookBean> apply(JsonObject jsonObject) throws Exception {
                        // Items sit under "list"; the TypeToken is needed so Gson builds CookBean
                        // elements rather than raw maps.
                        JsonElement element = jsonObject.get("list");
                        return new Gson().fromJson(element, new TypeToken<List<CookBean>>() {
                        }.getType());
                    }
                }))
                .compose(HttpClient.get())
                .subscribe(new HttpCallback<List<CookBean>>() {
                    @Override
                    public void onResponse(List<CookBean> cookBeans) {
                        // An empty page leaves mPage unchanged: with mPage = 2 and page 3 empty,
                        // the next load-more asks for page 3 again.
                        if (!cookBeans.isEmpty()) {
                            mPage = page;
                        }
                        // Page 1 replaces the collected data; later pages are appended.
                        if (page == 1) {
                            mAllData.clear();
                        }
                        mAllData.addAll(cookBeans);
                        // The grid is rebuilt from all of mAllData each time, with the current tag
                        // filter applied again.
                        findTagData();
                    }

                    @Override
                    public void onFinish() {
                        // Both indicators are ended, so the spinner stops whichever gesture
                        // started the load.
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.finishRefreshing();
                    }
                });
    }

    /**
     * Runs the filter on the computation scheduler and delivers it to setData on the main thread.
     * It works on a copy of mAllData taken here, since pages keep changing mAllData on the main
     * thread. Tag 0 passes that copy whole. Any other tag keeps the items whose first time_tags
     * entry equals that tag's label: tag 2, "午餐", keeps items whose time_tags[0] is "午餐". Items
     * with null or empty time_tags are dropped.
     */
    private void findTagData() {
        final List<CookBean> allData = new ArrayList<>(mAllData);
        Observable.just(currentTag).subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .map(tag -> {
                    List<CookBean> newData;
                    if (tag == 0) {
                        newData = allData;
                    } else {
                        newData = new ArrayList<>();
                        // The label at the same index in the tag row is the string that gets
                        // matched.
                        String label = mTagAdapter.getItem(tag);

                        for (CookBean cookBean : allData) {
                            if (cookBean.time_tags == null) {
                                continue;
                            }
                            if (cookBean.time_tags.length > 0 && label.equals(cookBean.time_tags[0])) {
                                newData.add(cookBean);
                            }
                        }
                    }
                    return newData;
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(cookBeans -> {
                    mImageAdapter.setData(cookBeans);
                });
    }


    TagAdapter mTagAdapter;

    /**
     * Five fixed labels, where position 0 ("最新") means all items; the selection is kept in the
     * activity's currentTag.
     */
    private class TagAdapter extends RecyclerViewAdapter<String> {

        TagAdapter() {
            setData(new String[]{"最新", "早餐", "午餐", "晚餐", "点心"});
        }

        @Override
        public View onCreateView(ViewGroup parent, int viewType) {
            return mInflater.inflate(R.layout.tag_layout, parent, false);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, String item, int position) {
            TextView textView = holder.getTextView(R.id.text);
            textView.setText(item);
            // The selected tag is drawn dark grey and all others light grey.
            textView.setTextColor(position == currentTag ? 0xFF333333 : 0xFFBBBBBB);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            currentTag = position;
            // Rebinds every tag so both the old and the new selection get their colours updated.
            notifyDataSetChanged();
            findTagData();
        }
    }


    ImageAdapter mImageAdapter;

    /**
     * Grid cells for the filtered recipes. A click on the heart icon is handled by onClick, which
     * finds the item through the position stored in the icon's view tag.
     */
    private class ImageAdapter extends RecyclerViewAdapter<CookBean> implements View.OnClickListener {
        /**
         * Fixed pixel height of every cell, computed once.
         */
        int height = 0;

        ImageAdapter() {
            // Subtracts the padding and gap from the screen width: with 1080px and 15dp = 45px,
            // width = 1080 - 135 = 945.
            int width = getResources().getDisplayMetrics().widthPixels - AppUtils.dip2px(getBaseContext(), 15) * 3;
            // Half the width (integer division, 472), times 0.85, gives 401px.
            height = (int) (width / 2 * 0.85f);
        }

        @Override
        public View onCreateView(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.cook_list_item, parent, false);
            // Width fills the column while the height is fixed, so all cells come out the same
            // size.
            view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
            return view;
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, CookBean item, int position) {
            holder.getTextView(R.id.cook_title).setText(item.title);
            ImageView image = holder.getImageView(R.id.fav_status);
            int resId;
            if (item.isFav()) {
                resId = R.drawable.v_fav;
            } else {
                resId = R.drawable.v_unfav;
            }
            image.setImageResource(resId);
            image.setOnClickListener(this);
            // The tag is rewritten on every bind, so a recycled icon always points at its current
            // position.
            image.setTag(position);
            ImageView imageView = holder.getImageView(R.id.bg_image);
            Glide.with(getActivity()).load(item.imgsrc).into(imageView);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // onActivityResult checks REQUEST_CODE.
            CookDetailActivity.start(getActivity(), getItem(position), REQUEST_CODE);
        }

        @Override
        public void onClick(View v) {
            int tag = (int) v.getTag();
            CookBean item = getItem(tag);
            // The item's pid is the id sent to add or remove.
            toggleFav(item.isFav(), item.pid);
        }
    }

    private static final int REQUEST_CODE = 1;

    /**
     * Looks up the returned pid among the items currently displayed, which are filtered, sets the
     * first match's fid and redraws that row. Positions are counted in the adapter's own list, so
     * the index passed to notifyItemChanged matches. Missing extras default to 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            int pid = data.getIntExtra("pid", 0);
            int fid = data.getIntExtra("fid", 0);
            int pos = 0;
            for (CookBean cookBean : mImageAdapter.getData()) {
                if (cookBean.pid == pid) {
                    cookBean.fid = fid;
                    mImageAdapter.notifyItemChanged(pos);
                    return;
                }
                pos++;
            }
        }
    }

    @OnClick(R.id.banner_view)
    void onBannerClick(View view) {
        // The banner opens ZhiNanActivity.
        ViewUtils.startActivity(this, ZhiNanActivity.class);
    }
}
