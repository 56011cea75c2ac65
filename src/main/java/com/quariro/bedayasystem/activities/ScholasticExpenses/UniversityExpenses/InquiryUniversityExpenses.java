package com.quariro.bedayasystem.activities.ScholasticExpenses.UniversityExpenses;

import androidx.appcompat.app.AppCompatActivity;

public class InquiryUniversityExpenses extends AppCompatActivity {
}
