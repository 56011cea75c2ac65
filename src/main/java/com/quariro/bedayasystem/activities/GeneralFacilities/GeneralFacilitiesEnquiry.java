package com.quariro.bedayasystem.activities.GeneralFacilities;

import androidx.appcompat.app.AppCompatActivity;

public class GeneralFacilitiesEnquiry extends AppCompatActivity {
}
