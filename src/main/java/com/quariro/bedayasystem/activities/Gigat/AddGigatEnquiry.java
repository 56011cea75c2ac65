/*
 * A ServicesInquiry for service id "35", titled by add_gigat and labelled mobile_num; it adds no
 * behaviour.
 */
package com.quariro.bedayasystem.activities.Gigat;

import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.MainHome.ServicesInquiry;

public class AddGigatEnquiry extends ServicesInquiry {
    public AddGigatEnquiry() {
        super("35", R.string.add_gigat, R.string.mobile_num);
    }
}
