<?xml version="1.0" encoding="UTF-8"?>
<!-- Salary certificate (Lohnausweis) to the data model: employer, period and the amounts of the certificate's items
     (an empty item counts as none). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

    <xsl:template match="/salaryCertificate">
        <datamodel>
            <data>
                <salaryCertificates>
                    <salaryCertificate idx="0">
                        <employer type="STRING"><xsl:value-of select="employer/@name"/></employer>
                        <employee type="STRING"><xsl:value-of select="concat(employee/@firstName, ' ', employee/@lastName)"/></employee>
                        <ahvNumber type="STRING"><xsl:value-of select="employee/@ahvNumber"/></ahvNumber>
                        <periodFrom type="DATE"><xsl:value-of select="period/@from"/></periodFrom>
                        <periodTo type="DATE"><xsl:value-of select="period/@until"/></periodTo>
                        <salary type="DECIMAL"><xsl:value-of select="income/salary"/></salary>
                        <grossIncome type="DECIMAL"><xsl:value-of select="sum(income/*[normalize-space()])"/></grossIncome>
                        <socialContributions type="DECIMAL"><xsl:value-of select="deductions/socialContributions"/></socialContributions>
                        <pensionContributions type="DECIMAL"><xsl:value-of select="deductions/pensionContributions"/></pensionContributions>
                        <netIncome type="DECIMAL"><xsl:value-of select="sum(income/*[normalize-space()]) - sum(deductions/*[normalize-space()])"/></netIncome>
                    </salaryCertificate>
                </salaryCertificates>
            </data>
        </datamodel>
    </xsl:template>
</xsl:stylesheet>
