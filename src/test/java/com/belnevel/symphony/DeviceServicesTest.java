/*
 * Exercises the device-facing services under Robolectric against a launched MainActivity: the
 * in-app store bound to the test's own billing stub, device identity and build facts, music-stream
 * volume, and the self-update download. Each test builds fresh objects, but some reach static or
 * shared state, such as the cached device ID, shared preferences, the default locale and shadowed
 * Build values, so the tests reset or overwrite what they depend on. Asynchronous work is driven
 * by idling the main looper, and the update test serves the package from a local HTTP server.
 */
package com.belnevel.symphony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;

import com.android.vending.billing.IInAppBillingService;
import com.belnevel.mediaapp.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DeviceServicesTest {
    /**
     * Created anew before each test; the store and the buy flow use it as their activity.
     */
    private MainActivity activity;

    @Before
    public void startMain() {
        // setup() takes the activity through create, start and resume, so it is fully running
        // before a test uses it.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The test's own billing service: owns "owned", sells "coins" and "gems", lists purchases over two pages. */
    static class Billing extends IInAppBillingService.Stub {
        /**
         * Response code put into every getSkuDetails reply; a test sets it to 5 to make product
         * lookups fail with the developer-error message.
         */
        int skuResponse = 0;
        /**
         * Every continuation token received by getPurchases, in call order, so a test can check
         * the paging sequence.
         */
        final List<String> tokens = new ArrayList<>();

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // Reports support with code 0 for any API version and product type.
            return 0;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
            Bundle reply = new Bundle();
            reply.putInt("RESPONSE_CODE", skuResponse);
            // The same two product details come back whatever SKUs are asked for, so the store
            // must find the match itself; an id outside them, such as "gold", finds none.
            reply.putStringArrayList("DETAILS_LIST", new ArrayList<>(Arrays.asList(
                    "{\"productId\":\"coins\",\"price\":\"0.99\",\"title\":\"Coins\",\"description\":\"A bag\"}",
                    "{\"productId\":\"gems\",\"price\":\"4.99\",\"title\":\"Gems\",\"description\":\"A box\"}")));
            return reply;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            Bundle reply = new Bundle();
            // "owned" gets code 7 and every other SKU 0; as the store test shows, with 7
            // buyProduct returns true and starts no buy intent.
            reply.putInt("RESPONSE_CODE", sku.equals("owned") ? 7 : 0);
            // The pending intent's action is "buy." plus the SKU, so a test can tell from the
            // started activity which product was bought.
            reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent("buy." + sku), 0));
            return reply;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
            tokens.add(token);
            Bundle reply = new Bundle();
            reply.putInt("RESPONSE_CODE", 0);
            // The first call (null token) returns "owned" with continuation "page-2"; the call
            // with that token returns "coins" and a null continuation, which ends the paging, so a
            // full restore yields both in order.
            reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(Arrays.asList(token == null ? "owned" : "coins")));
            reply.putString("INAPP_CONTINUATION_TOKEN", token == null ? "page-2" : null);
            return reply;
        }
    }

    /**
     * Runs the call and returns how it failed: an InAppException's message alone, any other
     * exception's toString; if nothing is thrown the test fails.
     */
    private static String failure(ThrowingCall call) {
        try {
            call.run();
        } catch (InAppException e) {
            return e.getMessage();
        } catch (Exception e) {
            return e.toString();
        }
        fail("no exception");
        // Not reached, because fail throws, but the method still needs a return here to compile.
        return null;
    }

    /**
     * Lets lambdas that throw checked exceptions be handed to failure.
     */
    interface ThrowingCall {
        void run() throws Exception;
    }

    // In-app store
    @Test
    public void storeWithTheBillingServiceFetchesBuysAndRestores() throws Exception {
        Billing billing = new Billing();
        // Registers the billing stub as the service bound for this intent, so the store's bind
        // reaches it rather than finding no Play Store.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", "BillingService"), billing);
        InAppStore store = new InAppStore(activity);
        store.create();
        // The service connection is delivered through the main looper, so the store is enabled
        // only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(store.isStoreEnabled());

        ProductInfo gems = store.fetchProductInfo("gems");
        assertEquals(Arrays.asList("gems", "4.99", "Gems", "A box"), Arrays.asList(gems.productId, gems.price, gems.title, gems.description));
        assertEquals("No product with such id: gold", failure(() -> store.fetchProductInfo("gold")));
        // With the stub's code set to 5 the lookup fails even for a known product, and the message
        // names the code.
        billing.skuResponse = 5;
        assertEquals("Bad response BILLING_RESPONSE_RESULT_DEVELOPER_ERROR", failure(() -> store.fetchProductInfo("gems")));

        // For the owned SKU buyProduct returns true without launching anything; for coins it
        // returns false after starting the buy intent for result, which is why the next started
        // activity is buy.coins.
        assertTrue(store.buyProduct("owned", 1001, "p0"));
        assertFalse(store.buyProduct("coins", 1002, "p1"));
        assertEquals("buy.coins", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // The pending purchase is read from the activity's private sparse array, keyed by request
        // code 1002, to check that the product id and payload were recorded for the result.
        java.lang.reflect.Field products = SymphonyActivity.class.getDeclaredField("mBuyingProducts");
        products.setAccessible(true);
        BuyingProduct buying = ((android.util.SparseArray<BuyingProduct>) products.get(activity)).get(1002);
        assertEquals(Arrays.asList("coins", "p1"), Arrays.asList(buying.productId, buying.payload));

        // restoreProducts follows the continuation token, first with null and then with "page-2",
        // and joins both pages.
        assertEquals(Arrays.asList("owned", "coins"), store.restoreProducts());
        assertEquals(Arrays.asList(null, "page-2"), billing.tokens);

        // destroy unbinds, after which the store reports itself disabled.
        store.destroy();
        assertFalse(store.isStoreEnabled());
    }

    @Test
    public void storeWithoutAPlayStoreStaysDisabled() {
        // No service is registered for the bind intent here, so the store stays disabled; each
        // store call then fails with a message beginning "Service is not".
        InAppStore store = new InAppStore(activity);
        store.create();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(store.isStoreEnabled());
        assertTrue(failure(() -> store.fetchProductInfo("coins")).startsWith("Service is not"));
        assertTrue(failure(() -> store.buyProduct("coins", 1, "")).startsWith("Service is not"));
        assertTrue(failure(() -> store.restoreProducts()).startsWith("Service is not"));
    }

    // Device
    @Test
    public void deviceDescribesItself() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // uniqueID is a static cache; it is cleared by reflection so the next call reads stored or
        // system values again.
        java.lang.reflect.Field cached = Device.class.getDeclaredField("uniqueID");
        cached.setAccessible(true);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "1234abcd");
        assertEquals("1234abcd", Device.getId(context));
        // With the cache cleared, a changed ANDROID_ID is ignored and the first value comes back,
        // because the returned ID was kept in the "PREF_UNIQUE_ID" preferences.
        cached.set(null, null);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5678ef01");
        assertEquals("1234abcd", Device.getId(context));
        // With preferences and cache both cleared and this ANDROID_ID set, getId returns a
        // generated 36-character value instead of the ANDROID_ID, and the next call returns the
        // same one.
        context.getSharedPreferences("PREF_UNIQUE_ID", Context.MODE_PRIVATE).edit().clear().commit();
        cached.set(null, null);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        String generated = Device.getId(context);
        assertEquals(36, generated.length());
        assertEquals(generated, Device.getId(context));

        // The vendor is the manufacturer capitalized; the model is prefixed with the vendor unless
        // it already starts with it in any case, so "xiaomi MIBOX4" becomes "Xiaomi MIBOX4" rather
        // than doubling the name.
        ShadowBuild.setManufacturer("xiaomi");
        ShadowBuild.setModel("MIBOX3");
        assertEquals("Xiaomi", Device.getDeviceVendor());
        assertEquals("Xiaomi MIBOX3", Device.getDeviceModel());
        ShadowBuild.setModel("xiaomi MIBOX4");
        assertEquals("Xiaomi MIBOX4", Device.getDeviceModel());
        assertEquals("tv.sybedor.activtv", Device.getApplicationId(context));
        // A null context yields a null application id instead of an exception.
        assertNull(Device.getApplicationId(null));
        ShadowBuild.setVersionRelease("15");
        assertEquals("15", Device.getOsVersion());
        assertEquals(35, Device.getSdkVersion());
        // Changes the JVM-wide default locale, which later tests in the same process also see.
        Locale.setDefault(new Locale("ru", "RU"));
        assertEquals("ru", Device.getCurrentLanguageCode());
        assertTrue(Device.getDisplayMetrics(context).widthPixels > 0);

        // The loop passes without checks when no interface is found; each one returned must carry
        // a MAC address and must not be the loopback "lo".
        for (NetworkInterfaceDesc desc : Device.getPhysicalNetworkInterfaces()) {
            assertTrue(desc.getMacAddress().length > 0);
            assertNotEquals("lo", desc.getInterfaceName());
        }
    }

    @Test
    public void volumeKeepsSmallChangesAndFollowsLargeOnes() {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // One volume step is a single level of the music stream as a fraction of its maximum.
        float step = 1.0f / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertEquals(step, Device.getVolumeStep(context), 0.0001f);
        // Without a context the step falls back to 0.1.
        assertEquals(0.1f, Device.getVolumeStep(null), 0.0f);

        Device.getVolume(context);
        Device.setVolume(context, 0.5f, false);
        int level = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // setVolume rounds max times 0.5 down, with 0.001 added so a product that should be whole
        // isn't lost to float error; for a maximum of 15 this is (int) 7.501 = 7.
        assertEquals((int) (audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.5f + 0.001f), level);
        // The stream's level is a step below 0.5: the value set is kept.
        assertEquals(0.5f, Device.getVolume(context), 0.0001f);
        // Moving the stream three levels is a large change, so getVolume now follows the stream:
        // with a maximum of 15 and level 7 it returns 10/15.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, level + 3, 0);
        assertEquals((level + 3) * step, Device.getVolume(context), 0.0001f);
        // Without a context the volume reads as 1.0.
        assertEquals(1.0f, Device.getVolume(null), 0.0f);
    }

    // Self-update
    @Test
    public void updateIsDownloadedAndHandedToTheInstaller() throws Exception {
        // Port 0 lets the system choose a free port, which is read back to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] apk = "new version of the app".getBytes();
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // A path the server doesn't serve and an unparsable URL both finish without starting
            // any activity, so no installer is launched for a failed download.
            download(context, base + "/missing.apk");
            download(context, "not a url");
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

            // The downloaded bytes land in the app's private file named by the task, and then one
            // ACTION_VIEW intent for the package archive is started.
            download(context, base + "/app.apk");
            File file = context.getFileStreamPath("update.apk");
            assertEquals(Arrays.toString(apk), Arrays.toString(Files.readAllBytes(file.toPath())));
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // Any installer may take it, through the FileProvider, with the right to read it.
            assertNull(install.getPackage());
            assertEquals("content://tv.sybedor.activtv.fileprovider/files/update.apk", install.getData().toString());
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        } finally {
            // Stopped in finally so a failed assertion doesn't leave the port bound.
            server.stop(0);
        }
    }

    /**
     * Runs the download-and-install task and returns only once it has finished.
     */
    private static void download(Context context, String url) throws Exception {
        LoadAndInstallApk task = new LoadAndInstallApk(context, "update.apk");
        task.execute(url);
        // AsyncTask reports FINISHED only after its result is delivered on the main looper, so the
        // loop idles that looper between short sleeps while the background work runs.
        while (task.getStatus() != AsyncTask.Status.FINISHED) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
