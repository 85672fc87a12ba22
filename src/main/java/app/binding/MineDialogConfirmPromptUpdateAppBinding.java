/*
 * Gives typed access to the views of the mine_dialog_confirm_prompt_update_app layout. Unlike the
 * LinearLayout bindings, this one holds a RelativeLayout root. The inflate overloads inflate that
 * layout and call bind. bind finds nine required children by id, in a fixed order: two Buttons, an
 * ImageView, a LinearLayout and five TextViews. It then passes them with the root to the
 * constructor, or throws a NullPointerException naming the first id that was not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvadex.question.R;

/**
 * The public final fields are set once by the constructor and keep pointing at the same views for
 * the binding's whole life.
 */
public final class MineDialogConfirmPromptUpdateAppBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final Button btnNextUpdate;

  @NonNull
  public final TextView confirmMsg;

  @NonNull
  public final ImageView ivOne;

  @NonNull
  public final LinearLayout llShutDownImage;

  @NonNull
  public final TextView tvApkSize;

  @NonNull
  public final TextView tvSize;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvVersion;

  public MineDialogConfirmPromptUpdateAppBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnConfirm, @NonNull Button btnNextUpdate, @NonNull TextView confirmMsg,
      @NonNull ImageView ivOne, @NonNull LinearLayout llShutDownImage,
      @NonNull TextView tvApkSize, @NonNull TextView tvSize, @NonNull TextView tvTime,
      @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.btnNextUpdate = btnNextUpdate;
    this.confirmMsg = confirmMsg;
    this.ivOne = ivOne;
    this.llShutDownImage = llShutDownImage;
    this.tvApkSize = tvApkSize;
    this.tvSize = tvSize;
    this.tvTime = tvTime;
    this.tvVersion = tvVersion;
  }

  /**
   * Declares RelativeLayout instead of the interface's View return type, so callers get the root's
   * exact type without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent, so the root gets no container layout parameters and is not
   * attached.
   */
  @NonNull
  public static MineDialogConfirmPromptUpdateAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MineDialogConfirmPromptUpdateAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the inflated RelativeLayout itself; parent only supplies its
    // layout parameters.
    View root = inflater.inflate(R.layout.mine_dialog_confirm_prompt_update_app, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, otherwise this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MineDialogConfirmPromptUpdateAppBinding bind(@NonNull View rootView) {
    // Leaving the block means a required child view was not found; id holds its resource id.
    int id;
    missingId: {
      // Each lookup first sets id, so the failure path always knows which child was missing. For
      // example, if only tv_version is absent, the first eight lookups pass and the error names
      // tv_version.
      id = R.id.btnConfirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btn_next_update;
      Button btnNextUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnNextUpdate == null) {
        break missingId;
      }

      id = R.id.confirm_msg;
      TextView confirmMsg = ViewBindings.findChildViewById(rootView, id);
      if (confirmMsg == null) {
        break missingId;
      }

      id = R.id.iv_one;
      ImageView ivOne = ViewBindings.findChildViewById(rootView, id);
      if (ivOne == null) {
        break missingId;
      }

      id = R.id.ll_shut_down_image;
      LinearLayout llShutDownImage = ViewBindings.findChildViewById(rootView, id);
      if (llShutDownImage == null) {
        break missingId;
      }

      id = R.id.tv_apk_size;
      TextView tvApkSize = ViewBindings.findChildViewById(rootView, id);
      if (tvApkSize == null) {
        break missingId;
      }

      id = R.id.tv_size;
      TextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other root type fails here with a
      // ClassCastException, but only after every child has been found.
      return new MineDialogConfirmPromptUpdateAppBinding((RelativeLayout) rootView, btnConfirm,
          btnNextUpdate, confirmMsg, ivOne, llShutDownImage, tvApkSize, tvSize, tvTime, tvVersion);
    }
    // Reached only by a break, with id holding the first missing child's resource id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
