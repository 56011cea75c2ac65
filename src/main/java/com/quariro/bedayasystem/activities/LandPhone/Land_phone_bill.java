package com.quariro.bedayasystem.activities.LandPhone;

import androidx.appcompat.app.AppCompatActivity;

public class Land_phone_bill extends AppCompatActivity {
}
