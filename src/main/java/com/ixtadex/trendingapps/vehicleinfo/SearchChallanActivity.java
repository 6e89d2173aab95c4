/*
 * Runs the screen where the user enters an RC/DL number, by typing or by voice, and opens the
 * challan lookup for it. Each search is formatted, logged to analytics, saved to the local history
 * table and passed to SearchResultLoaderActivity. On every resume the saved history is read back
 * into the list. When there is no history, the list card is hidden and a medium rectangle ad takes
 * its place. A static view counter decides when an interstitial ad is loaded in onCreate and shown
 * on back.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.Manifest;
import android.app.AlertDialog;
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

import androidx.annotation.Nullable;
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
import com.ixtadex.trendingapps.vehicleinfo.adapters.RecentChallanSearchHistoryAdapter;
import com.ixtadex.trendingapps.vehicleinfo.database.SearchChallanHistoryTableAdapter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.SearchChallanHistory;
import com.ixtadex.trendingapps.vehicleinfo.helpers.GlobalTracker;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ToastHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;
import com.ixtadex.trendingapps.vehicleinfo.widget.BaseBottomSheet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchChallanActivity extends BaseActivity implements IRecyclerViewClickListener, IRecyclerViewLongClickListener {
    private EditText etFirst;
    private ImageView imageClear;
    private ImageView imageVoice;
    private CardView cvRecentSearches;
    private CardView cvMediumAd;

    /**
     * Request code for the speech recognizer; onActivityResult matches it so that results from
     * other launched activities are ignored.
     */
    private static final int SPEECH_RECOGNITION_CODE = 1001;
    /**
     * Rows from the last history load, indexed by adapter position; click and long-click handlers
     * read from this list, so it must match what the adapter shows.
     */
    private List<SearchChallanHistory> historyList;
    private RecentChallanSearchHistoryAdapter adapter;
    private Button btnSearchDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_search_challan);

        //Set the toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Tool bar title customization
        TextView txtToolbarTitle = toolbar.findViewById(R.id.action_bar_title);
        txtToolbarTitle.setText(R.string.activity_search_challan);

        //Count screen views; the interstitial is shown on every third one
        BaseApplication.SEARCH_CHALLAN_SCREEN_VIEW_COUNTER += 1;

        //load banner ad
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "ca-app-pub-0000000000000000/0000000000");

        //load interstitial ad
        if (BaseApplication.SEARCH_CHALLAN_SCREEN_VIEW_COUNTER % 3 == 0) {
            // Loaded only when the counter is a multiple of 3; onBackPressed checks the same
            // condition before showing the ad.
            loadInterstitialAd("ca-app-pub-0000000000000000/1111111111");
        }

        etFirst = findViewById(R.id.first_part);

        // ENTER always returns true so the key is consumed, whether the field is empty (error
        // toast) or a search starts; every other key returns false and goes through to the
        // EditText.
        etFirst.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (isValidRegistrationNo()) {
                        ToastHelper.showToast(this, "Please enter valid RC/DL No. to get challan details", true);
                    } else {
                        btnSearchChallanDetailsClickListener(etFirst.getText().toString());
                    }
                    return true;
                }

                // Backspace on an empty field only keeps focus here, and returning false still
                // lets the event through.
                if (keyCode == KeyEvent.KEYCODE_DEL && etFirst.getText().length() == 0) {
                    etFirst.requestFocus();
                    return false;
                }
            }
            return false;
        });

        // Apply custom filters
        applyEditTextFilters();

        imageClear = findViewById(R.id.iv_clear);
        imageVoice = findViewById(R.id.iv_voice);
        btnSearchDetails = findViewById(R.id.btnSearchDetails);

        cvRecentSearches = findViewById(R.id.cvRecentSearches);
        cvMediumAd = findViewById(R.id.cvMediumAd);

        // Load recent search histories
        RecyclerView recyclerViewSearchHistories = findViewById(R.id.recyclerViewSearchHistories);
        historyList = new ArrayList<>();
        // The activity is passed as both the click and the long-click listener, which lead to
        // onItemSelected and onItemLongClick.
        adapter = new RecentChallanSearchHistoryAdapter(this, this, this);
        adapter.setHasStableIds(true);
        recyclerViewSearchHistories.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewSearchHistories.setAdapter(adapter);
        recyclerViewSearchHistories.setNestedScrollingEnabled(false);

        etFirst.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear icon while the field has text and the voice icon while it is
                // empty, so only one of the two is ever visible; clearing the field flips them
                // back.
                if (Utils.isNullOrEmpty(s.toString()) || s.toString().length() == 0) {
                    imageClear.setVisibility(View.GONE);
                    imageVoice.setVisibility(View.VISIBLE);
                } else {
                    imageClear.setVisibility(View.VISIBLE);
                    imageVoice.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        imageClear.setOnClickListener(v -> etFirst.setText(""));

        imageVoice.setOnClickListener(v -> checkPermission());

        btnSearchDetails.setOnClickListener(v -> {
            if (isValidRegistrationNo()) {
                ToastHelper.showToast(this, "Please enter valid RC/DL No. to get challan details", true);
            } else {
                btnSearchChallanDetailsClickListener(etFirst.getText().toString());
            }
        });
    }

    
    /**
     * setFilters replaces every filter already on the field. Input is upper-cased as typed and
     * capped at 20 characters, so pasted or spoken text longer than that is cut.
     */
    private void applyEditTextFilters() {
        etFirst.setFilters(new InputFilter[]{
                new InputFilter.AllCaps(),
                new InputFilter.LengthFilter(20)
        });
    }

    /**
     * If RECORD_AUDIO is already held, the recognizer starts at once. On API 23+ the runtime
     * permission is requested with code 1002. Below that the permission is granted at install, so
     * listen is called directly.
     */
    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) listen();
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1002);
        else listen();
    }

    /**
     * Builds a free-form ACTION_RECOGNIZE_SPEECH intent using the device's default locale tag and
     * a prompt string. The spoken text comes back through onActivityResult.
     */
    private void listen() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.placeholder_speech_prompt_add_rc_dl_no));
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());

        try {
            // If no activity can handle speech recognition this throws; the exception is recorded
            // and the user gets a toast instead of a crash.
            startActivityForResult(intent, SPEECH_RECOGNITION_CODE);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            // Sorry your device doesn't support speech input
            ToastHelper.showToast(this, getString(R.string.txt_device_no_speech_recognition), true);
        }

        // Runs right after the recognizer is launched, before any result arrives, so the old text
        // is gone when onActivityResult fills in the new value.
        etFirst.setText("");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1002) {
            // On grant, checkPermission runs again; it now finds the permission held and calls
            // listen. A denial or an empty result array shows a bottom sheet pointing to app
            // settings.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) checkPermission();
            else {
                Bundle arguments = new Bundle();
                arguments.putString("TITLE", "Permission Denied");
                arguments.putString("MESSAGE", "Kindly allow audio permission from app settings to enable voice input feature.");

                BaseBottomSheet baseBottomSheet = new BaseBottomSheet();
                baseBottomSheet.setArguments(arguments);
                baseBottomSheet.show(getSupportFragmentManager(), "acknowledgement_bottom_sheet");
            }
        }
    }

    /**
     * Returns true when the field is null or empty, so both callers treat true as the error case
     * and show the toast.
     */
    private boolean isValidRegistrationNo() {
        return Utils.isNullOrEmpty(etFirst.getText().toString());
    }

    /**
     * Used for typed input and for history taps. The keyboard is hidden first. With no network
     * only a toast is shown and nothing is saved or opened.
     */
    public void btnSearchChallanDetailsClickListener(String registrationNo) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(btnSearchDetails.getWindowToken(), 0);
        }

        if (!Utils.isNetworkConnected(this)) {
            ToastHelper.showToast(this, getString(R.string.app_internet_msg), true);
        } else {
            //Get entered details
            registrationNo = Utils.formatString(registrationNo);
            if (Utils.isNullOrEmpty(registrationNo)) {
                ToastHelper.showToast(this, "Please enter valid RC/DL No. to get challan details", true);
                return;
            }

            //track
            Bundle arguments = new Bundle();
            arguments.putString("CHALLAN_NO", registrationNo);
            arguments.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "BUTTON");
            GlobalTracker.from(this).sendSelectContentEvent(arguments);

            //Save details into DB
            SearchChallanHistory searchObj = new SearchChallanHistory();
            searchObj.setRegistrationNo(registrationNo);
            // The search type is worked out from the formatted number and is both stored in the
            // row and sent as the SEARCH_TYPE extra.
            searchObj.setSearchType(Utils.getSearchTypeByNo(registrationNo));

            SearchChallanHistoryTableAdapter tableAdapter = new SearchChallanHistoryTableAdapter(this);
            // The row is written before the result screen opens, so the reload in onResume lists
            // it when the user comes back.
            tableAdapter.insertSearchChallanHistory(searchObj, true);

            //Redirect to details screen
            Intent intent = new Intent(this, SearchResultLoaderActivity.class);
            intent.putExtra("REGISTRATION_NO", registrationNo);
            intent.putExtra("SEARCH_TYPE", searchObj.getSearchType());
            startActivity(intent);
        }
    }

    /**
     * true shows the recent-searches card and hides the medium ad card. false does the reverse and
     * also requests a medium rectangle ad into betweenAd, so the ad is requested each time false
     * is passed.
     */
    public void showOrHideHistoryElements(boolean orientation) {
        cvRecentSearches.setVisibility(orientation ? View.VISIBLE : View.GONE);
        cvMediumAd.setVisibility(orientation ? View.GONE : View.VISIBLE);

        if (!orientation)
            Constants.initializeBottomAdUnit(this, R.id.betweenAd, "MEDIUM_RECTANGLE", "ca-app-pub-0000000000000000/0000000000");
    }

    /**
     * Reads up to 20 history rows, sends a view-item-list event with the row count ("0" when the
     * query returns null), then either feeds the rows to the adapter or switches to the ad layout.
     */
    private void loadSearchHistories() {
        SearchChallanHistoryTableAdapter tableAdapter = new SearchChallanHistoryTableAdapter(this);
        historyList = tableAdapter.getSearchChallanHistoryList(true, 20);

        Bundle arguments = new Bundle();
        arguments.putString(FirebaseAnalytics.Param.ITEM_NAME, "Challan search histories loaded");
        if (historyList == null) {
            arguments.putString(FirebaseAnalytics.Param.ITEMS, "0");
        } else {
            arguments.putString(FirebaseAnalytics.Param.ITEMS, String.valueOf(historyList.size()));
        }
        arguments.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "BUTTON");
        GlobalTracker.from(SearchChallanActivity.this).sendViewItemListEvent(arguments);

        if (historyList != null && historyList.size() > 0) {
            showOrHideHistoryElements(true);

            //Set data
            adapter.updateListData(historyList);
        } else {
            showOrHideHistoryElements(false);
        }
    }

    @Override
    public void onItemSelected(int position) {
        // Guards against a null or empty list and out-of-range positions, for example a tap
        // delivered after the list was reloaded shorter.
        if (historyList == null || historyList.isEmpty() || position < 0 || position >= historyList.size())
            return;

        try {
            SearchChallanHistory history = historyList.get(position);
            if (history != null) {
                // A tapped history entry goes through the same path as a new search, so it is
                // formatted again, re-inserted into the table and opened.
                btnSearchChallanDetailsClickListener(history.getRegistrationNo());
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onItemLongClick(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.txt_confirm_delete_search_history);
        builder.setPositiveButton(R.string.txt_yes, (dialog, which) -> {
            // The list is checked again inside the dialog callback, since it may have been
            // reloaded by onResume while the dialog was open.
            if (historyList == null || historyList.isEmpty() || position >= historyList.size()) return;
            try {
                SearchChallanHistory history = historyList.get(position);
                if (history == null) return;

                SearchChallanHistoryTableAdapter tableAdapter = new SearchChallanHistoryTableAdapter(SearchChallanActivity.this);
                // Deletes the database row by its id first, then removes the same position from
                // the in-memory list and refreshes the adapter. When the last entry goes, the
                // layout switches to the ad card.
                tableAdapter.deleteHistoryById(String.valueOf(history.getId()), true);

                historyList.remove(position);
                adapter.notifyDataSetChanged();

                showOrHideHistoryElements(historyList.size() > 0);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        });
        builder.setNegativeButton(R.string.txt_no, null).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SPEECH_RECOGNITION_CODE && resultCode == RESULT_OK) {
            if (data == null) return;

            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (result == null || result.isEmpty()) return;
            // Each candidate replaces tempStr in turn and the loop stops at the first that is
            // non-empty after formatting. With results ["", "AB12"], the first formats to empty
            // and the second is used. If none survive, tempStr keeps the last empty value and the
            // toast below fires.
            String tempStr = "";

            // Take the first recognized result that is non-empty after formatting
            for (String curStr: result) {
                tempStr = Utils.formatString(curStr);
                if (!Utils.isNullOrEmpty(tempStr)) break;
            }

            if (Utils.isNullOrEmpty(tempStr)) {
                ToastHelper.showToast(this, "Invalid RC/DL No.", true);
                return;
            }

            // Only fills the field; the user still has to press search or ENTER. Setting the text
            // also triggers the watcher to show the clear icon.
            etFirst.setText(tempStr);
        }
    }

    @Override
    public void onBackPressed() {
        InterstitialAd interstitialAd = getInterstitialAd();

        // The interstitial is shown only on counter values divisible by 3 and only if one is
        // available. In that case this method neither calls super nor finishes the activity.
        if (interstitialAd != null && BaseApplication.SEARCH_CHALLAN_SCREEN_VIEW_COUNTER % 3 == 0) {
            interstitialAd.show(this);
        } else {
            super.onBackPressed();
            this.finish();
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
        // The toolbar Up arrow goes through onBackPressed, so it follows the same interstitial
        // rule as the hardware back key.
        if (id == android.R.id.home) {
            onBackPressed();
        } else {
            //noinspection SimplifiableIfStatement
            if (id == R.id.action_share) {
                GlobalTracker.from(SearchChallanActivity.this).sendSelectButtonEvent("SHARE_APP");
                Utils.shareTo3rdPartyApps(this);
            } else {
                // The result from super is dropped; this method returns true for every item.
                super.onOptionsItemSelected(item);
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on first display and on every return from the result screen, so new searches and
        // deletions show without extra refresh calls.
        loadSearchHistories();
    }
}
