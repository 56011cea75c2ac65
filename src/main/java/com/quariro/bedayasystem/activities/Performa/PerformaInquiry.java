package com.quariro.bedayasystem.activities.Performa;

import androidx.appcompat.app.AppCompatActivity;

public class PerformaInquiry extends AppCompatActivity {
}
