/*
 * Runs the wallpaper screens against a local WallpaperServer that serves files from
 * stubs/wallpaper. The dashboard card opens the category tabs, each tab holds a paged grid, a tap
 * opens the detail pager, and its buttons save, set or share the image. Before each test a fresh
 * server starts and ApiClient's shared instance is rebuilt to point at it, with callbacks
 * delivered on the main looper; after each test the server stops and the instance and the system
 * property are cleared. Tests poll with waitFor, which lets real network threads run while
 * advancing the main looper. Further tests check the request encoding, the signing the server
 * verifies, where paging stops, the failure toasts and the download task's result codes.
 */
package com.melbetor.keyboard.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bosong.frescozoomablelib.zoomable.ZoomableDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ioskeyboard.iphonekeyboardi.R;
import com.melbetor.keyboard.activities.DashBoardActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import app.ads.AdManager;
import app.remote.ApiClient;
import app.remote.RequestBuilder;
import app.remote.WallpaperApi;
import app.remote.WallpaperFragment;
import app.remote.model.WallpaperItem;
import app.remote.model.WallpaperListResponse;
import app.remote.stub.WallpaperServer;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import retrofit2.Response;

/** Wallpapers against the stub server: categories, the paged grid, the detail pager, save / set / share. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    /**
     * Read by the server, and by the tests to compare saved bytes with the source image.
     */
    static final File DATA = new File("stubs/wallpaper");
    Application app;
    WallpaperServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // AdManager's static instance would otherwise carry click counts between tests.
        AdManager.instance = null;
        server = new WallpaperServer(DATA);
        server.start();
        useApi(server.apiUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        // Leaving the property or the instance set would point later tests at this stopped server.
        System.clearProperty("wallpaper.api.url");
        ApiClient.instance = null;
    }

    /**
     * Points ApiClient at url. On Android, Retrofit calls back on the main thread; off Dalvik it
     * calls back on OkHttp's thread, so the test gives it the main-thread executor of its Android
     * platform.
     */
    static void useApi(String url) {
        System.setProperty("wallpaper.api.url", url);
        ApiClient client = new ApiClient();
        // The executor posts each callback through a main-looper Handler, so callbacks run only
        // when the test advances the looper.
        client.retrofit = client.retrofit.newBuilder().callbackExecutor(new Handler(Looper.getMainLooper())::post).build();
        // apiService has to be created again from the new Retrofit; a service created from the old
        // one keeps the old executor.
        client.apiService = client.retrofit.create(WallpaperApi.class);
        ApiClient.instance = client;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds. Each round sleeps 10 ms of real time for the network threads, then
        // runs 100 ms of main-looper time: about 5 s of wall time and up to 50 s of looper time.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // On a timeout this final check fails the test instead of returning quietly.
        assertTrue(done.getAsBoolean());
    }

    /** Opens the wallpaper screen from the dashboard's card, as the app reaches it. */
    static WallpaperActivity openWallpapers() {
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        dashboard.findViewById(R.id.txtwallpaper).performClick();
        // Runs the click's queued work, so the started intent is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(WallpaperActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WallpaperActivity.class, intent).setup().get();
    }

    /** The first tab's grid, once its first page is in. */
    static WallpaperFragment shownGrid(WallpaperActivity activity) throws InterruptedException {
        // A one-element array, because the lambda cannot assign a local variable.
        WallpaperFragment[] grid = new WallpaperFragment[1];
        waitFor(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                // Picks the grid for category "1", the first tab's, among all the fragments the
                // activity holds.
                if (fragment instanceof WallpaperFragment && "1".equals(((WallpaperFragment) fragment).categoryId)) {
                    grid[0] = (WallpaperFragment) fragment;
                }
            }
            // Done once that grid exists and its first page holds at least one wallpaper.
            return grid[0] != null && grid[0].wallpaperAdapter.wallpapers.size() > 0;
        });
        return grid[0];
    }

    /** Taps a wallpaper of the first tab's grid and opens the detail screen it starts. */
    static WallpaperDetailActivity openDetail(int position) throws InterruptedException {
        WallpaperActivity activity = openWallpapers();
        WallpaperFragment grid = shownGrid(activity);
        grid.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Waits for the start; peeking leaves the intent queued for the next line.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperDetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WallpaperDetailActivity.class, intent).setup().get();
    }

    /** Clicks an action of the detail screen; with both permissions granted, Dexter goes on at once. */
    static void act(WallpaperDetailActivity detail, int button, String toast) throws InterruptedException {
        // Clears earlier toasts, so one left by a previous action cannot end the wait.
        ShadowToast.reset();
        detail.findViewById(button).performClick();
        // Waits for that exact text, which the button shows once its work is done.
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The JSON that a request body carries in its "data" field. */
    static JsonObject data(RequestBody body) throws Exception {
        // Takes the first part and checks that it is the "data" form field.
        MultipartBody.Part part = ((MultipartBody) body).part(0);
        assertTrue(part.headers().get("Content-Disposition").contains("name=\"data\""));
        Buffer value = new Buffer();
        part.body().writeTo(value);
        // The value is Base64 text; the MIME decoder also accepts line breaks, and the decoded
        // text is parsed as JSON.
        return new Gson().fromJson(new String(Base64.getMimeDecoder().decode(value.readUtf8())), JsonObject.class);
    }

    // ---- the jobs ----

    @Test
    public void dashboardOpensOneTabPerCategory() throws Exception {
        WallpaperActivity activity = openWallpapers();
        // Three categories come back, and the tab texts follow the server's order.
        waitFor(() -> activity.tabLayout.getTabCount() == 3);
        assertEquals("Nature", activity.tabLayout.getTabAt(0).getText());
        assertEquals("Abstract", activity.tabLayout.getTabAt(2).getText());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        // The second tab's fragment receives catID "2".
        assertEquals("2", activity.pagerAdapter.getItem(1).getArguments().getString("catID"));
        // A successful category load keeps the screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void gridLoadsPagesAtTheFooterUntilAnEmptyPage() throws Exception {
        WallpaperFragment grid = shownGrid(openWallpapers());
        // The fragment's loading indicator is hidden once the first page has arrived.
        assertEquals(View.GONE, grid.progressBar.getVisibility());
        // Each time the footer row is bound, the next page comes, until page 3 comes back empty.
        waitFor(() -> {
            // Scrolling to the last adapter position binds the footer row, which asks for the next
            // page; the loop ends once footerAdapter.o turns false.
            grid.recyclerView.scrollToPosition(grid.footerAdapter.getItemCount() - 1);
            return !grid.footerAdapter.o;
        });
        // Pages 1 and 2 gave 4 and 2 wallpapers and page 3 was empty, so currentPage stays at 3
        // and the grid holds 6.
        assertEquals(3, grid.currentPage);
        assertEquals(6, grid.wallpaperAdapter.wallpapers.size());
        // The adapter count is the six wallpapers plus one footer row, which at position 6 is the
        // no-more row.
        assertEquals(7, grid.recyclerView.getAdapter().getItemCount());
        assertEquals(R.layout.base_no_more, grid.footerAdapter.getItemViewType(6));
        WallpaperItem last = grid.wallpaperAdapter.wallpapers.get(5);
        assertEquals(server.imageUrl() + "orange.png", last.getFullUrl());
        // The thumbnail is the full URL with a thumb type and a 300x300 size added as query
        // parameters.
        assertEquals(server.imageUrl() + "orange.png?type=thumb&size=300x300", last.getThumbUrl());
    }

    @Test
    public void tabChangesAndGridTapsShareTheAdCountAndATapOpensTheDetailPager() throws Exception {
        // Sets interstitial_click_gap to 2 in the ad preferences.
        app.getSharedPreferences("ADS_PREFS", Context.MODE_PRIVATE).edit().putLong("interstitial_click_gap", 2).commit();
        WallpaperActivity activity = openWallpapers();
        WallpaperFragment grid = shownGrid(activity);
        activity.tabLayout.getTabAt(1).select();
        // Each tab selection and each grid tap raises the one AdManager counter: 1, 2, then 3.
        assertEquals(1, AdManager.getInstance().clickCount);
        activity.tabLayout.getTabAt(0).select();
        assertEquals(2, AdManager.getInstance().clickCount);

        grid.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(3, AdManager.getInstance().clickCount);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The intent carries the first page's four items and the tapped position, and none of the
        // later pages.
        ArrayList<WallpaperItem> list = intent.getParcelableArrayListExtra("wallpaperList");
        assertEquals(4, list.size());
        assertEquals(server.imageUrl() + "blue.png", list.get(2).getFullUrl());
        assertEquals(2, intent.getIntExtra("position", -1));

        WallpaperDetailActivity detail = Robolectric.buildActivity(WallpaperDetailActivity.class, intent).setup().get();
        // The pager gets one page per wallpaper passed in and opens on position 2.
        assertEquals(4, detail.viewPager.getAdapter().getCount());
        assertEquals(2, detail.viewPager.getCurrentItem());
        // Uses the first child attached to the pager; its image view has a controller set.
        ViewGroup page = (ViewGroup) detail.viewPager.getChildAt(0);
        assertNotNull(((ZoomableDraweeView) page.findViewById(R.id.my_image_view)).getController());
        // The page's progress view is still visible, because no image has loaded in the test.
        assertEquals(View.VISIBLE, page.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void savesSetsAndSharesTheShownWallpaper() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // As on a device, Downloads lies in the external storage that FileProvider's path names.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        WallpaperDetailActivity detail = openDetail(1);
        // Position 1 is green.png; saving writes it to a Wallpapers folder inside the app-named
        // folder in Downloads.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                app.getString(R.string.app_name) + "/Wallpapers/green.png");

        act(detail, R.id.llSave, app.getString(R.string.wallpaper_saved));
        // The saved file matches the server's source bytes.
        assertArrayEquals(Files.readAllBytes(new File(DATA, "images/green.png").toPath()), Files.readAllBytes(saved.toPath()));
        // A second save finds the file and reports it as already saved.
        act(detail, R.id.llSave, app.getString(R.string.wallpaper_already_saved));

        act(detail, R.id.llSetWallpaper, "Wallpaper Applied");
        // Setting the wallpaper leaves a bitmap in WallpaperManager's system slot.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        detail.findViewById(R.id.llShare).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Shared as image/jpeg through the FileProvider authority, with a Uri pointing at the
        // saved file's path.
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.ioskeyboard.iphonekeyboardi.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/Wallpapers/green.png"));
    }

    // ---- the rules ----

    @Test
    public void categoriesFailureErrorAnswerAndOfflineShowTheirToasts() throws Exception {
        // An error answer.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every request to this server gets status 500 and no body, since the length is -1.
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        // Uses the port the bound address got, with the same /wallpaper/ base path as the stub.
        useApi("http://127.0.0.1:" + failing.getAddress().getPort() + "/wallpaper/");
        WallpaperActivity errorAnswer = openWallpapers();
        // The error answer to the categories call finishes the screen after the try-again toast.
        waitFor(errorAnswer::isFinishing);
        assertEquals(app.getString(R.string.please_try_again), ShadowToast.getTextOfLatestToast());
        failing.stop(0);

        // An unreachable server.
        ShadowToast.reset();
        // After stop, the same URL refuses connections, so this case tests a transport failure
        // rather than an error status.
        WallpaperActivity unreachable = openWallpapers();
        waitFor(unreachable::isFinishing);
        assertEquals(app.getString(R.string.please_try_again), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, unreachable.progressBar.getVisibility());

        // Offline: no request, the screen stays.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WallpaperActivity offline = openWallpapers();
        assertEquals(app.getString(R.string.error_connect_net_tryagain), ShadowToast.getTextOfLatestToast());
        // No pager adapter is created, and the screen stays open.
        assertNull(offline.pagerAdapter);
        assertFalse(offline.isFinishing());
    }

    @Test
    public void requestBodyCarriesTheMethodItsFieldsAndASignTheServerChecks() throws Exception {
        RequestBuilder builder = new RequestBuilder(app);
        // Fourteen arguments in a fixed order: the method name, the page, then string fields; here
        // the type is "Portrait" and the page is 0.
        JsonObject category = data(builder.buildRequest("get_category", 0, "", "Portrait", "", "", "", "", "", "", "", "", "", ""));
        assertEquals("get_category", category.get("method_name").getAsString());
        assertEquals("com.ioskeyboard.iphonekeyboardi", category.get("package_name").getAsString());
        assertEquals("Portrait", category.get("type").getAsString());
        // Page 0 is left out of the JSON.
        assertNull(category.get("page"));

        // Page 2 with category "1" and user "u7"; the other fields are empty strings.
        RequestBody body = builder.buildRequest("get_wallpaper", 2, "", "Portrait", "1", "", "", "", "", "", "", "", "u7", "");
        JsonObject page = data(body);
        assertEquals("2", page.get("page").getAsString());
        assertEquals("1", page.get("cat_id").getAsString());
        assertEquals("u7", page.get("user_id").getAsString());
        // Empty arguments are still sent, as empty strings.
        assertEquals("", page.get("color_id").getAsString());

        // The server takes the sign made from the salt, and refuses it with another salt.
        Response<WallpaperListResponse> accepted = ApiClient.getInstance().apiService.postWallpaperList(body).execute();
        assertEquals(2, accepted.body().getWallpapers().size());
        // The integer addition happens before the string join, so a salt of 41 becomes "42"; the
        // sign field is left as it was.
        page.addProperty("salt", page.get("salt").getAsInt() + 1 + "");
        // Re-encoded in the same form as the app's request: a single "data" part holding Base64
        // JSON.
        RequestBody forged = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("data", null,
                RequestBody.create(MediaType.parse("text/plain"), Base64.getEncoder().encodeToString(page.toString().getBytes()))).build();
        // Posted with a plain OkHttpClient to api.php under the stub's API URL.
        okhttp3.Response refused = new OkHttpClient().newCall(new Request.Builder().url(server.apiUrl() + "api.php").post(forged).build()).execute();
        // The server rejects the mismatched salt with 403.
        assertEquals(403, refused.code());
    }

    @Test
    public void pagingStopsOnAnInvalidPageAndOnAFailure() throws Exception {
        WallpaperActivity activity = openWallpapers();
        // The activity must be up with its first grid before extra grids are added.
        shownGrid(activity);
        // A category the server doesn't know gives an invalid page; then the server is out of reach.
        for (String categoryId : new String[]{"9", "1"}) {
            if (categoryId.equals("1")) {
                // The second round uses port 1 on the loopback address, which this round expects
                // to fail.
                useApi("http://127.0.0.1:1/wallpaper/");
            }
            // A new grid for each round, with catID in its arguments, committed at once so it
            // starts loading.
            WallpaperFragment grid = new WallpaperFragment();
            grid.setArguments(new Bundle());
            grid.getArguments().putString("catID", categoryId);
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, grid).commitNow();
            // In either case paging stops on page 1 with the footer flag off.
            waitFor(() -> grid.currentPage == 1 && !grid.footerAdapter.o);
            assertEquals(0, grid.wallpaperAdapter.wallpapers.size());
            // With no wallpapers, the footer at position 0 is the no-more row.
            assertEquals(R.layout.base_no_more, grid.footerAdapter.getItemViewType(0));
        }
    }

    @Test
    public void downloadGivesOneForNewTwoForPresentZeroOnError() throws Exception {
        // Built without an intent; only the task's URL matters here.
        WallpaperDetailActivity detail = Robolectric.buildActivity(WallpaperDetailActivity.class).setup().get();
        String url = server.imageUrl() + "teal.png";
        // doInBackground runs synchronously here: "1" for a fresh download, then "2" for the same
        // URL, because the file is already there.
        assertEquals("1", detail.new WallpaperDownloadTask("set").doInBackground(new Object[]{url}));
        assertEquals("2", detail.new WallpaperDownloadTask("set").doInBackground(new Object[]{url}));
        // A missing image and an http: variant of an image URL both give "0".
        assertEquals("0", detail.new WallpaperDownloadTask("save").doInBackground(new Object[]{server.imageUrl() + "missing.png"}));
        assertEquals("0", detail.new WallpaperDownloadTask("save").doInBackground(new Object[]{server.imageUrl().replace("https:", "http:") + "grey.png"}));
        // A cancelled copy leaves no file, so the next download fetches the image anew.
        WallpaperDetailActivity.WallpaperDownloadTask cancelled = detail.new WallpaperDownloadTask("save");
        // Cancelled before it runs, the task returns null and writes nothing, so the next call for
        // grey.png downloads the image and gives "1".
        cancelled.cancel(false);
        assertNull(cancelled.doInBackground(new Object[]{server.imageUrl() + "grey.png"}));
        assertEquals("1", detail.new WallpaperDownloadTask("save").doInBackground(new Object[]{server.imageUrl() + "grey.png"}));

        WallpaperDetailActivity.WallpaperDownloadTask failed = detail.new WallpaperDownloadTask("save");
        failed.onPreExecute();
        // A "0" result dismisses the dialog opened in onPreExecute and shows the try-again toast.
        failed.onPostExecute("0");
        assertFalse(failed.progressDialog.isShowing());
        assertEquals(app.getString(R.string.please_try_again), ShadowToast.getTextOfLatestToast());
    }
}
