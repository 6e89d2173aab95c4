/*
 * Builds and sends the app's network requests. Each public method puts together a URL, and for
 * POSTs a parameter map, then picks a request tag and a response adapter and passes them to a new
 * RequestLoader. GET calls go through beforeRequestUrl with an empty map into the seven-argument
 * requestUrl, which decides on headers from the shared doIncludeHeaders field. Most POST calls use
 * the eight-argument requestUrl, which takes the header flag as an argument and calls
 * requestWithHeaders. Methods that carry their own header map build the RequestLoader themselves
 * and call requestExternally or requestExternal. A non-cancelable ProgressDialog is shown first
 * when a loading message is given and the context passes Utils.isActivityAlive, and results return
 * through the callback interfaces declared at the end.
 */
package com.ixtadex.trendingapps.vehicleinfo.handlers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.Request;
import com.example.api.UrlInterceptor;
import com.example.api.response.PushUserDataResponse;
import com.example.api.response.SendOtpResponse;
import com.example.api.response.VerifyOtpResponse;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixtadex.trendingapps.vehicleinfo.R;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.CarBikeAccessoriesResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.ChallanDetailsResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.DrivingSchoolsResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.FinesResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.FuelCityResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.FuelPricesResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.InitDataResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.PopularCarBikeResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.PracticeQuestionResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.RTOInformationResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.RTOQuestionResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.ResaleValueVehicleDataResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.TrafficSignalResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.VehicleValuationDataResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeBrandsResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeDealersResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeModelDetailsResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeModelsResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeServiceCentersResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeVariantDetailsResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeVariantsResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.CompareBikeVariantsResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarBrandsResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarDealersResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarModelDetailsResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarModelsResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarServiceCentersResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarVariantDetailsResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarVariantsResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CompareCarVariantsResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.shopping.CategoriesResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.request.RequestLoader;
import com.ixtadex.trendingapps.vehicleinfo.handlers.response.BikeBrandsResponseHandler;
import com.ixtadex.trendingapps.vehicleinfo.handlers.response.BikeDealersResponseHandler;
import com.ixtadex.trendingapps.vehicleinfo.handlers.response.BikeModelDetailsResponseHandler;
import com.ixtadex.trendingapps.vehicleinfo.handlers.response.BikeModelsResponseHandler;
import com.ixtadex.trendingapps.vehicleinfo.handlers.response.BikeServiceCentersResponseHandler;
import com.ixtadex.trendingapps.vehicleinfo.handlers.response.BikeVariantDetailsResponseHandler;
import com.ixtadex.trendingapps.vehicleinfo.handlers.response.BikeVariantsResponseHandler;
import com.ixtadex.trendingapps.vehicleinfo.handlers.response.CarBikeAccessoriesResponseHandler;
import com.ixtadex.trendingapps.vehicleinfo.handlers.response.CarBrandsResponseHandler;
import com.ixtadex.trendingapps.vehicleinfo.handlers.response.CarDealersResponseHandler;
import com.ixtadex.trendingapps.vehicleinfo.handlers.response.CarModelDetailsResponseHandler;
import com.ixtadex.trendingapps.vehicleinfo.handlers.response.CarModelsResponseHandler;
import com.ixtadex.trendingapps.vehicleinfo.handlers.response.CarServiceCentersResponseHandler;
import com.ixtadex.trendingapps.vehicleinfo.handlers.response.CarVariantDetailsResponseHandler;
import com.ixtadex.trendingapps.vehicleinfo.handlers.response.CarVariantsResponseHandler;
import com.ixtadex.trendingapps.vehicleinfo.handlers.response.CategoriesResponseHandler;
import com.ixtadex.trendingapps.vehicleinfo.handlers.response.ChallanDetailsResponseHandler;
import com.ixtadex.trendingapps.vehicleinfo.handlers.response.CompareBikeVariantsResponseHandler;
import com.ixtadex.trendingapps.vehicleinfo.handlers.response.CompareCarVariantsResponseHandler;
import com.ixtadex.trendingapps.vehicleinfo.handlers.response.CustomResponseHandler;
import com.ixtadex.trendingapps.vehicleinfo.handlers.response.DrivingSchoolsResponseHandler;
import com.ixtadex.trendingapps.vehicleinfo.handlers.response.FinesResponseHandler;
import com.ixtadex.trendingapps.vehicleinfo.handlers.response.FuelCitiesResponseHandler;
import com.ixtadex.trendingapps.vehicleinfo.handlers.response.FuelPricesResponseHandler;
import com.ixtadex.trendingapps.vehicleinfo.handlers.response.InitDataResponseHandler;
import com.ixtadex.trendingapps.vehicleinfo.handlers.response.LicenseDetailsResponseHandler;
import com.ixtadex.trendingapps.vehicleinfo.handlers.response.LogDealersEnquiryResponseHandler;
import com.ixtadex.trendingapps.vehicleinfo.handlers.response.LogLicenseDetailsResponseHandler;
import com.ixtadex.trendingapps.vehicleinfo.handlers.response.LogVehicleDetailsResponseHandler;
import com.ixtadex.trendingapps.vehicleinfo.handlers.response.PingIpResponseHandler;
import com.ixtadex.trendingapps.vehicleinfo.handlers.response.PopularCarBikeResponseHandler;
import com.ixtadex.trendingapps.vehicleinfo.handlers.response.PracticeQuestionsResponseHandler;
import com.ixtadex.trendingapps.vehicleinfo.handlers.response.PushUserDataResponseHandler;
import com.ixtadex.trendingapps.vehicleinfo.handlers.response.RTOInformationResponseHandler;
import com.ixtadex.trendingapps.vehicleinfo.handlers.response.RTOQuestionsResponseHandler;
import com.ixtadex.trendingapps.vehicleinfo.handlers.response.ResaleValueVehicleDataResponseHandler;
import com.ixtadex.trendingapps.vehicleinfo.handlers.response.SendOtpResponseHandler;
import com.ixtadex.trendingapps.vehicleinfo.handlers.response.TrafficSignalsResponseHandler;
import com.ixtadex.trendingapps.vehicleinfo.handlers.response.VehicleDetailsResponseHandler;
import com.ixtadex.trendingapps.vehicleinfo.handlers.response.VehicleValuationDataResponseHandler;
import com.ixtadex.trendingapps.vehicleinfo.handlers.response.VerifyOtpResponseHandler;
import com.ixtadex.trendingapps.vehicleinfo.utils.GlobalContext;
import com.ixtadex.trendingapps.vehicleinfo.utils.GlobalReferenceEngine;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every public request method returns void, so a caller gets its result only through the handler
 * it passes in. The only mutable state is the static singleton and the doIncludeHeaders flag, and
 * both are shared by all callers that get the object through newInstance.
 */
public class TaskHandler {

    /**
     * Lazily created singleton returned by newInstance. It lives for the life of the process once
     * set.
     */
    private static TaskHandler mInstance;
    /**
     * Read only by the seven-argument requestUrl. Each assignment in this class sets it to true
     * and none sets it back to false, so after the first such call it stays true for the shared
     * instance. The eight-argument requestUrl has a parameter with the same name that hides this
     * field, so that overload neither reads nor changes it.
     */
    private boolean doIncludeHeaders = false;

    /**
     * Returns the same object on every call after the first, so state written by one caller, such
     * as doIncludeHeaders, is seen by the next.
     */
    public static TaskHandler newInstance()
    {
        // The instance is created only when the static field is still null. Later calls skip the
        // constructor.
        if(mInstance==null){
            mInstance = new TaskHandler();
        }
        return mInstance;
    }

    /**
     * The IP look-up on GlobalReferenceEngine.SERVER_URL. This method does not touch
     * doIncludeHeaders, so whether headers are
     * included depends on what earlier calls on the shared instance left in the field.
     */
    public void pingIp(Context context, boolean doShowDialog, final ResponseHandler<JSONObject> responseHandler){

       // Unlike the other GET calls, the URL is built from SERVER_URL plus "/ip" rather than
       // through prependAPIBaseUrl. The raw JSON result is adapted by PingIpResponseHandler for
       // the caller's JSONObject handler.
       beforeRequestUrl(context,
                Request.Method.GET,
                GlobalReferenceEngine.SERVER_URL + "/ip",
                "tag_ping_ip",
                doShowDialog ? context.getString(R.string.loading) : null,
                new PingIpResponseHandler(responseHandler));
    }

    /**
     * Loads the start-up data with a GET on the init node. It takes an Activity because it reads
     * the loading string from it. When doShowDialog is true the activity must be non-null, because
     * getString is called on it before any fallback context is chosen.
     */
    public void fetchInitData(Activity activity,
                              boolean doShowDialog,
                              final ResponseHandler<InitDataResponse> responseHandler){

        // Setting the flag here makes the seven-argument requestUrl pick the RequestLoader
        // constructor that takes the header flag. This must happen before beforeRequestUrl runs.
        doIncludeHeaders = true;

        beforeRequestUrl(activity,
                Request.Method.GET,
                GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.INIT_DATA_NODE),
                "tag_init_data",
                doShowDialog ? activity.getString(R.string.loading) : null,
                new InitDataResponseHandler(responseHandler));

    }

    /**
     * POSTs a registration-number lookup to the search-vehicle node. The body holds the number, a
     * skip-database flag and an extra flag, and the call goes through the field-driven requestUrl
     * after forcing headers on.
     */
    public void fetchVehicleDetails(Context context,
                                    String regNo,
                                    boolean skipDB,
                                    boolean extra,
                                    boolean doShowDialog,
                                     final ResponseHandler<JSONObject> responseHandler){

        doIncludeHeaders = true;

        // The boolean arguments are autoboxed into the Object map. For example, regNo "AB12" with
        // skipDB true and extra false gives registrationNo=AB12, key_skip_db=true, extra=false.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("registrationNo", regNo);
        paramsMap.put("key_skip_db", skipDB);
        paramsMap.put("extra", extra);

        // This overload of requestUrl has seven arguments, so the header decision comes from the
        // field just set to true. It then calls request() rather than requestWithHeaders().
        requestUrl(context,
                Request.Method.POST,
                GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.SEARCH_VEHICLE_DETAILS_NODE),
                "tag_vehicle_details",
                paramsMap,
                doShowDialog ? context.getString(R.string.loading) : null,
                new VehicleDetailsResponseHandler(responseHandler));
    }

    /**
     * POSTs a caller-built map to a caller-given URL under the tag "tag_compile". It passes true
     * as the header argument, so it goes through requestWithHeaders and does not depend on
     * doIncludeHeaders.
     */
    public void fetchVehicleDetails(Context context,
                                    String url,
                                    Map<String, Object> paramsMap,
                                    boolean doShowDialog,
                                     final ResponseHandler<JSONObject> responseHandler){

        // The trailing true is the eight-argument overload's own header flag. It hides the field
        // of the same name inside that method.
        requestUrl(context,
                Request.Method.POST,
                url,
                "tag_compile",
                paramsMap,
                doShowDialog ? context.getString(R.string.loading) : null,
                new VehicleDetailsResponseHandler(responseHandler),
                true);
    }

    /**
     * Sends an OTP request to an external URL chosen by the caller, with headers off (false). The
     * body is the caller's map unchanged, and the result is adapted into a SendOtpResponse.
     */
    public void sendNewOtp(Context context,
                           String url,
                           HashMap<String, Object> paramsMap,
                           boolean doShowDialog,
                           final ResponseHandler<SendOtpResponse> responseHandler){

        // The only differences from sendOtp below are the request tag and the method name. URL,
        // map, header flag and response adapter are handled the same way.
        requestUrl(context,
                Request.Method.POST,
                url,
                "tag_external_send_new_otp",
                paramsMap,
                doShowDialog ? context.getString(R.string.loading) : null,
                new SendOtpResponseHandler(responseHandler),
                false);

    }

    /**
     * Same flow as sendNewOtp, under the tag "tag_external_send_otp". Headers are off, and the
     * caller supplies both URL and parameters.
     */
    public void sendOtp(Context context,
                       String url,
                       HashMap<String, Object> paramsMap,
                       boolean doShowDialog,
                       final ResponseHandler<SendOtpResponse> responseHandler){

       requestUrl(context,
               Request.Method.POST,
               url,
               "tag_external_send_otp",
               paramsMap,
               doShowDialog ? context.getString(R.string.loading) : null,
               new SendOtpResponseHandler(responseHandler),
               false);

    }

    /**
     * POSTs the caller's OTP verification map to the caller's URL with headers off.
     * VerifyOtpResponseHandler turns the JSON reply into a VerifyOtpResponse for the callback.
     */
    public void verifyOtp(Context context,
                       String url,
                       HashMap<String, Object> paramsMap,
                       boolean doShowDialog,
                       final ResponseHandler<VerifyOtpResponse> responseHandler){

       requestUrl(context,
               Request.Method.POST,
               url,
               "tag_verify_otp",
               paramsMap,
               doShowDialog ? context.getString(R.string.loading) : null,
               new VerifyOtpResponseHandler(responseHandler),
               false);
    }

    /**
     * POSTs user data to a caller-supplied URL. Unlike the OTP calls it passes true for headers,
     * so the loader is built with the header flag set and dispatched through requestWithHeaders.
     */
    public void pushUserData(Context context,
                             String url,
                             HashMap<String, Object> paramsMap,
                             boolean doShowDialog,
                             final ResponseHandler<PushUserDataResponse> responseHandler){

        requestUrl(context,
                Request.Method.POST,
                url,
                "tag_push_data",
                paramsMap,
                doShowDialog ? context.getString(R.string.loading) : null,
                new PushUserDataResponseHandler(responseHandler),
                true);

    }

    /**
     * Vehicle-details overload whose URL comes from UrlInterceptor.getFetchVehicleDetailsUrl
     * instead of an argument. Headers are on, and the caller's map is sent as the body.
     */
    public void fetchVehicleDetails(Context context,
                                    HashMap<String, Object> paramsMap,
                                    boolean doShowDialog,
                                    final ResponseHandler<JSONObject> responseHandler){

        // The URL is read at call time, so whatever UrlInterceptor returns at that moment is used
        // for this one request.
        requestUrl(context,
                Request.Method.POST,
                UrlInterceptor.getFetchVehicleDetailsUrl(),
                "tag_fetch_vehicle_details",
                paramsMap,
                doShowDialog ? context.getString(R.string.loading) : null,
                new VehicleDetailsResponseHandler(responseHandler),
                true);

    }

    /**
     * Vehicle-details overload for requests that need their own HTTP method and header map. It
     * builds the RequestLoader directly instead of going through requestUrl, and dispatches with
     * requestExternally.
     */
    public void fetchVehicleDetails(Context context,
                                    int method,
                                    String url,
                                    HashMap<String, Object> paramsMap,
                                    HashMap<String, String> headerMap,
                                    boolean doShowDialog,
                                    final ResponseHandler<JSONObject> responseHandler) {

        // When doShowDialog is true, context must be non-null here, because getString is called
        // before the null fallback further down.
        String message = doShowDialog ? context.getString(R.string.loading) : null;

        boolean isLoadingShowing = false;

        ProgressDialog dialog = null;

        // Same dialog rule as in requestUrl: the dialog exists only for a non-empty message and a
        // context that Utils.isActivityAlive accepts. isLoadingShowing records whether one was
        // created.
        if(!Utils.isNullOrEmpty(message) && Utils.isActivityAlive(context)){
            dialog = createInstance(context,message);
            isLoadingShowing = true;
        }

        // This constructor takes the caller's method and header map in addition to the usual
        // arguments. A null context is replaced with the application-wide one from GlobalContext,
        // so the loader always receives a context.
        RequestLoader requestLoader = new RequestLoader(this,
                method,
                url,
                paramsMap,
                headerMap,
                isLoadingShowing,
                context == null ? GlobalContext.getInstance().getContext() : context,
                dialog,
                new VehicleDetailsResponseHandler(responseHandler),
                "tag_fetch_vehicle_details",
                true);

        // Dispatches through requestExternally, the same entry point sendNextRequest uses, rather
        // than request() or requestWithHeaders().
        requestLoader.requestExternally();
    }

    /**
     * POSTs a licence lookup to the search-licence node with headers on. The date of birth is
     * optional and the skip-database flag is always sent.
     */
    public void fetchLicenseDetails(Context context,
                                    String licenseNo,
                                    String dob,
                                    boolean skipDB,
                                    boolean doShowDialog,
                                    final ResponseHandler<JSONObject> responseHandler){

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("licenseNo",licenseNo);
        // dob is added only when it is non-null and non-empty. For example, licenseNo "X1" with
        // dob "" sends just licenseNo and key_skip_db, while dob "01-01-1990" adds a third entry.
        if(!Utils.isNullOrEmpty(dob)){
            paramsMap.put("dob", dob);
        }
        paramsMap.put("key_skip_db", skipDB);

        // Passing true explicitly routes this POST through requestWithHeaders regardless of the
        // shared field.
        requestUrl(context,
                Request.Method.POST,
                GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.SEARCH_LICENSE_DETAILS_NODE),
                "tag_license_details",
                paramsMap,
                doShowDialog ? context.getString(R.string.loading) : null,
                new LicenseDetailsResponseHandler(responseHandler),
                true);
    }

    /**
     * POSTs a challan lookup for a registration number, with a skip-database flag and headers on.
     * The result arrives parsed into a ChallanDetailsResponse.
     */
    public void fetchChallanDetails(Activity activity,
                                    String regNo,
                                    boolean skipDB,
                                    boolean doShowDialog,
                                    final ResponseHandler<ChallanDetailsResponse> responseHandler){

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("registrationNo", regNo);
        paramsMap.put("key_skip_db", skipDB);

        requestUrl(activity,
                Request.Method.POST,
                GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.SEARCH_CHALLAN_DETAILS_NODE),
                "tag_challan_details",
                paramsMap,
                doShowDialog ? activity.getString(R.string.loading) : null,
                new ChallanDetailsResponseHandler(responseHandler),
                true);
    }

    /**
     * Posts vehicle details without a loading dialog. The empty message string fails the non-empty
     * check in requestUrl, so no dialog is created, whatever the context.
     */
    public void pushVehicleDetails(Context context,
                                   Map<String, Object> paramsMap,
                                   final ResponseHandler<JSONObject> responseHandler){

        // Sent with headers on through requestWithHeaders. LogVehicleDetailsResponseHandler adapts
        // the reply back to the caller's JSONObject handler.
        requestUrl(context,
                Request.Method.POST,
                GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.PUSH_VEHICLE_DETAILS_NODE),
                "tag_push_vehicle_details",
                paramsMap,
                "",
                new LogVehicleDetailsResponseHandler(responseHandler),
                true);
    }

    /**
     * Same pattern as pushVehicleDetails, aimed at the push-licence node: there is never a dialog,
     * because the message is "", and headers are on.
     */
    public void pushLicenseDetails(Context context,
                                   Map<String, Object> paramsMap,
                                   final ResponseHandler<JSONObject> responseHandler){

        requestUrl(context,
                Request.Method.POST,
                GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.PUSH_LICENSE_DETAILS_NODE),
                "tag_push_license_details",
                paramsMap,
                "",
                new LogLicenseDetailsResponseHandler(responseHandler),
                true);
    }

    /**
     * GET of the RTO information list with headers forced on. No query parameters are added to the
     * node URL.
     */
    public void fetchRTOInformation(Context context,
                                    boolean doShowDialog,
                                    final ResponseHandler<RTOInformationResponse> responseHandler){

        doIncludeHeaders = true;

        beforeRequestUrl(context,
                Request.Method.GET,
                GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.RTO_INFORMATION_NODE),
                "tag_rto_information",
                doShowDialog ? context.getString(R.string.loading) : null,
                new RTOInformationResponseHandler(responseHandler));

    }

    /**
     * GETs the base question set for the user's saved language and state. The query string is
     * built from PreferencesHelper at call time.
     */
    public void fetchBaseQuestions(Context context,
                                   boolean doShowDialog,
                                   final ResponseHandler<RTOQuestionResponse> responseHandler){

        doIncludeHeaders = true;

        // For example, locale "en" and state id 5 give base-url + "?lang=en&stateId=5".
        // String.concat throws on a null argument, so getSelectedLocale must not return null. The
        // int id is converted with String.valueOf.
        beforeRequestUrl(context,
                Request.Method.GET,
                GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.BASE_QUESTIONS_NODE)
                .concat("?lang=")
                .concat(PreferencesHelper.getSelectedLocale())
                .concat("&stateId=")
                .concat(String.valueOf(PreferencesHelper.getSelectedStateId())),
                "tag_base_questions",
                doShowDialog ? context.getString(R.string.loading) : null,
                new RTOQuestionsResponseHandler(responseHandler));

    }

    /**
     * Builds its query the same way as fetchBaseQuestions, on the practice node. The result is
     * parsed by PracticeQuestionsResponseHandler.
     */
    public void fetchPracticeQuestions(Context context,
                                   boolean doShowDialog,
                                   final ResponseHandler<PracticeQuestionResponse> responseHandler){

        doIncludeHeaders = true;

        beforeRequestUrl(context,
                Request.Method.GET,
                GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.PRACTICE_QUESTIONS_NODE)
                        .concat("?lang=")
                        .concat(PreferencesHelper.getSelectedLocale())
                        .concat("&stateId=")
                        .concat(String.valueOf(PreferencesHelper.getSelectedStateId())),
                "tag_practice_questions",
                doShowDialog ? context.getString(R.string.loading) : null,
                new PracticeQuestionsResponseHandler(responseHandler));

    }

    /**
     * Exam questions use the same lang and stateId query and the same
     * PracticeQuestionsResponseHandler as fetchPracticeQuestions. The replies share one response
     * type, and only the node and tag differ.
     */
    public void fetchExamQuestions(Context context,
                                       boolean doShowDialog,
                                       final ResponseHandler<PracticeQuestionResponse> responseHandler){

        doIncludeHeaders = true;

        beforeRequestUrl(context,
                Request.Method.GET,
                GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.EXAM_QUESTIONS_NODE)
                        .concat("?lang=")
                        .concat(PreferencesHelper.getSelectedLocale())
                        .concat("&stateId=")
                        .concat(String.valueOf(PreferencesHelper.getSelectedStateId())),
                "tag_exam_questions",
                doShowDialog ? context.getString(R.string.loading) : null,
                new PracticeQuestionsResponseHandler(responseHandler));

    }

    /**
     * GETs traffic signals for the saved locale only. Unlike the question calls there is no
     * stateId, so the URL ends at "?lang=" plus the locale.
     */
    public void fetchTrafficSignals(Context context,
                                    boolean doShowDialog,
                                    final ResponseHandler<TrafficSignalResponse> responseHandler){

        doIncludeHeaders = true;

        beforeRequestUrl(context,
                Request.Method.GET,
                GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.TRAFFIC_SIGNALS_NODE)
                        .concat("?lang=")
                        .concat(PreferencesHelper.getSelectedLocale()),
                "tag_traffic_signals",
                doShowDialog ? context.getString(R.string.loading) : null,
                new TrafficSignalsResponseHandler(responseHandler));

    }

    /**
     * GETs a page of driving schools for a city. The offset and count strings define the page, for
     * example offset "20" and count "10" for the third page of ten.
     */
    public void fetchDrivingSchools(Context context,
                                    String cityId,
                                    String offset,
                                    String count,
                                    boolean doShowDialog,
                                    final ResponseHandler<DrivingSchoolsResponse> responseHandler){

        doIncludeHeaders = true;

        // Values are joined with +, so a null argument becomes the text "null" in the URL rather
        // than throwing. No encoding is applied; encodeString on this class is the helper for
        // values that need it.
        beforeRequestUrl(context,
                Request.Method.GET,
                GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.DRIVING_SCHOOLS_NODE)
                        + "?cityId=" + cityId
                        + "&offset=" + offset
                        + "&count=" + count,
                "tag_driving_schools",
                doShowDialog ? context.getString(R.string.loading) : null,
                new DrivingSchoolsResponseHandler(responseHandler));

    }

    /**
     * GET of the traffic fine list with headers on and no query parameters.
     */
    public void fetchFineList(Context context,
                              boolean doShowDialog,
                                    final ResponseHandler<FinesResponse> responseHandler){

        doIncludeHeaders = true;

        beforeRequestUrl(context,
                Request.Method.GET,
                GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.RTO_FINE_NODE),
                "tag_rto_fine",
                doShowDialog ? context.getString(R.string.loading) : null,
                new FinesResponseHandler(responseHandler));

    }

    /**
     * GET of all car brands with headers on and no parameters. The result is parsed into a
     * CarBrandsResponse.
     */
    public void fetchCarBrands(Context context,
                               boolean doShowDialog,
                               final ResponseHandler<CarBrandsResponse> responseHandler){

        doIncludeHeaders = true;

        beforeRequestUrl(context,
                Request.Method.GET,
                GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.CAR_BRANDS_NODE),
                "tag_car_brands",
                doShowDialog ? context.getString(R.string.loading) : null,
                new CarBrandsResponseHandler(responseHandler));

    }

    /**
     * GETs car models for a brand, optionally filtered by price. The brand id is appended straight
     * after the node string, and the price follows as an "&price=" pair.
     */
    public void fetchCarModels(Context context,
                               String carBrandId,
                               String price,
                               boolean doShowDialog,
                               final ResponseHandler<CarModelsResponse> responseHandler){

        doIncludeHeaders = true;

        // No separator is inserted between the node and carBrandId, so the node string fixes how
        // the id is attached.
        String url = GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.CAR_MODELS_NODE)
                + carBrandId;

        // The price pair is added only for a non-empty price. For example, brand "7" with price
        // "500000" yields node + "7&price=500000", and with a null price just node + "7".
        if(!Utils.isNullOrEmpty(price)){
            url = url.concat("&price=")
                    .concat(price);
        }

        beforeRequestUrl(context,
                Request.Method.GET,
                url,
                "tag_car_models",
                doShowDialog ? context.getString(R.string.loading) : null,
                new CarModelsResponseHandler(responseHandler));

    }

    /**
     * GET of one car model's details. The model id is appended directly to the node string.
     */
    public void fetchCarModelDetails(Context context,
                                     String carModelId,
                                     boolean doShowDialog,
                               final ResponseHandler<CarModelDetailsResponse> responseHandler){

        doIncludeHeaders = true;

        beforeRequestUrl(context,
                Request.Method.GET,
                GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.CAR_MODEL_DETAILS_NODE)
                        + carModelId,
                "tag_car_model_details",
                doShowDialog ? context.getString(R.string.loading) : null,
                new CarModelDetailsResponseHandler(responseHandler));

    }

    /**
     * GET of the variants of a car model, with the model id appended directly to the node.
     */
    public void fetchCarVariants(Context context,
                                 String carModelId,
                                 boolean doShowDialog,
                               final ResponseHandler<CarVariantsResponse> responseHandler){

        doIncludeHeaders = true;

        beforeRequestUrl(context,
                Request.Method.GET,
                GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.CAR_VARIANTS_NODE)
                        + carModelId,
                "tag_car_variants",
                doShowDialog ? context.getString(R.string.loading) : null,
                new CarVariantsResponseHandler(responseHandler));

    }

    /**
     * GET of a single car variant's details, with the variant id appended to the node and headers
     * on.
     */
    public void fetchCarVariantDetails(Context context,
                                     String carVariantId,
                                     boolean doShowDialog,
                                     final ResponseHandler<CarVariantDetailsResponse> responseHandler){

        doIncludeHeaders = true;

        beforeRequestUrl(context,
                Request.Method.GET,
                GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.CAR_VARIANT_DETAILS_NODE)
                        + carVariantId,
                "tag_car_variant_details",
                doShowDialog ? context.getString(R.string.loading) : null,
                new CarVariantDetailsResponseHandler(responseHandler));

    }

    /**
     * GETs a side-by-side comparison of two car variants, passed as the variantId_x and
     * variantId_y query values.
     */
    public void fetchCarVariantsComparison(Context context,
                                       String carVariantId_x,
                                       String carVariantId_y,
                                       boolean doShowDialog,
                                       final ResponseHandler<CompareCarVariantsResponse> responseHandler){

        doIncludeHeaders = true;

        // concat is used here, so a null variant id throws NullPointerException before any request
        // is made. For example, ids "11" and "12" give "?variantId_x=11&variantId_y=12".
        beforeRequestUrl(context,
                Request.Method.GET,
                GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.COMPARE_CAR_VARIANTS_NODE)
                        .concat("?variantId_x=")
                        .concat(carVariantId_x)
                        .concat("&variantId_y=")
                        .concat(carVariantId_y),
                "tag_compare_car_variants",
                doShowDialog ? context.getString(R.string.loading) : null,
                new CompareCarVariantsResponseHandler(responseHandler));

    }

    /**
     * GETs a page of car dealers for a brand and city. The brand id goes straight after the node
     * and the other values follow as "&" pairs.
     */
    public void fetchCarDealers(Context context,
                                String carBrandId,
                                String cityId,
                                String offset,
                                String count,
                                boolean doShowDialog,
                                  final ResponseHandler<CarDealersResponse> responseHandler){

        doIncludeHeaders = true;

        // For example, brand "3", city "9", offset "0", count "15" produce node +
        // "3&cityId=9&offset=0&count=15". Joining with + turns a null into the text "null".
        beforeRequestUrl(context,
                Request.Method.GET,
                GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.CAR_DEALERS_NODE)
                        + carBrandId
                        + "&cityId=" + cityId
                        + "&offset=" + offset
                        + "&count=" + count,
                "tag_car_dealers",
                doShowDialog ? context.getString(R.string.loading) : null,
                new CarDealersResponseHandler(responseHandler));

    }

    /**
     * Same URL shape as fetchCarDealers, with the service-centre node, tag and response type.
     * Headers are on.
     */
    public void fetchCarServiceCenters(Context context,
                                String carBrandId,
                                String cityId,
                                String offset,
                                String count,
                                boolean doShowDialog,
                                final ResponseHandler<CarServiceCentersResponse> responseHandler){

        doIncludeHeaders = true;

        beforeRequestUrl(context,
                Request.Method.GET,
                GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.CAR_SERVICE_CENTERS_NODE)
                        + carBrandId
                        + "&cityId=" + cityId
                        + "&offset=" + offset
                        + "&count=" + count,
                "tag_car_service_centers",
                doShowDialog ? context.getString(R.string.loading) : null,
                new CarServiceCentersResponseHandler(responseHandler));

    }

    /**
     * Chooses the car or bike accessories node by comparing vehicleType case-insensitively, then
     * appends the model id. vehicleType must be non-null, because equalsIgnoreCase is called on
     * it.
     */
    public void fetchAccessories(Context context,
                                 String vehicleType,
                               String vehicleModelId,
                               boolean doShowDialog,
                               final ResponseHandler<CarBikeAccessoriesResponse> responseHandler){

        String url;

        // "car", "Car" and "CAR" all match here. Any value other than car or bike falls through to
        // the empty-URL branch below.
        if(vehicleType.equalsIgnoreCase("CAR")){
            url = GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.CAR_ACCESSORIES_NODE) + vehicleModelId;
        }else if(vehicleType.equalsIgnoreCase("BIKE")){
            url = GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.BIKE_ACCESSORIES_NODE) + vehicleModelId;
        }else{
            // For an unrecognised type the URL stays the empty string, and that empty URL is still
            // passed to the loader below.
            url = "";
        }

        // The header flag is set after the URL is chosen. The order does not matter, because only
        // requestUrl reads the flag.
        doIncludeHeaders = true;

        beforeRequestUrl(context,
                Request.Method.GET,
                url,
                "tag_car_bike_accessories",
                doShowDialog ? context.getString(R.string.loading) : null,
                new CarBikeAccessoriesResponseHandler(responseHandler));

    }

    /**
     * GET of all bike brands with headers on and no parameters.
     */
    public void fetchBikeBrands(Context context,
                               boolean doShowDialog,
                                final ResponseHandler<BikeBrandsResponse> responseHandler){

        doIncludeHeaders = true;

        beforeRequestUrl(context,
                Request.Method.GET,
                GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.BIKE_BRANDS_NODE),
                "tag_bike_brands",
                doShowDialog ? context.getString(R.string.loading) : null,
                new BikeBrandsResponseHandler(responseHandler));

    }

    /**
     * The bike counterpart of fetchCarModels. The brand id is appended to the node, plus "&price="
     * and the price when the price is non-empty.
     */
    public void fetchBikeModels(Context context,
                                String bikeBrandId,
                                String price,
                                boolean doShowDialog,
                                  final ResponseHandler<BikeModelsResponse> responseHandler){

        doIncludeHeaders = true;

        // For example, brand "4" with price "" gives node + "4", because isNullOrEmpty rejects the
        // empty price.
        String url = GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.BIKE_MODELS_NODE)
                + bikeBrandId;

        if(!Utils.isNullOrEmpty(price)){
            url = url.concat("&price=")
                    .concat(price);
        }

        beforeRequestUrl(context,
                Request.Method.GET,
                url,
                "tag_bike_models",
                doShowDialog ? context.getString(R.string.loading) : null,
                new BikeModelsResponseHandler(responseHandler));

    }

    /**
     * GET of a bike model's details, with the model id appended directly to the node string.
     */
    public void fetchBikeModelDetails(Context context,
                                     String bikeModelId,
                                     boolean doShowDialog,
                                      final ResponseHandler<BikeModelDetailsResponse> responseHandler){

        doIncludeHeaders = true;

        beforeRequestUrl(context,
                Request.Method.GET,
                GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.BIKE_MODEL_DETAILS_NODE)
                        + bikeModelId,
                "tag_bike_model_details",
                doShowDialog ? context.getString(R.string.loading) : null,
                new BikeModelDetailsResponseHandler(responseHandler));

    }

    /**
     * GET of the variants of a bike model, with the model id appended to the node and headers on.
     */
    public void fetchBikeVariants(Context context,
                                 String bikeModelId,
                                 boolean doShowDialog,
                                   final ResponseHandler<BikeVariantsResponse> responseHandler){

        doIncludeHeaders = true;

        beforeRequestUrl(context,
                Request.Method.GET,
                GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.BIKE_VARIANTS_NODE)
                        + bikeModelId,
                "tag_bike_variants",
                doShowDialog ? context.getString(R.string.loading) : null,
                new BikeVariantsResponseHandler(responseHandler));

    }

    /**
     * GET of one bike variant's details, with the variant id appended to the node.
     */
    public void fetchBikeVariantDetails(Context context,
                                  String bikeVariantId,
                                  boolean doShowDialog,
                                        final ResponseHandler<BikeVariantDetailsResponse> responseHandler){

        doIncludeHeaders = true;

        beforeRequestUrl(context,
                Request.Method.GET,
                GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.BIKE_VARIANT_DETAILS_NODE)
                        + bikeVariantId,
                "tag_bike_variant_details",
                doShowDialog ? context.getString(R.string.loading) : null,
                new BikeVariantDetailsResponseHandler(responseHandler));

    }

    /**
     * GETs a comparison of two bike variants. As in the car version, concat throws on a null id,
     * and the ids become the variantId_x and variantId_y query values.
     */
    public void fetchBikeVariantsComparison(Context context,
                                       String bikeVariantId_x,
                                       String bikeVariantId_y,
                                       boolean doShowDialog,
                                       final ResponseHandler<CompareBikeVariantsResponse> responseHandler){

        doIncludeHeaders = true;

        beforeRequestUrl(context,
                Request.Method.GET,
                GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.COMPARE_BIKE_VARIANTS_NODE)
                        .concat("?variantId_x=")
                        .concat(bikeVariantId_x)
                        .concat("&variantId_y=")
                        .concat(bikeVariantId_y),
                "tag_compare_bike_variants",
                doShowDialog ? context.getString(R.string.loading) : null,
                new CompareBikeVariantsResponseHandler(responseHandler));

    }

    /**
     * GETs a page of bike dealers. The URL is built exactly as for car dealers, so the brand id
     * comes first and cityId, offset and count follow as "&" pairs.
     */
    public void fetchBikeDealers(Context context,
                                 String bikeBrandId,
                                String cityId,
                                String offset,
                                String count,
                                boolean doShowDialog,
                                  final ResponseHandler<BikeDealersResponse> responseHandler){

        doIncludeHeaders = true;

        beforeRequestUrl(context,
                Request.Method.GET,
                GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.BIKE_DEALERS_NODE)
                        + bikeBrandId
                        + "&cityId=" + cityId
                        + "&offset=" + offset
                        + "&count=" + count,
                "tag_bike_dealers",
                doShowDialog ? context.getString(R.string.loading) : null,
                new BikeDealersResponseHandler(responseHandler));

    }

    /**
     * POSTs a dealer enquiry to a URL the caller supplies, with headers on via requestWithHeaders.
     * LogDealersEnquiryResponseHandler adapts the reply for the caller.
     */
    public void pushDealersEnquiry(Context context,
                                   String requestUrl,
                                   Map<String, Object> paramsMap,
                                   boolean doShowDialog,
                                   final ResponseHandler<JSONObject> responseHandler){

        requestUrl(context,
                Request.Method.POST,
                requestUrl,
                "tag_push_dealer_enquiries",
                paramsMap,
                doShowDialog ? context.getString(R.string.loading) : null,
                new LogDealersEnquiryResponseHandler(responseHandler),
                true);

    }

    /**
     * GETs a page of bike service centres. The URL has the same shape as fetchBikeDealers on the
     * service-centre node.
     */
    public void fetchBikeServiceCenters(Context context,
                                  String bikeBrandId,
                                  String cityId,
                                  String offset,
                                  String count,
                                  boolean doShowDialog,
                                        final ResponseHandler<BikeServiceCentersResponse> responseHandler){

        doIncludeHeaders = true;

        beforeRequestUrl(context,
                Request.Method.GET,
                GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.BIKE_SERVICE_CENTERS_NODE)
                        + bikeBrandId
                        + "&cityId=" + cityId
                        + "&offset=" + offset
                        + "&count=" + count,
                "tag_bike_service_centers",
                doShowDialog ? context.getString(R.string.loading) : null,
                new BikeServiceCentersResponseHandler(responseHandler));

    }

    /**
     * GET of the popular cars and bikes list with headers on and no parameters.
     */
    public void fetchPopularCarsBikes(Context context,
                                      boolean doShowDialog,
                                        final ResponseHandler<PopularCarBikeResponse> responseHandler){

        doIncludeHeaders = true;

        beforeRequestUrl(context,
                Request.Method.GET,
                GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.POPULAR_CAR_BIKE_NODE),
                "tag_popular_car_bike",
                doShowDialog ? context.getString(R.string.loading) : null,
                new PopularCarBikeResponseHandler(responseHandler));

    }

    /**
     * GETs fuel prices for a state, with stateId appended directly to the node string. A null id
     * becomes "null", since + is used.
     */
    public void fetchFuelPrices(Context context,
                                String stateId,
                                boolean doShowDialog,
                                final ResponseHandler<FuelPricesResponse> responseHandler){

        doIncludeHeaders = true;

        beforeRequestUrl(context,
                Request.Method.GET,
                GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.FUEL_PRICES_NODE)
                        + stateId,
                "tag_fuel_prices",
                doShowDialog ? context.getString(R.string.loading) : null,
                new FuelPricesResponseHandler(responseHandler));

    }

    /**
     * GET of the fuel city list with headers on and no parameters.
     */
    public void fetchFuelCities(Context context,
                                boolean doShowDialog,
                                final ResponseHandler<FuelCityResponse> responseHandler){

        doIncludeHeaders = true;

        beforeRequestUrl(context,
                Request.Method.GET,
                GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.FUEL_CITIES_NODE),
                "tag_fuel_cities",
                doShowDialog ? context.getString(R.string.loading) : null,
                new FuelCitiesResponseHandler(responseHandler));

    }

    /**
     * GETs app-link categories. It is the only call here whose URL is built with
     * prependShoppingUrl instead of prependAPIBaseUrl.
     */
    public void fetchTopApps(Context context,
                             boolean doShowDialog,
                                final ResponseHandler<CategoriesResponse> responseHandler){

        doIncludeHeaders = true;

        // The base comes from the shopping prefix, so changing the API base URL does not affect
        // this request.
        beforeRequestUrl(context,
                Request.Method.GET,
                GlobalReferenceEngine.prependShoppingUrl(GlobalReferenceEngine.APP_LINKS_NODE),
                "tag_top_apps_categories",
                doShowDialog ? context.getString(R.string.loading) : null,
                new CategoriesResponseHandler(responseHandler));

    }

    /**
     * GETs resale-value vehicle data from a URL the caller has already built. No parameters are
     * added here, and headers are forced on.
     */
    public void fetchResaleValueVehiclesData(Context context,
                                             String url,
                                             boolean doShowDialog,
                                            final ResponseHandler<ResaleValueVehicleDataResponse> responseHandler) {

        doIncludeHeaders = true;

        beforeRequestUrl(context,
                Request.Method.GET,
                url,
                "tag_resale_value_vehicles_data",
                doShowDialog ? context.getString(R.string.loading) : null,
                new ResaleValueVehicleDataResponseHandler(responseHandler));
    }

    /**
     * POSTs a valuation request to the resale-value calculation node with the caller's map as the
     * body. It passes true as the header argument, so it goes through requestWithHeaders.
     */
    public void fetchVehicleValuationData(Context context,
                                    Map<String, Object> paramsMap,
                                    boolean doShowDialog,
                                    final ResponseHandler<VehicleValuationDataResponse> responseHandler){

       requestUrl(context,
               Request.Method.POST,
               GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.CALCULATE_RESALE_VALUE_NODE),
               "tag_calculate_resale_value",
               paramsMap,
               doShowDialog ? context.getString(R.string.loading) : null,
               new VehicleValuationDataResponseHandler(responseHandler),
               true);

    }

    /**
     * POSTs to an external URL with the caller's own header map. The caller's String handler goes
     * to RequestLoader unwrapped, because no JSON adapter sits in between.
     */
    public void sendExternalRequest(Context context,
                                    String url,
                                    Map<String, Object> paramsMap,
                                    Map<String, String> headerMap,
                                    boolean doShowDialog,
                                    final ResponseHandler<String> responseHandler) {

        String message = doShowDialog ? context.getString(R.string.loading) : null;

        boolean isLoadingShowing = false;

        ProgressDialog dialog = null;

        // As elsewhere, the dialog is created only for a non-empty message and a live activity
        // context. With doShowDialog false the message is null and this step is skipped.
        if(!Utils.isNullOrEmpty(message) && Utils.isActivityAlive(context)){
            dialog = createInstance(context,message);
            isLoadingShowing = true;
        }

        // The method is fixed to POST. The caller's headers and parameters are passed through to
        // the loader as given.
        RequestLoader requestLoader = new RequestLoader(this,
                Request.Method.POST,
                url,
                paramsMap,
                headerMap,
                isLoadingShowing,
                context == null ? GlobalContext.getInstance().getContext() : context,
                dialog,
                responseHandler,
                "tag_send_external_request",
                true);

        // Dispatches with requestExternal, a different RequestLoader entry point from the
        // requestExternally used by sendNextRequest and the header-map fetchVehicleDetails
        // overload.
        requestLoader.requestExternal();
    }

    /**
     * POSTs with a caller header map, like sendExternalRequest, but the reply is parsed as JSON
     * through CustomResponseHandler. The loader also gets a 10-second initial timeout before
     * dispatch.
     */
    public void sendNextRequest(Context context,
                                String url,
                                    Map<String, Object> paramsMap,
                                    Map<String, String> headerMap,
                                    boolean doShowDialog,
                                    final ResponseHandler<JSONObject> responseHandler) {

        String message = doShowDialog ? context.getString(R.string.loading) : null;

        boolean isLoadingShowing = false;

        ProgressDialog dialog = null;

        if(!Utils.isNullOrEmpty(message) && Utils.isActivityAlive(context)){
            dialog = createInstance(context,message);
            isLoadingShowing = true;
        }

        // CustomResponseHandler wraps the caller's JSONObject handler, so RequestLoader receives
        // the same adapter type used by makeApiRequest.
        RequestLoader requestLoader = new RequestLoader(this,
                Request.Method.POST,
                url,
                paramsMap,
                headerMap,
                isLoadingShowing,
                context == null ? GlobalContext.getInstance().getContext() : context,
                dialog,
                new CustomResponseHandler(responseHandler),
                "tag_next_request",
                true);

        // 10000 ms is 10 seconds. It is set before requestExternally is called, so the timeout
        // applies to this dispatch.
        requestLoader.setInitialTimeoutMs(10000);

        // Dispatch happens after all loader configuration. Calling setInitialTimeoutMs after this
        // line would come too late for the request already sent.
        requestLoader.requestExternally();
    }

    /**
     * POSTs a caller map to a caller URL under the fixed tag "custom_tag". It forces the shared
     * header flag on and uses the seven-argument requestUrl.
     */
    public void makeApiRequest(Context context,
                            String url,
                            Map<String, Object> paramsMap,
                            boolean doShowDialog,
                            final ResponseHandler<JSONObject> responseHandler){

        // Needed because the seven-argument requestUrl reads the field. Without it the request
        // would use the header-less constructor only if no earlier call had set the flag.
        doIncludeHeaders = true;

        requestUrl(context,
                Request.Method.POST,
                url,
                "custom_tag",
                paramsMap,
                doShowDialog ? context.getString(R.string.loading) : null,
                new CustomResponseHandler(responseHandler));

    }

    /**
     * Shared path for every GET: it supplies a fresh empty parameter map so the loader never
     * receives null parameters, then defers to the seven-argument requestUrl.
     */
    private void beforeRequestUrl(final Context context,
                                        final int requestMethod,
                                        final String requestUrl,
                                        final String requestTag,
                                        final String loadingMessage,
                                        JsonResponseHandler responseHandler){
        // A new HashMap is created on each call, so no two requests share a parameter map.
        requestUrl(context,requestMethod,requestUrl,requestTag,new HashMap<String, Object>(),loadingMessage, responseHandler);
    }

    /**
     * Field-driven variant: it shows the optional dialog, builds a RequestLoader with or without
     * the header flag according to doIncludeHeaders, and sends it with request(). Used by every
     * GET, by makeApiRequest and by the first fetchVehicleDetails overload.
     */
    private void requestUrl(Context context,
                                  int requestMethod,
                                  String requestUrl,
                                  String requestTag,
                                  Map<String, Object> paramsMap,
                                  String loadingMessage,
                                  JsonResponseHandler responseHandler){

        boolean isLoadingShowing = false;

        ProgressDialog dialog = null;

        // A dialog is built only when the message is non-empty and Utils.isActivityAlive
        // returns true. A null message, or the empty string the push methods pass, skips it.
        // isLoadingShowing goes to the loader together with the dialog, null or not.
        if(!Utils.isNullOrEmpty(loadingMessage) && Utils.isActivityAlive(context)){
            dialog = createInstance(context,loadingMessage);
            isLoadingShowing = true;
        }

        RequestLoader requestLoader;

        // When the field is true the ten-argument constructor receives it. Otherwise the
        // nine-argument constructor without the flag is used. Every other argument is the same in
        // both branches.
        if(doIncludeHeaders){
            requestLoader = new RequestLoader(this,
                    requestMethod,
                    paramsMap,
                    requestUrl,
                    isLoadingShowing,
                    context == null ? GlobalContext.getInstance().getContext() : context,
                    dialog,
                    responseHandler,
                    requestTag,
                    doIncludeHeaders);
        }else{
            requestLoader = new RequestLoader(this,
                    requestMethod,
                    paramsMap,
                    requestUrl,
                    isLoadingShowing,
                    context == null ? GlobalContext.getInstance().getContext() : context,
                    dialog,
                    responseHandler,
                    requestTag);
        }

        // request() is this path's dispatch. The eight-argument overload below calls
        // requestWithHeaders() instead.
        requestLoader.request();
    }

    /**
     * Flag-driven variant used by the POSTs that state their header choice. The doIncludeHeaders
     * parameter hides the field, so the value passed by the caller, true or false, goes straight
     * to the loader.
     */
    private void requestUrl(Context context,
                                  int requestMethod,
                                  String requestUrl,
                                  String requestTag,
                                  Map<String, Object> paramsMap,
                                  String loadingMessage,
                                  JsonResponseHandler responseHandler,
                            boolean doIncludeHeaders){

        boolean isLoadingShowing = false;

        ProgressDialog dialog = null;

        if(!Utils.isNullOrEmpty(loadingMessage) && Utils.isActivityAlive(context)){
            dialog = createInstance(context,loadingMessage);
            isLoadingShowing = true;
        }

        RequestLoader requestLoader;

        // Always uses the ten-argument constructor. When the argument is false the loader still
        // receives false explicitly, rather than the field-driven code's nine-argument form.
        requestLoader = new RequestLoader(this,
                requestMethod,
                paramsMap,
                requestUrl,
                isLoadingShowing,
                context == null ? GlobalContext.getInstance().getContext() : context,
                dialog,
                responseHandler,
                requestTag,
                doIncludeHeaders);

        // All requests through this overload dispatch with requestWithHeaders, whatever the header
        // flag is.
        requestLoader.requestWithHeaders();
    }

    /**
     * Percent-encodes a string for URLs with URLEncoder and UTF-8. For example, "a b&c" becomes
     * "a+b%26c": spaces turn into '+' and reserved characters into %XX.
     */
    public String encodeString(String stringToEncode){

        String encodedString = "";

        // A null input returns the empty string and is never passed to URLEncoder.
        if(stringToEncode == null){
            return encodedString;
        }

        try {
            // UTF-8 is a charset every Java platform must support, so the catch below is reached
            // only if that encoding cannot be used. In that case the method returns "".
            encodedString = URLEncoder.encode(stringToEncode, "UTF-8");
        } catch (UnsupportedEncodingException e) {

            // The exception is reported to Crashlytics and not thrown, so the caller receives the
            // empty string set above.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return encodedString;
    }

    /**
     * Builds and immediately shows a modal loading dialog with the given message. Like all dialog
     * work on Android, this must run on the main thread with a context that can host a window.
     */
    private ProgressDialog createInstance(Context context, String message) {

        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        // Both back-press cancel and outside-touch cancel are turned off. Only code, such as
        // cancelProgressDialog, can close the dialog.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // The dialog is shown before it is returned, so the request methods have already put it on
        // screen by the time they build the RequestLoader.
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Closes a loading dialog if one exists and is showing. It calls cancel and then dismiss, and
     * reports any exception to Crashlytics instead of throwing.
     */
    public void cancelProgressDialog(ProgressDialog progressDialog){

        // A null dialog, as passed when no loading message was given, returns at once.
        if (progressDialog == null) return;

        try{

            // A dialog that is not showing is left alone, so calling this twice on the same dialog
            // does nothing the second time.
            if ((progressDialog.isShowing()))
            {
                progressDialog.cancel();
                progressDialog.dismiss();
            }

        }catch (Exception e){

            // Any exception from the check or from closing is recorded and swallowed, so this
            // method never throws to its caller.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Raw-JSON callback taken by every requestUrl path. The typed response handler classes passed
     * into requestUrl are accepted as this type, and onError carries a message string.
     */
    public interface JsonResponseHandler {

        void onResponse(JSONObject response);

        void onError(String message);

    }

    /**
     * Typed callback that the public methods receive from callers, with T as the parsed result
     * type. Each request delivers its outcome through onResponse or onError.
     */
    public interface ResponseHandler<T> {

        void onResponse(T response);

        void onError(String message);

    }

}
