// Stand-in for the maker's import configuration exception, which is not available.
package com.beltavia.core.imports.config.registry;

public class ImportConfigException extends Exception {

    public ImportConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
