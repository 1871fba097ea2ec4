/*
 * Replacement for the Tencent cloud object storage SDK (com.tencent.cos.xml), which is not served:
 * the object a transfer is about. See CosXmlService.
 */
package com.tencent.cos.xml.model;

public class CosXmlRequest {
}
