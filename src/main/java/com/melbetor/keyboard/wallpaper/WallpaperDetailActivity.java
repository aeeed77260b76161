/*
 * Shows wallpapers passed in the intent as zoomable pages, opening at the given position, and lets
 * the user save, set or share the current one. Each button calls performAction, which asks for
 * storage permissions and, once all are granted, runs a WallpaperDownloadTask on the current
 * page's full URL. The task copies the image into a Wallpapers folder under Downloads, or reuses a
 * file already there. Then, on the main thread, it sets the image through Glide, shows a saved
 * toast, or opens a share chooser. Save and back press may show an interstitial first, counted in
 * the AdManager singleton.
 */
package com.melbetor.keyboard.wallpaper;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;

import com.bosong.frescozoomablelib.zoomable.DoubleTapGestureListener;
import com.bosong.frescozoomablelib.zoomable.ZoomableDraweeView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.ioskeyboard.iphonekeyboardi.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import app.ads.AdCallback;
import app.ads.AdManager;
import app.remote.WallpaperScanListener;
import app.remote.WallpaperTarget;
import app.remote.model.WallpaperItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public class WallpaperDetailActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = WallpaperDetailActivity.class.getSimpleName();
    /**
     * The pager adapter keeps this same list, and performAction reads from it by the pager's
     * current index.
     */
    public ArrayList<WallpaperItem> wallpapers = new ArrayList<>();
    public ViewPager viewPager;
    public WallpaperPagerAdapter adapter;
    /**
     * Holds the starting page from the intent, or 0 when no extras came. It is read only in
     * onCreate to position the pager.
     */
    public int position = 0;
    public LinearLayout saveButton, setWallpaperButton, shareButton;

    /**
     * Same back-press gating as the category screen, and it shares the same backPressCount
     * counter.
     */
    @Override
    public void onBackPressed() {


        SharedPreferences shared = getSharedPreferences("ADS_PREFS", MODE_PRIVATE);


        boolean isbackpressadsshow = shared.getBoolean("interstitial_enable_back_press", false);

        if (isbackpressadsshow) {

            long clickGap = shared.getLong("interstitial_backpress_click_gap", 1);
            long remainder = AdManager.getInstance().backPressCount % clickGap;

            if (remainder == 0) {
                AdManager.getInstance().loadInterstitial(this, new AdCallback() {
                    @Override
                    public void onAdDismissed() {
                        finish();
                    }
                });
            } else {
                finish();
            }
            AdManager.getInstance().backPressCount = AdManager.getInstance().backPressCount + 1;
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_detail);

        ViewGroup bannerContainer = findViewById(R.id.bannerContainer);
        AdManager.getInstance().loadBanner(WallpaperDetailActivity.this, bannerContainer);

        // Both values come from the same extras. With no extras the list stays empty and the pager
        // shows nothing.
        if (getIntent() != null && getIntent().getExtras() != null) {
            wallpapers = getIntent().getExtras().getParcelableArrayList("wallpaperList");
            position = getIntent().getExtras().getInt("position");
        }
        viewPager = findViewById(R.id.viewPager);
        adapter = new WallpaperPagerAdapter(wallpapers);
        viewPager.setAdapter(adapter);
        // Must follow setAdapter, because ViewPager ignores a page change while it has no adapter.
        viewPager.setCurrentItem(position);

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        saveButton = findViewById(R.id.llSave);
        setWallpaperButton = findViewById(R.id.llSetWallpaper);
        shareButton = findViewById(R.id.llShare);
        // All three buttons are handled by this activity's onClick, which tells them apart by view
        // id.
        saveButton.setOnClickListener(this);
        setWallpaperButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.llSave:

                SharedPreferences shared = this.getSharedPreferences("ADS_PREFS", MODE_PRIVATE);

                // Only Save is ad-gated, using its own gap key and interstitialClickCount. Set
                // and Share never request an interstitial. The gap must be at least 1, because it
                // is the divisor.
                long clickGap = shared.getLong("interstitial_click_gap", 1);
                long remainder = AdManager.getInstance().interstitialClickCount % clickGap;

                // At a remainder of 0 the save waits until the ad is dismissed. For example, with
                // a gap of 3 and counts 0 through 3, the first and fourth presses show an ad.
                if (remainder == 0) {
                    AdManager.getInstance().loadInterstitial(this, new AdCallback() {
                        @Override
                        public void onAdDismissed() {
                            performAction("save");
                        }
                    });
                } else
                    performAction("save");

                // The count rises after the choice, so each press is judged on the count before
                // it.
                AdManager.getInstance().interstitialClickCount = AdManager.getInstance().interstitialClickCount + 1;

                break;

            case R.id.llSetWallpaper:

                performAction("set");

                break;

            case R.id.llShare:

                performAction("share");

                break;

            default:
                break;
        }
    }

    /**
     * Each action needs both storage permissions. If any is denied the listener does nothing, so
     * no task starts and no message shows. The action is "save", "set" or "share" and is carried
     * into the task.
     */
    public final void performAction(String action) {

        Dexter.withContext(this)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            // The page is read when the permission result comes back, not when the
                            // button was pressed. This local hides the activity's position field.
                            int position = viewPager.getCurrentItem();
                            WallpaperItem item = wallpapers.get(position);

                            // A fresh task is made each time, since an AsyncTask runs at most
                            // once. The URL reaches doInBackground as objects[0].
                            new WallpaperDownloadTask(action).execute(item.getFullUrl());

                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Lets the system permission dialog appear without a rationale screen
                        // first.
                        token.continuePermissionRequest();

                    }
                }).check();
    }

    /**
     * Builds one view per wallpaper when the pager asks for it, and removes views the pager no
     * longer keeps.
     */
    public class WallpaperPagerAdapter extends PagerAdapter {

        public ArrayList<WallpaperItem> wallpapers = new ArrayList<>();
        public LayoutInflater inflater;

        public WallpaperPagerAdapter(ArrayList<WallpaperItem> wallpapers) {
            this.wallpapers = wallpapers;
            inflater = LayoutInflater.from(WallpaperDetailActivity.this);
        }

        @Override
        public int getCount() {
            return wallpapers.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is inflated unattached and added to the container by hand below, as
            // PagerAdapter expects.
            View view = inflater.inflate(R.layout.item_wallpaper_details, container, false);
            final ProgressBar progress = view.findViewById(R.id.progress);
            progress.setVisibility(View.VISIBLE);
            ZoomableDraweeView mZoomableDraweeView = view.findViewById(R.id.my_image_view);
            mZoomableDraweeView.setTapListener(new DoubleTapGestureListener(mZoomableDraweeView));
            Uri uri = Uri.parse(wallpapers.get(position).getFullUrl());
            AbstractDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder().setUri(uri);
            builder.setCallerContext("ZoomableApp-MyPagerAdapter");
            // The spinner hides on both success and failure, so a failed image leaves an empty
            // page rather than a spinning one.
            builder.setControllerListener(new BaseControllerListener() {
                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    progress.setVisibility(View.GONE);
                }


            });
            mZoomableDraweeView.setController(builder.build());
            container.addView(view, 0);
            return view;
        }

        /**
         * instantiateItem returns the page view itself as its key, so a page matches only its own
         * view.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


    /**
     * Downloads one image on a background thread and acts on it on the main thread. doInBackground
     * returns "1" for a new download, "2" when a file with that name already exists, and "0" on
     * any exception. onPostExecute branches on these codes and on action.
     */
    public class WallpaperDownloadTask extends AsyncTask {

        public WallpaperDetailActivity activity = WallpaperDetailActivity.this;
        public URL imageUrl;
        public String action;
        public ProgressDialog progressDialog;
        public File file;

        public WallpaperDownloadTask(String action) {
            this.action = action;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog shows before the download starts, and each result branch in onPostExecute
            // dismisses it.
            progressDialog = new ProgressDialog(WallpaperDetailActivity.this, AlertDialog.THEME_HOLO_LIGHT);
            if (action.equals("save")) {
                progressDialog.setMessage(getResources().getString(R.string.downloading_wallpaper));
            } else {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
            }
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        @Override
        public Object doInBackground(Object[] objects) {
            String result = null;
            try {
                //for top image
                imageUrl = new URL((String) objects[0]);
                String imgName = imageUrl.getPath();
                // The file name is the last segment of the path, without any query. For a path
                // /img/a/pic.jpg it is pic.jpg, so two URLs ending in the same name share one
                // file.
                imgName = imgName.substring(imgName.lastIndexOf('/') + 1);
                // The folder sits under the public Downloads directory, named after the app.
                // mkdirs does no harm when the folder already exists, and its result is not
                // checked.
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + getString(R.string.app_name) + "/Wallpapers");
                dir.mkdirs();
                file = new File(dir, imgName);
                // An existing file is reused untouched and no connection is opened, which yields
                // "2".
                if (!file.exists()) {
                    // The cast accepts only https URLs; any other scheme throws here and ends as
                    // "0".
                    HttpsURLConnection urlConnection = (HttpsURLConnection) imageUrl.openConnection();
                    urlConnection.setDoInput(true);
                    urlConnection.connect();
                    // Both streams and the connection are closed however the copy ends, and a
                    // copy that does not end leaves no file behind.
                    try (InputStream inputStream = urlConnection.getInputStream();
                         FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                        int read = 0;
                        // Copies in 4096-byte chunks until read returns -1.
                        byte[] bytes = new byte[4096];
                        while ((read = inputStream.read(bytes)) != -1) {
                            // Cancellation is checked per chunk. A cancelled task deletes its
                            // partial file, and AsyncTask then calls onCancelled instead of
                            // onPostExecute.
                            if (isCancelled()) {
                                file.delete();
                                return null;
                            }
                            fileOutputStream.write(bytes, 0, read);
                        }
                        fileOutputStream.flush();
                    } catch (IOException e) {
                        file.delete();
                        // Rethrown so the outer catch turns it into "0" after the partial file is
                        // gone.
                        throw e;
                    } finally {
                        urlConnection.disconnect();
                    }
                    if (action.equals("save")) {
                        // Only a save is scanned, so the file shows up in gallery apps. Set and
                        // share leave it unscanned in the same folder.
                        MediaScannerConnection.scanFile(WallpaperDetailActivity.this, new String[]{file.getAbsolutePath()}, null, new WallpaperScanListener(this));
                    }
                    result = "1";
                } else {
                    result = "2";
                }
            } catch (Exception e) {
                // A bad URL, a failed cast and I/O errors all land here as "0".
                e.printStackTrace();
                result = "0";
            }

            return result;
        }

        @Override
        public void onPostExecute(Object o) {
            String result = (String) o;
            // No dialog or toast is touched once the activity is finishing or destroyed.
            if (!isDestroyed() && !isFinishing()) {
                // A file that was already on disk works for set and share just like a new one;
                // only save tells them apart.
                if (result.equals("1") || result.equals("2")) {
                    switch (action) {
                        case "set":

                            progressDialog.dismiss();
                            // Glide decodes the local file as a Bitmap and hands it to
                            // WallpaperTarget, which receives this task.
                            RequestBuilder<Bitmap> request = Glide.with(WallpaperDetailActivity.this).asBitmap().load(file.getAbsolutePath());
                            request.into(new WallpaperTarget(this));
                            break;
                        case "save":

                            if (result.equals("2")) {

                                Toast.makeText(WallpaperDetailActivity.this, getResources().getString(R.string.wallpaper_already_saved), Toast.LENGTH_SHORT).show();

                            } else {
                                Toast.makeText(WallpaperDetailActivity.this, getResources().getString(R.string.wallpaper_saved), Toast.LENGTH_SHORT).show();
                            }
                            progressDialog.dismiss();
                            break;
                        // Reached for "share" and for any other action string.
                        default:

                            // The authority must match the FileProvider declared for the app. The
                            // content URI lets the receiving app read a file it could not open by
                            // path.
                            Uri path = FileProvider.getUriForFile(WallpaperDetailActivity.this,
                                    "com.ioskeyboard.iphonekeyboardi.provider", file);

                            Intent intent = new Intent(Intent.ACTION_SEND);
                            // The MIME type is fixed to image/jpeg whatever the file's extension.
                            intent.setType("image/jpeg");
                            intent.putExtra(Intent.EXTRA_STREAM, path);
                            // The text ends with a store link built from the running package name.
                            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.get_more_wall) + "\n"
                                    + getString(R.string.app_name) + " - https://play.google.com/store/apps/details?id=" + getPackageName());
                            startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_wallpaper)));
                            progressDialog.dismiss();
                            break;

                    }
                } else {
                    // Reached only for "0".
                    progressDialog.dismiss();
                    Toast.makeText(WallpaperDetailActivity.this, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                }
            }
        }


    }

}
