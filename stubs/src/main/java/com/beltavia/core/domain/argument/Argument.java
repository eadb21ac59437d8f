// Stand-in for the maker's function argument descriptor, which is not available: the interface and field a dependency comes from.
package com.beltavia.core.domain.argument;

public class Argument {

    private final String interfaceName;
    private final String name;

    public Argument(String interfaceName, String name) {
        this.interfaceName = interfaceName;
        this.name = name;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public String getName() {
        return name;
    }
}
