// Stand-in for the maker's SchoolTax record, which is not available: a School tax community by id and name.
package com.beltavia.tax.model;

public class SchoolTax {

    private final int id;
    private final String name;

    public SchoolTax(int id, String name) {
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
