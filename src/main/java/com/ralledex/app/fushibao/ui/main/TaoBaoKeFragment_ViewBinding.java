/*
 * Assigns TaoBaoKeFragment's tag bar, product list and refresh layout fields from the fragment's
 * view and clears them on unbind; written by hand in the form ButterKnife's processor generates.
 * Each lookup throws, naming the field, if the view is missing or of another type.
 */
package com.ralledex.app.fushibao.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.ralledex.app.fushibao.R;

public class TaoBaoKeFragment_ViewBinding implements Unbinder {
  private TaoBaoKeFragment target;

  @UiThread
  public TaoBaoKeFragment_ViewBinding(TaoBaoKeFragment target, View source) {
    this.target = target;

    target.mHorRecyclerView = Utils.findRequiredViewAsType(source, R.id.hor_recycler_view, "field 'mHorRecyclerView'", RecyclerView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", TwinklingRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaoBaoKeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHorRecyclerView = null;
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
  }
}
