/*
 * Stand-in for Google Maps' map fragment: the real map is drawn by Google Play services, which
 * can't run here. It shows a plain view and hands one GoogleMap, which draws nothing, to callbacks.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A flat coloured view, unlike the library, which shows a drawn map.
        View view = new View(inflater.getContext());
        view.setBackgroundColor(Color.rgb(0xC8, 0xE6, 0xC9));
        return view;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
