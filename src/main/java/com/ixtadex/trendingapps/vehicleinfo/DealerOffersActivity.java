/*
 * Collects a name and phone number for a dealer offers enquiry about one car or bike brand and
 * model, and posts it along with app and device details. The TYPE intent extra picks the mode:
 * "CAR" in any case selects the car extras, and any other non-empty value selects the bike extras,
 * and this same test is repeated in fillData, submit and manageResponse. onCreate checks the type,
 * binds the views, limits the phone field and fills the header. Submit checks the input, builds a
 * field map and hands it to TaskHandler, whose success callback routes to manageResponse, which
 * shows the server status and closes the screen.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeBrand;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeDealersEnquiryResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeModel;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarBrand;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarDealersEnquiryResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarModel;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ToastHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.GlobalReferenceEngine;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DealerOffersActivity extends BaseActivity {

    private CarBrand carBrand;
    private CarModel carModel;
    private BikeBrand bikeBrand;
    private BikeModel bikeModel;
    /**
     * Mode string from the intent; every branch compares it to "CAR" with equalsIgnoreCase.
     */
    private String type;

    private EditText etName, etPhoneNumber;
    private Button btnSubmitDetails;
    private TextView txvBrandName, txvDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content;
        // otherwise the request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dealer_offers);

        type = getIntent().getStringExtra("TYPE");

        // finish does not end onCreate, so the return is what stops the view setup from running
        // without a type.
        if(Utils.isNullOrEmpty(type)) {
            ToastHelper.showToast(this, getString(R.string.error_message), true);
            finish();
            return;
        }

        // Any value other than "CAR" falls to the bike branch, so a mistyped type reads the bike
        // extras.
        if(type.equalsIgnoreCase("CAR")) {

            carBrand = (CarBrand) getIntent().getSerializableExtra("CAR_BRAND");
            carModel = (CarModel) getIntent().getSerializableExtra("CAR_MODEL");

        } else {

            bikeBrand = (BikeBrand) getIntent().getSerializableExtra("BIKE_BRAND");
            bikeModel = (BikeModel) getIntent().getSerializableExtra("BIKE_MODEL");

        }

        txvBrandName = findViewById(R.id.txvBrandName);
        txvDetails = findViewById(R.id.txvDetails);
        etName = findViewById(R.id.etName);
        etPhoneNumber = findViewById(R.id.etPhoneNumber);
        btnSubmitDetails = findViewById(R.id.btnSubmitDetails);

        findViewById(R.id.ivCancel).setOnClickListener(v -> finish());
        findViewById(R.id.btnSubmitDetails).setOnClickListener(v -> btnSubmitDetailsClickListener());

        // fillData runs last because it writes into the views bound above, and it may close the
        // screen when the brand extra is missing.
        applyEditTextFilters();
        fillData();
    }

    private void btnSubmitDetailsClickListener() {
        String name, phoneNumber;

        // Empty name or phone stops here first; the phone format check below runs only when both
        // fields hold text.
        if (Utils.isNullOrEmpty(etName.getText().toString()) || Utils.isNullOrEmpty(etPhoneNumber.getText().toString())) {
            ToastHelper.showToast(this, "Please enter name and phone number", true);
            return;
        }

        // With the 10-character input filter, the length test lets only exactly 10 characters
        // through, for example "12345" is rejected here, before Utils.isPhoneNumber checks the
        // characters.
        if(etPhoneNumber.getText().toString().length() < 10 || !Utils.isPhoneNumber(etPhoneNumber.getText().toString())) {
            ToastHelper.showToast(this, "Please enter valid phone number without any special characters", true);
            return;
        }

        // The keyboard is hidden before the request starts so it does not cover the result toast.
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if(imm != null) {
            imm.hideSoftInputFromWindow(btnSubmitDetails.getWindowToken(), 0);
        }

        name = etName.getText().toString();
        phoneNumber = etPhoneNumber.getText().toString();

        if (Utils.isNetworkConnected(this)) {

            try {
                // The endpoint is chosen by mode, with the API base URL added in front by
                // GlobalReferenceEngine.
                String url = type.equalsIgnoreCase("CAR") ? GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.PUSH_CAR_DEALERS_ENQUIRY_NODE) : GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.PUSH_BIKE_DEALERS_ENQUIRY_NODE);
                // Keys are the request field names; values are of mixed types, hence Object.
                Map<String, Object> details = new HashMap<>();

                if(type.equalsIgnoreCase("CAR")) {
                    details.put("car_brand_id", carBrand.getId());
                    details.put("car_model_id", carModel.getId());
                } else {
                    details.put("bike_brand_id", bikeBrand.getId());
                    details.put("bike_model_id", bikeModel.getId());
                }

                details.put("customer_name", name);
                details.put("customer_phone_number", phoneNumber);

                details.put("app_version", Utils.getAppVersionName(this));
                details.put("app_name", Utils.getPackageName(this));
                details.put("device_model", android.os.Build.MODEL);
                details.put("device_brand", android.os.Build.BRAND);
                details.put("device_name", android.os.Build.DEVICE);

                details.put("os_name", "ANDROID");
                details.put("os_version", android.os.Build.VERSION.RELEASE);


                // onError only shows a generic error and keeps the screen open for another try,
                // while onResponse leads to manageResponse, which always closes it.
                TaskHandler.newInstance().pushDealersEnquiry(this, url, details, true, new TaskHandler.ResponseHandler<JSONObject>() {
                    @Override
                    public void onError(String error) {
                        ToastHelper.showToast(DealerOffersActivity.this, getString(R.string.error_message), true);
                    }

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        manageResponse(jsonObject);
                    }
                });
            } catch (Exception e) {
                // Any exception thrown while building the map or starting the request is recorded
                // in Crashlytics and shown as a generic error; the screen stays open.
                FirebaseCrashlytics.getInstance().recordException(e);
                ToastHelper.showToast(this, getString(R.string.error_message), true);
            }


        } else {
            ToastHelper.showToast(this, getString(R.string.app_internet_msg), true);
        }
    }

    /**
     * Parses the whole JSON into the response type for the current mode; only a status code of 200
     * counts as success, and the server's own message is shown then. finish runs after every
     * outcome, success or failure.
     */
    private void manageResponse(JSONObject jsonObject) {

        if(type.equalsIgnoreCase("CAR")) {
            CarDealersEnquiryResponse response = null;

            try {
                // A parse failure is recorded and leaves response null, which falls to the generic
                // error toast below.
                response = new Gson().fromJson(jsonObject.toString(), CarDealersEnquiryResponse.class);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            if(response != null && response.getStatusCode() == 200) {
                ToastHelper.showToast(this, response.getStatusMessage(), false);
            } else {
                ToastHelper.showToast(this, getString(R.string.error_message), true);
            }
        } else {
            BikeDealersEnquiryResponse response = null;

            try {
                response = new Gson().fromJson(jsonObject.toString(), BikeDealersEnquiryResponse.class);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            if(response != null && response.getStatusCode() == 200) {
                ToastHelper.showToast(this, response.getStatusMessage(), false);
            } else {
                ToastHelper.showToast(this, getString(R.string.error_message), true);
            }
        }

        finish();
    }

    private void applyEditTextFilters() {
        // setFilters replaces the field's filter array, so this 10-character limit is the only
        // input filter left on the phone field.
        etPhoneNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
    }

    private void fillData() {

        // Only the brand is checked here, because the header shows just the brand name; a missing
        // brand closes the screen.
        if(type.equalsIgnoreCase("CAR")) {

            if(carBrand == null) {
                ToastHelper.showToast(this, getString(R.string.error_message), true);
                finish();
                return;
            }

            txvBrandName.setText(carBrand.getBrandName());
            txvDetails.setText(getString(R.string.car_enter_mobile_number_disclaimer));

        } else {

            if(bikeBrand == null) {
                ToastHelper.showToast(this, getString(R.string.error_message), true);
                finish();
                return;
            }

            txvBrandName.setText(bikeBrand.getBrandName());
            txvDetails.setText(getString(R.string.bike_enter_mobile_number_disclaimer));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
