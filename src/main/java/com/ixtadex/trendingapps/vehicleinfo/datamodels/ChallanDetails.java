/*
 * Holds one challan record as read-only data: identifiers, date and status strings, an amount,
 * payment details, a list of offences and document references. Fields are only read through
 * getters and printed by toString, and none of them is set in this class.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;
import java.util.List;

public class ChallanDetails implements Serializable {


    /**
     * Declared ahead of the fields it prints, which Java allows because instance fields are
     * visible throughout the class; amount prints as a bare number, while the other strings are
     * quoted.
     */
    @Override
    public String toString() {
        return "ChallanDetails{" +
                "challanNo='" + challanNo + '\'' +
                ", challanDate='" + challanDate + '\'' +
                ", challanStatus='" + challanStatus + '\'' +
                ", amount=" + amount +
                ", paymentDate='" + paymentDate + '\'' +
                ", challanPaymentUrl='" + challanPaymentUrl + '\'' +
                ", offences=" + offences +
                ", paymentSource='" + paymentSource + '\'' +
                ", paymentReceipt='" + paymentReceipt + '\'' +
                ", violatorName='" + violatorName + '\'' +
                ", docNo='" + docNo + '\'' +
                ", challanReceipt='" + challanReceipt + '\'' +
                '}';
    }

    private String challanNo;
    private String challanDate;
    private String challanStatus;
    /**
     * An int, so no fractional part can be held, and a record never given an amount reads as 0,
     * the same as a true zero.
     */
    private int amount;
    private String paymentDate;
    private String challanPaymentUrl;
    /**
     * May be null when never set; getOffences returns this same list, not a copy.
     */
    private List<String> offences;
    private String paymentSource;
    private String paymentReceipt;
    private String violatorName;
    private String docNo;
    private String challanReceipt;


    public int getAmount() {
        return amount;
    }

    public String getChallanDate() {
        return challanDate;
    }

    public String getChallanNo() {
        return challanNo;
    }

    public String getChallanPaymentUrl() {
        return challanPaymentUrl;
    }

    public String getChallanReceipt() {
        return challanReceipt;
    }

    public String getChallanStatus() {
        return challanStatus;
    }

    public String getDocNo() {
        return docNo;
    }

    public List<String> getOffences() {
        return offences;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public String getPaymentReceipt() {
        return paymentReceipt;
    }

    public String getPaymentSource() {
        return paymentSource;
    }

    public String getViolatorName() {
        return violatorName;
    }

}
