package com.quariro.bedayasystem.activities.ChargeCards;

import androidx.appcompat.app.AppCompatActivity;

public class category_chargeCard extends AppCompatActivity {
}
