/*
 * Supplies a parsed export Config together with this source's id and name.
 */
package com.beltavia.module.domain.api;

import com.beltavia.core.datamodel.export.config.jaxb.Config;

public interface ExportConfigSource {

    public Config getConfig();

    public String getId();

    public String getName();
}
