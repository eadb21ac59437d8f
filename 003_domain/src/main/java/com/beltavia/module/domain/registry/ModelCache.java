/*
 * Keeps domain importers by id, with every access synchronized on the map. A later register for
 * the same id replaces the earlier importer, and an unknown id returns null.
 */
package com.beltavia.module.domain.registry;

import com.beltavia.module.domain.api.DomainImporter;
import com.beltavia.module.domain.api.ImporterRegistry;

import java.util.HashMap;
import java.util.Map;

public class ModelCache implements ImporterRegistry {

    private Map<String, DomainImporter> models = new HashMap<String, DomainImporter>();

    @Override
    public DomainImporter getImporter(String id) {
        synchronized (models) {
            return models.get(id);
        }
    }

    public void register(DomainImporter model) {
        if (model == null) {
            return;
        }

        synchronized (models) {
            models.put(model.getId(), model);
        }
    }

    public void unregister(DomainImporter model) {
        if (model == null) {
            return;
        }

        synchronized (models) {
            // Removes the entry only when this exact instance is registered, so unregistering a
            // replaced importer leaves its successor in place.
            if (models.get(model.getId()) == model) {
                models.remove(model.getId());
            }
        }
    }

}
