/*
 * Carries the error message of the third-party source's answer; equality and hash code depend only
 * on that message, so two instances with null messages are equal.
 */
package com.valtano.api.models;

import java.io.Serializable;
import java.util.Objects;

/** The third-party source's error part. */
public class ErrorResponse implements Serializable {
    private String message;

    @Override
    public boolean equals(Object o) {
        return o instanceof ErrorResponse && Objects.equals(message, ((ErrorResponse) o).message);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(message);
    }
}
