// Stand-in for the maker's anchor model reader contract, which is not available.
package com.beltavia.core.attachments2.model;

import com.beltavia.core.attachments2.dto.AnchorModelDto;

import java.io.InputStream;

public interface AnchorModelReader {

    AnchorModelDto read(InputStream in) throws AnchorModelReadException;
}
