/*
 * Contract a domain fragment implements, as its Javadoc states. It hands out XML resources by id
 * for the domain, consistency checks, attachment anchors and import configuration. It also reports
 * the module name, version, default and supported languages, and dependencies. Further methods
 * give factories for processors, functions and enumerations, resource bundles by base name and
 * locale, metadata extractors by name, domain context values and an upgrader. getDomainModelIds
 * and getImportConfigFragmentIds list ids as strings.
 */
package com.beltavia.module.domain.api;

import com.beltavia.core.attachments2.dto.AnchorModelDto;
import com.beltavia.core.domain.DomainContextValue;
import com.beltavia.core.domain.enumeration.IEnumerationProviderFactory;
import com.beltavia.core.domain.expression.IFunctionFactory;
import com.beltavia.core.domain.processor.IProcessorFactory;

import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Has to be implemented by a fragment.
 */
public interface IDomainFragmentProvider {

    /**
     * Constant property key strings, shared by every implementation of this interface, for a
     * fragment's version and module.
     */
    public static final String VERSION_KEY = "domain.fragment.version";
    public static final String MODULE_KEY = "domain.fragment.module";

    public URL getDomainFragmentXML(String id);

    public List<String> getDomainModelIds();

    public String getModule();

    public String getVersion();

    public String getDefaultLanguage();

    public List<String> getSupportedLanguages();

    public List<String> getDependencies();

    public IProcessorFactory getProcessorFactory();

    public IFunctionFactory getFunctionFactory();

    public URL getConsistencyFragmentXML(String domainone);

    public URL getAttachmentAnchorsFragmentXML(String domainone);

    public List<AnchorModelDto> getAnchorModelDtoList();

    public URL getImportConfigFragmentXML(String string);

    public Set<String> getImportConfigFragmentIds();

    public ResourceBundle getResourceBundle(String baseName, Locale locale);

    public IEnumerationProviderFactory getEnumerationProviderFactory();

    public MetaDataExtractor getMetaDataExtractor(String name);

    public Collection<DomainContextValue> getDomainContextValues();

    public DomainUpgrader getDataModelUpgrader();

}
