/*
 * Application subclass with no members, so all its behaviour comes from BaseTApp.
 */
package com.evvatia.eos.sdk;

import com.sylevo.BaseTApp;

public class EvvatiaApplication extends BaseTApp {
}
