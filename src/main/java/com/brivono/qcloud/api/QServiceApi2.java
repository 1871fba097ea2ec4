/*
 * Empty class marked deprecated, with no members or behavior.
 */
package com.brivono.qcloud.api;

@Deprecated
public class QServiceApi2 {
}
