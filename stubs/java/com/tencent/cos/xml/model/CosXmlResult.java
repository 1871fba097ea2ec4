/*
 * Replacement for the Tencent cloud object storage SDK (com.tencent.cos.xml), which is not served:
 * a finished transfer. See CosXmlService.
 */
package com.tencent.cos.xml.model;

public class CosXmlResult {
}
