// Stand-in for the maker's fragment registry contract, which is not available: the host's fragments and factories handed to a provider.
package com.beltavia.core.domain.registry;

import com.beltavia.core.domain.enumeration.IEnumerationProviderFactory;
import com.beltavia.core.domain.expression.IFunctionFactory;
import com.beltavia.core.domain.processor.IProcessorFactory;

import java.net.URL;
import java.util.Map;

public interface FragmentRegistry {

    Map<String, URL> getDomainFragments();

    Map<String, URL> getConsistencyFragments();

    Map<String, URL> getAttachmentAnchorsFragments();

    IFunctionFactory getFunctionFactory();

    IProcessorFactory getProcessorFactory();

    IEnumerationProviderFactory getEnumerationProviderFactory();
}
