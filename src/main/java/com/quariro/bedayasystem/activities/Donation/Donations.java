/*
 * A ServicesEntry screen given only the Donations string resource.
 */
package com.quariro.bedayasystem.activities.Donation;

import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.MainHome.ServicesEntry;

public class Donations extends ServicesEntry {
    public Donations() {
        super(R.string.Donations);
    }
}
