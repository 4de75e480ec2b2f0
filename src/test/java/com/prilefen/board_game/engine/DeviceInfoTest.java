/*
 * Robolectric tests of DeviceInfo's static getters. Each test builds a fresh Cyranix activity,
 * then uses Robolectric shadows to shape its telephony service, accounts, battery broadcast and
 * build fields before reading a value. The ad id and crash reporting go through the stub
 * AdvertisingIdClient, Fabric and Crashlytics kits, so those expectations follow the stubs. The
 * tests that change process-wide state, namely the default time zone and the default uncaught
 * exception handler, restore it in a finally block.
 */
package com.prilefen.board_game.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.cyranix.game.Cyranix;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.net.Inet4Address;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private Cyranix game;
    private TelephonyManager telephony;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Cyranix.class).setup().get();
        telephony = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Test
    public void deviceProfile() {
        // The profile joins the model, OS release, language, country and app version with commas.
        // Under Robolectric's default locale the language and country are en and US.
        assertEquals(Build.MODEL + "," + Build.VERSION.RELEASE + ",en,US,1.0.61", DeviceInfo.getDeviceInfo());
        assertEquals("31002", DeviceInfo.getBuildVersion());
        assertEquals(Build.MODEL, DeviceInfo.getModel());
        assertEquals(Build.VERSION.RELEASE, DeviceInfo.getAndroidVersion());
        assertEquals("en", DeviceInfo.getLanguage());
        // The locale text is the country, a dash, then the locale's own form, so en_US gives
        // US-en_US.
        assertEquals("US-en_US", DeviceInfo.getDeviceLocale());
        assertEquals("USD", DeviceInfo.getLocaleCurrency());

        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
        try {
            // GMT+05:30 is 5.5 hours, and 5.5 × 3600 = 19800, so the difference is in seconds east
            // of UTC.
            assertEquals(19800, DeviceInfo.getTimeZoneDifference());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    @Config(qualifiers = "fr")
    public void localeWithoutCountryPaysInUsDollars() {
        // The fr qualifier gives a locale with no country, so the part before the dash is empty
        // and the currency falls back to USD.
        assertEquals("-fr", DeviceInfo.getDeviceLocale());
        assertEquals("USD", DeviceInfo.getLocaleCurrency());
    }

    @Test
    public void deviceIdentity() throws Exception {
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", DeviceInfo.getUniqueDeviceId());

        assertEquals("", DeviceInfo.getGAID());
        DeviceInfo.getGAIDInBackground();
        // The id is fetched on another thread. This loop polls up to 200 × 10 ms, about two
        // seconds, before comparing.
        for (int i = 0; i < 200 && DeviceInfo.getGAID().isEmpty(); i++) {
            Thread.sleep(10);
        }
        // The stub AdvertisingIdClient keeps its id in preferences, so this second call returns
        // the same id the background fetch got.
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(game).getId(), DeviceInfo.getGAID());

        // The permission is granted first so that the shadow telephony service may hand out the
        // device id.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(telephony).setDeviceId("356938035643809");
        assertEquals("356938035643809", DeviceInfo.getIMEINumber());
        assertEquals(Build.SERIAL, DeviceInfo.getSerialNumber());

        // With no accounts the primary id is empty. After a com.google account is added, it is
        // that account's name.
        assertEquals("", DeviceInfo.getPrimaryId());
        shadowOf(AccountManager.get(game)).addAccount(new Account("me@example.com", "com.google"));
        assertEquals("me@example.com", DeviceInfo.getPrimaryId());

        assertEquals("", DeviceInfo.getPhoneNumber());
        shadowOf(telephony).setLine1Number("5550100");
        assertEquals("5550100", DeviceInfo.getPhoneNumber());
    }

    @Test
    public void network() throws Exception {
        shadowOf(telephony).setNetworkOperatorName("Carrier One");
        assertEquals("Carrier One", DeviceInfo.getCarrier());

        // The address depends on the host's interfaces. The test works out whether any
        // non-loopback IPv4 address exists and expects an empty string exactly when none does;
        // otherwise it expects a dotted quad that does not start with 127.
        String address = DeviceInfo.getDeviceIpAddress();
        boolean hasIPv4 = Collections.list(NetworkInterface.getNetworkInterfaces()).stream()
                .flatMap(network -> Collections.list(network.getInetAddresses()).stream())
                .anyMatch(inet -> inet instanceof Inet4Address && !inet.isLoopbackAddress());
        assertEquals(hasIPv4, !address.isEmpty());
        if (hasIPv4) {
            assertTrue(address.matches("\\d+\\.\\d+\\.\\d+\\.\\d+") && !address.startsWith("127."));
        }
    }

    @Test
    public void chargingStatus() {
        // Each row holds the status, the plugged source, the level on a scale of 100, and the
        // expected text. Only AC and USB count as charging: wireless at 80 gives
        // NOT_CHARGING_NORMAL, and a full battery on USB gives USB_CHARGING. When unplugged, 19 is
        // critical, 20 is low and 50 is normal.
        Object[][] cases = {
                {BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC, 30, "AC_CHARGING"},
                {BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_USB, 100, "USB_CHARGING"},
                {BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_WIRELESS, 80, "NOT_CHARGING_NORMAL"},
                {BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 19, "NOT_CHARGING_CRITICAL"},
                {BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 20, "NOT_CHARGING_LOW"},
                {BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 50, "NOT_CHARGING_NORMAL"},
        };
        for (Object[] battery : cases) {
            // A new sticky broadcast replaces the earlier one, so each read sees only this row's
            // battery state.
            game.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_STATUS, (int) battery[0])
                    .putExtra(BatteryManager.EXTRA_PLUGGED, (int) battery[1])
                    .putExtra(BatteryManager.EXTRA_LEVEL, (int) battery[2])
                    .putExtra(BatteryManager.EXTRA_SCALE, 100));
            assertEquals(battery[3], DeviceInfo.chargingStatus());
        }
    }

    @Test
    public void rootAndEmulatorChecks() {
        // The result is a string, "0" or "1", chosen from the build tags release-keys and
        // test-keys.
        ShadowBuild.setTags("release-keys");
        assertEquals("0", DeviceInfo.getIsRooted());
        ShadowBuild.setTags("test-keys");
        assertEquals("1", DeviceInfo.getIsRooted());

        assertFalse(DeviceInfo.isVM());
        // A generic SDK fingerprint marks the device as virtual; Robolectric's default build does
        // not.
        ShadowBuild.setFingerprint("generic/sdk_phone/generic:9/user/release-keys");
        assertTrue(DeviceInfo.isVM());
    }

    @Test
    public void crashReportingStartsItsKits() {
        // The stub Crashlytics kit installs a handler that wraps the current default, which is why
        // the handler must differ afterwards. The stub NDK kit only writes a CrashlyticsNdk log
        // line. The saved handler is put back so the wrapper does not outlive this test.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            DeviceInfo.initCrashlytics();
            assertNotSame(before, Thread.getDefaultUncaughtExceptionHandler());
            assertFalse(ShadowLog.getLogsForTag("CrashlyticsNdk").isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
