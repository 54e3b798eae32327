/*
 * Adapts `DataAdapter` for the loan list. It reuses the parent's row inflation and bind, then
 * overwrites the texts: the apply slot shows a blue monthly or daily fee rate and the rate slot
 * shows the successful applicant count. Row clicks go to a listener typed for `LoanFragment`.
 */
package com.ralledex.app.fushibao.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import com.ralledex.app.fushibao.fragment.LoanFragment;
import com.ralledex.app.fushibao.model.LoanBean;
import com.ralledex.app.fushibao.view.LoadImagesTask;

import java.util.List;

public class LoanDataAdapter extends DataAdapter {
    /**
     * Kept apart from the parent's private listener, which stays null unless the parent's setter
     * is called.
     */
    private LoanFragment.AdapterItemListener adapterItemListener;

    public LoanDataAdapter(Context context, int resource, List<LoanBean> data) {
        super(context, resource, data);
    }

    @Override
    public ItemView onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindItemViewHolder(ItemView holder, int position) {
        // The parent binds first, including its icon task and click handler. The text it sets and
        // its click handler are then replaced below.
        super.onBindItemViewHolder(holder, position);
        final LoanBean bean = getItem(position);
        holder.getItemTitle().setText(bean.getName());
        holder.getItemDescribe().setText(bean.getSimple_describe());

        String applyString = "";
        // Chooses the monthly label and rate when the monthly rate is positive, otherwise the
        // daily ones, e.g. a daily rate of 0.0005 shows "0.05%".
        if (bean.getMonth_rate() > 0) {
            applyString = String.format("<span style=\"color:#3b7df2\">月费率：%.2f%%</span>", (bean.getMonth_rate() * 100));
        } else {
            applyString = String.format("<span style=\"color:#3b7df2\">日费率：%.2f%%</span>", (bean.getDay_rate() * 100));
        }
        holder.getItemApply().setText(Html.fromHtml(applyString));
        // Contains no markup, so `fromHtml` yields the plain text, e.g. "申请成功：35人" for 35.
        String rateString = String.format("申请成功：%d人", bean.getApply_num());
        holder.getItemRate().setText(Html.fromHtml(rateString));
        String iconUrl = bean.getIcon();
        new LoadImagesTask(holder.getItemIcon()).execute(iconUrl);

        // Replaces the handler set by the parent, so clicks reach only the `LoanFragment`
        // listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapterItemListener != null) {
                    adapterItemListener.OnItemClicked(bean);
                }
            }
        });
    }

    public void setOnAdapterItemListener(LoanFragment.AdapterItemListener listener) {
        adapterItemListener = listener;
    }
}
