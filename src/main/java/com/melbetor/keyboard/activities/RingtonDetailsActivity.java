/*
 * Copies one of eleven bundled raw sounds, chosen by the "selectedRington" intent extra, into an
 * app-named folder under the public Downloads directory, then has the media scanner index it and
 * loads it into the player view. A single-thread executor does the copy and posts back to the main
 * thread for the scan and player setup, so voicePlayerView is filled in only later and may stay
 * null. Four buttons look up the file's media-store URI through findMediaUri and make it the
 * default call, notification or alarm sound. On API 23 and above they first send the user to the
 * write-settings screen if that permission is missing.
 */
package com.melbetor.keyboard.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ioskeyboard.iphonekeyboardi.R;
import com.melbetor.keyboard.audioplayer.VoicePlayerView;

import app.ads.AdCallback;
import app.ads.AdManager;
import app.keyboard.core.audio.PausePlayerTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Ringtone Details
 */
public class RingtonDetailsActivity extends AppCompatActivity {

    public static final String TAG = RingtonDetailsActivity.class.getSimpleName();
    /**
     * Read once from the intent in onCreate. Values outside 0..10 fall back to the first sound,
     * but the file name is still built from this value.
     */
    public int selectedIndex;
    /**
     * Set in setUpPlayer before the background copy starts, so the button handlers and the set-as
     * methods can read it at any time after onCreate.
     */
    public String filePath;
    /**
     * Stays null until the background copy has produced the file and the main-thread step has run.
     * onPause and onDestroy check for this.
     */
    public VoicePlayerView voicePlayerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rington_details);
        AdManager.getInstance().loadBanner(this, findViewById(R.id.bannerContainer));
        AdManager.getInstance().showNativeAd(this, findViewById(R.id.templateLarge), findViewById(R.id.adLarge), findViewById(R.id.qurekaLarge));

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Defaults to 0, the first sound, when the extra is missing.
        selectedIndex = getIntent().getIntExtra("selectedRington", 0);

        setUpPlayer();
    }

    private void setUpPlayer() {
        // The number in the name is 1-based: index 2 gives "Rigntone 3.mp3".
        String fileName = "Rigntone " + (selectedIndex + 1) + ".mp3";

        final int resId;
        switch (selectedIndex) {
            case 0:
                resId = R.raw.iphone1;
                break;
            case 1:
                resId = R.raw.iphone2;
                break;
            case 2:
                resId = R.raw.iphone3;
                break;
            case 3:
                resId = R.raw.iphone4;
                break;
            case 4:
                resId = R.raw.iphone5;
                break;
            case 5:
                resId = R.raw.iphone6;
                break;
            case 6:
                resId = R.raw.iphone7;
                break;
            case 7:
                resId = R.raw.iphone8;
                break;
            case 8:
                resId = R.raw.iphone9;
                break;
            case 9:
                resId = R.raw.iphone10;
                break;
            case 10:
                resId = R.raw.iphone11;
                break;
            // An out-of-range index such as 11 copies iphone1 but names the file "Rigntone
            // 12.mp3".
            default:
                resId = R.raw.iphone1;
                break;
        }

        String baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + getString(R.string.app_name);
        File dir = new File(baseDir);
        // The result of mkdirs is not checked. If the folder cannot be made, the FileOutputStream
        // below throws, and that IOException is only logged.
        dir.mkdirs();
        filePath = baseDir + File.separator + fileName;

        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The handler is bound to the main looper, so the posted step can touch views and start
        // the scan on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Copy the raw ringtone into the public file
                try {
                    // Any earlier file with the same name is overwritten each time this screen
                    // opens. The output is opened first, so a failure there leaves no input open.
                    FileOutputStream outputStream = new FileOutputStream(filePath);
                    InputStream inputStream = getResources().openRawResource(resId);
                    byte[] buffer = new byte[1024];
                    try {
                        int read;
                        // read returns -1 at end of stream, which ends the loop. Each pass writes
                        // only the bytes actually read, so a short last chunk is not padded.
                        while ((read = inputStream.read(buffer)) > 0) {
                            outputStream.write(buffer, 0, read);
                        }
                    } finally {
                        inputStream.close();
                        outputStream.close();
                    }
                } catch (IOException e) {
                    // A failed copy is only logged. The main-thread step is still posted and
                    // decides by whether the file exists.
                    Log.d(TAG, "onCreate: " + e.getMessage());
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // The scan puts the file into the MediaStore, which findMediaUri later
                        // queries by path. Nothing waits for the empty callback, so a button
                        // tapped before the scan ends gets no URI.
                        MediaScannerConnection.scanFile(RingtonDetailsActivity.this, new String[]{new File(filePath).getAbsolutePath()}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                        // Scan complete callback
                                    }
                                });

                        File file = new File(filePath);
                        // If the copy never produced a file, or the screen was destroyed
                        // meanwhile, voicePlayerView stays null, and onPause and onDestroy return
                        // early.
                        if (file.exists() && !isDestroyed()) {
                            // The view is looked up here rather than in onCreate, so the field
                            // stays null whenever this step skips the player.
                            voicePlayerView = findViewById(R.id.voicePlayerView);
                            voicePlayerView.setAudio(filePath);
                            Log.d(TAG, "playSound: path: " + filePath);
                        }
                    }
                });
            }
        });
        // The one task above is the executor's last: its thread ends once the copy is done.
        executor.shutdown();

        // All four buttons follow the same pattern: check write-settings permission first, then
        // apply the sound for their own type.
        findViewById(R.id.llCall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings.System.canWrite exists only from API 23. On older versions the check is
                // skipped and the sound is set at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(RingtonDetailsActivity.this)) {
                    requestWriteSettings(RingtonDetailsActivity.this);
                } else {
                    setAsCallRingtone(RingtonDetailsActivity.this);
                }
            }
        });
        findViewById(R.id.llMessage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(RingtonDetailsActivity.this)) {
                    requestWriteSettings(RingtonDetailsActivity.this);
                } else {
                    // Passing false only changes the toast text to "Message Applied". A message
                    // and a notification both write TYPE_NOTIFICATION.
                    setAsMessageOrNotification(RingtonDetailsActivity.this, false);
                }
            }
        });
        findViewById(R.id.llNotification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(RingtonDetailsActivity.this)) {
                    requestWriteSettings(RingtonDetailsActivity.this);
                } else {
                    setAsMessageOrNotification(RingtonDetailsActivity.this, true);
                }
            }
        });
        findViewById(R.id.llAlarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(RingtonDetailsActivity.this)) {
                    requestWriteSettings(RingtonDetailsActivity.this);
                } else {
                    setAsAlarmRingtone(RingtonDetailsActivity.this);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The keys read here match those SplashActivity's config step stores through its
        // PrefsHelper.
        SharedPreferences sharedPreferences = getSharedPreferences("ADS_PREFS", Context.MODE_PRIVATE);
        boolean enable = sharedPreferences.getBoolean("interstitial_enable_back_press", false);
        if (enable) {
            // SplashActivity stores 1 in place of 0, so this modulo never receives a stored zero.
            // With gap 3 and a starting count of 0, presses 0 and 3 show an ad, and presses 1 and
            // 2 finish at once.
            long gap = sharedPreferences.getLong("interstitial_backpress_click_gap", 1);


            if (AdManager.getInstance().backPressCount % gap == 0) {

                AdManager.getInstance().loadInterstitial(this, new AdCallback() {
                    @Override
                    public void onAdDismissed() {
                        // On the ad path the screen closes only in this callback.
                        finish();
                    }
                });
            } else {
                finish();
            }
            // The counter goes up on every back press while the feature is on, whether or not an
            // ad was requested.
            AdManager.getInstance().backPressCount = AdManager.getInstance().backPressCount + 1;
        } else {
            finish();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (voicePlayerView == null) {
            return;
        }
        try {
            // stop, reset and release run in order on the view's player. Any exception is caught
            // so that destroy still completes.
            voicePlayerView.mediaPlayer.stop();
            voicePlayerView.mediaPlayer.reset();
            voicePlayerView.mediaPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (voicePlayerView == null) {
            return;
        }
        try {
            MediaPlayer player = voicePlayerView.mediaPlayer;
            // The player is paused only when it exists and is playing. The pause task below is
            // posted through the view's context either way.
            if (player != null && player.isPlaying()) {
                voicePlayerView.mediaPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((Activity) voicePlayerView.context).runOnUiThread(new PausePlayerTask(voicePlayerView));
    }


    /**
     * Looks the file up by its absolute path in the MediaStore DATA column, first in the external
     * audio table and then in the internal one. A hit returns the table URI with the row id
     * appended, e.g. id 42 gives .../audio/media/42. A missing row or a null cursor in both tables
     * gives null.
     */
    public Uri findMediaUri(Context context, File targetFile) {
        String path = targetFile.getAbsolutePath();

        // Look up the file in external storage
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID},
                MediaStore.Audio.Media.DATA + "=? ",
                new String[]{path},
                null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // The projection holds only _ID, so this index is 0 for any returned row.
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    return Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                }
            } finally {
                // The cursor is closed in finally even when returning early with a match.
                cursor.close();
            }
        }

        // Then in internal storage
        cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID},
                MediaStore.Audio.Media.DATA + "=? ",
                new String[]{path},
                null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    return Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, String.valueOf(id));
                }
            } finally {
                cursor.close();
            }
        }

        // Not found
        return null;
    }


    /**
     * Opens the system write-settings page for this package. No result for request code 101 is
     * handled in this class, so the user taps the button again after granting.
     */
    public static void requestWriteSettings(RingtonDetailsActivity context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivityForResult(intent, 101);
    }

    /**
     * Needs filePath to be set and the scan to have indexed the file, and it writes the system
     * setting directly.
     */
    public static void setAsCallRingtone(RingtonDetailsActivity context) {
        Uri contentUri = context.findMediaUri(context, new File(context.filePath));
        Log.d(TAG, "setCallRington: contentUri: " + contentUri);
        // contentUri is null while the scan has not finished: the default sound stays as it is
        // and the user is asked to try again.
        if (contentUri == null) {
            Toast.makeText(context, R.string.please_try_again, Toast.LENGTH_SHORT).show();
            return;
        }
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, contentUri);
        Toast.makeText(context, "Rington Applied", Toast.LENGTH_SHORT).show();
    }

    /**
     * Both flag values write the same notification slot; isNotification picks only the
     * confirmation text.
     */
    public static void setAsMessageOrNotification(RingtonDetailsActivity context, boolean isNotification) {
        Uri contentUri = context.findMediaUri(context, new File(context.filePath));
        if (contentUri == null) {
            Toast.makeText(context, R.string.please_try_again, Toast.LENGTH_SHORT).show();
            return;
        }
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, contentUri);
        Toast.makeText(context, isNotification ? "Notification Applied" : "Message Applied", Toast.LENGTH_SHORT).show();
    }

    /**
     * Follows the same lookup, retry-toast and write steps as the other two setters, but for the
     * alarm slot.
     */
    public static void setAsAlarmRingtone(RingtonDetailsActivity context) {
        Uri contentUri = context.findMediaUri(context, new File(context.filePath));
        if (contentUri == null) {
            Toast.makeText(context, R.string.please_try_again, Toast.LENGTH_SHORT).show();
            return;
        }
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, contentUri);
        Toast.makeText(context, "Alarm Applied", Toast.LENGTH_SHORT).show();
    }


}
