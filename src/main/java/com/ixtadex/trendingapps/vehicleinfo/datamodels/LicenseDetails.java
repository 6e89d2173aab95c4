/*
 * License lookup result with holder, dates, status, validity range, vehicle class and rtoCode, all
 * as strings. Dates are kept as given text, not parsed, so no format is enforced here.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;

public class LicenseDetails implements Serializable {

    private String licenseNo;
    private String holderName;
    private String dob;
    private String gender;
    private String dateOfIssue;
    private String currentStatus;
    private String lastTransactionAt;
    private String validFrom;
    private String validTo;
    private String vehicleClass;
    private String rtoCode;

    public String getCurrentStatus() {
        return currentStatus;
    }

    public String getDateOfIssue() {
        return dateOfIssue;
    }

    public String getDob() {
        return dob;
    }

    public String getGender() {
        return gender;
    }

    public String getHolderName() {
        return holderName;
    }

    public String getLastTransactionAt() {
        return lastTransactionAt;
    }

    public String getLicenseNo() {
        return licenseNo;
    }

    public String getRtoCode() {
        return rtoCode;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public String getValidTo() {
        return validTo;
    }

    public String getVehicleClass() {
        return vehicleClass;
    }

    /**
     * Returns true when licenseNo is null or only whitespace; for example "  " trims to "" and
     * counts as empty. Every other field is ignored, so a record with a holder name but no number
     * still counts as empty.
     */
    public boolean isEmptyResponse() {
        return licenseNo == null || licenseNo.trim().isEmpty();
    }
}
