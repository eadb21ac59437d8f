// Stand-in for the maker's Kursliste share, which is not available: a share of the price list with its payments.
package com.beltavia.kursliste.model;

import java.util.List;

public class ShareInfo extends SecurityInfo {

    public ShareInfo(String[] f, List<Revenue> payments) {
        super(f, payments);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<SharePayment> getPayments() {
        return (List<SharePayment>) super.getPayments();
    }
}
