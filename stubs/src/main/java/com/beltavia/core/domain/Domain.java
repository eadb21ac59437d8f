// Stand-in for the maker's domain, which is not available: one declaration held in memory, what the fragment providers registered, and the services by name.
package com.beltavia.core.domain;

import com.beltavia.core.datamodel.ModelNode;
import com.beltavia.core.datamodel.ScopeId;
import com.beltavia.core.domain.context.DeclarationContext;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.enumeration.EnumerationEntry;
import com.beltavia.core.domain.enumeration.EnumerationProvider;
import com.beltavia.core.domain.enumeration.StaticEnumeration;
import com.beltavia.core.datamodel.ModelRef;
import com.beltavia.core.domain.event.ListChangeEvent;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.event.ReadOnlyContext;
import com.beltavia.core.domain.event.ValueEvent;
import com.beltavia.core.domain.expression.Expression;
import com.beltavia.core.domain.expression.ExpressionFunction;
import com.beltavia.core.domain.processor.ParameterOccurrence;
import com.beltavia.core.domain.processor.Processor;
import com.beltavia.core.domain.processor.Values;
import com.beltavia.core.domain.processor.impl.ChangeInput;
import com.beltavia.core.domain.registry.FragmentRegistry;
import com.beltavia.core.xml.XmlRoot;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Domain {

    private static final Pattern CHANGED_ENTRY = Pattern.compile("\\[(\\d+)\\](.+)");
    private static final Pattern LIST_ENTRY = Pattern.compile("(.+)\\[(\\d+)\\]");

    private final String id;
    private final ModelNode data;
    private final List<FragmentRegistry> registries = new ArrayList<>();
    private final Map<String, Object> attributes = new HashMap<>();
    private final Map<String, StaticEnumeration> staticEnumerations = new HashMap<>();
    private final Set<String> flags = new HashSet<>();

    public Domain(String id, ModelNode data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public ModelNode getData() {
        return data;
    }

    public DeclarationContext getRootContext() {
        return new DeclarationContext(data, ScopeId.ROOT, flags);
    }

    /** Sets a flag (by its name) of the calculations that run from now on. */
    public void setFlag(String flag) {
        flags.add(flag);
    }

    /**
     * Adds what a fragment provider registered; a later registration of a name wins. The static enumerations
     * that its domain fragments declare ({@code <enumeration name=".."><entry value=".."/></enumeration>}) are read.
     */
    public void addRegistry(FragmentRegistry registry) {
        registries.add(0, registry);
        for (URL fragment : registry.getDomainFragments().values()) {
            try {
                NodeList enumerations = XmlRoot.read(fragment, "domain").getElementsByTagName("enumeration");
                for (int i = 0; i < enumerations.getLength(); i++) {
                    Element enumeration = (Element) enumerations.item(i);
                    NodeList entries = enumeration.getElementsByTagName("entry");
                    List<EnumerationEntry> values = new ArrayList<>();
                    for (int j = 0; j < entries.getLength(); j++) {
                        values.add(new EnumerationEntry(((Element) entries.item(j)).getAttribute("value")));
                    }
                    staticEnumerations.put(enumeration.getAttribute("name"), new StaticEnumeration(values));
                }
            } catch (Exception e) {
                throw new IllegalArgumentException("Cannot read domain fragment " + fragment, e);
            }
        }
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    public StaticEnumeration getStaticEnumeration(String name) {
        return staticEnumerations.get(name);
    }

    /** The entity at the given path, its kind read from the declaration; null if the declaration has no such element. */
    public Entity findEntity(String path) {
        ModelNode node = new DeclarationContext(data, new ScopeId(path)).getScopeNode();
        if (node == null) {
            return null;
        }
        if (node.isListEntry()) {
            return new ArrayEntity(path);
        }
        return node.getChildren().isEmpty() ? new ValueEntity(path) : new GroupEntity(path);
    }

    /** Evaluates the registered function with the given arguments at the root of the declaration. */
    public Object evaluate(String name, Expression... arguments) {
        for (FragmentRegistry registry : registries) {
            if (registry.getFunctionFactory().hasFunction(name)) {
                ExpressionFunction function = registry.getFunctionFactory().createFunction(name);
                function.setDomainContext(this, null);
                function.setParameters(arguments);
                return function.eval(getRootContext());
            }
        }
        throw new IllegalArgumentException("No function registered with name '" + name + "'");
    }

    /**
     * Runs the registered processor with its arguments bound to paths of the declaration: a binding written
     * {@code key:path} gives the occurrence a key; one written {@code !path} is the value the user just changed, and
     * the processor runs on that change ({@code list.member=![i]member}: the member of the list's entry i); one written
     * {@code +path[j]} or {@code -path[j]} binds the list at the path whose entry j was just added or is about to be
     * removed (it is removed after the run; {@code list.member=+[i]member[j]} for a list in the list's entry i); without
     * one it runs as on a full recalculation.
     */
    public void process(String name, Map<String, List<String>> bindings) {
        for (FragmentRegistry registry : registries) {
            if (registry.getProcessorFactory().hasProcessor(name)) {
                Processor processor = registry.getProcessorFactory().createProcessor(null, name);
                processor.setDomainContext(this);
                ParameterOccurrence changed = null;
                DomainContext changedAt = getRootContext();
                ProcessingContext event = new ValueEvent(ValueEvent.Aspect.VALUE, ValueSource.USER);
                String entryPath = null;
                for (Map.Entry<String, List<String>> binding : bindings.entrySet()) {
                    for (String path : binding.getValue()) {
                        boolean isChange = !path.isEmpty() && "!+-".indexOf(path.charAt(0)) >= 0;
                        String bound = isChange ? path.substring(1) : path;
                        Matcher entry = CHANGED_ENTRY.matcher(bound);
                        if (isChange && entry.matches()) {
                            // a member of a list entry changed: the change is seen from that entry
                            String list = bindings.get(binding.getKey().substring(0, binding.getKey().lastIndexOf('.'))).get(0);
                            changedAt = Values.at(getRootContext(), list.replaceFirst("\\{.*", "") + "[" + entry.group(1) + "]");
                            bound = entry.group(2);
                        }
                        Matcher listEntry = LIST_ENTRY.matcher(bound);
                        if (isChange && path.charAt(0) != '!' && listEntry.matches()) {
                            entryPath = bound;
                            bound = listEntry.group(1);
                        }
                        int colon = bound.indexOf(':');
                        ParameterOccurrence occurrence = processor.bind(binding.getKey(), bound.substring(colon + 1),
                                colon < 0 ? null : bound.substring(0, colon));
                        changed = isChange ? occurrence : changed;
                        if (entryPath != null && isChange) {
                            DeclarationContext at = Values.at(changedAt, entryPath.substring(colon + 1));
                            event = new ListChangeEvent(path.charAt(0) == '+' ? ListChangeEvent.Type.ADDED
                                    : ListChangeEvent.Type.BEFORE_REMOVED, Integer.parseInt(listEntry.group(2)),
                                    new ModelRef(at.getScopeId()), ValueSource.USER);
                        }
                    }
                }
                if (changed == null) {
                    processor.run(null, getRootContext(), new ReadOnlyContext());
                    return;
                }
                processor.run(new ChangeInput(changedAt, changed), getRootContext(), event);
                if (event instanceof ListChangeEvent && ((ListChangeEvent) event).getType() == ListChangeEvent.Type.BEFORE_REMOVED) {
                    ((ListChangeEvent) event).getModelRef().getScope().getEntry().remove();
                }
                return;
            }
        }
        throw new IllegalArgumentException("No processor registered with name '" + name + "'");
    }

    /** The values of the registered enumeration, given its parameters, at the root of the declaration. */
    public List<?> enumerate(String name, Expression... parameters) {
        for (FragmentRegistry registry : registries) {
            if (registry.getEnumerationProviderFactory().hasEnumerationProvider(name)) {
                EnumerationProvider provider = registry.getEnumerationProviderFactory().createEnumerationProvider(null, name);
                provider.setDomainContext(this);
                for (Expression parameter : parameters) {
                    provider.addParameter(parameter);
                }
                return provider.getValues(getRootContext());
            }
        }
        if (staticEnumerations.containsKey(name)) {
            return staticEnumerations.get(name).getValues();
        }
        throw new IllegalArgumentException("No enumeration registered with name '" + name + "'");
    }
}
