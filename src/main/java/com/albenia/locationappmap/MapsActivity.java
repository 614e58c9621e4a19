/*
 * Shows, on a Google map, the location points stored in Firebase Realtime Database under
 * GPS/<myUid>/<trackedId> for the signed-in user. onCreate checks for internet and a signed-in
 * user, then initMap wires the views and requests the map asynchronously. readSubUsers lists the
 * tracked ids into three fixed button slots. A button click calls readLocation to draw that id's
 * track, and a delete icon calls deleteData to remove it and list the ids again. The language
 * chosen in the options menu is saved through MySharedPreferences and applied through the shared
 * resources field, which setupTexts and updateMenuItems reload before setting labels. mMap is set
 * only by onMapReady, so drawing code depends on that callback having already arrived.
 */
package com.albenia.locationappmap;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.albenia.locationappmap.Model.ModelLocation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {
    private static final String TAG = "MapsActivity";
    /**
     * checkVersion compares this with the number stored at GPS/version: a stored 2 is greater than
     * 1 and shows the update dialog, while a stored 1 shows nothing.
     */
    private static final long CURRENT_VERSION = 1;
    //AdMob studio Ads
    AdRequest adRequest, adRequestInterstitial;
    /**
     * Rebuilt on every readLocation call; it holds the decoded points of one tracked id, in the
     * order the snapshot returns its children.
     */
    List<ModelLocation> locationsList;
    /**
     * First-level key under GPS for every read and delete in this activity; it is set from user in
     * onCreate and checkUserStatus.
     */
    String myUid;
    ImageView refresh;
    TextView userText, userTextView;
    FirebaseAuth firebaseAuth;
    FirebaseUser user;
    /**
     * Fixed slots: the buttons and delete icons with the same number serve indexes 0, 1 and 2 of
     * userList, and keys past the third get no slot.
     */
    Button readUser1, readUser2, readUser3;
    ImageView deleteUser1, deleteUser2, deleteUser3;
    ProgressDialog mProgressDialog;
    Button changeMap;
    /**
     * Distinct child keys of GPS/myUid, kept in snapshot order; readSubUsers clears and refills
     * it, and the slot listeners read from it by index when clicked.
     */
    private ArrayList<String> userList;
    /**
     * Permissions for get the user location
     */
    private static final String FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
    /**
     * Tags the request made in getLocationPermission so onRequestPermissionsResult can recognise
     * its answer.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1230;
    /**
     * Becomes true only when both location permissions are granted, either in
     * getLocationPermission or from a result in which every entry is granted.
     */
    private boolean locationPermissionsGranted = false;
    //maps
    private GoogleMap mMap;
    AdView adView;
    InterstitialAd mInterstitialAd;
    private String lang = "";
    /**
     * Localised Resources used for user-visible strings; onCreate, setupTexts and updateMenuItems
     * reload it from the saved language before reading labels.
     */
    private Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        //for multilinguage
        lang = Common.setLanguage(this);
        // Later lookups through resources use the context that LocaleHelper.setLocale returns for
        // lang, so menu, dialog and marker texts follow the saved language.
        resources = LocaleHelper.setLocale(this, lang).getResources();

        //first check is the device connected to the internet
        if (!Common.isConnectedToInternet(this)) {
            // In the offline case nothing else runs here: no auth check, no ads and no map. The
            // dismiss listener runs whenever the dialog closes, so pressing Ok also finishes the
            // activity after it opens the Wi-Fi settings.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(resources.getString(R.string.needs_internet));
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));//open settings for wifi and mobile enable data
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    finish();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            firebaseAuth = FirebaseAuth.getInstance();
            user = firebaseAuth.getCurrentUser();
            //first check for new version of app
            checkVersion();

            // A signed-out user is sent to LoginActivity, and the return keeps the ad and map
            // setup below from running for a finishing activity.
            if (firebaseAuth.getCurrentUser() != null) {
                myUid = user.getUid();
            } else {
                // user is not logged in
                startActivity(new Intent(MapsActivity.this, LoginActivity.class));
                finish();
                return;
            }

            MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

            adView = findViewById(R.id.adView);
            // Load an ad into the AdMob banner view.
            adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            // Reached only when the device is online and a user is signed in, so myUid is already
            // set for the reads that initMap starts.
            initMap();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Kept for updateMenuItems, which looks items up in it; that method can therefore only run
        // after this callback has stored the menu.
        this.menu = menu;
        updateMenuItems();
        return true;
    }

    /**
     * Null until onCreateOptionsMenu runs.
     */
    private Menu menu;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        switch (item.getItemId()) {
            case R.id.log_out:
                // Log out asks for confirmation first; the Cancel button has a null listener and
                // only closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(resources.getString(R.string.log_out));
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Signing out before LoginActivity starts means a later start of this
                        // activity finds no current user and goes back to login.
                        firebaseAuth.signOut();
                        startActivity(new Intent(MapsActivity.this, LoginActivity.class));
                        finish();
                    }
                }).setNegativeButton("Cancel", null);

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                break;
            case R.id.help:
                startActivity(new Intent(MapsActivity.this, HelpActivity.class));
                break;
            case R.id.about:
                startActivity(new Intent(MapsActivity.this, AboutActivity.class));
                break;
            // actions for language change
            case R.id.bg:
                // The two flags are always written as opposites, so updateMenuItems then sees
                // exactly one language selected.
                item.setChecked(true);
                MySharedPreferences.setBulgarianLanguage(this, true);
                MySharedPreferences.setEnglishLanguage(this, false);
                updateMenuItems();
                setupTexts();
                // mMap is null until onMapReady has run. The buttons are rebuilt so all texts are
                // built again from the new language's resources.
                if (mMap != null) {
                    mMap.clear();
                }
                userList.clear();
                readSubUsers();
                break;
            case R.id.en:
                // Same sequence as the Bulgarian case with the flags reversed; setupTexts reloads
                // resources from the new choice before any label is set.
                item.setChecked(true);
                MySharedPreferences.setBulgarianLanguage(this, false);
                MySharedPreferences.setEnglishLanguage(this, true);
                updateMenuItems();
                setupTexts();
                if (mMap != null) {
                    mMap.clear();
                }
                userList.clear();
                readSubUsers();
                break;
            default:
                break;

        }
        // Every item, including those handled above, still passes through to the superclass, and
        // its result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds the layout views, loads the interstitial ad, lists the tracked ids and installs the
     * refresh handler. It is also called from getLocationPermission and
     * onRequestPermissionsResult, and each call replaces userList and the listeners.
     */
    private void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady arrives asynchronously. Until it does, mMap is null, and readLocation and
        // deleteData dereference it.
        mapFragment.getMapAsync(this);
        // readSubUsers builds its database path from myUid, so this has to set it (or send the
        // user to login) before the listing below.
        checkUserStatus();
        //initialization of components
        changeMap = findViewById(R.id.change_map);
        readUser1 = findViewById(R.id.read_user1);
        readUser2 = findViewById(R.id.read_user2);
        readUser3 = findViewById(R.id.read_user3);
        deleteUser1 = findViewById(R.id.delete_user1);
        deleteUser2 = findViewById(R.id.delete_user2);
        deleteUser3 = findViewById(R.id.delete_user3);
        userText = findViewById(R.id.user_text);
        userTextView = findViewById(R.id.user_text_view);

        // One progress dialog is created here and reused by every deleteData confirmation.
        mProgressDialog = new ProgressDialog(MapsActivity.this);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        // Load the interstitial ad.
        adRequestInterstitial = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequestInterstitial);
        mInterstitialAd.show();

        // Created here, so the refresh and language handlers that clear it need initMap to have
        // run first.
        userList = new ArrayList<>();

        // With no user, checkUserStatus below sends the user to LoginActivity and finishes.
        if (user != null) {
            //this is for display the icon in the toolbar(action bar) replace the action bar with custom
            ActionBar actionBar = getSupportActionBar();
            String actionBarTitle = " " + getResources().getString(R.string.app_name);
            actionBar.setTitle(actionBarTitle);
            //show the home icon in the action bar
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setIcon(getResources().getDrawable(R.drawable.map_circle_target24));

            // fill the text view and the buttons with active users
            userText.setText(user.getEmail());
            // The list is emptied before readSubUsers refills it from the database.
            userList.clear();

            // This offline dialog has no finish on Cancel and no dismiss listener, unlike the ones
            // in onCreate and readSubUsers, so the activity stays open with every slot hidden.
            if (Common.isConnectedToInternet(this)) {
                readSubUsers();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(resources.getString(R.string.needs_internet));
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));//open settings for wifi and mobile enable data
                    }
                }).setNegativeButton("Cancel", null);
                AlertDialog dialog = builder.create();
                dialog.show();
            }

        } else {
            checkUserStatus();
        }

        refresh = findViewById(R.id.btn_refresh);
        // Refresh clears the drawn track and lists the ids again; no track is redrawn until a slot
        // button is pressed.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMap != null) {
                    mMap.clear();
                }
                userList.clear();
                readSubUsers();
            }
        });

    }

    /**
     * get the users permissions to get the current location
     */
    private void getLocationPermission() {
        // Both permissions are requested together. When both are already granted, the flag is set
        // and setup runs at once; otherwise the answer arrives in onRequestPermissionsResult.
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        //whether permissions are granted.
        //if they are not granted , ask for them now.

        if (ContextCompat.checkSelfPermission(this.getApplicationContext(), FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(this.getApplicationContext(), COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationPermissionsGranted = true;
                checkUserStatus();
                initMap();

            } else {
                ActivityCompat.requestPermissions(this, permissions, LOCATION_PERMISSION_REQUEST_CODE);
            }
        } else {
            ActivityCompat.requestPermissions(this, permissions, LOCATION_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * check the results from permissions if they are granted
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Reset first, so any denial or an unknown request code leaves the flag false.
        locationPermissionsGranted = false;
        switch (requestCode) {
            case LOCATION_PERMISSION_REQUEST_CODE: {
                // An empty result array, as when the request is interrupted, skips initMap and
                // leaves the flag false.
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        // The first denied entry returns at once, skipping the super call: for
                        // [GRANTED, DENIED] the loop stops at index 1 with the flag false.
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            locationPermissionsGranted = false;
                            return;
                        }
                    }
                    locationPermissionsGranted = true;
                    //init map here
                    initMap();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * This is where we can add markers or lines, add listeners or move the camera.
     * If Google Play services is not installed on the device, the user will be prompted to
     * install it inside the SupportMapFragment. This method will only be triggered once the
     * user has installed Google Play services and returned to the app.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // This is the only assignment of mMap; readLocation, deleteData and the change-map button
        // dereference it.
        mMap = googleMap;
        // Starting in normal mode means setupTexts, called next, labels the button with
        // normal_map.
        this.mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        setupTexts();
        changeMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches between normal and hybrid only, and a map in any other type is left
                // unchanged. After switching to hybrid the label reads sattelite_map, matching the
                // type now shown.
                if (mMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    changeMap.setText(resources.getString(R.string.sattelite_map));
                } else if (mMap.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    changeMap.setText(resources.getString(R.string.normal_map));
                }
            }
        });

    }

    /**
     * Uses the user field captured in onCreate rather than asking FirebaseAuth again.
     */
    private void checkUserStatus() {
        if (user != null) {
            //User is signed in your application
            myUid = user.getUid(); //currentUser
        } else {
            startActivity(new Intent(MapsActivity.this, LoginActivity.class));
            finish();
        }
    }

    private void readSubUsers() {
        //first check is the device connected to the internet
        if (!Common.isConnectedToInternet(this)) {
            // Offline handling matches onCreate: Cancel finishes, and so does any other closing of
            // the dialog, Ok included, through the dismiss listener.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(resources.getString(R.string.needs_internet));
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));//open settings for wifi and mobile enable data
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    finish();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            // A new interstitial request is made on each listing, so every refresh, language
            // change and delete loads the ad again.
            adRequestInterstitial = new AdRequest.Builder()
                    .build();
            mInterstitialAd.loadAd(adRequestInterstitial);
            mInterstitialAd.show();

            // All six slot views are hidden before the read, so slots from an earlier, longer list
            // do not stay visible. After one of three ids is deleted, the third slot is hidden
            // again and the remaining ids shift down.
            readUser1.setVisibility(View.INVISIBLE);
            readUser2.setVisibility(View.INVISIBLE);
            readUser3.setVisibility(View.INVISIBLE);
            deleteUser1.setVisibility(View.INVISIBLE);
            deleteUser2.setVisibility(View.INVISIBLE);
            deleteUser3.setVisibility(View.INVISIBLE);

            // The default background is restored on all three buttons, so none appears selected
            // after listing again.
            readUser1.setBackground(getResources().getDrawable(R.drawable.my_button));
            readUser2.setBackground(getResources().getDrawable(R.drawable.my_button));
            readUser3.setBackground(getResources().getDrawable(R.drawable.my_button));
            // Dynamically fill the buttons and delete icons
            userList.clear();
            // One-time read of GPS/myUid; each direct child key is treated as a tracked id, and
            // its value is read later by readLocation.
            DatabaseReference locations = FirebaseDatabase.getInstance().getReference("GPS").child(myUid);
            locations.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    for (DataSnapshot d : dataSnapshot.getChildren()) {
                        // The contains check keeps an id from being added twice to userList.
                        if (!userList.contains(d.getKey())) {
                            userList.add(d.getKey());
                        }
                    }

                    // Binding goes by index: with five keys only indexes 0 to 2 get slots, and
                    // with one key only the first button and delete icon become visible.
                    if (userList.size() > 0) {
                        for (int j = 0; j < userList.size(); j++) {
                            if (j == 0) {
                                readUser1.setVisibility(View.VISIBLE);
                                readUser1.setText(userList.get(0));
                                // The listener reads userList.get(0) at click time, so it uses
                                // whatever id is at index 0 after the latest listing.
                                readUser1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The clicked button gets the selected background and the
                                        // other two the default one, and then the track for that
                                        // id is drawn.
                                        readUser1.setBackground(getResources().getDrawable(R.drawable.my_button_clicked));
                                        readUser2.setBackground(getResources().getDrawable(R.drawable.my_button));
                                        readUser3.setBackground(getResources().getDrawable(R.drawable.my_button));
                                        readLocation(userList.get(0));
                                    }
                                });

                                deleteUser1.setVisibility(View.VISIBLE);
                                deleteUser1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        deleteData(userList.get(0));
                                    }
                                });
                            }
                            if (j == 1) {
                                readUser2.setVisibility(View.VISIBLE);
                                readUser2.setText(userList.get(1));
                                // Same binding as slot 0 for index 1; here readLocation is called
                                // before the backgrounds are swapped.
                                readUser2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        readLocation(userList.get(1));
                                        readUser2.setBackground(getResources().getDrawable(R.drawable.my_button_clicked));
                                        readUser1.setBackground(getResources().getDrawable(R.drawable.my_button));
                                        readUser3.setBackground(getResources().getDrawable(R.drawable.my_button));
                                    }
                                });

                                deleteUser2.setVisibility(View.VISIBLE);
                                deleteUser2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        deleteData(userList.get(1));
                                    }
                                });
                            }

                            if (j == 2) {
                                readUser3.setVisibility(View.VISIBLE);
                                // Only the third slot is also put in the pressed state when it is
                                // bound.
                                readUser3.setPressed(true);
                                readUser3.setText(userList.get(2));
                                // Slot for index 2, bound in the same way as the first two.
                                readUser3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        readLocation(userList.get(2));
                                        readUser3.setBackground(getResources().getDrawable(R.drawable.my_button_clicked));
                                        readUser1.setBackground(getResources().getDrawable(R.drawable.my_button));
                                        readUser2.setBackground(getResources().getDrawable(R.drawable.my_button));

                                    }
                                });
                                deleteUser3.setVisibility(View.VISIBLE);
                                deleteUser3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        deleteData(userList.get(2));
                                    }
                                });
                            }
                        }
                    }

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    // On a failed read the message is shown as a toast and every slot stays hidden
                    // from the reset above.
                    Toast.makeText(MapsActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Reads GPS/myUid/userId once and draws the points in snapshot order: the first gets a start
     * marker, the last gets a stop marker and the camera, and those in between get pins. Each
     * marker snippet carries the signed-in email and the tracked id.
     */
    private void readLocation(final String userId) {
        locationsList = new ArrayList<>();
        // The previous track is removed before the read starts, so only one id's markers are on
        // the map at a time.
        mMap.clear();
        DatabaseReference locations = FirebaseDatabase.getInstance().getReference("GPS").child(myUid).child(userId);
        // A single Calendar is reused for every point; setTimeInMillis overwrites it before each
        // formatting.
        final Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        locations.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                locationsList.clear();
                for (DataSnapshot d : dataSnapshot.getChildren()) {
                    // A child that fails to decode is logged and skipped, so later points move up
                    // and the first and last markers go to the first and last points that decoded.
                    try {
                        ModelLocation modelLocation = d.getValue(ModelLocation.class);
                        locationsList.add(modelLocation);
                    } catch (Exception ex) {
                        Log.d(TAG, "onDataChange: " + ex.getMessage());
                    }
                }
                if (locationsList.size() > 0) {
                    for (int i = 0; i < locationsList.size(); i++) {
                        // The timestamp is stored as a string and parsed as epoch milliseconds, so
                        // it must be a plain decimal number.
                        calendar.setTimeInMillis(Long.parseLong(locationsList.get(i).getTimestamp()));
                        // hh is the 12-hour clock and aa the AM/PM marker, so a 14:05 reading is
                        // shown as 02:05 PM.
                        String dateTime = DateFormat.format("dd/MM/yyyy hh:mm aa", calendar).toString();

                        LatLng currentLocation = new LatLng(locationsList.get(i).getLat(), locationsList.get(i).getLon());
                        // With a single point, that point is both first and last, so the start
                        // marker receives the camera move. With three points, index 0 is the
                        // start, 1 a pin, and 2 the last point with the camera.
                        if (i == 0) {
                            if (locationsList.size() == 1) {
                                mMap.addMarker(new MarkerOptions()
                                        .position(currentLocation)
                                        .title(resources.getString(R.string.start_location) + ": " + dateTime)
                                        .snippet(user.getEmail() + " Id: " + userId)
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.start_marker55px)));
                                mMap.moveCamera(CameraUpdateFactory.newLatLng(currentLocation));
                                // The camera jumps to the point first, and then the zoom to level
                                // 14 is animated.
                                mMap.animateCamera(CameraUpdateFactory.zoomTo(14));
                            } else {
                                mMap.addMarker(new MarkerOptions()
                                        .position(currentLocation)
                                        .title(resources.getString(R.string.start_location) + ": " + dateTime)
                                        .snippet(user.getEmail() + " Id: " + userId)
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.start_marker55px)));
                            }
                        } else if (i == locationsList.size() - 1) {
                            // Reached only for index size-1 when there are at least two points;
                            // the camera follows the most recent point.
                            mMap.addMarker(new MarkerOptions().
                                    position(currentLocation)
                                    .title(resources.getString(R.string.last_location) + ": " + dateTime)
                                    .snippet(user.getEmail() + " Id: " + userId)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.stop_red30px)));
                            mMap.moveCamera(CameraUpdateFactory.newLatLng(currentLocation));
                            mMap.animateCamera(CameraUpdateFactory.zoomTo(14));
                        } else {
                            // Pins between the ends are titled with the time alone, without the
                            // start or last label.
                            mMap.addMarker(new MarkerOptions().
                                    position(currentLocation).
                                    title(dateTime).
                                    icon(BitmapDescriptorFactory.fromResource(R.drawable.pin30px)).
                                    snippet(user.getEmail() + " Id: " + userId));

                        }
                    }
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    /**
     * method for convert vector data to bitmap data for markers icons
     */
    private BitmapDescriptor bitmapDescriptorFromVector(Context context, int vectorResId) {
        // The vector is drawn at its intrinsic size into an ARGB_8888 bitmap of the same size,
        // which keeps transparency around the icon shape.
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorResId);
        // setBounds gives the drawable the full bitmap area; draw uses these bounds to decide
        // where and how large to paint.
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Confirms and then removes the whole GPS/myUid/checkId subtree, that id's points included.
     * Only failures are reported, as a toast that adds the exception message to error_delete.
     */
    private void deleteData(final String checkId) {

        AlertDialog.Builder builder = new AlertDialog.Builder(MapsActivity.this);
        builder.setTitle(resources.getString(R.string.delete_data));
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                mProgressDialog.setMessage(resources.getString(R.string.deleting_data));
                // The progress dialog is shown here and dismissed a few lines below in the same
                // handler.
                mProgressDialog.show();

                //delete the data here
                // The path uses myUid, the same key readSubUsers listed the slots from.
                DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("GPS").child(myUid).child(checkId);
                // removeValue returns a Task, and the lines after it run without waiting for the
                // task to complete; only its failure listener is attached.
                myRef.removeValue()
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Toast.makeText(MapsActivity.this, resources.getString(R.string.error_delete) + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                mProgressDialog.dismiss();
                //clear the map
                mMap.clear();
                // read again locations
                readSubUsers();

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancel only closes the dialog, so nothing is removed.
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * method that check for new version and alert the user for update
     */
    private void checkVersion() {
        // Reads the GPS node once and scans its direct children for the key version.
        DatabaseReference locations = FirebaseDatabase.getInstance().getReference("GPS");
        locations.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    if (ds.getKey().equals("version")) {
                        // The Realtime Database returns whole numbers as Long, which the cast
                        // unboxes for the comparison.
                        long storedVersion = (long) ds.getValue();
                        if (storedVersion > CURRENT_VERSION) {
                            Toast.makeText(MapsActivity.this, resources.getString(R.string.needs_update), Toast.LENGTH_SHORT).show();
                            AlertDialog.Builder builder = new AlertDialog.Builder(MapsActivity.this);
                            builder.setMessage(resources.getString(R.string.needs_update));
                            // Because dismissal finishes the activity, both Ok and any other
                            // closing end it; Ok opens the store page first.
                            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    finish();
                                }
                            });
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.albenia.locationappmap"));
                                    // setPackage limits the view intent to the Play Store app
                                    // package, so no browser chooser appears.
                                    intent.setPackage("com.android.vending");
                                    startActivity(intent);
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    // change language
    private void setupTexts() {

        // Re-reads the saved language so that a choice just stored by the menu handlers applies to
        // the labels set below.
        lang = Common.setLanguage(this);
        resources = LocaleHelper.setLocale(this, lang).getResources();

        userTextView.setText(resources.getString(R.string.user));

        Log.d(TAG, "setupTexts: " + mMap);
        // set text to button if normal
        if (mMap != null) {
            // These are the labels the toggle in onMapReady sets.
            if (mMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
                Log.d(TAG, "setupTexts: map is normal");
                changeMap.setText(resources.getString(R.string.normal_map));
            } else if (mMap.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
                Log.d(TAG, "setupTexts: map is satellite");
                changeMap.setText(resources.getString(R.string.sattelite_map));
            }

        }

    }

    private void updateMenuItems() {
        // Needs menu, so it runs only after onCreateOptionsMenu; the language is reloaded first so
        // that titles use the current choice.
        lang = Common.setLanguage(this);
        resources = LocaleHelper.setLocale(this, lang).getResources();

        MenuItem bulgarian = menu.findItem(R.id.bg);
        MenuItem english = menu.findItem(R.id.en);
        MenuItem language = menu.findItem(R.id.language);
        MenuItem help = menu.findItem(R.id.help);
        MenuItem about = menu.findItem(R.id.about);
        MenuItem logOut = menu.findItem(R.id.log_out);

        // If neither flag is set, no item is checked and the titles stay as inflated; if both were
        // set, the English block runs last and its check wins.
        if (MySharedPreferences.getBulgarianLanguage(this)) {
            english.setChecked(false);
            bulgarian.setChecked(true);
            language.setTitle(resources.getString(R.string.language));
            help.setTitle(resources.getString(R.string.title_help));
            about.setTitle(resources.getString(R.string.title_about));
            logOut.setTitle(resources.getString(R.string.log_out));
        }

        if (MySharedPreferences.getEnglishLanguage(this)) {
            bulgarian.setChecked(false);
            english.setChecked(true);
            language.setTitle(resources.getString(R.string.language));
            help.setTitle(resources.getString(R.string.title_help));
            about.setTitle(resources.getString(R.string.title_about));
            logOut.setTitle(resources.getString(R.string.log_out));
        }
    }

}
