// Stand-in for the maker's Kursliste loan payment, which is not available: an interest payment of a loan.
package com.beltavia.kursliste.model;

public class LoanPayment extends Revenue {

    public LoanPayment(String[] f) {
        super(f);
    }
}
