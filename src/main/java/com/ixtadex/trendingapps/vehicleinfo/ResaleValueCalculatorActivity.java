/*
 * Guides the user through a chain of choices (vehicle type, brand, model, year, variant,
 * kilometres driven), requests a resale valuation for them and opens ResaleValueResultActivity
 * with the result. The full brand list is loaded once at start and split by vehicle type, while
 * model, year and variant lists are fetched when the step before them is chosen. Each fetched list
 * is cached in memory maps and in PreferencesHelper. updateUIByRadioBtn activates one step and
 * clears every later one, and each dialog selection calls it for the next step before fetching
 * that step's list. calculateValue enables the button only once every selection is present.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.ResaleValueVehicleData;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.ResaleValueVehicleDataResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.VehicleValuationDataResponse;
import com.ixtadex.trendingapps.vehicleinfo.fragments.SelectValuationDialogFragment;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ToastHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.GlobalReferenceEngine;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResaleValueCalculatorActivity extends BaseActivity {

    private RadioButton radioCar, radioBike, radioScooter;
    private CardView cvSelectBrand, cvSelectModel, cvSelectYear, cvSelectVariant, cvSelectKmDriven;
    private TextView txvBrand, txvModel, txvYear, txvVariant, txvKmDriven;
    private Button btnCalculateValue;
    /**
     * Zero means no brand, model or variant is chosen; calculateValue treats any value of zero or
     * less as missing.
     */
    private int selectedBrandId, selectedModelId, selectedVariantId;
    /**
     * An empty string means no year is chosen; the year is kept as the string the server returned
     * and is sent back unchanged.
     */
    private String selectedYear;

    /**
     * Brand lists split from the initial response by vehicle type; the brand card reads whichever
     * list matches the checked radio button.
     */
    List<ResaleValueVehicleData> carBrandList = new ArrayList<>(), bikeBrandList = new ArrayList<>(), scooterBrandList = new ArrayList<>();
    /**
     * modelListMap is keyed by brand id and yearListMap by model id; fetchData reads both before
     * going to the network, and the step click listeners read them to build their dialogs.
     */
    Map<Integer, List<ResaleValueVehicleData>> modelListMap = new HashMap<>(), yearListMap = new HashMap<>();
    /**
     * Keyed by model id and year joined with an underscore, so model 42 in year "2018" is stored
     * under "42_2018".
     */
    Map<String, List<ResaleValueVehicleData>> variantListMap = new HashMap<>();
    /**
     * Filled once with fixed mileage ranges by updateUIFurther; it never comes from the server.
     */
    List<ResaleValueVehicleData> kmDrivenList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resale_value_calculator);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        TextView txv = toolbar.findViewById(R.id.action_bar_title);
        txv.setText(R.string.activity_resale_value_calculator);

        // Incremented on every onCreate, so an activity recreated by the system also counts as
        // another view.
        BaseApplication.RESALE_VALUE_CALCULATOR_SCREEN_VIEW_COUNTER++;

        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "YOUR_BANNER_AD_UNIT_ID");

        // The interstitial is loaded only when the exit interstitial flag is off, which matches
        // the check in showInterstitialAd that decides whether to show it.
        if (!GlobalReferenceEngine.showExitInterstitialAd)
            loadInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID", false);

        Constants.initializeBottomAdUnit(this, R.id.betweenAd, "MEDIUM_RECTANGLE", "YOUR_BANNER_AD_UNIT_ID");

        radioCar = findViewById(R.id.radioCar);
        radioBike = findViewById(R.id.radioBike);
        radioScooter = findViewById(R.id.radioScooter);
        cvSelectBrand = findViewById(R.id.cvSelectBrand);
        cvSelectModel = findViewById(R.id.cvSelectModel);
        cvSelectYear = findViewById(R.id.cvSelectYear);
        cvSelectVariant = findViewById(R.id.cvSelectVariant);
        cvSelectKmDriven = findViewById(R.id.cvSelectKmDriven);
        txvBrand = findViewById(R.id.txvBrand);
        txvModel = findViewById(R.id.txvModel);
        txvYear = findViewById(R.id.txvYear);
        txvVariant = findViewById(R.id.txvVariant);
        txvKmDriven = findViewById(R.id.txvKmDriven);
        btnCalculateValue = findViewById(R.id.btnCalculateValue);

        // Each radio sets all three checked states by hand so exactly one stays checked. The BRAND
        // reset that follows clears any chain built for the previous type, and the next brand
        // dialog then reads the list for the new type.
        radioCar.setOnClickListener(view -> {
            radioCar.setChecked(true);
            radioBike.setChecked(false);
            radioScooter.setChecked(false);
            updateUIByRadioBtn("BRAND");
        });

        radioBike.setOnClickListener(view -> {
            radioCar.setChecked(false);
            radioBike.setChecked(true);
            radioScooter.setChecked(false);
            updateUIByRadioBtn("BRAND");
        });

        radioScooter.setOnClickListener(view -> {
            radioCar.setChecked(false);
            radioBike.setChecked(false);
            radioScooter.setChecked(true);
            updateUIByRadioBtn("BRAND");
        });

        // Runs last because its callbacks use the views and listeners set up above.
        fetchInitialData();
    }

    /**
     * Loads the full brand list, either from the preference cache or from the server, and passes
     * it to updateUI. On every failure path it still calls updateUIByRadioBtn("BRAND"), which
     * leaves the brand card without a click listener because only updateUI installs one.
     */
    private void fetchInitialData() {
        TaskHandler.ResponseHandler<ResaleValueVehicleDataResponse> handler;

        // The network check comes before the preference cache, so when offline a cached brand list
        // is not used either.
        if (!Utils.isNetworkConnected(this)) {
            ToastHelper.showToast(this, getString(R.string.no_network_message), true);
            updateUIByRadioBtn("BRAND");
            return;
        }

        // A stored time of zero or less skips the cache. A cached response is used only when
        // Utils.isHoursDiff accepts its time for 96 hours and it holds status 200 with non-empty
        // data.
        long dayInMilliseconds = PreferencesHelper.getLastFetchTime("RESALE_VALUE_VEHICLE_DATA_FETCH_TIME_TO_SERVER");
        if (dayInMilliseconds > 0) {
            if (Utils.isHoursDiff(dayInMilliseconds, 96)) {
                ResaleValueVehicleDataResponse response = (ResaleValueVehicleDataResponse) PreferencesHelper.getResponse("RESALE_VALUE_VEHICLE_DATA_RESPONSE");
                if (response != null && response.getStatusCode() == 200 && response.getData() != null && !response.getData().isEmpty()) {
                    updateUI(response.getData());
                    return;
                }
            }
        }

        String url = GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.RESALE_VALUE_VEHICLE_DATA_NODE);
        handler = new TaskHandler.ResponseHandler<ResaleValueVehicleDataResponse>() {
            @Override
            public void onError(String error) {
                ToastHelper.showToast(ResaleValueCalculatorActivity.this, getString(R.string.txt_error_title), true);
                updateUIByRadioBtn("BRAND");
            }

            @Override
            public void onResponse(ResaleValueVehicleDataResponse response) {
                // The time and response are saved before they are checked. A null or failed
                // response is therefore cached too, but the status and data check on the cache
                // path ignores it and the next start fetches again.
                PreferencesHelper.setLastFetchTime("RESALE_VALUE_VEHICLE_DATA_FETCH_TIME_TO_SERVER", System.currentTimeMillis());
                PreferencesHelper.setResponse("RESALE_VALUE_VEHICLE_DATA_RESPONSE", response);

                if (response == null) {
                    ToastHelper.showToast(ResaleValueCalculatorActivity.this, getString(R.string.txt_error_title), true);
                    updateUIByRadioBtn("BRAND");
                } else if (response.getStatusCode() != 200) {
                    ToastHelper.showToast(ResaleValueCalculatorActivity.this, response.getStatusMessage(), true);
                    updateUIByRadioBtn("BRAND");
                } else {
                    if (response.getData() != null && !response.getData().isEmpty()) {
                        updateUI(response.getData());
                    } else {
                        ToastHelper.showToast(ResaleValueCalculatorActivity.this, response.getStatusMessage(), true);
                        updateUIByRadioBtn("BRAND");
                    }
                }
            }
        };
        TaskHandler.newInstance().fetchResaleValueVehiclesData(this, url, true, handler);
    }

    /**
     * Gets the list for one step (MODEL, YEAR or VARIANT) and passes it to updateUIFurther. It
     * checks the in-memory map first, then connectivity, then the preference cache, and only then
     * calls the server. Errors only show a toast, so the step card stays active with no list, and
     * clicking it shows the no-result toast.
     */
    private void fetchData(String type, int brandId, int modelId, String year) {
        TaskHandler.ResponseHandler<ResaleValueVehicleDataResponse> handler;

        // An in-memory hit calls updateUIFurther at once, before fetchData returns, so the step is
        // re-armed on the same call that the selection listener made.
        if (type.equalsIgnoreCase("MODEL")) {
            if (modelListMap.containsKey(brandId)) {
                updateUIFurther(type, brandId, modelId, year, modelListMap.get(brandId));
                return;
            }
        } else if (type.equalsIgnoreCase("YEAR")) {
            if (yearListMap.containsKey(modelId)) {
                updateUIFurther(type, brandId, modelId, year, yearListMap.get(modelId));
                return;
            }
        } else if (type.equalsIgnoreCase("VARIANT")) {
            if (variantListMap.containsKey(modelId + "_" + year)) {
                updateUIFurther(type, brandId, modelId, year, variantListMap.get(modelId + "_" + year));
                return;
            }
        }

        // When offline, only the in-memory maps can serve a step; the preference cache below is
        // not reached.
        if (!Utils.isNetworkConnected(this)) {
            ToastHelper.showToast(this, getString(R.string.no_network_message), true);
            return;
        }

        // A separate key pair is built for each step and set of ids, so the cache for one brand,
        // model or year never serves another.
        String preferenceTimeKey = PreferencesHelper.getResaleValueDataKeyByType(type, "TIME", brandId, modelId, year);
        String preferenceResponseKey = PreferencesHelper.getResaleValueDataKeyByType(type, "RESPONSE", brandId, modelId, year);

        long dayInMilliseconds = PreferencesHelper.getLastFetchTime(preferenceTimeKey);

        if (dayInMilliseconds > 0) {
            if (Utils.isHoursDiff(dayInMilliseconds, 96)) {
                ResaleValueVehicleDataResponse response = (ResaleValueVehicleDataResponse) PreferencesHelper.getResponse(preferenceResponseKey);
                if (response != null && response.getStatusCode() == 200 && response.getData() != null && !response.getData().isEmpty()) {
                    updateUIFurther(type, brandId, modelId, year, response.getData());
                    return;
                }
            }
        }

        // Query parameters grow with the step. For VARIANT with brand 5, model 42 and year "2018",
        // the base URL gets "?brandId=5&modelId=42&year=2018"; for MODEL, only "?brandId=5".
        String url = GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.RESALE_VALUE_VEHICLE_DATA_NODE);
        if (!url.contains("?"))
            url += "?";
        if (type.equalsIgnoreCase("MODEL") || type.equalsIgnoreCase("YEAR") || type.equalsIgnoreCase("VARIANT"))
            url += "brandId=" + brandId;
        if (type.equalsIgnoreCase("YEAR") || type.equalsIgnoreCase("VARIANT"))
            url += "&modelId=" + modelId;
        if (type.equalsIgnoreCase("VARIANT"))
            url += "&year=" + year;

        handler = new TaskHandler.ResponseHandler<ResaleValueVehicleDataResponse>() {
            @Override
            public void onError(String error) {
                ToastHelper.showToast(ResaleValueCalculatorActivity.this, getString(R.string.txt_error_title), true);
            }

            @Override
            public void onResponse(ResaleValueVehicleDataResponse response) {
                // As in fetchInitialData, the response is stored whatever its status, and the
                // cache path filters it by status and data before use.
                PreferencesHelper.setLastFetchTime(preferenceTimeKey, System.currentTimeMillis());
                PreferencesHelper.setResponse(preferenceResponseKey, response);

                if (response == null) {
                    ToastHelper.showToast(ResaleValueCalculatorActivity.this, getString(R.string.txt_error_title), true);
                } else if (response.getStatusCode() != 200) {
                    ToastHelper.showToast(ResaleValueCalculatorActivity.this, response.getStatusMessage(), true);
                } else {
                    if (response.getData() != null && !response.getData().isEmpty()) {
                        updateUIFurther(type, brandId, modelId, year, response.getData());
                    } else {
                        ToastHelper.showToast(ResaleValueCalculatorActivity.this, response.getStatusMessage(), true);
                    }
                }
            }
        };
        TaskHandler.newInstance().fetchResaleValueVehiclesData(this, url, true, handler);
    }

    /**
     * Sorts the brand list into car, bike and scooter lists, installs the brand card listener and
     * resets the chain to the BRAND step. Calling it again clears the three lists first, so brands
     * are not duplicated.
     */
    private void updateUI(List<ResaleValueVehicleData> list) {
        carBrandList.clear();
        bikeBrandList.clear();
        scooterBrandList.clear();

        // The match ignores case, and any type other than CAR or BIKE goes to the scooter list;
        // for example, "Car", "bike" and "TRUCK" go to car, bike and scooter.
        for (ResaleValueVehicleData data : list) {
            if (data.getVehicleType().equalsIgnoreCase("CAR"))
                carBrandList.add(data);
            else if (data.getVehicleType().equalsIgnoreCase("BIKE"))
                bikeBrandList.add(data);
            else
                scooterBrandList.add(data);
        }

        // Installed only here and never cleared by the BRAND reset, so once data has loaded the
        // brand card stays clickable while the later cards are turned on and off.
        cvSelectBrand.setOnClickListener(view -> {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            // The list is chosen when the card is clicked, so switching radio buttons changes
            // which brands the next dialog shows. With no radio checked, the scooter list is used.
            if (radioCar.isChecked()) {
                SelectValuationDialogFragment fragment = SelectValuationDialogFragment.newInstance("BRAND", carBrandList);
                fragment.setListener(pos -> {
                    fragment.dismiss();
                    txvBrand.setText(carBrandList.get(pos).getBrandName());
                    selectedBrandId = carBrandList.get(pos).getBrandId();
                    // The MODEL step is reset before its data is fetched; a cached list then calls
                    // updateUIFurther, which activates the step again with the list now available.
                    updateUIByRadioBtn("MODEL");
                    fetchData("MODEL", carBrandList.get(pos).getBrandId(), 0, "");
                });
                ft.add(fragment, "SelectValuationDialogFragment");
            } else if (radioBike.isChecked()) {
                SelectValuationDialogFragment fragment = SelectValuationDialogFragment.newInstance("BRAND", bikeBrandList);
                fragment.setListener(pos -> {
                    fragment.dismiss();
                    txvBrand.setText(bikeBrandList.get(pos).getBrandName());
                    selectedBrandId = bikeBrandList.get(pos).getBrandId();
                    updateUIByRadioBtn("MODEL");
                    fetchData("MODEL", bikeBrandList.get(pos).getBrandId(), 0, "");
                });
                ft.add(fragment, "SelectValuationDialogFragment");
            } else {
                SelectValuationDialogFragment fragment = SelectValuationDialogFragment.newInstance("BRAND", scooterBrandList);
                fragment.setListener(pos -> {
                    fragment.dismiss();
                    txvBrand.setText(scooterBrandList.get(pos).getBrandName());
                    selectedBrandId = scooterBrandList.get(pos).getBrandId();
                    updateUIByRadioBtn("MODEL");
                    fetchData("MODEL", scooterBrandList.get(pos).getBrandId(), 0, "");
                });
                ft.add(fragment, "SelectValuationDialogFragment");
            }
            // commitAllowingStateLoss lets the dialog be added after the activity state has been
            // saved instead of throwing, but the transaction is then not kept across state
            // restore.
            ft.commitAllowingStateLoss();
        });

        if (radioCar.isChecked())
            updateUIByRadioBtn("BRAND");
        else if (radioBike.isChecked())
            updateUIByRadioBtn("BRAND");
        else
            updateUIByRadioBtn("BRAND");
    }

    /**
     * Stores a step's list under its key and then activates that step, unless a MODEL list arrives
     * for a brand that is no longer selected. Only the first list stored
     * for a key is kept, and later ones are ignored. KM_DRIVEN ignores the list argument and fills
     * the fixed mileage ranges.
     */
    private void updateUIFurther(String type, int brandId, int modelId, String year, List<ResaleValueVehicleData> list) {
        if (type.equalsIgnoreCase("MODEL")) {
            if (!modelListMap.containsKey(brandId))
                modelListMap.put(brandId, list);
        } else if (type.equalsIgnoreCase("YEAR")) {
            if (!yearListMap.containsKey(modelId))
                yearListMap.put(modelId, list);
        } else if (type.equalsIgnoreCase("VARIANT")) {
            // Variants depend on both the model and the year
            if (!variantListMap.containsKey(modelId + "_" + year))
                variantListMap.put(modelId + "_" + year, list);
        } else {
            // The size check keeps the ten ranges from being added again each time a variant is
            // picked.
            if (kmDrivenList.size() <= 0) {
                kmDrivenList.add(new ResaleValueVehicleData("0 - 5000"));
                kmDrivenList.add(new ResaleValueVehicleData("5000 - 10000"));
                kmDrivenList.add(new ResaleValueVehicleData("10000 - 20000"));
                kmDrivenList.add(new ResaleValueVehicleData("20000 - 30000"));
                kmDrivenList.add(new ResaleValueVehicleData("30000 - 40000"));
                kmDrivenList.add(new ResaleValueVehicleData("40000 - 50000"));
                kmDrivenList.add(new ResaleValueVehicleData("50000 - 60000"));
                kmDrivenList.add(new ResaleValueVehicleData("60000 - 80000"));
                kmDrivenList.add(new ResaleValueVehicleData("80000 - 100000"));
                kmDrivenList.add(new ResaleValueVehicleData("100000+"));
            }
        }

        if (type.equalsIgnoreCase("MODEL") && brandId != selectedBrandId)
            return;

        // All three branches call the same method, so the step is activated with type alone
        // whichever vehicle type is checked.
        if (radioCar.isChecked())
            updateUIByRadioBtn(type);
        else if (radioBike.isChecked())
            updateUIByRadioBtn(type);
        else
            updateUIByRadioBtn(type);
    }

    /**
     * Activates the card for type and resets every later step: grey background, no click listener,
     * empty text, and selection values cleared. It also calls calculateValue with an empty
     * mileage, which always disables the button. The newly activated card gets a listener that
     * looks its list up by the current selection when clicked, so a list that arrives after the
     * step is armed is still found.
     */
    private void updateUIByRadioBtn(String type) {
        if (type.equalsIgnoreCase("BRAND")) {
            cvSelectModel.setCardBackgroundColor(ContextCompat.getColor(this, R.color.color_app_bg));
            cvSelectYear.setCardBackgroundColor(ContextCompat.getColor(this, R.color.color_app_bg));
            cvSelectVariant.setCardBackgroundColor(ContextCompat.getColor(this, R.color.color_app_bg));
            cvSelectKmDriven.setCardBackgroundColor(ContextCompat.getColor(this, R.color.color_app_bg));
            // selectedBrandId is reset here, and txvBrand is cleared.
            selectedBrandId = 0;
            selectedModelId = 0;
            selectedYear = "";
            selectedVariantId = 0;
            calculateValue("");
            // Clearing the later cards' listeners stops a stale model, year or variant from being
            // picked after an earlier choice has changed.
            cvSelectModel.setOnClickListener(null);
            cvSelectYear.setOnClickListener(null);
            cvSelectVariant.setOnClickListener(null);
            cvSelectKmDriven.setOnClickListener(null);
            txvBrand.setText("");
            txvModel.setText("");
            txvYear.setText("");
            txvVariant.setText("");
            txvKmDriven.setText("");
        } else if (type.equalsIgnoreCase("MODEL")) {
            cvSelectModel.setCardBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite));
            cvSelectYear.setCardBackgroundColor(ContextCompat.getColor(this, R.color.color_app_bg));
            cvSelectVariant.setCardBackgroundColor(ContextCompat.getColor(this, R.color.color_app_bg));
            cvSelectKmDriven.setCardBackgroundColor(ContextCompat.getColor(this, R.color.color_app_bg));
            selectedYear = "";
            selectedVariantId = 0;
            calculateValue("");
            cvSelectModel.setOnClickListener(null);
            cvSelectYear.setOnClickListener(null);
            cvSelectVariant.setOnClickListener(null);
            cvSelectKmDriven.setOnClickListener(null);
            txvModel.setText("");
            txvYear.setText("");
            txvVariant.setText("");
            txvKmDriven.setText("");

            // The list is read at click time under the current selectedBrandId, so it also works
            // when the fetch finished after the card was armed.
            cvSelectModel.setOnClickListener(view -> {
                List<ResaleValueVehicleData> list = modelListMap.get(selectedBrandId);
                // A missing or empty list re-runs this same step, which clears it and every later
                // one, and then shows a no-result toast. This is what happens after a failed model
                // fetch.
                if (list == null || list.size() <= 0) {
                    updateUIByRadioBtn(type);
                    ToastHelper.showToast(ResaleValueCalculatorActivity.this, getString(R.string.no_result_found), true);
                } else {
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();

                    if (radioCar.isChecked()) {
                        SelectValuationDialogFragment fragment = SelectValuationDialogFragment.newInstance("MODEL", list);
                        fragment.setListener(pos -> {
                            fragment.dismiss();
                            txvModel.setText(list.get(pos).getModelName());
                            selectedModelId = list.get(pos).getModelId();
                            // The next step is reset before fetchData, so a YEAR list served at
                            // once from memory is armed on the new model and is not wiped
                            // afterwards.
                            updateUIByRadioBtn("YEAR");
                            fetchData("YEAR", selectedBrandId, selectedModelId, "");
                        });
                        ft.add(fragment, "SelectValuationDialogFragment");
                    } else if (radioBike.isChecked()) {
                        SelectValuationDialogFragment fragment = SelectValuationDialogFragment.newInstance("MODEL", list);
                        fragment.setListener(pos -> {
                            fragment.dismiss();
                            txvModel.setText(list.get(pos).getModelName());
                            selectedModelId = list.get(pos).getModelId();
                            updateUIByRadioBtn("YEAR");
                            fetchData("YEAR", selectedBrandId, selectedModelId, "");
                        });
                        ft.add(fragment, "SelectValuationDialogFragment");
                    } else {
                        SelectValuationDialogFragment fragment = SelectValuationDialogFragment.newInstance("MODEL", list);
                        fragment.setListener(pos -> {
                            fragment.dismiss();
                            txvModel.setText(list.get(pos).getModelName());
                            selectedModelId = list.get(pos).getModelId();
                            updateUIByRadioBtn("YEAR");
                            fetchData("YEAR", selectedBrandId, selectedModelId, "");
                        });
                        ft.add(fragment, "SelectValuationDialogFragment");
                    }
                    ft.commitAllowingStateLoss();
                }
            });
        } else if (type.equalsIgnoreCase("YEAR")) {
            // Same pattern one level down: the year card is made white and armed, and variant and
            // mileage are cleared, while brand and model are kept.
            cvSelectYear.setCardBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite));
            cvSelectVariant.setCardBackgroundColor(ContextCompat.getColor(this, R.color.color_app_bg));
            cvSelectKmDriven.setCardBackgroundColor(ContextCompat.getColor(this, R.color.color_app_bg));
            selectedVariantId = 0;
            calculateValue("");
            cvSelectYear.setOnClickListener(null);
            cvSelectVariant.setOnClickListener(null);
            cvSelectKmDriven.setOnClickListener(null);
            txvYear.setText("");
            txvVariant.setText("");
            txvKmDriven.setText("");

            cvSelectYear.setOnClickListener(view -> {
                // Years are looked up by model id only, using the value stored in yearListMap
                // under selectedModelId.
                List<ResaleValueVehicleData> list = yearListMap.get(selectedModelId);
                if (list == null || list.size() <= 0) {
                    updateUIByRadioBtn(type);
                    ToastHelper.showToast(ResaleValueCalculatorActivity.this, getString(R.string.no_result_found), true);
                } else {
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();

                    if (radioCar.isChecked()) {
                        SelectValuationDialogFragment fragment = SelectValuationDialogFragment.newInstance("YEAR", list);
                        fragment.setListener(pos -> {
                            fragment.dismiss();
                            txvYear.setText(list.get(pos).getYear());
                            selectedYear = list.get(pos).getYear();
                            updateUIByRadioBtn("VARIANT");
                            // The year string picked from the dialog is passed as is and becomes
                            // part of both the variant cache key and the query.
                            fetchData("VARIANT", selectedBrandId, selectedModelId, list.get(pos).getYear());
                        });
                        ft.add(fragment, "SelectValuationDialogFragment");
                    } else if (radioBike.isChecked()) {
                        SelectValuationDialogFragment fragment = SelectValuationDialogFragment.newInstance("YEAR", list);
                        fragment.setListener(pos -> {
                            fragment.dismiss();
                            txvYear.setText(list.get(pos).getYear());
                            selectedYear = list.get(pos).getYear();
                            updateUIByRadioBtn("VARIANT");
                            fetchData("VARIANT", selectedBrandId, selectedModelId, list.get(pos).getYear());
                        });
                        ft.add(fragment, "SelectValuationDialogFragment");
                    } else {
                        SelectValuationDialogFragment fragment = SelectValuationDialogFragment.newInstance("YEAR", list);
                        fragment.setListener(pos -> {
                            fragment.dismiss();
                            txvYear.setText(list.get(pos).getYear());
                            selectedYear = list.get(pos).getYear();
                            updateUIByRadioBtn("VARIANT");
                            fetchData("VARIANT", selectedBrandId, selectedModelId, list.get(pos).getYear());
                        });
                        ft.add(fragment, "SelectValuationDialogFragment");
                    }
                    ft.commitAllowingStateLoss();
                }
            });
        } else if (type.equalsIgnoreCase("VARIANT")) {
            // Only the variant and mileage cards are reset here; the earlier selections, including
            // selectedYear, remain.
            cvSelectVariant.setCardBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite));
            cvSelectKmDriven.setCardBackgroundColor(ContextCompat.getColor(this, R.color.color_app_bg));
            calculateValue("");
            cvSelectVariant.setOnClickListener(null);
            cvSelectKmDriven.setOnClickListener(null);
            txvVariant.setText("");
            txvKmDriven.setText("");

            cvSelectVariant.setOnClickListener(view -> {
                // The lookup key must be built as in fetchData and updateUIFurther, modelId + "_"
                // + year; a different format would miss every cached variant list.
                List<ResaleValueVehicleData> list = variantListMap.get(selectedModelId + "_" + selectedYear);
                if (list == null || list.size() <= 0) {
                    updateUIByRadioBtn(type);
                    ToastHelper.showToast(ResaleValueCalculatorActivity.this, getString(R.string.no_result_found), true);
                } else {
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();

                    if (radioCar.isChecked()) {
                        SelectValuationDialogFragment fragment = SelectValuationDialogFragment.newInstance("VARIANT", list);
                        fragment.setListener(pos -> {
                            fragment.dismiss();
                            txvVariant.setText(list.get(pos).getVariantName());
                            selectedVariantId = list.get(pos).getVariantId();
                            updateUIByRadioBtn("KM_DRIVEN");
                            // Mileage has no fetch: updateUIFurther is called with a null list,
                            // fills the fixed ranges and activates the KM_DRIVEN step again.
                            updateUIFurther("KM_DRIVEN", selectedBrandId, selectedModelId, selectedYear, null);
                        });
                        ft.add(fragment, "SelectValuationDialogFragment");
                    } else if (radioBike.isChecked()) {
                        SelectValuationDialogFragment fragment = SelectValuationDialogFragment.newInstance("VARIANT", list);
                        fragment.setListener(pos -> {
                            fragment.dismiss();
                            txvVariant.setText(list.get(pos).getVariantName());
                            selectedVariantId = list.get(pos).getVariantId();
                            updateUIByRadioBtn("KM_DRIVEN");
                            updateUIFurther("KM_DRIVEN", selectedBrandId, selectedModelId, selectedYear, null);
                        });
                        ft.add(fragment, "SelectValuationDialogFragment");
                    } else {
                        SelectValuationDialogFragment fragment = SelectValuationDialogFragment.newInstance("VARIANT", list);
                        fragment.setListener(pos -> {
                            fragment.dismiss();
                            txvVariant.setText(list.get(pos).getVariantName());
                            selectedVariantId = list.get(pos).getVariantId();
                            updateUIByRadioBtn("KM_DRIVEN");
                            updateUIFurther("KM_DRIVEN", selectedBrandId, selectedModelId, selectedYear, null);
                        });
                        ft.add(fragment, "SelectValuationDialogFragment");
                    }
                    ft.commitAllowingStateLoss();
                }
            });
        } else if (type.equalsIgnoreCase("KM_DRIVEN")) {
            // This is the last step, so nothing later needs to be cleared and its listener is
            // simply replaced.
            cvSelectKmDriven.setCardBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite));

            cvSelectKmDriven.setOnClickListener(view -> {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                if (radioCar.isChecked()) {
                    SelectValuationDialogFragment fragment = SelectValuationDialogFragment.newInstance("KM_DRIVEN", kmDrivenList);
                    fragment.setListener(pos -> {
                        fragment.dismiss();
                        txvKmDriven.setText(kmDrivenList.get(pos).getKmDriven());
                        // The chosen range string is the only input calculateValue does not read
                        // from fields, so it is captured by the button listener built there.
                        calculateValue(kmDrivenList.get(pos).getKmDriven());
                    });
                    ft.add(fragment, "SelectValuationDialogFragment");
                } else if (radioBike.isChecked()) {
                    SelectValuationDialogFragment fragment = SelectValuationDialogFragment.newInstance("KM_DRIVEN", kmDrivenList);
                    fragment.setListener(pos -> {
                        fragment.dismiss();
                        txvKmDriven.setText(kmDrivenList.get(pos).getKmDriven());
                        calculateValue(kmDrivenList.get(pos).getKmDriven());
                    });
                    ft.add(fragment, "SelectValuationDialogFragment");
                } else {
                    SelectValuationDialogFragment fragment = SelectValuationDialogFragment.newInstance("KM_DRIVEN", kmDrivenList);
                    fragment.setListener(pos -> {
                        fragment.dismiss();
                        txvKmDriven.setText(kmDrivenList.get(pos).getKmDriven());
                        calculateValue(kmDrivenList.get(pos).getKmDriven());
                    });
                    ft.add(fragment, "SelectValuationDialogFragment");
                }
                ft.commitAllowingStateLoss();
            });
        }
    }

    /**
     * Enables the button only when every selection is present and kmDriven is non-empty. Every
     * reset calls this with an empty string, so the button is greyed out and its listener removed
     * until a mileage is picked again.
     */
    private void calculateValue(String kmDriven) {
        if (selectedBrandId <= 0 || selectedModelId <= 0 || Utils.isNullOrEmpty(selectedYear) || selectedVariantId <= 0 || Utils.isNullOrEmpty(kmDriven)) {
            btnCalculateValue.setOnClickListener(null);
            btnCalculateValue.setBackgroundColor(ContextCompat.getColor(this, R.color.text_color_grey));
        } else {
            btnCalculateValue.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

            // The listener captures this call's kmDriven, while the ids and year are read from
            // fields when it is clicked; a reset clears the listener, so stale fields are not
            // sent.
            btnCalculateValue.setOnClickListener(view -> {

                if (!Utils.isNetworkConnected(ResaleValueCalculatorActivity.this)) {
                    ToastHelper.showToast(ResaleValueCalculatorActivity.this, getString(R.string.no_network_message), true);
                    return;
                }

                Map<String, Object> request = new HashMap<>();
                // As in updateUI, the vehicle type falls back to SCOOTER when neither car nor bike
                // is checked. Ids are sent as strings, for example brand 5 becomes "5".
                request.put("vehicle_type", radioCar.isChecked() ? "CAR" : radioBike.isChecked() ? "BIKE" : "SCOOTER");
                request.put("brand_id", String.valueOf(selectedBrandId));
                request.put("model_id", String.valueOf(selectedModelId));
                request.put("year", selectedYear);
                request.put("variant_id", String.valueOf(selectedVariantId));
                request.put("km_driven", kmDriven);
                TaskHandler.ResponseHandler<VehicleValuationDataResponse> handler = new TaskHandler.ResponseHandler<VehicleValuationDataResponse>() {
                    @Override
                    public void onError(String error) {
                        ToastHelper.showToast(ResaleValueCalculatorActivity.this, getString(R.string.error_message), true);
                    }

                    @Override
                    public void onResponse(VehicleValuationDataResponse response) {
                        // Only a status-200 response with at least one price valuation goes on to
                        // the ad and result screen; any other outcome shows the same error toast.
                        if (response == null || response.getStatusCode() != 200 || response.getData() == null || response.getData().getPriceValuations() == null || response.getData().getPriceValuations().size() <= 0)
                            ToastHelper.showToast(ResaleValueCalculatorActivity.this, getString(R.string.error_message), true);
                        else {
                            showInterstitialAd(response, kmDriven);
                        }
                    }
                };
                TaskHandler.newInstance().fetchVehicleValuationData(ResaleValueCalculatorActivity.this, request, true, handler);
            });
        }
    }

    /**
     * Opens the result screen after an interstitial when the exit interstitial flag is off and an
     * ad is loaded, otherwise opens it at once.
     */
    private void showInterstitialAd(VehicleValuationDataResponse response, String kmDriven) {
        // The result screen is started from the ad callbacks, so it opens only after the ad is
        // dismissed or fails to show, and adShown tells it which happened.
        if (!GlobalReferenceEngine.showExitInterstitialAd && getInterstitialAd() != null) {
            getInterstitialAd().setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    startNextActivity(response, kmDriven, true);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    startNextActivity(response, kmDriven, false);
                }
            });
            getInterstitialAd().show(this);
        } else
            startNextActivity(response, kmDriven, false);
    }

    /**
     * Passes the full selection and the valuation response to ResaleValueResultActivity. This
     * activity is not finished, so going back returns to the completed form.
     */
    private void startNextActivity(VehicleValuationDataResponse response, String kmDriven, boolean adShown) {
        Intent intent = new Intent(ResaleValueCalculatorActivity.this, ResaleValueResultActivity.class);
        intent.putExtra("SELECTED_BRAND_ID", selectedBrandId);
        intent.putExtra("SELECTED_MODEL_ID", selectedModelId);
        intent.putExtra("SELECTED_YEAR", selectedYear);
        intent.putExtra("SELECTED_VARIANT_ID", selectedVariantId);
        intent.putExtra("KM_DRIVEN", kmDriven);
        // putExtra accepts the response object only because its type is Serializable or
        // Parcelable.
        intent.putExtra("RESPONSE", response);
        intent.putExtra("AD_SHOWN", adShown);
        startActivity(intent);
    }

    /**
     * finish is called after the default back handling so that the activity is closed even if
     * super only dismisses something.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The toolbar home button acts like back; the method returns true for every item, including
     * those passed to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else
            super.onOptionsItemSelected(item);
        return true;
    }
}
