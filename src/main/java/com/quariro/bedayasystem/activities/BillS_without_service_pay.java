package com.quariro.bedayasystem.activities;

import androidx.appcompat.app.AppCompatActivity;

public class BillS_without_service_pay extends AppCompatActivity {
}
