/*
 * Gives typed access to the views of the exam_app_widget_info3 layout. The inflate overloads
 * inflate that layout and call bind. bind finds four required children by id and passes them to
 * the constructor, along with the root, which it also passes as layoutRoot. A missing child ends
 * binding with a NullPointerException that names its resource id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvadex.question.R;

public final class ExamAppWidgetInfo3Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivSetData3;

  @NonNull
  public final LinearLayout layoutDataTime3;

  /**
   * The same object as rootView: bind fills it by casting the root itself, not by a child lookup.
   */
  @NonNull
  public final LinearLayout layoutRoot;

  @NonNull
  public final TextView textDataTime3;

  @NonNull
  public final TextView textWidget3Name;

  public ExamAppWidgetInfo3Binding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivSetData3, @NonNull LinearLayout layoutDataTime3,
      @NonNull LinearLayout layoutRoot, @NonNull TextView textDataTime3,
      @NonNull TextView textWidget3Name) {
    this.rootView = rootView;
    this.ivSetData3 = ivSetData3;
    this.layoutDataTime3 = layoutDataTime3;
    this.layoutRoot = layoutRoot;
    this.textDataTime3 = textDataTime3;
    this.textWidget3Name = textWidget3Name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExamAppWidgetInfo3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExamAppWidgetInfo3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the returned view is the inflated root; parent only supplies layout parameters
    // for it.
    View root = inflater.inflate(R.layout.exam_app_widget_info3, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExamAppWidgetInfo3Binding bind(@NonNull View rootView) {
    // Leaving the block means a required child view was not found; id holds its resource id.
    int id;
    missingId: {
      id = R.id.iv_set_data3;
      ImageView ivSetData3 = ViewBindings.findChildViewById(rootView, id);
      if (ivSetData3 == null) {
        break missingId;
      }

      id = R.id.layout_data_time3;
      LinearLayout layoutDataTime3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutDataTime3 == null) {
        break missingId;
      }

      // This cast comes after the first two lookups. A missing iv_set_data3 or layout_data_time3
      // is therefore reported first, while a root that is not a LinearLayout fails here with a
      // ClassCastException before text_data_time3 is checked.
      LinearLayout layoutRoot = (LinearLayout) rootView;

      id = R.id.text_data_time3;
      TextView textDataTime3 = ViewBindings.findChildViewById(rootView, id);
      if (textDataTime3 == null) {
        break missingId;
      }

      id = R.id.text_widget3_name;
      TextView textWidget3Name = ViewBindings.findChildViewById(rootView, id);
      if (textWidget3Name == null) {
        break missingId;
      }

      // layoutRoot and the cast root are one view, so both constructor slots receive the same
      // object.
      return new ExamAppWidgetInfo3Binding((LinearLayout) rootView, ivSetData3, layoutDataTime3,
          layoutRoot, textDataTime3, textWidget3Name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
