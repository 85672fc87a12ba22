/*
 * Binds the dialog_no_permission4 layout: a LinearLayout root with a bottom container, a close
 * image, exit and sure text views, and a voice icon with its name text. Both inflate overloads
 * funnel into bind, which resolves six ids in sequence and constructs the binding only when every
 * lookup returned a view. When one is missing, the shared id variable still holds it, and bind
 * turns it into a resource name for the NullPointerException message.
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

public final class DialogNoPermission4Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final TextView exitTv;

  @NonNull
  public final TextView sureTv;

  @NonNull
  public final ImageView voiceIconIv;

  @NonNull
  public final TextView voiceNameTv;

  public DialogNoPermission4Binding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomLayout, @NonNull ImageView closeIv, @NonNull TextView exitTv,
      @NonNull TextView sureTv, @NonNull ImageView voiceIconIv, @NonNull TextView voiceNameTv) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.closeIv = closeIv;
    this.exitTv = exitTv;
    this.sureTv = sureTv;
    this.voiceIconIv = voiceIconIv;
    this.voiceNameTv = voiceNameTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNoPermission4Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNoPermission4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; attaching is the addView call below, taken only when
    // attachToParent is true and then needing a non-null parent.
    View root = inflater.inflate(R.layout.dialog_no_permission4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNoPermission4Binding bind(@NonNull View rootView) {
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

      id = R.id.sure_tv;
      TextView sureTv = ViewBindings.findChildViewById(rootView, id);
      if (sureTv == null) {
        break missingId;
      }

      id = R.id.voice_icon_iv;
      // voice_icon_iv must be an ImageView: the generic result is cast on assignment, so another
      // type with this id throws ClassCastException.
      ImageView voiceIconIv = ViewBindings.findChildViewById(rootView, id);
      if (voiceIconIv == null) {
        break missingId;
      }

      id = R.id.voice_name_tv;
      TextView voiceNameTv = ViewBindings.findChildViewById(rootView, id);
      if (voiceNameTv == null) {
        break missingId;
      }

      return new DialogNoPermission4Binding((LinearLayout) rootView, bottomLayout, closeIv, exitTv,
          sureTv, voiceIconIv, voiceNameTv);
    }
    // Example: if exit_tv is absent, bottom_layout and close_iv succeed, id is left as
    // R.id.exit_tv, and the message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
