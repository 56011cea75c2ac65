/*
 * Displays the activity_example_application layout on creation; it keeps no state and attaches no
 * listeners.
 */
package com.quariro.bedayasystem.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quariro.bedayasystem.R;

public class ExampleApplication extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example_application);

    }
}
