// Stand-in for the maker's processor factory contract, which is not available: processors registered by name.
package com.beltavia.core.domain.processor;

import com.beltavia.core.domain.DomainModel;

public interface IProcessorFactory {

    void register(String name, Class<? extends Processor> processorClass);

    boolean hasProcessor(String name);

    Processor createProcessor(DomainModel domainModel, String name);
}
