/*
 * Binds the dialog_welcome2 layout: a LinearLayout root with bottom_layout and linear_1 containers
 * and five text views, including tv_agreement. Construction goes through inflate, which inflates
 * detached, optionally adds the root to a parent, and delegates to bind. bind resolves all seven
 * children in the fixed order of its id assignments, and the thrown message names only the first
 * missing one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvadex.question.R;

public final class DialogWelcome2Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final TextView exitTv;

  @NonNull
  public final LinearLayout linear1;

  @NonNull
  public final TextView oneTv;

  @NonNull
  public final TextView sureTv;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView twoTv;

  /**
   * Stores the views as given; the fields are final, so a binding never changes which views it
   * points at.
   */
  public DialogWelcome2Binding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomLayout, @NonNull TextView exitTv,
      @NonNull LinearLayout linear1, @NonNull TextView oneTv, @NonNull TextView sureTv,
      @NonNull TextView tvAgreement, @NonNull TextView twoTv) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.exitTv = exitTv;
    this.linear1 = linear1;
    this.oneTv = oneTv;
    this.sureTv = sureTv;
    this.tvAgreement = tvAgreement;
    this.twoTv = twoTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWelcome2Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the addView branch is skipped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWelcome2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root, not parent, which is the view bind
    // must receive.
    View root = inflater.inflate(R.layout.dialog_welcome2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWelcome2Binding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.bottom_layout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.exit_tv;
      TextView exitTv = ViewBindings.findChildViewById(rootView, id);
      if (exitTv == null) {
        break missingId;
      }

      id = R.id.linear_1;
      // linear_1 must resolve to a LinearLayout; the lookup result is cast on assignment, so
      // another view type with this id throws ClassCastException instead of the missing-id error.
      LinearLayout linear1 = ViewBindings.findChildViewById(rootView, id);
      if (linear1 == null) {
        break missingId;
      }

      id = R.id.one_tv;
      TextView oneTv = ViewBindings.findChildViewById(rootView, id);
      if (oneTv == null) {
        break missingId;
      }

      id = R.id.sure_tv;
      TextView sureTv = ViewBindings.findChildViewById(rootView, id);
      if (sureTv == null) {
        break missingId;
      }

      id = R.id.tv_agreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.two_tv;
      TextView twoTv = ViewBindings.findChildViewById(rootView, id);
      if (twoTv == null) {
        break missingId;
      }

      // Reached only when all seven lookups found a view; the root cast here throws
      // ClassCastException if the layout root is not a LinearLayout.
      return new DialogWelcome2Binding((LinearLayout) rootView, bottomLayout, exitTv, linear1,
          oneTv, sureTv, tvAgreement, twoTv);
    }
    // Example: with only tv_agreement missing, the five earlier lookups succeed, id is
    // R.id.tv_agreement, and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
