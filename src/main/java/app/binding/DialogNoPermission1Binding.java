/*
 * Binds the dialog_no_permission1 layout: a LinearLayout root holding top and bottom containers, a
 * centre text view, a close image and exit and sure text views. Callers get an instance from
 * inflate, which inflates the layout and hands the root to bind, or call bind on a root they
 * already have. bind checks the six children in a fixed order and stops at the first one absent,
 * so the exception names only that id.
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

public final class DialogNoPermission1Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final TextView centerTv;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final TextView exitTv;

  @NonNull
  public final TextView sureTv;

  @NonNull
  public final RelativeLayout topLayout;

  /**
   * Only stores references and checks nothing, so a caller other than bind must pass views that
   * really come from rootView.
   */
  public DialogNoPermission1Binding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomLayout, @NonNull TextView centerTv, @NonNull ImageView closeIv,
      @NonNull TextView exitTv, @NonNull TextView sureTv, @NonNull RelativeLayout topLayout) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.centerTv = centerTv;
    this.closeIv = closeIv;
    this.exitTv = exitTv;
    this.sureTv = sureTv;
    this.topLayout = topLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNoPermission1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNoPermission1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root itself, which bind expects;
    // with true the inflater would return the parent instead.
    View root = inflater.inflate(R.layout.dialog_no_permission1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNoPermission1Binding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.bottom_layout;
      // Lookup order decides which id is reported: if both close_iv and sure_tv are missing,
      // close_iv is reached first and the message names it.
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.center_tv;
      TextView centerTv = ViewBindings.findChildViewById(rootView, id);
      if (centerTv == null) {
        break missingId;
      }

      id = R.id.close_iv;
      ImageView closeIv = ViewBindings.findChildViewById(rootView, id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.exit_tv;
      TextView exitTv = ViewBindings.findChildViewById(rootView, id);
      if (exitTv == null) {
        break missingId;
      }

      id = R.id.sure_tv;
      TextView sureTv = ViewBindings.findChildViewById(rootView, id);
      if (sureTv == null) {
        break missingId;
      }

      id = R.id.top_layout;
      RelativeLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      return new DialogNoPermission1Binding((LinearLayout) rootView, bottomLayout, centerTv,
          closeIv, exitTv, sureTv, topLayout);
    }
    // Reached only through a break, so id is the id of the child whose lookup came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
