/*
 * Shows the favourites through two FavCookFragments in one container, told apart by a "cook"
 * argument and switched by show and hide transactions. The edit toggle, the select-all box and the
 * delete button all act on whichever fragment is not hidden. Switching tabs leaves edit mode, and
 * entering or leaving edit mode clears the selection and unchecks select-all.
 */
package com.ralledex.app.fushibao.ui.main;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralledex.app.fushibao.R;
import com.ralledex.app.fushibao.ui.BaseActivity;

import jacky.util.ViewUtils;

/**
 * The favourites: two FavCookFragments, recipes and guides, one shown at a time by the 菜谱/指南
 * tabs. 编辑 puts the shown one in edit mode, where the select-all box and the delete button act
 * on it.
 */
public class MyFavActivity extends BaseActivity {
    FavCookFragment mCookFragment;
    FavCookFragment mGuideFragment;
    TextView mTabCook;
    TextView mTabGuide;
    TextView mEdit;
    View mEditBar;
    CheckBox mSelectAll;
    /**
     * Whether edit mode is on; it is not saved, so it starts false after recreation.
     */
    boolean isEditable;

    @Override
    protected int getContentLayout() {
        return R.layout.my_fav_activity;
    }

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setTitle("我的收藏");
        mTabCook = ViewUtils.findView(this, R.id.tab_cook);
        mTabGuide = ViewUtils.findView(this, R.id.tab_guide);
        mEdit = ViewUtils.findView(this, R.id.edit);
        mEditBar = ViewUtils.findView(this, R.id.edit_bar);
        mSelectAll = ViewUtils.findView(this, R.id.select_all);

        FragmentManager fm = getSupportFragmentManager();
        // A fresh start adds both fragments under tags; after recreation the fragment manager has
        // restored them, so they are looked up by those tags rather than added twice.
        if (savedInstanceState == null) {
            mCookFragment = newFragment(true);
            mGuideFragment = newFragment(false);
            fm.beginTransaction().add(R.id.fav_container, mCookFragment, "cook")
                    .add(R.id.fav_container, mGuideFragment, "guide").commit();
        } else {
            mCookFragment = (FavCookFragment) fm.findFragmentByTag("cook");
            mGuideFragment = (FavCookFragment) fm.findFragmentByTag("guide");
        }
        // A fresh start opens on the cook tab; after recreation, the tab whose fragment was shown
        // stays shown.
        showTab(savedInstanceState == null || !mCookFragment.isHidden());

        mTabCook.setOnClickListener(v -> showTab(true));
        mTabGuide.setOnClickListener(v -> showTab(false));
        mEdit.setOnClickListener(v -> setEditable(!isEditable));
        mSelectAll.setOnClickListener(v -> shownFragment().selectAll(mSelectAll.isChecked()));
        ViewUtils.findView(this, R.id.delete).setOnClickListener(v -> shownFragment().deleteSelect());
    }

    private FavCookFragment newFragment(boolean cook) {
        Bundle args = new Bundle();
        args.putBoolean("cook", cook);
        FavCookFragment fragment = new FavCookFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private FavCookFragment shownFragment() {
        // Relies on exactly one of the two being hidden: if the guide list is hidden, the cook
        // list is the shown one.
        return mGuideFragment.isHidden() ? mCookFragment : mGuideFragment;
    }

    /** Leaves edit mode, then shows one list and hides the other. */
    private void showTab(boolean cook) {
        // Edit mode is left before the transaction, so setEditable still acts on the tab being
        // left.
        if (isEditable) {
            setEditable(false);
        }
        getSupportFragmentManager().beginTransaction().show(cook ? mCookFragment : mGuideFragment)
                .hide(cook ? mGuideFragment : mCookFragment).commit();
        mTabCook.setTextColor(cook ? 0xFFFF495A : 0xFFA8A8A8);
        mTabGuide.setTextColor(cook ? 0xFFA8A8A8 : 0xFFFF495A);
    }

    /** Entering or leaving edit mode starts with nothing selected. */
    private void setEditable(boolean editable) {
        isEditable = editable;
        FavCookFragment fragment = shownFragment();
        // Clearing first makes the list agree with the select-all box, which is unchecked just
        // below.
        fragment.selectAll(false);
        fragment.setEditable(editable);
        mSelectAll.setChecked(false);
        mEdit.setText(editable ? "完成" : "编辑");
        mEditBar.setVisibility(editable ? View.VISIBLE : View.GONE);
    }
}
