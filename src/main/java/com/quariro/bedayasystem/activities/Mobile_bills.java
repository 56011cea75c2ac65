package com.quariro.bedayasystem.activities;

import androidx.appcompat.app.AppCompatActivity;

public class Mobile_bills extends AppCompatActivity {
}
