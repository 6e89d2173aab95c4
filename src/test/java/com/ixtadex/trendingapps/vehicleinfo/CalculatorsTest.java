package com.ixtadex.trendingapps.vehicleinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.Host;

/** J24: the EMI calculator computes from the user's figures and refuses an empty amount. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorsTest {
    private Activity emi;

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        emi = Robolectric.buildActivity(EmiCalculatorActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) emi.findViewById(id)).setText(text);
    }

    @Test
    public void emiOfAYearAtTwelvePercent() {
        type(R.id.etLoanAmount, "100000");
        type(R.id.etInterestRate, "12");
        type(R.id.etLoanPeriodMonth, "12");
        emi.findViewById(R.id.btnCalculate).performClick();
        assertEquals(View.VISIBLE, emi.findViewById(R.id.cvCalculation).getVisibility());
        assertTrue(((TextView) emi.findViewById(R.id.txvAttrValue1)).getText().toString().contains("8884.88"));
    }

    @Test
    public void emptyAmountIsRefused() {
        type(R.id.etInterestRate, "12");
        type(R.id.etLoanPeriodYear, "1");
        emi.findViewById(R.id.btnCalculate).performClick();
        assertEquals(emi.getString(R.string.txt_enter_valid_loan_amount), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, emi.findViewById(R.id.cvCalculation).getVisibility());
    }
}
