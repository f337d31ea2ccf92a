/*
 * Binds the purchase options screen's views to typed fields. bind looks up each required child by
 * id in a fixed order and stops at the first one that is absent, naming it in a
 * NullPointerException. Only when all eleven views are found does it build the binding, whose root
 * must be a NestedScrollView. inflate creates the layout and binds it in one step.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.telbeza.Lonestar.ferriadv.R;

/**
 * Holds the views of the activity_purchase_options layout. Every field is a required view.
 */
public final class ActivityPurchaseOptionsBinding {
  /**
   * The layout's root, reached only through getRoot.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final Button btnLicenseAgreement;

  @NonNull
  public final Button btnUpgradeNow;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvCards;

  @NonNull
  public final RecyclerView rvFeatures;

  @NonNull
  public final TextView subscriptionInfo;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final TextView tvLicenseAgreement;

  @NonNull
  public final TextView tvSubHeader;

  @NonNull
  public final TextView tvTerms;

  private ActivityPurchaseOptionsBinding(@NonNull NestedScrollView rootView, @NonNull Button btnClose,
      @NonNull Button btnLicenseAgreement, @NonNull Button btnUpgradeNow,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvCards,
      @NonNull RecyclerView rvFeatures, @NonNull TextView subscriptionInfo,
      @NonNull TextView tvHeader, @NonNull TextView tvLicenseAgreement,
      @NonNull TextView tvSubHeader, @NonNull TextView tvTerms) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnLicenseAgreement = btnLicenseAgreement;
    this.btnUpgradeNow = btnUpgradeNow;
    this.progressBar = progressBar;
    this.rvCards = rvCards;
    this.rvFeatures = rvFeatures;
    this.subscriptionInfo = subscriptionInfo;
    this.tvHeader = tvHeader;
    this.tvLicenseAgreement = tvLicenseAgreement;
    this.tvSubHeader = tvSubHeader;
    this.tvTerms = tvTerms;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPurchaseOptionsBinding bind(@NonNull View rootView) {
    // Holds the id currently being checked, so after a break it names exactly the view that was
    // missing.
    int id;
    // The labelled block lets every failed lookup jump to the shared error code below. Control
    // leaves the block only through a break, because its last statement returns.
    missingId: {
      // Example: if btnClose is found but btnLicenseAgreement is not, id holds
      // R.id.btnLicenseAgreement at the break and the exception names it.
      id = R.id.btnClose;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnLicenseAgreement;
      Button btnLicenseAgreement = ViewBindings.findChildViewById(rootView, id);
      if (btnLicenseAgreement == null) {
        break missingId;
      }

      id = R.id.btnUpgradeNow;
      Button btnUpgradeNow = ViewBindings.findChildViewById(rootView, id);
      if (btnUpgradeNow == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvCards;
      RecyclerView rvCards = ViewBindings.findChildViewById(rootView, id);
      if (rvCards == null) {
        break missingId;
      }

      id = R.id.rvFeatures;
      RecyclerView rvFeatures = ViewBindings.findChildViewById(rootView, id);
      if (rvFeatures == null) {
        break missingId;
      }

      id = R.id.subscriptionInfo;
      TextView subscriptionInfo = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionInfo == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.tvLicenseAgreement;
      TextView tvLicenseAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvLicenseAgreement == null) {
        break missingId;
      }

      id = R.id.tvSubHeader;
      TextView tvSubHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvSubHeader == null) {
        break missingId;
      }

      id = R.id.tvTerms;
      TextView tvTerms = ViewBindings.findChildViewById(rootView, id);
      if (tvTerms == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a NestedScrollView, even if every
      // child was found.
      return new ActivityPurchaseOptionsBinding((NestedScrollView) rootView, btnClose,
          btnLicenseAgreement, btnUpgradeNow, progressBar, rvCards, rvFeatures, subscriptionInfo,
          tvHeader, tvLicenseAgreement, tvSubHeader, tvTerms);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ActivityPurchaseOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent and not attached, so the caller must put getRoot() on screen, for
    // example with setContentView.
    return bind(inflater.inflate(R.layout.activity_purchase_options, null, false));
  }
}
