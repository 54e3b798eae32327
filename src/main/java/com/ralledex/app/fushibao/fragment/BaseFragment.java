/*
 * Base for fragments that show their own layout inside a shared frame with a toolbar made of a
 * back button, title and right button. onCreateView inflates that frame and hides the toolbar.
 * onViewCreated then inflates the layout from getFragmentLayout into the content container and
 * hands the result to onBindView. Both methods are final, so subclasses plug in through
 * initFragment, getFragmentLayout, onBindView and the two button callbacks. The toolbar reappears
 * only when setPageTitle, setRightButton or setEnableUpAndHome asks for it. The host activity must
 * implement OnFragmentListener, or attaching fails.
 */
package com.ralledex.app.fushibao.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralledex.app.fushibao.R;
import com.ralledex.app.fushibao.activity.WebViewActivity;

public abstract class BaseFragment extends Fragment implements View.OnTouchListener{

    private View toolbar;
    private ImageButton backBtn;
    protected Button rightBtn;
    private TextView titleView;

    protected OnFragmentListener listener;
    /**
     * Static, so a single value is shared by every instance of every subclass.
     */
    protected static Fragment currentFragment = null;


    public static Fragment getCurrentFragment(){
        return currentFragment;
    }

    public static void resetCurrentFragment(){
        currentFragment = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so overrides must not touch the toolbar views, which are
        // still null here.
        initFragment();
    }


    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base, container, false);
        // onTouch always returns true, so touches on this frame are consumed and do not reach
        // views lying underneath it, such as a fragment stacked below.
        view.setOnTouchListener(this);
        toolbar = view.findViewById(R.id.toolbar);
        if(toolbar != null) toolbar.setVisibility(View.GONE);
        backBtn = view.findViewById(R.id.left_btn);
        rightBtn = view.findViewById(R.id.right_btn);
        titleView = view.findViewById(R.id.title);
        return view;
    }

    protected void initFragment(){

    }

    /**
     * 将子类布局填充到内容容器中
     */
    private View resetContentView(View view){
        FrameLayout fragmentContainer = view.findViewById(R.id.fragment_container);
        // With attachToRoot set to true, inflate returns the root it attached to, which is
        // fragmentContainer itself and not the root of the subclass layout.
        return LayoutInflater.from(getActivity()).inflate(getFragmentLayout(), fragmentContainer, true);
    }

    /**
     * 绑定视图正式开始
     * @param view
     * @param savedInstanceState
     */
    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onBindView receives the content container, so toolbar views outside it cannot be found
        // through this view.
        view = resetContentView(view);
        onBindView(view);
    }

    /**
     * 设置返回按钮
     * @param enable
     */
    protected void setEnableUpAndHome(boolean enable){

        // The last call to show or hide wins. For example, setPageTitle("Home") followed by
        // setRightButton(null) leaves the whole toolbar hidden.
        showToolbar(enable);

        if (backBtn != null){
            if(enable) backBtn.setVisibility(View.VISIBLE);
            else backBtn.setVisibility(View.GONE);
            // Each call installs a new listener that replaces the previous one.
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   onBackBtnClicked();
                }
            });
        }
    }

    public void closeToolbar(){
        showToolbar(false);
    }


    protected abstract void onBackBtnClicked();

    /**
     * 设置右上角按钮
     * @param title
     */
    protected void setRightButton(String title){
        // An empty or null title hides the entire toolbar, not just the button.
        showToolbar(title != null && !title.isEmpty());
        if (rightBtn != null){
            if(title != null && !title.isEmpty()){
                rightBtn.setVisibility(View.VISIBLE);
            }else{
                rightBtn.setVisibility(View.GONE);
            }
            rightBtn.setText(title);
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightBtnClicked();
                }
            });
        }
    }

    protected abstract void onRightBtnClicked();

    protected void setPageTitle(String title){
        if(title == null || title.isEmpty()){
            showToolbar(false);
        }else{
            showToolbar(true);
        }
        if(titleView != null)titleView.setText(title);
    }

    private void showToolbar(boolean enable){
        if(toolbar != null){
            if(enable) toolbar.setVisibility(View.VISIBLE);
            else toolbar.setVisibility(View.GONE);
        }
    }

    public abstract int getFragmentLayout();

    public abstract void onBindView(View view);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails fast with a ClassCastException if the host cannot receive push and pop
            // requests.
            listener = (OnFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + "必须实现推送fragment接口");
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * fragment 和 activity交互接口。
     */
    public interface OnFragmentListener {
        void pop(Fragment fragment);
        void push(Fragment fragment);
    }


    protected void gotoNext(String url, String title){
        // Opens the page in a separate WebViewActivity and passes the title and URL under that
        // activity's own extra keys.
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(WebViewActivity.PAGE_TITLE, title);
        bundle.putString(WebViewActivity.URL_BUNDLE, url);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
