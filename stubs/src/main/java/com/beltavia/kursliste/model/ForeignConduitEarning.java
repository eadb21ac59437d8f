// Stand-in for the maker's Kursliste foreign conduit earning, which is not available: a foreign earning of a fund passed through to its holders.
package com.beltavia.kursliste.model;

public class ForeignConduitEarning extends Revenue {

    public ForeignConduitEarning(String[] f) {
        super(f);
    }
}
