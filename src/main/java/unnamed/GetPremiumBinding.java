/*
 * Holds typed references to the views of the get_premium layout, so callers reach them without
 * repeated lookups. Either inflate method inflates the layout and hands its root to bind. Callers
 * that already have an inflated root can call bind directly. bind looks up all thirty-one child
 * views by ID and, only if every one is found, passes them with the root to the private
 * constructor. All fields are final and set once, so an instance can only come from bind. If any
 * expected ID is absent, no object is made and bind throws instead.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.card.MaterialCardView;
import documents.excel.word.office.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

public final class GetPremiumBinding implements ViewBinding {
  /**
   * The layout's root is private and exposed only through getRoot. bind requires it to be a
   * ScrollView and casts it to that type.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Every public field below is non-null by contract: bind never builds an instance while any
   * lookup returned null.
   */
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView tvHeading;

  @NonNull
  public final TextView tvFeature1;

  @NonNull
  public final TextView tvFeature2;

  @NonNull
  public final TextView tvFeature3;

  /**
   * Both this container and containerNonPremium are bound on every inflate. Nothing here sets
   * their visibility; which one shows is decided by the code that uses the binding.
   */
  @NonNull
  public final LinearLayout containerPremium;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView cancelSubscription;

  @NonNull
  public final LinearLayout containerNonPremium;

  @NonNull
  public final TextView tvProCount;

  /**
   * The plan 1 group is its card, the check image, and the price, billing and offer texts, ending
   * at tvPlan1Offer.
   */
  @NonNull
  public final MaterialCardView cardPlan1;

  @NonNull
  public final ImageView ivPlan1Check;

  @NonNull
  public final TextView tvPlan1Price;

  @NonNull
  public final TextView tvPlan1Billed;

  @NonNull
  public final TextView tvPlan1Offer;

  /**
   * The plan 2 group has the same kinds of views as plan 1, plus tvOriginalPrice and tvDiscount.
   */
  @NonNull
  public final MaterialCardView cardPlan2;

  @NonNull
  public final ImageView ivPlan2Check;

  @NonNull
  public final TextView tvPlan2Price;

  @NonNull
  public final TextView tvPlan2Billed;

  @NonNull
  public final TextView tvOriginalPrice;

  @NonNull
  public final TextView tvPlan2Offer;

  @NonNull
  public final TextView tvDiscount;

  /**
   * This is typed as a TextView, and bind assigns the found view to that type, so the layout's
   * view with this ID must be a TextView or a subclass of it.
   */
  @NonNull
  public final TextView btnSubscribe;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView tvTerms;

  @NonNull
  public final LinearLayout containerRestoreCoupon;

  @NonNull
  public final TextView tvRestore;

  @NonNull
  public final TextView tvCoupon;

  @NonNull
  public final TextView tvFooter;

  /**
   * The constructor is private so that only bind, after checking each view for null, can create an
   * instance. Its parameter order must match the argument order of the constructor call at the end
   * of bind, since most parameters share a type and a swap would still compile.
   */
  private GetPremiumBinding(@NonNull ScrollView rootView, @NonNull ImageView ivBack, @NonNull ImageView ivClose, @NonNull LinearLayout headerLayout, @NonNull TextView tvHeading, @NonNull TextView tvFeature1, @NonNull TextView tvFeature2, @NonNull TextView tvFeature3, @NonNull LinearLayout containerPremium, @NonNull TextView tvDescription, @NonNull TextView cancelSubscription, @NonNull LinearLayout containerNonPremium, @NonNull TextView tvProCount, @NonNull MaterialCardView cardPlan1, @NonNull ImageView ivPlan1Check, @NonNull TextView tvPlan1Price, @NonNull TextView tvPlan1Billed, @NonNull TextView tvPlan1Offer, @NonNull MaterialCardView cardPlan2, @NonNull ImageView ivPlan2Check, @NonNull TextView tvPlan2Price, @NonNull TextView tvPlan2Billed, @NonNull TextView tvOriginalPrice, @NonNull TextView tvPlan2Offer, @NonNull TextView tvDiscount, @NonNull TextView btnSubscribe, @NonNull ProgressBar progress, @NonNull TextView tvTerms, @NonNull LinearLayout containerRestoreCoupon, @NonNull TextView tvRestore, @NonNull TextView tvCoupon, @NonNull TextView tvFooter) {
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

  /**
   * Returns the narrowed ScrollView type instead of View, so callers can use scroll methods on the
   * root without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * The shortcut with no parent: the root gets no layout params from a parent and is never
   * attached to one.
   */
  @NonNull
  public static GetPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GetPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToRoot false even when attaching, so the inflater returns
    // the layout's own root rather than the parent. A non-null parent still supplies the layout
    // params for the root's layout attributes.
    View root = inflater.inflate(R.layout.get_premium, parent, false);
    // Attaching by hand here keeps root pointing at the layout root, which is the view bind
    // expects to search and cast.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose subtree carries the expected IDs, such as a root inflated elsewhere.
   * Each lookup searches the root's children and their descendants, not the root view itself.
   */
  @NonNull
  public static GetPremiumBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call straight to the
    // error code below. id is set before every lookup, so after a jump it holds the ID of the view
    // that was missing.
    missingId: {
      // Lookups run in field order, so when several views are missing only the first in this order
      // is reported. Each result is assigned to its declared type, so a view of another type
      // carrying this ID fails with a ClassCastException, not with the missing-view error.
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.tvHeading;
      TextView tvHeading = ViewBindings.findChildViewById(rootView, id);
      if (tvHeading == null) {
        break missingId;
      }

      id = R.id.tvFeature1;
      TextView tvFeature1 = ViewBindings.findChildViewById(rootView, id);
      if (tvFeature1 == null) {
        break missingId;
      }

      id = R.id.tvFeature2;
      TextView tvFeature2 = ViewBindings.findChildViewById(rootView, id);
      if (tvFeature2 == null) {
        break missingId;
      }

      id = R.id.tvFeature3;
      TextView tvFeature3 = ViewBindings.findChildViewById(rootView, id);
      if (tvFeature3 == null) {
        break missingId;
      }

      id = R.id.containerPremium;
      LinearLayout containerPremium = ViewBindings.findChildViewById(rootView, id);
      if (containerPremium == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.cancelSubscription;
      TextView cancelSubscription = ViewBindings.findChildViewById(rootView, id);
      if (cancelSubscription == null) {
        break missingId;
      }

      id = R.id.containerNonPremium;
      LinearLayout containerNonPremium = ViewBindings.findChildViewById(rootView, id);
      if (containerNonPremium == null) {
        break missingId;
      }

      id = R.id.tvProCount;
      TextView tvProCount = ViewBindings.findChildViewById(rootView, id);
      if (tvProCount == null) {
        break missingId;
      }

      id = R.id.cardPlan1;
      MaterialCardView cardPlan1 = ViewBindings.findChildViewById(rootView, id);
      if (cardPlan1 == null) {
        break missingId;
      }

      id = R.id.ivPlan1Check;
      ImageView ivPlan1Check = ViewBindings.findChildViewById(rootView, id);
      if (ivPlan1Check == null) {
        break missingId;
      }

      id = R.id.tvPlan1Price;
      TextView tvPlan1Price = ViewBindings.findChildViewById(rootView, id);
      if (tvPlan1Price == null) {
        break missingId;
      }

      id = R.id.tvPlan1Billed;
      TextView tvPlan1Billed = ViewBindings.findChildViewById(rootView, id);
      if (tvPlan1Billed == null) {
        break missingId;
      }

      id = R.id.tvPlan1Offer;
      TextView tvPlan1Offer = ViewBindings.findChildViewById(rootView, id);
      if (tvPlan1Offer == null) {
        break missingId;
      }

      id = R.id.cardPlan2;
      MaterialCardView cardPlan2 = ViewBindings.findChildViewById(rootView, id);
      if (cardPlan2 == null) {
        break missingId;
      }

      id = R.id.ivPlan2Check;
      ImageView ivPlan2Check = ViewBindings.findChildViewById(rootView, id);
      if (ivPlan2Check == null) {
        break missingId;
      }

      id = R.id.tvPlan2Price;
      TextView tvPlan2Price = ViewBindings.findChildViewById(rootView, id);
      if (tvPlan2Price == null) {
        break missingId;
      }

      id = R.id.tvPlan2Billed;
      TextView tvPlan2Billed = ViewBindings.findChildViewById(rootView, id);
      if (tvPlan2Billed == null) {
        break missingId;
      }

      id = R.id.tvOriginalPrice;
      TextView tvOriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalPrice == null) {
        break missingId;
      }

      id = R.id.tvPlan2Offer;
      TextView tvPlan2Offer = ViewBindings.findChildViewById(rootView, id);
      if (tvPlan2Offer == null) {
        break missingId;
      }

      id = R.id.tvDiscount;
      TextView tvDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscount == null) {
        break missingId;
      }

      id = R.id.btnSubscribe;
      TextView btnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribe == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.tvTerms;
      TextView tvTerms = ViewBindings.findChildViewById(rootView, id);
      if (tvTerms == null) {
        break missingId;
      }

      id = R.id.containerRestoreCoupon;
      LinearLayout containerRestoreCoupon = ViewBindings.findChildViewById(rootView, id);
      if (containerRestoreCoupon == null) {
        break missingId;
      }

      id = R.id.tvRestore;
      TextView tvRestore = ViewBindings.findChildViewById(rootView, id);
      if (tvRestore == null) {
        break missingId;
      }

      id = R.id.tvCoupon;
      TextView tvCoupon = ViewBindings.findChildViewById(rootView, id);
      if (tvCoupon == null) {
        break missingId;
      }

      id = R.id.tvFooter;
      TextView tvFooter = ViewBindings.findChildViewById(rootView, id);
      if (tvFooter == null) {
        break missingId;
      }

      // This line is reached only when all thirty-one lookups succeeded. The cast needs the layout
      // root to be a ScrollView; otherwise a ClassCastException is thrown here.
      return new GetPremiumBinding((ScrollView) rootView, ivBack, ivClose, headerLayout, tvHeading, tvFeature1, tvFeature2, tvFeature3, containerPremium, tvDescription, cancelSubscription, containerNonPremium, tvProCount, cardPlan1, ivPlan1Check, tvPlan1Price, tvPlan1Billed, tvPlan1Offer, cardPlan2, ivPlan2Check, tvPlan2Price, tvPlan2Billed, tvOriginalPrice, tvPlan2Offer, tvDiscount, btnSubscribe, progress, tvTerms, containerRestoreCoupon, tvRestore, tvCoupon, tvFooter);
    }
    // Turns the numeric ID into its full resource name. For example, a missing tvHeading gives a
    // name of the form package:id/tvHeading, which the message below appends after its fixed text.
    String missingIdName = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so callers that catch that type handle a missing view the
    // same way as a null reference.
    throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
  }
}
