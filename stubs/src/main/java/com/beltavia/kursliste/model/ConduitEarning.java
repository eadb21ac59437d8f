// Stand-in for the maker's Kursliste conduit earning, which is not available: an earning of a fund passed through to its holders.
package com.beltavia.kursliste.model;

public class ConduitEarning extends Revenue {

    public ConduitEarning(String[] f) {
        super(f);
    }
}
