/*
 * Starts an embedded OSGi framework, installs and starts the jar holding
 * DomainFragmentProviderNpSZ as a bundle, publishes help, text, export-descriptor and
 * fragment-provider services on that bundle's context, then queries them back from the system
 * bundle's context as a text report. run drives the order: construct, publish, published, and
 * finally stop. The registrar, provider and registry fields are created with the host but
 * configured only in publish, so published relies on publish having run; stop shuts the framework
 * down and deletes its temporary storage.
 */
package com.beltavia.example;

import com.beltavia.core.attachment.anchors.definition.model.parser.AttachmentAnchorsFragmentParser;
import com.beltavia.core.attachment2.model.xml.XmlAnchorModelReader;
import com.beltavia.core.attachments2.dto.AnchorModelDto;
import com.beltavia.core.consistency.model.parser.ConsistencyFragmentParser;
import com.beltavia.core.datamodel.export.config.jaxb.ConfigLoader;
import com.beltavia.core.datamodel.importer.config.jaxb.io.ConfigReader;
import com.beltavia.core.domain.registry.impl.DomainFragmentParser;
import com.beltavia.module.domain.api.ExportConfigSource;
import com.beltavia.module.domain.api.IDomainFragmentProvider;
import com.beltavia.module.domain.impl.BundleDomainFragmentProvider;
import com.beltavia.module.domain.impl.DomainDescriptorRegistrar;
import com.beltavia.module.domain.impl.ModuleDescriptorImpl;
import com.beltavia.module.domain.np.sz.impl.DomainFragmentProviderNpSZ;
import com.beltavia.module.domain.registry.ContextHelpRegistrar;
import com.beltavia.module.domain.registry.I18nRegistrar;
import com.beltavia.module.domain.registry.ModelCache;
import com.beltavia.module.domain.registry.ServiceRegistry;
import com.beltavia.taxcloud.resources.text.ContextHelpService;
import com.beltavia.taxcloud.resources.text.I18nService;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.TreeSet;

import org.apache.commons.io.FileUtils;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Does the OSGi framework's part for the start's {@code osgi:sz} form: runs the SZ module's jar as a bundle in Felix,
 * publishes its services with the 003 registrars as the module's wiring would, and reads them back.
 */
class OsgiHost {

    /**
     * One id shared by the descriptor registrar, the fragment provider, its service property and
     * the module descriptor.
     */
    static final String MODULE = "com.beltavia.ch.np.sz";

    final Path storage;
    final Framework framework;
    final Bundle bundle;
    final ContextHelpRegistrar help = new ContextHelpRegistrar();
    final I18nRegistrar texts = new I18nRegistrar();
    final DomainDescriptorRegistrar descriptors = new DomainDescriptorRegistrar();
    final BundleDomainFragmentProvider fragments = new BundleDomainFragmentProvider();
    final ServiceRegistry modules = new ServiceRegistry();
    final ModelCache models = new ModelCache();

    /** Starts the framework (Felix, found as the OSGi launcher finds it) and installs and starts the SZ module's jar. */
    OsgiHost() throws Exception {
        // A new storage directory for each host, so each run starts with an empty bundle cache.
        storage = Files.createTempDirectory("felix-");
        // Takes the first FrameworkFactory that ServiceLoader finds on the class path; with none
        // present, next() throws NoSuchElementException.
        framework = ServiceLoader.load(FrameworkFactory.class).iterator().next()
                .newFramework(Map.of(Constants.FRAMEWORK_STORAGE, storage.toString()));
        framework.start();
        // The bundle location is the URL of the code source that holds DomainFragmentProviderNpSZ,
        // and installing it needs the framework started first.
        bundle = framework.getBundleContext().installBundle(
                DomainFragmentProviderNpSZ.class.getProtectionDomain().getCodeSource().getLocation().toString());
        bundle.start();
    }

    /** Sets up and runs the registrars and the fragment provider on the bundle's context, then the registries. */
    void publish() throws Exception {
        // Registering through the module bundle's own context makes that bundle the owner of every
        // service published here.
        BundleContext context = bundle.getBundleContext();
        help.setBundleContext(context);
        help.setGroupId("sz");
        help.register();
        texts.setBundleContext(context);
        texts.setGroupId("sz");
        texts.setDefaultLang("de");
        texts.register();
        descriptors.setBundleContext(context);
        descriptors.setId(MODULE);
        descriptors.setConfigPaths(List.of("/export/com.beltavia.ch.np.sz.2021.1.xml"));
        descriptors.setConfigLoader(new ConfigLoader());
        descriptors.registerConfigs();

        // Each model kind gets its parser or reader before init, and the provider is registered as
        // a service only after init has run.
        fragments.setContext(context);
        fragments.setModule(MODULE);
        fragments.setVersion("2021");
        fragments.setDomainModelMarshaller(new DomainFragmentParser());
        fragments.setConsistencyModelMarshaller(new ConsistencyFragmentParser());
        fragments.setAttachmentAnchorsModelMarshaller(new AttachmentAnchorsFragmentParser());
        fragments.setAnchorsModelUnmarshaller(new XmlAnchorModelReader());
        fragments.setImportConfigUnmarshaller(new ConfigReader());
        fragments.init();
        // These properties are what published reads back as each provider's module; the version
        // matches the one set on the provider.
        Hashtable<String, String> properties = new Hashtable<>(Map.of(IDomainFragmentProvider.MODULE_KEY, MODULE,
                IDomainFragmentProvider.VERSION_KEY, "2021"));
        context.registerService(IDomainFragmentProvider.class, fragments, properties);

        // published later asks this registry for the names related to sz.
        ModuleDescriptorImpl descriptor = new ModuleDescriptorImpl();
        descriptor.setModule(MODULE);
        descriptor.setDependencies(List.of("com.beltavia.ch.np"));
        descriptor.setNames(List.of("np", "sz"));
        modules.register(descriptor);
        // published reads this importer back from the cache under the same id.
        models.register(Host.importers().getImporter("prevyear-np-sz-2021"));
    }

    /** What the bundle published, read back through the framework's service references; then the registries. */
    String published() throws Exception {
        // The system bundle's context sees the services as any other consumer would, not through
        // the publishing bundle.
        BundleContext system = framework.getBundleContext();
        StringBuilder out = new StringBuilder("bundle " + bundle.getSymbolicName() + " active in "
                + framework.getSymbolicName() + " " + framework.getVersion());
        // A null filter selects every registered service of the class; each help service is asked
        // for the same key in de and fr.
        for (ServiceReference<ContextHelpService> ref : system.getServiceReferences(ContextHelpService.class, null)) {
            ContextHelpService service = system.getService(ref);
            out.append("\n  help ").append(ref.getProperty("langs")).append(": personalData.taxId");
            for (String lang : List.of("de", "fr")) {
                out.append("\n    ").append(lang).append(": ").append(service.getHelp("personalData.taxId", lang).getText());
            }
        }
        for (ServiceReference<I18nService> ref : system.getServiceReferences(I18nService.class, null)) {
            out.append("\n  text ").append(ref.getProperty("langs")).append(": module.title = ")
                    .append(system.getService(ref).getText("module.title", "de"));
        }
        for (ServiceReference<ExportConfigSource> ref : system.getServiceReferences(ExportConfigSource.class, null)) {
            out.append("\n  export descriptor ").append(ref.getProperty("id")).append(" of ")
                    .append(system.getService(ref).getName());
        }
        // The TreeSet and the sorted list fix the order of the ids in the report, whatever order
        // the provider returns them in.
        for (ServiceReference<IDomainFragmentProvider> ref : system.getServiceReferences(IDomainFragmentProvider.class, null)) {
            IDomainFragmentProvider provider = system.getService(ref);
            out.append("\n  fragments of ").append(ref.getProperty(IDomainFragmentProvider.MODULE_KEY))
                    .append(": import configs ").append(new TreeSet<>(provider.getImportConfigFragmentIds()))
                    .append(", anchor models ").append(provider.getAnchorModelDtoList().stream().map(AnchorModelDto::getId).sorted().toList());
        }
        out.append("\n  module registry sz: ").append(modules.getRelatedNames("sz"))
                .append(", model cache: ").append(models.getImporter("prevyear-np-sz-2021").getId());
        return out.toString();
    }

    /**
     * Waits up to 10000 ms for the shutdown to finish, so the storage files are no longer in use
     * when the directory is deleted.
     */
    void stop() throws Exception {
        framework.stop();
        framework.waitForStop(10000);
        FileUtils.deleteDirectory(storage.toFile());
    }

    /** The {@code osgi:sz} form: publishes the SZ module's services in the framework, reads them back and stops it. */
    static String run(String module) throws IOException {
        // Any module name but sz is rejected before a framework is started.
        if (!"sz".equals(module)) {
            throw new IllegalArgumentException("No OSGi module '" + module + "'");
        }
        try {
            OsgiHost host = new OsgiHost();
            try {
                host.publish();
                return host.published();
            } finally {
                host.stop();
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
