/*
 * Shows product listings in groups: a horizontal tag strip picks a group, and the vertical list
 * shows that group's items. A pull to refresh and a load-more both request page 1 and replace
 * mAllData as a whole; the response resets tag widths and refreshes both adapters. Both adapters
 * read the shared mAllData and currentTag, so any change to either must be followed by notifying
 * the adapters, as onResponse and the tag click do. Tapping an item opens its link in WebActivity,
 * and tapping its coupon button opens the coupon link.
 */
package com.ralledex.app.fushibao.ui.main;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.ralledex.app.fushibao.R;
import com.ralledex.app.fushibao.bean.TaobaoBean;
import com.ralledex.app.fushibao.http.HttpRequest;
import com.ralledex.app.fushibao.ui.BaseFragment;
import com.ralledex.app.fushibao.ui.WebActivity;

import io.reactivex.functions.Function;

import jacky.http.CommonApi;
import jacky.http.HttpCallback;
import jacky.http.HttpClient;
import jacky.http.ResponseBody;
import jacky.widget.RecyclerViewHolder;

import java.util.List;

public class TaoBaoKeFragment extends BaseFragment {
    @BindView(R.id.hor_recycler_view)
    RecyclerView mHorRecyclerView;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    TwinklingRefreshLayout mRefreshLayout;

    TagAdapter mTagAdapter;
    TaobaoAdapter mTaobaoAdapter;

    int mPage;
    /**
     * One entry per tag group, each with a cn label and an item list. Null until the first
     * response arrives.
     */
    List<TaobaoBean> mAllData;
    /**
     * Index into mAllData of the selected group. Both adapters read it.
     */
    int currentTag;
    LayoutInflater mInflater;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The empty ColorDrawable replaces the toolbar's navigation icon, so nothing visible is
        // drawn there.
        getToolbar().setNavigationIcon(new ColorDrawable());
        setTitle("孕期推荐");
        mInflater = getLayoutInflater();
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                loadData(1);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                loadData(1);
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mTaobaoAdapter = new TaobaoAdapter());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        mHorRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mHorRecyclerView.setAdapter(mTagAdapter = new TagAdapter());
        // The first load is started through the refresh layout, so it goes through onRefresh, and
        // onFinish stops the indicator.
        mRefreshLayout.startRefresh();
    }

    private void loadData(int page) {
        HttpClient.create(CommonApi.class)
                .taobao(page)
                .map(new Function<ResponseBody<List<TaobaoBean>>, ResponseBody<List<TaobaoBean>>>() {
                    @Override
                    public ResponseBody<List<TaobaoBean>> apply(ResponseBody<List<TaobaoBean>> responseBody) throws Exception {
                        // Forces the success code so that the shared transformer takes every
                        // response as success, whatever code the server sent.
                        responseBody.code = HttpRequest.HTTP_OK;
                        return responseBody;
                    }
                })
                .compose(HttpClient.<List<TaobaoBean>>get())
                .subscribe(new HttpCallback<List<TaobaoBean>>() {
                    @Override
                    public void onResponse(List<TaobaoBean> response) {
                        // currentTag is kept as it is, unless the new data has no group there;
                        // then the first group is selected.
                        mAllData = response;
                        // For example, with group 4 selected and new data holding 3 groups,
                        // selection falls back to 0. With an empty response currentTag also
                        // becomes 0, and both adapters report 0 items, so get(0) is never reached.
                        if (currentTag >= mAllData.size()) {
                            currentTag = 0;
                        }
                        // The width has to be computed before the notify, so that rebound tags
                        // pick up the width for the new group count.
                        mTagAdapter.computeWidth();
                        mTagAdapter.notifyDataSetChanged();
                        mTaobaoAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFinish() {
                        // Both indicators are stopped, whichever gesture started the load and
                        // whether it succeeded or not.
                        mRefreshLayout.finishRefreshing();
                        mRefreshLayout.finishLoadmore();
                    }
                });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.taobaoke_fragment;
    }

    private class TaobaoAdapter extends RecyclerView.Adapter<RecyclerViewHolder>
            implements AdapterView.OnItemClickListener, View.OnClickListener {

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = mInflater.inflate(R.layout.taobao_item, parent, false);
            return new RecyclerViewHolder(v).setOnItemClickListener(this);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            TaobaoBean.TBBean bean = getItem(position);
            // getItem returns null when the group's list is null; getItemCount is then 0, so this
            // check is only a guard.
            if (bean == null) {
                return;
            }
            ImageView logoImage = holder.getImageView(R.id.image_logo);
            TextView taokeLogo = holder.getTextView(R.id.taokeo_logo);
            TextView itemName = holder.getTextView(R.id.title);
            TextView moneyText = holder.getTextView(R.id.tb_money);
            TextView sellText = holder.getTextView(R.id.tb_sell);
            View tbTips = holder.getView(R.id.tb_tips);
            TextView couponN = holder.getTextView(R.id.coupon);
            View couponV = holder.getView(R.id.get_coupon);
            // The short coupon URL is stored as the view's tag, so the one shared onClick can open
            // the link of any row.
            couponV.setTag(bean.coupon_taobaoke_url_short);
            couponV.setOnClickListener(this);
            if ("tmall".equals(bean.platform_en)) {
                taokeLogo.setText("天猫");
            } else {
                taokeLogo.setText("淘宝");
            }
            itemName.setText("        " + bean.item_name);
            // Without coupon text, the tip and the coupon button's parent are hidden and the plain
            // price is shown. Otherwise the coupon price is shown and the coupon value is suffixed
            // with 元, e.g. 5 gives "5元".
            if (TextUtils.isEmpty(bean.coupon_content)) {
                tbTips.setVisibility(View.GONE);
                ((View) couponV.getParent()).setVisibility(View.GONE);
                moneyText.setText("￥" + bean.item_price);
            } else {
                tbTips.setVisibility(View.VISIBLE);
                ((View) couponV.getParent()).setVisibility(View.VISIBLE);
                moneyText.setText("￥" + bean.item_coupon_price);
                couponN.setText(bean.coupon_value + "元");
            }
            sellText.setText("销量 " + bean.item_month_sales);
            Glide.with(TaoBaoKeFragment.this).load(bean.item_img).into(logoImage);
        }

        @Override
        public int getItemCount() {
            // The count is 0 when there is no data or the selected group has a null list;
            // otherwise it is that group's list size.
            return mAllData == null || mAllData.isEmpty() ? 0 : (mAllData.get(currentTag).list == null ? 0 : mAllData.get(currentTag).list.size());
        }

        private TaobaoBean.TBBean getItem(int position) {
            if (mAllData.get(currentTag).list == null) {
                return null;
            }
            return mAllData.get(currentTag).list.get(position);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TaobaoBean.TBBean bean = getItem(position);
            WebActivity.start(getContext(), bean.item_name, bean.item_taobaoke_url_short);
        }

        @Override
        public void onClick(View v) {
            // Reads the coupon URL stored in onBindViewHolder and opens it with no title.
            String text = (String) v.getTag();
            WebActivity.start(getContext(), null, text);
        }
    }

    private class TagAdapter extends RecyclerView.Adapter<RecyclerViewHolder> implements AdapterView.OnItemClickListener {
        int width;

        /**
         * Selecting a tag rebinds the strip so only the new tag is selected, scrolls the item list
         * back to the top and reloads it for the new group.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            currentTag = position;
            notifyDataSetChanged();
            mRecyclerView.scrollToPosition(0);
            mTaobaoAdapter.notifyDataSetChanged();
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = mInflater.inflate(R.layout.taoke_tag_layout, parent, false);
            return new RecyclerViewHolder(v).setOnItemClickListener(this);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // Every tag gets the width from computeWidth, so all tags in the strip are the same
            // size.
            lp.width = width;
            TextView tv = holder.getTextView(R.id.text);
            tv.setText(mAllData.get(position).cn);
            tv.setSelected(position == currentTag);
        }

        @Override
        public int getItemCount() {
            return mAllData == null ? 0 : mAllData.size();
        }

        /**
         * With more than 3 tags, each takes 2/7 of the screen width, so about 3.5 fit and the
         * strip can scroll; otherwise each takes a third. For example, on a 1080px screen 5 tags
         * get 308px each (2160 / 7, truncated) and 2 tags get 360px each.
         */
        public void computeWidth() {
            int width = getResources().getDisplayMetrics().widthPixels;
            if (getItemCount() > 3) {
                this.width = (width * 2) / 7;
            } else {
                this.width = width / 3;
            }
        }
    }
}
