/*
 * Gives typed access to the fourteen required child views of the exam_app_widget_info2 layout,
 * together with its LinearLayout root. Both inflate overloads inflate that layout and then call
 * bind. bind searches the tree for each child id in a fixed order and stops at the first one it
 * cannot find. It reports that child by resource name in a NullPointerException; otherwise it
 * passes all fourteen views to the constructor. Once built, the binding's public final fields
 * always point at the same view objects, so a fresh tree needs a fresh binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvadex.question.R;

public final class ExamAppWidgetInfo2Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView imageTextPlay2;

  @NonNull
  public final ImageView ivDakaView2;

  /**
   * Though it is held under an iv_ id, this is a RelativeLayout, so ImageView methods do not apply
   * to it.
   */
  @NonNull
  public final RelativeLayout ivNoData2;

  @NonNull
  public final ImageView ivSetData2;

  @NonNull
  public final LinearLayout layoutDaka2;

  @NonNull
  public final RelativeLayout layoutData2;

  @NonNull
  public final LinearLayout layoutDataBg2;

  @NonNull
  public final LinearLayout layoutDataTime2;

  @NonNull
  public final LinearLayout layoutSouti2;

  @NonNull
  public final TextView textDataTime2;

  @NonNull
  public final TextView textWidget2Name;

  @NonNull
  public final TextView tvDaka2;

  @NonNull
  public final TextView tvKnowName2;

  @NonNull
  public final TextView tvKnowTitle2;

  /**
   * Stores the views exactly as they are given, without checking them; bind is the path that
   * guarantees they come from one tree and are all present.
   */
  public ExamAppWidgetInfo2Binding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageTextPlay2, @NonNull ImageView ivDakaView2,
      @NonNull RelativeLayout ivNoData2, @NonNull ImageView ivSetData2,
      @NonNull LinearLayout layoutDaka2, @NonNull RelativeLayout layoutData2,
      @NonNull LinearLayout layoutDataBg2, @NonNull LinearLayout layoutDataTime2,
      @NonNull LinearLayout layoutSouti2, @NonNull TextView textDataTime2,
      @NonNull TextView textWidget2Name, @NonNull TextView tvDaka2,
      @NonNull TextView tvKnowName2, @NonNull TextView tvKnowTitle2) {
    this.rootView = rootView;
    this.imageTextPlay2 = imageTextPlay2;
    this.ivDakaView2 = ivDakaView2;
    this.ivNoData2 = ivNoData2;
    this.ivSetData2 = ivSetData2;
    this.layoutDaka2 = layoutDaka2;
    this.layoutData2 = layoutData2;
    this.layoutDataBg2 = layoutDataBg2;
    this.layoutDataTime2 = layoutDataTime2;
    this.layoutSouti2 = layoutSouti2;
    this.textDataTime2 = textDataTime2;
    this.textWidget2Name = textWidget2Name;
    this.tvDaka2 = tvDaka2;
    this.tvKnowName2 = tvKnowName2;
    this.tvKnowTitle2 = tvKnowTitle2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent and no attaching, so the returned root has no layout parameters
   * from a container.
   */
  @NonNull
  public static ExamAppWidgetInfo2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExamAppWidgetInfo2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the inflater returns the inflated root rather than parent; parent, when given,
    // only supplies layout parameters for the root.
    View root = inflater.inflate(R.layout.exam_app_widget_info2, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, otherwise this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExamAppWidgetInfo2Binding bind(@NonNull View rootView) {
    // Leaving the block means a required child view was not found; id holds its resource id.
    int id;
    missingId: {
      // Lookups run top to bottom, and id is updated before each one. For example, if the first
      // three views exist but iv_set_data2 does not, id holds R.id.iv_set_data2 when the block is
      // left, and the message names it.
      id = R.id.image_text_play2;
      ImageView imageTextPlay2 = ViewBindings.findChildViewById(rootView, id);
      if (imageTextPlay2 == null) {
        break missingId;
      }

      id = R.id.iv_daka_view2;
      ImageView ivDakaView2 = ViewBindings.findChildViewById(rootView, id);
      if (ivDakaView2 == null) {
        break missingId;
      }

      id = R.id.iv_no_data2;
      // The found view is assigned to the declared type, so a view of another class under this id
      // fails with a ClassCastException rather than a missing-view error.
      RelativeLayout ivNoData2 = ViewBindings.findChildViewById(rootView, id);
      if (ivNoData2 == null) {
        break missingId;
      }

      id = R.id.iv_set_data2;
      ImageView ivSetData2 = ViewBindings.findChildViewById(rootView, id);
      if (ivSetData2 == null) {
        break missingId;
      }

      id = R.id.layout_daka2;
      LinearLayout layoutDaka2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutDaka2 == null) {
        break missingId;
      }

      id = R.id.layout_data2;
      RelativeLayout layoutData2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutData2 == null) {
        break missingId;
      }

      id = R.id.layout_data_bg2;
      LinearLayout layoutDataBg2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutDataBg2 == null) {
        break missingId;
      }

      id = R.id.layout_data_time2;
      LinearLayout layoutDataTime2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutDataTime2 == null) {
        break missingId;
      }

      id = R.id.layout_souti2;
      LinearLayout layoutSouti2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutSouti2 == null) {
        break missingId;
      }

      id = R.id.text_data_time2;
      TextView textDataTime2 = ViewBindings.findChildViewById(rootView, id);
      if (textDataTime2 == null) {
        break missingId;
      }

      id = R.id.text_widget2_name;
      TextView textWidget2Name = ViewBindings.findChildViewById(rootView, id);
      if (textWidget2Name == null) {
        break missingId;
      }

      id = R.id.tv_daka2;
      TextView tvDaka2 = ViewBindings.findChildViewById(rootView, id);
      if (tvDaka2 == null) {
        break missingId;
      }

      id = R.id.tv_know_name2;
      TextView tvKnowName2 = ViewBindings.findChildViewById(rootView, id);
      if (tvKnowName2 == null) {
        break missingId;
      }

      id = R.id.tv_know_title2;
      TextView tvKnowTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvKnowTitle2 == null) {
        break missingId;
      }

      // The root is cast only after all fourteen lookups succeed, so a root that is not a
      // LinearLayout fails here with a ClassCastException.
      return new ExamAppWidgetInfo2Binding((LinearLayout) rootView, imageTextPlay2, ivDakaView2,
          ivNoData2, ivSetData2, layoutDaka2, layoutData2, layoutDataBg2, layoutDataTime2,
          layoutSouti2, textDataTime2, textWidget2Name, tvDaka2, tvKnowName2, tvKnowTitle2);
    }
    // Reached only by a break, so id is always the resource id of the first child that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
