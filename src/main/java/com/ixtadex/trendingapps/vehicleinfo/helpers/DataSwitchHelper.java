/*
 * Answers whether the init-data response offers an action of a given type that this app build may
 * show. isActionEnabled guards against missing data, then walks each section and its elements. It
 * skips any whose min/max version bounds exclude the value from Utils.getAppVersionCode, and
 * returns true at the first element whose action type matches, ignoring case.
 */
package com.ixtadex.trendingapps.vehicleinfo.helpers;

import android.app.Activity;

import com.ixtadex.trendingapps.vehicleinfo.datamodels.Element;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.InitDataResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.Section;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.List;

public class DataSwitchHelper {
    public static boolean isActionEnabled(Activity activity, InitDataResponse initData, String actionType) {
        // A null response, data object or section list all give false.
        if (initData == null || initData.getData() == null) {
            return false;
        }
        if (initData.getData().getSections() == null) {
            return false;
        }
        return isDataSwitchAvailable(activity, initData.getData().getSections(), actionType);
    }

    private static boolean isDataSwitchAvailable(Activity activity, List<Section> sectionList, String actionType) {
        if (sectionList != null && !Utils.isNullOrEmpty(actionType)) {
            for (Section section : sectionList) {
                if (!isSectionSupported(activity, section)) {
                    continue;
                }
                for (Element element : section.getElements()) {
                    if (!isElementSupported(activity, element)) {
                        continue;
                    }
                    // Elements without an action are skipped. The type comparison ignores case, so
                    // "Search" matches "search".
                    if (element.getAction() != null && element.getAction().getType().equalsIgnoreCase(actionType)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isSectionSupported(Activity activity, Section section) {
        int versionCode = Utils.getAppVersionCode(activity);
        // Bounds are strings parsed as ints and are inclusive. Example: with min "10" and max
        // "20", codes 10 and 20 pass while 9 and 21 fail. A blank bound means no limit, and a
        // non-numeric bound throws NumberFormatException.
        if (!Utils.isNullOrEmpty(section.getMinAndroidVersion())) {
            int minVer = Integer.parseInt(section.getMinAndroidVersion());
            if (minVer > versionCode) {
                return false;
            }
        }
        if (!Utils.isNullOrEmpty(section.getMaxAndroidVersion())) {
            int maxVer = Integer.parseInt(section.getMaxAndroidVersion());
            return maxVer >= versionCode;
        }
        return true;
    }

    /**
     * The same inclusive min/max check as isSectionSupported, applied to one element.
     */
    public static boolean isElementSupported(Activity activity, Element element) {
        int versionCode = Utils.getAppVersionCode(activity);
        if (!Utils.isNullOrEmpty(element.getMinAndroidVersion())) {
            int minVer = Integer.parseInt(element.getMinAndroidVersion());
            if (minVer > versionCode) {
                return false;
            }
        }
        if (!Utils.isNullOrEmpty(element.getMaxAndroidVersion())) {
            int maxVer = Integer.parseInt(element.getMaxAndroidVersion());
            return maxVer >= versionCode;
        }
        return true;
    }
}
