package com.beltavia.module.domain.registry;

import com.beltavia.module.domain.api.Model;
import com.beltavia.module.domain.api.ModelProvider;

import java.util.HashMap;
import java.util.Map;

public class ModelCache implements ModelProvider {

    private Map<String, Model> models = new HashMap<String, Model>();

    @Override
    public Model getModel(String id) {
        synchronized (models) {
            return models.get(id);
        }
    }

    public void register(Model model) {
        if (model == null) {
            return;
        }

        synchronized (models) {
            models.put(model.getId(), model);
        }
    }

    public void unregister(Model model) {
        if (model == null) {
            return;
        }

        synchronized (models) {
            if (models.get(model.getId()) == model) {
                models.remove(model.getId());
            }
        }
    }

}
