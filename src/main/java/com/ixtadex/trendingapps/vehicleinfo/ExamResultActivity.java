/*
 * Shows the pass or fail verdict for a finished practice exam, using the question list passed in
 * the "QUESTION_LIST" extra. onCreate sets up the toolbar and ads, binds the views and buttons,
 * then calls fillUi, which counts correct answers and picks the passed or failed icon, texts and
 * colour. A static screen-view counter in BaseApplication is bumped once per onCreate. That
 * counter decides both whether an interstitial is loaded and whether back navigation shows it, so
 * the two conditions must stay identical. The scorecard and retry buttons each start the next
 * screen and finish this one.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.PracticeQuestion;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;

import java.util.ArrayList;

public class ExamResultActivity extends BaseActivity {

    private ImageView ivIcon;
    private TextView txvTitle, txvMessage;
    private ArrayList<PracticeQuestion> practiceQuestionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exam_result);

        // The cast assumes the extra holds an ArrayList of PracticeQuestion. A missing extra
        // leaves the list null, and fillUi then closes the screen.
        practiceQuestionList = (ArrayList<PracticeQuestion>) getIntent().getSerializableExtra("QUESTION_LIST");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        TextView txvActionbarTitle = toolbar.findViewById(R.id.action_bar_title);
        txvActionbarTitle.setText(R.string.txt_btn_scorecard);

        // Incremented before the check below, so the first visit counts as 1. The interstitial is
        // loaded on view 1 and then on views 3, 6, 9 and so on.
        BaseApplication.EXAM_RESULT_SCREEN_VIEW_COUNTER++;

        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "YOUR_BANNER_AD_UNIT_ID");
        if (BaseApplication.EXAM_RESULT_SCREEN_VIEW_COUNTER == 1 || BaseApplication.EXAM_RESULT_SCREEN_VIEW_COUNTER % 3 == 0) {
            loadInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID");
        }

        ivIcon = findViewById(R.id.ivIcon);
        txvTitle = findViewById(R.id.txvTitle);
        txvMessage = findViewById(R.id.txvMessage);

        findViewById(R.id.btnHome).setOnClickListener(view -> onBackPressed());

        findViewById(R.id.btnScorecard).setOnClickListener(view -> {
            Intent intent = new Intent(ExamResultActivity.this, ScorecardActivity.class);
            // The same list is forwarded under the same key so the scorecard screen receives every
            // answered question.
            intent.putExtra("QUESTION_LIST", practiceQuestionList);
            startActivity(intent);
            finish();
        });

        findViewById(R.id.btnTryAgain).setOnClickListener(view -> {
            startActivity(new Intent(this, StartExamQuestionActivity.class));
            finish();
        });

        fillUi();
    }

    private void fillUi() {
        // With no questions there is nothing to score, so the activity finishes instead of showing
        // an empty verdict.
        if (practiceQuestionList != null && practiceQuestionList.size() > 0) {
            int correctAnswerCounter = 0;
            for (PracticeQuestion question : practiceQuestionList) {
                // A question counts as correct when the user's answer number matches the correct
                // answer number.
                if (question.getUserAnswerNo() == question.getCorrectAnswerNo()) {
                    correctAnswerCounter++;
                }
            }

            // Nine correct answers is the pass mark. For example, 9 of 10 shows the green passed
            // texts, while 8 of 10 shows the red failed ones.
            if (correctAnswerCounter >= 9) {
                ivIcon.setImageResource(R.drawable.ic_exam_passed);
                txvTitle.setText(getString(R.string.txt_exam_result_success_title));
                txvTitle.setTextColor(ContextCompat.getColor(this, R.color.colorTextGreen));
                txvMessage.setText(getString(R.string.txt_exam_result_passed_message));
                txvMessage.setTextColor(ContextCompat.getColor(this, R.color.colorTextGreen));
            } else {
                ivIcon.setImageResource(R.drawable.ic_exam_failed);
                txvTitle.setText(getString(R.string.txt_exam_result_failed_title));
                txvTitle.setTextColor(ContextCompat.getColor(this, R.color.appColorRed));
                txvMessage.setText(getString(R.string.txt_exam_result_failed_message));
                txvMessage.setTextColor(ContextCompat.getColor(this, R.color.appColorRed));
            }
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        InterstitialAd interstitialAd = getInterstitialAd();
        // Repeats the load condition from onCreate. When an ad is available on such a view, it is
        // shown in place of leaving; otherwise the screen closes normally.
        if (interstitialAd != null && (BaseApplication.EXAM_RESULT_SCREEN_VIEW_COUNTER == 1 || BaseApplication.EXAM_RESULT_SCREEN_VIEW_COUNTER % 3 == 0)) {
            interstitialAd.show(this);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else
            super.onOptionsItemSelected(item);
        // Returns true for every item, including the home button after it is routed to
        // onBackPressed.
        return true;
    }
}
