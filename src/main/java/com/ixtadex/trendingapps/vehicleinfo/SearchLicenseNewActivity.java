/*
 * Lets the user enter a driving-licence number by typing or by voice, checks it, and opens
 * SearchLicenseDetailsLoaderActivity to fetch its details. Every time the screen resumes, it
 * reloads recent searches from the local database into a RecyclerView. Tapping a history row
 * searches that number again, and long-pressing it deletes the row after confirmation. The history
 * list and the medium ad card are shown one at a time, never both. A shared screen-view counter in
 * BaseApplication decides on every third visit whether to load an interstitial ad, and the same
 * check later decides whether back shows it.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixtadex.trendingapps.vehicleinfo.adapters.IRecyclerViewClickListener;
import com.ixtadex.trendingapps.vehicleinfo.adapters.IRecyclerViewLongClickListener;
import com.ixtadex.trendingapps.vehicleinfo.adapters.RecentLicenseSearchHistoryAdapter;
import com.ixtadex.trendingapps.vehicleinfo.database.LicenseDetailsTableAdapter;
import com.ixtadex.trendingapps.vehicleinfo.database.SearchLicenseHistoryTableAdapter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.SearchLicenseHistory;
import com.ixtadex.trendingapps.vehicleinfo.helpers.GlobalTracker;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ToastHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;
import com.ixtadex.trendingapps.vehicleinfo.widget.BaseBottomSheet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchLicenseNewActivity extends BaseActivity implements IRecyclerViewClickListener, IRecyclerViewLongClickListener {

    /**
     * Request code for the speech recogniser; onActivityResult only reads results that come back
     * with this code.
     */
    private static final int SPEECH_RECOGNITION_CODE = 1001;

    private CardView cvMediumAd, cvRecentSearches;
    private EditText etDlNumber;
    private ImageView imageClear, imageVoice;
    private Button btnSearchDetails;

    /**
     * Rows from the most recent history load; adapter positions from clicks and long clicks index
     * straight into this list.
     */
    private List<SearchLicenseHistory> historyList;
    private RecentLicenseSearchHistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_license_new);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        TextView actionBarTitle = toolbar.findViewById(R.id.action_bar_title);
        actionBarTitle.setText(R.string.activity_search_license);

        // The counter is static and shared, so it grows across visits: on values 1 and 2 no
        // interstitial loads, while on 3, 6, 9 and so on one does.
        ++BaseApplication.SEARCH_LICENSE_SCREEN_VIEW_COUNTER;

        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "YOUR_BANNER_AD_UNIT_ID");

        if (BaseApplication.SEARCH_LICENSE_SCREEN_VIEW_COUNTER % 3 == 0) {
            loadInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID");
        }

        etDlNumber = findViewById(R.id.etDlNumber);
        // On a key-down ENTER, an empty field shows a toast and anything else starts the search;
        // returning true consumes the key. Every other key returns false so normal editing goes
        // on.
        etDlNumber.setOnKeyListener((view, keyCode, keyEvent) -> {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (isValidDlNumber()) {
                        ToastHelper.showToast(this, "Please enter driving license or DL number", false);
                    } else {
                        btnSearchLicenseDetailsClickListener(etDlNumber.getText().toString());
                    }
                    return true;
                }
                if ((keyCode == KeyEvent.KEYCODE_DEL) && (etDlNumber.getText().length() == 0)) {
                    etDlNumber.requestFocus();
                }
            }
            return false;
        });
        // The caps filter must be in place before any text arrives, so typed and recognised text
        // is stored in upper case.
        applyEditTextFilters();

        imageClear = findViewById(R.id.iv_clear);
        imageVoice = findViewById(R.id.iv_voice);
        btnSearchDetails = findViewById(R.id.btnSearchDetails);
        cvRecentSearches = findViewById(R.id.cvRecentSearches);
        cvMediumAd = findViewById(R.id.cvMediumAd);

        RecyclerView recyclerView = findViewById(R.id.recyclerViewSearchHistories);
        historyList = new ArrayList<>();
        // The activity is passed as both click and long-click listener, which routes row taps to
        // onItemSelected and long presses to onItemLongClick.
        adapter = new RecentLicenseSearchHistoryAdapter(this, this, this);
        adapter.setHasStableIds(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Nested scrolling is turned off so the list scrolls with its parent instead of on its
        // own.
        recyclerView.setNestedScrollingEnabled(false);

        etDlNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Swaps the two trailing icons: an empty field shows the voice icon, and any text
                // shows the clear icon instead.
                if (Utils.isNullOrEmpty(charSequence.toString()) || charSequence.toString().length() == 0) {
                    imageClear.setVisibility(View.GONE);
                    imageVoice.setVisibility(View.VISIBLE);
                } else {
                    imageClear.setVisibility(View.VISIBLE);
                    imageVoice.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Clearing the text fires the watcher above, which brings the voice icon back.
        imageClear.setOnClickListener(view -> etDlNumber.setText(""));
        imageVoice.setOnClickListener(view -> checkPermission());
        btnSearchDetails.setOnClickListener(view -> {
            // isValidDlNumber returns true when the field is empty, so true here means nothing has
            // been entered yet.
            if (isValidDlNumber()) {
                ToastHelper.showToast(this, "Please provide valid driving license or DL Number", false);
            } else {
                btnSearchLicenseDetailsClickListener(etDlNumber.getText().toString());
            }
        });
    }

    /**
     * setFilters replaces the view's whole filter array, so AllCaps becomes the only filter on the
     * field.
     */
    private void applyEditTextFilters() {
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.AllCaps();
        etDlNumber.setFilters(filterArray);
    }

    /**
     * Starts voice input at once if RECORD_AUDIO is already granted. On API 23 and up it asks for
     * the permission with code 1002, and the answer comes back in onRequestPermissionsResult.
     * Below API 23 the permission is granted at install time, so it goes straight to listening.
     */
    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            listen();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.RECORD_AUDIO}, 1002);
            } else {
                listen();
            }
        }
    }

    /**
     * Builds a free-form speech request in the device's default language, with a prompt about the
     * licence number. If no activity can handle the intent, the exception is logged to Crashlytics
     * and a toast says the device lacks speech recognition.
     */
    private void listen() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.placeholder_speech_prompt_add_dl_no));
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        try {
            startActivityForResult(intent, SPEECH_RECOGNITION_CODE);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            ToastHelper.showToast(this, getString(R.string.txt_device_no_speech_recognition), true);
        }
        // The field is cleared either way, so the recognised text later replaces the old input
        // rather than being added to it.
        etDlNumber.setText("");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // On a grant, checkPermission runs again, now sees the permission granted and calls
        // listen. A denial, or an empty result array from a cancelled request, shows a bottom
        // sheet telling the user to enable audio in settings.
        if (requestCode == 1002) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkPermission();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("TITLE", "Permission Denied");
                bundle.putString("MESSAGE", "Kindly allow audio permission from app settings to enable voice input feature.");

                BaseBottomSheet bottomSheet = new BaseBottomSheet();
                bottomSheet.setArguments(bundle);
                bottomSheet.show(getSupportFragmentManager(), "acknowledgement_bottom_sheet");
            }
        }
    }

    /**
     * To check validations for the user input
     *
     * @return boolean
     */
    private boolean isValidDlNumber() {
        // Returns true only when the field's text is null or empty.
        return Utils.isNullOrEmpty(etDlNumber.getText().toString());
    }

    /**
     * To search license details
     *
     * @param dlNumber String
     */
    public void btnSearchLicenseDetailsClickListener(final String dlNumber) {
        // Hides the soft keyboard first, using the button's window token, so the keyboard is gone
        // whether the search came from the button, ENTER or a history row.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(btnSearchDetails.getWindowToken(), 0);
        }

        // A missing network connection stops the search before any check or analytics event.
        if (!Utils.isNetworkConnected(this)) {
            ToastHelper.showToast(this, getString(R.string.app_internet_msg), true);
            return;
        }

        // The number needs at least 10 characters and must match Utils.isLicensePatternMatches.
        // For example, "AB12" (4 characters) gets the invalid-number toast and no activity starts.
        if (!dlNumber.isEmpty() && dlNumber.length() >= 10 && Utils.isLicensePatternMatches(dlNumber)) {
            Bundle bundle = new Bundle();
            bundle.putString("DL_NO", dlNumber);
            // DOB is sent as an empty string because this screen only collects the licence number.
            bundle.putString("DOB", "");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "BUTTON");
            GlobalTracker.from(this).sendSelectContentEvent(bundle);

            Intent intent = new Intent(this, SearchLicenseDetailsLoaderActivity.class);
            intent.putExtra("DL_NO", dlNumber);
            // The loader activity receives the number with ACTION set to "SAVE".
            intent.putExtra("ACTION", "SAVE");
            startActivity(intent);
        } else {
            ToastHelper.showToast(this, "Please enter the valid driving license no!", true);
        }
    }

    /**
     * Shows either the recent-searches card or the medium ad card, never both. The
     * medium-rectangle ad is loaded into betweenAd only when the history is hidden.
     */
    public void showOrHideHistoryElements(boolean visible) {
        cvRecentSearches.setVisibility(visible ? View.VISIBLE : View.GONE);
        cvMediumAd.setVisibility(visible ? View.GONE : View.VISIBLE);
        if (!visible) {
            Constants.initializeBottomAdUnit(this, R.id.betweenAd, "MEDIUM_RECTANGLE", "YOUR_BANNER_AD_UNIT_ID");
        }
    }

    /**
     * Replaces historyList with a fresh database read, passing true and 15. It then logs how many
     * rows came back ("0" when the result is null) and shows the list only if it has at least one
     * row.
     */
    private void loadSearchHistories() {
        SearchLicenseHistoryTableAdapter tableAdapter = new SearchLicenseHistoryTableAdapter(this);
        historyList = tableAdapter.getSearchLicenseHistoryList(true, 15);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "License search histories loaded");
        if (historyList == null) {
            bundle.putString(FirebaseAnalytics.Param.ITEMS, "0");
        } else {
            bundle.putString(FirebaseAnalytics.Param.ITEMS, String.valueOf(historyList.size()));
        }
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "BUTTON");
        GlobalTracker.from(this).sendViewItemListEvent(bundle);

        if (historyList != null && historyList.size() > 0) {
            showOrHideHistoryElements(true);
            // The adapter is refilled only when rows exist. When history is empty, the card is
            // hidden and the adapter keeps its old data.
            adapter.updateListData(historyList);
        } else {
            showOrHideHistoryElements(false);
        }
    }

    @Override
    public void onItemSelected(int position) {
        // Guards against an empty list and out-of-range positions before re-running the search
        // with the row's stored number, which goes through the same network and format checks.
        if (historyList != null && historyList.size() > 0 && position >= 0 && position < historyList.size()) {
            SearchLicenseHistory histories = historyList.get(position);
            if (histories != null) {
                btnSearchLicenseDetailsClickListener(histories.getDlNo());
            }
        }
    }

    @Override
    public void onItemLongClick(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.txt_confirm_delete_search_history);
        // Nothing is deleted until the user confirms. A "No" answer just dismisses the dialog.
        builder.setPositiveButton(R.string.txt_yes, (dialogInterface, i) -> {
            // remove the item from database
            if (historyList != null && historyList.size() > 0 && position < historyList.size()) {
                SearchLicenseHistory histories = historyList.get(position);
                if (histories == null) {
                    return;
                }
                try {
                    // This local adapter lives only inside the try block, so the
                    // notifyDataSetChanged call below goes to the RecyclerView adapter field.
                    SearchLicenseHistoryTableAdapter adapter = new SearchLicenseHistoryTableAdapter(this);
                    adapter.deleteHistoryById(String.valueOf(histories.getId()), true);
                    // also remove the license details from application's database.
                    LicenseDetailsTableAdapter detailsTableAdapter = new LicenseDetailsTableAdapter(this);
                    detailsTableAdapter.deleteHistoryByArgs(histories.getDlNo());
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

                // The in-memory row is removed even if a database delete threw, because the
                // exception is only recorded. The card hides itself once the last row is gone.
                historyList.remove(position);
                adapter.notifyDataSetChanged();
                showOrHideHistoryElements(historyList.size() > 0);
            }
        }).setNegativeButton(R.string.txt_no, null).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only reads a successful speech result carrying data. Cancelled or failed recognition
        // leaves the cleared field empty.
        if (requestCode == SPEECH_RECOGNITION_CODE && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> resultArrays = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (resultArrays != null && !resultArrays.isEmpty()) {
                // take the first result that is not empty after formatting
                String engineText = "";
                // The recogniser returns its guesses in order. The loop keeps the first one that
                // is still non-empty after Utils.formatString, and skips guesses that format to
                // nothing.
                for (String temp : resultArrays) {
                    String text = Utils.formatString(temp);
                    if (!Utils.isNullOrEmpty(text)) {
                        engineText = text;
                        break;
                    }
                }
                if (!Utils.isNullOrEmpty(engineText)) {
                    // setText runs the text through the field's filters, so the recognised number
                    // is upper-cased like typed input.
                    etDlNumber.setText(engineText);
                } else {
                    ToastHelper.showToast(this, "Invalid driving license or DL no.", true);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        InterstitialAd interstitialAd = getInterstitialAd();
        // Uses the same every-third-visit rule as onCreate: if an interstitial was loaded on a
        // counter that is a multiple of 3, back shows it instead of leaving the screen.
        if (interstitialAd != null && (BaseApplication.SEARCH_LICENSE_SCREEN_VIEW_COUNTER % 3 == 0)) {
            interstitialAd.show(this);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The toolbar's up arrow goes through onBackPressed, so it follows the same
                // interstitial rule as the back key.
                onBackPressed();
                break;

            case R.id.action_share:
                GlobalTracker.from(this).sendSelectButtonEvent("SHARE_APP");
                Utils.shareTo3rdPartyApps(this);
                break;

            default:
                // Unknown items are passed to the superclass, but the method still returns true
                // for every item.
                super.onOptionsItemSelected(item);
                break;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, rather than once in onCreate, refreshes the history whenever the user
        // comes back from the details screen.
        loadSearchHistories();
    }
}
