package com.quariro.bedayasystem.activities.InternetBills;

import androidx.appcompat.app.AppCompatActivity;

public class InquiryVodafoneDsl extends AppCompatActivity {
}
