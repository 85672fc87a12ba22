/*
 * Gives field access to the views of the activity_crop_port layout. It has the same twelve child
 * fields, types and lookup order as ActivityCropLandBinding, so both layouts must declare these
 * IDs with matching view types. Control runs from either inflate overload into bind. bind resolves
 * every child by ID or throws, naming the first one absent, and only then calls the constructor.
 * The layout root is expected to be a LinearLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jeanboy.cropview.CropImageView;
import com.cyvadex.question.R;

public final class ActivityCropPortBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final FrameLayout cropFl;

  @NonNull
  public final CropImageView cropImageView;

  @NonNull
  public final ImageView handIv;

  @NonNull
  public final LinearLayout handLayout;

  @NonNull
  public final ImageView hintPortIv;

  @NonNull
  public final ImageView localScanIv;

  @NonNull
  public final ImageView photoScanIv;

  @NonNull
  public final ImageButton remarkIv;

  @NonNull
  public final ImageButton rotateLeftIv;

  @NonNull
  public final FrameLayout scanLayout;

  @NonNull
  public final ImageButton sureIv;

  /**
   * Assigns each argument to its field with no checks; going through bind is what guarantees none
   * of them is null.
   */
  public ActivityCropPortBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomLayout, @NonNull FrameLayout cropFl,
      @NonNull CropImageView cropImageView, @NonNull ImageView handIv,
      @NonNull LinearLayout handLayout, @NonNull ImageView hintPortIv,
      @NonNull ImageView localScanIv, @NonNull ImageView photoScanIv,
      @NonNull ImageButton remarkIv, @NonNull ImageButton rotateLeftIv,
      @NonNull FrameLayout scanLayout, @NonNull ImageButton sureIv) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.cropFl = cropFl;
    this.cropImageView = cropImageView;
    this.handIv = handIv;
    this.handLayout = handLayout;
    this.hintPortIv = hintPortIv;
    this.localScanIv = localScanIv;
    this.photoScanIv = photoScanIv;
    this.remarkIv = remarkIv;
    this.rotateLeftIv = rotateLeftIv;
    this.scanLayout = scanLayout;
    this.sureIv = sureIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCropPortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCropPortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the layout root itself, which is
    // what bind and the root cast expect; returning the parent instead would break them.
    View root = inflater.inflate(R.layout.activity_crop_port, parent, false);
    // When attachToParent is true, parent must not be null, because it is used directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCropPortBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // The block exits early on the first null lookup, so a layout missing several IDs reports only
    // the earliest in this order. For example, with both hand_iv and sure_iv absent, the message
    // names hand_iv.
    missingId: {
      id = R.id.bottom_layout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.crop_fl;
      FrameLayout cropFl = ViewBindings.findChildViewById(rootView, id);
      if (cropFl == null) {
        break missingId;
      }

      id = R.id.cropImageView;
      CropImageView cropImageView = ViewBindings.findChildViewById(rootView, id);
      if (cropImageView == null) {
        break missingId;
      }

      id = R.id.hand_iv;
      ImageView handIv = ViewBindings.findChildViewById(rootView, id);
      if (handIv == null) {
        break missingId;
      }

      id = R.id.hand_layout;
      LinearLayout handLayout = ViewBindings.findChildViewById(rootView, id);
      if (handLayout == null) {
        break missingId;
      }

      id = R.id.hint_port_iv;
      ImageView hintPortIv = ViewBindings.findChildViewById(rootView, id);
      if (hintPortIv == null) {
        break missingId;
      }

      id = R.id.local_scan_iv;
      ImageView localScanIv = ViewBindings.findChildViewById(rootView, id);
      if (localScanIv == null) {
        break missingId;
      }

      id = R.id.photo_scan_iv;
      ImageView photoScanIv = ViewBindings.findChildViewById(rootView, id);
      if (photoScanIv == null) {
        break missingId;
      }

      id = R.id.remark_iv;
      ImageButton remarkIv = ViewBindings.findChildViewById(rootView, id);
      if (remarkIv == null) {
        break missingId;
      }

      id = R.id.rotate_left_iv;
      ImageButton rotateLeftIv = ViewBindings.findChildViewById(rootView, id);
      if (rotateLeftIv == null) {
        break missingId;
      }

      id = R.id.scan_layout;
      FrameLayout scanLayout = ViewBindings.findChildViewById(rootView, id);
      if (scanLayout == null) {
        break missingId;
      }

      id = R.id.sure_iv;
      ImageButton sureIv = ViewBindings.findChildViewById(rootView, id);
      if (sureIv == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a layout with a different root element throws
      // ClassCastException here instead of the missing-view error.
      return new ActivityCropPortBinding((LinearLayout) rootView, bottomLayout, cropFl,
          cropImageView, handIv, handLayout, hintPortIv, localScanIv, photoScanIv, remarkIv,
          rotateLeftIv, scanLayout, sureIv);
    }
    // The ID left in id is resolved to its resource name, for example package:id/sure_iv, so the
    // message shows a name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
