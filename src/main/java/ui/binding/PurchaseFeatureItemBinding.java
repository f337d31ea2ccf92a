/*
 * Binds the feature row of the purchase options, a RelativeLayout with one image and one text
 * view. inflate creates it from item_feature_purchase_options unattached, optionally adds it to
 * the parent, and passes it to bind. bind returns the binding or throws a NullPointerException
 * naming the first absent child.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.telbeza.Lonestar.ferriadv.R;

public final class PurchaseFeatureItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgFeature;

  @NonNull
  public final TextView txtFeature;

  private PurchaseFeatureItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgFeature, @NonNull TextView txtFeature) {
    this.rootView = rootView;
    this.imgFeature = imgFeature;
    this.txtFeature = txtFeature;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaseFeatureItemBinding bind(@NonNull View rootView) {
    int id;
    // If imgFeature is absent, the txtFeature lookup never runs, so the error names imgFeature
    // even when both views are missing.
    missingId: {
      id = R.id.imgFeature;
      ImageView imgFeature = ViewBindings.findChildViewById(rootView, id);
      if (imgFeature == null) {
        break missingId;
      }

      id = R.id.txtFeature;
      TextView txtFeature = ViewBindings.findChildViewById(rootView, id);
      if (txtFeature == null) {
        break missingId;
      }

      return new PurchaseFeatureItemBinding((RelativeLayout) rootView, imgFeature, txtFeature);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static PurchaseFeatureItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false attach flag keeps inflate returning the row itself. parent is needed only when
    // attachToParent is true, since addView is then called on it.
    View root = inflater.inflate(R.layout.item_feature_purchase_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
