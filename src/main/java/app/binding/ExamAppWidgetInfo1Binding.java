/*
 * Gives typed access to the views of the exam_app_widget_info1 layout, either by inflating that
 * layout or by binding a tree that is already inflated. The inflate overloads pass the new root to
 * bind. bind looks up seven required children by resource id, in a fixed order, and hands them
 * with the root to the constructor. If any lookup fails, bind throws a NullPointerException naming
 * that id, so every returned binding holds all of its views.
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

public final class ExamAppWidgetInfo1Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView imageTextPlay;

  @NonNull
  public final LinearLayout layoutDaka;

  @NonNull
  public final RelativeLayout layoutData;

  @NonNull
  public final RelativeLayout layoutNoData;

  @NonNull
  public final LinearLayout layoutSouti;

  @NonNull
  public final TextView tvKnowName;

  @NonNull
  public final TextView tvKnowTitle;

  public ExamAppWidgetInfo1Binding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageTextPlay, @NonNull LinearLayout layoutDaka,
      @NonNull RelativeLayout layoutData, @NonNull RelativeLayout layoutNoData,
      @NonNull LinearLayout layoutSouti, @NonNull TextView tvKnowName,
      @NonNull TextView tvKnowTitle) {
    this.rootView = rootView;
    this.imageTextPlay = imageTextPlay;
    this.layoutDaka = layoutDaka;
    this.layoutData = layoutData;
    this.layoutNoData = layoutNoData;
    this.layoutSouti = layoutSouti;
    this.tvKnowName = tvKnowName;
    this.tvKnowTitle = tvKnowTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is not
   * attached to one.
   */
  @NonNull
  public static ExamAppWidgetInfo1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExamAppWidgetInfo1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the inflater uses parent only to build the root's layout parameters and returns
    // the inflated root, not the parent; any attaching is done by the addView below.
    View root = inflater.inflate(R.layout.exam_app_widget_info1, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true; with a null parent this call
      // throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExamAppWidgetInfo1Binding bind(@NonNull View rootView) {
    // Leaving the block means a required child view was not found; id holds its resource id.
    int id;
    missingId: {
      // If image_text_play is found but layout_daka is not, the break runs while id equals
      // R.id.layout_daka, so the error names that id and the later lookups never run.
      id = R.id.image_text_play;
      ImageView imageTextPlay = ViewBindings.findChildViewById(rootView, id);
      if (imageTextPlay == null) {
        break missingId;
      }

      id = R.id.layout_daka;
      LinearLayout layoutDaka = ViewBindings.findChildViewById(rootView, id);
      if (layoutDaka == null) {
        break missingId;
      }

      id = R.id.layout_data;
      RelativeLayout layoutData = ViewBindings.findChildViewById(rootView, id);
      if (layoutData == null) {
        break missingId;
      }

      id = R.id.layout_no_data;
      RelativeLayout layoutNoData = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoData == null) {
        break missingId;
      }

      id = R.id.layout_souti;
      LinearLayout layoutSouti = ViewBindings.findChildViewById(rootView, id);
      if (layoutSouti == null) {
        break missingId;
      }

      id = R.id.tv_know_name;
      TextView tvKnowName = ViewBindings.findChildViewById(rootView, id);
      if (tvKnowName == null) {
        break missingId;
      }

      id = R.id.tv_know_title;
      TextView tvKnowTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvKnowTitle == null) {
        break missingId;
      }

      // The cast runs only after every lookup has passed, so a missing child is reported before a
      // root that is not a LinearLayout, which fails here with a ClassCastException.
      return new ExamAppWidgetInfo1Binding((LinearLayout) rootView, imageTextPlay, layoutDaka,
          layoutData, layoutNoData, layoutSouti, tvKnowName, tvKnowTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
