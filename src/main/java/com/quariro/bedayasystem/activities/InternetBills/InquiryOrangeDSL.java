package com.quariro.bedayasystem.activities.InternetBills;

import androidx.appcompat.app.AppCompatActivity;

public class InquiryOrangeDSL extends AppCompatActivity {
}
