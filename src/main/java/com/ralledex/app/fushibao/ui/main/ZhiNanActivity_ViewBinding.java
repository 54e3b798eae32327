/*
 * Assigns ZhiNanActivity's list field from a layout and clears it on unbind; written by hand in the
 * form ButterKnife's processor generates. The lookup throws, naming the field, if the view is
 * missing or of another type.
 */
package com.ralledex.app.fushibao.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralledex.app.fushibao.R;

public class ZhiNanActivity_ViewBinding implements Unbinder {
  private ZhiNanActivity target;

  @UiThread
  public ZhiNanActivity_ViewBinding(ZhiNanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZhiNanActivity_ViewBinding(ZhiNanActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZhiNanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
