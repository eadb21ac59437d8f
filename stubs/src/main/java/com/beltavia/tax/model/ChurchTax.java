// Stand-in for the maker's ChurchTax record, which is not available: a Church tax community by id and name.
package com.beltavia.tax.model;

public class ChurchTax {

    private final int id;
    private final String name;

    public ChurchTax(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
