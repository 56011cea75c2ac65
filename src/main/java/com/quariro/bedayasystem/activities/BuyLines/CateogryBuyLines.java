package com.quariro.bedayasystem.activities.BuyLines;

import androidx.appcompat.app.AppCompatActivity;

public class CateogryBuyLines extends AppCompatActivity {
}
