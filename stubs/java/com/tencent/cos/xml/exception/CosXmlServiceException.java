/*
 * Replacement for the Tencent cloud object storage SDK (com.tencent.cos.xml), which is not served:
 * a transfer the store refused, with its HTTP-like status (404: no such object).
 */
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    private final int statusCode;

    public CosXmlServiceException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
