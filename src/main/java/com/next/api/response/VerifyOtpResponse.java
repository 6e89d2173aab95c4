package com.next.api.response;

/** The Next source's answer to a verified code: the citizen's record. */
public class VerifyOtpResponse extends NGUserLoginResponse {
}
