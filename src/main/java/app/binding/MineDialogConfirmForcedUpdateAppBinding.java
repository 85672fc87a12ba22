/*
 * Gives typed access to the views of the mine_dialog_confirm_forced_update_app layout, with a
 * LinearLayout root and nine required children: a Button, a ProgressBar, a LinearLayout and six
 * TextViews. The inflate overloads inflate that layout and pass its root to bind. bind finds each
 * child by id in a fixed order and then calls the constructor. It throws a NullPointerException
 * naming the first id it could not find, so a returned binding never lacks a view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvadex.question.R;

public final class MineDialogConfirmForcedUpdateAppBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final TextView confirmMsg;

  @NonNull
  public final LinearLayout llProgress;

  @NonNull
  public final ProgressBar pbCard;

  @NonNull
  public final TextView tvApkSize;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvSize;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvVersion;

  /**
   * Stores the given views without checks; only bind ensures they were all found in one tree.
   */
  public MineDialogConfirmForcedUpdateAppBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnConfirm, @NonNull TextView confirmMsg, @NonNull LinearLayout llProgress,
      @NonNull ProgressBar pbCard, @NonNull TextView tvApkSize, @NonNull TextView tvProgress,
      @NonNull TextView tvSize, @NonNull TextView tvTime, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.confirmMsg = confirmMsg;
    this.llProgress = llProgress;
    this.pbCard = pbCard;
    this.tvApkSize = tvApkSize;
    this.tvProgress = tvProgress;
    this.tvSize = tvSize;
    this.tvTime = tvTime;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root has no container layout parameters and is left
   * unattached.
   */
  @NonNull
  public static MineDialogConfirmForcedUpdateAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MineDialogConfirmForcedUpdateAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the inflater returns the inflated root, and parent serves only to create the
    // root's layout parameters.
    View root = inflater.inflate(R.layout.mine_dialog_confirm_forced_update_app, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MineDialogConfirmForcedUpdateAppBinding bind(@NonNull View rootView) {
    // Leaving the block means a required child view was not found; id holds its resource id.
    int id;
    missingId: {
      // btnConfirm is checked first. If it is present but confirm_msg is missing, the block is
      // left while id equals R.id.confirm_msg, and the remaining seven lookups are skipped.
      id = R.id.btnConfirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.confirm_msg;
      TextView confirmMsg = ViewBindings.findChildViewById(rootView, id);
      if (confirmMsg == null) {
        break missingId;
      }

      id = R.id.ll_progress;
      LinearLayout llProgress = ViewBindings.findChildViewById(rootView, id);
      if (llProgress == null) {
        break missingId;
      }

      id = R.id.pb_card;
      // Assigned to the declared ProgressBar type, so a view of an incompatible class under
      // pb_card fails with a ClassCastException rather than a missing-view error.
      ProgressBar pbCard = ViewBindings.findChildViewById(rootView, id);
      if (pbCard == null) {
        break missingId;
      }

      id = R.id.tv_apk_size;
      TextView tvApkSize = ViewBindings.findChildViewById(rootView, id);
      if (tvApkSize == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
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

      // The root is cast only after all nine lookups succeed, so a missing child is reported
      // before a root that is not a LinearLayout, which fails here with a ClassCastException.
      return new MineDialogConfirmForcedUpdateAppBinding((LinearLayout) rootView, btnConfirm,
          confirmMsg, llProgress, pbCard, tvApkSize, tvProgress, tvSize, tvTime, tvVersion);
    }
    // getResourceName turns the numeric id into its resource name, so the message identifies the
    // view by name, not by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
