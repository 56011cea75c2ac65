/*
 * Shows the all-products screen by inflating its layout; it loads no data and handles no input.
 */
package com.quariro.bedayasystem.activities.Products;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quariro.bedayasystem.R;

public class AllProducts extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_products);
    }
}
