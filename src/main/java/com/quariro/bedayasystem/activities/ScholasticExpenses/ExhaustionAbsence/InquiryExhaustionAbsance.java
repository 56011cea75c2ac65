package com.quariro.bedayasystem.activities.ScholasticExpenses.ExhaustionAbsence;

import androidx.appcompat.app.AppCompatActivity;

public class InquiryExhaustionAbsance extends AppCompatActivity {
}
