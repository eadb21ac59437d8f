// Stand-in for the maker's context help service contract, which is not available: help entries by id and language.
package com.beltavia.taxcloud.resources.text;

import java.util.List;

public interface ContextHelpService {

    List<String> getLanguages();

    ContextHelpEntry getHelp(String id, String language);
}
