// Stand-in for the maker's tax engine, which is not available: the shares of municipalities in a tax; the first municipality takes what the others leave.
package com.beltavia.tax.api.input;

import com.beltavia.tax.api.model.SplitDefinition;

import java.util.ArrayList;
import java.util.List;

public class MunicipalitySplit implements SplitDefinition {

    private final List<Share> shares = new ArrayList<>();

    public MunicipalitySplit(int code) {
        this(code, null);
    }

    public MunicipalitySplit(int code, Object reference) {
        shares.add(new Share(code, 1, reference));
    }

    public MunicipalitySplit(SplitDefinition copy) {
        for (int i = 0; i < copy.getEntryCount(); i++) {
            Entry entry = copy.getEntry(i);
            shares.add(new Share(entry.getCode(), entry.getRatio(), entry.getReference()));
        }
    }

    public void addShare(int code, double ratio, Object reference) {
        shares.add(new Share(code, ratio, reference));
    }

    @Override
    public Entry getEntry(int index) {
        if (index > 0) {
            return shares.get(index);
        }
        double others = 0;
        for (int i = 1; i < shares.size(); i++) {
            others += shares.get(i).getRatio();
        }
        Share first = shares.get(0);
        return new Share(first.getCode(), Math.max(0, 1 - others), first.getReference());
    }

    @Override
    public int getEntryCount() {
        return shares.size();
    }

    private static class Share implements Entry {

        private final int code;
        private final double ratio;
        private final Object reference;

        Share(int code, double ratio, Object reference) {
            this.code = code;
            this.ratio = ratio;
            this.reference = reference;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public double getRatio() {
            return ratio;
        }

        @Override
        public Object getReference() {
            return reference;
        }
    }
}
