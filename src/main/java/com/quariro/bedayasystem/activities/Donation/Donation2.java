/*
 * A ServicesInquiry screen configured through its constructor with service "183" and the strings
 * donation2 and num_elect.
 */
package com.quariro.bedayasystem.activities.Donation;

import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.MainHome.ServicesInquiry;

public class Donation2 extends ServicesInquiry {
    public Donation2() {
        super("183", R.string.donation2, R.string.num_elect);
    }
}
