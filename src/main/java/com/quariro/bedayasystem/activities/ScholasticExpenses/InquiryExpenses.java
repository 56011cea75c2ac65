package com.quariro.bedayasystem.activities.ScholasticExpenses;

import androidx.appcompat.app.AppCompatActivity;

public class InquiryExpenses extends AppCompatActivity {
}
