package com.beltavia.module.domain.np.sz.impl;

import com.beltavia.core.domain.a.a.a;
import com.beltavia.core.domain.a.d;
import com.beltavia.core.domain.a.g;

import java.util.ArrayList;
import java.util.List;

class UpgradeETAXSZ_813 {
	
	public void doUpgrade(a document) {
		
		upgradeQualificationLinks(document);
		upgradeOtherLinks(document);
		upgradeDonationLinks(document);
		upgradeChildcareLinks(document);
		upgradePersonalLinks(document);
	}
	
	private void upgradeQualificationLinks(a document) {
		String pathSet = "/jobexpenses/expenses/qualification/detail";
		d set = document.b(document.b(pathSet));
		if (set != null) {
			List<Object> anP1 = new ArrayList<>();
			List<Object> anP2 = new ArrayList<>();
			for (int i = 0; i < set.a(); i++) {
				g pXE = set.a(i, "pX");
				d anE = set.b(i, "anchorLink");
				if (anE != null) {
					List<Object> anAcc = "p2".equals(pXE.a()) ? anP2 : anP1;
					for (int a = 0; a < anE.a(); a++) {
						g an1 = anE.a(a, "ref");
						if (an1 != null) {
							anAcc.add(an1.a());
						}
					}
					for (int a = anE.a() - 1; a >= 0; a--) {
						anE.g(a);
					}
				}
			}

			if (anP1.size() > 0) {
				String pathAnP1str = "/jobexpenses/expenses/qualification/anchorLinkP1";
				d anP1d = document.b(document.b(pathAnP1str));
				for (Object an : anP1) {
					appendAnchorRef(anP1d, an);
				}	
			}
			if (anP2.size() > 0) {
				String pathAnP2str = "/jobexpenses/expenses/qualification/anchorLinkP2";
				d anP2d = document.b(document.b(pathAnP2str));
				for (Object an : anP2) {
					appendAnchorRef(anP2d, an);
				}
			}
		}
	}
	
	private void upgradeOtherLinks(a document) {
		String pathSet = "/assetManagementCosts2/effectiveExpenses/other";
		d set = document.b(document.b(pathSet));
		if (set != null) {
			List<Object> anP1 = new ArrayList<>();
			for (int i = 0; i < set.a(); i++) {
				d anE = set.b(i, "anchorLink");
				if (anE != null) {
					for (int a = 0; a < anE.a(); a++) {
						g an1 = anE.a(a, "ref");
						if (an1 != null) {
							anP1.add(an1.a());
						}
					}
					for (int a = anE.a() - 1; a >= 0; a--) {
						anE.g(a);
					}
				}
			}
			if (anP1.size() > 0) {
				String pathAnP1str = "/assetManagementCosts2/effectiveExpenses/anchorLink";
				d anP1d = document.b(document.b(pathAnP1str));
				for (Object an : anP1) {
					appendAnchorRef(anP1d, an);
				}	
			}
		}
	}
	
	private void upgradeDonationLinks(a document) {
		String pathSet = "/donations/effectiveExpenses/charityDonationDetails";
		d set = document.b(document.b(pathSet));
		if (set != null) {
			List<Object> anAll = new ArrayList<>();
			for (int i = 0; i < set.a(); i++) {
				d anE = set.b(i, "anchorLink");
				if (anE != null) {
					for (int a = 0; a < anE.a(); a++) {
						g an1 = anE.a(a, "ref");
						if (an1 != null) {
							anAll.add(an1.a());
						}
					}
					for (int a = anE.a() - 1; a >= 0; a--) {
						anE.g(a);
					}
				}
			}
			if (anAll.size() > 0) {
				String pathAnStr = "/donations/effectiveExpenses/anchorLink";
				d anD = document.b(document.b(pathAnStr));
				for (Object an : anAll) {
					appendAnchorRef(anD, an);
				}	
			}
		}
	}

	private void upgradeChildcareLinks(a document) {
		String pathSet = "/children/children";
		d set = document.b(document.b(pathSet));
		if (set != null) {
			List<Object> anAll = new ArrayList<>();
			for (int i = 0; i < set.a(); i++) {
				d anE = set.b(i, "externalCareAnchorLink");
				if (anE != null) {
					for (int a = 0; a < anE.a(); a++) {
						g an1 = anE.a(a, "ref");
						if (an1 != null) {
							anAll.add(an1.a());
						}
					}
					for (int a = anE.a() - 1; a >= 0; a--) {
						anE.g(a);
					}
				}
			}
			if (anAll.size() > 0) {
				String pathAnStr = "/children/anchorLinkExternalCare";
				d anD = document.b(document.b(pathAnStr));
				for (Object an : anAll) {
					appendAnchorRef(anD, an);
				}	
			}
		}
	}
	
	private void upgradePersonalLinks(a document) {
		String pathSet = "/jobexpenses/personal";
		d set = document.b(document.b(pathSet));
		if (set != null) {
			for (int i = 0; i < set.a(); i++) {
				d furtherEffective = set.b(i, "expenses/furtherSidelineEffective");
				
				List<Object> anMainAll = collectAnchorRefs(furtherEffective, "mainAnchorLink");
				List<Object> anSidelineAll = collectAnchorRefs(furtherEffective, "sidelineAnchorLink");
				
				if (anMainAll.size() > 0) {
					String pathAnStr = "expenses/anchorLinkFurtherEffectiveMain";
					d anD = set.b(i, pathAnStr);
					for (Object an : anMainAll) {
						appendAnchorRef(anD, an);
					}	
				}
				if (anSidelineAll.size() > 0) {
					String pathAnStr = "expenses/anchorLinkFurtherEffectiveSideline";
					d anD = set.b(i, pathAnStr);
					for (Object an : anSidelineAll) {
						appendAnchorRef(anD, an);
					}	
				}
				
			}
		}
	}
	
	private List<Object> collectAnchorRefs(d set, String anchorName) {
		List<Object> anAll = new ArrayList<>();
		if (set != null) {
			for (int i = 0; i < set.a(); i++) {
				d anSetE = set.b(i, anchorName);
				if (anSetE != null) {
					for (int a = 0; a < anSetE.a(); a++) {
						g an1 = anSetE.a(a, "ref");
						if (an1 != null) {
							anAll.add(an1.a());
						}
					}
					for (int a = anSetE.a() - 1; a >= 0; a--) {
						anSetE.g(a);
					}
				}
			}
		}
		return anAll;
	}

	private void appendAnchorRef(d anD, Object an) {
		if (anD.f(anD.a()) != null) {
			g anRefE = anD.a(anD.a() - 1, "ref");
			if (anRefE != null) {
				anRefE.a(an);
			}
		}
	}
}
