/*
 * Groups the services for one domain: the Domain itself, its consistency checker, attachment
 * configuration and anchors, settings, metadata extractor, module name, dependency list and
 * upgrader.
 */
package com.beltavia.module.domain.api;

import com.beltavia.core.attachment.anchors.definition.AttachmentAnchorsDefinition;
import com.beltavia.core.attachments2.config.AttachmentsConfiguration;
import com.beltavia.core.consistency.ConsistencyChecker;
import com.beltavia.core.domain.Domain;
import com.beltavia.core.settings.Settings;

import java.util.List;

public interface DomainServices {
    public Domain getDomain();

    public ConsistencyChecker getConsistency();

    public AttachmentsConfiguration getAttachments();

    public AttachmentAnchorsDefinition getAnchors();

    public Settings getSettings();

    public MetaDataExtractor getMetaDataExtractor();

    public String getModule();

    public List<String> getDependencies();

    public DomainUpgrader getUpgrader();

}
