// Stand-in helper for the maker's parameters, which are not available: positions and typed values of the in-memory declaration.
package com.beltavia.core.domain.processor;

import com.beltavia.core.datamodel.ModelNode;
import com.beltavia.core.datamodel.ModelRef;
import com.beltavia.core.datamodel.ScopeId;
import com.beltavia.core.domain.context.DeclarationContext;
import com.beltavia.core.domain.context.DomainContext;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class Values {

    private Values() {
    }

    /** The declaration position of a context (a processor's input stands at one). */
    private static DeclarationContext declaration(DomainContext ctx) {
        return ctx instanceof DeclarationContext ? (DeclarationContext) ctx : (DeclarationContext) ctx.forScope(ctx.getScopeId());
    }

    /** The first instance the path names, seen from the context (absolute paths from the root). */
    public static DeclarationContext at(DomainContext ctx, String path) {
        DeclarationContext from = declaration(ctx);
        return from.getChild(from.find(path).get(0));
    }

    /** The existing entries of the list the path names. */
    public static List<ModelRef> entries(DomainContext ctx, String path) {
        DeclarationContext from = declaration(ctx);
        List<ModelRef> refs = new ArrayList<>();
        for (ModelRef ref : from.find(path)) {
            if (from.getChild(ref).getScopeNode() != null) {
                refs.add(ref);
            }
        }
        return refs;
    }

    /** The node that holds the list the path names, created where missing. */
    public static ModelNode holder(DomainContext ctx, String path) {
        int slash = path.lastIndexOf('/');
        return slash <= 0 ? (path.startsWith("/") ? declaration(ctx).getChild(new ModelRef(ScopeId.ROOT)).getScopeNode()
                : declaration(ctx).getScopeNode()) : at(ctx, path.substring(0, slash)).getOrCreateNode();
    }

    public static void write(DeclarationContext at, Object value) {
        String type;
        if (value instanceof Number) {
            type = "DECIMAL";
            value = toDecimal(value);
        } else if (value instanceof Boolean) {
            type = "BOOLEAN";
        } else if (value instanceof Date) {
            type = "DATE";
        } else if (value == null) {
            ModelNode node = at.getScopeNode();
            type = node == null || node.getType() == null ? "STRING" : node.getType();
        } else {
            type = "STRING";
            value = value.toString();
        }
        at.setValue(type, value);
    }

    public static String toText(Object value) {
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        if (value instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd").format((Date) value);
        }
        return value == null ? null : value.toString();
    }

    public static BigDecimal toDecimal(Object value) {
        if (value == null || value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        String text = value.toString().trim();
        return text.isEmpty() ? null : new BigDecimal(text);
    }

    public static Boolean toBoolean(Object value) {
        if (value == null || value instanceof Boolean) {
            return (Boolean) value;
        }
        return Boolean.valueOf(value.toString().trim());
    }

    public static Date toDate(Object value) {
        if (value == null || value instanceof Date) {
            return (Date) value;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(value.toString().trim());
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a date: " + value, e);
        }
    }
}
