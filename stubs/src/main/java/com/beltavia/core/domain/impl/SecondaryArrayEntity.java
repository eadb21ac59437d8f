// Stand-in for the maker's secondary list entity, which is not available: a list whose entries are chosen from another list,
// with the message given when a choice is refused.
package com.beltavia.core.domain.impl;

import com.beltavia.core.domain.ArrayEntity;

public class SecondaryArrayEntity extends ArrayEntity {

    public SecondaryArrayEntity(String path) {
        super(path);
    }

    /** The code of the message on a refused choice: the list's name and ".rejected". */
    public String getRejectionMessageCode() {
        return getName() + ".rejected";
    }
}
