/*
 * Binds the dialog_no_permission2 layout, whose LinearLayout root carries a bottom container, a
 * close image, exit and sure text views, and a storage icon with its name text. inflate builds the
 * view tree, optionally adds it to a parent, then defers to bind, which resolves six children by
 * id in a fixed sequence. bind either returns a binding with every field set or throws a
 * NullPointerException naming the first child it failed to find.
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

public final class DialogNoPermission2Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final TextView exitTv;

  @NonNull
  public final ImageView storageIconIv;

  @NonNull
  public final TextView storageNameTv;

  @NonNull
  public final TextView sureTv;

  public DialogNoPermission2Binding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomLayout, @NonNull ImageView closeIv, @NonNull TextView exitTv,
      @NonNull ImageView storageIconIv, @NonNull TextView storageNameTv,
      @NonNull TextView sureTv) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.closeIv = closeIv;
    this.exitTv = exitTv;
    this.storageIconIv = storageIconIv;
    this.storageNameTv = storageNameTv;
    this.sureTv = sureTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNoPermission2Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so this form can never reach addView on a null parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNoPermission2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_no_permission2, parent, false);
    if (attachToParent) {
      // The view is added after inflation rather than by the inflater, keeping the layout params
      // parent generated; attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNoPermission2Binding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.bottom_layout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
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

      id = R.id.storage_icon_iv;
      // Assigning the generic lookup result casts it to ImageView, so a child with this id but
      // another view type throws ClassCastException, not the missing-id error.
      ImageView storageIconIv = ViewBindings.findChildViewById(rootView, id);
      if (storageIconIv == null) {
        break missingId;
      }

      id = R.id.storage_name_tv;
      TextView storageNameTv = ViewBindings.findChildViewById(rootView, id);
      if (storageNameTv == null) {
        break missingId;
      }

      id = R.id.sure_tv;
      TextView sureTv = ViewBindings.findChildViewById(rootView, id);
      if (sureTv == null) {
        break missingId;
      }

      // The root is cast only here, after all six lookups succeed; a root that is not a
      // LinearLayout fails at this point with ClassCastException.
      return new DialogNoPermission2Binding((LinearLayout) rootView, bottomLayout, closeIv, exitTv,
          storageIconIv, storageNameTv, sureTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
