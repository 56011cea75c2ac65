package com.quariro.bedayasystem.activities.ScholasticExpenses.UniversityExpenses;

import androidx.appcompat.app.AppCompatActivity;

public class UniversityExpensesCategory extends AppCompatActivity {
}
