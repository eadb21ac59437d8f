// Stand-in for the maker's anchor model, which is not available: the id of an <anchorsModel> fragment.
package com.beltavia.core.attachments2.dto;

public class AnchorModelDto {

    private final String id;

    public AnchorModelDto(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
