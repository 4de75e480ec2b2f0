// Stand-in for Google Play services' GooglePlayServicesNotAvailableException, which AdvertisingIdClient declares.
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
}
