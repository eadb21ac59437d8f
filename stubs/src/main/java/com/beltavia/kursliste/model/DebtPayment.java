// Stand-in for the maker's Kursliste debt payment, which is not available: an interest payment of a bond.
package com.beltavia.kursliste.model;

public class DebtPayment extends Revenue {

    public DebtPayment(String[] f) {
        super(f);
    }
}
