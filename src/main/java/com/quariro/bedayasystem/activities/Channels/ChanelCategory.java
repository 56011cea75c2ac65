package com.quariro.bedayasystem.activities.Channels;

import androidx.appcompat.app.AppCompatActivity;

public class ChanelCategory extends AppCompatActivity {
}
