package com.quariro.bedayasystem.activities.Donation;

import androidx.appcompat.app.AppCompatActivity;

public class Donation2 extends AppCompatActivity {
}
