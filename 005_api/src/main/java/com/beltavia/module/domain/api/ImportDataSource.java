/*
 * Named import source with a MIME type, opened as an iterator of input streams.
 */
package com.beltavia.module.domain.api;

import java.io.InputStream;
import java.util.Iterator;

public interface ImportDataSource {

    public String getSourceName();

    public String getMimeType();

    public Iterator<InputStream> openStreams();
}
