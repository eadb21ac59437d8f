<?xml version="1.0" encoding="UTF-8"?>
<!--
  eCH-0196 tax statement (namespaces removed) to the data model for the EST-2021 import: the statement, its bank
  accounts, liabilities and securities, and the category sums of the Saxon extension functions.
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
        xmlns:d="http://example.com/saxon-extension"
        xmlns:e2="http://example.com/saxon-extension2"
        xmlns:e3="http://example.com/saxon-extension3"
        exclude-result-prefixes="d e2 e3">
    <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

    <!-- countries with a DA-1 treaty in 2021 (006 CountryCodes), separated by blanks; the EST-2021 import passes none -->
    <xsl:param name="countriesDA1" select="'EG AL DZ AR AM AZ AU BD BY BE BG CL CN DK DE EC CI EE FI FR GE GH GR IN ID IR IE IS IL IT JM JP CA KZ QA KG CO KR XK HR LV LI LT LU MY MT MA MK MX MD MN ME NZ NL NO OM AT PK PE PH PL PT RO RU ZM SE RS SG SK SI ES LK ZA TJ TW TH TT CZ TN TR TM UA HU UY US UZ VE AE VN'"/>

    <xsl:template match="/taxStatement">
        <!-- the sums are read with the collected result in their argument, so that they come after the collection;
             a list may be missing -->
        <xsl:variable name="securities" select="if (listOfSecurities) then e2:collect(listOfSecurities) else ''"/>
        <xsl:variable name="accounts" select="if (listOfBankAccounts) then e3:collect(listOfBankAccounts) else ''"/>
        <datamodel>
            <data>
                <taxStatements>
                    <taxStatement idx="0">
                        <id type="STRING"><xsl:value-of select="@id"/></id>
                        <institution type="STRING"><xsl:value-of select="institution/@name"/></institution>
                        <taxPeriod type="DECIMAL"><xsl:value-of select="d:formatYear(string(@taxPeriod))"/></taxPeriod>
                        <periodFrom type="DATE"><xsl:value-of select="d:formatDate(string(@periodFrom))"/></periodFrom>
                        <periodTo type="DATE"><xsl:value-of select="d:formatDate(string(@periodTo))"/></periodTo>
                        <creationDate type="STRING"><xsl:value-of select="d:formatDateTime(string(@creationDate))"/></creationDate>
                        <xsl:apply-templates select="listOfBankAccounts/bankAccount"/>
                        <xsl:apply-templates select="listOfLiabilities/liabilityAccount"/>
                        <xsl:apply-templates select="listOfSecurities/depot/security"/>
                        <summary>
                            <categoryA>
                                <taxValue type="DECIMAL"><xsl:value-of select="e2:getTax(concat('CATEGORY_A', $securities))"/></taxValue>
                                <grossRevenue type="DECIMAL"><xsl:value-of select="e2:getRevenue(concat('CATEGORY_A', $securities))"/></grossRevenue>
                                <withHoldingTaxClaim type="DECIMAL"><xsl:value-of select="e2:getWithHoldingTaxClaim(concat('CATEGORY_A', $securities))"/></withHoldingTaxClaim>
                            </categoryA>
                            <categoryB>
                                <taxValue type="DECIMAL"><xsl:value-of select="e2:getTax(concat('CATEGORY_B', $securities))"/></taxValue>
                                <grossRevenue type="DECIMAL"><xsl:value-of select="e2:getRevenue(concat('CATEGORY_B', $securities))"/></grossRevenue>
                            </categoryB>
                            <flatRate>
                                <taxValue type="DECIMAL"><xsl:value-of select="e2:getTax(concat('FLAT_RATE', $securities))"/></taxValue>
                                <grossRevenue type="DECIMAL"><xsl:value-of select="e2:getRevenue(concat('FLAT_RATE', $securities))"/></grossRevenue>
                            </flatRate>
                            <taxSecureUSA>
                                <taxValue type="DECIMAL"><xsl:value-of select="e2:getTax(concat('TAX_SECURE_US', $securities))"/></taxValue>
                                <grossRevenue type="DECIMAL"><xsl:value-of select="e2:getRevenue(concat('TAX_SECURE_US', $securities))"/></grossRevenue>
                                <additionalWithHoldingTaxUSA type="DECIMAL"><xsl:value-of select="sum(listOfSecurities/depot/security/payment/@additionalWithHoldingTaxUSA)"/></additionalWithHoldingTaxUSA>
                            </taxSecureUSA>
                            <bankCategoryA>
                                <taxValue type="DECIMAL"><xsl:value-of select="e3:getTax(concat('BANK_CATEGORY_A', $accounts))"/></taxValue>
                                <grossRevenue type="DECIMAL"><xsl:value-of select="e3:getRevenue(concat('BANK_CATEGORY_A', $accounts))"/></grossRevenue>
                            </bankCategoryA>
                            <bankCategoryB>
                                <taxValue type="DECIMAL"><xsl:value-of select="e3:getTax(concat('BANK_CATEGORY_B', $accounts))"/></taxValue>
                                <grossRevenue type="DECIMAL"><xsl:value-of select="e3:getRevenue(concat('BANK_CATEGORY_B', $accounts))"/></grossRevenue>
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
