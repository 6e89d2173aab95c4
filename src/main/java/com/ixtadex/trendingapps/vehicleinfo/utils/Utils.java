package com.ixtadex.trendingapps.vehicleinfo.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.ixtadex.trendingapps.vehicleinfo.BaseApplication;
import com.ixtadex.trendingapps.vehicleinfo.MainActivity;
import com.ixtadex.trendingapps.vehicleinfo.R;
import com.ixtadex.trendingapps.vehicleinfo.helpers.EncryptionHandler;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ToastHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Utils {
    private static final String[] DATE_PATTERNS = {"dd-MM-yyyy", "dd-MMM-yyyy", "dd/MM/yyyy", "yyyy-MM-dd", "MMM-yyyy", "MM/yyyy"};

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.trim().isEmpty();
    }

    /** Also true for the "NA" and "N/A" that the sources write for a missing value. */
    public static boolean isNullOrEmptyOrNA(String str) {
        return isNullOrEmpty(str) || str.trim().equalsIgnoreCase("NA") || str.trim().equalsIgnoreCase("N/A");
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True while the context is an activity that can still show a dialog (not finishing, not destroyed). */
    public static boolean isActivityAlive(Context context) {
        return context instanceof Activity && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed();
    }

    /** True while less than the given hours have passed since the time (epoch milliseconds). */
    public static boolean isHoursDiff(long time, int hours) {
        return System.currentTimeMillis() - time < TimeUnit.HOURS.toMillis(hours);
    }

    /** True while less than the given days have passed since the time (epoch milliseconds). */
    public static boolean isDaysDiff(long time, int days) {
        return System.currentTimeMillis() - time < TimeUnit.DAYS.toMillis(days);
    }

    /**
     * As its callers read it: true while the token fetched at the time (epoch milliseconds) is still
     * inside its validity (seconds), so the request goes out with it; false when a new token is needed.
     */
    public static boolean isTokenValidityExpired(long fetchedAt, int validitySeconds) {
        return System.currentTimeMillis() - fetchedAt < TimeUnit.SECONDS.toMillis(validitySeconds);
    }

    public static String getTimeInMilli() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getRandomNumber() {
        return String.valueOf(100000 + new SecureRandom().nextInt(900000));
    }

    /** Upper case, without spaces, dashes or dots: the form numbers are searched and stored in. */
    public static String formatString(String str) {
        return str == null ? "" : str.replaceAll("[\\s\\-.]", "").toUpperCase(Locale.ENGLISH);
    }

    /** A driving licence number reads DL; anything else is a registration number, RC. */
    public static String getSearchTypeByNo(String number) {
        return isLicensePatternMatches(formatString(number)) ? "DL" : "RC";
    }

    /** State code, RTO code, year of issue and a seven-digit serial: MH1420110012345. */
    public static boolean isLicensePatternMatches(String dlNo) {
        return formatString(dlNo).matches("^[A-Z]{2}[0-9]{2}(19|20)[0-9]{2}[0-9]{7}$");
    }

    public static boolean isPatternMatches(String dlNo) {
        return isLicensePatternMatches(dlNo);
    }

    public static boolean isPhoneNumber(String number) {
        return number != null && number.matches("^[6-9][0-9]{9}$");
    }

    public static boolean isDigitOnly(String str) {
        return str != null && str.matches("^[0-9]+$");
    }

    public static boolean isValidDecimal(String str) {
        return str != null && str.matches("^[0-9]*\\.?[0-9]+$|^[0-9]+\\.$");
    }

    /** Two decimals at most, with trailing zeros dropped. */
    public static String formatPrice(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    public static boolean isValidDate(String date) {
        return formatDateByPattern("dd-MM-yyyy", date) != null;
    }

    public static Date formatDateByPattern(String pattern, String date) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setLenient(false);
        try {
            return format.parse(date);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public static String formatDateByPatternAsString(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /** True when the first date lies before the second. */
    public static boolean compareDates(Date first, Date second) {
        return first.before(second);
    }

    /** Years, months and days from the purchase date to the end date, both dd-MM-yyyy; null when either is unreadable. */
    public static String[] getVehicleAge(String purchaseDate, String endDate) {
        Date from = formatDateByPattern("dd-MM-yyyy", purchaseDate);
        Date to = formatDateByPattern("dd-MM-yyyy", endDate);
        if (from == null || to == null || to.before(from)) return null;
        int[] age = age(from, to);
        return new String[]{String.valueOf(age[0]), String.valueOf(age[1]), String.valueOf(age[2])};
    }

    /** The age of a vehicle registered on the date, as "N years M months"; null when the date is unreadable. */
    public static String getVehicleAge(String registrationDate) {
        if (isNullOrEmpty(registrationDate)) return null;
        for (String pattern : DATE_PATTERNS) {
            Date date = formatDateByPattern(pattern, registrationDate.trim());
            if (date != null && !date.after(new Date())) {
                int[] age = age(date, new Date());
                return age[0] + " years " + age[1] + " months";
            }
        }
        return null;
    }

    private static int[] age(Date from, Date to) {
        Calendar start = Calendar.getInstance();
        start.setTime(from);
        Calendar end = Calendar.getInstance();
        end.setTime(to);
        int years = end.get(Calendar.YEAR) - start.get(Calendar.YEAR);
        int months = end.get(Calendar.MONTH) - start.get(Calendar.MONTH);
        int days = end.get(Calendar.DAY_OF_MONTH) - start.get(Calendar.DAY_OF_MONTH);
        if (days < 0) {
            months--;
            Calendar previous = (Calendar) end.clone();
            previous.add(Calendar.MONTH, -1);
            days += previous.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        if (months < 0) {
            years--;
            months += 12;
        }
        return new int[]{years, months, days};
    }

    public static String readJsonFileFromAsset(Context context, int rawId) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            return null;
        }
    }

    public static void loadImage(Context context, String url, ImageView imageView, int placeholder, int error, boolean fit) {
        if (isNullOrEmpty(url)) {
            imageView.setImageResource(error);
            return;
        }
        RequestCreator request = Picasso.with(context).load(url).placeholder(placeholder).error(error);
        if (fit) request.fit().centerInside();
        request.into(imageView);
    }

    public static void loadImage(Context context, int resId, ImageView imageView, int placeholder, int error, boolean fit) {
        imageView.setImageResource(resId);
    }

    /** Shows the image at the URL when one is set, else the drawable. */
    public static void loadImage(Context context, int resId, ImageView imageView, String url) {
        if (isNullOrEmpty(url)) imageView.setImageResource(resId);
        else loadImage(context, url, imageView, resId, resId, false);
    }

    public static void openWebPage(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            ToastHelper.showToast(context, context.getString(R.string.error_message), true);
        }
    }

    public static void openBrowserTab(Context context, Activity activity, String url) {
        openWebPage(activity != null ? activity : context, url);
    }

    /** Opens the URL in the browser; showExitAd counts the visit and tells the home screen to show its ad on return. */
    public static void openBrowserTabWithCustomFallback(Context context, String url, boolean showExitAd) {
        if (showExitAd) {
            BaseApplication.BROWSER_SCREEN_VIEW_COUNTER++;
            if (context instanceof MainActivity) ((MainActivity) context).mCustomTabsOpened = true;
        }
        openWebPage(context, url);
    }

    /** Lets the user send the app's store link through any app that shares text. */
    public static void shareTo3rdPartyApps(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + "\n" + Constants.RATE_US_LINK_2);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.menu_share_app)));
    }

    public static String formatUrl(String url) {
        String trimmed = url.trim();
        return trimmed.startsWith("http://") || trimmed.startsWith("https://") ? trimmed : "https://" + trimmed;
    }

    public static void contactUs(Context context, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastHelper.showToast(context, context.getString(R.string.error_message), true);
        }
    }

    public static String getDeviceData() {
        return "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\nAndroid: " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")";
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float convertDpToPixel(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** The request signature: the salt and the android id encrypted with the secret key. */
    public static String encryptStr(Context context, String salt, String secretKey) {
        return EncryptionHandler.encrypt(salt + getAndroidId(context), secretKey);
    }

    /** Sets the app's font on the tab titles. */
    public static void apply(Context context, TabLayout tabLayout) {
        setFont(tabLayout, FontUtil.getTypeface(context, FontUtil.FontType.SOURCE_SANS_PRO_BOLD));
    }

    /** Sets the app's font ("regular" or bold) on the bottom bar's labels. */
    public static void apply(Context context, BottomNavigationView view, String style) {
        setFont(view, FontUtil.getTypeface(context, "regular".equalsIgnoreCase(style)
                ? FontUtil.FontType.SOURCE_SANS_PRO_REGULAR : FontUtil.FontType.SOURCE_SANS_PRO_BOLD));
    }

    private static void setFont(View view, Typeface typeface) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) setFont(group.getChildAt(i), typeface);
        }
    }
}
