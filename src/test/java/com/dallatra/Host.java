package com.dallatra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import util.ConstValue;

/**
 * The host's part in the tests: one stand-in backend for the whole run, started (and "site.url"
 * pointed at it) before ConstValue loads, since every test class extends this one; a bounded wait
 * on the main looper, and a photo gallery.
 */
public abstract class Host {
    /**
     * One server for the whole JVM. Rows a test adds or deletes stay for later tests, so tests
     * compare against the server's tables, not fixed counts.
     */
    public static final StubServer server = startServer();

    public interface Condition {
        boolean holds() throws Exception;
    }

    private static StubServer startServer() {
        try {
            // Port 0 takes any free port; siteUrl() gives the one bound.
            StubServer stubServer = new StubServer(0);
            System.setProperty("site.url", stubServer.siteUrl());
            return stubServer;
        } catch (Exception e) {
            // A static initializer cannot throw checked exceptions; this failure stops every test
            // class from loading.
            throw new IllegalStateException(e);
        }
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(ConstValue.MAIN_PREF, Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idle runs the callbacks posted to the main thread; the sleep gives other threads
            // time between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Waits until no progress dialog shows: every request the screens made has been answered. */
    public static void settle() throws Exception {
        waitFor(() -> {
            // Idling first lets queued callbacks dismiss their dialogs before the check.
            shadowOf(Looper.getMainLooper()).idle();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Only progress dialogs count. Requests that show none are not waited for, and
                // other open dialogs do not block.
                if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Answers the gallery request the activity started with a new 240x240 photo; returns its file. */
    public static File pickPhoto(Activity activity) throws Exception {
        File photo = File.createTempFile("photo", ".png");
        photo.deleteOnExit();
        // A new TYPE_INT_RGB image is all black; tests check only its 240 width.
        ImageIO.write(new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB), "png", photo);
        // Static, so the latest pickPhoto decides what every later query returns.
        Gallery.path = photo.getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        // Consumes the activity's pending request; fails unless it asked for ACTION_PICK.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(Intent.ACTION_PICK.equals(request.getAction()));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        return photo;
    }

    /** The media store: every picked item is the last photo made. */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // MatrixCursor rejects a row whose length differs from its column count, so queries
            // must ask for exactly one column.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
