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

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final androidx.drawerlayout.widget.DrawerLayout rootView;

  @NonNull
  public final androidx.drawerlayout.widget.DrawerLayout drawerLayout;

  @NonNull
  public final android.widget.RelativeLayout rllActivityMainAppMenu;

  @NonNull
  public final android.widget.ImageView ivMenu;

  @NonNull
  public final android.widget.TextView tvProTag;

  @NonNull
  public final android.widget.ImageView searchButton;

  @NonNull
  public final android.widget.ImageView btnFragmentFileLayoutType;

  @NonNull
  public final android.widget.LinearLayout mainSearchToolbar;

  @NonNull
  public final android.widget.ImageView llSearchBar;

  @NonNull
  public final android.widget.EditText edtActivityMainSearch2;

  @NonNull
  public final android.widget.ImageView ivClearSearch;

  @NonNull
  public final android.widget.ImageView ivBack;

  @NonNull
  public final android.widget.FrameLayout bannerAd;

  @NonNull
  public final androidx.viewpager2.widget.ViewPager2 viewPager;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvFiles;

  @NonNull
  public final android.widget.LinearLayout llSearch;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvSearchResults;

  @NonNull
  public final android.widget.LinearLayout llLoading;

  @NonNull
  public final android.widget.ProgressBar progressBar;

  @NonNull
  public final com.google.android.material.floatingactionbutton.FloatingActionButton fab;

  @NonNull
  public final com.google.android.material.bottomnavigation.BottomNavigationView bottomNavigation;

  @NonNull
  public final android.widget.LinearLayout placeholderProfile;

  @NonNull
  public final android.widget.TextView logIn;

  @NonNull
  public final android.widget.LinearLayout profile;

  @NonNull
  public final android.view.View userProfileBg;

  @NonNull
  public final android.widget.ImageView userImage;

  @NonNull
  public final android.widget.TextView userName;

  @NonNull
  public final android.widget.TextView userMail;

  @NonNull
  public final android.widget.LinearLayout premiumBanner;

  @NonNull
  public final android.widget.TextView tvPremium;

  @NonNull
  public final android.widget.TextView btnSearch;

  @NonNull
  public final android.widget.TextView rateUs;

  @NonNull
  public final android.widget.TextView drawerAction1;

  @NonNull
  public final android.widget.TextView drawerAction2;

  @NonNull
  public final android.widget.TextView logOut;

  @NonNull
  public final android.widget.FrameLayout adView;

  private ActivityMainBinding(@NonNull androidx.drawerlayout.widget.DrawerLayout rootView, @NonNull androidx.drawerlayout.widget.DrawerLayout drawerLayout, @NonNull android.widget.RelativeLayout rllActivityMainAppMenu, @NonNull android.widget.ImageView ivMenu, @NonNull android.widget.TextView tvProTag, @NonNull android.widget.ImageView searchButton, @NonNull android.widget.ImageView btnFragmentFileLayoutType, @NonNull android.widget.LinearLayout mainSearchToolbar, @NonNull android.widget.ImageView llSearchBar, @NonNull android.widget.EditText edtActivityMainSearch2, @NonNull android.widget.ImageView ivClearSearch, @NonNull android.widget.ImageView ivBack, @NonNull android.widget.FrameLayout bannerAd, @NonNull androidx.viewpager2.widget.ViewPager2 viewPager, @NonNull androidx.recyclerview.widget.RecyclerView rvFiles, @NonNull android.widget.LinearLayout llSearch, @NonNull androidx.recyclerview.widget.RecyclerView rvSearchResults, @NonNull android.widget.LinearLayout llLoading, @NonNull android.widget.ProgressBar progressBar, @NonNull com.google.android.material.floatingactionbutton.FloatingActionButton fab, @NonNull com.google.android.material.bottomnavigation.BottomNavigationView bottomNavigation, @NonNull android.widget.LinearLayout placeholderProfile, @NonNull android.widget.TextView logIn, @NonNull android.widget.LinearLayout profile, @NonNull android.view.View userProfileBg, @NonNull android.widget.ImageView userImage, @NonNull android.widget.TextView userName, @NonNull android.widget.TextView userMail, @NonNull android.widget.LinearLayout premiumBanner, @NonNull android.widget.TextView tvPremium, @NonNull android.widget.TextView btnSearch, @NonNull android.widget.TextView rateUs, @NonNull android.widget.TextView drawerAction1, @NonNull android.widget.TextView drawerAction2, @NonNull android.widget.TextView logOut, @NonNull android.widget.FrameLayout adView) {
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

  @Override
  @NonNull
  public androidx.drawerlayout.widget.DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.rllActivityMainAppMenu;
      android.widget.RelativeLayout rllActivityMainAppMenu = ViewBindings.findChildViewById(rootView, id);
      if (rllActivityMainAppMenu == null) {
        break missingId;
      }

      id = R.id.ivMenu;
      android.widget.ImageView ivMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivMenu == null) {
        break missingId;
      }

      id = R.id.tvProTag;
      android.widget.TextView tvProTag = ViewBindings.findChildViewById(rootView, id);
      if (tvProTag == null) {
        break missingId;
      }

      id = R.id.searchButton;
      android.widget.ImageView searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.btnFragmentFileLayoutType;
      android.widget.ImageView btnFragmentFileLayoutType = ViewBindings.findChildViewById(rootView, id);
      if (btnFragmentFileLayoutType == null) {
        break missingId;
      }

      id = R.id.mainSearchToolbar;
      android.widget.LinearLayout mainSearchToolbar = ViewBindings.findChildViewById(rootView, id);
      if (mainSearchToolbar == null) {
        break missingId;
      }

      id = R.id.llSearchBar;
      android.widget.ImageView llSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (llSearchBar == null) {
        break missingId;
      }

      id = R.id.edtActivityMainSearch2;
      android.widget.EditText edtActivityMainSearch2 = ViewBindings.findChildViewById(rootView, id);
      if (edtActivityMainSearch2 == null) {
        break missingId;
      }

      id = R.id.ivClearSearch;
      android.widget.ImageView ivClearSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivClearSearch == null) {
        break missingId;
      }

      id = R.id.ivBack;
      android.widget.ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.bannerAd;
      android.widget.FrameLayout bannerAd = ViewBindings.findChildViewById(rootView, id);
      if (bannerAd == null) {
        break missingId;
      }

      id = R.id.viewPager;
      androidx.viewpager2.widget.ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.rvFiles;
      androidx.recyclerview.widget.RecyclerView rvFiles = ViewBindings.findChildViewById(rootView, id);
      if (rvFiles == null) {
        break missingId;
      }

      id = R.id.llSearch;
      android.widget.LinearLayout llSearch = ViewBindings.findChildViewById(rootView, id);
      if (llSearch == null) {
        break missingId;
      }

      id = R.id.rvSearchResults;
      androidx.recyclerview.widget.RecyclerView rvSearchResults = ViewBindings.findChildViewById(rootView, id);
      if (rvSearchResults == null) {
        break missingId;
      }

      id = R.id.llLoading;
      android.widget.LinearLayout llLoading = ViewBindings.findChildViewById(rootView, id);
      if (llLoading == null) {
        break missingId;
      }

      id = R.id.progressBar;
      android.widget.ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.fab;
      com.google.android.material.floatingactionbutton.FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.bottomNavigation;
      com.google.android.material.bottomnavigation.BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.placeholderProfile;
      android.widget.LinearLayout placeholderProfile = ViewBindings.findChildViewById(rootView, id);
      if (placeholderProfile == null) {
        break missingId;
      }

      id = R.id.logIn;
      android.widget.TextView logIn = ViewBindings.findChildViewById(rootView, id);
      if (logIn == null) {
        break missingId;
      }

      id = R.id.profile;
      android.widget.LinearLayout profile = ViewBindings.findChildViewById(rootView, id);
      if (profile == null) {
        break missingId;
      }

      id = R.id.userProfileBg;
      android.view.View userProfileBg = ViewBindings.findChildViewById(rootView, id);
      if (userProfileBg == null) {
        break missingId;
      }

      id = R.id.userImage;
      android.widget.ImageView userImage = ViewBindings.findChildViewById(rootView, id);
      if (userImage == null) {
        break missingId;
      }

      id = R.id.userName;
      android.widget.TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.userMail;
      android.widget.TextView userMail = ViewBindings.findChildViewById(rootView, id);
      if (userMail == null) {
        break missingId;
      }

      id = R.id.premiumBanner;
      android.widget.LinearLayout premiumBanner = ViewBindings.findChildViewById(rootView, id);
      if (premiumBanner == null) {
        break missingId;
      }

      id = R.id.tvPremium;
      android.widget.TextView tvPremium = ViewBindings.findChildViewById(rootView, id);
      if (tvPremium == null) {
        break missingId;
      }

      id = R.id.btnSearch;
      android.widget.TextView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.rateUs;
      android.widget.TextView rateUs = ViewBindings.findChildViewById(rootView, id);
      if (rateUs == null) {
        break missingId;
      }

      id = R.id.drawerAction1;
      android.widget.TextView drawerAction1 = ViewBindings.findChildViewById(rootView, id);
      if (drawerAction1 == null) {
        break missingId;
      }

      id = R.id.drawerAction2;
      android.widget.TextView drawerAction2 = ViewBindings.findChildViewById(rootView, id);
      if (drawerAction2 == null) {
        break missingId;
      }

      id = R.id.logOut;
      android.widget.TextView logOut = ViewBindings.findChildViewById(rootView, id);
      if (logOut == null) {
        break missingId;
      }

      id = R.id.adView;
      android.widget.FrameLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      return new ActivityMainBinding((androidx.drawerlayout.widget.DrawerLayout) rootView, (androidx.drawerlayout.widget.DrawerLayout) rootView, rllActivityMainAppMenu, ivMenu, tvProTag, searchButton, btnFragmentFileLayoutType, mainSearchToolbar, llSearchBar, edtActivityMainSearch2, ivClearSearch, ivBack, bannerAd, viewPager, rvFiles, llSearch, rvSearchResults, llLoading, progressBar, fab, bottomNavigation, placeholderProfile, logIn, profile, userProfileBg, userImage, userName, userMail, premiumBanner, tvPremium, btnSearch, rateUs, drawerAction1, drawerAction2, logOut, adView);
    }
    String missingIdName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
  }
}
