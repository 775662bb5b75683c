package com.valviren.sdk;

/**
 * A failed API request: the result code ApiClient gave (e.g. request_1 when there was no answer).
 */
public class ApiError {
    /**
     * Only the result code is kept; the response's data is dropped.
     */
    final String code;

    ApiError(String code) {
        this.code = code;
    }
}
