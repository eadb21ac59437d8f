// Stand-in for the maker's Kursliste fund, which is not available: a fund of the price list with its distributions.
package com.beltavia.kursliste.model;

import java.util.List;

public class FundInfo extends SecurityInfo {

    public FundInfo(String[] f, List<Revenue> payments) {
        super(f, payments);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<FundPayment> getPayments() {
        return (List<FundPayment>) super.getPayments();
    }
}
