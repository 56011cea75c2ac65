package com.quariro.bedayasystem.activities.FinancialTransaction;

import androidx.appcompat.app.AppCompatActivity;

public class OneCardInquiry extends AppCompatActivity {
}
