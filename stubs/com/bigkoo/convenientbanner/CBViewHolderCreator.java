// Stand-in for the ConvenientBanner library (com.bigkoo.convenientbanner): makes a page holder for each banner page.
package com.bigkoo.convenientbanner;

import com.bigkoo.convenientbanner.holder.Holder;

public interface CBViewHolderCreator<H extends Holder<?>> {
    H createHolder();
}
