// Stand-in for the maker's i18n text service contract, which is not available: texts by key and language.
package com.beltavia.taxcloud.resources.text;

public interface I18nService {

    String getText(String key, String language);
}
