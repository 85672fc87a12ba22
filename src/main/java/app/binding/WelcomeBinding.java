/*
 * Gives typed access to the activity_welcome layout, whose RelativeLayout root holds ad images, a
 * countdown text, a logo block and a Lottie animation view. Either inflate overload creates the
 * tree and passes its root to bind. bind looks up six children by id, and the first one it cannot
 * find aborts the call with a NullPointerException naming that id. relativeLayout is not looked
 * up: it is the root itself, so it and rootView always refer to the same object.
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

import com.airbnb.lottie.LottieAnimationView;
import com.cyvadex.question.R;

public final class WelcomeBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout imageAdJump;

  @NonNull
  public final ImageView ivAdOne;

  @NonNull
  public final ImageView ivAdTwo;

  @NonNull
  public final LinearLayout llLogo;

  @NonNull
  public final LottieAnimationView lottieAnimView;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final TextView tvAdCountDown;

  public WelcomeBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout imageAdJump,
      @NonNull ImageView ivAdOne, @NonNull ImageView ivAdTwo, @NonNull LinearLayout llLogo,
      @NonNull LottieAnimationView lottieAnimView, @NonNull RelativeLayout relativeLayout,
      @NonNull TextView tvAdCountDown) {
    this.rootView = rootView;
    this.imageAdJump = imageAdJump;
    this.ivAdOne = ivAdOne;
    this.ivAdTwo = ivAdTwo;
    this.llLogo = llLogo;
    this.lottieAnimView = lottieAnimView;
    this.relativeLayout = relativeLayout;
    this.tvAdCountDown = tvAdCountDown;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached tree that the caller must add to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelcomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout parameters; attaching happens in the branch below, which
    // needs a non-null parent when asked to attach.
    View root = inflater.inflate(R.layout.activity_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelcomeBinding bind(@NonNull View rootView) {
    int id;
    // The order of lookups below decides which id is reported when several are missing. Only the
    // first failure is named, because the break ends the block.
    missingId: {
      id = R.id.image_ad_jump;
      LinearLayout imageAdJump = ViewBindings.findChildViewById(rootView, id);
      if (imageAdJump == null) {
        break missingId;
      }

      id = R.id.iv_ad_one;
      ImageView ivAdOne = ViewBindings.findChildViewById(rootView, id);
      if (ivAdOne == null) {
        break missingId;
      }

      id = R.id.iv_ad_two;
      ImageView ivAdTwo = ViewBindings.findChildViewById(rootView, id);
      if (ivAdTwo == null) {
        break missingId;
      }

      id = R.id.ll_logo;
      LinearLayout llLogo = ViewBindings.findChildViewById(rootView, id);
      if (llLogo == null) {
        break missingId;
      }

      id = R.id.lottie_anim_view;
      // The result is cast to LottieAnimationView, so a different view class under this id throws
      // ClassCastException.
      LottieAnimationView lottieAnimView = ViewBindings.findChildViewById(rootView, id);
      if (lottieAnimView == null) {
        break missingId;
      }

      // The root is reused here without any null check. A root that is not a RelativeLayout throws
      // ClassCastException before tv_ad_count_down is even looked up.
      RelativeLayout relativeLayout = (RelativeLayout) rootView;

      id = R.id.tv_ad_count_down;
      TextView tvAdCountDown = ViewBindings.findChildViewById(rootView, id);
      if (tvAdCountDown == null) {
        break missingId;
      }

      // rootView and relativeLayout receive the same root view.
      return new WelcomeBinding((RelativeLayout) rootView, imageAdJump, ivAdOne, ivAdTwo, llLogo,
          lottieAnimView, relativeLayout, tvAdCountDown);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
