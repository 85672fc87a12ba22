/*
 * Binds the dialog_photo_guide layout, exposing a frame container, a Lottie animation view and an
 * image, plus the root LinearLayout under two fields. inflate hands the new root to bind, which
 * resolves the three children by id before casting the root, and either returns a complete binding
 * or throws naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.cyvadex.question.R;

public final class DialogPhotoGuideBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout flLayout;

  /**
   * Typed as the Lottie library's view, so the lottiView id must sit on a LottieAnimationView or a
   * subclass, or bind fails with ClassCastException.
   */
  @NonNull
  public final LottieAnimationView lottiView;

  @NonNull
  public final ImageView okImg;

  @NonNull
  public final LinearLayout layout;

  public DialogPhotoGuideBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flLayout, @NonNull LottieAnimationView lottiView,
      @NonNull ImageView okImg, @NonNull LinearLayout layout) {
    this.rootView = rootView;
    this.flLayout = flLayout;
    this.lottiView = lottiView;
    this.okImg = okImg;
    this.layout = layout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPhotoGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPhotoGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added to parent only when attachToParent is true, which then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_photo_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPhotoGuideBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.fl_layout;
      FrameLayout flLayout = ViewBindings.findChildViewById(rootView, id);
      if (flLayout == null) {
        break missingId;
      }

      id = R.id.lottiView;
      LottieAnimationView lottiView = ViewBindings.findChildViewById(rootView, id);
      if (lottiView == null) {
        break missingId;
      }

      id = R.id.ok_img;
      ImageView okImg = ViewBindings.findChildViewById(rootView, id);
      if (okImg == null) {
        break missingId;
      }

      // layout is the root itself, not a child lookup, so it cannot be missing; in bind it and
      // rootView refer to the same view.
      LinearLayout layout = (LinearLayout) rootView;
      return new DialogPhotoGuideBinding((LinearLayout) rootView, flLayout, lottiView, okImg,
          layout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
