package com.example.api.response;

/** The Meta source's error answer. */
public class VerifyOtpErrorResponse {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
