// Stand-in for the maker's calculation interface bridge, which is not available: reads the fields of a calculation interface from the declaration element a reference points at.
package com.beltavia.core.domain.bridge.utc.impl;

import com.beltavia.core.domain.InterfaceDefinition;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.processor.Values;
import com.beltavia.utc.calc.core.FieldKey;
import com.beltavia.utc.calc.core.InterfaceField;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractBridge {

    private final InterfaceDefinition definition;
    private final DomainContext ctx;

    protected AbstractBridge(InterfaceDefinition definition, DomainContext ctx) {
        this.definition = definition;
        this.ctx = ctx;
    }

    /** The field of the name among the fields (enum constants or keys) of an interface; null for another name. */
    protected static InterfaceField field(String name, InterfaceField[] fields) {
        for (InterfaceField field : fields) {
            if (field.getKey().equals(name)) {
                return field;
            }
        }
        return null;
    }

    /** The fields of an interface by key. */
    protected static Map<String, InterfaceField> buildKeyMap(InterfaceField... fields) {
        Map<String, InterfaceField> map = new HashMap<>();
        for (InterfaceField field : fields) {
            map.put(field.getKey(), field);
        }
        return map;
    }

    protected static InterfaceField[] keys(String... names) {
        InterfaceField[] keys = new InterfaceField[names.length];
        for (int i = 0; i < names.length; i++) {
            keys[i] = new FieldKey(names[i]);
        }
        return keys;
    }

    private Object value(InterfaceField field) {
        return definition.getValue(field.getKey(), ctx);
    }

    protected String getStringValue(InterfaceField field) {
        return Values.toText(value(field));
    }

    protected BigDecimal getDecimalValue(InterfaceField field) {
        return Values.toDecimal(value(field));
    }

    protected boolean getBooleanValue(InterfaceField field) {
        return Boolean.TRUE.equals(Values.toBoolean(value(field)));
    }

    protected Date getDateValue(InterfaceField field) {
        return Values.toDate(value(field));
    }
}
