/*
 * Stand-in for Google Play services' Api (served only by Google's repository): an API that a
 * client is built with, and the type of its options.
 */
package com.google.android.gms.common.api;

public final class Api<O> {
}
