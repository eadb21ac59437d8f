// Stand-in for the maker's fragment provider base, which is not available: collects a module's fragments, functions, processors and enumerations.
package com.beltavia.core.domain.registry.impl;

import com.beltavia.core.domain.enumeration.EnumerationProvider;
import com.beltavia.core.domain.enumeration.IEnumerationProviderFactory;
import com.beltavia.core.domain.enumeration.impl.EnumerationProviderFactory;
import com.beltavia.core.domain.expression.ExpressionFunction;
import com.beltavia.core.domain.expression.IFunctionFactory;
import com.beltavia.core.domain.expression.impl.FunctionFactory;
import com.beltavia.core.domain.processor.IProcessorFactory;
import com.beltavia.core.domain.processor.Processor;
import com.beltavia.core.domain.processor.impl.ProcessorFactory;
import com.beltavia.core.domain.registry.FragmentRegistry;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AbstractDomainFragmentProvider implements FragmentRegistry {

    private final Map<String, URL> domainFragments = new LinkedHashMap<>();
    private final Map<String, URL> consistencyFragments = new LinkedHashMap<>();
    private final Map<String, URL> attachmentAnchorsFragments = new LinkedHashMap<>();
    private final IFunctionFactory functionFactory = new FunctionFactory();
    private final IProcessorFactory processorFactory = new ProcessorFactory();
    private final IEnumerationProviderFactory enumerationProviderFactory = new EnumerationProviderFactory();

    /** Called by the engine once the provider is created. */
    public abstract void inititialize();

    /** Runs the registration hooks. */
    public void init() {
        registerDomainFragments();
        registerConsistencyFragments();
        registerAttachmentFragments();
        registerFunctions();
        registerSynchronizers();
        registerDomainClasses();
        registerTaxRates();
    }

    protected void registerDomainFragments() {
    }

    protected void registerConsistencyFragments() {
    }

    protected void registerAttachmentFragments() {
    }

    protected void registerFunctions() {
    }

    protected void registerSynchronizers() {
    }

    /** Registers the provider's functions and synchronizers together. */
    protected void registerDomainClasses() {
    }

    protected void registerTaxRates() {
    }

    protected String prefixName(String name) {
        return name;
    }

    private URL resource(String basePath, String name) {
        String path = basePath + "/" + name + ".xml";
        URL url = getClass().getResource(path);
        if (url == null) {
            throw new IllegalArgumentException("No fragment resource " + path);
        }
        return url;
    }

    protected void addDomainModelFragment(String basePath, String name) {
        domainFragments.put(name, resource(basePath, name));
    }

    protected void registerConsistencyFragment(String basePath, String name) {
        consistencyFragments.put(name, resource(basePath, name));
    }

    protected void registerAttachmentFragment(String basePath, String name) {
        attachmentAnchorsFragments.put(name, resource(basePath, name));
    }

    protected void registerFunction(String name, Class<? extends ExpressionFunction> functionClass) {
        functionFactory.register(name, functionClass);
    }

    protected void registerSynchronizer(String name, Class<? extends Processor> processorClass) {
        processorFactory.register(name, processorClass);
    }

    protected void addEnumeration(String name, Class<? extends EnumerationProvider> providerClass) {
        enumerationProviderFactory.register(name, providerClass);
    }

    @Override
    public Map<String, URL> getDomainFragments() {
        return domainFragments;
    }

    @Override
    public Map<String, URL> getConsistencyFragments() {
        return consistencyFragments;
    }

    @Override
    public Map<String, URL> getAttachmentAnchorsFragments() {
        return attachmentAnchorsFragments;
    }

    @Override
    public IFunctionFactory getFunctionFactory() {
        return functionFactory;
    }

    @Override
    public IProcessorFactory getProcessorFactory() {
        return processorFactory;
    }

    @Override
    public IEnumerationProviderFactory getEnumerationProviderFactory() {
        return enumerationProviderFactory;
    }
}
