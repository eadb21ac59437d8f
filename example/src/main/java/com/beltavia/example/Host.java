package com.beltavia.example;

import com.beltavia.core.data.importing.xml.ImportResult;
import com.beltavia.core.data.importing.xml.impl.XmlDataImporter;
import com.beltavia.core.datamodel.ModelNode;
import com.beltavia.core.datamodel.export.xml.XmlExporter;
import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.DomainContextValue;
import com.beltavia.core.domain.DomainUpgradeException;
import com.beltavia.core.domain.context.ContextValueReader;
import com.beltavia.core.domain.enumeration.IEnumerationProviderFactory;
import com.beltavia.core.domain.expression.IFunctionFactory;
import com.beltavia.core.domain.expression.Expression;
import com.beltavia.core.domain.expression.impl.Literal;
import com.beltavia.core.domain.expression.impl.PathExpression;
import com.beltavia.core.domain.processor.IProcessorFactory;
import com.beltavia.core.domain.registry.FragmentRegistry;
import com.beltavia.core.iban.lookup.BankNameLookup;
import com.beltavia.core.resource.DomainResource;
import com.beltavia.core.xml.XmlRoot;
import com.beltavia.finance.rates.Kursliste;
import com.beltavia.module.domain.api.DomainImporter;
import com.beltavia.module.domain.api.IDomainFragmentProvider;
import com.beltavia.module.domain.api.ImporterRegistry;
import com.beltavia.module.domain.api.MetaDataExtractor;
import com.beltavia.module.domain.ch.CommonDomainFragmentProviderCh;
import com.beltavia.module.domain.ch.DomainFragmentProviderValidator;
import com.beltavia.module.domain.ch.impl.DataModelImporterEST2021;
import com.beltavia.module.domain.ch.impl.DomainFragmentProviderCH;
import com.beltavia.module.domain.ch.impl.ResourceMunicipality;
import com.beltavia.module.domain.ch.impl.ResourceTaxMunicipality;
import com.beltavia.module.domain.ch.impl.ResourceTaxchargingRate;
import com.beltavia.module.domain.ch.impl.TaxDataProvider;
import com.beltavia.module.domain.ch.importer.transformation.TransformationServiceFactory;
import com.beltavia.module.domain.ch.importer.transformation.config.DocumentType;
import com.beltavia.module.domain.ch.importer.transformation.config.TaxYear;
import com.beltavia.module.domain.ch.importer.transformation.impl.TransformationFacadeImpl;
import com.beltavia.module.domain.np.CommonDomainFragmentProviderNp;
import com.beltavia.module.domain.np.impl.DomainFragmentProviderNP;
import com.beltavia.module.domain.np.sz.CommonDomainFragmentProviderSz;
import com.beltavia.module.domain.np.sz.DataModelTransformer;
import com.beltavia.module.domain.np.sz.impl.DomainFragmentProviderNpSZ;
import com.beltavia.module.domain.np.sz.impl.OnboardImportHelper;
import com.beltavia.module.domain.np.sz.impl.PrevYearImportHelper;
import com.beltavia.module.domain.np.sz.impl.ResourceTaxMunicipalitySZ;
import com.beltavia.module.domain.registry.ModelCache;
import com.beltavia.tax.data.service.FileTaxDataProvider;
import com.beltavia.tax.model.TaxDataSet;
import com.beltavia.utc.calc.expenses.job.JobExpensesServiceFactory;
import com.beltavia.utc.calc.socialdeduction.SocialDeductionServiceFactory;
import com.beltavia.utc.calc.tax.securities.SecuritiesServiceFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Does the engine's part for the start: creates the fragment providers, lets them register into one domain over a
 * declaration, and runs calls of their functions, processors and enumerations on it.
 */
public class Host {

    private static final Pattern CALL = Pattern.compile("^(enum:)?(\\w+)\\((.*)\\)$", Pattern.DOTALL);
    private static final Pattern FILE_CALL = Pattern.compile("^(import|transform|onboard|convert):([\\w-]+) (.+)$");
    private static final Pattern SZ_CALL = Pattern.compile("^(upgrade|metadata):([\\w.-]+)$");
    private static final Pattern LABEL_CALL = Pattern.compile("^label:(\\w+) (\\S+)$");

    static {
        // the modules are plug-ins each with its own class path: the JAXP pipeline of 006 runs on the JDK's XSLT
        // processor, not on the Saxon that 007 brings
        System.setProperty("javax.xml.transform.TransformerFactory",
                "com.sun.org.apache.xalan.internal.xsltc.trax.TransformerFactoryImpl");
    }
    private static final Pattern BINDING = Pattern.compile("^(\\w[\\w.]*)=(.+)$");
    private static final Pattern KEYED_CHANGE = Pattern.compile("^(\\w+):!(\\[\\d+\\])?(.+)$");

    /** Reads the declaration and registers the providers (CH common, CH, NP, NP common, SZ common, then SZ) with the services they look up. */
    public static Domain open(InputStream declaration) {
        Domain domain = new Domain("com.beltavia.ch.np.sz.2021.1", new ModelNode("data", false));
        ImportResult result = new XmlDataImporter().importData(declaration, domain, domain.getRootContext(), null, null);
        if (!result.isSuccess()) {
            throw new IllegalArgumentException("Cannot read declaration: " + result.getErrorMessage());
        }
        domain.setAttribute("taxDataProvider", new FileTaxDataProvider());
        domain.setAttribute("domainResource", new DomainResource(Map.of(
                DomainResource.BundleType.Default, "i18n/domainTexts",
                DomainResource.BundleType.Enumeration, "i18n/enumerations")));
        domain.setAttribute(BankNameLookup.class.getSimpleName(), new BankNameLookup());
        Kursliste kursliste = new Kursliste();
        domain.setAttribute("kurslisteV2", kursliste);
        domain.setAttribute("kurslisteV2.1", kursliste);

        CommonDomainFragmentProviderCh ch = new CommonDomainFragmentProviderCh();
        ch.inititialize();
        add(domain, ch);

        List<IDomainFragmentProvider> providers = providers(ch);
        Set<String> fragmentIds = fragmentIds(providers);
        register(domain, providers.get(0), fragmentIds);
        register(domain, providers.get(1), fragmentIds);
        CommonDomainFragmentProviderNp np = new CommonDomainFragmentProviderNp();
        np.inititialize();
        add(domain, np);
        CommonDomainFragmentProviderSz sz = new CommonDomainFragmentProviderSz();
        sz.inititialize();
        add(domain, sz);
        register(domain, providers.get(2), fragmentIds);
        return domain;
    }

    /** The implementation providers in the order the engine registers them: CH (over the CH common provider), NP, SZ. */
    static List<IDomainFragmentProvider> providers(CommonDomainFragmentProviderCh common) {
        return List.of(createProviderCh(common), createProviderNp(), createProviderNpSz());
    }

    /** The CH implementation provider as the engine starts it: its setters with the services, then init(). */
    static DomainFragmentProviderCH createProviderCh(CommonDomainFragmentProviderCh common) {
        TaxDataSet taxYear = new FileTaxDataProvider().getTaxData(2021);
        ResourceTaxMunicipality taxMunicipalities = new ResourceTaxMunicipality();
        taxMunicipalities.setTaxRates(taxYear);
        ResourceMunicipality municipalities = new ResourceMunicipality();
        municipalities.setTaxRates(taxYear);
        ResourceTaxchargingRate chargingRates = new ResourceTaxchargingRate();
        chargingRates.setLocaleStr("de");
        chargingRates.initialize();
        TaxDataProvider taxData = new TaxDataProvider();
        taxData.setTaxRates(taxYear);

        DomainFragmentProviderCH provider = new DomainFragmentProviderCH();
        provider.setResourceTaxMunip(taxMunicipalities);
        provider.setResourceMunip(municipalities);
        provider.setResourceTaxchargingRate_de(chargingRates);
        provider.setTaxDataProvider(taxData);
        provider.setFragmentFactoryProv(common);
        provider.init();
        return provider;
    }

    /** The NP provider as the engine starts it: its setters with the services, then init(). */
    static DomainFragmentProviderNP createProviderNp() {
        DomainFragmentProviderNP provider = new DomainFragmentProviderNP();
        provider.setTaxDataProvider(new FileTaxDataProvider());
        provider.setSocialDeductionSvcFactory(new SocialDeductionServiceFactory());
        provider.setSecuritySvcFactory(new SecuritiesServiceFactory());
        provider.setJobExpensesSvcFactory(new JobExpensesServiceFactory());
        provider.init();
        return provider;
    }

    /** The SZ provider as the engine starts it: its tax-municipality labels, then init(). */
    static DomainFragmentProviderNpSZ createProviderNpSz() {
        ResourceTaxMunicipalitySZ taxMunicipalities = new ResourceTaxMunicipalitySZ();
        taxMunicipalities.setTaxRates(new FileTaxDataProvider().getTaxData(2021));
        DomainFragmentProviderNpSZ provider = new DomainFragmentProviderNpSZ();
        provider.setResourceTaxMunip(taxMunicipalities);
        provider.init();
        return provider;
    }

    /**
     * The ids of the fragments the domains are made of: the providers' master domain fragments and the fragments each
     * master includes ({@code <include id=".."/>}), of any provider.
     */
    static Set<String> fragmentIds(List<IDomainFragmentProvider> providers) {
        Set<String> ids = new LinkedHashSet<>();
        for (IDomainFragmentProvider provider : providers) {
            for (String id : provider.getDomainModelIds()) {
                ids.add(id);
                NodeList includes;
                try {
                    includes = XmlRoot.read(provider.getDomainFragmentXML(id), "domain").getElementsByTagName("include");
                } catch (Exception e) {
                    throw new IllegalArgumentException("Cannot read the master domain fragment " + id, e);
                }
                for (int i = 0; i < includes.getLength(); i++) {
                    ids.add(((Element) includes.item(i)).getAttribute("id"));
                }
            }
        }
        return ids;
    }

    /**
     * Registers a module's fragment provider into the domain: its factories, the domain, consistency and attachment
     * anchors fragments it offers of the given ids, and its user values.
     */
    static FragmentRegistry register(Domain domain, IDomainFragmentProvider provider, Set<String> fragmentIds) {
        FragmentRegistry registry = fragments(offered(fragmentIds, provider::getDomainFragmentXML),
                offered(fragmentIds, provider::getConsistencyFragmentXML),
                offered(fragmentIds, provider::getAttachmentAnchorsFragmentXML), provider.getFunctionFactory(),
                provider.getProcessorFactory(), provider.getEnumerationProviderFactory());
        add(domain, registry);
        for (DomainContextValue value : provider.getDomainContextValues()) {
            domain.setAttribute(value.getName(), value.getValue());
        }
        return registry;
    }

    private static Map<String, URL> offered(Set<String> ids, Function<String, URL> fragment) {
        Map<String, URL> found = new LinkedHashMap<>();
        for (String id : ids) {
            URL url = fragment.apply(id);
            if (url != null) {
                found.put(id, url);
            }
        }
        return found;
    }

    /** Adds a registry to the domain once 006's validator finds its fragments valid, as the engine opens a registry. */
    static void add(Domain domain, FragmentRegistry registry) {
        if (!DomainFragmentProviderValidator.validateAll(registry)) {
            throw new IllegalStateException("Refused a fragment registry whose fragments do not validate: "
                    + registry.getDomainFragments().keySet() + " " + registry.getConsistencyFragments().keySet() + " "
                    + registry.getAttachmentAnchorsFragments().keySet());
        }
        domain.addRegistry(registry);
    }

    /** The fragment registry of a module: its domain, consistency and attachment anchors fragments and factories. */
    static FragmentRegistry fragments(Map<String, URL> domainFragments, Map<String, URL> consistencyFragments,
            Map<String, URL> anchorsFragments, IFunctionFactory functions, IProcessorFactory processors,
            IEnumerationProviderFactory enumerations) {
        return new FragmentRegistry() {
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
                return anchorsFragments;
            }

            @Override
            public IFunctionFactory getFunctionFactory() {
                return functions;
            }

            @Override
            public IProcessorFactory getProcessorFactory() {
                return processors;
            }

            @Override
            public IEnumerationProviderFactory getEnumerationProviderFactory() {
                return enumerations;
            }
        };
    }

    /**
     * Runs one call: {@code name(arg, ...)} evaluates a function, {@code name(ARGUMENT=/path, ...)} runs a processor
     * and gives the declaration after it ({@code @file} stands for the bindings in the file),
     * {@code enum:name(arg, ...)} lists an enumeration's values,
     * {@code import:ID file} runs an importer on a file, {@code transform:KIND-YEAR file} the JAXP transformation,
     * {@code onboard:sz file} the SZ onboarding import, {@code convert:sz-2019 file} the conversion of an SZ 2019 file
     * to the data model; {@code upgrade:sz} runs the SZ provider's data-model upgrader
     * and {@code metadata:DOMAIN-ID} its metadata extractor of that domain on the declaration;
     * {@code flag:NAME} sets a flag of the calculations that follow, {@code label:BUNDLE key} reads a label of the
     * providers' bundles,
     * {@code osgi:sz} publishes the SZ module's services in Felix and reads them back ({@link OsgiHost}).
     */
    public static String run(Domain domain, String call) throws IOException {
        if (call.trim().startsWith("osgi:")) {
            return OsgiHost.run(call.trim().substring("osgi:".length()));
        }
        if (call.trim().startsWith("flag:")) {
            domain.setFlag(call.trim().substring("flag:".length()));
            return "set";
        }
        Matcher file = FILE_CALL.matcher(call.trim());
        if (file.matches()) {
            byte[] data = Files.readAllBytes(Path.of(file.group(3)));
            if ("onboard".equals(file.group(1))) {
                return onboard(domain, data);
            }
            if ("convert".equals(file.group(1))) {
                return new String(new DataModelTransformer().convert(data, Map.of()), StandardCharsets.UTF_8);
            }
            return "import".equals(file.group(1)) ? importFile(domain, file.group(2), data)
                    : transform(file.group(2), new String(data, StandardCharsets.UTF_8));
        }
        Matcher label = LABEL_CALL.matcher(call.trim());
        if (label.matches()) {
            return label(label.group(1), label.group(2));
        }
        Matcher sz = SZ_CALL.matcher(call.trim());
        if (sz.matches()) {
            DomainFragmentProviderNpSZ provider = createProviderNpSz();
            if ("metadata".equals(sz.group(1))) {
                MetaDataExtractor extractor = provider.getMetaDataExtractor(sz.group(2));
                if (extractor == null) {
                    throw new IllegalArgumentException("No metadata extractor for the domain '" + sz.group(2) + "'");
                }
                ContextValueReader reader = (path, separator) -> new PathExpression(path).eval(domain.getRootContext());
                return String.valueOf(new TreeMap<>(extractor.extractMetaData(reader)));
            }
            try {
                provider.getDataModelUpgrader().upgrade(domain, domain.getRootContext());
            } catch (DomainUpgradeException e) {
                throw new IllegalStateException(e.getMessage(), e);
            }
            return declaration(domain);
        }
        Matcher m = CALL.matcher(call.trim());
        if (!m.matches()) {
            throw new IllegalArgumentException("Not a call: " + call);
        }
        List<String> args = new ArrayList<>();
        for (String arg : split(m.group(3))) {
            if (arg.startsWith("@")) {
                // a file of bindings, one per line
                Files.readAllLines(Path.of(arg.substring(1))).stream().map(String::trim).filter(l -> !l.isEmpty())
                        .forEach(args::add);
            } else {
                args.add(arg);
            }
        }
        if (!args.isEmpty() && BINDING.matcher(args.get(0)).matches()) {
            Map<String, List<String>> bindings = new LinkedHashMap<>();
            for (String arg : args) {
                Matcher b = BINDING.matcher(arg);
                if (!b.matches()) {
                    throw new IllegalArgumentException("Not a binding ARGUMENT=path: " + arg);
                }
                // key:!path is read as !key:path (key:![i]member as ![i]key:member)
                Matcher keyed = KEYED_CHANGE.matcher(b.group(2));
                String path = keyed.matches() ? "!" + (keyed.group(2) == null ? "" : keyed.group(2)) + keyed.group(1) + ":"
                        + keyed.group(3) : b.group(2);
                bindings.computeIfAbsent(b.group(1), k -> new ArrayList<>()).add(path);
            }
            domain.process(m.group(2), bindings);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            new XmlExporter().export(out, domain, domain.getData(), null, null, null);
            return out.toString(StandardCharsets.UTF_8);
        }
        Expression[] expressions = args.stream().map(Host::expression).toArray(Expression[]::new);
        Object value = m.group(1) != null ? domain.enumerate(m.group(2), expressions)
                : domain.evaluate(m.group(2), expressions);
        return format(value);
    }

    /**
     * A label as the engine reads it: from the bundle of that name of the last registered implementation provider
     * that has the key, in German.
     */
    static String label(String bundle, String key) {
        CommonDomainFragmentProviderCh common = new CommonDomainFragmentProviderCh();
        common.inititialize();
        List<IDomainFragmentProvider> providers = providers(common);
        for (int i = providers.size() - 1; i >= 0; i--) {
            ResourceBundle labels = providers.get(i).getResourceBundle(bundle, Locale.GERMAN);
            if (labels != null && labels.containsKey(key)) {
                return labels.getString(key);
            }
        }
        throw new IllegalArgumentException("No label '" + key + "' in the bundles '" + bundle + "'");
    }

    /** The SZ onboarding import of the data into the declaration; gives the declaration after it. */
    static String onboard(Domain domain, byte[] data) throws IOException {
        OnboardImportHelper helper = new OnboardImportHelper();
        try {
            helper.init();
        } catch (JAXBException | SAXException e) {
            throw new IOException(e);
        }
        helper.onboardImport(domain, domain.getRootContext(), data);
        return declaration(domain);
    }

    static String declaration(Domain domain) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new XmlExporter().export(out, domain, domain.getData(), null, null, null);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Runs the importer of the given id on the data and gives the declaration after it. */
    static String importFile(Domain domain, String importerId, byte[] data) throws IOException {
        DomainImporter importer = importers().getImporter(importerId);
        if (importer == null) {
            throw new IllegalArgumentException("No importer with id '" + importerId + "'");
        }
        com.beltavia.module.domain.api.ImportResult result = importer.doImport(domain, domain.getRootContext(), data, Map.of());
        // an importer names the entries it added, if any
        return "imported " + (result.getIds() == null ? "" : result.getIds() + " ") + declaration(domain);
    }

    /** The importers as the engine registers them, in 003's importer registry. */
    static ImporterRegistry importers() throws IOException {
        TransformationFacadeImpl facade = new TransformationFacadeImpl();
        facade.setTransformationServiceFactory(new TransformationServiceFactory());
        DataModelImporterEST2021 est = new DataModelImporterEST2021();
        est.setTransformationFacade(facade);
        PrevYearImportHelper prevYear = new PrevYearImportHelper();
        prevYear.setProvNP(createProviderNp());
        prevYear.setProvSZ(createProviderNpSz());
        try {
            prevYear.init();
        } catch (JAXBException | SAXException e) {
            throw new IOException(e);
        }
        ModelCache importers = new ModelCache();
        importers.register(est);
        importers.register(prevYear);
        return importers;
    }

    /**
     * Transforms a document with the JAXP facade: {@code tax-statement-2021} or {@code salary-declaration-2021}
     * (the document type and the tax year).
     */
    static String transform(String kind, String xml) {
        int dash = kind.lastIndexOf('-');
        TransformationFacadeImpl facade = new TransformationFacadeImpl();
        facade.setTransformationServiceFactory(new TransformationServiceFactory());
        return facade.transform(xml, DocumentType.valueOf(kind.substring(0, dash).replace('-', '_').toUpperCase()),
                TaxYear.fromYear(Integer.parseInt(kind.substring(dash + 1))));
    }

    private static Expression expression(String arg) {
        if (arg.startsWith("'") && arg.endsWith("'") && arg.length() > 1) {
            return new Literal(arg.substring(1, arg.length() - 1));
        }
        if (arg.equals("true") || arg.equals("false")) {
            return new Literal(Boolean.valueOf(arg));
        }
        if (arg.matches("-?\\d+(\\.\\d+)?")) {
            return new Literal(new BigDecimal(arg));
        }
        return new PathExpression(arg);
    }

    private static List<String> split(String args) {
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        boolean braced = false;
        for (char c : args.toCharArray()) {
            if (c == '\'') {
                quoted = !quoted;
            }
            braced = c == '{' || braced && c != '}';
            if (c == ',' && !quoted && !braced) {
                parts.add(current.toString().trim());
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        if (current.toString().trim().length() > 0) {
            parts.add(current.toString().trim());
        }
        return parts;
    }

    static String format(Object value) {
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        if (value instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd").format((Date) value);
        }
        if (value instanceof List) {
            List<String> items = new ArrayList<>();
            for (Object item : (List<?>) value) {
                items.add(format(item));
            }
            return items.toString();
        }
        return String.valueOf(value);
    }
}
