/*
 * Gives typed access to the permission_layout views: a LinearLayout root and two Buttons found
 * under cancel_tv and sure_tv. The inflate overloads inflate that layout and call bind. bind looks
 * up both buttons and builds the binding, or throws a NullPointerException naming whichever id it
 * could not find first.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvadex.question.R;

public final class PermissionLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button cancelTv;

  @NonNull
  public final Button sureTv;

  public PermissionLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button cancelTv,
      @NonNull Button sureTv) {
    this.rootView = rootView;
    this.cancelTv = cancelTv;
    this.sureTv = sureTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the inflated root is returned and not attached; parent only provides its layout
    // parameters.
    View root = inflater.inflate(R.layout.permission_layout, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionLayoutBinding bind(@NonNull View rootView) {
    // Leaving the block means a required child view was not found; id holds its resource id.
    int id;
    missingId: {
      // cancel_tv is checked before sure_tv, so when both are missing, the message names
      // cancel_tv.
      id = R.id.cancel_tv;
      Button cancelTv = ViewBindings.findChildViewById(rootView, id);
      if (cancelTv == null) {
        break missingId;
      }

      id = R.id.sure_tv;
      Button sureTv = ViewBindings.findChildViewById(rootView, id);
      if (sureTv == null) {
        break missingId;
      }

      // Casting after both lookups means a root that is not a LinearLayout fails here with a
      // ClassCastException.
      return new PermissionLayoutBinding((LinearLayout) rootView, cancelTv, sureTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
