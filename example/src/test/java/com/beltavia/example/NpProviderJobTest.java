package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beltavia.module.domain.np.CommonDomainFragmentProviderNp;
import com.beltavia.module.domain.np.impl.DomainFragmentProviderNP;
import com.beltavia.utc.calc.core.TaxRegistry;

import org.junit.jupiter.api.Test;

/** J01: the NP providers' fragments and the tax registry; J34 (002 part): its synchronizers; totalPerDate. */
class NpProviderJobTest extends StartSupport {

    @Test
    void theProviderLoadsItsFragmentsAndPublishesTheTaxRegistry() {
        DomainFragmentProviderNP provider = Host.createProviderNp();
        for (String id : new String[] {"com.beltavia.ch.np-taxcloud", "com.beltavia.ch.np.securities-taxcloud-2",
                "com.beltavia.ch.np.personaldata-taxcloud", "com.beltavia.ch.np.children"}) {
            assertNotNull(provider.getDomainFragmentXML(id), id);
        }
        assertTrue(domain.getAttribute("taxRegistry") instanceof TaxRegistry);
    }

    @Test
    void theCommonProviderRegistersItsFragmentsAndClasses() {
        CommonDomainFragmentProviderNp provider = new CommonDomainFragmentProviderNp();
        provider.inititialize();
        assertTrue(provider.getDomainFragments().containsKey("com.beltavia.ch.np.personaldata"));
        assertTrue(provider.getConsistencyFragments().containsKey("com.beltavia.ch.np.personaldata"));
        assertTrue(provider.getProcessorFactory().hasProcessor("taxCalc"));
        assertTrue(provider.getFunctionFactory().hasFunction("jobWeekdayStay"));
    }

    @Test
    void theTaxMunicipalityOfAPoliticalMunicipality() {
        String sync = "taxMunicipalitySync(municipalityId=!/globals/politicalMunicipality"
                + fields("/globals", "taxYear", "canton", "taxMunicipalityId") + ")";
        call(sync);
        assertEquals("1115", valueAt("/globals/taxMunicipalityId"));
        set("/globals/politicalMunicipality", "1301");
        call(sync);
        assertEquals("499", valueAt("/globals/taxMunicipalityId"));
        set("/globals/politicalMunicipality", "9999");
        call(sync);
        assertEquals("499", valueAt("/globals/taxMunicipalityId"));
    }

    @Test
    void cleanupOnlyWhenTheDetailArrayIsEmpty() {
        String cleanup = "cleanupOnEmptyArray(detailArray=%s, targetToClean=/npDepots/src[0]/srcInterestSavings)";
        call(String.format(cleanup, "/npDepots/src"));
        assertEquals("20", valueAt("/npDepots/src[0]/srcInterestSavings"));
        call(String.format(cleanup, "/npDepots/rus"));
        assertEquals("null", valueAt("/npDepots/src[0]/srcInterestSavings"));
    }

    @Test
    void manualCorrectionsRemoveTheSelfEmploymentAnchorOnly() {
        call("manualCorrections(array=/npDepots/corrections, array.identifier=identifier)");
        assertEquals("~EMPLOYMENT#1", valueAt("/npDepots/corrections/identifier"));
    }

    @Test
    void theNoneSynchronizersKeepTheDeclaration() {
        String before = valueAt("/alimony/children/type");
        call("alimonyChildChanger(relationUuid=/alimony/persons/uuid, relationType=/alimony/persons/type, "
                + "alimonyChild=/alimony/children, alimonyChild.chooser=chooser, alimonyChild.uuid=personUuid, alimonyChild.relationId=relationId, "
                + "alimonyChild.relationType=type, child=/child, child.uuid=uuid, child.relationId=relationId)");
        assertEquals(before, valueAt("/alimony/children/type"));
    }

    @Test
    void totalOfTheAmountsUpToADate() {
        assertEquals("1500", call("totalPerDate(/alimony/persons/details/monthly, /alimony/persons/details/from, /period/to)"));
        assertEquals("3200", call("totalPerDate(/alimony/persons/details/monthly, /alimony/persons/details/from, /globals/periodTo)"));
        assertEquals("null", call("totalPerDate(/alimony/persons/details/monthly, /period/from, /period/to)"));
    }
}
