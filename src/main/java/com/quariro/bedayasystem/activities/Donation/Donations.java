package com.quariro.bedayasystem.activities.Donation;

import androidx.appcompat.app.AppCompatActivity;

public class Donations extends AppCompatActivity {
}
