/*
 * Pairs a person's name with a registration number; either constructor builds it and the getters
 * read it back, with no setters.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;

public class TrendingPerson implements Serializable {

    private String personName;
    private String registrationNo;

    /**
     * Leaves both fields null, and nothing can change them later, so toString prints them as the
     * text null.
     */
    public TrendingPerson() {

    }

    public TrendingPerson(String personName, String registrationNo) {
        this.personName = personName;
        this.registrationNo = registrationNo;
    }

    @Override
    public String toString() {
        return "TrendingPerson{" +
                "personName='" + personName + '\'' +
                ", registrationNo='" + registrationNo + '\'' +
                '}';
    }

    public String getPersonName() {
        return personName;
    }

    public String getRegistrationNo() {
        return registrationNo;
    }
}
