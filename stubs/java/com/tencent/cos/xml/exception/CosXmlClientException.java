/*
 * Replacement for the Tencent cloud object storage SDK (com.tencent.cos.xml), which is not served:
 * a transfer that failed on this side (a local file could not be read or written).
 */
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    public CosXmlClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
