/*
 * Assigns ZhiNanMoreActivity's refresh layout and list fields from a layout and clears them on
 * unbind; written by hand in the form ButterKnife's processor generates. Each lookup throws, naming
 * the field, if the view is missing or of another type.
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

public class ZhiNanMoreActivity_ViewBinding implements Unbinder {
  private ZhiNanMoreActivity target;

  @UiThread
  public ZhiNanMoreActivity_ViewBinding(ZhiNanMoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZhiNanMoreActivity_ViewBinding(ZhiNanMoreActivity target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", TwinklingRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZhiNanMoreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
