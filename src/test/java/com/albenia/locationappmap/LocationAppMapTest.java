/*
 * Robolectric tests that drive the app as a user would. Each test writes a small JSON database to
 * a temporary file and sets the firebase.database.file property to it. It then signs in through
 * FirebaseAuth, launches a screen, and clicks views, menu items and dialog buttons. Afterwards it
 * checks texts, visibility, backgrounds, started intents, toasts, stored preferences, and the
 * markers and camera of the map. Each action is followed by idle(), so that work posted to the
 * main looper has run before anything is asserted.
 */
package com.albenia.locationappmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.TimeZone;

/** Each task of the app, driven from MapsActivity (or the screen it opens) as a user would. */
@RunWith(RobolectricTestRunner.class)
public class LocationAppMapTest {
    /**
     * Template for one point; the timestamp is written as a quoted string. After the quote swap in
     * database(), formatting 42.5, 23.5 and 1700000000000 gives
     * {"lat":42.5,"lon":23.5,"timestamp":"1700000000000"}.
     */
    private static final String POINT = "{'lat':%s,'lon':%s,'timestamp':'%s'}";
    /**
     * JUnit gives each test a fresh folder for its database files and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The file most recently written by database(json); tests read it back to check deletes, or
     * replace it with a folder to make writes fail.
     */
    private File database;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Fixes the zone so that dates formatted from timestamps match on every machine; for
        // example, 1700000000000 ms shows as 14/11/2023 10:13 PM.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Ensures no user is left signed in from an earlier test.
        FirebaseAuth.getInstance().signOut();
        // Default data: user demo owns two ids, phone and car, with one point each at
        // 1700000000000, next to a version of 1.
        database("{'GPS':{'version':1,'demo':{'phone':{'a':" + String.format(POINT, 42.5, 23.5, 1700000000000L)
                + "},'car':{'a':" + String.format(POINT, 43.0, 24.0, 1700000000000L) + "}}}}");
    }

    /**
     * Writes the JSON to a new temporary file, turning single quotes into double quotes so that
     * tests can write it inline. It then points the property at that file, so a later call swaps
     * the data a test works on.
     */
    private void database(String json) throws Exception {
        database = folder.newFile();
        Files.write(database.toPath(), json.replace('\'', '"').getBytes());
        System.setProperty("firebase.database.file", database.getPath());
    }

    /**
     * Runs every task queued on the main looper, such as the map callback that getMapAsync posts,
     * so that assertions see its effects.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() takes the activity through create, start and resume. The idle afterwards runs
     * whatever it posted on the way.
     */
    private static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * The sign-in Task is not awaited; idle runs queued work before the map screen is launched as
     * user demo.
     */
    private MapsActivity signedIn() {
        FirebaseAuth.getInstance().signInWithEmailAndPassword("demo@mail.bg", "secret");
        idle();
        return launch(MapsActivity.class, null);
    }

    /**
     * getMapAsync only posts the callback, so the array catches the map during idle; without that
     * idle this would return null.
     */
    private static GoogleMap map(MapsActivity activity) {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        map[0] = googleMap;
                    }
                });
        idle();
        return map[0];
    }

    /**
     * The options menu belongs to the toolbar that AppCompat uses as the action bar.
     */
    private static Menu menu(Activity activity) {
        return ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    /**
     * Returns the dialog most recently shown in this test, cast to AppCompat's AlertDialog; a
     * platform dialog would fail the cast.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Clicking and then idling lets any work the click posted finish before the caller asserts.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Presses a button of the latest dialog, so a dialog must already be showing.
     */
    private static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Gives the resource id the view's background was created from, which tells my_button from
     * my_button_clicked on a slot.
     */
    private static int background(Activity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static String messageOf(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    @Config(qualifiers = "bg")
    public void startTakesBulgarianFromTheDevice() {
        // A device set to Bulgarian leads to the Bulgarian flag, a cleared English flag and
        // Bulgarian labels.
        MapsActivity activity = signedIn();
        assertTrue(MySharedPreferences.getBulgarianLanguage(context));
        assertFalse(MySharedPreferences.getEnglishLanguage(context));
        assertEquals("Потребител:", text(activity, R.id.user_text_view));
    }

    @Test
    @Config(qualifiers = "fr")
    public void startTurnsAnotherDeviceLanguageIntoEnglish() {
        // With French on the device, the English flag and English labels are expected instead.
        MapsActivity activity = signedIn();
        assertTrue(MySharedPreferences.getEnglishLanguage(context));
        assertFalse(MySharedPreferences.getBulgarianLanguage(context));
        assertEquals("User:", text(activity, R.id.user_text_view));
        assertEquals("Normal", text(activity, R.id.change_map));
    }

    @Test
    public void noInternetOpensWifiSettingsOrFinishes() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marking every network as disconnected makes the launch find no connection; the state
        // holds for the second launch as well.
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        MapsActivity activity = signedIn();
        assertEquals(context.getString(R.string.needs_internet), messageOf(dialog()));
        press(DialogInterface.BUTTON_POSITIVE);
        // The positive button starts the system Wi-Fi settings, read back here as the next started
        // intent.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // A second launch brings the same dialog back because the networks are still down; its
        // negative button must finish the screen without starting anything.
        activity = launch(MapsActivity.class, null);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void nobodySignedInOpensSignInOnce() {
        // With nobody signed in, launching the map must send the user to sign-in and close the
        // map.
        MapsActivity activity = launch(MapsActivity.class, null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A second read returns null, which shows that sign-in was started only once.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    /**
     * Fills both fields on a fresh sign-in screen and clicks the button; callers check the toast,
     * the current user or the next intent.
     */
    private LoginActivity signIn(String email, String password) {
        LoginActivity login = launch(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        click(login, R.id.btn_login);
        return login;
    }

    @Test
    public void signInOpensTheMap() {
        LoginActivity login = signIn("demo@mail.bg", "secret");
        assertEquals(MapsActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("demo", FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    @Test
    public void signInRefusesEmptyFieldsAndShowsFailures() {
        // An empty password is stopped before Firebase, so no user gets signed in.
        LoginActivity login = signIn("demo@mail.bg", "");
        assertEquals(context.getString(R.string.fill_fields), ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // An address without @ does reach Firebase; its error text becomes the toast, and the
        // screen neither moves on nor finishes.
        login = signIn("demo.mail.bg", "secret");
        assertEquals("The email address is badly formatted.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void newerVersionSendsToTheStore() throws Exception {
        // Version 2 leads to both a toast and a dialog, while the default 1, and no version at
        // all, lead to neither.
        database("{'GPS':{'version':2}}");
        MapsActivity activity = signedIn();
        assertEquals(context.getString(R.string.needs_update), ShadowToast.getTextOfLatestToast());
        assertEquals(context.getString(R.string.needs_update), messageOf(dialog()));
        press(DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // com.android.vending is the Play Store's package, so the positive button opens the store
        // page and the map screen finishes.
        assertEquals("com.android.vending", store.getPackage());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void currentOrNoVersionAsksNothing() throws Exception {
        signedIn();
        assertNull(ShadowDialog.getLatestDialog());
        // A GPS node without a version key must also pass without any prompt.
        database("{'GPS':{}}");
        MapsActivity activity = signedIn();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void slotsShowTheUsersIds() {
        MapsActivity activity = signedIn();
        assertEquals(" Location App Map", activity.getSupportActionBar().getTitle());
        Toolbar bar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        assertEquals(R.drawable.map_circle_target24, shadowOf(bar.getLogo()).getCreatedFromResId());
        assertEquals("demo@mail.bg", text(activity, R.id.user_text));
        // Slots follow key order, car before phone; with only two ids, the third slot and its
        // delete button stay hidden.
        assertEquals("car", text(activity, R.id.read_user1));
        assertEquals("phone", text(activity, R.id.read_user2));
        assertEquals(View.VISIBLE, visibility(activity, R.id.delete_user2));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.read_user3));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.delete_user3));
    }

    @Test
    public void fourIdsGiveThreeSlots() throws Exception {
        // Four ids for three slots: a, b and c fill them in key order and d is not shown, although
        // the keys are written from d to a.
        database("{'GPS':{'demo':{'d':{'p':1},'c':{'p':1},'b':{'p':1},'a':{'p':1}}}}");
        MapsActivity activity = signedIn();
        assertEquals("a", text(activity, R.id.read_user1));
        assertEquals("c", text(activity, R.id.read_user3));
        assertEquals(View.VISIBLE, visibility(activity, R.id.read_user3));
        assertEquals(View.VISIBLE, visibility(activity, R.id.delete_user3));
    }

    @Test
    public void slotClickPlotsThePointsInKeyOrder() throws Exception {
        // The keys 10, 2 and 1 are written out of order, and the markers follow 1, 2, 10. So
        // numeric keys are ordered by value, whereas string order would put 10 before 2.
        database("{'GPS':{'demo':{'car':{'10':" + String.format(POINT, 3, 3, 1700007200000L)
                + ",'2':" + String.format(POINT, 2, 2, 1700003600000L)
                + ",'1':" + String.format(POINT, 1, 1, 1700000000000L) + "}}}}");
        MapsActivity activity = signedIn();
        click(activity, R.id.read_user1);
        // The clicked slot takes the pressed background while the others keep the plain one.
        assertEquals(R.drawable.my_button_clicked, background(activity, R.id.read_user1));
        assertEquals(R.drawable.my_button, background(activity, R.id.read_user2));
        GoogleMap map = map(activity);
        List<MarkerOptions> markers = map.getMarkers();
        assertEquals(3, markers.size());
        // The first point, 1700000000000, gets the start title and icon. The point one hour later
        // shows 11:13 PM with a plain pin. The point two hours later crosses midnight to
        // 15/11/2023 12:13 AM and gets the stop icon.
        assertEquals("Start location: 14/11/2023 10:13 PM", markers.get(0).getTitle());
        assertEquals(R.drawable.start_marker55px, markers.get(0).getIcon().getResourceId());
        assertEquals("14/11/2023 11:13 PM", markers.get(1).getTitle());
        assertEquals(R.drawable.pin30px, markers.get(1).getIcon().getResourceId());
        assertEquals("Last location: 15/11/2023 12:13 AM", markers.get(2).getTitle());
        assertEquals(R.drawable.stop_red30px, markers.get(2).getIcon().getResourceId());
        // Only the last marker's snippet is checked; it joins the signed-in email and the id.
        assertEquals("demo@mail.bg Id: car", markers.get(2).getSnippet());
        // The camera ends on the last point, latitude 3, at zoom 14.
        assertEquals(3, map.getCameraTarget().latitude, 0);
        assertEquals(14, map.getCameraZoom(), 0);
    }

    @Test
    public void unreadablePointIsSkipped() throws Exception {
        // b is a plain string and c has text for lat, so neither reads as a point; a and d remain,
        // and d, being last, gets the stop icon.
        database("{'GPS':{'demo':{'car':{'a':" + String.format(POINT, 1, 1, 1700000000000L)
                + ",'b':'broken','c':{'lat':'north','lon':1},'d':" + String.format(POINT, 2, 2, 1700000000000L) + "}}}}");
        MapsActivity activity = signedIn();
        click(activity, R.id.read_user1);
        List<MarkerOptions> markers = map(activity).getMarkers();
        assertEquals(2, markers.size());
        assertEquals(R.drawable.stop_red30px, markers.get(1).getIcon().getResourceId());
        assertEquals(2, markers.get(1).getPosition().longitude, 0);
    }

    @Test
    public void singlePointIsTheStartAndTheCamera() {
        MapsActivity activity = signedIn();
        click(activity, R.id.read_user2);
        GoogleMap map = map(activity);
        assertEquals(1, map.getMarkers().size());
        // With one point the first and last coincide; only the start icon is used, and the camera
        // centres on it.
        assertEquals(R.drawable.start_marker55px, map.getMarkers().get(0).getIcon().getResourceId());
        assertEquals(42.5, map.getCameraTarget().latitude, 0);
        assertEquals(14, map.getCameraZoom(), 0);
    }

    @Test
    public void deleteAsksThenRemovesTheId() throws Exception {
        MapsActivity activity = signedIn();
        click(activity, R.id.read_user1);
        click(activity, R.id.delete_user1);
        // Cancelling leaves the id both on screen and in the file.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, visibility(activity, R.id.read_user2));
        assertTrue(new String(Files.readAllBytes(database.toPath())).contains("car"));

        click(activity, R.id.delete_user1);
        // Once confirmed, phone moves up to the first slot and the second slot and its delete
        // button hide. The map loses the markers of the deleted car, and the file keeps only
        // phone.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("phone", text(activity, R.id.read_user1));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.read_user2));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.delete_user2));
        assertTrue(map(activity).getMarkers().isEmpty());
        String left = new String(Files.readAllBytes(database.toPath()));
        assertFalse(left.contains("car"));
        assertTrue(left.contains("phone"));
    }

    @Test
    public void failedDeleteShowsTheError() throws Exception {
        MapsActivity activity = signedIn();
        // the file can't be written back once a folder stands in its place
        assertTrue(database.delete() && database.mkdir());
        click(activity, R.id.delete_user1);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error while deleting: "));
        // The toast carries the error text, which names the file that could not be written.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(database.getName()));
    }

    @Test
    public void refreshClearsTheMapAndRebuildsTheSlots() {
        MapsActivity activity = signedIn();
        click(activity, R.id.read_user2);
        // Refresh must clear the plotted markers, reset the clicked slot's background and rebuild
        // the slots from the data.
        click(activity, R.id.btn_refresh);
        assertTrue(map(activity).getMarkers().isEmpty());
        assertEquals(R.drawable.my_button, background(activity, R.id.read_user2));
        assertEquals("phone", text(activity, R.id.read_user2));
    }

    @Test
    public void languageAndRefreshBeforeTheMapArrives() {
        FirebaseAuth.getInstance().signInWithEmailAndPassword("demo@mail.bg", "secret");
        idle();
        // Only create runs, with no resume and no idle, so the map callback has not arrived when
        // the language changes and refresh is clicked. Both steps must work without a map.
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).create().get();
        // A PopupMenu serves only as a source of an empty Menu for onCreateOptionsMenu to fill,
        // since the toolbar's menu is not used here.
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.btn_refresh)).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(R.id.bg));
        activity.findViewById(R.id.btn_refresh).performClick();
        idle();
        assertEquals("Потребител:", text(activity, R.id.user_text_view));
        assertEquals("Нормална", text(activity, R.id.change_map));
        assertEquals("phone", text(activity, R.id.read_user2));
    }

    @Test
    public void changeMapTogglesNormalAndHybrid() {
        MapsActivity activity = signedIn();
        click(activity, R.id.change_map);
        // The button text names the type to switch to next, so hybrid shows Satellite and normal
        // shows Normal.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map(activity).getMapType());
        assertEquals("Satellite", text(activity, R.id.change_map));
        click(activity, R.id.change_map);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map(activity).getMapType());
        assertEquals("Normal", text(activity, R.id.change_map));
    }

    @Test
    public void languageMenuSwitchesTheTexts() {
        MapsActivity activity = signedIn();
        click(activity, R.id.read_user1);
        Menu menu = menu(activity);
        // performIdentifierAction goes through the same selection path as a user's tap on the
        // item.
        menu.performIdentifierAction(R.id.bg, 0);
        idle();
        assertTrue(MySharedPreferences.getBulgarianLanguage(context));
        assertFalse(MySharedPreferences.getEnglishLanguage(context));
        // The two language items behave as a checked pair, and the menu titles are reloaded in the
        // new language.
        assertTrue(menu.findItem(R.id.bg).isChecked());
        assertFalse(menu.findItem(R.id.en).isChecked());
        assertEquals("Изход", menu.findItem(R.id.log_out).getTitle());
        assertEquals("Потребител:", text(activity, R.id.user_text_view));
        assertEquals("Нормална", text(activity, R.id.change_map));
        // Switching language also clears the map and resets the clicked slot to its plain
        // background.
        assertTrue(map(activity).getMarkers().isEmpty());
        assertEquals(R.drawable.my_button, background(activity, R.id.read_user1));

        menu.performIdentifierAction(R.id.en, 0);
        idle();
        assertFalse(MySharedPreferences.getBulgarianLanguage(context));
        assertTrue(menu.findItem(R.id.en).isChecked());
        assertEquals("Language", menu.findItem(R.id.language).getTitle());
        assertEquals("User:", text(activity, R.id.user_text_view));
    }

    @Test
    public void helpShowsTheChosenLanguage() {
        MapsActivity activity = signedIn();
        menu(activity).performIdentifierAction(R.id.bg, 0);
        menu(activity).performIdentifierAction(R.id.help, 0);
        // The intent that the map screen started is used to launch the help screen itself, so any
        // extras it carries are kept.
        HelpActivity help = launch(HelpActivity.class, shadowOf(activity).getNextStartedActivity());
        assertTrue(text(help, R.id.help1).startsWith("Всяко устройство"));
        assertTrue(text(help, R.id.help2).startsWith("Докоснете"));
        assertEquals("Location App Map/Помощ", help.getSupportActionBar().getTitle());
        // android.R.id.home is the action bar's up arrow, and it must finish the screen.
        shadowOf(help).clickMenuItem(android.R.id.home);
        assertTrue(help.isFinishing());
    }

    @Test
    public void aboutShowsTheVersion() {
        MapsActivity activity = signedIn();
        menu(activity).performIdentifierAction(R.id.about, 0);
        AboutActivity about = launch(AboutActivity.class, shadowOf(activity).getNextStartedActivity());
        // The version text shown must match the app's version name.
        assertEquals("3.11", text(about, R.id.version));
        assertEquals("Location App Map/About", about.getSupportActionBar().getTitle());
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }

    @Test
    public void logOutAsksThenSignsOut() {
        MapsActivity activity = signedIn();
        menu(activity).performIdentifierAction(R.id.log_out, 0);
        assertEquals("Log out", messageOf(dialog()));
        // Cancelling keeps both the screen and the signed-in user.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        assertEquals("demo", FirebaseAuth.getInstance().getCurrentUser().getUid());

        menu(activity).performIdentifierAction(R.id.log_out, 0);
        // Confirming signs out, opens sign-in and finishes the map screen.
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
