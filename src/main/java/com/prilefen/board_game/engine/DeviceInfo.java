/*
 * Reads device, locale, app-version, telephony, network and battery facts and returns each one as
 * a string, mostly through gold._staticInstance used as the Android context. Nearly every method
 * dereferences that instance without a null check, so it must be set before they are called. The
 * advertising id is the only value fetched asynchronously: getGAIDInBackground fills the static
 * GAID field on a worker thread and getGAID only reads it, so it returns "" until that task has
 * finished. getIsRooted combines three private checks into "1" or "0".
 */
package com.prilefen.board_game.engine;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Calendar;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.conn.util.InetAddressUtils;

public class DeviceInfo 
{
	/**
	 * Created lazily by getInstance; none of the static helpers read it.
	 */
	private static DeviceInfo _staticInstance = null;

	public static void initCrashlytics()
	{
		// Registers both the Java and the NDK Crashlytics reporters with Fabric, using
		// gold._staticInstance as the context.
		Fabric.with(gold._staticInstance, new Crashlytics(), new CrashlyticsNdk());
	}

    /**
     * Returns at once; the lookup runs on an AsyncTask worker thread, and the result reaches
     * callers only through the static GAID field.
     */
    public static void getGAIDInBackground()
    {
        new AsyncTask<Void, Void, String>()
        {
            @Override
            protected String doInBackground(Void... params)
            {
                try
                {
                	// Reset first, so any failure below leaves "" rather than null or an earlier
                	// id.
                	GAID = "";
                	// The first getAdvertisingIdInfo call is only a null test; the id is read from
                	// a second call.
                	if (gold._staticInstance != null && gold._staticInstance.getApplicationContext() != null && 
                			AdvertisingIdClient.getAdvertisingIdInfo(gold._staticInstance.getApplicationContext()) != null )
                	{
                		GAID = AdvertisingIdClient.getAdvertisingIdInfo(gold._staticInstance.getApplicationContext()).getId();
                	}
                }
                catch (IllegalStateException e)
                {
                    e.printStackTrace();
                }
                catch (GooglePlayServicesRepairableException e)
                {
                    e.printStackTrace();
                }
                catch (GooglePlayServicesNotAvailableException e)
                {
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                catch (NullPointerException e)
                {
                    e.printStackTrace();
                }
                catch (Exception e)
                {

                    // Every failure, including Play services being missing or needing repair, is
                    // only printed, and GAID stays "".
                    e.printStackTrace();
                }

                // No onPostExecute is defined, so this return value goes nowhere else; callers see
                // the id only through getGAID.
                return GAID;
            }
        }.execute(null, null, null);
    }

    /**
     * Returns the name of the first Google-type account in the order AccountManager lists them, or
     * "" when there is none.
     */
    public static String getPrimaryId() 
    {
    	String returnVal = "";
        AccountManager am = AccountManager.get(gold._staticInstance.getApplicationContext());
        Account[] accounts = am.getAccountsByType("com.google");
        if (accounts.length > 0) 
        {
            returnVal = accounts[0].name;
        }
        return returnVal;
    }

    /**
     * Returns the shared instance, creating it on first use.
     */
    public static DeviceInfo getInstance() 
    {
        if (_staticInstance == null) 
        {
        	_staticInstance = new DeviceInfo();
        }

        return _staticInstance;
    }

    public static String getGAID() 
    {
    	// GAID stays null until getGAIDInBackground has run, so null is mapped to "".
    	if(GAID == null)
    	{
    		return "";
    	}
        return GAID;
    }

    /**
     * Joins five fields with commas as model, OS release, language, country and versionName. For
     * example, a model "Pixel 3" on release "9" with locale en_IN and version "1.4" gives "Pixel
     * 3,9,en,IN,1.4".
     */
    public static String getDeviceInfo() 
    {
        String PhoneModel = android.os.Build.MODEL;
        String AndroidVersion = android.os.Build.VERSION.RELEASE;
        
        String version = "na";
        try{
	         PackageInfo pInfo = gold._staticInstance.getPackageManager().getPackageInfo(gold._staticInstance.getPackageName(), 0);
	         version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        	// If the package is not found, the version field reads "na".
        	version = "na";
        }

        Locale current = gold._staticInstance.getResources().getConfiguration().locale;

        return (PhoneModel + "," + AndroidVersion + "," + current.getLanguage() + "," + current.getCountry() + "," + version);
    }

    public static String getCarrier() 
    {
        String carrier = "";

        TelephonyManager tMgr = (TelephonyManager) gold._staticInstance.getSystemService(Context.TELEPHONY_SERVICE);

        // Returns "" when there is no telephony service or when the lookup throws; the exception
        // is not logged.
        if (tMgr != null)
        {
            try
            {
            	carrier = tMgr.getNetworkOperatorName();
            	Log.d("Network Name", carrier);
            }
            catch (Exception e) 
            {
            }

        }

        return carrier;
    }
    
    public static String getModel()
    {
    	return android.os.Build.MODEL;
    }
    
    public static String getPhoneNumber()
    {
        TelephonyManager tMgr = (TelephonyManager) gold._staticInstance.getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNumber = "";

        if (tMgr != null)
        {
            try 
            {
            	phoneNumber = tMgr.getLine1Number();
            }
            catch (Exception e) 
            {

            }
        }
        
        // getLine1Number may return null, so the result is normalised to "" and callers never
        // receive null.
        if (phoneNumber == null)
        {
        	phoneNumber = "";
        }

        return phoneNumber;
    }

    public static String chargingStatus()
    {
    	Context applicationContext = gold._staticInstance.getApplicationContext();
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Passing a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns the last
        // battery intent without registering anything.
        Intent batteryStatus = applicationContext.registerReceiver(null, ifilter);
        
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery counts as charging, so a plugged-in full device can still return
        // AC_CHARGING or USB_CHARGING.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        
        // How are we charging?
        int chargePlugType = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        boolean acCharge = chargePlugType == BatteryManager.BATTERY_PLUGGED_AC;
        boolean usbCharge = chargePlugType == BatteryManager.BATTERY_PLUGGED_USB;
        
        // Only AC and USB charging return early; charging of any other plug type falls through and
        // gets a NOT_CHARGING label from the level bands.
        if (isCharging)
        {
            if (acCharge)
            {
                return "AC_CHARGING";
            }            
            else if (usbCharge)
            {
                return "USB_CHARGING";
            }            
        }
       
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Multiplies before the integer division to keep precision: level 37 with scale 50 gives
        // 3700 / 50 = 74, which is NOT_CHARGING_NORMAL, and level 19 with scale 100 gives 19,
        // which is NOT_CHARGING_CRITICAL.
        int batteryPct = level * 100 / scale;

        if (batteryPct < 20)
        {
            return "NOT_CHARGING_CRITICAL";
        }
        else if (batteryPct < 50)
        {
            return "NOT_CHARGING_LOW";
        }
        else 
        {
            return "NOT_CHARGING_NORMAL";
        }
    }

    public static String getLanguage()
    {
    	return gold._staticInstance.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Returns the first non-loopback IPv4 address, in the order the interfaces and their addresses
     * are listed, or "" when none is found or an exception is thrown.
     */
    public static String getDeviceIpAddress() 
    {
    	String addr = "";
    	try
		{
			boolean useIPv4 = true;
			
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			
			for (NetworkInterface intf : interfaces)
			{
				List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
				
				for (InetAddress inetAddr : addrs)
				{
					if (!inetAddr.isLoopbackAddress())
					{
						String sAddr = inetAddr.getHostAddress().toUpperCase();
						boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
						
						if (useIPv4)
						{
							if (isIPv4)
							{
								addr = sAddr;
								return addr;
							}
						}
						else
						{
							if (!isIPv4)
							{
								int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
								if (delim >= 0)
								{
									sAddr = sAddr.substring(0, delim);
								}
								
								addr = sAddr;
								return addr;
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
        }
		
		return addr; 
    }
    
    public static String getSerialNumber()
    {
    	return android.os.Build.SERIAL;
    }
    
    /**
     * Written by the worker thread in getGAIDInBackground and read by getGAID; it is null until
     * the first lookup starts.
     */
    private static String GAID;

	private native void nativeAndroidLollipop();

    /**
     * Returns "" only when there is no telephony service; otherwise it returns whatever
     * getDeviceId gives, which may be null.
     */
    public static String getIMEINumber() 
    {
        String imei = "";
        
        TelephonyManager tm = (TelephonyManager) gold._staticInstance.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
               
        if (tm != null)
        {
           imei = tm.getDeviceId();
        }

        return imei;
    }
    
    private static boolean checkRootMethod1() {
        String buildTags = android.os.Build.TAGS;
        // Build tags that contain "test-keys" count as a sign of root.
        return buildTags != null && buildTags.contains("test-keys");
    }

    private static boolean checkRootMethod2() {
        String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su"};
        // Returns true as soon as any one of the listed su or Superuser paths exists.
        for (String path : paths) {
            if (new File(path).exists()) return true;
        }
        return false;
    }

    private static boolean checkRootMethod3() {
        Process process = null;
		try
		{
			// Asks which for su; any output line means a binary was found, and any Throwable, such
			// as which itself being absent, yields false.
			process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
			BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String s = in.readLine();
			
	        if (s != null)
	        {
	        	return true;
	        }
	        
	        return false;
		}
		catch (Throwable t)
		{
			return false;
		}
		finally
		{
            if (process != null)
            {
            	// Runs on every exit path, so the child process is cleaned up even when readLine
            	// throws.
            	process.destroy();
            }
         }
    }

    /**
     * Returns "1" if any of the three checks reports root, otherwise "0".
     */
    public static String getIsRooted()
    {
    	String isRooted = "0";
    	
    	boolean rooted = false;
      
        if (DeviceInfo.checkRootMethod1())
        {
            rooted = true;                       
        }
      
        // later checks run only while nothing has been detected yet
        if (!rooted && DeviceInfo.checkRootMethod2())
        {
            rooted = true;                       
        }
        
        // The process-spawning check runs only when the two cheaper checks found nothing.
        if (!rooted && DeviceInfo.checkRootMethod3())
        {
            rooted = true;                               
        }
           
        if (rooted)
        {
        	isRooted = "1";
        }
                
    	return isRooted;
    }
    
    public static String getBuildVersion() 
    {
        int version = 0;
        try
        {
            PackageInfo pInfo = gold._staticInstance.getPackageManager().getPackageInfo(gold._staticInstance.getPackageName(), 0);
            version = pInfo.versionCode;
        } 
        catch (PackageManager.NameNotFoundException e)
        {
            version = 0;
        }

        // Returns versionCode as a decimal string, or "0" when the package cannot be found.
        return Integer.toString(version);
    }

    public static boolean isVM()
    {
        boolean isvm = false;

        // Any one product name, fingerprint, manufacturer or model marker in this list is enough
        // to mark the device as an emulator.
        if ("google_sdk".equals(Build.PRODUCT ) || "sdk_google_phone_x86".equals(Build.PRODUCT) || "sdk".equals(Build.PRODUCT) ||
        		"sdk_x86".equals(Build.PRODUCT) || "vbox86p".equals(Build.PRODUCT) || Build.FINGERPRINT.contains("generic")
                || Build.MANUFACTURER.contains("Genymotion") || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for x86"))
        {
            isvm = true;
        }

        // This marker counts only when both the brand and the device contain "generic".
        if (Build.BRAND.contains("generic") && Build.DEVICE.contains("generic"))
        {
            isvm = true;
        }

        return isvm;
    }
    
    public static String getDeviceLocale()
    {
    	Locale current = gold._staticInstance.getResources().getConfiguration().locale;
    	// Prefixes the country to the full locale string; locale en_IN gives "IN-en_IN", and a
    	// locale with no country gives "-en".
    	return (current.getCountry() + "-" + current.toString());
    }

	public static String getLocaleCurrency()
	{
		Locale current = gold._staticInstance.getResources().getConfiguration().locale;
		Currency currency = null;
		try
		{
			// Throws for locales with no country such as plain "en", and this method then falls
			// back to the US currency, "USD".
			currency = Currency.getInstance(current);
		}
		catch (Exception e)
		{
			currency = Currency.getInstance(Locale.US);
		}
		return (currency.toString());
	}

	public static String getUniqueDeviceId()
	{
		return gold.getSecureUniqueId();
	}
    
    public static String getAndroidVersion()
    {
    	return android.os.Build.VERSION.RELEASE;
    }

    public static long getTimeZoneDifference()
    {
    	TimeZone tz = TimeZone.getDefault();
    	// Offset at the current instant, including daylight saving, converted from milliseconds to
    	// seconds; UTC+5:30 gives 19800.
    	return (tz.getOffset(Calendar.getInstance().getTimeInMillis()) / 1000);
    }
}
