// Stand-in for the maker's Kursliste share payment, which is not available: a dividend or other payment of a share.
package com.beltavia.kursliste.model;

public class SharePayment extends Revenue {

    public SharePayment(String[] f) {
        super(f);
    }
}
