/*
 * Moves anchor-link references out of per-entry nested arrays in a document and appends them to
 * arrays one level up. doUpgrade runs five passes over separate document paths. Each pass reads
 * the "ref" value of every nested anchor entry, then empties that nested array. It then appends
 * the collected values, in reading order, as new entries of a target array. Nested entries that
 * lack a "ref" field are dropped without their value being kept. collectAnchorRefs and
 * appendAnchorRef carry the shared read-and-clear and append steps.
 */
package com.beltavia.module.domain.np.sz.impl;

import com.beltavia.core.domain.model.Domain;
import com.beltavia.core.domain.model.DomainArray;
import com.beltavia.core.domain.model.DomainField;

import java.util.ArrayList;
import java.util.List;

class UpgradeETAXSZ_813 {
	
	/**
	 * Each pass returns without change when its source array is not found in the document.
	 */
	public void doUpgrade(Domain document) {
		
		upgradeQualificationLinks(document);
		upgradeOtherLinks(document);
		upgradeDonationLinks(document);
		upgradeChildcareLinks(document);
		upgradePersonalLinks(document);
	}
	
	private void upgradeQualificationLinks(Domain document) {
		String pathSet = "/jobexpenses/expenses/qualification/detail";
		DomainArray set = document.getArray(document.findNode(pathSet));
		if (set != null) {
			List<Object> anP1 = new ArrayList<>();
			List<Object> anP2 = new ArrayList<>();
			for (int i = 0; i < set.size(); i++) {
				DomainField pXE = set.getField(i, "pX");
				DomainArray anE = set.getArray(i, "anchorLink");
				if (anE != null) {
					// Only a pX value equal to "p2" routes to anP2; every other value, including a
					// null value, routes to anP1. Example: entry 0 has pX "p1" with ref a, and
					// entry 1 has pX "p2" with ref b. This gives anP1 = [a] and anP2 = [b].
					List<Object> anAcc = "p2".equals(pXE.getValue()) ? anP2 : anP1;
					for (int a = 0; a < anE.size(); a++) {
						DomainField an1 = anE.getField(a, "ref");
						if (an1 != null) {
							anAcc.add(an1.getValue());
						}
					}
					// Removal runs from the last index down to 0, so each index still points at an
					// existing entry and the array ends up empty. The refs were already copied, so
					// nothing is lost.
					for (int a = anE.size() - 1; a >= 0; a--) {
						anE.removeEntry(a);
					}
				}
			}

			// The target array is looked up only when something was collected, so a document
			// without refs gets no changes at this path.
			if (anP1.size() > 0) {
				String pathAnP1str = "/jobexpenses/expenses/qualification/anchorLinkP1";
				DomainArray anP1d = document.getArray(document.findNode(pathAnP1str));
				for (Object an : anP1) {
					appendAnchorRef(anP1d, an);
				}	
			}
			if (anP2.size() > 0) {
				String pathAnP2str = "/jobexpenses/expenses/qualification/anchorLinkP2";
				DomainArray anP2d = document.getArray(document.findNode(pathAnP2str));
				for (Object an : anP2) {
					appendAnchorRef(anP2d, an);
				}
			}
		}
	}
	
	private void upgradeOtherLinks(Domain document) {
		String pathSet = "/assetManagementCosts2/effectiveExpenses/other";
		DomainArray set = document.getArray(document.findNode(pathSet));
		if (set != null) {
			List<Object> anP1 = new ArrayList<>();
			for (int i = 0; i < set.size(); i++) {
				DomainArray anE = set.getArray(i, "anchorLink");
				if (anE != null) {
					for (int a = 0; a < anE.size(); a++) {
						DomainField an1 = anE.getField(a, "ref");
						if (an1 != null) {
							anP1.add(an1.getValue());
						}
					}
					for (int a = anE.size() - 1; a >= 0; a--) {
						anE.removeEntry(a);
					}
				}
			}
			if (anP1.size() > 0) {
				String pathAnP1str = "/assetManagementCosts2/effectiveExpenses/anchorLink";
				DomainArray anP1d = document.getArray(document.findNode(pathAnP1str));
				for (Object an : anP1) {
					appendAnchorRef(anP1d, an);
				}	
			}
		}
	}
	
	private void upgradeDonationLinks(Domain document) {
		String pathSet = "/donations/effectiveExpenses/charityDonationDetails";
		DomainArray set = document.getArray(document.findNode(pathSet));
		if (set != null) {
			List<Object> anAll = new ArrayList<>();
			for (int i = 0; i < set.size(); i++) {
				DomainArray anE = set.getArray(i, "anchorLink");
				if (anE != null) {
					for (int a = 0; a < anE.size(); a++) {
						DomainField an1 = anE.getField(a, "ref");
						if (an1 != null) {
							anAll.add(an1.getValue());
						}
					}
					for (int a = anE.size() - 1; a >= 0; a--) {
						anE.removeEntry(a);
					}
				}
			}
			if (anAll.size() > 0) {
				String pathAnStr = "/donations/effectiveExpenses/anchorLink";
				DomainArray anD = document.getArray(document.findNode(pathAnStr));
				for (Object an : anAll) {
					appendAnchorRef(anD, an);
				}	
			}
		}
	}

	private void upgradeChildcareLinks(Domain document) {
		String pathSet = "/children/children";
		DomainArray set = document.getArray(document.findNode(pathSet));
		if (set != null) {
			List<Object> anAll = new ArrayList<>();
			for (int i = 0; i < set.size(); i++) {
				DomainArray anE = set.getArray(i, "externalCareAnchorLink");
				if (anE != null) {
					for (int a = 0; a < anE.size(); a++) {
						DomainField an1 = anE.getField(a, "ref");
						if (an1 != null) {
							anAll.add(an1.getValue());
						}
					}
					for (int a = anE.size() - 1; a >= 0; a--) {
						anE.removeEntry(a);
					}
				}
			}
			if (anAll.size() > 0) {
				String pathAnStr = "/children/anchorLinkExternalCare";
				DomainArray anD = document.getArray(document.findNode(pathAnStr));
				for (Object an : anAll) {
					appendAnchorRef(anD, an);
				}	
			}
		}
	}
	
	private void upgradePersonalLinks(Domain document) {
		String pathSet = "/jobexpenses/personal";
		DomainArray set = document.getArray(document.findNode(pathSet));
		if (set != null) {
			for (int i = 0; i < set.size(); i++) {
				// This path is relative to entry i, so each personal entry collects into targets
				// inside that same entry rather than a shared top-level array.
				DomainArray furtherEffective = set.getArray(i, "expenses/furtherSidelineEffective");
				
				// Both calls read from and clear the same furtherSidelineEffective entries, each
				// its own nested array. A null furtherEffective yields two empty lists, and the
				// entry is skipped.
				List<Object> anMainAll = collectAnchorRefs(furtherEffective, "mainAnchorLink");
				List<Object> anSidelineAll = collectAnchorRefs(furtherEffective, "sidelineAnchorLink");
				
				if (anMainAll.size() > 0) {
					String pathAnStr = "expenses/anchorLinkFurtherEffectiveMain";
					DomainArray anD = set.getArray(i, pathAnStr);
					for (Object an : anMainAll) {
						appendAnchorRef(anD, an);
					}	
				}
				if (anSidelineAll.size() > 0) {
					String pathAnStr = "expenses/anchorLinkFurtherEffectiveSideline";
					DomainArray anD = set.getArray(i, pathAnStr);
					for (Object an : anSidelineAll) {
						appendAnchorRef(anD, an);
					}	
				}
				
			}
		}
	}
	
	/**
	 * Returns refs in entry order, then nested order, and empties each nested array it read. A
	 * null set gives an empty list.
	 */
	private List<Object> collectAnchorRefs(DomainArray set, String anchorName) {
		List<Object> anAll = new ArrayList<>();
		if (set != null) {
			for (int i = 0; i < set.size(); i++) {
				DomainArray anSetE = set.getArray(i, anchorName);
				if (anSetE != null) {
					for (int a = 0; a < anSetE.size(); a++) {
						DomainField an1 = anSetE.getField(a, "ref");
						if (an1 != null) {
							anAll.add(an1.getValue());
						}
					}
					for (int a = anSetE.size() - 1; a >= 0; a--) {
						anSetE.removeEntry(a);
					}
				}
			}
		}
		return anAll;
	}

	private void appendAnchorRef(DomainArray anD, Object an) {
		// Adding at index size appends at the end, and a non-null result is taken as success. The
		// new entry is then the last one, whose "ref" field receives the value. If the add returns
		// null, the value is not written.
		if (anD.addEntry(anD.size()) != null) {
			DomainField anRefE = anD.getField(anD.size() - 1, "ref");
			if (anRefE != null) {
				anRefE.setValue(an);
			}
		}
	}
}
