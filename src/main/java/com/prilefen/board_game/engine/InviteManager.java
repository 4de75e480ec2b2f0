/*
 * Starts Android share intents for WhatsApp, Twitter, plain text, SMS and email, using
 * gold._staticInstance to reach the package manager and to start activities. When a target app is
 * missing, the WhatsApp and Twitter paths drop the package pin and fall back to a chooser with a
 * generic subject. Each path catches ActivityNotFoundException, so a share that no app can handle
 * ends without any visible result. showInvite passes invite data to native code on the GL thread.
 */
package com.prilefen.board_game.engine;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

public class InviteManager 
{    
	/**
	 * Being an instance method, this native handler is reached only through _inviteInstance.
	 */
	private native void nativeShowInvite(String roomCode, String sessionId, String params);

	/**
	 * Exists only so that showInvite has an object on which to call the native instance method.
	 */
	private static InviteManager _inviteInstance = new InviteManager();

    public static void shareWhatsApp(String Path, String Subject)
    {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);

        // Path is appended directly after the content authority, so it needs a leading "/" to form
        // a valid path.
        Uri uri = Uri.parse("content://com.teenpatti.hd.gold" + Path);
        
        sendIntent.putExtra(Intent.EXTRA_TEXT, Subject);
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sendIntent.setType("image/jpeg");
        
        PackageManager packageManager = gold._staticInstance.getPackageManager();

        try 
        {
            // getPackageInfo throws NameNotFoundException when WhatsApp is not installed; the
            // intent then stays unpinned, and the chooser offers every app that accepts
            // image/jpeg.
            packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            sendIntent.setPackage("com.whatsapp");
        } 
        catch (PackageManager.NameNotFoundException e)
        {
            sendIntent.putExtra(Intent.EXTRA_SUBJECT,"Teen Patti Gold");
            // This EXTRA_TEXT replaces the one set above, and the invite line is appended straight
            // after Subject with no separator.
            sendIntent.putExtra(Intent.EXTRA_TEXT, Subject + "Come join me in Teen Patti Gold! Download it from http://invite.example/game");
        }
        try
        {
            gold._staticInstance.startActivity(Intent.createChooser(sendIntent, "Share via..."));
        } 
        catch (ActivityNotFoundException anfe) 
        {

        }
    }

    public static void shareViaTwitter(String Path, String Subject)
    {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);

        Uri uri = Uri.parse("content://com.teenpatti.hd.gold" + Path);
        
        sendIntent.putExtra(Intent.EXTRA_TEXT, Subject);
        sendIntent.setType("image/jpeg");
        
        PackageManager packageManager = gold._staticInstance.getPackageManager();

        try 
        {
            // Same check as in shareWhatsApp: if the Twitter app is installed the intent goes only
            // to that app, and otherwise a generic subject and invite text are added.
            packageManager.getPackageInfo("com.twitter.android", PackageManager.GET_ACTIVITIES);
            sendIntent.setPackage("com.twitter.android");
        } 
        catch (PackageManager.NameNotFoundException e)
        {
            sendIntent.putExtra(Intent.EXTRA_SUBJECT,"Teen Patti Gold");
            sendIntent.putExtra(Intent.EXTRA_TEXT, Subject + "Come join me in Teen Patti Gold! Download it from http://invite.example/game");
        }
        try
        {
            gold._staticInstance.startActivity(Intent.createChooser(sendIntent, "Share via..."));
        } 
        catch (ActivityNotFoundException anfe) 
        {

        }
    }

    public static void shareViaOthers(String Path, String Subject)
    {
    	Intent sendIntent = new Intent();
    	sendIntent.setAction(Intent.ACTION_SEND);
    	sendIntent.setType("text/plain");
    	// Path and Subject are concatenated with no separator into a single text body.
    	sendIntent.putExtra(Intent.EXTRA_TEXT, Path+Subject);
    	sendIntent.putExtra(Intent.EXTRA_SUBJECT,"Teen Patti Gold");
        try
        {
            gold._staticInstance.startActivity(Intent.createChooser(sendIntent, "Share via..."));
        } 
        catch (ActivityNotFoundException anfe) 
        {

        }
    }
    
    public static void initiateSMS(final String SubText)
    {            	
    	Intent sendIntent;
    	
        // KitKat and newer send a generic text share; older versions open the SMS app through its
        // MIME type and pass the text as sms_body.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        { // At least KitKat
            sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, SubText);
        }
        else
        { // Older versions use the SMS app directly
            sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.putExtra("sms_body",SubText);
            sendIntent.setType("vnd.android-dir/mms-sms");
        }
        
        try
        {
        	// Unlike the other share paths, this one starts the intent directly without a chooser.
        	gold._staticInstance.startActivity(sendIntent);
        }
        catch (ActivityNotFoundException anfe)
        {
        }
    }

    public static void initiateWhatsApp(final String SubText)
    {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, SubText);
        PackageManager packageManager = gold._staticInstance.getPackageManager();
        try
        {
            packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            sendIntent.setPackage("com.whatsapp");
        } 
        catch (PackageManager.NameNotFoundException e)
        {
            // When WhatsApp is missing, only a subject is added and the text is left unchanged.
            sendIntent.putExtra(Intent.EXTRA_SUBJECT,"Teen Patti Gold");
        }
        try
        {
        	gold._staticInstance.startActivity(Intent.createChooser(sendIntent, "Share via..."));
        }
        catch (ActivityNotFoundException anfe) 
        {

        }

    }

    public static void initiateEmail(final String Subject,final String SubText,final String Email)
    {
        Intent email = new Intent(Intent.ACTION_SEND);
        // Email is the only recipient.
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{Email});
        email.putExtra(Intent.EXTRA_SUBJECT, Subject);
        email.putExtra(Intent.EXTRA_TEXT, SubText);
        email.setType("message/rfc822");

        try 
        {
            gold._staticInstance.startActivity(Intent.createChooser(email, "Choose an Email client :"));
        }
        catch (ActivityNotFoundException anfe) 
        {

        }
    }

	public static void showInvite(final String roomCode, final String sessionId, final String params) 
	{
		// The native call is posted to run on the GL thread instead of the caller's thread, and
		// the final parameters are captured by the Runnable.
		gold._staticInstance.runOnGLThread(new Runnable() 
		{
			public void run() 
			{
				_inviteInstance.nativeShowInvite (roomCode, sessionId, params);
			}
		});
	}
}
