/*
 * Mutable holder for what DomainFragmentParser reads from a fragment's first recognised element:
 * its kind, id, version and master flag. ModuleDomainFragmentProvider uses the kind to choose how
 * to register the fragment.
 */
package com.beltavia.module.domain.commons;

public class DomainFragmentInfo {
	private DomainFragmentInfo.FragmentType type;
	private String id;
	private String version;
	private boolean master;

	public FragmentType getType() {
		return this.type;
	}

	public void setType(FragmentType type) {
		this.type = type;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVersion() {
		return this.version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public boolean isMaster() {
		return this.master;
	}

	public void setMaster(boolean master) {
		this.master = master;
	}

	/**
	 * Each constant matches one element name the parser recognises.
	 */
	public enum FragmentType {
		DOMAIN, CONSISTENCY, ANCHORS_MODEL, IMPORT_CONFIG;
	}
}
