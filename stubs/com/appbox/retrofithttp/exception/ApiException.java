// Replacement of the maker's HTTP library error: an HTTP status or -1 for a failure without one.
package com.appbox.retrofithttp.exception;

public class ApiException extends Exception {

    private final int code;

    public ApiException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
