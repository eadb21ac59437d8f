// Stand-in for the maker's attachments configuration, which is not available: carried by the module API's domain services only.
package com.beltavia.core.attachments2.config;

public interface AttachmentsConfiguration {
}
