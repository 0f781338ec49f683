/*
 * Declares an empty public class with no fields or methods.
 */
package com.soldario.gps.test.common;

public class IntentFilters {
}
