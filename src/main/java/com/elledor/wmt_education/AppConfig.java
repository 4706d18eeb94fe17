/*
 * Holds a single compile-time constant, DEBUG, set to false.
 */
package com.elledor.wmt_education;

public final class AppConfig {
    public static final boolean DEBUG = false;
}
