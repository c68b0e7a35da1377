/*
 * Empty class with no fields or methods; it keeps no state and does nothing.
 */
package com.sylevo.sdk.net.net;

public class HttpUtility {
}
