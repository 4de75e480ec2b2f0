// Stand-in for Google Play services' GooglePlayServicesRepairableException, which AdvertisingIdClient declares.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
