package com.quariro.bedayasystem.activities.InternetBills.UpDown;

import androidx.appcompat.app.AppCompatActivity;

public class UpDownStep2 extends AppCompatActivity {
}
