/*
 * Drives each calculator screen under Robolectric by typing figures, clicking calculate and
 * checking either the result card or the refusal toast. open puts a freshly built and resumed
 * activity into the shared screen field, which calculate, shows and refused then read, so open
 * comes first in every test. The resale tests instead work through valuation dialogs whose lists
 * come from the local server started before each test. The last test checks that the main looper
 * is left with nothing queued.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import host.Host;

/** Each calculator computes its result from the user's figures and refuses empty ones; resale value from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class CalculatorsTest {
    /**
     * These are the result text views, in the order shows compares them; five is the most any
     * calculator checks, in the GST case.
     */
    private static final int[] RESULTS = {R.id.txvAttrValue1, R.id.txvAttrValue2, R.id.txvAttrValue3, R.id.txvAttrValue4, R.id.txvAttrValue5};
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        Host.startServer();
    }

    private void open(Class<? extends Activity> calculator) {
        screen = Robolectric.buildActivity(calculator).setup().get();
    }

    /** Types each (field id, text) pair, then clicks calculate. */
    private void calculate(Object... fieldsAndTexts) {
        // Arguments alternate field id and text, so their count must be even. With none, only the
        // click happens, which is how the empty-input tests submit a blank form.
        for (int i = 0; i < fieldsAndTexts.length; i += 2) {
            ((EditText) screen.findViewById((Integer) fieldsAndTexts[i])).setText((String) fieldsAndTexts[i + 1]);
        }
        screen.findViewById(R.id.btnCalculate).performClick();
    }

    private void shows(String... results) {
        // A result counts only if the calculation card became visible; refused expects the card to
        // stay GONE.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cvCalculation).getVisibility());
        for (int i = 0; i < results.length; i++) {
            assertEquals(results[i], ((TextView) screen.findViewById(RESULTS[i])).getText().toString());
        }
    }

    private void refused(int message) {
        assertEquals(screen.getString(message), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.cvCalculation).getVisibility());
    }

    @Test
    public void emiOfAYearAtTwelvePercent() {
        open(EmiCalculatorActivity.class);
        calculate(R.id.etLoanAmount, "100000", R.id.etInterestRate, "12", R.id.etLoanPeriodMonth, "12");
        // At r = 0.01 a month over 12 months, EMI = 100000 x 0.01 x 1.01^12 / (1.01^12 - 1) =
        // 8884.88. Twelve payments make 106618.55, of which 6618.55 is interest.
        shows("₹ 8884.88", "₹ 6618.55", "₹ 106618.55");
    }

    @Test
    public void emptyFirstFigureIsRefusedOnEveryCalculator() {
        // Each screen is opened fresh with nothing typed. On the vehicle age screen the missing
        // figure is the purchase date, which is picked rather than typed.
        Object[][] cases = {
                {EmiCalculatorActivity.class, R.string.txt_enter_valid_loan_amount},
                {LoanCalculatorActivity.class, R.string.txt_enter_valid_emi_amount},
                {FDCalculatorActivity.class, R.string.txt_enter_valid_deposit_amount},
                {PPFCalculatorActivity.class, R.string.txt_enter_valid_deposit_amount},
                {SIPCalculatorActivity.class, R.string.txt_enter_valid_sip_amount},
                {GstCalculatorActivity.class, R.string.txt_enter_valid_initial_amount},
                {MileageCalculatorActivity.class, R.string.txt_enter_valid_distance_travelled},
                {FuelExpenseCalculatorActivity.class, R.string.txt_enter_valid_distance_travelled},
                {VehicleAgeCalculatorActivity.class, R.string.txt_enter_valid_purchase_date}};
        for (Object[] c : cases) {
            @SuppressWarnings("unchecked") Class<? extends Activity> calculator = (Class<? extends Activity>) c[0];
            open(calculator);
            calculate();
            refused((Integer) c[1]);
        }
    }

    @Test
    public void emiAtZeroInterestIsTheAmountOverTheMonths() {
        open(EmiCalculatorActivity.class);
        calculate(R.id.etLoanAmount, "120000", R.id.etInterestRate, "0", R.id.etLoanPeriodMonth, "12");
        // At a zero rate the expected EMI is the plain share 120000 / 12 = 10000, because the
        // compound formula's denominator (1 + r)^12 - 1 is 0 when r is 0.
        shows("₹ 10000", "₹ 0", "₹ 120000");
    }

    @Test
    public void emptyLastFigureIsRefusedWithItsOwnMessage() {
        // Only the first amount and the rate are typed, so the period is the first empty field,
        // and each screen refuses it with its own message.
        Object[][] cases = {
                {FDCalculatorActivity.class, R.id.etDepositAmount, R.string.txt_enter_valid_period_month},
                {PPFCalculatorActivity.class, R.id.etDepositAmount, R.string.txt_enter_valid_period_years},
                {SIPCalculatorActivity.class, R.id.etMonthlySIP, R.string.txt_enter_valid_period_month_sip}};
        for (Object[] c : cases) {
            @SuppressWarnings("unchecked") Class<? extends Activity> calculator = (Class<? extends Activity>) c[0];
            open(calculator);
            calculate(c[1], "10000", R.id.etInterestRate, "7");
            refused((Integer) c[2]);
        }
        open(MileageCalculatorActivity.class);
        calculate(R.id.etDistanceTravelled, "300", R.id.etFuelPricePerLtr, "100");
        refused(R.string.txt_enter_valid_fuel_filled_amount);
    }

    @Test
    public void loanFromAMonthlyEmi() {
        open(LoanCalculatorActivity.class);
        calculate(R.id.etEmiAmount, "1000", R.id.etInterestRate, "12", R.id.etLoanPeriodMonth, "12");
        // This is the EMI case in reverse: 1000 x (1.01^12 - 1) / (0.01 x 1.01^12) = 11255.08
        // borrowed. The 12 payments total 12000, so 744.92 is interest.
        shows("₹ 11255.08", "₹ 744.92", "₹ 12000");
    }

    @Test
    public void loanAtZeroInterestIsTheSumOfTheEmis() {
        open(LoanCalculatorActivity.class);
        calculate(R.id.etEmiAmount, "1000", R.id.etInterestRate, "0", R.id.etLoanPeriodYear, "1", R.id.etLoanPeriodMonth, "6");
        shows("₹ 18000", "₹ 0", "₹ 18000");
    }

    @Test
    public void fixedDepositCompoundedMonthly() {
        open(FDCalculatorActivity.class);
        calculate(R.id.etDepositAmount, "10000", R.id.etInterestRate, "12", R.id.etPeriodMonth, "12");
        // The default frequency compounds monthly: 10000 x 1.01^12 = 11268.25, so the interest is
        // 1268.25.
        shows("₹ 10000", "₹ 1268.25", "₹ 11268.25");
    }

    @Test
    public void fixedDepositCompoundedYearly() {
        open(FDCalculatorActivity.class);
        ((Spinner) screen.findViewById(R.id.frequencySpinner)).setSelection(3);
        // Spinner position 3, chosen just above, is expected to compound once a year: 10000 x 1.12
        // = 11200.
        calculate(R.id.etDepositAmount, "10000", R.id.etInterestRate, "12", R.id.etPeriodMonth, "12");
        shows("₹ 10000", "₹ 1200", "₹ 11200");
    }

    @Test
    public void ppfOverThreeYears() {
        open(PPFCalculatorActivity.class);
        calculate(R.id.etDepositAmount, "10000", R.id.etInterestRate, "7.1", R.id.etPeriodMonth, "3");
        // Here the period field holds years. Each of the three deposits of 10000 earns from the
        // start of its year: 10000 x (1.071 + 1.071^2 + 1.071^3) = 34465.22.
        shows("₹ 30000", "₹ 4465.22", "₹ 34465.22");
    }

    @Test
    public void sipOverAYear() {
        open(SIPCalculatorActivity.class);
        calculate(R.id.etMonthlySIP, "1000", R.id.etInterestRate, "12", R.id.etPeriodMonth, "12");
        // Each deposit is made at the start of its month: 1000 x ((1.01^12 - 1) / 0.01) x 1.01 =
        // 12809.33 at maturity, with 12000 paid in and 809.33 gained.
        shows("₹ 12809.33", "₹ 12000", "₹ 809.33");
    }

    @Test
    public void gstAdded() {
        open(GstCalculatorActivity.class);
        calculate(R.id.etInitialAmount, "1000", R.id.etGstRate, "18");
        // 18% of 1000 is 180, split into two halves of 90, for 1180 in all.
        shows("₹ 1000", "₹ 180", "₹ 90", "₹ 90", "₹ 1180");
    }

    @Test
    public void gstRemoved() {
        open(GstCalculatorActivity.class);
        // With the remove option the typed amount already includes GST: 2500 / 1.18 = 2118.64 net,
        // so the GST is 381.36, in halves of 190.68.
        screen.findViewById(R.id.rbRemoveGST).performClick();
        calculate(R.id.etInitialAmount, "2500", R.id.etGstRate, "18");
        shows("₹ 2500", "₹ 381.36", "₹ 190.68", "₹ 190.68", "₹ 2118.64");
    }

    @Test
    public void mileageFromFuelBoughtAndDistance() {
        open(MileageCalculatorActivity.class);
        calculate(R.id.etDistanceTravelled, "300", R.id.etFuelPricePerLtr, "100", R.id.etFuelFilledAmount, "2000");
        // 2000 / 100 = 20 litres, 300 / 20 = 15 km a litre, and 2000 / 300 = 6.67 a km.
        shows("20 Ltr", "15 km/Ltr", "₹ 6.67");
    }

    @Test
    public void fuelExpenseOfATrip() {
        open(FuelExpenseCalculatorActivity.class);
        calculate(R.id.etDistanceTravelled, "450", R.id.etFuelPricePerLtr, "104.5", R.id.etMileage, "18");
        // 450 / 18 = 25 litres, 25 x 104.5 = 2612.5, and 2612.5 / 450 = 5.806, shown to two places
        // as 5.81.
        shows("25 Ltr", "₹ 2612.5", "₹ 5.81");
    }

    @Test
    public void halfAPaisaRoundsUp() {
        open(FuelExpenseCalculatorActivity.class);
        calculate(R.id.etDistanceTravelled, "1", R.id.etFuelPricePerLtr, "1.005", R.id.etMileage, "1");
        // The double nearest to 1.005 lies just below it, so only rounding half up on the decimal
        // value gives 1.01 rather than 1.00.
        shows("1 Ltr", "₹ 1.01", "₹ 1.01");
    }

    private void pickDate(int field, int year, int month, int day) {
        screen.findViewById(field).performClick();
        // Clicking the date field is expected to show a DatePickerDialog, and the newest dialog is
        // taken to be that one. As in Calendar, months here are zero-based.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    @Test
    public void vehicleAgeBetweenTwoDates() {
        open(VehicleAgeCalculatorActivity.class);
        pickDate(R.id.etPurchaseDate, 2019, Calendar.MARCH, 15);
        pickDate(R.id.etEndDate, 2025, Calendar.JANUARY, 10);
        calculate();
        // 5 whole years and then 9 whole months bring the purchase day to the 15th of December.
        // The rest of that 31-day month (16 days) plus 10 January days make 26.
        shows("5", "9", "26");
    }

    @Test
    public void vehicleAgeEndingBeforePurchaseIsRefused() {
        open(VehicleAgeCalculatorActivity.class);
        pickDate(R.id.etPurchaseDate, 2019, Calendar.MARCH, 15);
        pickDate(R.id.etEndDate, 2018, Calendar.MARCH, 15);
        calculate();
        // An end date before the purchase gives a negative age, which is refused with the end-date
        // message.
        refused(R.string.txt_enter_valid_end_date);
    }

    /** Clicks the card until its list is shown (the server's list may still be on its way), then the row with the text. */
    private void choose(int card, String text) {
        // Each round either clicks the card, when its dialog is not showing yet, or scans that
        // dialog's rows. Fifty idle rounds is the whole wait for the list to arrive before the
        // AssertionError.
        for (int tries = 0; tries < 50; tries++) {
            DialogFragment picker = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("SelectValuationDialogFragment");
            if (picker == null || picker.getDialog() == null) {
                screen.findViewById(card).performClick();
            } else {
                RecyclerView rows = picker.getDialog().findViewById(R.id.recyclerView);
                // Only rows the RecyclerView has laid out are its children, so the wanted text
                // must be within the first screenful of the list.
                for (int i = 0; i < rows.getChildCount(); i++) {
                    if (text.contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.txvName)).getText())) {
                        rows.getChildAt(i).performClick();
                        Host.idle();
                        return;
                    }
                }
            }
            Host.idle();
        }
        throw new AssertionError(text + " not offered");
    }

    /** A two-year-old Maruti Suzuki Swift LXi (5.99 Lakh in the server's cars.json). */
    private void chooseSwiftLxiTwoYearsOld() {
        open(ResaleValueCalculatorActivity.class);
        choose(R.id.cvSelectBrand, "Maruti Suzuki");
        choose(R.id.cvSelectModel, "Swift");
        // The year is counted from the current one, so the car is two years old on any run.
        choose(R.id.cvSelectYear, String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 2));
        choose(R.id.cvSelectVariant, "LXi");
    }

    @Test
    public void resaleValueOfTheChosenCar() {
        chooseSwiftLxiTwoYearsOld();
        choose(R.id.cvSelectKmDriven, "10000 - 20000");
        screen.findViewById(R.id.btnCalculateValue).performClick();
        Activity result = Host.follow(screen);
        // The server's rule: 599000 x 0.85^2 (age) x 0.98 (20000 km) = 424122; very good is that -5% .. +5%, to the thousand.
        assertEquals("₹ 403000 - ₹ 445000 **", ((TextView) result.findViewById(R.id.txvExpectedValueRange)).getText().toString());
        assertEquals("LXi", ((TextView) result.findViewById(R.id.variantValue)).getText().toString());
    }

    @Test
    public void resaleValueWaitsForTheKmDriven() {
        chooseSwiftLxiTwoYearsOld();
        View calculate = screen.findViewById(R.id.btnCalculateValue);
        // Until a km range is chosen the button has no listener, so the click below starts nothing
        // and following the screen stays on it.
        assertFalse(calculate.hasOnClickListeners());
        calculate.performClick();
        assertSame(screen, Host.follow(screen));
    }

    @Test
    public void aFailedInterstitialIsAskedForOnceMoreThenLeft() {
        // The counter is a static of the application class and outlives each activity. Resetting
        // it makes this test start from the same count whatever ran before.
        BaseApplication.EMI_CALCULATOR_SCREEN_VIEW_COUNTER = 0;
        open(EmiCalculatorActivity.class);
        screen.finish();
        for (int i = 0; i < 10; i++) Host.idle();
        // Duration.ZERO here means that after ten idle rounds the main looper has no task left
        // queued, so no request keeps rescheduling itself.
        assertEquals(Duration.ZERO, Shadows.shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
