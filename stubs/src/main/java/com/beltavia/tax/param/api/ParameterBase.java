// Stand-in for the maker's tax engine, which is not available: a result made of tax shares.
package com.beltavia.tax.param.api;

import com.beltavia.tax.api.model.AttributeType;
import com.beltavia.tax.model.types.Share;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ParameterBase {

    private final List<Share> shares = new ArrayList<>();
    private double total;

    public void add(Share share) {
        shares.add(share);
    }

    /** Sets the tax the result stands for (a cantonal tax: its simple shares times the cantonal multiplier). */
    public void setTotal(double total) {
        this.total = total;
    }

    public double getTotal() {
        return total;
    }

    /** The shares of the type; an empty list where there is none. */
    public List<Share> getShares(AttributeType type) {
        return shares.stream().filter(s -> s.getType() == type).collect(Collectors.toList());
    }

    public List<Share> getShares() {
        return shares;
    }
}
