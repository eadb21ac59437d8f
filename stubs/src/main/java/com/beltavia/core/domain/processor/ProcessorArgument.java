// Stand-in for the maker's processor argument contract, which is not available: implemented by each processor's argument enum.
package com.beltavia.core.domain.processor;

public interface ProcessorArgument {

    ArgumentNature getNature();

    boolean isOptional();

    boolean allowMultipleEntries();

    String name();

    enum ArgumentNature {
        INPUT, OUTPUT, OUTPUT_DIRECT, BIDI, BIDI_DIRECT
    }
}
