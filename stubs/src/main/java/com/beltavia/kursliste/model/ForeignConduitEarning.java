// Stand-in for the maker's Kursliste foreign conduit earning, which is not available: a payment of a fund: a foreign earning passed through to its holders.
package com.beltavia.kursliste.model;

public class ForeignConduitEarning extends FundPayment {

    public ForeignConduitEarning(String[] f) {
        super(f);
    }
}
