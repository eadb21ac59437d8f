<?xml version="1.0" encoding="UTF-8"?>
<!--
  eCH-0196 tax statement (namespaces removed) to the data model: the statement, its bank accounts, liabilities and
  securities, and the category sums the Java extensions classify (SecuritiesImporter, BankAccountImporter).
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
        xmlns:sec="xalan://com.beltavia.module.domain.ch.importer.transformation.extension.SecuritiesImporter"
        xmlns:bank="xalan://com.beltavia.module.domain.ch.importer.transformation.extension.BankAccountImporter"
        xmlns:date="xalan://com.beltavia.module.domain.ch.importer.transformation.extension.DateNormalizer"
        exclude-result-prefixes="sec bank date">
    <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

    <!-- countries with a DA-1 treaty, separated by blanks -->
    <xsl:param name="countriesDA1"/>

    <xsl:template match="/taxStatement">
        <xsl:variable name="securities" select="sec:new()"/>
        <xsl:variable name="accounts" select="bank:new()"/>
        <datamodel>
            <!-- the importers classify the securities and bank accounts before their sums are read; a list may be missing -->
            <xsl:if test="listOfSecurities">
                <xsl:value-of select="sec:importSecurities($securities, listOfSecurities, string(@id))"/>
            </xsl:if>
            <xsl:if test="listOfBankAccounts">
                <xsl:value-of select="bank:importBankAccounts($accounts, listOfBankAccounts)"/>
            </xsl:if>
            <data>
                <taxStatements>
                    <taxStatement idx="0">
                        <id type="STRING"><xsl:value-of select="@id"/></id>
                        <institution type="STRING"><xsl:value-of select="institution/@name"/></institution>
                        <taxPeriod type="DECIMAL"><xsl:value-of select="date:normalizeYear(string(@taxPeriod))"/></taxPeriod>
                        <periodFrom type="DATE"><xsl:value-of select="date:normalizeDate(string(@periodFrom))"/></periodFrom>
                        <periodTo type="DATE"><xsl:value-of select="date:normalizeDate(string(@periodTo))"/></periodTo>
                        <creationDate type="STRING"><xsl:value-of select="date:normalizeDateTime(string(@creationDate))"/></creationDate>
                        <xsl:apply-templates select="listOfBankAccounts/bankAccount"/>
                        <xsl:apply-templates select="listOfLiabilities/liabilityAccount"/>
                        <xsl:apply-templates select="listOfSecurities/depot/security"/>
                        <summary>
                            <categoryA>
                                <taxValue type="DECIMAL"><xsl:value-of select="sec:formatAmount($securities, 'CATEGORY_A')"/></taxValue>
                                <grossRevenue type="DECIMAL"><xsl:value-of select="sec:formatSecondAmount($securities, 'CATEGORY_A')"/></grossRevenue>
                                <withHoldingTaxClaim type="DECIMAL"><xsl:value-of select="sec:formatCategoryAValue($securities, 'CATEGORY_A')"/></withHoldingTaxClaim>
                            </categoryA>
                            <categoryB>
                                <taxValue type="DECIMAL"><xsl:value-of select="sec:formatAmount($securities, 'CATEGORY_B')"/></taxValue>
                                <grossRevenue type="DECIMAL"><xsl:value-of select="sec:formatSecondAmount($securities, 'CATEGORY_B')"/></grossRevenue>
                            </categoryB>
                            <flatRate>
                                <taxValue type="DECIMAL"><xsl:value-of select="sec:formatAmount($securities, 'FLAT_RATE')"/></taxValue>
                                <grossRevenue type="DECIMAL"><xsl:value-of select="sec:formatSecondAmount($securities, 'FLAT_RATE')"/></grossRevenue>
                            </flatRate>
                            <taxSecureUSA>
                                <taxValue type="DECIMAL"><xsl:value-of select="sec:formatAmount($securities, 'TAX_SECURE_US')"/></taxValue>
                                <grossRevenue type="DECIMAL"><xsl:value-of select="sec:formatSecondAmount($securities, 'TAX_SECURE_US')"/></grossRevenue>
                                <additionalWithHoldingTaxUSA type="DECIMAL"><xsl:value-of select="sum(listOfSecurities/depot/security/payment/@additionalWithHoldingTaxUSA)"/></additionalWithHoldingTaxUSA>
                            </taxSecureUSA>
                            <bankCategoryA>
                                <taxValue type="DECIMAL"><xsl:value-of select="bank:formatAmount($accounts, 'BANK_CATEGORY_A')"/></taxValue>
                                <grossRevenue type="DECIMAL"><xsl:value-of select="bank:formatSecondAmount($accounts, 'BANK_CATEGORY_A')"/></grossRevenue>
                            </bankCategoryA>
                            <bankCategoryB>
                                <taxValue type="DECIMAL"><xsl:value-of select="bank:formatAmount($accounts, 'BANK_CATEGORY_B')"/></taxValue>
                                <grossRevenue type="DECIMAL"><xsl:value-of select="bank:formatSecondAmount($accounts, 'BANK_CATEGORY_B')"/></grossRevenue>
                            </bankCategoryB>
                        </summary>
                    </taxStatement>
                </taxStatements>
            </data>
        </datamodel>
    </xsl:template>

    <xsl:template match="bankAccount">
        <bankAccounts idx="{position() - 1}">
            <iban type="STRING"><xsl:value-of select="@iban"/></iban>
            <name type="STRING"><xsl:value-of select="@bankAccountName"/></name>
            <country type="STRING"><xsl:value-of select="@bankAccountCountry"/></country>
            <currency type="STRING"><xsl:value-of select="@bankAccountCurrency"/></currency>
            <taxValue type="DECIMAL"><xsl:value-of select="@totalTaxValue"/></taxValue>
            <grossRevenueA type="DECIMAL"><xsl:value-of select="@totalGrossRevenueA"/></grossRevenueA>
            <grossRevenueB type="DECIMAL"><xsl:value-of select="@totalGrossRevenueB"/></grossRevenueB>
            <withHoldingTaxClaim type="DECIMAL"><xsl:value-of select="@totalWithHoldingTaxClaim"/></withHoldingTaxClaim>
        </bankAccounts>
    </xsl:template>

    <xsl:template match="liabilityAccount">
        <liabilities idx="{position() - 1}">
            <name type="STRING"><xsl:value-of select="@bankAccountName"/></name>
            <taxValue type="DECIMAL"><xsl:value-of select="@totalTaxValue"/></taxValue>
            <interest type="DECIMAL"><xsl:value-of select="@totalGrossRevenueB"/></interest>
        </liabilities>
    </xsl:template>

    <xsl:template match="security">
        <securities idx="{position() - 1}">
            <valorNumber type="STRING"><xsl:value-of select="@valorNumber"/></valorNumber>
            <isin type="STRING"><xsl:value-of select="@isin"/></isin>
            <name type="STRING"><xsl:value-of select="@securityName"/></name>
            <country type="STRING"><xsl:value-of select="@country"/></country>
            <countryDA1 type="BOOLEAN"><xsl:value-of select="contains(concat(' ', $countriesDA1, ' '), concat(' ', @country, ' '))"/></countryDA1>
            <category type="STRING"><xsl:value-of select="@securityCategory"/></category>
            <quantity type="DECIMAL"><xsl:value-of select="taxValue/@quantity"/></quantity>
            <taxValue type="DECIMAL"><xsl:value-of select="taxValue/@value"/></taxValue>
            <grossRevenueA type="DECIMAL"><xsl:value-of select="sum(payment/@grossRevenueA)"/></grossRevenueA>
            <grossRevenueB type="DECIMAL"><xsl:value-of select="sum(payment/@grossRevenueB)"/></grossRevenueB>
            <withHoldingTaxClaim type="DECIMAL"><xsl:value-of select="sum(payment/@withHoldingTaxClaim)"/></withHoldingTaxClaim>
        </securities>
    </xsl:template>
</xsl:stylesheet>
