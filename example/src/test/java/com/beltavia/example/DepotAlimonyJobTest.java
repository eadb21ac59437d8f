/*
 * Exercises the two synchronizers, which rebuild destination arrays from source arrays, and the
 * security sorter. The helpers assemble the long binding text: members adds an array's member
 * bindings, so each test only picks which synchronizer to run. Two tests run a synchronizer twice
 * to show that a second run follows changed source data. In those tests the destination rows are
 * replaced rather than added.
 */
package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/** Depots split into regular and DA-1 Russia rows, securities sorted by source; alimonies per person and type. */
class DepotAlimonyJobTest extends StartSupport {

    /**
     * Binds every source member and a smaller set of destination members. One destination row
     * takes either the regular or the DA-1 Russia values, and destSourceDa1Rus tells which.
     */
    private void synchronizeDepots() {
        call("depotSynchronizer(srcDepotArray=/npDepots/src, destDepotArray=/npDepots/dest"
                + members("srcDepotArray", "srcDetailedDescription", "srcAddition", "srcDivestiture",
                        "srcTaxValueEndOfYearRegular", "srcGrossRevenueA", "srcGrossRevenueB_regular", "srcTaxValueEndOfYearDa1Rus",
                        "srcGrossRevenueB_da1Rus", "srcFlatRateTaxCharging", "srcTaxSecureUSA", "srcInterestSavings",
                        "srcAdministrationCostsEffective")
                + members("destDepotArray", "destDetailedDescription", "destAddition", "destDivestiture", "destSourceDa1Rus",
                        "destTaxValueEndOfYear", "destGrossRevenueA", "destGrossRevenueB", "destFlatRateTaxCharging",
                        "destInterestSavings") + ")");
    }

    /**
     * Binds persons with nested alimony details and the children that refer to a person. A child's
     * relationId is written back from the destination relation it now belongs to.
     */
    private void synchronizeAlimonies() {
        call("alimonySynchronizer(srcPersonArray=/alimony/persons, srcPersonArray.srcUUID=uuid, "
                + "srcPersonArray.srcPersonDetail=firstName, srcPersonArray.srcPartnerAlimonyType=type, "
                + "srcPersonArray.srcPartnerAlimonyDetailArray=details, srcPersonArray.srcPartnerAlimonyDetailArray.srcMonthlyAmount=monthly, "
                + "srcPersonArray.srcPartnerAlimonyDetailArray.srcDateFrom=from, srcPersonArray.srcPartnerAlimonyDetailArray.srcDateTo=to, "
                + "srcChildArray=/alimony/children, srcChildArray.srcChildAlimonyPersonUUID=personUuid, "
                + "srcChildArray.srcChildAlimonyType=type, srcChildArray.destChildAlimonyRelationId=relationId, "
                + "destPersonArray=/alimony/dest, destPersonArray.destUUID=relation, destPersonArray.destPersonUUID=person, "
                + "destPersonArray.destPersonDetail=firstName, destPersonArray.destPartnerAlimonyType=type, "
                + "destPersonArray.destPartnerAlimonyDetailArray=details, "
                + "destPersonArray.destPartnerAlimonyDetailArray.destMonthlyAmount=monthly, "
                + "destPersonArray.destPartnerAlimonyDetailArray.destDateFrom=from, "
                + "destPersonArray.destPartnerAlimonyDetailArray.destDateTo=to)");
    }

    @Test
    void aDepotWithDa1ValuesGivesASecondRow() {
        synchronizeDepots();
        // The first source depot has DA-1 values, so it gives a regular row and a DA-1 row. The
        // second has none and gives one row.
        assertEquals("[Depot UBS, Depot UBS, Depot ZKB]", valueAt("/npDepots/dest/destDetailedDescription"));
        assertEquals("[false, true, false]", valueAt("/npDepots/dest/destSourceDa1Rus"));
        assertEquals("[50000, 8000, 10000]", valueAt("/npDepots/dest/destTaxValueEndOfYear"));
        // Revenue B and the year-end value 8000 of the DA-1 row come from the source's DA-1
        // members.
        assertEquals("300", valueAt("/npDepots/dest[1]/destGrossRevenueB"));
        assertEquals("20", valueAt("/npDepots/dest[0]/destInterestSavings"));
        // Interest savings go to the regular row only.
        assertEquals("null", valueAt("/npDepots/dest[1]/destInterestSavings"));
    }

    @Test
    void rowsFollowTheSourceWhenItsDa1ValuesGo() {
        synchronizeDepots();
        set("/npDepots/src[0]/srcTaxValueEndOfYearDa1Rus", new BigDecimal("0.00"));
        set("/npDepots/src[0]/srcGrossRevenueB_da1Rus", new BigDecimal("0.00"));
        set("/npDepots/src[0]/srcFlatRateTaxCharging", new BigDecimal("0.00"));
        synchronizeDepots();
        // The second run drops the DA-1 row instead of keeping it beside the rebuilt rows.
        assertEquals("[Depot UBS, Depot ZKB]", valueAt("/npDepots/dest/destDetailedDescription"));
        assertEquals("[50000, 10000]", valueAt("/npDepots/dest/destTaxValueEndOfYear"));
    }

    @Test
    void securitiesOfTheTaxStatementComeBeforeManualOnes() {
        // the source's rank in securitySource wins over the index
        call("securityArraySorter(array=/npProc/securities, array.source=source, array.index=index)");
        // The tax-statement security precedes the manual one, whatever their index values.
        assertEquals("[Roche Holding AG GS, Nestlé SA]", valueAt("/npProc/securities/name"));
    }

    @Test
    void aPersonPayingAndReceivingIsSplit() {
        synchronizeAlimonies();
        // One person who both receives and pays alimony gives two destination rows for the same
        // person p-1.
        assertEquals("[received, paid]", valueAt("/alimony/dest/type"));
        assertEquals("[p-1, p-1]", valueAt("/alimony/dest/person"));
        assertEquals("null", valueAt("/alimony/dest[0]/details/monthly"));
        // The received row has no monthly details; the paid row carries both periods, 1500 and
        // 1700.
        assertEquals("[1500, 1700]", valueAt("/alimony/dest[1]/details/monthly"));
        // The child linked to the person gets the relation r-1 of its paid row.
        assertEquals("r-1", valueAt("/alimony/children/relationId"));
    }

    @Test
    void aChildNoLongerLinkedLosesItsRelation() {
        synchronizeAlimonies();
        set("/alimony/children/personUuid", "p-2");
        // After the child moves to p-2, the second run leaves one paid row for p-1 and clears the
        // child's relation, since no row now matches it.
        synchronizeAlimonies();
        assertEquals("paid", valueAt("/alimony/dest/type"));
        assertEquals("null", valueAt("/alimony/children/relationId"));
    }
}
