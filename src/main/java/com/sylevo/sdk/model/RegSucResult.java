/*
 * Adds no fields, so only the inherited BaseData envelope (ret, msg, sessionid) is parsed.
 */
package com.sylevo.sdk.model;

public class RegSucResult extends BaseData {
}
