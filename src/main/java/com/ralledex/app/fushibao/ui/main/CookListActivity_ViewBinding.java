/*
 * Wires CookListActivity's annotated view fields and its banner click handler to views in a
 * layout, and clears them again on unbind. The one-argument constructor binds against the
 * activity's window decor view, and the two-argument one does the lookups. A lookup throws an
 * exception naming the field if its view is missing or of another type. unbind may run only once;
 * a second call throws IllegalStateException.
 */
package com.ralledex.app.fushibao.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.ralledex.app.fushibao.R;

public class CookListActivity_ViewBinding implements Unbinder {
  private CookListActivity target;

  /**
   * Kept so unbind can detach the click listener from the banner.
   */
  private View bannerView;

  @UiThread
  public CookListActivity_ViewBinding(CookListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CookListActivity_ViewBinding(final CookListActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.banner_view, "field 'mBannerView' and method 'onBannerClick'");
    target.mBannerView = Utils.castView(view, R.id.banner_view, "field 'mBannerView'", ImageView.class);
    bannerView = view;
    // DebouncingOnClickListener drops clicks that follow too closely after one already handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBannerClick(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTagRecyclerView = Utils.findRequiredViewAsType(source, R.id.hor_recycler_view, "field 'mTagRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", TwinklingRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CookListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a repeat call fails the null check above.
    this.target = null;

    target.mBannerView = null;
    target.mRecyclerView = null;
    target.mTagRecyclerView = null;
    target.mRefreshLayout = null;

    // Removing the listener drops its reference to the activity.
    bannerView.setOnClickListener(null);
    bannerView = null;
  }
}
