/*
 * A ServicesInquiry screen configured only through its constructor, with service "191" and the
 * strings buyNewLine and num_elect.
 */
package com.quariro.bedayasystem.activities.BuyLines;

import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.MainHome.ServicesInquiry;

public class CateogryBuyLines extends ServicesInquiry {
    public CateogryBuyLines() {
        super("191", R.string.buyNewLine, R.string.num_elect);
    }
}
