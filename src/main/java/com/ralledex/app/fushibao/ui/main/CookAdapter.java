/*
 * Binds CookBean items to rows showing a title, the food list, a center-cropped image loaded with
 * Glide, and a row of outlined tag labels, and opens CookDetailActivity when an item is clicked.
 * Pixel sizes for tag padding and corner radius are computed once from dp values in the
 * constructor and reused for every tag view. Tag views stay in the row's tag layout and are reused
 * by position on later bindings, so a new view is created only when a row gets more tags than it
 * has held before.
 */
package com.ralledex.app.fushibao.ui.main;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.du.pregnant.widget.ShapeTextView;
import com.ralledex.app.fushibao.R;
import com.ralledex.app.fushibao.bean.CookBean;

import jacky.util.AppUtils;
import jacky.widget.RecyclerViewAdapter;
import jacky.widget.RecyclerViewHolder;

public class CookAdapter extends RecyclerViewAdapter<CookBean> {
  FragmentActivity activity;
  int paddingLeft;
  int paddingTop;
  int radius;
  LayoutInflater mInflater;
  /**
   * Request code for opening CookDetailActivity, so the calling activity can recognise that
   * screen's result.
   */
  public static final int REQUEST_ITEM = 9999;

  public CookAdapter(FragmentActivity activity) {
    this.activity = activity;
    paddingLeft = AppUtils.dip2px(getActivity(), 8);
    paddingTop = AppUtils.dip2px(getActivity(), 3);
    radius = AppUtils.dip2px(getActivity(), 9);
    mInflater = activity.getLayoutInflater();
  }

  @Override public View onCreateView(ViewGroup parent, int viewType) {
    return mInflater.inflate(R.layout.cook_search_item, parent, false);
  }

  @Override
  public void onBindViewHolder(RecyclerViewHolder holder, CookBean bean, int position) {
    holder.getTextView(R.id.title)
        .setText(bean.title);
    holder.getTextView(R.id.content)
        .setText(bean.foodList);
    ImageView view = holder.getImageView(R.id.iv_logo);
    Glide.with(getActivity())
        .load(bean.imgsrc)
        .apply(new RequestOptions().centerCrop())
        .into(view);
    ViewGroup layout = (ViewGroup) holder.getView(R.id.layout_tags);
    String[] tags = bean.tags();
    String tag;
    // Example: tags a and b reuse children 0 and 1 if present; a third tag on a later binding adds
    // a new child at index 2. Children that no tag of this item reuses stay hidden.
    for (int i = 0; i < layout.getChildCount(); i++) {
      layout.getChildAt(i).setVisibility(View.GONE);
    }
    for (int i = 0; i < tags.length; i++) {
      tag = tags[i];
      if (!TextUtils.isEmpty(tag)) {
        View child = layout.getChildAt(i);
        if (child == null) {
          // The first tag gets no left margin, so tags start flush, and each later tag is spaced
          // by paddingLeft.
          child = generateTagView(i > 0);
          layout.addView(child);
        }
        TextView text = ((TextView) child);
        text.setText(tag);
        text.setVisibility(View.VISIBLE);
      }
    }
  }

  private View generateTagView(boolean shouldMargin) {
    ShapeTextView text = new ShapeTextView(getActivity());
    text.setTextColor(0xffff495a);
    text.setStrikeColor(0xffff495a);
    text.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
    text.setTextSize(11);
    text.setRadius(radius, radius, radius, radius);
    text.setStrikeWidth(2);
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    lp.leftMargin = shouldMargin ? paddingLeft : 0;
    text.setLayoutParams(lp);
    return text;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    CookDetailActivity.start(getActivity(), getItem(position), REQUEST_ITEM);
  }

  protected FragmentActivity getActivity() {
    return activity;
  }
}
