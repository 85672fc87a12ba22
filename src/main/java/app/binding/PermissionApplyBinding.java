/*
 * Gives typed access to the sixteen required child views of the activity_permission_apply layout,
 * plus its ConstraintLayout root. Inflating or binding checks each child by id in a fixed order.
 * If any child is absent, the call fails with a NullPointerException naming that id, so an
 * instance exists only when every field refers to a real view. All fields are final and are set
 * once by the constructor. Callers read them directly or take the whole tree through getRoot.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvadex.question.R;

public final class PermissionApplyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final ImageView iconIv;

  @NonNull
  public final ImageView ivPhone;

  @NonNull
  public final ImageView ivStorage;

  @NonNull
  public final TextView photoTv;

  @NonNull
  public final RelativeLayout rlOne;

  @NonNull
  public final RelativeLayout rlThree;

  @NonNull
  public final RelativeLayout rlTwo;

  @NonNull
  public final TextView tvAgree;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvInstructionsTwo;

  @NonNull
  public final TextView tvNoAgree;

  @NonNull
  public final TextView tvOne;

  @NonNull
  public final TextView tvStorage;

  @NonNull
  public final TextView tvTwo;

  @NonNull
  public final View viewOne;

  /**
   * The constructor stores the given views without checking them. Only bind guarantees that they
   * all come from one tree and are non-null.
   */
  public PermissionApplyBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout bottomLayout,
      @NonNull ImageView iconIv, @NonNull ImageView ivPhone, @NonNull ImageView ivStorage,
      @NonNull TextView photoTv, @NonNull RelativeLayout rlOne, @NonNull RelativeLayout rlThree,
      @NonNull RelativeLayout rlTwo, @NonNull TextView tvAgree, @NonNull TextView tvAgreement,
      @NonNull TextView tvInstructionsTwo, @NonNull TextView tvNoAgree, @NonNull TextView tvOne,
      @NonNull TextView tvStorage, @NonNull TextView tvTwo, @NonNull View viewOne) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.iconIv = iconIv;
    this.ivPhone = ivPhone;
    this.ivStorage = ivStorage;
    this.photoTv = photoTv;
    this.rlOne = rlOne;
    this.rlThree = rlThree;
    this.rlTwo = rlTwo;
    this.tvAgree = tvAgree;
    this.tvAgreement = tvAgreement;
    this.tvInstructionsTwo = tvInstructionsTwo;
    this.tvNoAgree = tvNoAgree;
    this.tvOne = tvOne;
    this.tvStorage = tvStorage;
    this.tvTwo = tvTwo;
    this.viewOne = viewOne;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionApplyBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attaching, so the caller must add getRoot to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionApplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only for layout parameters. Adding the view is left to the
    // branch below, which would fail if attachToParent were true with a null parent.
    View root = inflater.inflate(R.layout.activity_permission_apply, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionApplyBinding bind(@NonNull View rootView) {
    int id;
    // The lookups below run in a fixed order, and id always holds the one being tried. If both
    // tv_agree and tv_two are missing, only tv_agree is reported, because the first break ends the
    // search.
    missingId: {
      id = R.id.bottom_layout;
      // The assignment casts the found view to LinearLayout. If the layout gives bottom_layout
      // another class, this throws ClassCastException rather than breaking to the missing-id path.
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.icon_iv;
      ImageView iconIv = ViewBindings.findChildViewById(rootView, id);
      if (iconIv == null) {
        break missingId;
      }

      id = R.id.iv_phone;
      ImageView ivPhone = ViewBindings.findChildViewById(rootView, id);
      if (ivPhone == null) {
        break missingId;
      }

      id = R.id.iv_storage;
      ImageView ivStorage = ViewBindings.findChildViewById(rootView, id);
      if (ivStorage == null) {
        break missingId;
      }

      id = R.id.photo_tv;
      TextView photoTv = ViewBindings.findChildViewById(rootView, id);
      if (photoTv == null) {
        break missingId;
      }

      id = R.id.rl_one;
      RelativeLayout rlOne = ViewBindings.findChildViewById(rootView, id);
      if (rlOne == null) {
        break missingId;
      }

      id = R.id.rl_three;
      RelativeLayout rlThree = ViewBindings.findChildViewById(rootView, id);
      if (rlThree == null) {
        break missingId;
      }

      id = R.id.rl_two;
      RelativeLayout rlTwo = ViewBindings.findChildViewById(rootView, id);
      if (rlTwo == null) {
        break missingId;
      }

      id = R.id.tv_agree;
      TextView tvAgree = ViewBindings.findChildViewById(rootView, id);
      if (tvAgree == null) {
        break missingId;
      }

      id = R.id.tv_agreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tv_instructions_two;
      TextView tvInstructionsTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvInstructionsTwo == null) {
        break missingId;
      }

      id = R.id.tv_no_agree;
      TextView tvNoAgree = ViewBindings.findChildViewById(rootView, id);
      if (tvNoAgree == null) {
        break missingId;
      }

      id = R.id.tv_one;
      TextView tvOne = ViewBindings.findChildViewById(rootView, id);
      if (tvOne == null) {
        break missingId;
      }

      id = R.id.tv_storage;
      TextView tvStorage = ViewBindings.findChildViewById(rootView, id);
      if (tvStorage == null) {
        break missingId;
      }

      id = R.id.tv_two;
      TextView tvTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvTwo == null) {
        break missingId;
      }

      id = R.id.view_one;
      View viewOne = ViewBindings.findChildViewById(rootView, id);
      if (viewOne == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all sixteen lookups succeed. A root
      // of the wrong type therefore fails with ClassCastException and not with the missing-view
      // message.
      return new PermissionApplyBinding((ConstraintLayout) rootView, bottomLayout, iconIv, ivPhone,
          ivStorage, photoTv, rlOne, rlThree, rlTwo, tvAgree, tvAgreement, tvInstructionsTwo,
          tvNoAgree, tvOne, tvStorage, tvTwo, viewOne);
    }
    // Reached only through a break. id still holds the first child that was not found, and its
    // resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
