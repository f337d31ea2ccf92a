/*
 * Binds the purchase-option card layout, whose RelativeLayout root holds a material card, an info
 * image and four text views for name, price, price label and special offer. inflate builds the
 * layout from item_card_purchase_options without attaching it, adds it to the parent only on
 * request, and delegates to bind. bind checks the six children one by one in a fixed order, so
 * only the first missing id is reported.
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

import com.google.android.material.card.MaterialCardView;
import com.telbeza.Lonestar.ferriadv.R;

public final class PurchaseCardItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialCardView cardViewPurchase;

  @NonNull
  public final ImageView imgInfo;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtPrice;

  @NonNull
  public final TextView txtPriceLabel;

  @NonNull
  public final TextView txtSpecialOffer;

  private PurchaseCardItemBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialCardView cardViewPurchase, @NonNull ImageView imgInfo,
      @NonNull TextView txtName, @NonNull TextView txtPrice, @NonNull TextView txtPriceLabel,
      @NonNull TextView txtSpecialOffer) {
    this.rootView = rootView;
    this.cardViewPurchase = cardViewPurchase;
    this.imgInfo = imgInfo;
    this.txtName = txtName;
    this.txtPrice = txtPrice;
    this.txtPriceLabel = txtPriceLabel;
    this.txtSpecialOffer = txtSpecialOffer;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaseCardItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cardViewPurchase;
      MaterialCardView cardViewPurchase = ViewBindings.findChildViewById(rootView, id);
      if (cardViewPurchase == null) {
        break missingId;
      }

      id = R.id.imgInfo;
      ImageView imgInfo = ViewBindings.findChildViewById(rootView, id);
      if (imgInfo == null) {
        break missingId;
      }

      id = R.id.txtName;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txtPrice;
      TextView txtPrice = ViewBindings.findChildViewById(rootView, id);
      if (txtPrice == null) {
        break missingId;
      }

      id = R.id.txtPriceLabel;
      TextView txtPriceLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtPriceLabel == null) {
        break missingId;
      }

      id = R.id.txtSpecialOffer;
      TextView txtSpecialOffer = ViewBindings.findChildViewById(rootView, id);
      if (txtSpecialOffer == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded. The root is cast to RelativeLayout, so
      // binding a view of another class throws a ClassCastException rather than the missing-view
      // error.
      return new PurchaseCardItemBinding((RelativeLayout) rootView, cardViewPurchase, imgInfo,
          txtName, txtPrice, txtPriceLabel, txtSpecialOffer);
    }
    // getResourceName turns the numeric id left by the failed step into its full
    // package:type/entry name. For example, when only the txtPrice view is absent, the exception
    // message ends with the name of the txtPrice id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static PurchaseCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_card_purchase_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
