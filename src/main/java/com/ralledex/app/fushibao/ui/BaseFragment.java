package com.ralledex.app.fushibao.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.ralledex.app.fushibao.R;

/**
 * Base of the recipe fragments: inflates getLayoutResId() and binds its views; a layout that holds
 * a toolbar (id toolbar) gets it through getToolbar() and its title through setTitle.
 */
public abstract class BaseFragment extends Fragment {

    public abstract int getLayoutResId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    public Toolbar getToolbar() {
        return getView().findViewById(R.id.toolbar);
    }

    public void setTitle(CharSequence title) {
        getToolbar().setTitle(title);
    }
}
