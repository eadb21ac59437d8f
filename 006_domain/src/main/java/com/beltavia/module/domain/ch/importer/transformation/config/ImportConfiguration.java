/*
 * Lists the supported import setups, one constant per document type and tax year. Each constant
 * bundles a stylesheet name, a validator, a namespace-removal flag and stylesheet parameters
 * behind TransformationConfig. Once the constants exist, a static block indexes them by a (type,
 * year) key, and forTypeAndYear reads that index. Tax statement constants use a year-specific
 * TaxStatementValidator, remove namespaces and pass that year's country list. Salary declaration
 * constants accept every input, keep namespaces and pass no parameters. Tax statements start at
 * 2018 and salary declarations at 2017.
 */
package com.beltavia.module.domain.ch.importer.transformation.config;

import static com.beltavia.module.domain.ch.importer.transformation.config.DocumentType.SALARY_DECLARATION;
import static com.beltavia.module.domain.ch.importer.transformation.config.DocumentType.TAX_STATEMENT;
import static com.beltavia.module.domain.ch.importer.transformation.config.TaxYear.Y_2017;
import static com.beltavia.module.domain.ch.importer.transformation.config.TaxYear.Y_2018;
import static com.beltavia.module.domain.ch.importer.transformation.config.TaxYear.Y_2019;
import static com.beltavia.module.domain.ch.importer.transformation.config.TaxYear.Y_2020;
import static com.beltavia.module.domain.ch.importer.transformation.config.TaxYear.Y_2021;

import com.beltavia.module.domain.ch.importer.transformation.AcceptAllValidator;
import com.beltavia.module.domain.ch.importer.transformation.TaxStatementValidator;
import com.beltavia.module.domain.ch.importer.transformation.Validator;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public enum ImportConfiguration implements TransformationConfig {
    /**
     * The parameter map is built once when the enum initialises and holds a single countriesDA1
     * entry with this year's country list.
     */
    TAX_STATEMENT_2018(TAX_STATEMENT, Y_2018, "taxStatement2InternalFormat.xsl", new TaxStatementValidator(Y_2018),
            true, CountryCodes.addCountriesParam(Y_2018, new HashMap<>())),
    TAX_STATEMENT_2019(TAX_STATEMENT, Y_2019, "taxStatement2InternalFormat.xsl", new TaxStatementValidator(Y_2019),
            true, CountryCodes.addCountriesParam(Y_2019, new HashMap<>())),
    TAX_STATEMENT_2020(TAX_STATEMENT, Y_2020, "taxStatement2InternalFormat.xsl", new TaxStatementValidator(Y_2020),
            true, CountryCodes.addCountriesParam(Y_2020, new HashMap<>())),
    TAX_STATEMENT_2021(TAX_STATEMENT, Y_2021, "taxStatement2InternalFormat.xsl", new TaxStatementValidator(Y_2021),
            true, CountryCodes.addCountriesParam(Y_2021, new HashMap<>())),
    /**
     * Collections.emptyMap is immutable, so any attempt to put into this configuration's parameter
     * map throws UnsupportedOperationException.
     */
    SALARY_DECLARATION_2017(SALARY_DECLARATION, Y_2017, "salaryDeclarationStab2InternalFormat.xsl", new AcceptAllValidator(),
            false, Collections.emptyMap()),
    SALARY_DECLARATION_2018(SALARY_DECLARATION, Y_2018, "salaryDeclarationStab2InternalFormat.xsl", new AcceptAllValidator(),
            false, Collections.emptyMap()),
    SALARY_DECLARATION_2019(SALARY_DECLARATION, Y_2019, "salaryDeclarationStab2InternalFormat.xsl", new AcceptAllValidator(),
            false, Collections.emptyMap()),
    SALARY_DECLARATION_2020(SALARY_DECLARATION, Y_2020, "salaryDeclarationStab2InternalFormat.xsl", new AcceptAllValidator(),
            false, Collections.emptyMap()),
    SALARY_DECLARATION_2021(SALARY_DECLARATION, Y_2021, "salaryDeclarationStab2InternalFormat.xsl", new AcceptAllValidator(),
            false, Collections.emptyMap());

    private final String stylesheet;
    private final Validator validator;
    private final boolean removeNS;
    private final DocumentType type;
    private final TaxYear year;
    private Map<String, String> transformationParams;

    /**
     * Filled only by the static block below. Enum constants are created before later static
     * initialisers run, so values() is complete by then.
     */
    static Map<TypeKey, ImportConfiguration> typesByKey = new HashMap<>();

    static {
        // If two constants shared a type and year, the one declared later would replace the
        // earlier one. Each pair is currently distinct.
        for (ImportConfiguration c : values()) {
            typesByKey.put(new TypeKey(c.type, c.year), c);
        }
    }

    ImportConfiguration(final DocumentType type, final TaxYear year, final String stylesheet, final Validator validator,
                        final boolean removeNS, final Map<String, String> transformationParams) {
        this.stylesheet = stylesheet;
        this.validator = validator;
        this.removeNS = removeNS;
        this.type = type;
        this.year = year;
        this.transformationParams = transformationParams;
    }

    /**
     * Returns the single constant for the pair. For example, (SALARY_DECLARATION, Y_2017) returns
     * SALARY_DECLARATION_2017, while (TAX_STATEMENT, Y_2017) has no constant and throws
     * IllegalStateException. A null type or year builds a key that matches nothing, so it throws
     * as well.
     */
    public static TransformationConfig forTypeAndYear(final DocumentType type, final TaxYear year) {
        TypeKey key = new TypeKey(type, year);
        if (!typesByKey.containsKey(key)) {
            throw new IllegalStateException("No configuration has been found for year and type");
        }
        return typesByKey.get(key);
    }

    @Override
    public String getStylesheet() {
        return stylesheet;
    }

    @Override
    public boolean isRemoveNS() {
        return removeNS;
    }

    @Override
    public Map<String, String> getTransformationParams() {
        // Returns the map held by the constant itself, so every caller shares it. For tax
        // statements this is a mutable HashMap, so a caller's changes are seen by later users of
        // the same constant.
        return transformationParams;
    }

    @Override
    public Validator getValidator() {
        return validator;
    }

    /**
     * Composite lookup key. Both equals and hashCode use type and year, so a key built in
     * forTypeAndYear matches the key stored by the static block.
     */
    private static class TypeKey {
        private final DocumentType type;
        private final TaxYear year;

        private TypeKey(DocumentType type, TaxYear year) {
            this.type = type;
            this.year = year;
        }

        public DocumentType getType() {
            return type;
        }

        public TaxYear getYear() {
            return year;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Comparing classes rather than using instanceof means only exact TypeKey instances
            // can be equal.
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            TypeKey typeKey = (TypeKey) o;

            return new EqualsBuilder()
                    .append(type, typeKey.type)
                    .append(year, typeKey.year)
                    .isEquals();
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields that equals compares, which HashMap lookups depend on.
            return new HashCodeBuilder()
                    .append(type)
                    .append(year)
                    .toHashCode();
        }
    }
}
