// Stand-in for the maker's processor factory, which is not available: a name-to-class registry that creates a new processor per call.
package com.beltavia.core.domain.processor.impl;

import com.beltavia.core.domain.DomainModel;
import com.beltavia.core.domain.processor.IProcessorFactory;
import com.beltavia.core.domain.processor.Processor;
import com.beltavia.core.util.ClassRegistry;

public class ProcessorFactory implements IProcessorFactory {

    private final ClassRegistry<Processor> processors = new ClassRegistry<>("processor");

    @Override
    public void register(String name, Class<? extends Processor> processorClass) {
        processors.register(name, processorClass);
    }

    @Override
    public boolean hasProcessor(String name) {
        return processors.has(name);
    }

    @Override
    public Processor createProcessor(DomainModel domainModel, String name) {
        return processors.create(name);
    }
}
