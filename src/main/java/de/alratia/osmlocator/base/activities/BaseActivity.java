package de.alratia.osmlocator.base.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.place.Poi;

/**
 * Base of the app's screens about one place: the place comes as the intent's "poi" extra.
 */
public class BaseActivity extends AppCompatActivity {
    public Poi poi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is null when the intent has no "poi" extra. Subclasses read the field only after
        // calling super.onCreate.
        poi = getIntent().getParcelableExtra("poi");
    }
}
