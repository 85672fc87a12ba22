/*
 * Gives typed access to the activity_web_text_ui layout: a back image, a WebView, a toolbar and a
 * title, under a LinearLayout root. inflate builds the layout and passes its root to bind. bind
 * checks the four children in order and throws a NullPointerException naming the first missing id,
 * so every field of a returned instance is non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvadex.question.R;

public final class WebTextUiBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final WebView textWeb;

  @NonNull
  public final RelativeLayout toolbar;

  @NonNull
  public final TextView tvTitle;

  public WebTextUiBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack,
      @NonNull WebView textWeb, @NonNull RelativeLayout toolbar, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.textWeb = textWeb;
    this.toolbar = toolbar;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebTextUiBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the layout detached, with no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebTextUiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here. Attaching is done separately and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_web_text_ui, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebTextUiBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so breaking out leaves it on the first view not found, and
    // the error path names that view.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.text_web;
      WebView textWeb = ViewBindings.findChildViewById(rootView, id);
      if (textWeb == null) {
        break missingId;
      }

      // The toolbar id is looked up as a RelativeLayout. Any other view class under this id throws
      // ClassCastException during the assignment.
      id = R.id.toolbar;
      RelativeLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after all four children are found, so a wrong root
      // type fails here.
      return new WebTextUiBinding((LinearLayout) rootView, ivBack, textWeb, toolbar, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only by a break, with id on the first view that was absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
