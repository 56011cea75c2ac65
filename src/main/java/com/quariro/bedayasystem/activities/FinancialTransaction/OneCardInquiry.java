/*
 * A ServicesInquiry screen configured through its constructor with service "27" and the strings
 * OneCard and num_elect.
 */
package com.quariro.bedayasystem.activities.FinancialTransaction;

import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.MainHome.ServicesInquiry;

public class OneCardInquiry extends ServicesInquiry {
    public OneCardInquiry() {
        super("27", R.string.OneCard, R.string.num_elect);
    }
}
