/*
 * Connects CookDetailActivity's annotated fields and its click handler to views found under a
 * source view, and undoes that wiring in unbind. The favourite icon and the favourite text each
 * get a debouncing listener that calls onFavClick. Each view is kept in its own field so unbind can
 * remove its listener. A missing view or a view of the wrong type fails at bind time through the
 * Utils lookups.
 */
package com.ralledex.app.fushibao.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralledex.app.fushibao.R;

public class CookDetailActivity_ViewBinding implements Unbinder {
  private CookDetailActivity target;

  private View view2131230804;

  private View view2131230806;

  @UiThread
  public CookDetailActivity_ViewBinding(CookDetailActivity target) {
    // Uses the window's decor view as the source, so all three ids must exist somewhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CookDetailActivity_ViewBinding(final CookDetailActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fav_img, "field 'mFavImage' and method 'onFavClick'");
    target.mFavImage = Utils.castView(view, R.id.fav_img, "field 'mFavImage'", ImageView.class);
    view2131230804 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFavClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fav_text, "field 'mFavText' and method 'onFavClick'");
    target.mFavText = Utils.castView(view, R.id.fav_text, "field 'mFavText'", TextView.class);
    view2131230806 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFavClick(p0);
      }
    });
    target.mView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CookDetailActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFavImage = null;
    target.mFavText = null;
    target.mView = null;

    view2131230804.setOnClickListener(null);
    view2131230804 = null;
    view2131230806.setOnClickListener(null);
    view2131230806 = null;
  }
}
