package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import documents.excel.word.office.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

public final class GetPremiumBinding implements ViewBinding {
  @NonNull
  private final android.widget.ScrollView rootView;

  @NonNull
  public final android.widget.ImageView ivBack;

  @NonNull
  public final android.widget.ImageView ivClose;

  @NonNull
  public final android.widget.LinearLayout headerLayout;

  @NonNull
  public final android.widget.TextView tvHeading;

  @NonNull
  public final android.widget.TextView tvFeature1;

  @NonNull
  public final android.widget.TextView tvFeature2;

  @NonNull
  public final android.widget.TextView tvFeature3;

  @NonNull
  public final android.widget.LinearLayout containerPremium;

  @NonNull
  public final android.widget.TextView tvDescription;

  @NonNull
  public final android.widget.TextView cancelSubscription;

  @NonNull
  public final android.widget.LinearLayout containerNonPremium;

  @NonNull
  public final android.widget.TextView tvProCount;

  @NonNull
  public final com.google.android.material.card.MaterialCardView cardPlan1;

  @NonNull
  public final android.widget.ImageView ivPlan1Check;

  @NonNull
  public final android.widget.TextView tvPlan1Price;

  @NonNull
  public final android.widget.TextView tvPlan1Billed;

  @NonNull
  public final android.widget.TextView tvPlan1Offer;

  @NonNull
  public final com.google.android.material.card.MaterialCardView cardPlan2;

  @NonNull
  public final android.widget.ImageView ivPlan2Check;

  @NonNull
  public final android.widget.TextView tvPlan2Price;

  @NonNull
  public final android.widget.TextView tvPlan2Billed;

  @NonNull
  public final android.widget.TextView tvOriginalPrice;

  @NonNull
  public final android.widget.TextView tvPlan2Offer;

  @NonNull
  public final android.widget.TextView tvDiscount;

  @NonNull
  public final android.widget.TextView btnSubscribe;

  @NonNull
  public final android.widget.ProgressBar progress;

  @NonNull
  public final android.widget.TextView tvTerms;

  @NonNull
  public final android.widget.LinearLayout containerRestoreCoupon;

  @NonNull
  public final android.widget.TextView tvRestore;

  @NonNull
  public final android.widget.TextView tvCoupon;

  @NonNull
  public final android.widget.TextView tvFooter;

  private GetPremiumBinding(@NonNull android.widget.ScrollView rootView, @NonNull android.widget.ImageView ivBack, @NonNull android.widget.ImageView ivClose, @NonNull android.widget.LinearLayout headerLayout, @NonNull android.widget.TextView tvHeading, @NonNull android.widget.TextView tvFeature1, @NonNull android.widget.TextView tvFeature2, @NonNull android.widget.TextView tvFeature3, @NonNull android.widget.LinearLayout containerPremium, @NonNull android.widget.TextView tvDescription, @NonNull android.widget.TextView cancelSubscription, @NonNull android.widget.LinearLayout containerNonPremium, @NonNull android.widget.TextView tvProCount, @NonNull com.google.android.material.card.MaterialCardView cardPlan1, @NonNull android.widget.ImageView ivPlan1Check, @NonNull android.widget.TextView tvPlan1Price, @NonNull android.widget.TextView tvPlan1Billed, @NonNull android.widget.TextView tvPlan1Offer, @NonNull com.google.android.material.card.MaterialCardView cardPlan2, @NonNull android.widget.ImageView ivPlan2Check, @NonNull android.widget.TextView tvPlan2Price, @NonNull android.widget.TextView tvPlan2Billed, @NonNull android.widget.TextView tvOriginalPrice, @NonNull android.widget.TextView tvPlan2Offer, @NonNull android.widget.TextView tvDiscount, @NonNull android.widget.TextView btnSubscribe, @NonNull android.widget.ProgressBar progress, @NonNull android.widget.TextView tvTerms, @NonNull android.widget.LinearLayout containerRestoreCoupon, @NonNull android.widget.TextView tvRestore, @NonNull android.widget.TextView tvCoupon, @NonNull android.widget.TextView tvFooter) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivClose = ivClose;
    this.headerLayout = headerLayout;
    this.tvHeading = tvHeading;
    this.tvFeature1 = tvFeature1;
    this.tvFeature2 = tvFeature2;
    this.tvFeature3 = tvFeature3;
    this.containerPremium = containerPremium;
    this.tvDescription = tvDescription;
    this.cancelSubscription = cancelSubscription;
    this.containerNonPremium = containerNonPremium;
    this.tvProCount = tvProCount;
    this.cardPlan1 = cardPlan1;
    this.ivPlan1Check = ivPlan1Check;
    this.tvPlan1Price = tvPlan1Price;
    this.tvPlan1Billed = tvPlan1Billed;
    this.tvPlan1Offer = tvPlan1Offer;
    this.cardPlan2 = cardPlan2;
    this.ivPlan2Check = ivPlan2Check;
    this.tvPlan2Price = tvPlan2Price;
    this.tvPlan2Billed = tvPlan2Billed;
    this.tvOriginalPrice = tvOriginalPrice;
    this.tvPlan2Offer = tvPlan2Offer;
    this.tvDiscount = tvDiscount;
    this.btnSubscribe = btnSubscribe;
    this.progress = progress;
    this.tvTerms = tvTerms;
    this.containerRestoreCoupon = containerRestoreCoupon;
    this.tvRestore = tvRestore;
    this.tvCoupon = tvCoupon;
    this.tvFooter = tvFooter;
  }

  @Override
  @NonNull
  public android.widget.ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static GetPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GetPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.get_premium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GetPremiumBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.ivBack;
      android.widget.ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivClose;
      android.widget.ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      android.widget.LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.tvHeading;
      android.widget.TextView tvHeading = ViewBindings.findChildViewById(rootView, id);
      if (tvHeading == null) {
        break missingId;
      }

      id = R.id.tvFeature1;
      android.widget.TextView tvFeature1 = ViewBindings.findChildViewById(rootView, id);
      if (tvFeature1 == null) {
        break missingId;
      }

      id = R.id.tvFeature2;
      android.widget.TextView tvFeature2 = ViewBindings.findChildViewById(rootView, id);
      if (tvFeature2 == null) {
        break missingId;
      }

      id = R.id.tvFeature3;
      android.widget.TextView tvFeature3 = ViewBindings.findChildViewById(rootView, id);
      if (tvFeature3 == null) {
        break missingId;
      }

      id = R.id.containerPremium;
      android.widget.LinearLayout containerPremium = ViewBindings.findChildViewById(rootView, id);
      if (containerPremium == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      android.widget.TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.cancelSubscription;
      android.widget.TextView cancelSubscription = ViewBindings.findChildViewById(rootView, id);
      if (cancelSubscription == null) {
        break missingId;
      }

      id = R.id.containerNonPremium;
      android.widget.LinearLayout containerNonPremium = ViewBindings.findChildViewById(rootView, id);
      if (containerNonPremium == null) {
        break missingId;
      }

      id = R.id.tvProCount;
      android.widget.TextView tvProCount = ViewBindings.findChildViewById(rootView, id);
      if (tvProCount == null) {
        break missingId;
      }

      id = R.id.cardPlan1;
      com.google.android.material.card.MaterialCardView cardPlan1 = ViewBindings.findChildViewById(rootView, id);
      if (cardPlan1 == null) {
        break missingId;
      }

      id = R.id.ivPlan1Check;
      android.widget.ImageView ivPlan1Check = ViewBindings.findChildViewById(rootView, id);
      if (ivPlan1Check == null) {
        break missingId;
      }

      id = R.id.tvPlan1Price;
      android.widget.TextView tvPlan1Price = ViewBindings.findChildViewById(rootView, id);
      if (tvPlan1Price == null) {
        break missingId;
      }

      id = R.id.tvPlan1Billed;
      android.widget.TextView tvPlan1Billed = ViewBindings.findChildViewById(rootView, id);
      if (tvPlan1Billed == null) {
        break missingId;
      }

      id = R.id.tvPlan1Offer;
      android.widget.TextView tvPlan1Offer = ViewBindings.findChildViewById(rootView, id);
      if (tvPlan1Offer == null) {
        break missingId;
      }

      id = R.id.cardPlan2;
      com.google.android.material.card.MaterialCardView cardPlan2 = ViewBindings.findChildViewById(rootView, id);
      if (cardPlan2 == null) {
        break missingId;
      }

      id = R.id.ivPlan2Check;
      android.widget.ImageView ivPlan2Check = ViewBindings.findChildViewById(rootView, id);
      if (ivPlan2Check == null) {
        break missingId;
      }

      id = R.id.tvPlan2Price;
      android.widget.TextView tvPlan2Price = ViewBindings.findChildViewById(rootView, id);
      if (tvPlan2Price == null) {
        break missingId;
      }

      id = R.id.tvPlan2Billed;
      android.widget.TextView tvPlan2Billed = ViewBindings.findChildViewById(rootView, id);
      if (tvPlan2Billed == null) {
        break missingId;
      }

      id = R.id.tvOriginalPrice;
      android.widget.TextView tvOriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalPrice == null) {
        break missingId;
      }

      id = R.id.tvPlan2Offer;
      android.widget.TextView tvPlan2Offer = ViewBindings.findChildViewById(rootView, id);
      if (tvPlan2Offer == null) {
        break missingId;
      }

      id = R.id.tvDiscount;
      android.widget.TextView tvDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscount == null) {
        break missingId;
      }

      id = R.id.btnSubscribe;
      android.widget.TextView btnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribe == null) {
        break missingId;
      }

      id = R.id.progress;
      android.widget.ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.tvTerms;
      android.widget.TextView tvTerms = ViewBindings.findChildViewById(rootView, id);
      if (tvTerms == null) {
        break missingId;
      }

      id = R.id.containerRestoreCoupon;
      android.widget.LinearLayout containerRestoreCoupon = ViewBindings.findChildViewById(rootView, id);
      if (containerRestoreCoupon == null) {
        break missingId;
      }

      id = R.id.tvRestore;
      android.widget.TextView tvRestore = ViewBindings.findChildViewById(rootView, id);
      if (tvRestore == null) {
        break missingId;
      }

      id = R.id.tvCoupon;
      android.widget.TextView tvCoupon = ViewBindings.findChildViewById(rootView, id);
      if (tvCoupon == null) {
        break missingId;
      }

      id = R.id.tvFooter;
      android.widget.TextView tvFooter = ViewBindings.findChildViewById(rootView, id);
      if (tvFooter == null) {
        break missingId;
      }

      return new GetPremiumBinding((android.widget.ScrollView) rootView, ivBack, ivClose, headerLayout, tvHeading, tvFeature1, tvFeature2, tvFeature3, containerPremium, tvDescription, cancelSubscription, containerNonPremium, tvProCount, cardPlan1, ivPlan1Check, tvPlan1Price, tvPlan1Billed, tvPlan1Offer, cardPlan2, ivPlan2Check, tvPlan2Price, tvPlan2Billed, tvOriginalPrice, tvPlan2Offer, tvDiscount, btnSubscribe, progress, tvTerms, containerRestoreCoupon, tvRestore, tvCoupon, tvFooter);
    }
    String missingIdName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
  }
}
