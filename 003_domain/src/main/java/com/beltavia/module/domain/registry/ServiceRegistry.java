/*
 * Holds model definitions by id, plus an index from each child name, used as a tag, to the ids of
 * the models that list it. Registration and removal update both maps while holding the lock on
 * this object. Removal only proceeds for the instance currently registered under the id.
 */
package com.beltavia.module.domain.registry;

import com.beltavia.module.domain.api.ModelDefinition;
import com.beltavia.module.domain.api.DomainModelRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceRegistry implements DomainModelRegistry {

    private static final Logger logger = LoggerFactory.getLogger(ServiceRegistry.class);

    private Map<String, ModelDefinition> services = new HashMap<>();
    private Map<String, List<String>> servicesByTag = new HashMap<>();

    @Override
    public ModelDefinition getModel(String id) {
        // A null or empty id is rejected, and an unknown id returns null.
        if (id == null || id.length() == 0) {
            throw new IllegalArgumentException("Argument 'modelId' is obligatory");
        }

        synchronized (this) {
            return services.get(id);
        }
    }

    @Override
    public Collection<String> getModelNames() {
        synchronized (this) {
            // The returned view is backed by the live key set, so it reflects later registrations.
            return Collections.unmodifiableCollection(services.keySet());
        }
    }

    @Override
    public Collection<String> getRelatedNames(String tag) {
        synchronized (this) {
            if (servicesByTag.containsKey(tag)) {
                return Collections.unmodifiableCollection(servicesByTag.get(tag));
            } else {
                // An unknown tag yields an empty set rather than null.
                return Collections.emptySet();
            }
        }
    }

    public void register(ModelDefinition service) {
        if (service == null) {
            return;
        }

        // A null or empty id is logged and skipped, never stored.
        if (StringUtils.isEmpty(service.getId())) {
            logger.error("Invalid service: id is null");
            return;
        }

        String id = service.getId();

        synchronized (this) {
            ModelDefinition prevService = services.get(id);
            // Registering the same instance again is silent, while a different instance replaces
            // the old one with a warning.
            if (prevService != null && prevService != service) {
                logger.warn("Replacing service for <{}>", id);
            }
            services.put(id, service);

            for (String tag : service.getChildNames()) {
                List<String> lst = servicesByTag.get(tag);
                if (lst == null) {
                    lst = new ArrayList<String>();
                    servicesByTag.put(tag, lst);
                }
                // The contains check keeps each id once per tag when a model is registered again.
                if (!lst.contains(id)) {
                    lst.add(id);
                }
            }

        }
    }

    public void unregister(ModelDefinition service) {
        if (service == null)
            return;

        String id = service.getId();

        synchronized (this) {
            // Identity check: if the id now maps to a different definition, the removal is refused
            // with a warning.
            if (service == services.get(id)) {
                services.remove(id);
                for (String tag : service.getChildNames()) {
                    List<String> lst = servicesByTag.get(tag);
                    if (lst != null) {
                        lst.remove(id);
                        if (lst.isEmpty()) {
                            // For example, model A with tags x and y plus model B with tag x give
                            // x to [A, B] and y to [A]. Removing A leaves x to [B] and drops y.
                            servicesByTag.remove(tag);
                        }
                    }
                }

            } else {
                logger.warn("Not allowed to remove service for <{}>: there is another instance registered for that id", id);
            }
        }

    }
}
