package com.quariro.bedayasystem.activities.FinancialTransaction;

import androidx.appcompat.app.AppCompatActivity;

public class Financial_transactions_category extends AppCompatActivity {
}
