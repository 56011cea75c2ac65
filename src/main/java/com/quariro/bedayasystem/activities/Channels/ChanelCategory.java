/*
 * A ServicesEntry screen whose only setting is the channels string resource.
 */
package com.quariro.bedayasystem.activities.Channels;

import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.MainHome.ServicesEntry;

public class ChanelCategory extends ServicesEntry {
    public ChanelCategory() {
        super(R.string.channels);
    }
}
