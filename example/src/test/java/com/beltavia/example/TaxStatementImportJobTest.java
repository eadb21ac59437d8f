/*
 * Checks two ways of importing a tax statement and expects both to give the same values. In the
 * first, Host.transform turns the statement into internal data-model XML, and XmlDataImporter
 * merges that XML into a new Domain. In the second, Host.importFile loads the raw bytes with
 * "est-2021". The other tests expect a statement for the wrong period or a malformed one to be
 * refused, and a salary certificate to come out as typed internal XML. All input files are read
 * from the statements folder.
 */
package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beltavia.core.data.importing.xml.impl.XmlDataImporter;
import com.beltavia.core.datamodel.ModelNode;
import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.expression.impl.PathExpression;
import com.beltavia.module.domain.api.DomainException;
import com.beltavia.module.domain.ch.importer.transformation.error.TransformationException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The tax statement (eCH-0196) and salary certificate imports, through JAXP and through Saxon (EST-2021). */
class TaxStatementImportJobTest extends StartSupport {

    /**
     * Every read goes to the first entry of the taxStatements list, so each Domain that is read
     * must hold the imported statement at index 0.
     */
    private static final String STATEMENT = "taxStatement[0]";

    private static String statement() throws IOException {
        // The relative path is resolved against the JVM's working directory, so the tests only
        // find their files when run from the folder that holds statements.
        return Files.readString(Path.of("statements/taxStatement-2021.xml"));
    }

    private static String read(Domain data, String path) {
        // Builds "/taxStatements/taxStatement[0]" plus the path, evaluates it on the root context
        // and formats the result as one string. A path that matches several values, such as
        // "/bankAccounts/iban" with two accounts, gives a bracketed list like the one expected
        // below.
        return Host.format(new PathExpression("/taxStatements/" + STATEMENT + path).eval(data.getRootContext()));
    }

    /**
     * Holds the expected figures of the main 2021 statement file and is shared by the JAXP check
     * and the EST check.
     */
    private static void assertClassified(Domain data) {
        assertEquals("[CH9300762011623852957, DE89370400440532013000]", read(data, "/bankAccounts/iban"));
        assertEquals("[SHARE, FUND]", read(data, "/securities/category"));
        assertEquals("75000", read(data, "/summary/categoryA/taxValue"));
        assertEquals("500", read(data, "/summary/categoryA/grossRevenue"));
        assertEquals("175", read(data, "/summary/categoryA/withHoldingTaxClaim"));
        assertEquals("40000", read(data, "/summary/categoryB/taxValue"));
        assertEquals("300", read(data, "/summary/categoryB/grossRevenue"));
        assertEquals("40500", read(data, "/summary/bankCategoryA/taxValue"));
        assertEquals("12", read(data, "/summary/bankCategoryA/grossRevenue"));
        assertEquals("5000", read(data, "/summary/bankCategoryB/taxValue"));
        assertEquals("2021-12-31", read(data, "/periodTo"));
    }

    /** The statement transformed through JAXP and imported through EST-2021, each into a declaration of its own. */
    private static List<Domain> bothWays(String statement) throws IOException {
        // The transformed text, not the raw statement, is what the data importer reads.
        String internal = Host.transform("tax-statement-2021", statement);
        Domain jaxp = new Domain("internal", new ModelNode("data", false));
        // No configuration and no parameters are passed, so only the data is merged. The returned
        // result is not checked, so a failed merge shows up only when a later read fails.
        new XmlDataImporter().importData(new ByteArrayInputStream(internal.getBytes(StandardCharsets.UTF_8)), jaxp,
                jaxp.getRootContext(), null, null);
        // The EST import gets its own Domain with this id, so the two results never mix.
        Domain est = new Domain("com.beltavia.ch.np.sz.2021.1", new ModelNode("data", false));
        Host.importFile(est, "est-2021", statement.getBytes(StandardCharsets.UTF_8));
        // The order is fixed: index 0 is the JAXP result and index 1 is the EST result.
        return List.of(jaxp, est);
    }

    @Test
    void jaxpTransformationClassifiesSecuritiesAndAccounts() throws IOException {
        // Only the JAXP result is checked here; the EST path is checked against the shared domain
        // in the test below.
        assertClassified(bothWays(statement()).get(0));
    }

    @Test
    void aStatementWithoutSecuritiesOrWithoutAccountsImportsBothWays() throws IOException {
        // Joining the values into one string means a single assertion shows all three numbers when
        // it fails. Category A's tax value is expected to be 0 for this statement.
        for (Domain data : bothWays(Files.readString(Path.of("statements/taxStatement-2021-accounts.xml")))) {
            assertEquals("12000 6 0", read(data, "/summary/bankCategoryA/taxValue") + " "
                    + read(data, "/summary/bankCategoryA/grossRevenue") + " " + read(data, "/summary/categoryA/taxValue"));
        }
        // a US share with the additional US withholding tax: tax-secure US, in a DA-1 country
        for (Domain data : bothWays(Files.readString(Path.of("statements/taxStatement-2021-us.xml")))) {
            // Expects the US share to be marked as in a DA-1 country, its values to go to the
            // tax-secure US summary, and bank category A to stay at 0.
            assertEquals("true 20000 400 60 0", read(data, "/securities/countryDA1") + " "
                    + read(data, "/summary/taxSecureUSA/taxValue") + " " + read(data, "/summary/taxSecureUSA/grossRevenue") + " "
                    + read(data, "/summary/taxSecureUSA/additionalWithHoldingTaxUSA") + " "
                    + read(data, "/summary/bankCategoryA/taxValue"));
        }
    }

    @Test
    void estImportAddsTheStatementToTheDeclaration() throws IOException {
        String result = Host.importFile(domain, "est-2021", statement().getBytes(StandardCharsets.UTF_8));

        // The result string is passed as the assertion message, so a refusal shows its text.
        assertTrue(result.startsWith("imported [/taxStatements/taxStatement[0]]"), result);
        assertClassified(domain);
        // This value lies outside /taxStatements.
        assertEquals("Anna", valueAt("/personalData/p1/firstName"));
    }

    @Test
    void statementOfAnotherPeriodIsRefused() throws IOException {
        // This only changes anything if the file holds exactly taxPeriod="2021". Otherwise the
        // statement stays a 2021 statement and the refusal assertions below fail.
        String otherPeriod = statement().replace("taxPeriod=\"2021\"", "taxPeriod=\"2020\"");

        // The transform is expected to refuse by returning null, while the EST import is expected
        // to throw.
        assertNull(Host.transform("tax-statement-2021", otherPeriod));
        assertThrows(DomainException.class,
                () -> Host.importFile(domain, "est-2021", otherPeriod.getBytes(StandardCharsets.UTF_8)));
        // A statement with the right period but no content is also expected to give null.
        assertNull(Host.transform("tax-statement-2021", "<taxStatement taxPeriod=\"2021\"/>"));
    }

    @Test
    void malformedStatementIsRefused() throws IOException {
        // The text is cut after 900 characters to leave unclosed XML. If the file were shorter,
        // substring would throw StringIndexOutOfBoundsException.
        String malformed = statement().substring(0, 900);

        assertThrows(TransformationException.class, () -> Host.transform("tax-statement-2021", malformed));
        assertThrows(TransformationException.class,
                () -> Host.importFile(domain, "est-2021", malformed.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void salaryCertificateIsTransformed() throws IOException {
        String certificate = Files.readString(Path.of("statements/salaryCertificate-2021.xml"));
        String internal = Host.transform("salary-declaration-2021", certificate);

        // The checks match the exact serialized form, including the type attribute, so a change in
        // attribute order or formatting breaks them.
        assertTrue(internal.contains("<employer type=\"STRING\">Muster AG</employer>"), internal);
        assertTrue(internal.contains("<grossIncome type=\"DECIMAL\">90000</grossIncome>"), internal);
        assertTrue(internal.contains("<netIncome type=\"DECIMAL\">80040</netIncome>"), internal);
        // an empty amount counts as none
        String emptyBonus = Host.transform("salary-declaration-2021", certificate.replace("<bonus>5000</bonus>", "<bonus/>"));
        // Emptying the 5000 bonus lowers gross income from 90000 to 85000, so the empty element
        // counts as nothing added.
        assertTrue(emptyBonus.contains("<grossIncome type=\"DECIMAL\">85000</grossIncome>"), emptyBonus);
    }
}
