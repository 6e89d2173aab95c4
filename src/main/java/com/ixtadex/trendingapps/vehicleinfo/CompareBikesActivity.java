/*
 * Lets the user pick two bike variants, one per slot, and opens a comparison result screen for
 * them. Each slot card starts a variant chooser with its own request code (121 for slot 1, 122 for
 * slot 2), and onActivityResult stores the returned model and variant in that slot's fields and
 * swaps the empty card for a filled one. btnCompareListener checks both picks, that they differ
 * and that a network is present before starting the result screen. Tapping a saved comparison in
 * the recent list goes through that same check with the stored picks, and a shared view counter
 * decides when an interstitial ad is loaded and shown on back.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.ixtadex.trendingapps.vehicleinfo.adapters.IRecyclerViewClickListener;
import com.ixtadex.trendingapps.vehicleinfo.adapters.RecentCarBikeComparisonHistoryAdapter;
import com.ixtadex.trendingapps.vehicleinfo.database.CarBikeComparisonHistoryTableAdapter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.CarBikeComparisonHistory;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeModel;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeVariant;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ToastHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.CounterConstants;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.List;

public class CompareBikesActivity extends BaseActivity implements IRecyclerViewClickListener {

  /**
   * layoutBike1/2 are the empty pick cards and layoutSelectedBike1/2 the filled ones; a successful
   * pick hides the first and shows the second for that slot.
   */
  private LinearLayout layoutBike1, layoutBike2, layoutSelectedBike1, layoutSelectedBike2;
  private CardView cvLastComparison;
  private RecentCarBikeComparisonHistoryAdapter adapter;
  /**
   * Kept so onItemSelected can turn a list position back into the entry the adapter shows, since
   * both hold the same list.
   */
  private List<CarBikeComparisonHistory> historyList;
  /**
   * Slot picks, null until a chooser returns; btnCompareListener refuses to compare while either
   * variant is null.
   */
  private BikeModel selectedModel1, selectedModel2;
  private BikeVariant selectedVariant1, selectedVariant2;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_compare_bikes);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowTitleEnabled(false);
      getSupportActionBar().setHomeButtonEnabled(true);
    }
    TextView tvToolbarTitle = toolbar.findViewById(R.id.action_bar_title);
    tvToolbarTitle.setText(getString(R.string.activity_compare_bikes));

    // The counter lives on BaseApplication, so it keeps counting across new instances of this
    // screen and is raised once per onCreate, including recreation.
    ++BaseApplication.COMPARE_BIKES_SCREEN_VIEW_COUNTER;
    /*Begin loading ads*/
    Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "YOUR_BANNER_AD_UNIT_ID");
    Constants.initializeBottomAdUnit(this, R.id.betweenAd, "MEDIUM_RECTANGLE", "YOUR_BANNER_AD_UNIT_ID");

    // With a max of 3, for example, the interstitial is only requested on the third, sixth, ninth
    // opening; onBackPressed uses the same test to decide whether to show it.
    if (BaseApplication.COMPARE_BIKES_SCREEN_VIEW_COUNTER % CounterConstants.COMPARE_BIKES_SCREEN_VIEW_MAX == 0) {
      loadInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID");
    }

    layoutBike1 = findViewById(R.id.layoutBike1);
    layoutBike2 = findViewById(R.id.layoutBike2);

    layoutSelectedBike1 = findViewById(R.id.layoutSelectedBike1);
    layoutSelectedBike2 = findViewById(R.id.layoutSelectedBike2);

    cvLastComparison = findViewById(R.id.cvLastComparison);

    RecyclerView recyclerView = findViewById(R.id.recyclerView);
    adapter = new RecentCarBikeComparisonHistoryAdapter(this, this);
    adapter.setHasStableIds(true);
    recyclerView.setLayoutManager(new LinearLayoutManager(this,
      RecyclerView.VERTICAL, false));
    recyclerView.setAdapter(adapter);
    recyclerView.setNestedScrollingEnabled(false);

    layoutBike1.setOnClickListener(view -> {
      Intent intent = new Intent(CompareBikesActivity.this, ChooseCarBikeVariantActivity.class);
      intent.putExtra("VEHICLE_TYPE", "BIKE");
      // Request code 121 marks the result as belonging to slot 1 in onActivityResult; 122 below
      // marks slot 2.
      startActivityForResult(intent, 121);
    });

    layoutBike2.setOnClickListener(view -> {
      Intent intent = new Intent(CompareBikesActivity.this, ChooseCarBikeVariantActivity.class);
      intent.putExtra("VEHICLE_TYPE", "BIKE");
      startActivityForResult(intent, 122);
    });

    findViewById(R.id.btnCompare).setOnClickListener(view -> btnCompareListener());

    // Runs last because it needs cvLastComparison and adapter, both assigned above.
    loadRecentCarBikeComparisonHistories();
  }

  /**
   * Passes the bike type, true and 10 to the table adapter; a null or empty result hides the whole
   * recent-comparisons card instead of showing an empty list.
   */
  private void loadRecentCarBikeComparisonHistories() {
    CarBikeComparisonHistoryTableAdapter carBikeComparisonHistoryTableAdapter =
      new CarBikeComparisonHistoryTableAdapter(this);
    historyList =
      carBikeComparisonHistoryTableAdapter.getCarBikeComparisonHistoryList("BIKE", true, 10);

    if (historyList != null && historyList.size() > 0) {
      cvLastComparison.setVisibility(View.VISIBLE);
      adapter.updateListData(historyList);
    } else {
      cvLastComparison.setVisibility(View.GONE);
    }
  }


  /**
   * Checks run in order: a missing pick first, then identical picks by equals, then the network.
   * Only when all pass are the type and all four picks put into the intent for the result screen.
   */
  private void btnCompareListener() {
    if (selectedVariant1 == null || selectedVariant2 == null) {
      ToastHelper.showToast(CompareBikesActivity.this, getString(R.string.txt_error_variant_missing), true);
    } else if (selectedVariant1.equals(selectedVariant2)) {
      ToastHelper.showToast(CompareBikesActivity.this, getString(R.string.txt_error_same_variant), true);
    } else {
      if (!Utils.isNetworkConnected(this)) {
        ToastHelper.showToast(CompareBikesActivity.this, getString(R.string.no_network_message), true);
        return;
      }
      Intent intent = new Intent(CompareBikesActivity.this, CompareCarBikeResultActivity.class);
      intent.putExtra("VEHICLE_TYPE", "BIKE");

      intent.putExtra("BIKE_MODEL_1", selectedModel1);
      intent.putExtra("BIKE_VARIANT_1", selectedVariant1);

      intent.putExtra("BIKE_MODEL_2", selectedModel2);
      intent.putExtra("BIKE_VARIANT_2", selectedVariant2);

      startActivity(intent);
    }
  }


  @Override
  public void onItemSelected(int position) {
    // Ignores positions past the end of the list and null entries, so a stale click does nothing.
    if (historyList != null && historyList.size() > 0) {
      if (position < historyList.size()) {
        CarBikeComparisonHistory carBikeComparisonHistory = historyList.get(position);
        if (carBikeComparisonHistory != null) {
          // The stored JSON replaces all four selections for this comparison only. The manual
          // picks are restored afterwards, so they still match the two cards.
          BikeModel prevModel1 = selectedModel1, prevModel2 = selectedModel2;
          BikeVariant prevVariant1 = selectedVariant1, prevVariant2 = selectedVariant2;
          // Gson returns null for a null JSON string, so an entry missing a variant ends in the
          // missing-variant toast from btnCompareListener rather than a comparison.
          selectedModel1 = new Gson().fromJson(carBikeComparisonHistory.getBikeModelXData(), BikeModel.class);
          selectedModel2 = new Gson().fromJson(carBikeComparisonHistory.getBikeModelYData(), BikeModel.class);
          selectedVariant1 = new Gson().fromJson(carBikeComparisonHistory.getBikeVariantXData(), BikeVariant.class);
          selectedVariant2 = new Gson().fromJson(carBikeComparisonHistory.getBikeVariantYData(), BikeVariant.class);

          btnCompareListener();

          selectedModel1 = prevModel1;
          selectedModel2 = prevModel2;
          selectedVariant1 = prevVariant1;
          selectedVariant2 = prevVariant2;
        }
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only result code 100 is handled; any other code, such as a cancelled chooser, leaves both
    // slots as they were.
    if (resultCode == 100) {
      if (requestCode == 121
        && data.hasExtra("BIKE_VARIANT")) {
        BikeVariant variant = (BikeVariant) data.getSerializableExtra("BIKE_VARIANT");

        // The pick is checked before it is kept, so a duplicate leaves slot 1 and its card as
        // they were.
        if (variant.equals(selectedVariant2)) {
          ToastHelper.showToast(CompareBikesActivity.this, getString(R.string.txt_error_same_variant), true);
          return;
        }
        // The model is only read after the duplicate check passes, so a rejected pick never
        // changes selectedModel1 either.
        selectedModel1 = (BikeModel) data.getSerializableExtra("BIKE_MODEL");
        selectedVariant1 = variant;

        layoutBike1.setVisibility(View.GONE);
        layoutSelectedBike1.setVisibility(View.VISIBLE);

        ImageView ivBike1 = findViewById(R.id.ivBike1);
        TextView tvBikeName1 = findViewById(R.id.tvBikeName1);
        TextView tvVariantName1 = findViewById(R.id.tvVariantName1);
        TextView tvVariantPrice1 = findViewById(R.id.tvVariantPrice1);

        // Avoids printing the brand twice: brand "Acme" with model "Acme Z" shows "Acme Z", while
        // model "Z" shows "Acme Z" built from brand, a space and model.
        if (selectedModel1.getBikeModelName().contains(selectedModel1.getBrandName())) {
          tvBikeName1.setText(selectedModel1.getBikeModelName());
        } else {
          tvBikeName1.setText(selectedModel1.getBrandName()
            .concat(" ").concat(selectedModel1.getBikeModelName()));
        }

        tvVariantName1.setText(selectedVariant1.getVariantName());
        tvVariantPrice1.setText(getString(R.string.format_price, selectedVariant1.getVariantPrice()));

        // With no image URL nothing is loaded, so the view keeps whatever it showed before, such
        // as an earlier pick's image.
        if (!Utils.isNullOrEmpty(selectedModel1.getImageUrl())) {
          Picasso.with(getApplicationContext())
            .load(selectedModel1.getImageUrl())
            .placeholder(R.drawable.ic_default_car)
            .error(R.drawable.ic_default_car)
            .into(ivBike1);
        }

        ivBike1.setScaleType(ImageView.ScaleType.FIT_XY);

        // The empty card is now hidden, so tapping the image is how slot 1 is picked again; it
        // reuses request code 121 so the new result replaces this slot.
        ivBike1.setOnClickListener(view -> {
          Intent innerIntent = new Intent(CompareBikesActivity.this, ChooseCarBikeVariantActivity.class);
          innerIntent.putExtra("VEHICLE_TYPE", "BIKE");
          startActivityForResult(innerIntent, 121);
        });

      } else if (requestCode == 122
        && data.hasExtra("BIKE_VARIANT")) {
        BikeVariant variant = (BikeVariant) data.getSerializableExtra("BIKE_VARIANT");

        // The same order as slot 1: a duplicate leaves slot 2 and its card unchanged.
        if (variant.equals(selectedVariant1)) {
          ToastHelper.showToast(CompareBikesActivity.this, getString(R.string.txt_error_same_variant), true);
          return;
        }
        // As in slot 1, the model is taken only after the duplicate check, keeping model and
        // variant of a slot from the same pick.
        selectedModel2 = (BikeModel) data.getSerializableExtra("BIKE_MODEL");
        selectedVariant2 = variant;

        layoutBike2.setVisibility(View.GONE);
        layoutSelectedBike2.setVisibility(View.VISIBLE);

        ImageView ivBike2 = findViewById(R.id.ivBike2);
        TextView tvBikeName2 = findViewById(R.id.tvBikeName2);
        TextView tvVariantName2 = findViewById(R.id.tvVariantName2);
        TextView tvVariantPrice2 = findViewById(R.id.tvVariantPrice2);

        if (selectedModel2.getBikeModelName().contains(selectedModel2.getBrandName())) {
          tvBikeName2.setText(selectedModel2.getBikeModelName());
        } else {
          tvBikeName2.setText(selectedModel2.getBrandName()
            .concat(" ").concat(selectedModel2.getBikeModelName()));
        }

        tvVariantName2.setText(selectedVariant2.getVariantName());
        tvVariantPrice2.setText(getString(R.string.format_price, selectedVariant2.getVariantPrice()));

        if (!Utils.isNullOrEmpty(selectedModel2.getImageUrl())) {
          Picasso.with(getApplicationContext())
            .load(selectedModel2.getImageUrl())
            .placeholder(R.drawable.ic_default_car)
            .error(R.drawable.ic_default_car)
            .into(ivBike2);
        }

        ivBike2.setScaleType(ImageView.ScaleType.FIT_XY);

        // Reopens the chooser with 122 so a repick replaces slot 2, since layoutBike2 is no longer
        // visible.
        ivBike2.setOnClickListener(view -> {
          Intent innerIntent = new Intent(CompareBikesActivity.this, ChooseCarBikeVariantActivity.class);
          innerIntent.putExtra("VEHICLE_TYPE", "BIKE");
          startActivityForResult(innerIntent, 122);
        });
      }
    }
  }

  @Override
  public void onBackPressed() {
    InterstitialAd interstitialAd = getInterstitialAd();
    // Uses the same counter test as onCreate, so the ad is shown only on the visits that loaded
    // one; in that case the screen is not finished here.
    if (interstitialAd != null && (BaseApplication.COMPARE_BIKES_SCREEN_VIEW_COUNTER % CounterConstants.COMPARE_BIKES_SCREEN_VIEW_MAX == 0)) {
      interstitialAd.show(this);
    } else {
      super.onBackPressed();
      finish();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // The toolbar's up arrow goes through the same ad check as the back button.
      onBackPressed();
    } else {
      super.onOptionsItemSelected(item);
    }
    // Returns true for every item, including those passed to the superclass.
    return true;
  }
}
