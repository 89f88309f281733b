/*
 * Stand-in for Crashlytics, a crash-report service that is not rebuilt here: it reports nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}
