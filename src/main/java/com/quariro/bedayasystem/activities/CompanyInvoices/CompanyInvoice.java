package com.quariro.bedayasystem.activities.CompanyInvoices;

import androidx.appcompat.app.AppCompatActivity;

public class CompanyInvoice extends AppCompatActivity {
}
