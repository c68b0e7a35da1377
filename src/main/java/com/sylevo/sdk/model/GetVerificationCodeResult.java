/*
 * Verification-code response that has nothing beyond the envelope's ret, msg and sessionid.
 */
package com.sylevo.sdk.model;

public class GetVerificationCodeResult extends BaseData {
}
