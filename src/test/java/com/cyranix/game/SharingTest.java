/*
 * Robolectric tests of the share and invite calls of CBInviteManager and InviteManager, each made
 * with the game launched. Each share is expected to open a chooser, and nextChooser unwraps the
 * intent inside it so its type, package, text and stream can be checked. Installing a package
 * through the shadow package manager should pin the next share to that app.
 */
package com.cyranix.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.prilefen.board_game.engine.InviteManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {
    private Cyranix game;

    @Before
    public void setUp() {
        // The share calls start activities from the running game, and the launch's own native
        // calls are cleared so each test sees only its own.
        game = GameStartTest.launch(new Intent());
        NativeGame.calls.clear();
    }

    private Intent nextChooser() {
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Fails unless the next started activity is a chooser, then returns the intent it wraps.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private void install(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        // Registers only a package name, enough for code that looks up whether the app is
        // installed.
        shadowOf(game.getPackageManager()).installPackage(app);
    }

    @Test
    public void whatsAppShareServesTheScreenshot() throws Exception {
        File shot = new File(game.getFilesDir(), "shot.jpg");
        // Arbitrary bytes, used only to check that the provider streams back exactly what was
        // written.
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(jpeg);
        }
        CBInviteManager.cbShareWhatsApp(shot.getPath(), "Join! ");
        Intent share = nextChooser();
        assertEquals("image/jpeg", share.getType());
        assertNull(share.getPackage());
        assertEquals("Cyranix Gold", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The invite line follows the given text directly, so the trailing space in "Join! " is
        // the only separator.
        assertEquals("Join! Come join me in Cyranix! Download it from http://download.example/game",
                share.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is the provider's authority followed by the file's absolute path, which
        // SharedFileProvider opens unchanged.
        assertEquals("content://com.cyranix.game" + shot.getPath(), stream.toString());
        assertEquals("image/jpeg", game.getContentResolver().getType(stream));
        try (InputStream in = game.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(jpeg, in.readAllBytes());
        }

        install("com.whatsapp");
        // An empty path with WhatsApp installed is expected to give a plain text share pinned to
        // com.whatsapp, with the text as given and no subject.
        CBInviteManager.cbShareWhatsApp("", "Join!");
        share = nextChooser();
        assertEquals("text/plain", share.getType());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("Join!", share.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(share.getStringExtra(Intent.EXTRA_SUBJECT));

        InviteManager.shareWhatsApp("/shot.jpg", "Hi");
        share = nextChooser();
        assertEquals("com.whatsapp", share.getPackage());
        // InviteManager's version attaches the path as a stream and keeps the WhatsApp pin.
        assertEquals("/shot.jpg", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void twitterShareIsPinnedWhenInstalled() {
        // Without Twitter installed, the share is left open to any app and carries a subject.
        InviteManager.shareViaTwitter("/shot.jpg", "Hi");
        Intent share = nextChooser();
        assertNull(share.getPackage());
        assertNotNull(share.getStringExtra(Intent.EXTRA_SUBJECT));

        install("com.twitter.android");
        InviteManager.shareViaTwitter("/shot.jpg", "Hi");
        share = nextChooser();
        assertEquals("com.twitter.android", share.getPackage());
        assertEquals("Hi", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareViaOtherApps() {
        // The two arguments are joined with nothing between them.
        CBInviteManager.cbShareViaOthers("Play with me ", "http://download.example/game");
        Intent share = nextChooser();
        assertEquals("Play with me http://download.example/game", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Cyranix Gold", share.getStringExtra(Intent.EXTRA_SUBJECT));

        InviteManager.shareViaOthers("Room 7 ", "join");
        assertEquals("Room 7 join", nextChooser().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void inviteBySmsWhatsAppAndEmail() {
        InviteManager.initiateSMS("Play!");
        Intent sms = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sms.getAction());
        assertEquals("Play!", sms.getStringExtra(Intent.EXTRA_TEXT));

        install("com.whatsapp");
        InviteManager.initiateWhatsApp("Play!");
        Intent whatsApp = nextChooser();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals("Play!", whatsApp.getStringExtra(Intent.EXTRA_TEXT));

        // The single address goes in as a one-element EXTRA_EMAIL array.
        InviteManager.initiateEmail("Subject", "Body", "friend@example.com");
        Intent email = nextChooser();
        assertEquals("message/rfc822", email.getType());
        assertArrayEquals(new String[] {"friend@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Subject", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void inviteIsShownInGameOnTheGLThread() throws Exception {
        InviteManager.showInvite("ROOM1", "session", "params");
        NativeGame.drainGLThread();
        // setUp cleared the list, so the invite is the first recorded call, and it must have run
        // on the GL thread.
        assertEquals("GLThread: nativeShowInvite ROOM1 session params", NativeGame.calls.get(0));
    }
}
