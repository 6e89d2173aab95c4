/*
 * Timed exam flow. onCreate calls fetchQuestions; on success, startExam resets every answer, shows
 * the first question and starts one countdown sized to the number of questions. The Next button
 * calls nextQuestion, which stores the choice and moves forward. The last question and the timer's
 * onFinish both end in finishExam, which stops the timer and hands the list to the results screen.
 * current is the index shared by showQuestion and nextQuestion. showError swaps the exam for an
 * error panel whose button calls fetchQuestions again.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.PracticeQuestion;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.PracticeQuestionOption;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.PracticeQuestionResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.helpers.EncryptionHandler;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.CounterConstants;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Timed mock exam: fetches the exam questions for the selected state and language, shows them one
 * by one and records the chosen option (0-based, -1 when none) as the user's answer. When the last
 * question is answered or the time runs out, ExamResultActivity gets the list as QUESTION_LIST.
 */
public class StartExamQuestionActivity extends BaseActivity {

    /**
     * Label formats indexed by radio-button position: entry i wraps the text of option i. It
     * covers four positions.
     */
    private static final int[] OPTION_FORMATS = {R.string.format_title_option_1, R.string.format_title_option_2,
            R.string.format_title_option_3, R.string.format_title_option_4};

    /**
     * Filled in place by startExam; its order sets the meaning of current. Its elements carry the
     * user's answers through to the results screen.
     */
    private final ArrayList<PracticeQuestion> questionList = new ArrayList<>();
    /**
     * Index of the question on screen, from 0 to questionList.size() - 1 once the exam has
     * started.
     */
    private int current;
    /**
     * Null until the questions arrive, which is why every cancel call checks for null first.
     */
    private CountDownTimer timer;
    private View examContent, progressBar, errorContainer;
    private TextView txvTimer, txvCounters, txvQuestion, txvTitle, txvSubTitle;
    private ImageView ivQuestionImage, errorImage;
    private RadioGroup rgOptions;
    private Button btnNext, btnAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_exam_question);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(R.string.activity_exam);

        BaseApplication.START_EXAM_QUESTION_SCREEN_VIEW_COUNTER++;
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "ca-app-pub-0000000000000000/0000000000");
        // Same every-third-visit rule as the other screens. The load happens here, and
        // onBackPressed tests the same counter before showing the ad.
        if (BaseApplication.START_EXAM_QUESTION_SCREEN_VIEW_COUNTER % 3 == 0) {
            loadInterstitialAd("ca-app-pub-0000000000000000/1111111111");
        }

        examContent = findViewById(R.id.examContent);
        progressBar = findViewById(R.id.progressBar);
        errorContainer = findViewById(R.id.errorContainer);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);
        txvTimer = findViewById(R.id.txvTimer);
        txvCounters = findViewById(R.id.txvCounters);
        txvQuestion = findViewById(R.id.txvQuestion);
        ivQuestionImage = findViewById(R.id.ivQuestionImage);
        rgOptions = findViewById(R.id.rgOptions);
        btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(v -> nextQuestion());

        fetchQuestions();
    }

    private void fetchQuestions() {
        // When offline, no request is made and the connection variant of the error panel is shown.
        if (!Utils.isNetworkConnected(this)) {
            showError(false, "");
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        errorContainer.setVisibility(View.GONE);
        TaskHandler.newInstance().fetchExamQuestions(this, false, new TaskHandler.ResponseHandler<PracticeQuestionResponse>() {
            @Override
            public void onError(String error) {
                showError(true, "");
            }

            @Override
            public void onResponse(PracticeQuestionResponse response) {
                // Only status 200 with a non-empty list starts the exam. Codes 201 to 499 show the
                // server's message; anything else, such as 500 or a 200 with an empty list, shows
                // the default text. For example, a 404 carrying "Not found" shows "Not found".
                if (response.getStatusCode() == 200 && response.getData() != null && !response.getData().isEmpty()) {
                    startExam(response.getData());
                } else if (response.getStatusCode() > 200 && response.getStatusCode() < 500) {
                    showError(true, response.getStatusMessage());
                } else {
                    showError(true, "");
                }
            }
        });
    }

    private void startExam(List<PracticeQuestion> questions) {
        questionList.clear();
        for (PracticeQuestion question : questions) {
            // Every answer is reset to -1, so an unanswered question, including one left open when
            // time runs out, reaches the results as -1.
            question.setUserAnswerNo(-1);
            questionList.add(question);
        }
        progressBar.setVisibility(View.GONE);
        examContent.setVisibility(View.VISIBLE);
        current = 0;
        showQuestion();
        // Total time is the per-question seconds × 1000 × the number of questions, as one budget
        // for the whole exam. The timer ticks once a second.
        timer = new CountDownTimer(CounterConstants.EXAM_QUESTION_TIMER_IN_SEC * 1000 * questionList.size(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // For example, 125000 ms left gives 125 s, shown as "2:05". Integer division drops
                // the part-second, so the display rounds down.
                long seconds = millisUntilFinished / 1000;
                txvTimer.setText(getString(R.string.format_time_left, String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60)));
            }

            @Override
            public void onFinish() {
                finishExam();
            }
        }.start();
    }

    private void showQuestion() {
        // Safe to index, because startExam runs only with a non-empty list and current stays in
        // range.
        PracticeQuestion question = questionList.get(current);
        txvCounters.setText(getString(R.string.format_counters, current + 1, questionList.size()));
        // The question and option texts go through EncryptionHandler.decrypt before display; the
        // image URL is used as it is.
        txvQuestion.setText(EncryptionHandler.decrypt(question.getQuestion()));
        if (Utils.isNullOrEmpty(question.getImage())) {
            ivQuestionImage.setVisibility(View.GONE);
        } else {
            ivQuestionImage.setVisibility(View.VISIBLE);
            Utils.loadImage(this, question.getImage(), ivQuestionImage, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
        }
        // The radio buttons are reused for every question. Without clearCheck, the previous choice
        // would stay selected and be stored as this question's answer.
        rgOptions.clearCheck();
        List<PracticeQuestionOption> options = question.getOptions();
        // Walks the RadioGroup's children, not the options. Buttons with no matching option are
        // hidden, and options beyond the child count are never shown.
        for (int i = 0; i < rgOptions.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) rgOptions.getChildAt(i);
            if (options != null && i < options.size()) {
                radioButton.setText(getString(OPTION_FORMATS[i], EncryptionHandler.decrypt(options.get(i).getOption())));
                radioButton.setVisibility(View.VISIBLE);
            } else {
                radioButton.setVisibility(View.GONE);
            }
        }
        // The last question labels the button Submit; pressing it goes to finishExam through
        // nextQuestion.
        btnNext.setText(current == questionList.size() - 1 ? R.string.txt_btn_submit : R.string.txt_btn_next);
    }

    private void nextQuestion() {
        // With nothing selected, the checked id is -1 and the lookup gives null, which is stored
        // as -1. Otherwise indexOfChild gives the 0-based position, which matches the option
        // index.
        View checked = rgOptions.findViewById(rgOptions.getCheckedRadioButtonId());
        questionList.get(current).setUserAnswerNo(checked == null ? -1 : rgOptions.indexOfChild(checked));
        if (current < questionList.size() - 1) {
            current++;
            showQuestion();
        } else {
            finishExam();
        }
    }

    /**
     * Reached from the last Next press or from timer expiry. Cancelling stops any further ticks,
     * and finish removes this screen so back from the results does not return to the exam.
     */
    private void finishExam() {
        if (timer != null)
            timer.cancel();
        Intent intent = new Intent(this, ExamResultActivity.class);
        // The ArrayList goes in as a Serializable extra, so every PracticeQuestion in it has to be
        // serializable for the intent to be delivered.
        intent.putExtra("QUESTION_LIST", questionList);
        startActivity(intent);
        finish();
    }

    /**
     * isConnected false shows the connection variant with Retry. true shows the error variant,
     * using the given message or, when it is empty, the default string.
     */
    private void showError(boolean isConnected, String message) {
        progressBar.setVisibility(View.GONE);
        examContent.setVisibility(View.GONE);
        errorContainer.setVisibility(View.VISIBLE);
        if (!isConnected) {
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
        } else {
            errorImage.setImageResource(R.drawable.bug);
            txvTitle.setText(getString(R.string.txt_error_title));
            txvSubTitle.setText(Utils.isNullOrEmpty(message) ? getString(R.string.error_message) : message);
            btnAction.setText(getString(R.string.btn_try_again));
        }
        btnAction.setVisibility(View.VISIBLE);
        // Retry re-runs fetchQuestions, and a later success goes through startExam, which clears
        // and refills the list.
        btnAction.setOnClickListener(v -> fetchQuestions());
    }

    @Override
    public void onBackPressed() {
        // The timer is stopped before the ad check, so it is stopped whether the screen then
        // closes or an ad is shown.
        if (timer != null)
            timer.cancel();
        InterstitialAd interstitialAd = getInterstitialAd();
        if (interstitialAd != null && BaseApplication.START_EXAM_QUESTION_SCREEN_VIEW_COUNTER % 3 == 0) {
            interstitialAd.show(this);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a running countdown from calling finishExam after the activity is
        // destroyed.
        if (timer != null)
            timer.cancel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }
}
