/*
 * Holds typed references to the views of the activity_crop_land layout so callers reach them
 * through fields instead of repeated ID lookups. Both inflate overloads end in bind, and bind can
 * also be called on a view tree that was inflated elsewhere. bind resolves twelve child views by
 * ID and hands them, with the root, to the constructor. As a result, an instance built that way
 * has every field non-null. The root must be a LinearLayout, because bind casts it to one.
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

public final class ActivityCropLandBinding implements ViewBinding {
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
   * Stores the references exactly as given and checks nothing; only bind ensures each one was
   * actually found, so a direct caller must supply real views itself.
   */
  public ActivityCropLandBinding(@NonNull LinearLayout rootView,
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
  public static ActivityCropLandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCropLandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attachment
    // stays false here and is done by hand below, so bind always receives the layout's own root
    // rather than the parent.
    View root = inflater.inflate(R.layout.activity_crop_land, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCropLandBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Each failed lookup leaves the block with id still holding the ID just tried, and the return
    // inside runs only when all twelve succeed. Example: if bottom_layout is found but crop_fl is
    // not, id equals R.id.crop_fl when control reaches the throw.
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

      // The cast assumes the layout's root element is a LinearLayout; any other root type fails
      // here with a ClassCastException.
      return new ActivityCropLandBinding((LinearLayout) rootView, bottomLayout, cropFl,
          cropImageView, handIv, handLayout, hintPortIv, localScanIv, photoScanIv, remarkIv,
          rotateLeftIv, scanLayout, sureIv);
    }
    // getResourceName turns the numeric ID into a readable name of the form package:id/crop_fl for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
