package com.beltavia.module.domain.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.beltavia.taxcloud.resources.text.ContextHelpService;

import java.util.List;

import org.junit.jupiter.api.Test;

class ContextHelpRegistryTest {

    @Test
    void servesLoadedHelpByIdAndLanguage() throws Exception {
        ContextHelpRegistry registry = new ContextHelpRegistry();
        registry.loadHelp("DE", getClass().getResource("/help/help_de.json"));
        registry.setLanguages(List.of("np"));

        ContextHelpService help = registry.createView();

        assertEquals("personalData.taxId", help.getHelp("personalData.taxId", "de").getId());
        assertEquals("children.child", help.getHelp("children.child", "De").getId());
        assertNull(help.getHelp("unknown.id", "de"));
        assertNull(help.getHelp("children.child", "fr"));
        assertEquals(List.of("de"), List.copyOf(registry.getLoadedLanguages()));
    }
}
