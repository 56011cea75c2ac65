package com.quariro.bedayasystem.activities.Gigat;

import androidx.appcompat.app.AppCompatActivity;

public class AddGigatEnquiry extends AppCompatActivity {
}
