/*
 * Gives typed access to the activity_take_phote layout, including camera views from an imported
 * camera library (CameraPreview, FocusView and ReferenceLine). bind finds each required child by
 * id and casts it to the declared type. It stops at the first missing id and throws a
 * NullPointerException carrying that id's resource name. Otherwise it returns one instance tied to
 * that view tree. takePhoteRoot is not a child: it is the root itself, so it and rootView refer to
 * the same RelativeLayout.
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

public final class TakePhotoBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView albumIv;

  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final CameraPreview cameraPreview;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final ImageView flashIv;

  @NonNull
  public final ImageView hint;

  @NonNull
  public final ImageView photoHelpIv;

  @NonNull
  public final ImageView recentImgIv;

  @NonNull
  public final LinearLayout recentImgLayout;

  @NonNull
  public final ReferenceLine referenceLine;

  @NonNull
  public final RelativeLayout takePhoteRoot;

  @NonNull
  public final RelativeLayout takePhotoLayout;

  @NonNull
  public final FocusView viewFocus;

  public TakePhotoBinding(@NonNull RelativeLayout rootView, @NonNull ImageView albumIv,
      @NonNull RelativeLayout bottomLayout, @NonNull CameraPreview cameraPreview,
      @NonNull ImageView closeIv, @NonNull ImageView flashIv, @NonNull ImageView hint,
      @NonNull ImageView photoHelpIv, @NonNull ImageView recentImgIv,
      @NonNull LinearLayout recentImgLayout, @NonNull ReferenceLine referenceLine,
      @NonNull RelativeLayout takePhoteRoot, @NonNull RelativeLayout takePhotoLayout,
      @NonNull FocusView viewFocus) {
    this.rootView = rootView;
    this.albumIv = albumIv;
    this.bottomLayout = bottomLayout;
    this.cameraPreview = cameraPreview;
    this.closeIv = closeIv;
    this.flashIv = flashIv;
    this.hint = hint;
    this.photoHelpIv = photoHelpIv;
    this.recentImgIv = recentImgIv;
    this.recentImgLayout = recentImgLayout;
    this.referenceLine = referenceLine;
    this.takePhoteRoot = takePhoteRoot;
    this.takePhotoLayout = takePhotoLayout;
    this.viewFocus = viewFocus;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TakePhotoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and with no parent layout parameters; the caller attaches getRoot later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TakePhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, while the parent can still shape layout
    // parameters. The following branch adds the view only when asked, and it needs a non-null
    // parent then.
    View root = inflater.inflate(R.layout.activity_take_phote, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TakePhotoBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this labelled block early is the only way to reach the error path below. id is
    // updated before each lookup so the error names the exact view that was absent.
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
      // The found view is cast to the library's CameraPreview type. A view under this id of any
      // other class throws ClassCastException instead of reporting a missing id.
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

      id = R.id.hint;
      ImageView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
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

      // No lookup or null check is done for this field because it reuses the root. The cast throws
      // ClassCastException if the layout's root is not a RelativeLayout.
      RelativeLayout takePhoteRoot = (RelativeLayout) rootView;

      id = R.id.take_photo_layout;
      RelativeLayout takePhotoLayout = ViewBindings.findChildViewById(rootView, id);
      if (takePhotoLayout == null) {
        break missingId;
      }

      id = R.id.view_focus;
      FocusView viewFocus = ViewBindings.findChildViewById(rootView, id);
      if (viewFocus == null) {
        break missingId;
      }

      // rootView and takePhoteRoot receive the same object, so changes through either field affect
      // the same view.
      return new TakePhotoBinding((RelativeLayout) rootView, albumIv, bottomLayout, cameraPreview,
          closeIv, flashIv, hint, photoHelpIv, recentImgIv, recentImgLayout, referenceLine,
          takePhoteRoot, takePhotoLayout, viewFocus);
    }
    // The resource name of the last id tried, which is the first one missing, becomes the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
