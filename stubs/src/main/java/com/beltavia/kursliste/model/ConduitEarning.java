// Stand-in for the maker's Kursliste conduit earning, which is not available: a payment of a fund: an earning passed through to its holders.
package com.beltavia.kursliste.model;

public class ConduitEarning extends FundPayment {

    public ConduitEarning(String[] f) {
        super(f);
    }
}
