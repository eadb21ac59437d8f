// Stand-in for the maker's Kursliste fund payment, which is not available: a distribution of a fund.
package com.beltavia.kursliste.model;

public class FundPayment extends Revenue {

    public FundPayment(String[] f) {
        super(f);
    }
}
