// Stand-in for the maker's tax engine, which is not available: the religion of a taxable person, by the code church tax parts carry.
package com.beltavia.tax.api.model;

public enum Religion {
    AndereOderKeine(0), RoemKatholisch(1), Reformiert(2), ChristKatholisch(3), Israelitisch(4);

    private final int code;

    Religion(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
