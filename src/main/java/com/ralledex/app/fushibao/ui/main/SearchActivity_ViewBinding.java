/*
 * Binds SearchActivity's annotated fields to views found by id under a source view, and routes
 * clicks on the two tab buttons and the home view to SearchActivity.onClick. Each required lookup
 * throws, with a message naming the field or method, when the id is missing or the view has the
 * wrong type. The clicked views are kept here so that unbind can detach their listeners. unbind
 * nulls every bound field, and a second call throws.
 */
package com.ralledex.app.fushibao.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralledex.app.fushibao.R;

import org.apmem.tools.layouts.FlowLayout;

public class SearchActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, and that null is what makes a second unbind throw.
   */
  private SearchActivity target;

  /**
   * These three fields keep the click-bound views only so that unbind can remove their listeners.
   */
  private View view2131230760;

  private View view2131230764;

  private View view16908332;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // The decor view is the default source, so ids anywhere in the window are searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.flow_layout, "field 'mFlowLayout'", FlowLayout.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty_hint, "field 'mEmptyView'");
    target.mQueryEdit = Utils.findRequiredViewAsType(source, R.id.edit_query, "field 'mQueryEdit'", EditText.class);
    target.mRecyclerViewCook = Utils.findRequiredViewAsType(source, R.id.recycler_view_cook, "field 'mRecyclerViewCook'", RecyclerView.class);
    target.mRecyclerViewZhiNan = Utils.findRequiredViewAsType(source, R.id.recycler_view_zhinan, "field 'mRecyclerViewZhiNan'", RecyclerView.class);
    target.mLayoutResult = Utils.findRequiredView(source, R.id.layout_result, "field 'mLayoutResult'");
    view = Utils.findRequiredView(source, R.id.btn_cook, "field 'btnCook' and method 'onClick'");
    target.btnCook = Utils.castView(view, R.id.btn_cook, "field 'btnCook'", TextView.class);
    view2131230760 = view;
    // DebouncingOnClickListener drops a click that comes right after another, so rapid taps reach
    // onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_teach, "field 'btnTeach' and method 'onClick'");
    target.btnTeach = Utils.castView(view, R.id.btn_teach, "field 'btnTeach'", TextView.class);
    view2131230764 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The home view is needed only for its click, so it is stored for unbind but not assigned to
    // any field of the target.
    view = Utils.findRequiredView(source, android.R.id.home, "method 'onClick'");
    view16908332 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so any later unbind fails fast instead of touching
    // a released activity.
    this.target = null;

    target.mFlowLayout = null;
    target.mEmptyView = null;
    target.mQueryEdit = null;
    target.mRecyclerViewCook = null;
    target.mRecyclerViewZhiNan = null;
    target.mLayoutResult = null;
    target.btnCook = null;
    target.btnTeach = null;

    view2131230760.setOnClickListener(null);
    view2131230760 = null;
    view2131230764.setOnClickListener(null);
    view2131230764 = null;
    view16908332.setOnClickListener(null);
    view16908332 = null;
  }
}
