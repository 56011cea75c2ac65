/*
 * A ServicesInquiry screen configured through its constructor with service "76" and the strings
 * companyInvoices and num_elect.
 */
package com.quariro.bedayasystem.activities.CompanyInvoices;

import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.MainHome.ServicesInquiry;

public class CompanyInvoice extends ServicesInquiry {
    public CompanyInvoice() {
        super("76", R.string.companyInvoices, R.string.num_elect);
    }
}
