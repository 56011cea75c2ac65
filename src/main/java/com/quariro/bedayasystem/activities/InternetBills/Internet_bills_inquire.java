package com.quariro.bedayasystem.activities.InternetBills;

import androidx.appcompat.app.AppCompatActivity;

public class Internet_bills_inquire extends AppCompatActivity {
}
