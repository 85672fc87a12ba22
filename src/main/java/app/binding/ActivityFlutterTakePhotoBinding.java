/*
 * Exposes the views of the activity_flutter_take_phote layout: a camera preview, focus and
 * reference-line overlays, and image controls for flash, close, album, help and a recent image.
 * bind resolves twelve children by ID. cameraLayout is not looked up at all; it is the root
 * itself, so rootView and cameraLayout always refer to the same RelativeLayout. Both inflate
 * overloads feed into bind, which either builds a fully populated instance or throws, naming the
 * first missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jeanboy.cropview.camare.CameraPreview;
import com.jeanboy.cropview.camare.FocusView;
import com.jeanboy.cropview.camare.ReferenceLine;
import com.cyvadex.question.R;

public final class ActivityFlutterTakePhotoBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView albumIv;

  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final CameraPreview cameraPreview;

  /**
   * Always the same object as rootView when built by bind, which reuses the root instead of
   * searching for a child.
   */
  @NonNull
  public final RelativeLayout cameraLayout;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final FocusView focusView;

  @NonNull
  public final ImageView flashIv;

  @NonNull
  public final ImageView hintIv;

  @NonNull
  public final ImageView photoHelpIv;

  @NonNull
  public final ImageView recentImgIv;

  @NonNull
  public final LinearLayout recentImgLayout;

  @NonNull
  public final ReferenceLine referenceLine;

  @NonNull
  public final RelativeLayout takePhotoLayout;

  /**
   * The parameter order differs from the field order: cameraLayout comes after referenceLine, and
   * focusView is last. Callers must follow this parameter list, not the field declarations.
   */
  public ActivityFlutterTakePhotoBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView albumIv, @NonNull RelativeLayout bottomLayout,
      @NonNull CameraPreview cameraPreview, @NonNull ImageView closeIv,
      @NonNull ImageView flashIv, @NonNull ImageView hintIv, @NonNull ImageView photoHelpIv,
      @NonNull ImageView recentImgIv, @NonNull LinearLayout recentImgLayout,
      @NonNull ReferenceLine referenceLine, @NonNull RelativeLayout cameraLayout,
      @NonNull RelativeLayout takePhotoLayout, @NonNull FocusView focusView) {
    this.rootView = rootView;
    this.albumIv = albumIv;
    this.bottomLayout = bottomLayout;
    this.cameraPreview = cameraPreview;
    this.cameraLayout = cameraLayout;
    this.closeIv = closeIv;
    this.focusView = focusView;
    this.flashIv = flashIv;
    this.hintIv = hintIv;
    this.photoHelpIv = photoHelpIv;
    this.recentImgIv = recentImgIv;
    this.recentImgLayout = recentImgLayout;
    this.referenceLine = referenceLine;
    this.takePhotoLayout = takePhotoLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFlutterTakePhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFlutterTakePhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root, which bind needs for both
    // rootView and cameraLayout; attaching here would return the parent instead.
    View root = inflater.inflate(R.layout.activity_flutter_take_phote, parent, false);
    // Requires a non-null parent whenever attachToParent is true, because addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFlutterTakePhotoBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Every lookup that returns null breaks out with id set to the ID just tried. For example, if
    // close_iv is absent, id is R.id.close_iv at the throw, and the later lookups are never
    // attempted.
    missingId: {
      id = R.id.album_iv;
      ImageView albumIv = ViewBindings.findChildViewById(rootView, id);
      if (albumIv == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      RelativeLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.cameraPreview;
      CameraPreview cameraPreview = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreview == null) {
        break missingId;
      }

      id = R.id.close_iv;
      ImageView closeIv = ViewBindings.findChildViewById(rootView, id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.flash_iv;
      ImageView flashIv = ViewBindings.findChildViewById(rootView, id);
      if (flashIv == null) {
        break missingId;
      }

      // This view is found under the ID hint and stored as hintIv.
      id = R.id.hint;
      ImageView hintIv = ViewBindings.findChildViewById(rootView, id);
      if (hintIv == null) {
        break missingId;
      }

      id = R.id.photo_help_iv;
      ImageView photoHelpIv = ViewBindings.findChildViewById(rootView, id);
      if (photoHelpIv == null) {
        break missingId;
      }

      id = R.id.recent_img_iv;
      ImageView recentImgIv = ViewBindings.findChildViewById(rootView, id);
      if (recentImgIv == null) {
        break missingId;
      }

      id = R.id.recent_img_layout;
      LinearLayout recentImgLayout = ViewBindings.findChildViewById(rootView, id);
      if (recentImgLayout == null) {
        break missingId;
      }

      id = R.id.referenceLine;
      ReferenceLine referenceLine = ViewBindings.findChildViewById(rootView, id);
      if (referenceLine == null) {
        break missingId;
      }

      // No lookup and no break here; the root itself becomes cameraLayout. The layout's root
      // element must therefore be a RelativeLayout, or this cast fails with ClassCastException.
      RelativeLayout cameraLayout = (RelativeLayout) rootView;

      id = R.id.take_photo_layout;
      RelativeLayout takePhotoLayout = ViewBindings.findChildViewById(rootView, id);
      if (takePhotoLayout == null) {
        break missingId;
      }

      // The focus overlay is found under the ID view_focus and stored as focusView.
      id = R.id.view_focus;
      FocusView focusView = ViewBindings.findChildViewById(rootView, id);
      if (focusView == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once, via cameraLayout, in the cameraLayout
      // slot.
      return new ActivityFlutterTakePhotoBinding((RelativeLayout) rootView, albumIv, bottomLayout,
          cameraPreview, closeIv, flashIv, hintIv, photoHelpIv, recentImgIv, recentImgLayout,
          referenceLine, cameraLayout, takePhotoLayout, focusView);
    }
    // Converts the failed ID to its resource name, for example package:id/view_focus, for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
