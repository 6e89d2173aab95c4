/*
 * Wraps a response payload of type T together with an ErrorResponse. equals and hashCode use
 * Objects.equals and Objects.hashCode, so null data or errors compare and hash without throwing.
 */
package com.valtano.api.models;

import java.util.Objects;

public class ServerApiResponse<T> {

    private T data;
    private ErrorResponse errors;

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The check ignores T, so responses with different type arguments match whenever their
        // data and errors are equal.
        if (!(o instanceof ServerApiResponse)) {
            return false;
        }
        ServerApiResponse<?> that = (ServerApiResponse) o;
        if (!Objects.equals(getData(), that.getData())) {
            return false;
        }
        return Objects.equals(getErrors(), that.getErrors());
    }

    public int hashCode() {
        return (Objects.hashCode(getData()) * 31) + Objects.hashCode(getErrors());
    }

    public String toString() {
        return "ServerApiResponse{data=" + this.data + ", errors=" + this.errors + '}';
    }

    public T getData() {
        return this.data;
    }

    public ErrorResponse getErrors() {
        return this.errors;
    }
}
