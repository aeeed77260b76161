/*
 * Drives the ringtone screens under Robolectric: the dashboard card opens the list, and a row
 * opens the details screen. That screen copies a bundled raw sound into Downloads, hands it to a
 * VoicePlayerView, and lets each button set a default sound from it. A ContentProvider registered
 * under the media authority answers lookups from the static MEDIA map and logs each queried Uri in
 * QUERIED; tests fill both, and setUp resets them. Helpers build, lay out and poll the activities,
 * because the copy finishes off the main thread and only shows once the main looper is idled.
 */
package com.melbetor.keyboard.ringtone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ioskeyboard.iphonekeyboardi.R;
import com.melbetor.keyboard.activities.DashBoardActivity;
import com.melbetor.keyboard.activities.RingtonActivity;
import com.melbetor.keyboard.activities.RingtonDetailsActivity;
import com.melbetor.keyboard.audioplayer.VoicePlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ads.AdManager;

/** Ringtones: the list, playing one, setting it as a default sound, and back. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneTest {

    /** The media store as this test fills it: file path to row id, per volume, and the queries it got. */
    static final Map<Uri, Map<String, Integer>> MEDIA = new HashMap<>();
    /**
     * Content Uris in the order the provider was queried, so tests can check which volumes a
     * lookup tried and in what order.
     */
    static final List<Uri> QUERIED = new ArrayList<>();

    public static class FakeMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Logged before the lookup, so misses are counted as well.
            QUERIED.add(uri);
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
            Map<String, Integer> volume = MEDIA.get(uri);
            // args[0] is taken as the file path being looked up; a volume without that path yields
            // an empty cursor, which the caller sees as not found.
            if (volume != null && volume.containsKey(args[0])) {
                cursor.addRow(new Object[]{volume.get(args[0])});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri reports audio/mpeg, including the type lookup that RingtoneManager makes.
            return "audio/mpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not served here: insert gives null, and delete and update change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // AdManager keeps a static instance; clearing it gives each test fresh ad state.
        AdManager.instance = null;
        MEDIA.clear();
        // Both volumes start empty, so a lookup finds nothing until a test adds a path.
        MEDIA.put(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new HashMap<>());
        MEDIA.put(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, new HashMap<>());
        QUERIED.clear();
        // RingtoneManager adds the user to the authority before it asks for the type.
        Robolectric.buildContentProvider(FakeMediaStore.class).create("media;0@media");
        // Every media source reports a 1000 ms duration and no preparation delay, so playback can
        // start at once and move the seek bar.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    static void idle() {
        // Runs the main-thread work posted up to the current clock time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void layOut(RecyclerView recyclerView) {
        // Without a measure and layout pass, RecyclerView binds no rows and
        // findViewHolderForAdapterPosition gives null; a height of 5000 px leaves room for all
        // eleven rows.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 5000);
    }

    /** Taps a row of the list, as the list's own adapter joins it, and opens the screen it starts. */
    static ActivityController<RingtonDetailsActivity> openDetails(int row) throws InterruptedException {
        // Built without an intent, as the list needs none here.
        RingtonActivity list = Robolectric.buildActivity(RingtonActivity.class).setup().get();
        layOut(list.recyclerView);
        list.recyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle();
        return startDetails(shadowOf(list).getNextStartedActivity());
    }

    /** Starts the details screen and waits for the copy to hand its file to the player. */
    static ActivityController<RingtonDetailsActivity> startDetails(Intent intent) throws InterruptedException {
        ActivityController<RingtonDetailsActivity> controller = Robolectric.buildActivity(RingtonDetailsActivity.class, intent).setup();
        // Polls at most 500 times with a real 10 ms sleep, about 5 s in total, giving the
        // background copy time to post back before each idle.
        for (int i = 0; i < 500 && controller.get().voicePlayerView == null; i++) {
            Thread.sleep(10);
            idle();
        }
        // Fails the test instead of hanging when the copy never finished.
        assertNotNull(controller.get().voicePlayerView);
        return controller;
    }

    byte[] raw(int number) throws IOException {
        // Loads the bundled raw sound whose resource name ends in the given 1-based number; the
        // copies are checked against these bytes.
        return readAll(app.getResources().openRawResource(app.getResources().getIdentifier("iphone" + number, "raw", app.getPackageName())));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // Stops at end of stream, when read returns -1; the stream is closed afterwards.
        for (int read; (read = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, read);
        }
        in.close();
        return out.toByteArray();
    }

    /** Sets the write-settings app op: allowed once granted, default (needing the permission) after install. */
    void setWriteSettingsMode(int mode) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    // ---- the jobs ----

    @Test
    public void dashboardCardListsElevenRingtonesAndARowOpensItsDetails() {
        // Granted up front, so the permission step behind the card goes straight through.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        dashboard.findViewById(R.id.lay_ringtone).performClick();
        // Dexter finds the storage permissions granted and calls the dashboard back.
        idle();
        Intent listIntent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(RingtonActivity.class.getName(), listIntent.getComponent().getClassName());

        RingtonActivity list = Robolectric.buildActivity(RingtonActivity.class, listIntent).setup().get();
        layOut(list.recyclerView);
        // Exactly eleven rows, each labelled with its 1-based number: row 0 shows "Rigntone 1".
        assertEquals(11, list.recyclerView.getAdapter().getItemCount());
        for (int i = 0; i < 11; i++) {
            View row = list.recyclerView.findViewHolderForAdapterPosition(i).itemView;
            assertEquals("Rigntone " + (i + 1), ((TextView) row.findViewById(R.id.song_name)).getText().toString());
        }
        list.recyclerView.findViewHolderForAdapterPosition(4).itemView.performClick();
        idle();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(RingtonDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The extra carries the zero-based row, so the fifth row sends 4.
        assertEquals(4, details.getIntExtra("selectedRington", -1));
    }

    @Test
    public void detailsCopiesTheRingtoneAndPlaysPausesAndReleasesIt() throws Exception {
        ActivityController<RingtonDetailsActivity> controller = openDetails(2);
        RingtonDetailsActivity details = controller.get();
        // Row 2 is copied under the 1-based name "Rigntone 3.mp3" in a folder of Downloads named
        // after the app.
        File copied = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                app.getString(R.string.app_name) + "/Rigntone 3.mp3");
        assertEquals(copied.getAbsolutePath(), details.filePath);
        // The copy matches the third raw sound byte for byte.
        assertArrayEquals(raw(3), readAll(new FileInputStream(copied)));
        // The copied path is handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(copied.getAbsolutePath()));

        VoicePlayerView player = details.voicePlayerView;
        player.findViewById(R.id.imgPlayPause).performClick();
        assertTrue(player.mediaPlayer.isPlaying());
        // 500 ms of looper time lets the player's progress updates move the seek bar off zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(player.seekBar.getProgress() > 0);

        // Pausing the activity pauses playback, and the button shows the play icon again.
        controller.pause();
        assertFalse(player.mediaPlayer.isPlaying());
        assertEquals(android.R.drawable.ic_media_play, shadowOf(player.playPause.getDrawable()).getCreatedFromResId());
        controller.stop().destroy();
        // END is the state a released MediaPlayer enters, so destroying the screen released the
        // player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.mediaPlayer).getState());
    }

    @Test
    public void setAsButtonsSetEachDefaultSoundToTheCopiedFile() throws Exception {
        setWriteSettingsMode(AppOpsManager.MODE_ALLOWED);
        RingtonDetailsActivity details = openDetails(0).get();
        // Registers the copied file as row 7 of the external volume, so the lookup resolves to
        // .../audio/media/7.
        MEDIA.get(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI).put(details.filePath, 7);
        Uri copied = Uri.parse("content://media/external/audio/media/7");

        Object[][] buttons = {
                {R.id.llCall, RingtoneManager.TYPE_RINGTONE, "Rington Applied"},
                {R.id.llMessage, RingtoneManager.TYPE_NOTIFICATION, "Message Applied"},
                {R.id.llNotification, RingtoneManager.TYPE_NOTIFICATION, "Notification Applied"},
                {R.id.llAlarm, RingtoneManager.TYPE_ALARM, "Alarm Applied"}};
        for (Object[] button : buttons) {
            // Message and Notification both write TYPE_NOTIFICATION; clearing that setting before
            // each click stops the second check from passing on the first button's value.
            Settings.System.putString(app.getContentResolver(), Settings.System.NOTIFICATION_SOUND, null);
            details.findViewById((Integer) button[0]).performClick();
            assertEquals(copied, RingtoneManager.getActualDefaultRingtoneUri(details, (Integer) button[1]));
            // Each button shows its own toast, even where two buttons share a sound type.
            assertEquals(button[2], ShadowToast.getTextOfLatestToast());
        }
        // With the write-settings op allowed, no grant screen is started.
        assertNull(shadowOf(details).getNextStartedActivity());

        // A file the media store has not got yet leaves each default sound as it is.
        MEDIA.get(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI).clear();
        for (Object[] button : buttons) {
            // The value just before the click, whatever the earlier buttons left there.
            Uri before = RingtoneManager.getActualDefaultRingtoneUri(details, (Integer) button[1]);
            details.findViewById((Integer) button[0]).performClick();
            assertEquals(before, RingtoneManager.getActualDefaultRingtoneUri(details, (Integer) button[1]));
            // A failed lookup leaves the setting as it was and shows the try-again toast.
            assertEquals(app.getString(R.string.please_try_again), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void backGoesThroughTheBackPressAdGateAndFinishes() throws Exception {
        // Enables the back-press interstitial with a click gap of 1 in the ad preferences.
        app.getSharedPreferences("ADS_PREFS", Context.MODE_PRIVATE).edit()
                .putBoolean("interstitial_enable_back_press", true).putLong("interstitial_backpress_click_gap", 1).commit();
        RingtonDetailsActivity details = openDetails(1).get();
        details.findViewById(R.id.imgBack).performClick();
        idle();
        // Back finishes the screen after passing the ad gate.
        assertTrue(details.isFinishing());
    }

    // ---- the rules they rest on ----

    @Test
    public void eachIndexCopiesItsOwnRawFileUnderItsOneBasedNameAndOutOfRangeCopiesTheFirst() throws Exception {
        // Indexes 0 to 10 cover the eleven sounds; 15 is out of range.
        for (int index : new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 15}) {
            Intent intent = new Intent(app, RingtonDetailsActivity.class).putExtra("selectedRington", index);
            File copied = new File(startDetails(intent).get().filePath);
            // The name always uses index + 1, so index 15 is saved as "Rigntone 16.mp3" even
            // though it holds sound 1.
            assertEquals("Rigntone " + (index + 1) + ".mp3", copied.getName());
            // Expects raw(1) for index 15 and raw(index + 1) otherwise; index 4, for example,
            // expects raw(5).
            assertArrayEquals("index " + index, raw(index <= 10 ? index + 1 : 1), readAll(new FileInputStream(copied)));
        }
    }

    @Test
    public void withoutTheWriteSettingsGrantEachButtonOpensTheGrantScreenForThisApp() throws Exception {
        // MODE_DEFAULT falls back on the permission, which this test never grants.
        setWriteSettingsMode(AppOpsManager.MODE_DEFAULT);
        RingtonDetailsActivity details = startDetails(new Intent(app, RingtonDetailsActivity.class)).get();
        for (int id : new int[]{R.id.llCall, R.id.llMessage, R.id.llNotification, R.id.llAlarm}) {
            details.findViewById(id).performClick();
            ShadowActivity.IntentForResult grant = shadowOf(details).getNextStartedActivityForResult();
            assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grant.intent.getAction());
            assertEquals(Uri.parse("package:" + app.getPackageName()), grant.intent.getData());
            // Each button asks for the grant with request code 101 and a package: Uri naming this
            // app, so the settings screen opens on this app.
            assertEquals(101, grant.requestCode);
        }
        // No toast and no media query, so nothing is looked up or set before the grant.
        assertNull(ShadowToast.getLatestToast());
        assertEquals(0, QUERIED.size());
    }

    @Test
    public void mediaLookupTriesExternalThenInternalAndGivesNullWhenNeitherHasTheFile() throws Exception {
        // Started with no row extra; only filePath is used here.
        RingtonDetailsActivity details = startDetails(new Intent(app, RingtonDetailsActivity.class)).get();
        File file = new File(details.filePath);
        Uri external = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, internal = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;

        // Only the internal volume has the file, as row 5.
        MEDIA.get(internal).put(file.getAbsolutePath(), 5);
        assertEquals(Uri.withAppendedPath(internal, "5"), details.findMediaUri(details, file));
        // External is asked first, then internal.
        assertEquals(Arrays.asList(external, internal), QUERIED);

        QUERIED.clear();
        MEDIA.get(external).put(file.getAbsolutePath(), 9);
        assertEquals(Uri.withAppendedPath(external, "9"), details.findMediaUri(details, file));
        // Found on external, so internal is not asked at all.
        assertEquals(Arrays.asList(external), QUERIED);

        MEDIA.get(external).clear();
        MEDIA.get(internal).clear();
        // Neither volume has the path, so the lookup returns null.
        assertNull(details.findMediaUri(details, file));
    }
}
