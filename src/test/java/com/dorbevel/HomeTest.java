/*
 * Robolectric tests that start the home activity from the app's launch intent. They check its
 * window, its buttons and the intents those buttons fire, the wait, consent and rate dialogs,
 * redirect mode and each ad mode. The stub ad and consent classes post their results to the main
 * looper, so each test moves time forward by idling that looper and reads private activity fields
 * by reflection. The static settings in dorbevel_Ads and active_app last across tests, so
 * restore() writes them back after each one.
 */
package com.dorbevel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Read when JUnit builds the instance for a test, which is before that test runs, so these
     * hold the values restore() writes back.
     */
    private final String nativeMode = dorbevel_Ads.Ads_Native_home, interstitialMode = dorbevel_Ads.Ads_Interstitial_home,
            admobId = dorbevel_Ads.Admob_Interstitial, maxId = dorbevel_Ads.Applovin_Interstitial;

    @After
    public void restore() {
        // Reset to "0", not to a saved value, because the redirect test sets it to "1".
        dorbevel_uiActivityHome.active_app = "0";
        dorbevel_Ads.Ads_Native_home = nativeMode;
        dorbevel_Ads.Ads_Interstitial_home = interstitialMode;
        dorbevel_Ads.Admob_Interstitial = admobId;
        dorbevel_Ads.Applovin_Interstitial = maxId;
    }

    private static Intent launchIntent() {
        // Resolves the launcher activity from the manifest, so the activity gets the intent a
        // phone would give it; the first test checks that it is the home class.
        return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.dorbevel");
    }

    private static dorbevel_uiActivityHome start() {
        // setup() takes the activity to resumed and runs main-looper tasks that are already due,
        // so stub loads posted with no delay have finished when it returns; delayed tasks still
        // wait for idle().
        return Robolectric.buildActivity(dorbevel_uiActivityHome.class, launchIntent()).setup().get();
    }

    private static void idle(long millis) {
        // Moves the paused main looper's clock forward and runs each task due by then, including
        // due ones posted along the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs tasks due now, such as the stub ads' show callbacks, and returns the next recorded
     * started intent, or null; each call removes the intent it returns from that queue.
     */
    private static Intent click(dorbevel_uiActivityHome home, View button) {
        button.performClick();
        idle(0);
        return shadowOf(home).getNextStartedActivity();
    }

    private static Object field(dorbevel_uiActivityHome home, String name) throws Exception {
        // A renamed field makes this throw NoSuchFieldException.
        Field field = dorbevel_uiActivityHome.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(home);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void startsFullScreenWithButtonsAndAWaitDialogThatClosesItself() {
        assertEquals(dorbevel_uiActivityHome.class.getName(), launchIntent().getComponent().getClassName());
        dorbevel_uiActivityHome home = start();
        assertNotEquals(0, home.getWindow().getAttributes().flags & 1024); // FLAG_FULLSCREEN
        assertEquals("Start Other Apps Rate App", text(home.findViewById(R.id.dorbevel_estartapp)) + " "
                + text(home.findViewById(R.id.dorbevel_otherapp)) + " " + text(home.findViewById(R.id.dorbevel_rateapp)));
        // Relies on the wait dialog being the first dialog shown, since ShadowDialog keeps dialogs
        // in the order they were shown.
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        assertFalse(shadowOf(wait).isCancelable());
        // Together with the checks below, this bounds the close time: still open at 2900 ms,
        // closed by 3100 ms.
        idle(2900);
        assertTrue(wait.isShowing());
        idle(200);
        assertFalse(wait.isShowing());

        // The count before the second launch is the index that launch's first shown dialog gets,
        // and that dialog is its wait dialog.
        int shown = ShadowDialog.getShownDialogs().size(); // destroyed early, it closes its dialog
        Robolectric.buildActivity(dorbevel_uiActivityHome.class, launchIntent()).setup().destroy();
        assertFalse(ShadowDialog.getShownDialogs().get(shown).isShowing());
    }

    @Test
    public void startButtonOpensMainAsNewTaskAndShowsTheLoadedInterstitial() throws Exception {
        dorbevel_uiActivityHome home = start();
        Object loaded = field(home, "mInterstitialAdM");
        assertNotNull(loaded);
        Intent main = click(home, home.findViewById(R.id.dorbevel_estartapp));
        assertEquals(dorbevel_MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        // The click runs the stub's shown and dismissed callbacks, after which a new ad must be
        // loaded; the identity check tells it apart from the ad just shown.
        Object next = field(home, "mInterstitialAdM");
        assertTrue(next != null && next != loaded);
    }

    @Test
    public void otherAppsAndRateButtonsOpenTheirPages() {
        dorbevel_uiActivityHome home = start();
        Intent other = click(home, home.findViewById(R.id.dorbevel_otherapp));
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", other.getDataString());
        Intent rate = click(home, home.findViewById(R.id.dorbevel_rateapp));
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.dorbevel", rate.getDataString());
    }

    @Test
    public void backAsksToRateYesOpensTheRateLinkAndNoEndsTheProcess() {
        dorbevel_uiActivityHome home = start();
        home.onBackPressed();
        // Back shows an appcompat dialog, not an android.app one, so its title is looked up with
        // appcompat's alertTitle id.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Rate App", text(dialog.findViewById(androidx.appcompat.R.id.alertTitle)));
        Intent rate = click(home, dialog.getButton(BUTTON_POSITIVE));
        assertEquals(home.getString(R.string.dorbevel_rateapplink), rate.getDataString());

        home.onBackPressed();
        dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        System.setSecurityManager(new SecurityManager() { // catches System.exit, so the test JVM lives on
            // checkPermission does nothing, so every other check passes, including removing this
            // manager at the end; only exit throws. On Java 18 and later, setSecurityManager needs
            // -Djava.security.manager=allow.
            @Override public void checkPermission(Permission permission) {}
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            // Whether System.exit runs in the click listener or in a task run by idle(0), the
            // SecurityException reaches here, and its message carries the exit status.
            click(home, dialog.getButton(BUTTON_NEGATIVE));
            fail("No did not end the process");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Removed in finally, so a failed assertion cannot leave exits blocked for later
            // tests.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void redirectModeDisablesStartThenOpensTheAppLinkAndFinishes() {
        dorbevel_uiActivityHome.active_app = "1";
        Robolectric.buildActivity(dorbevel_uiActivityHome.class, launchIntent()).setup().destroy(); // as on rotation
        dorbevel_uiActivityHome home = start();
        Button startButton = home.findViewById(R.id.dorbevel_estartapp);
        assertEquals("Update App", text(startButton));
        assertFalse(startButton.isEnabled());
        // By 3009 ms after setup, the redirect has fired and the activity has finished itself.
        idle(3009);
        Intent redirect = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, redirect.getAction());
        assertEquals(dorbevel_uiActivityHome.link_app, redirect.getDataString());
        assertTrue(home.isFinishing());
        // Robolectric records started activities for the whole application, so this null also
        // shows that the destroyed first instance started no second redirect.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void consentFormShowsUntilTheUserConsents() {
        dorbevel_uiActivityHome home = start();
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        // Consenting sets the stub's status to OBTAINED, so the form closes, and the assertSame
        // shows that no further form was shown.
        click(home, ((AlertDialog) form).getButton(BUTTON_POSITIVE));
        assertFalse(form.isShowing());
        assertSame(form, ShadowDialog.getLatestDialog());
    }

    @Test
    public void admobNativeAdFillsTheTemplateInModeOneAndNoAdLoadsInModeZero() throws Exception {
        dorbevel_uiActivityHome home = start();
        assertEquals(View.VISIBLE, home.findViewById(R.id.linearLayout_my_templateM).getVisibility());
        // The text comes from the stub TemplateView, which writes "Ad" once a native ad is set on
        // it.
        assertEquals("Ad", text(home.findViewById(R.id.my_templateM)));

        dorbevel_Ads.Ads_Native_home = dorbevel_Ads.Ads_Interstitial_home = "0";
        home = start();
        assertEquals(View.GONE, home.findViewById(R.id.linearLayout_my_templateM).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.applovin_native_mendium).getVisibility());
        assertNull(field(home, "mInterstitialAdM"));
    }

    @Test
    public void failedAdmobInterstitialLeavesNoneAndStartStillOpensMain() throws Exception {
        dorbevel_Ads.Admob_Interstitial = "";
        dorbevel_uiActivityHome home = start();
        assertNull(field(home, "mInterstitialAdM"));
        Intent main = click(home, home.findViewById(R.id.dorbevel_estartapp));
        assertEquals(dorbevel_MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void maxModeFillsItsContainerAndStartShowsTheInterstitial() throws Exception {
        dorbevel_Ads.Ads_Native_home = dorbevel_Ads.Ads_Interstitial_home = "2";
        dorbevel_uiActivityHome home = start();
        assertEquals(View.GONE, home.findViewById(R.id.linearLayout_my_templateM).getVisibility());
        FrameLayout container = home.findViewById(R.id.applovin_native_mendium);
        assertEquals(View.VISIBLE, container.getVisibility());
        // The one child is the stub MaxNativeAdView, added when the native ad loads.
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof MaxNativeAdView);

        // A proxy listener logs each callback name and forwards the call to home, so home must
        // itself implement MaxAdListener for Method.invoke to work. It is set after the first
        // load, so that load is not logged.
        List<String> calls = new ArrayList<>();
        ((MaxInterstitialAd) field(home, "interstitialAdHome")).setListener((MaxAdListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{MaxAdListener.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.invoke(home, args);
                }));
        Intent main = click(home, home.findViewById(R.id.dorbevel_estartapp));
        assertEquals(dorbevel_MainActivity.class.getName(), main.getComponent().getClassName());
        // Shown, then hidden, from the stub's showAd, then a reload that succeeds within the same
        // idle.
        assertEquals(Arrays.asList("onAdDisplayed", "onAdHidden", "onAdLoaded"), calls);
    }

    @Test
    public void failedMaxInterstitialLoadsAreRetriedAfterTwoThenFourSeconds() throws Exception {
        dorbevel_Ads.Ads_Interstitial_home = "2";
        dorbevel_Ads.Applovin_Interstitial = "";
        // Created only, so the delays count from here.
        dorbevel_uiActivityHome home = Robolectric.buildActivity(dorbevel_uiActivityHome.class, launchIntent()).create().get();
        // Times add up to 0, 1999, 2000, 5999 and 6000 ms. The count is 1 right after create,
        // becomes 2 at 2000 ms and 3 at 6000 ms, and the checks at 1999 and 5999 ms show that
        // neither retry comes early.
        long[] steps = {0, 1999, 1, 3999, 1};
        int[] attempts = {1, 1, 2, 2, 3};
        for (int i = 0; i < steps.length; i++) {
            idle(steps[i]);
            assertEquals(attempts[i], field(home, "retryAttemptHome"));
        }
    }
}
