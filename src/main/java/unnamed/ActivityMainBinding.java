/*
 * Binds the main screen layout, whose root is a DrawerLayout. inflate builds activity_main and
 * passes the root to bind, which resolves 34 descendant views by id, in field order, and returns
 * them together with the root. The fields cover the menu and search toolbar views, the banner and
 * ad containers, the pager, the file and search-result lists, the loading indicator, the floating
 * action button, bottom navigation, and the profile, premium and action entries. Any missing view
 * makes bind throw with that view's name, so no field of a returned binding is null.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import documents.excel.word.office.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Same object as drawerLayout; bind passes the one root view for both.
   */
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Not looked up by id: it is the root, cast to DrawerLayout, so it is the only field bind does
   * not search for.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final RelativeLayout rllActivityMainAppMenu;

  @NonNull
  public final ImageView ivMenu;

  @NonNull
  public final TextView tvProTag;

  @NonNull
  public final ImageView searchButton;

  @NonNull
  public final ImageView btnFragmentFileLayoutType;

  @NonNull
  public final LinearLayout mainSearchToolbar;

  /**
   * bind requires the view under this id to be an ImageView; a view of another class fails with
   * ClassCastException.
   */
  @NonNull
  public final ImageView llSearchBar;

  @NonNull
  public final EditText edtActivityMainSearch2;

  @NonNull
  public final ImageView ivClearSearch;

  @NonNull
  public final ImageView ivBack;

  /**
   * bannerAd and adView are separate FrameLayouts under different ids, and bind needs both.
   */
  @NonNull
  public final FrameLayout bannerAd;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final RecyclerView rvFiles;

  @NonNull
  public final LinearLayout llSearch;

  @NonNull
  public final RecyclerView rvSearchResults;

  @NonNull
  public final LinearLayout llLoading;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final LinearLayout placeholderProfile;

  @NonNull
  public final TextView logIn;

  @NonNull
  public final LinearLayout profile;

  /**
   * Typed as plain View, so a view of any class under this id satisfies bind.
   */
  @NonNull
  public final View userProfileBg;

  @NonNull
  public final ImageView userImage;

  @NonNull
  public final TextView userName;

  @NonNull
  public final TextView userMail;

  @NonNull
  public final LinearLayout premiumBanner;

  @NonNull
  public final TextView tvPremium;

  @NonNull
  public final TextView btnSearch;

  @NonNull
  public final TextView rateUs;

  @NonNull
  public final TextView drawerAction1;

  @NonNull
  public final TextView drawerAction2;

  @NonNull
  public final TextView logOut;

  @NonNull
  public final FrameLayout adView;

  /**
   * Private: instances come only from bind, which has checked every argument for null first.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout, @NonNull RelativeLayout rllActivityMainAppMenu, @NonNull ImageView ivMenu, @NonNull TextView tvProTag, @NonNull ImageView searchButton, @NonNull ImageView btnFragmentFileLayoutType, @NonNull LinearLayout mainSearchToolbar, @NonNull ImageView llSearchBar, @NonNull EditText edtActivityMainSearch2, @NonNull ImageView ivClearSearch, @NonNull ImageView ivBack, @NonNull FrameLayout bannerAd, @NonNull ViewPager2 viewPager, @NonNull RecyclerView rvFiles, @NonNull LinearLayout llSearch, @NonNull RecyclerView rvSearchResults, @NonNull LinearLayout llLoading, @NonNull ProgressBar progressBar, @NonNull FloatingActionButton fab, @NonNull BottomNavigationView bottomNavigation, @NonNull LinearLayout placeholderProfile, @NonNull TextView logIn, @NonNull LinearLayout profile, @NonNull View userProfileBg, @NonNull ImageView userImage, @NonNull TextView userName, @NonNull TextView userMail, @NonNull LinearLayout premiumBanner, @NonNull TextView tvPremium, @NonNull TextView btnSearch, @NonNull TextView rateUs, @NonNull TextView drawerAction1, @NonNull TextView drawerAction2, @NonNull TextView logOut, @NonNull FrameLayout adView) {
    // Every argument is stored as given; no view is copied or rechecked here.
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.rllActivityMainAppMenu = rllActivityMainAppMenu;
    this.ivMenu = ivMenu;
    this.tvProTag = tvProTag;
    this.searchButton = searchButton;
    this.btnFragmentFileLayoutType = btnFragmentFileLayoutType;
    this.mainSearchToolbar = mainSearchToolbar;
    this.llSearchBar = llSearchBar;
    this.edtActivityMainSearch2 = edtActivityMainSearch2;
    this.ivClearSearch = ivClearSearch;
    this.ivBack = ivBack;
    this.bannerAd = bannerAd;
    this.viewPager = viewPager;
    this.rvFiles = rvFiles;
    this.llSearch = llSearch;
    this.rvSearchResults = rvSearchResults;
    this.llLoading = llLoading;
    this.progressBar = progressBar;
    this.fab = fab;
    this.bottomNavigation = bottomNavigation;
    this.placeholderProfile = placeholderProfile;
    this.logIn = logIn;
    this.profile = profile;
    this.userProfileBg = userProfileBg;
    this.userImage = userImage;
    this.userName = userName;
    this.userMail = userMail;
    this.premiumBanner = premiumBanner;
    this.tvPremium = tvPremium;
    this.btnSearch = btnSearch;
    this.rateUs = rateUs;
    this.drawerAction1 = drawerAction1;
    this.drawerAction2 = drawerAction2;
    this.logOut = logOut;
    this.adView = adView;
  }

  /**
   * Narrows ViewBinding's View to DrawerLayout, so callers can use drawer methods without a cast.
   */
  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is inflated with no parent layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is false here even when the caller asks to attach. parent supplies only
    // layout parameters and the addView below does the attaching, so parent must be non-null in
    // that case.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end in bind, so the missing-view check runs for every inflated tree.
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labeled block has one exit for every failed lookup; each step assigns id before
    // searching, so after a break id names the first absent view in this order.
    missingId: {
      id = R.id.rllActivityMainAppMenu;
      // findChildViewById searches the root's descendants; because its return is generic, a view
      // of the wrong class under this id throws ClassCastException here instead of breaking out.
      RelativeLayout rllActivityMainAppMenu = ViewBindings.findChildViewById(rootView, id);
      if (rllActivityMainAppMenu == null) {
        break missingId;
      }

      id = R.id.ivMenu;
      ImageView ivMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivMenu == null) {
        break missingId;
      }

      id = R.id.tvProTag;
      TextView tvProTag = ViewBindings.findChildViewById(rootView, id);
      if (tvProTag == null) {
        break missingId;
      }

      id = R.id.searchButton;
      // searchButton, an ImageView, and btnSearch, a TextView, are distinct views under distinct
      // ids; both must exist.
      ImageView searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.btnFragmentFileLayoutType;
      ImageView btnFragmentFileLayoutType = ViewBindings.findChildViewById(rootView, id);
      if (btnFragmentFileLayoutType == null) {
        break missingId;
      }

      id = R.id.mainSearchToolbar;
      LinearLayout mainSearchToolbar = ViewBindings.findChildViewById(rootView, id);
      if (mainSearchToolbar == null) {
        break missingId;
      }

      id = R.id.llSearchBar;
      ImageView llSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (llSearchBar == null) {
        break missingId;
      }

      id = R.id.edtActivityMainSearch2;
      // If the search field is missing but every earlier view exists, id is left at
      // edtActivityMainSearch2 and the exception names it.
      EditText edtActivityMainSearch2 = ViewBindings.findChildViewById(rootView, id);
      if (edtActivityMainSearch2 == null) {
        break missingId;
      }

      id = R.id.ivClearSearch;
      ImageView ivClearSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivClearSearch == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.bannerAd;
      FrameLayout bannerAd = ViewBindings.findChildViewById(rootView, id);
      if (bannerAd == null) {
        break missingId;
      }

      id = R.id.viewPager;
      // ViewPager2 and both RecyclerView fields come from this same tree; bind only finds the
      // views and sets no adapters or listeners.
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.rvFiles;
      RecyclerView rvFiles = ViewBindings.findChildViewById(rootView, id);
      if (rvFiles == null) {
        break missingId;
      }

      id = R.id.llSearch;
      LinearLayout llSearch = ViewBindings.findChildViewById(rootView, id);
      if (llSearch == null) {
        break missingId;
      }

      id = R.id.rvSearchResults;
      RecyclerView rvSearchResults = ViewBindings.findChildViewById(rootView, id);
      if (rvSearchResults == null) {
        break missingId;
      }

      id = R.id.llLoading;
      // llLoading and progressBar are separate required views; bind does not check that one
      // contains the other.
      LinearLayout llLoading = ViewBindings.findChildViewById(rootView, id);
      if (llLoading == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      // The lookup type is the Material FloatingActionButton, so a view of another class under
      // this id fails the cast.
      if (fab == null) {
        break missingId;
      }

      id = R.id.bottomNavigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.placeholderProfile;
      LinearLayout placeholderProfile = ViewBindings.findChildViewById(rootView, id);
      if (placeholderProfile == null) {
        break missingId;
      }

      id = R.id.logIn;
      // bind requires placeholderProfile, logIn and profile alike; their visibility does not
      // matter, only their presence in the tree.
      TextView logIn = ViewBindings.findChildViewById(rootView, id);
      if (logIn == null) {
        break missingId;
      }

      id = R.id.profile;
      LinearLayout profile = ViewBindings.findChildViewById(rootView, id);
      if (profile == null) {
        break missingId;
      }

      id = R.id.userProfileBg;
      // Requires only a View, so this check fails only when the id is absent from the tree.
      View userProfileBg = ViewBindings.findChildViewById(rootView, id);
      if (userProfileBg == null) {
        break missingId;
      }

      id = R.id.userImage;
      ImageView userImage = ViewBindings.findChildViewById(rootView, id);
      if (userImage == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.userMail;
      TextView userMail = ViewBindings.findChildViewById(rootView, id);
      if (userMail == null) {
        break missingId;
      }

      id = R.id.premiumBanner;
      LinearLayout premiumBanner = ViewBindings.findChildViewById(rootView, id);
      if (premiumBanner == null) {
        break missingId;
      }

      id = R.id.tvPremium;
      TextView tvPremium = ViewBindings.findChildViewById(rootView, id);
      if (tvPremium == null) {
        break missingId;
      }

      id = R.id.btnSearch;
      TextView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.rateUs;
      TextView rateUs = ViewBindings.findChildViewById(rootView, id);
      if (rateUs == null) {
        break missingId;
      }

      id = R.id.drawerAction1;
      // A TextView under drawerAction1 is required; a layout that drops it makes bind throw at
      // this step with id set to drawerAction1.
      TextView drawerAction1 = ViewBindings.findChildViewById(rootView, id);
      if (drawerAction1 == null) {
        break missingId;
      }

      id = R.id.drawerAction2;
      TextView drawerAction2 = ViewBindings.findChildViewById(rootView, id);
      if (drawerAction2 == null) {
        break missingId;
      }

      id = R.id.logOut;
      TextView logOut = ViewBindings.findChildViewById(rootView, id);
      if (logOut == null) {
        break missingId;
      }

      id = R.id.adView;
      // Last lookup: reaching the return below means all 34 searches found a view.
      FrameLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      // The root is cast to DrawerLayout and passed twice, as rootView and as drawerLayout; a root
      // of any other class throws ClassCastException.
      return new ActivityMainBinding((DrawerLayout) rootView, (DrawerLayout) rootView, rllActivityMainAppMenu, ivMenu, tvProTag, searchButton, btnFragmentFileLayoutType, mainSearchToolbar, llSearchBar, edtActivityMainSearch2, ivClearSearch, ivBack, bannerAd, viewPager, rvFiles, llSearch, rvSearchResults, llLoading, progressBar, fab, bottomNavigation, placeholderProfile, logIn, profile, userProfileBg, userImage, userName, userMail, premiumBanner, tvPremium, btnSearch, rateUs, drawerAction1, drawerAction2, logOut, adView);
    }
    // Converts the id left by the failed step into its resource name for the message.
    String missingIdName = rootView.getResources().getResourceName(id);
    // A NullPointerException reports the missing view, so a layout that lacks a required view
    // fails as soon as the screen is bound.
    throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
  }
}
