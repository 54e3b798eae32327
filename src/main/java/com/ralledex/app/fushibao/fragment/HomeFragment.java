/*
 * Builds the home screen, which has three parts: a product list loaded over HTTP, an auto-rotating
 * ad pager with dot indicators, and a ticker of success messages. It also has two entry tiles that
 * report fixed indices to an ItemClickedListener. onBindView starts all of this. It reads the app
 * config from FinanceApp before any code that depends on it, including showPageIndicator. Both
 * timed loops repost themselves on delayHandler every 3 seconds. currentPage is shared by the
 * timer, the pager callbacks and the adapter callback, so a manual swipe changes where automatic
 * rotation continues. Ad taps push a WebViewFragment through the host listener, while product taps
 * open WebViewActivity.
 */
package com.ralledex.app.fushibao.fragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralledex.app.fushibao.FinanceApp;
import com.ralledex.app.fushibao.R;
import com.ralledex.app.fushibao.adapter.ImagePagerAdapter;
import com.ralledex.app.fushibao.config.Config;
import com.ralledex.app.fushibao.config.Data;
import com.ralledex.app.fushibao.http.HttpRequest;
import com.ralledex.app.fushibao.http.HttpRequestListener;
import com.ralledex.app.fushibao.model.ConfigBean;
import com.ralledex.app.fushibao.model.ConfigItem;
import com.ralledex.app.fushibao.model.LoanBean;
import com.ralledex.app.fushibao.model.LoanInitBean;
import com.ralledex.app.fushibao.view.GifView;
import com.ralledex.app.fushibao.view.LoadImagesTask;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment{
    private Activity activity;
    private ConfigBean config;
    /**
     * Index of the ad page that is shown now; the timer, onPageSelected and the adapter callback
     * all write it.
     */
    private int currentPage = 0;
    /**
     * Index of the next success message the ticker will display.
     */
    private int currentIndex = 0;
    /**
     * Number of ad pages, taken from the config in onBindView.
     */
    private int MAX_PAGE = 0;
    private ViewPager pager;
    private TextView loanTotal;
    private TextView loanDesc;
    private LinearLayout homeContainer;
    private LinearLayout pagerContainer;
    /**
     * Used only to post delayed runnables, on the looper of the thread that constructs the
     * fragment; it handles no messages of its own.
     */
    private Handler delayHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private ItemClickedListener itemClickedListener;

    /** The ad and ticker loops end with the view; onBindView starts them again with a new one. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        delayHandler.removeCallbacksAndMessages(null);
    }

    public static HomeFragment newInstance(Activity activity){
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.activity = activity;
        return homeFragment;
    }

    @Override
    protected void onBackBtnClicked() {

    }

    @Override
    protected void onRightBtnClicked() {

    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_home;
    }

    @Override
    public void onBindView(View view) {
        // A fragment that the system recreates did not pass through newInstance.
        activity = getActivity();
        loanTotal = view.findViewById(R.id.loan_total_string);
        loanDesc = view.findViewById(R.id.loan_content_desc);
        GifView gif = view.findViewById(R.id.gifView);
        gif.setMovieResource(R.raw.home_money);
        homeContainer = view.findViewById(R.id.home_container);

        pagerContainer = view.findViewById(R.id.page_indictor);
        // Produces the request path "cookbook/get_product_list?type_id=1".
        String params = String.format("%s?%s", Config.Api.GET_PRODUCT_LIST, "type_id=1");
        HttpRequest.get(params, new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                LoanInitBean loanInitBean = gson.fromJson(result, LoanInitBean.class);
                // A missing or empty list adds no rows; otherwise one row is appended per product,
                // in response order.
                if(loanInitBean.getList() != null && loanInitBean.getList().size() > 0){
                    for(LoanBean bean : loanInitBean.getList()){
                        homeContainer.addView(listItemView(bean));
                    }
                }
            }
        });
        // The config, its dk_info_config and its ad_img_config must be non-null, because they are
        // dereferenced without checks below.
        config = FinanceApp.getApp().getConfig();
        String totalString = String.format("已有<span style=\"color:#ea544a\">%s</span>人成功获得了精选", config.getDk_info_config().getDk_success_num());
        loanTotal.setText(Html.fromHtml(totalString));
        MAX_PAGE = config.getAd_img_config().size();
        List<Fragment> ads = new ArrayList<>();
        for(int i = 0; i < config.getAd_img_config().size(); i++){
            // Copied into a final local so that each ad's click handler remembers its own
            // position.
            final int index = i;
            ImageFragment image = ImageFragment.newInstance(config.getAd_img_config().get(i).getImg_url(), true);
            image.setOnButtonClickListener(new ImageFragment.OnButtonClickListener() {
                @Override
                public void buttonClicked(int buttonIndex) {
                    // The entry is looked up when the ad is tapped, from the config field as it is
                    // at that time.
                    ConfigBean.AdConfig adConfig = config.getAd_img_config().get(index);
                    if(adConfig != null){
                        Data.DataItem dataItem = new Data.DataItem();
                        dataItem.title = "推广合作";
                        dataItem.url = adConfig.getWeb_url();
                        WebViewFragment fragment = WebViewFragment.newInstance(dataItem);
                        // The host activity performs the push through OnFragmentListener, which
                        // BaseFragment requires it to implement.
                        listener.push(fragment);
                    }
                }
            });
            ads.add(image);
        }
        pager = view.findViewById(R.id.advertisement);

        // The child fragment manager is used because the ad pages are fragments nested inside this
        // fragment.
        ImagePagerAdapter adapter = new ImagePagerAdapter(getChildFragmentManager(), ads);
        adapter.setOnPageIndicatorListener(new ImagePagerAdapter.OnPageIndicatorListener() {
            @Override
            public void onScrollToPage(int position) {
                currentPage = position;
            }
        });
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Redraws the dots and syncs currentPage, so after a swipe the timer continues
                // from the page the user chose.
                showPageIndicator(position);
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Lights the first dot before any page-selection event arrives.
        showPageIndicator(0);
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Wraps around at MAX_PAGE. With 3 ads the pages go 0, 1, 2, 0, and so on.
                currentPage++;
                if(currentPage >= MAX_PAGE){
                    currentPage = 0;
                }
                pager.setCurrentItem(currentPage);
                // Reposts itself indefinitely; only onDestroyView removes it.
                delayHandler.postDelayed(this, 3000);
            }
        }, 3000);

        // The first message appears after 3 seconds, not at once. With 2 messages the ticker shows
        // item 0, then 1, then 0 again.
        final List<ConfigItem> success = config.getDk_info_config().getDk_success_info();
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Requires a non-empty list, because get is called before any size check.
                ConfigItem item = success.get(currentIndex);
                loanDesc.setText(item.getTitle());
                currentIndex++;
                if(currentIndex>= success.size()){
                    currentIndex = 0;
                }
                delayHandler.postDelayed(this, 3000);
            }
        }, 3000);
        LinearLayout quickLoan = view.findViewById(R.id.quick_loan);
        quickLoan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickedListener != null){
                    // Reports index 2 if a listener is set; otherwise the click does nothing. The
                    // normal_loan tile reports 3.
                    itemClickedListener.onItemClicked(2);
                }
            }
        });
        LinearLayout normalLoan = view.findViewById(R.id.normal_loan);
        normalLoan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickedListener != null){
                    itemClickedListener.onItemClicked(3);
                }
            }
        });
    }

    private View listItemView(final LoanBean loan){
        LayoutInflater inflater = LayoutInflater.from(activity);
        // attachToRoot is false so that the HTTP callback adds the row itself, while layout
        // parameters still come from homeContainer.
        View view = inflater.inflate(R.layout.list_item_view, homeContainer,false);
        TextView title = view.findViewById(R.id.item_title);
        TextView describe = view.findViewById(R.id.item_describe);
        TextView apply = view.findViewById(R.id.item_apply);
        TextView rate = view.findViewById(R.id.item_rate);
        ImageView icon = view.findViewById(R.id.item_icon);
        title.setText(loan.getName());
        describe.setText(loan.getSimple_describe());

        String applyString = String.format("申请人数<span style=\"color:#ea544a\">%d</span>人", loan.getApply_num());
        apply.setText(Html.fromHtml(applyString));
        // Rates are fractions that are multiplied by 100 and shown to two decimals; %% prints a
        // literal percent sign. For example, a month rate of 0.015 shows "1.50%". Any positive day
        // rate replaces it, so 0.0005 shows "0.05%".
        String rateString = String.format("使用率<span style=\"color:#ea544a\">%.2f%%</span>", loan.getMonth_rate()*100);
        if(loan.getDay_rate() > 0){
            rateString = String.format("使用率<span style=\"color:#ea544a\">%.2f%%</span>", loan.getDay_rate()*100);
        }
        rate.setText(Html.fromHtml(rateString));
        String urlThumb = loan.getIcon();
        // The icon loads asynchronously, so the row appears before its image does.
        new LoadImagesTask(icon).execute(urlThumb);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNext(loan.getUrl(), loan.getName());
            }
        });
        return view;
    }

    private void showPageIndicator(int currentIndex){
        // Rebuilds every dot on each call. For example, with 3 ads and index 1 the dots are gray,
        // white, gray.
        pagerContainer.removeAllViews();
        for(int i = 0; i < config.getAd_img_config().size(); i++){
            int indictorLayout = R.layout.point_gray_layout;
            if(currentIndex == i){
                indictorLayout = R.layout.point_white_layout;
            }
            View view = LayoutInflater.from(activity).inflate(indictorLayout, pagerContainer,false);
            pagerContainer.addView(view);
        }
    }

    public void setOnItemClickedListener(ItemClickedListener listener){
        this.itemClickedListener = listener;
    }

    public interface ItemClickedListener{
        void onItemClicked(int itemIndex);
    }

    public interface AdapterItemListener{
        void OnItemClicked(LoanBean loan);
    }
}
