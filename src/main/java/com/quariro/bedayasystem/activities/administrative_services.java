package com.quariro.bedayasystem.activities;

import androidx.appcompat.app.AppCompatActivity;

public class administrative_services extends AppCompatActivity {
}
