/*
 * Binds a list of `LoanBean` to RecyclerView rows through the holder hooks of `BaseAdapter`. Each
 * row is inflated from the layout id given to the constructor. Binding fills the title and
 * description, an HTML-styled applicant count and rate, and starts an asynchronous icon load. A
 * row click passes its bean to the listener registered with `setOnAdapterItemListener`, if one is
 * set.
 */
package com.ralledex.app.fushibao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralledex.app.fushibao.R;
import com.ralledex.app.fushibao.fragment.HomeFragment;
import com.ralledex.app.fushibao.model.LoanBean;
import com.ralledex.app.fushibao.view.LoadImagesTask;

import java.util.List;

public class DataAdapter extends BaseAdapter<LoanBean, DataAdapter.ItemView> {
    private Context context;
    /**
     * Layout id inflated for every row.
     */
    private int resource;
    private HomeFragment.AdapterItemListener adapterItemListener;

    public DataAdapter(Context context, int resource, List<LoanBean> data) {
        super(context, resource, data);
        this.context = context;
        this.resource = resource;
    }

    @Override
    public ItemView onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to the RecyclerView.
        View item = LayoutInflater.from(context).inflate(resource, parent, false);
        return new ItemView(item);
    }

    @Override
    public void onBindItemViewHolder(ItemView holder, int position) {
        // Final so the click listener below captures this row's bean.
        final LoanBean bean = getItem(position);
        holder.getItemTitle().setText(bean.getName());
        holder.getItemDescribe().setText(bean.getSimple_describe());
        // `Html.fromHtml` renders the span, so an apply count of 120 shows "120" in red between
        // the label and unit.
        String applyString = String.format("申请人数<span style=\"color:#ea544a\">%d</span>人", bean.getApply_num());
        holder.getItemApply().setText(Html.fromHtml(applyString));
        String rateString = "";
        // Prefers the monthly rate when it is positive, else the daily rate. The value is scaled
        // to percent with two decimals, e.g. 0.0125 becomes "1.25%", and `%%` prints the literal
        // percent sign.
        if (bean.getMonth_rate() > 0) {
            rateString = String.format("使用率<span style=\"color:#ea544a\">%.2f%%</span>", (bean.getMonth_rate() * 100));
        } else {
            rateString = String.format("使用率<span style=\"color:#ea544a\">%.2f%%</span>", (bean.getDay_rate() * 100));
        }
        holder.getItemRate().setText(Html.fromHtml(rateString));
        String iconUrl = bean.getIcon();
        // A new `LoadImagesTask` runs for every bind, targeting this holder's icon view with the
        // bean's icon URL.
        new LoadImagesTask(holder.getItemIcon()).execute(iconUrl);

        // Replaced on each bind so a recycled row reports its current bean; with no listener
        // registered, clicks do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapterItemListener != null) {
                    adapterItemListener.OnItemClicked(bean);
                }
            }
        });
    }

    public void setOnAdapterItemListener(HomeFragment.AdapterItemListener listener) {
        adapterItemListener = listener;
    }

    /**
     * Finds each child view on the first getter call and caches it, so later binds on a recycled
     * holder skip `findViewById`.
     */
    public class ItemView extends RecyclerView.ViewHolder {
        private TextView itemTitle = null;
        private TextView itemDescribe = null;
        private TextView itemApply = null;
        private TextView itemRate = null;
        private ImageView itemIcon = null;

        public ItemView(View itemView) {
            super(itemView);
        }

        public TextView getItemTitle() {
            if (itemTitle == null) {
                itemTitle = itemView.findViewById(R.id.item_title);
            }
            return itemTitle;
        }

        public TextView getItemDescribe() {
            if (itemDescribe == null) {
                itemDescribe = itemView.findViewById(R.id.item_describe);
            }
            return itemDescribe;
        }

        public TextView getItemApply() {
            if (itemApply == null) {
                itemApply = itemView.findViewById(R.id.item_apply);
            }
            return itemApply;
        }

        public TextView getItemRate() {
            if (itemRate == null) {
                itemRate = itemView.findViewById(R.id.item_rate);
            }
            return itemRate;
        }

        public ImageView getItemIcon() {
            if (itemIcon == null) {
                itemIcon = itemView.findViewById(R.id.item_icon);
            }
            return itemIcon;
        }
    }
}
