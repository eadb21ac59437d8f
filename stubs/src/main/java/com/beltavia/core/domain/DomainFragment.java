// Stand-in for the maker's parsed domain fragment, which is not available: the id and master flag of a domain model fragment.
package com.beltavia.core.domain;

public class DomainFragment {

    private final String id;
    private final boolean master;

    public DomainFragment(String id, boolean master) {
        this.id = id;
        this.master = master;
    }

    public String getId() {
        return id;
    }

    public boolean isMaster() {
        return master;
    }
}
