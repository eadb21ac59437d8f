// Stand-in for the maker's context help entry, which is not available: one help text read from a help JSON file.
package com.beltavia.taxcloud.resources.text;

public class ContextHelpEntry {

    private String id;
    private String text;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
