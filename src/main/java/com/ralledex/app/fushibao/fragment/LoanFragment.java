/*
 * Shows a list of loan products for one of two product types and lets the user narrow that list.
 * The radio buttons set the type index (2 or 3), and loadMore fetches that type's products from
 * the server, shows them and rewrites that type's local cache. The tag row and the amount and term
 * selectors then query this local cache through DbHelper instead of the server. Every reload
 * shares one adapter, which is cleared, refilled and redrawn each time.
 */
package com.ralledex.app.fushibao.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralledex.app.fushibao.FinanceApp;
import com.ralledex.app.fushibao.R;
import com.ralledex.app.fushibao.adapter.LoanDataAdapter;
import com.ralledex.app.fushibao.config.Config;
import com.ralledex.app.fushibao.http.HttpRequest;
import com.ralledex.app.fushibao.http.HttpRequestListener;
import com.ralledex.app.fushibao.model.ConfigBean;
import com.ralledex.app.fushibao.model.ConfigItem;
import com.ralledex.app.fushibao.model.DkFilterConfig;
import com.ralledex.app.fushibao.model.LoanBean;
import com.ralledex.app.fushibao.model.LoanInitBean;
import com.ralledex.app.fushibao.utils.DbHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class LoanFragment extends BaseFragment {
    /**
     * Callback through which LoanDataAdapter reports a tapped row; onBindView sends the row's url
     * and name to gotoNext.
     */
    public static interface AdapterItemListener {
        void OnItemClicked(LoanBean data);
    }

    private RadioButton quickLoanButton, normalLoanButton;
    private RecyclerView listView;
    private LoanDataAdapter dataAdapter;
    private LinearLayout loanTypeContainer;
    private TextView loanMoneySelector, loanLimitSelector;
    private FrameLayout selectorContainer;
    private LinearLayout selector;

    /**
     * Initial list handed to LoanDataAdapter; later changes go only through the adapter's clear
     * and appendData calls.
     */
    private List<LoanBean> datas = new ArrayList<LoanBean>();
    /**
     * Product type sent as type_id and used as the cache key: 2 for the quick-loan button, 3 for
     * the normal-loan button. It defaults to 2 and newInstance may replace it.
     */
    private int currentTabIndex = 2;


    /**
     * Last tapped tag and its view; both stay null until the first tag tap.
     */
    private ConfigItem currentItem = null;
    private TextView currentTextView = null;
    /**
     * Tag views in the same order as the zysf_config list, so resetTags can pair each config item
     * with the view at the same index.
     */
    private List<TextView> textViews = new ArrayList<TextView>();

    /**
     * Only index 3 changes the initial radio selection; the first loadMore sends any index as
     * type_id.
     */
    public static LoanFragment newInstance(final int index) {
        LoanFragment loanFragment = new LoanFragment();
        loanFragment.currentTabIndex = index;
        return loanFragment;
    }

    public void onBindView(View rootView) {
        setPageTitle(null);
        this.quickLoanButton = rootView.findViewById(R.id.quick_loan);
        this.normalLoanButton = rootView.findViewById(R.id.normal_loan);

        this.loanTypeContainer = rootView.findViewById(R.id.loan_container);
        this.loanMoneySelector = rootView.findViewById(R.id.money_selector);
        this.loanLimitSelector = rootView.findViewById(R.id.limit_selector);
        this.selectorContainer = rootView.findViewById(R.id.selector_container);
        this.selector = rootView.findViewById(R.id.option_container);

        // Must follow the findViewById calls above because it reads both buttons. It starts
        // loadMore before dataAdapter is assigned, and the reply's callback, which uses the
        // adapter, runs only after this method returns.
        bindRadioButtonAction();
        bindContainerAndOptions();
        listView = rootView.findViewById(R.id.loan_list);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        dataAdapter = new LoanDataAdapter(getActivity(), R.layout.list_item_view, datas);

        dataAdapter.setOnAdapterItemListener(new AdapterItemListener() {
            @Override
            public void OnItemClicked(LoanBean data) {
                gotoNext(data.getUrl(), data.getName());
            }
        });

        listView.setAdapter(dataAdapter);
        final ImageButton create = rootView.findViewById(R.id.create);

        final ConfigBean config = FinanceApp.getApp().getConfig();
        // btn_status 1 enables the button; any other value disables and hides it. The click
        // listener below is attached either way.
        if (config.getLoan_recommend().getBtn_status() == 1) {
            create.setEnabled(true);
        } else {
            create.setEnabled(false);
            create.setVisibility(View.GONE);
        }

        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                String nextUrl = config.getLoan_recommend().getUrl();
                gotoNext(nextUrl, "精选推荐");
            }
        });
    }

    /**
     * 更新标签的选中状态，只有当前点击的标签处于选中状态
     */
    private void resetTags() {
        DkFilterConfig dc = FinanceApp.getApp().getConfig().getDk_filter_config();
        List<ConfigItem> dkTypeConfig = dc.getZysf_config();
        int index = 0;
        // Walks the config list in step with textViews. The item that is the same object as
        // currentItem marks currentTextView selected, and every other index is cleared. This
        // relies on getZysf_config returning the same item objects that bindContainerAndOptions
        // captured, because fresh copies would match none.
        for (ConfigItem item : dkTypeConfig) {
            if (item == this.currentItem) {
                currentTextView.setSelected(true);
            } else {
                textViews.get(index).setSelected(false);
            }
            index++;
        }
    }

    /**
     * 绑定职业身份标签以及金额、期限筛选项
     */
    private void bindContainerAndOptions() {
        DkFilterConfig dc = FinanceApp.getApp().getConfig().getDk_filter_config();
        final List<ConfigItem> dkTypeConfig = dc.getZysf_config();
        for (final ConfigItem item : dkTypeConfig) {
            // Inflated with attachToRoot false and added explicitly at the end of the loop, after
            // it has been recorded in textViews.
            final TextView tagView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_view, loanTypeContainer, false);
            tagView.setText(item.getTitle());
            textViews.add(tagView);

            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The query takes the item as an argument, so reloading before currentItem is
                    // updated does not change the result.
                    reloadDataByTag(item);
                    currentItem = item;
                    currentTextView = tagView;

                    resetTags();
                }
            });
            loanTypeContainer.addView(tagView);
        }
        // 贷款金额
        final List<ConfigItem> moneyList = dc.getDkje_config();
        // Both selectors start as 不限; the reset methods replace the text with the chosen option's
        // title.
        loanMoneySelector.setText("不限");
        loanMoneySelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // 0 selects the amount list and 1 the term list; openSelector hands this type back
                // to pick the matching reset method.
                openSelector(moneyList, 0);
            }
        });

        // 贷款期限
        final List<ConfigItem> limitList = dc.getDkqx_config();
        loanLimitSelector.setText("不限");
        loanLimitSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                openSelector(limitList, 1);
            }
        });
    }

    /**
     * 重新加载根据标签进行过滤的数据
     *
     * @param item
     */
    private void reloadDataByTag(ConfigItem item) {
        // Reads the cache filled by cacheDataToLocal, filtered by the tag's en value and the
        // current tab. The result therefore reflects the last non-empty successful loadMore for
        // that tab.
        DbHelper db = new DbHelper();
        List<LoanBean> list = db.queryLocalData(item.getEn(), currentTabIndex);

        dataAdapter.clear();
        dataAdapter.appendData(list);
        dataAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the overlay and adds one option view per item to option_container. These views are
     * removed only when an option is chosen, in the reset methods.
     */
    private void openSelector(List<ConfigItem> data, final int type) {
        this.selectorContainer.setVisibility(View.VISIBLE);
        TextView title = this.selectorContainer.findViewById(R.id.selector_title);
        title.setText(type == 0 ? "精选金额" : "精选期限");

        for (final ConfigItem item : data) {
            TextView optionView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.option_item, selector, false);
            optionView.setText(item.getTitle());
            optionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (type == 0) {
                        // 重置金额的时候，要重新加载数据
                        resetMoneyAndReloadData(item.getTitle());
                    } else {
                        resetLimitAndReloadData(item.getTitle());
                    }
                }
            });
            selector.addView(optionView);
        }
    }

    /**
     * 根据金额进行过滤
     *
     * @param optionValue
     */
    private void resetMoneyAndReloadData(String optionValue) {
        DbHelper db = new DbHelper();
        // Passes the option title unchanged with kind 0; the term path strips its title to digits
        // first.
        List<LoanBean> list = db.queryLocalDataByOption(optionValue, 0);

        dataAdapter.clear();
        dataAdapter.appendData(list);
        dataAdapter.notifyDataSetChanged();

        loanMoneySelector.setText(optionValue);
        // Empties the option container so the next openSelector starts from nothing, then hides
        // the overlay.
        selector.removeAllViews();
        selectorContainer.setVisibility(View.GONE);
    }

    /**
     * Deletes every non-digit character, e.g. "12个月" gives "12" and "1-3" gives "13". A title with
     * no digits gives an empty string.
     */
    private String getMonth(String data) {
        String regEx = "[^0-9]"; // 非数字字符
        Pattern pattern = Pattern.compile(regEx);
        return pattern.matcher(data).replaceAll("");
    }

    /**
     * 根据期限进行过滤
     *
     * @param optionValue
     */
    private void resetLimitAndReloadData(String optionValue) {
        DbHelper db = new DbHelper();
        List<LoanBean> list = db.queryLocalDataByOption(getMonth(optionValue), 1);

        dataAdapter.clear();
        dataAdapter.appendData(list);
        dataAdapter.notifyDataSetChanged();

        loanLimitSelector.setText(optionValue);
        selector.removeAllViews();
        selectorContainer.setVisibility(View.GONE);
    }

    /**
     * 绑定radio button的操作事件，每次点击都需要重新加载数据
     */
    private void bindRadioButtonAction() {
        // setChecked runs before the listeners below are attached, so it does not start a second
        // loadMore.
        if (currentTabIndex == 3) {
            this.normalLoanButton.setChecked(true);
        }

        // Loads the starting tab once, whichever button begins checked.
        loadMore();

        this.quickLoanButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // Switching buttons fires both listeners, one unchecked and one checked. Only the
                // newly checked one reloads, so a switch sends one request.
                if (isChecked) {
                    currentTabIndex = 2;
                    loadMore();
                }
            }
        });

        this.normalLoanButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                if (isChecked) {
                    currentTabIndex = 3;
                    loadMore();
                }
            }
        });
    }

    @Override
    protected void onBackBtnClicked() {
    }

    @Override
    protected void onRightBtnClicked() {
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_loan;
    }

    private void loadMore() {
        // E.g. tab 2 gives GET_PRODUCT_LIST + "?type_id=2"; generateRequestUrl then joins the
        // common parameters with "&".
        String url = String.format("%s?type_id=%d", Config.Api.GET_PRODUCT_LIST, currentTabIndex);
        // Captures the tab at send time so the reply can be compared with the tab selected when it
        // arrives.
        final int type = currentTabIndex;
        HttpRequest.get(url, new HttpRequestListener() {
            @Override
            public void onSuccess(final String json) {
                // A reply for a tab that is no longer selected is dropped; its own request follows.
                if (type != currentTabIndex) {
                    return;
                }
                Gson gson = new Gson();
                LoanInitBean data = gson.fromJson(json, LoanInitBean.class);

                // A missing or empty list leaves the shown rows and the cache unchanged, though
                // notifyDataSetChanged still runs.
                if (data.getList() != null && data.getList().size() > 0) {
                    dataAdapter.clear();
                    dataAdapter.appendData(data.getList());
                    cacheDataToLocal(data.getList());
                }
                dataAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 每次取最新数据的时候，需要将数据缓存到本地
     */
    private void cacheDataToLocal(List<LoanBean> data) {
        DbHelper db = new DbHelper();
        // Replaces the whole cache for this type so stale products do not remain; loadMore calls it
        // only while the type of its reply is still the selected one.
        db.clearTable(currentTabIndex);

        for (LoanBean item : data) {
            // Stamps each product with the current tab before saving, matching the tab value
            // reloadDataByTag queries with.
            item.setType_id(currentTabIndex);
            db.saveDataToLocal(item);
        }
        db.closeDatabase();
    }
}
