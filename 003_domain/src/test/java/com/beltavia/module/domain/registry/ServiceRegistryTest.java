/*
 * Exercises the registry of module descriptors. Register stores a descriptor under its module id
 * and indexes it under each of its names. getModel looks up by id, and getRelatedNames gives the
 * ids filed under a name in registration order. Unregister removes an entry only when handed the
 * very instance that was registered.
 */
package com.beltavia.module.domain.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beltavia.module.domain.impl.ModuleDescriptorImpl;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ServiceRegistryTest {

    private final ServiceRegistry registry = new ServiceRegistry();

    /**
     * Builds a descriptor with the given module id, whose names list holds the given tags.
     */
    private static ModuleDescriptorImpl descriptor(String id, String... tags) {
        ModuleDescriptorImpl descriptor = new ModuleDescriptorImpl();
        descriptor.setModule(id);
        descriptor.setNames(List.of(tags));
        return descriptor;
    }

    @Test
    void looksUpDescriptorsByIdAndTag() {
        ModuleDescriptorImpl np = descriptor("com.beltavia.ch.np", "np", "ch");
        ModuleDescriptorImpl sz = descriptor("com.beltavia.ch.np.sz", "np", "sz");
        registry.register(np);
        registry.register(sz);

        assertSame(np, registry.getModel("com.beltavia.ch.np"));
        // Compared as sets, so the order of getModelNames is left open. The getRelatedNames checks
        // compare lists, fixing registration order: np, then sz.
        assertEquals(Set.of("com.beltavia.ch.np", "com.beltavia.ch.np.sz"), Set.copyOf(registry.getModelNames()));
        assertEquals(List.of("com.beltavia.ch.np", "com.beltavia.ch.np.sz"), List.copyOf(registry.getRelatedNames("np")));
        assertEquals(List.of("com.beltavia.ch.np.sz"), List.copyOf(registry.getRelatedNames("sz")));
        assertTrue(registry.getRelatedNames("unknown").isEmpty());
    }

    @Test
    void unregisterRemovesOnlyTheRegisteredInstanceAndItsTags() {
        ModuleDescriptorImpl np = descriptor("com.beltavia.ch.np", "np");
        registry.register(np);

        // An equal-looking but distinct descriptor leaves the registration in place, so removal
        // goes by identity, not by id.
        registry.unregister(descriptor("com.beltavia.ch.np", "np"));
        assertSame(np, registry.getModel("com.beltavia.ch.np"));

        registry.unregister(np);
        assertNull(registry.getModel("com.beltavia.ch.np"));
        assertTrue(registry.getRelatedNames("np").isEmpty());
    }

    @Test
    void descriptorWithoutIdIsIgnoredAndEmptyIdIsRefused() {
        // An empty id is dropped without error on register, yet getModel with an empty id throws.
        registry.register(descriptor("", "np"));

        assertTrue(registry.getModelNames().isEmpty());
        assertThrows(IllegalArgumentException.class, () -> registry.getModel(""));
    }
}
