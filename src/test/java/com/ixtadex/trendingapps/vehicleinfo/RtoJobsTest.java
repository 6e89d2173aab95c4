/*
 * Robolectric tests for the RTO-related screens (fuel prices, RTO offices, the question bank,
 * practice, the timed mock exam, traffic signs, fines and driving schools), run against the local
 * server. setUp stores a state id and the English locale before every test. pick completes a
 * chooser hand-off: it taps a row, expects the chooser to finish, delivers the chooser's result to
 * the parent with receiveResult and returns the screen Host.follow gives. Expected texts put \n
 * between neighbouring labels, so one contains check covers several lines in order. answerExam
 * answers the exam from ANSWERS.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.City;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import host.Host;

/** Fuel prices, RTO offices, question bank, practice, mock exam, traffic signs, fines, driving schools. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class RtoJobsTest {
    /** The right option (0-based) of each English question in the stub's data. */
    private static final String ANSWERS = "012112210210111";

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        // as the home chooser stores them
        PreferencesHelper.setSelectedStateId(21);
        PreferencesHelper.setSelectedLocale("en");
    }

    private static Activity open(Class<? extends Activity> screen) {
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    private static String text(Activity a) {
        return Host.visibleText(a);
    }

    private static void shows(Activity a, String expected) {
        assertTrue(text(a), text(a).contains(expected));
    }

    private static void search(Activity a, String keyword) {
        ((EditText) a.findViewById(R.id.etSearchKeyword)).setText(keyword);
        // Lets the list's filter run before the text is read.
        Host.idle();
    }

    /** Picks a row on the chooser and hands its result back to the screen that asked for it. */
    private static Activity pick(Activity parent, Activity chooser, String text) {
        // The chosen row must finish the chooser with a result.
        Host.tap(chooser, text);
        assertTrue(chooser.isFinishing());
        ShadowActivity c = shadowOf(chooser);
        // Robolectric does not pass the result back by itself, so the chooser's start intent,
        // result code and result intent are handed to the parent here.
        shadowOf(parent).receiveResult(chooser.getIntent(), c.getResultCode(), c.getResultIntent());
        return Host.follow(parent);
    }

    @Test
    public void fuelPricesFollowTheChosenCity() {
        Activity home = Host.start(Host.launcherIntent());
        // a popular fuel city is stored and its prices come from the server
        String city = PreferencesHelper.getSelectedFuelCity().getCityName();
        // The home label is the city name followed by a comma and its state.
        shows(home, city + ", ");
        Activity cities = Host.tap(home, "Change city");
        assertEquals(FuelCitySearchingActivity.class, cities.getClass());
        // Typing "mum" narrows the list, so other cities drop out.
        search(cities, "mum");
        assertFalse(text(cities).contains("Pune"));
        // The chosen city's petrol and diesel prices must replace the earlier ones on home.
        home = pick(home, cities, "Mumbai");
        shows(home, "Mumbai, Maharashtra\nPetrol\n₹ 103.44\nDiesel\n₹ 89.97");
    }

    @Test
    public void rtoOfficesOfAStateThenAnOffice() {
        Activity list = open(RTOInformationActivity.class);
        // Before any search, the list includes MH12 offices.
        shows(list, "MH12");
        // Searching by state name leaves only that state's offices.
        search(list, "karnataka");
        shows(list, "Karnataka\nBengaluru Central\nKA01\nMysuru\nKA09");
        assertFalse(text(list).contains("MH12"));
        // Tapping an office opens its details: code, address and phone.
        Activity details = Host.tap(list, "Mysuru");
        assertEquals(RTODetailsActivity.class, details.getClass());
        shows(details, "KA09\nAddress\nBannimantap, Mysuru 570015\nPhone\n0821-2490014");
    }

    /** From home's Question Bank: picks the state row (after typing the search, if any), then the language row. */
    private static Activity questionBankFor(String search, int state, int language) {
        Activity home = Host.start(Host.launcherIntent());
        ((RecyclerView) home.findViewById(R.id.widgetsRecyclerView)).scrollToPosition(3);
        Host.idle();
        Host.tap(home, "Question Bank");
        // The tile opens a dialog, and its state row opens a second dialog that lists the states.
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutState).performClick();
        Dialog states = ShadowDialog.getLatestDialog();
        // A typed search filters the states first, so the state index refers to the filtered list.
        if (search != null) {
            ((EditText) states.findViewById(R.id.edtSearch)).setText(search);
            Host.idle();
        }
        ((ListView) states.findViewById(R.id.lvItems)).performItemClick(null, state, 0);
        // Choosing a state brings up the language dialog.
        ListView languages = ShadowDialog.getLatestDialog().findViewById(R.id.lvList);
        // Lets the language rows lay out before getChildAt reads them.
        Host.idle();
        languages.getChildAt(language).performClick();
        return Host.follow(home);
    }

    @Test
    public void questionBankInTheStateAndLanguageChosenOnHome() {
        // Picks the second state row and the second language row. The stored state id becomes 17,
        // and the questions appear in Hindi.
        Activity bank = questionBankFor(null, 1, 1);
        assertEquals(RTOQuestionActivity.class, bank.getClass());
        assertEquals(17, PreferencesHelper.getSelectedStateId());
        shows(bank, "लाल बत्ती का अर्थ है\nस्टॉप लाइन से पहले रुकें");
    }

    @Test
    public void aStateFoundBySearchIsTheOneChosen() {
        // Row 0 after typing "Delhi" must store id 9, which shows that the filtered row was
        // chosen.
        questionBankFor("Delhi", 0, 0);
        assertEquals(9, PreferencesHelper.getSelectedStateId());
    }

    private static int colour(Activity a, String option) {
        // Finds the option's text and reads its parent's background, a ColorDrawable whose colour
        // marks the answer right or wrong.
        return ((ColorDrawable) ((View) Host.find(a.getWindow().getDecorView(), option).getParent()).getBackground()).getColor();
    }

    @Test
    public void practiceMarksARightAndAWrongAnswer() {
        Activity practice = open(PracticeQuestionActivity.class);
        int right = ContextCompat.getColor(practice, R.color.right_ans_background_color);
        int wrong = ContextCompat.getColor(practice, R.color.wrong_ans_background_color);
        // A right answer to the first question turns its row the right-answer colour.
        Host.tap(practice, "A. Stop before the stop line");
        assertEquals(right, colour(practice, "A. Stop before the stop line"));
        practice.findViewById(R.id.btnNext).performClick();
        Host.idle();
        // Next moves to question 2 of 16.
        shows(practice, "2 / 16");
        Host.tap(practice, "A. Sound the horn");
        // the wrong choice turns red and the right one green
        assertEquals(wrong, colour(practice, "A. Sound the horn"));
        assertEquals(right, colour(practice, "B. Stop and let them cross"));
    }

    @Test
    public void practiceShowsNextAgainWhenGoingBackFromTheLastQuestion() {
        Activity practice = open(PracticeQuestionActivity.class);
        // Fifteen Next presses move from question 1 to question 16.
        for (int i = 1; i < 16; i++) {
            practice.findViewById(R.id.btnNext).performClick();
            Host.idle();
        }
        shows(practice, "16 / 16");
        // Next is hidden on the last question, and going back to 15 shows it again.
        assertEquals(View.GONE, practice.findViewById(R.id.btnNext).getVisibility());
        practice.findViewById(R.id.btnPrevious).performClick();
        Host.idle();
        shows(practice, "15 / 16");
        assertEquals(View.VISIBLE, practice.findViewById(R.id.btnNext).getVisibility());
    }

    /** Answers the exam from its first screen: the first rightCount questions right, the rest wrong. */
    private static Activity answerExam(int rightCount) {
        Activity exam = open(StartExamQuestionActivity.class);
        shows(exam, "1 / 15");
        RadioGroup options = exam.findViewById(R.id.rgOptions);
        for (int i = 0; i < ANSWERS.length(); i++) {
            // ANSWERS holds one digit per question, and subtracting '0' gives the option index;
            // for example, '2' gives 2.
            int right = ANSWERS.charAt(i) - '0';
            // A wrong pick is the next option, wrapping at 4, so right option 3 gives 0. With
            // rightCount 9, questions 0 to 8 are answered right.
            options.getChildAt(i < rightCount ? right : (right + 1) % 4).performClick();
            // Next follows every answer. After the fifteenth, Host.follow gives the result screen.
            exam.findViewById(R.id.btnNext).performClick();
        }
        return Host.follow(exam);
    }

    @Test
    public void examPassesAtNineRightAndTheScorecardReviewsTheAnswers() {
        // Nine right answers out of fifteen must pass.
        Activity result = answerExam(9);
        assertEquals(ExamResultActivity.class, result.getClass());
        shows(result, "Congratulations, you passed!");
        result.findViewById(R.id.btnScorecard).performClick();
        Activity card = Host.follow(result);
        assertEquals(ScorecardActivity.class, card.getClass());
        // The scorecard reviews the first question with the same answer given and expected.
        shows(card, "A red traffic light means\nYour answer: A. Stop before the stop line\nCorrect answer: A. Stop before the stop line");
    }

    @Test
    public void examFailsAtEightRightAndTryAgainRestartsIt() {
        // Eight right answers must fail.
        Activity result = answerExam(8);
        shows(result, "Sorry, you failed");
        result.findViewById(R.id.btnTryAgain).performClick();
        // Try again restarts the exam at question 1 of 15.
        Activity again = Host.follow(result);
        assertEquals(StartExamQuestionActivity.class, again.getClass());
        shows(again, "1 / 15");
    }

    @Test
    public void examEndsWhenItsTimeRunsOut() {
        Activity exam = open(StartExamQuestionActivity.class);
        // Advances the main looper by 15 × 25 + 1 = 376 seconds with no answers given, which must
        // end the exam with a fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15 * 25 + 1));
        Activity result = Host.follow(exam);
        assertEquals(ExamResultActivity.class, result.getClass());
        shows(result, "Sorry, you failed");
    }

    @Test
    public void trafficSignsWithTheirMeanings() {
        shows(open(TrafficSignalActivity.class), "Stop\nNo Entry\nGive Way");
    }

    @Test
    public void finesOfTheChosenStateThenAnotherAndShared() {
        // With no state chosen, the fines screen goes straight to the state chooser.
        Activity rules = Robolectric.buildActivity(TrafficRulesActivity.class).setup().get();
        Activity states = Host.follow(rules);
        assertEquals(FineStateSearchingActivity.class, states.getClass());
        rules = pick(rules, states, "Karnataka");
        shows(rules, "Karnataka\nChange\nDriving without a licence\nRs. 5,000");
        shows(rules, "Over speeding (light motor vehicle)\nRs. 1,000\n");
        // Change opens the chooser again.
        rules.findViewById(R.id.txvChangeLocation).performClick();
        states = Host.follow(rules);
        // the first visit fetched the server's list, which has Gujarat
        search(states, "guj");
        assertFalse(text(states).contains("Karnataka"));
        rules = pick(rules, states, "Gujarat");
        shows(rules, "Riding without a helmet\nRs. 1,000");
        // Share opens a chooser whose inner text names the state now shown.
        shadowOf(rules).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(rules).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Traffic rules and fines in Gujarat", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void finesCloseWhenNoStateIsChosen() {
        Activity rules = Robolectric.buildActivity(TrafficRulesActivity.class).setup().get();
        Activity states = Host.follow(rules);
        // Backing out of the chooser without a pick returns a result with no intent, and the
        // parent then shows a toast and finishes.
        states.onBackPressed();
        shadowOf(rules).receiveResult(states.getIntent(), shadowOf(states).getResultCode(), null);
        assertEquals("Choose state", ShadowToast.getTextOfLatestToast());
        assertTrue(rules.isFinishing());
    }

    @Test
    public void drivingSchoolsOfTheChosenCity() {
        Activity schools = Robolectric.buildActivity(DrivingSchoolsActivity.class).setup().get();
        Activity cities = Host.follow(schools);
        assertEquals(CitySearchingActivity.class, cities.getClass());
        // The chooser lists the city in capitals, while the schools screen shows it normally.
        schools = pick(schools, cities, "PUNE");
        shows(schools, "Pune\nChange\nSafe Drive School\n3 Hill Road, Kothrud, Pune");
    }

    @Test
    public void aStoredCityTheServerDoesNotKnowShowsItsAnswer() {
        // Stores a City with an id the server does not know. The screen uses it without asking and
        // shows the server's error.
        PreferencesHelper.setSelectedCity(new Gson().fromJson("{\"id\":99,\"cityName\":\"Atlantis\"}", City.class));
        Activity schools = open(DrivingSchoolsActivity.class);
        shows(schools, "Atlantis\nChange\nError\nCity not found");
    }
}
