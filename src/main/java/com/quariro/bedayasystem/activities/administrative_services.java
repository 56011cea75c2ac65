/*
 * A Services entry showing only the administrative development services title and a back arrow.
 */
package com.quariro.bedayasystem.activities;

import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.MainHome.ServicesEntry;

public class administrative_services extends ServicesEntry {
    public administrative_services() {
        super(R.string.administrative_Development_Services);
    }
}
