/*
 * Serves a list of strings as import data, opening each string as its own in-memory stream of
 * UTF-8 bytes. The source name and the MIME type come from the name and description fields. Each
 * call to openStreams returns a fresh iterator over the contents as they are at that moment.
 */
package com.beltavia.module.domain.impl;

import com.beltavia.module.domain.api.ImportDataSource;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class StringStreamSource implements ImportDataSource {

    private String name;
    private String description;
    private List<String> contents;

    public StringStreamSource() {
        super();
    }

    public String getSourceName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMimeType() {
        // The MIME type is whatever was set through setDescription.
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setContents(List<String> contents) {
        this.contents = contents;
    }

    /**
     * Returns one UTF-8 encoded stream per content string.
     */
    public Iterator<InputStream> openStreams() {
        // Null contents become an empty list, so the iterator has no elements. The unmodifiable
        // view is taken at call time: a later setContents call is not seen by this iterator, but
        // in-place changes to the list are.
        @SuppressWarnings("unchecked")
        final List<String> fragments =
                (contents == null ? Collections.EMPTY_LIST : Collections.unmodifiableList(contents));
        // remove is not overridden, so the Iterator default throws UnsupportedOperationException.
        return new Iterator<InputStream>() {

            // Counts the fragments already handed out, starting at 0.
            private int index;

            @Override
            public boolean hasNext() {
                // With three fragments, hasNext is true while index is 0, 1 or 2, and false once
                // it reaches 3.
                return fragments.size() > index;
            }

            public InputStream nextStream() {
                ByteArrayInputStream result =
                        new ByteArrayInputStream(fragments.get(index).getBytes(StandardCharsets.UTF_8));
                index++;
                return result;
            }

            @Override
            public InputStream next() {
                return nextStream();
            }

        };
    }

}
