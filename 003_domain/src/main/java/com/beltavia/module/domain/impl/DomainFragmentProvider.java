/*
 * Gathers everything a domain module contributes and answers lookups for it. This covers fragment
 * URLs keyed by id, kept separately for domain, consistency, attachment anchor and import config
 * fragments. It also holds anchor DTOs, metadata extractors, domain context values, language
 * settings, an upgrader, and processor, function and enumeration factories. Register and set
 * methods fill this state, and the getters expose it, mostly as read-only views. Languages are
 * lowercased when set, so lookups can compare lowercase codes.
 */
package com.beltavia.module.domain.impl;

import com.beltavia.core.attachments2.dto.AnchorModelDto;
import com.beltavia.core.domain.DomainContextValue;
import com.beltavia.core.domain.enumeration.IEnumerationProviderFactory;
import com.beltavia.core.domain.enumeration.impl.EnumerationProviderFactory;
import com.beltavia.core.domain.expression.IFunctionFactory;
import com.beltavia.core.domain.expression.impl.FunctionFactory;
import com.beltavia.core.domain.processor.IProcessorFactory;
import com.beltavia.core.domain.processor.impl.ProcessorFactory;
import com.beltavia.module.domain.api.DomainUpgrader;
import com.beltavia.module.domain.api.IDomainFragmentProvider;
import com.beltavia.module.domain.api.MetaDataExtractor;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DomainFragmentProvider implements IDomainFragmentProvider {
    private static final Logger logger =
            LoggerFactory.getLogger(DomainFragmentProvider.class.getName());

    /**
     * Module and version appear here only in the debug messages of the register methods.
     */
    private String module;
    private String version;
    private List<String> dependencies;

    /**
     * Each fragment kind has its own map keyed by fragment id. Registering an id again replaces
     * the earlier URL, and an unknown id makes the getter return null.
     */
    private final Map<String, URL> domainFragmentUrls = new HashMap<String, URL>();
    private final Map<String, URL> consistencyFragmentUrls = new HashMap<String, URL>();
    private final Map<String, URL> attachmentAnchorsFragmentUrls = new HashMap<String, URL>();
    /**
     * A list, so duplicates and nulls are kept in registration order.
     */
    private final List<AnchorModelDto> anchorModelDtos = new ArrayList<AnchorModelDto>();

    private final Map<String, URL> importConfigFragmentUrls = new HashMap<String, URL>();
    /**
     * Stays null until the first fragment registered with domainModel true. The getter returns an
     * empty list until then.
     */
    private List<String> domainModelIds;

    /**
     * These factories default to the plain base implementations. Because the fields are protected,
     * subclasses may assign other factories, for example composite ones.
     */
    protected IProcessorFactory processorFactory = new ProcessorFactory();
    protected IFunctionFactory functionFactory = new FunctionFactory();
    protected IEnumerationProviderFactory enumerationProviderFactory =
            new EnumerationProviderFactory();
    private final MetaDataExtractorRegistry metaDataExtractors = new MetaDataExtractorRegistry();
    /**
     * A set, so a value equal to one already present is ignored.
     */
    private final Set<DomainContextValue> domainContextValues = new HashSet<DomainContextValue>();
    private String defaultLanguage;
    private List<String> supportedLanguages;
    private DomainUpgrader dataModelUpgrader;


    public DomainFragmentProvider() {}


    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<String> getDependencies() {
        // The unmodifiable wrapper is a view over the list given to the setter, so later changes
        // to that list show through.
        return (dependencies == null ? Collections.emptyList()
                : Collections.unmodifiableList(dependencies));
    }

    public void setDependencies(List<String> dependencies) {
        this.dependencies = dependencies;
    }

    public URL getDomainFragmentXML(String id) {
        return domainFragmentUrls.get(id);
    }

    public List<String> getDomainModelIds() {
        return (domainModelIds == null ? Collections.emptyList()
                : Collections.unmodifiableList(domainModelIds));
    }

    public IProcessorFactory getProcessorFactory() {
        return processorFactory;
    }

    public IFunctionFactory getFunctionFactory() {
        return functionFactory;
    }

    public URL getConsistencyFragmentXML(String id) {
        return consistencyFragmentUrls.get(id);
    }

    public URL getAttachmentAnchorsFragmentXML(String id) {
        return attachmentAnchorsFragmentUrls.get(id);
    }

    public URL getImportConfigFragmentXML(String id) {
        return importConfigFragmentUrls.get(id);
    }

    public Set<String> getImportConfigFragmentIds() {
        // A live read-only view of the map's keys, so it grows as more import fragments are
        // registered.
        return Collections.unmodifiableSet(importConfigFragmentUrls.keySet());
    }

    public void registerDomainFragment(final String id, final URL url,
            final boolean domainModel) {
        // A null URL is rejected before any state changes. The id itself is not checked.
        if (url == null) {
            throw new IllegalArgumentException("URL must not be null!");
        }
        logger.debug("Registering domain fragment {} for {}/{}", id, module, version);
        domainFragmentUrls.put(id, url);
        if (domainModel) {
            if (domainModelIds == null) {
                domainModelIds = new ArrayList<String>();
            }
            // The map keeps one URL per id, but this list appends every time. Registering the same
            // id twice with domainModel true lists it twice.
            domainModelIds.add(id);
        }
    }

    public void registerConsistencyFragment(final String id, final URL url) {
        if (url == null) {
            throw new IllegalArgumentException("URL must not be null!");
        }
        logger.debug("Registering consistency fragment {} for {}/{}", id, module, version);
        consistencyFragmentUrls.put(id, url);
    }

    public void registerAttachmentAnchorsFragment(final String id, final URL url) {
        if (url == null) {
            throw new IllegalArgumentException("URL must not be null!");
        }
        logger.debug("Registering attachment anchors fragment {} for {}/{}", id, module, version);
        attachmentAnchorsFragmentUrls.put(id, url);
    }

    public void registerAnchorModelDto(AnchorModelDto anchorModelDto) {
        // There is no null check here, unlike the URL-based register methods.
        anchorModelDtos.add(anchorModelDto);
    }

    public List<AnchorModelDto> getAnchorModelDtoList() {
        return Collections.unmodifiableList(anchorModelDtos);
    }

    public void registerImportConfigFragment(final String id, final URL url) {
        if (url == null) {
            throw new IllegalArgumentException("URL must not be null!");
        }
        logger.debug("Registering import config fragment {} for {}/{}", id, module, version);
        importConfigFragmentUrls.put(id, url);
    }

    public void registerMetaDataExtractor(final String id, final MetaDataExtractor extractor) {
        metaDataExtractors.registerExtractor(id, extractor);
    }

    public MetaDataExtractor getMetaDataExtractor(final String id) {
        // Returns null when no extractor was registered under the id.
        return metaDataExtractors.getExtractor(id);
    }

    public ResourceBundle getResourceBundle(final String name, final Locale locale) {
        // Loads the bundle by name with the standard ResourceBundle lookup. A bundle that cannot
        // be found raises MissingResourceException.
        return ResourceBundle.getBundle(name, locale);
    }

    public IEnumerationProviderFactory getEnumerationProviderFactory() {
        return enumerationProviderFactory;
    }

    public Collection<DomainContextValue> getDomainContextValues() {
        return Collections.unmodifiableCollection(domainContextValues);
    }

    protected boolean addDomainContextValue(final DomainContextValue value) {
        // Returns false when an equal value is already present, and the set is left unchanged.
        return domainContextValues.add(value);
    }


    public String getDefaultLanguage() {
        return defaultLanguage;
    }


    public void setDefaultLanguage(String language) {
        // Null stays null. For example, "DE" is stored as "de".
        this.defaultLanguage = StringUtils.lowerCase(language);
    }


    public List<String> getSupportedLanguages() {
        // Null until setSupportedLanguages is called.
        return this.supportedLanguages;
    }


    public void setSupportedLanguages(List<String> languages) {
        // Builds a lowercased copy, so later changes to the caller's list have no effect. For
        // example, ["EN","Fr"] becomes ["en","fr"]. A null list throws NullPointerException, and
        // null entries stay null.
        List<String> tmp = new ArrayList<>();
        for (String string : languages) {
            tmp.add(StringUtils.lowerCase(string));
        }
        this.supportedLanguages = Collections.unmodifiableList(tmp);
    }


    public void setDatamodelUpgrader(DomainUpgrader datamodelUpgrader) {
        // Stored as given, with no null check.
        this.dataModelUpgrader = datamodelUpgrader;
    }


    public DomainUpgrader getDataModelUpgrader() {
        return dataModelUpgrader;
    }

}
