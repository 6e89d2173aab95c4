/*
 * Holds the status, description, session token and citizen record id read from a login or citizen
 * reply. Its fields have no setters and are read only through the getters.
 */
package com.next.api.response;

/** The Next source's citizen and login answers. */
public class NGUserLoginResponse {
    private String statusCode;
    private String statusDesc;
    private String token;
    private MparCitizenUser mparCitizenUser;

    public static class MparCitizenUser {
        /**
         * Boxed, so it stays null when the reply has no record id; callers that unbox it must
         * check for null first.
         */
        private Integer ctzRecordId;

        public Integer getCtzRecordId() {
            return ctzRecordId;
        }
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getToken() {
        return token;
    }

    public MparCitizenUser getMparCitizenUser() {
        return mparCitizenUser;
    }
}
