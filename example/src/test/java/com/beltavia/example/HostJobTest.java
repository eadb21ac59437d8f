/*
 * Checks the host that combines the domain fragment providers: which provider's bundle supplies a
 * label, which fragments each provider registers from the shared id set, and the refusal of a
 * fragment filed under a foreign id. The provider list comes from an initialized common provider.
 */
package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beltavia.core.domain.registry.FragmentRegistry;
import com.beltavia.module.domain.api.IDomainFragmentProvider;
import com.beltavia.module.domain.ch.CommonDomainFragmentProviderCh;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** The start's host: the labels of the providers' bundles, the fragments each provider offers and their validation. */
class HostJobTest extends StartSupport {

    @Test
    void aLabelComesFromTheLastProviderThatHasIt() {
        // SZ shows the city only, over CH's "zip city"; only CH has municipalities and the DA-1 rates
        assertEquals("Schwyz", call("label:taxMunicipality taxMunicipality.1115"));
        // Only the CH bundle has municipality labels, which show the zip before the name.
        assertEquals("8807 Freienbach", call("label:municipality municipality.513"));
        String rate = call("label:taxChargingRate taxChargingRate.percent3_licence");
        // The DA-1 charging-rate label ends with the rate's text after a percent sign.
        assertTrue(rate.endsWith("% - Lizenzgebühren auf Patenten und Know-how"), rate);
    }

    @Test
    void eachProviderRegistersTheFragmentsItsMastersInclude() {
        CommonDomainFragmentProviderCh common = new CommonDomainFragmentProviderCh();
        // The common provider is initialized before Host.providers builds the list from it.
        common.inititialize();
        List<IDomainFragmentProvider> providers = Host.providers(common);
        // The fragment ids of all providers are gathered once and passed to each registration.
        Set<String> ids = Host.fragmentIds(providers);

        FragmentRegistry ch = Host.register(domain, providers.get(0), ids);
        // The first provider registers a single consistency fragment.
        assertEquals(Set.of("com.beltavia.ch.attachments"), ch.getConsistencyFragments().keySet());
        assertEquals(15, Host.register(domain, providers.get(1), ids).getDomainFragments().size());
        FragmentRegistry sz = Host.register(domain, providers.get(2), ids);
        // The third provider registers 18 domain and 9 consistency fragments.
        assertEquals(18, sz.getDomainFragments().size());
        assertEquals(9, sz.getConsistencyFragments().size());
    }

    @Test
    void aFragmentUnderAnotherIdIsRefused() {
        CommonDomainFragmentProviderCh common = new CommonDomainFragmentProviderCh();
        common.inititialize();
        // The review fragment is filed under the years id; the other maps are empty and the last
        // arguments null.
        FragmentRegistry wrong = Host.fragments(Map.of("com.beltavia.ch.years", common.getDomainFragments().get("com.beltavia.ch.review")),
                Map.of(), Map.of(), null, null, null);
        // Adding a fragment whose key does not match its own id throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> Host.add(domain, wrong));
    }
}
