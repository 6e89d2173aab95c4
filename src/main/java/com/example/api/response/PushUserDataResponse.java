package com.example.api.response;

/** The Meta source's encrypted answer: data, read with the param it names (EncryptionManager.decryptNew). */
public class PushUserDataResponse {
    private int statusCode;
    private String data;
    private String param;

    public int getStatusCode() {
        return statusCode;
    }

    public String getData() {
        return data;
    }

    public String getParam() {
        return param;
    }
}
