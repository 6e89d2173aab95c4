/*
 * Lets the user pick two car variants, one per slot, and opens a comparison result screen for
 * them; it also lists recent stored car comparisons that can be replayed with one tap. onCreate
 * wires each slot card to a variant chooser started with request code 121 or 122, and
 * onActivityResult stores the returned model and variant in the matching slot fields and swaps the
 * empty card for a filled one. btnCompareListener reads only those four fields, so onItemSelected
 * overwrites them with a history row's JSON, calls it, then puts them back. A static screen-view
 * counter in BaseApplication decides both whether an interstitial is loaded here and whether
 * onBackPressed shows it.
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
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarModel;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarVariant;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ToastHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.CounterConstants;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.List;

public class CompareCarsActivity extends BaseActivity implements IRecyclerViewClickListener {

    private LinearLayout layoutCar1, layoutCar2, layoutSelectedCar1, layoutSelectedCar2;
    private CardView cvLastComparison;
    private RecentCarBikeComparisonHistoryAdapter adapter;

    /**
     * Slot fields stay null until a chooser result for that slot is accepted; btnCompareListener
     * refuses to compare while either variant is null.
     */
    private CarModel selectedModel1, selectedModel2;
    private CarVariant selectedVariant1, selectedVariant2;
    /**
     * Kept so that a position reported by the adapter indexes the same rows that were passed to
     * updateListData.
     */
    private List<CarBikeComparisonHistory> historyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compare_cars);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        TextView toolbarTitle = toolbar.findViewById(R.id.action_bar_title);
        toolbarTitle.setText(getString(R.string.activity_compare_cars));

        // The counter is static, so it counts every creation of this screen in the process, and
        // both the interstitial load below and onBackPressed test it with the same modulus.
        BaseApplication.COMPARE_CARS_SCREEN_VIEW_COUNTER +=1;

        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "ca-app-pub-0000000000000000/0000000000");
        Constants.initializeBottomAdUnit(this, R.id.betweenAd, "MEDIUM_RECTANGLE", "ca-app-pub-0000000000000000/0000000000");

        // Interstitial is shown on every third visit
        if(BaseApplication.COMPARE_CARS_SCREEN_VIEW_COUNTER % CounterConstants.COMPARE_CARS_SCREEN_VIEW_MAX == 0) {
            loadInterstitialAd("ca-app-pub-0000000000000000/1111111111");
        }

        layoutCar1 = findViewById(R.id.layoutCar1);
        layoutCar2 = findViewById(R.id.layoutCar2);
        layoutSelectedCar1 = findViewById(R.id.layoutSelectedCar1);
        layoutSelectedCar2 = findViewById(R.id.layoutSelectedCar2);
        cvLastComparison = findViewById(R.id.cvLastComparison);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        adapter = new RecentCarBikeComparisonHistoryAdapter(this, this);
        adapter.setHasStableIds(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The list does not scroll by itself; scrolling is left to its scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);

        layoutCar1.setOnClickListener(v -> {
            Intent intent = new Intent(this, ChooseCarBikeVariantActivity.class)
                    .putExtra("VEHICLE_TYPE", "CAR");
            // The request code is the only thing onActivityResult uses to decide which slot the
            // chosen variant fills: 121 for slot 1, 122 for slot 2.
            startActivityForResult(intent, 121);
        });

        layoutCar2.setOnClickListener(v -> {
            Intent intent = new Intent(this, ChooseCarBikeVariantActivity.class)
                    .putExtra("VEHICLE_TYPE", "CAR");
            startActivityForResult(intent, 122);
        });

        findViewById(R.id.btnCompare).setOnClickListener(v -> btnCompareListener());

        // History is read only here, so comparisons saved later appear only after the activity is
        // created again.
        loadRecentCarBikeComparisonHistories();
    }

    private void loadRecentCarBikeComparisonHistories() {

        CarBikeComparisonHistoryTableAdapter historyTableAdapter = new CarBikeComparisonHistoryTableAdapter(this);
        // Asks the table adapter for rows of type CAR, with 10 passed as the count argument.
        historyList = historyTableAdapter.getCarBikeComparisonHistoryList("CAR", true, 10);

        // A null or empty result hides the whole history card instead of showing an empty list.
        if(historyList != null && historyList.size() > 0) {
            cvLastComparison.setVisibility(View.VISIBLE);
            adapter.updateListData(historyList);
        } else {
            cvLastComparison.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by the Compare button and history replay; it checks, in order, that both variants are
     * set, that they differ, and that a network is available, and shows one toast and stops at the
     * first failed check.
     */
    private void btnCompareListener() {

        if(selectedVariant1 == null || selectedVariant2 == null) {
            ToastHelper.showToast(this, getString(R.string.txt_error_variant_missing), true);
            return;
        }

        // Sameness is decided by CarVariant.equals.
        if(selectedVariant1.equals(selectedVariant2)) {
            ToastHelper.showToast(this, getString(R.string.txt_error_same_variant), true);
            return;
        }

        if (Utils.isNetworkConnected(this)) {
            // The two models and two variants travel as Serializable extras, the same form
            // onActivityResult reads them back in.
            Intent intent = new Intent(this, CompareCarBikeResultActivity.class)
                    .putExtra("VEHICLE_TYPE", "CAR")
                    .putExtra("CAR_MODEL_1", selectedModel1).putExtra("CAR_VARIANT_1", selectedVariant1)
                    .putExtra("CAR_MODEL_2", selectedModel2).putExtra("CAR_VARIANT_2", selectedVariant2);
            startActivity(intent);
        } else {
            ToastHelper.showToast(this, getString(R.string.no_network_message), true);
        }
    }

    @Override
    public void onItemSelected(int position) {

        // The bounds check ignores a tap whose position lies past the end of the current list.
        if (historyList != null && historyList.size() > 0 && position < historyList.size()) {

            CarBikeComparisonHistory history = historyList.get(position);

            if(history != null) {

                // The stored JSON replaces all four selections for this comparison only. The
                // manual picks are restored afterwards, so they still match the two cards.
                CarModel prevModel1 = selectedModel1, prevModel2 = selectedModel2;
                CarVariant prevVariant1 = selectedVariant1, prevVariant2 = selectedVariant2;
                // Gson returns null for a null JSON string, so a row missing either variant ends
                // in the missing-variant toast, not a crash.
                selectedModel1 = new Gson().fromJson(history.getCarModelXData(), CarModel.class);
                selectedModel2 = new Gson().fromJson(history.getCarModelYData(), CarModel.class);
                selectedVariant1 = new Gson().fromJson(history.getCarVariantXData(), CarVariant.class);
                selectedVariant2 = new Gson().fromJson(history.getCarVariantYData(), CarVariant.class);

                // The result intent is built inside this call, so it already holds the replayed
                // objects when the fields are restored below.
                btnCompareListener();

                selectedModel1 = prevModel1;
                selectedModel2 = prevModel2;
                selectedVariant1 = prevVariant1;
                selectedVariant2 = prevVariant2;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 100 from the chooser counts as a pick; any other code, including a
        // cancelled chooser, leaves both slots as they were.
        if(resultCode != 100) {
            return;
        }

        if(requestCode == 121 && data.hasExtra("CAR_VARIANT")) {
            CarVariant variant = (CarVariant) data.getSerializableExtra("CAR_VARIANT");

            // Picking the variant already in slot 2 shows an error and leaves slot 1 and its card
            // as they were.
            if(variant.equals(selectedVariant2)) {
                ToastHelper.showToast(this, getString(R.string.txt_error_same_variant), true);
                return;
            }
            // The model is read only after the duplicate check passes, so a rejected pick never
            // pairs a new model with the old variant.
            selectedModel1 = (CarModel) data.getSerializableExtra("CAR_MODEL");
            selectedVariant1 = variant;

            // Once a slot is filled, its empty card stays hidden for the life of the activity, and
            // later picks for this slot come through the image click listener set below.
            layoutCar1.setVisibility(View.GONE);
            layoutSelectedCar1.setVisibility(View.VISIBLE);

            ImageView ivCar = findViewById(R.id.ivCar1);
            TextView tvCarName = findViewById(R.id.tvCarName1);
            TextView tvVariantName = findViewById(R.id.tvVariantName1);
            TextView tvVariantPrice = findViewById(R.id.tvVariantPrice1);

            // The brand is prefixed only when the model name does not already contain it
            // (case-sensitive): brand "Zeta" with model "Zeta One" shows "Zeta One", and with
            // model "One" shows "Zeta One".
            if(selectedModel1.getCarModelName().contains(selectedModel1.getBrandName())) {
                tvCarName.setText(selectedModel1.getCarModelName());
            } else {
                tvCarName.setText(selectedModel1.getBrandName().concat(" ").concat(selectedModel1.getCarModelName()));
            }
            tvVariantName.setText(selectedVariant1.getVariantName());
            // The price goes into the format_price string resource as its only argument.
            tvVariantPrice.setText(getString(R.string.format_price, selectedVariant1.getVariantPrice()));

            // Without a URL, Picasso is not called and the image view keeps its current drawable.
            if(!Utils.isNullOrEmpty(selectedModel1.getImageUrl())) {
                Picasso.with(getApplicationContext()).load(selectedModel1.getImageUrl())
                        .placeholder(R.drawable.ic_default_car).error(R.drawable.ic_default_car)
                        .into(ivCar);
            }

            ivCar.setScaleType(ImageView.ScaleType.FIT_XY);
            // Tapping the picture reopens the chooser with the same request code, so a new pick
            // replaces slot 1 through this branch again.
            ivCar.setOnClickListener(v -> {
                Intent intent = new Intent(this, ChooseCarBikeVariantActivity.class)
                        .putExtra("VEHICLE_TYPE", "CAR");
                startActivityForResult(intent, 121);
            });

        } else if(requestCode == 122 && data.hasExtra("CAR_VARIANT")) {
            // Mirrors the slot 1 branch with the slots swapped: the duplicate check is against
            // slot 1, the views are the ones ending in 2, and the request code is 122.
            CarVariant variant = (CarVariant) data.getSerializableExtra("CAR_VARIANT");

            if(variant.equals(selectedVariant1)) {
                ToastHelper.showToast(this, getString(R.string.txt_error_same_variant), true);
                return;
            }
            selectedModel2 = (CarModel) data.getSerializableExtra("CAR_MODEL");
            selectedVariant2 = variant;

            layoutCar2.setVisibility(View.GONE);
            layoutSelectedCar2.setVisibility(View.VISIBLE);

            ImageView ivCar = findViewById(R.id.ivCar2);
            TextView tvCarName = findViewById(R.id.tvCarName2);
            TextView tvVariantName = findViewById(R.id.tvVariantName2);
            TextView tvVariantPrice = findViewById(R.id.tvVariantPrice2);

            if(selectedModel2.getCarModelName().contains(selectedModel2.getBrandName())) {
                tvCarName.setText(selectedModel2.getCarModelName());
            } else {
                tvCarName.setText(selectedModel2.getBrandName().concat(" ").concat(selectedModel2.getCarModelName()));
            }
            tvVariantName.setText(selectedVariant2.getVariantName());
            tvVariantPrice.setText(getString(R.string.format_price, selectedVariant2.getVariantPrice()));

            if(!Utils.isNullOrEmpty(selectedModel2.getImageUrl())) {
                Picasso.with(getApplicationContext()).load(selectedModel2.getImageUrl())
                        .placeholder(R.drawable.ic_default_car).error(R.drawable.ic_default_car)
                        .into(ivCar);
            }

            ivCar.setScaleType(ImageView.ScaleType.FIT_XY);
            ivCar.setOnClickListener(v -> {
                Intent intent = new Intent(this, ChooseCarBikeVariantActivity.class)
                        .putExtra("VEHICLE_TYPE", "CAR");
                startActivityForResult(intent, 122);
            });
        }
    }

    @Override
    public void onBackPressed() {
        InterstitialAd interstitialAd = getInterstitialAd();
        // Uses the same modulus test as onCreate, so the ad can only be shown on views where it
        // was loaded; when it is shown, the back press does not close the screen here.
        if(interstitialAd != null && BaseApplication.COMPARE_CARS_SCREEN_VIEW_COUNTER % CounterConstants.COMPARE_CARS_SCREEN_VIEW_MAX == 0) {
            interstitialAd.show(CompareCarsActivity.this);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow goes through onBackPressed so it follows the same interstitial rule; true
        // is returned for every item, including ones passed to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                super.onOptionsItemSelected(item);
                break;
        }
        return true;
    }
}
