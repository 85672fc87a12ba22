/*
 * Binds the upload layout, a RelativeLayout root with an image, a progress bar and a text view, to
 * typed fields. The inflate overloads inflate the layout without attaching, optionally add it to a
 * parent, and then call bind. bind resolves the three children in a fixed order and builds the
 * instance only if all are present. Otherwise it throws, naming the first ID it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvadex.question.R;

public final class UploadBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView contentViewImage;

  @NonNull
  public final ProgressBar contentViewProgress;

  @NonNull
  public final TextView contentViewText;

  public UploadBinding(@NonNull RelativeLayout rootView, @NonNull ImageView contentViewImage,
      @NonNull ProgressBar contentViewProgress, @NonNull TextView contentViewText) {
    this.rootView = rootView;
    this.contentViewImage = contentViewImage;
    this.contentViewProgress = contentViewProgress;
    this.contentViewText = contentViewText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UploadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes inflate return the layout root itself, which bind then casts to
    // RelativeLayout.
    View root = inflater.inflate(R.layout.upload, parent, false);
    // Calls addView on parent directly, so attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UploadBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Lookups run in order image, progress, text; the first null breaks out with its ID kept in
    // id. For example, with only the progress bar missing, the message names
    // content_view_progress.
    missingId: {
      id = R.id.content_view_image;
      ImageView contentViewImage = ViewBindings.findChildViewById(rootView, id);
      if (contentViewImage == null) {
        break missingId;
      }

      id = R.id.content_view_progress;
      ProgressBar contentViewProgress = ViewBindings.findChildViewById(rootView, id);
      if (contentViewProgress == null) {
        break missingId;
      }

      id = R.id.content_view_text1;
      TextView contentViewText = ViewBindings.findChildViewById(rootView, id);
      if (contentViewText == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a RelativeLayout.
      return new UploadBinding((RelativeLayout) rootView, contentViewImage, contentViewProgress,
          contentViewText);
    }
    // The resource name, for example package:id/content_view_text1, makes the failure message
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
