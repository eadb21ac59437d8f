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

    /** Adds the share; its amount counts in the total, or it only details a part of another share. */
    public void add(Share share, boolean inTotal) {
        shares.add(share);
        if (inTotal) {
            total += share.getAmount();
        }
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
