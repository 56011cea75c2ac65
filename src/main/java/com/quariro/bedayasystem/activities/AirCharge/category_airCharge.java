package com.quariro.bedayasystem.activities.AirCharge;

import androidx.appcompat.app.AppCompatActivity;

public class category_airCharge extends AppCompatActivity {
}
