package com.ixtadex.trendingapps.vehicleinfo;

/**
 * OTP step after NextGenLoginActivity. It gets the same extras as NextVerifyOtpActivity
 * (MOBILE_NUMBER, REGISTRATION_NO, RECORD_ID, OTP_ID, DATA_TYPE; a new user comes with RECORD_ID 0)
 * and runs the same verify, login and result flow.
 */
public class NextGenVerifyOtpActivity extends NextVerifyOtpActivity {
}
