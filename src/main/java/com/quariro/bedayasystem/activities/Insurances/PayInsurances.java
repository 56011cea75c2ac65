package com.quariro.bedayasystem.activities.Insurances;

import androidx.appcompat.app.AppCompatActivity;

public class PayInsurances extends AppCompatActivity {
}
