/*
 * Builds ACTION_SEND share intents and opens them through a system chooser from the game activity
 * held in gold._staticInstance. cbShareWhatsApp attaches an image content URI when a path is given
 * and aims the intent at the com.whatsapp package if it is installed, otherwise widening the text
 * for any target; cbShareViaOthers sends plain text only.
 */
package com.cyranix.game;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.prilefen.board_game.engine.InviteManager;
import com.prilefen.board_game.engine.gold;

public class CBInviteManager extends InviteManager{
    static private InviteManager _inviteInstance = new InviteManager();

    public static void cbShareWhatsApp(String path_, String message_) {
       Log.d("eagle", " cbShareWhatsApp!!!!");
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        if (!TextUtils.isEmpty(path_)) {
            Log.d("eagle", "path is " + path_);
            Uri uri = Uri.parse("content://com.cyranix.game" + path_);
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            sendIntent.setType("image/jpeg");

        } else {
            sendIntent.setType("text/plain");
        }

        Log.d("eagle", "message is "+message_);
        sendIntent.putExtra(Intent.EXTRA_TEXT, message_);

        PackageManager pm = gold._staticInstance.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which routes
            // to the catch that adds a subject and replaces EXTRA_TEXT with a longer message.
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            sendIntent.setPackage("com.whatsapp");
        }
        catch (PackageManager.NameNotFoundException e) {
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Cyranix Gold");
            String text = message_ + "Come join me in Cyranix! Download it from http://download.example/game";

            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        }

        try {
            gold._staticInstance.startActivity(Intent.createChooser(sendIntent, "Share via..."));
        }
        catch (ActivityNotFoundException ex) {

        }
    }


    public static void cbShareViaOthers(String message_, String path_) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        // The path is joined to the message with no separator, and no attachment is added.
        message_ = message_ + path_;
        sendIntent.putExtra(Intent.EXTRA_TEXT, message_);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Cyranix Gold");

        try {
            gold._staticInstance.startActivity(Intent.createChooser(sendIntent, "Share via..."));
        }
        catch (ActivityNotFoundException ex) {

        }
    }
}
