// Stand-in for the maker's data model handle, which is not available: the declaration's upgrade level, kept as an
// instruction of its root node.
package com.beltavia.core.datamodel;

public class DataModel {

    private static final String LEVEL = "upgradeLevel";

    private final ModelNode root;

    public DataModel(ModelNode root) {
        this.root = root;
    }

    /** The level the declaration was upgraded to; 0 for one that never was. */
    public int getUpgradeLevel() {
        String level = root.getInstructions().get(LEVEL);
        return level == null ? 0 : Integer.parseInt(level);
    }

    public void setUpgradeLevel(int level) {
        root.getInstructions().put(LEVEL, String.valueOf(level));
    }
}
