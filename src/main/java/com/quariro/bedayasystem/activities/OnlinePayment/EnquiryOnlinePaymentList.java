package com.quariro.bedayasystem.activities.OnlinePayment;

import androidx.appcompat.app.AppCompatActivity;

public class EnquiryOnlinePaymentList extends AppCompatActivity {
}
