/*
 * Holds Glarus municipalities as enum constants and maps a municipality name to its region name
 * through regionOf. Three static lists of constant names (north, center and south) are built
 * lazily and searched in that order. Between them they hold each of the 29 constants exactly once.
 */
package com.beltavia.module.domain.ch.municipality;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Municipalities of canton Glarus, each assigned to one of the canton's
 * three regions (Glarus Nord, Glarus, Glarus Süd).
 */
public enum GlarusMunicipality {
	Glarus,
	Riedern,
	Näfels,
	Mollis,
	Netstal,
	Ennenda,
	Mitlödi,
	Filzbach,
	Obstalden,
	Schwanden,
	Schwändi,
	Sool,
	Engi,
	Matt,
	Elm,
	Leuggelbach,
	Nidfurn,
	Haslen,
	Hätzingen,
	Luchsingen,
	Betschwanden,
	Diesbach,
	Rüti,
	Linthal,
	Braunwald,
	Bilten,
	Niederurnen,
	Oberurnen,
	Mühlehorn;

	private static final Logger LOGGER = LoggerFactory.getLogger(GlarusMunicipality.class);

	/**
	 * Null until regionOf first needs each one; the south list is built only once a name misses
	 * the first two.
	 */
	private static List<String> m_regionNord;
	private static List<String> m_regionCenter;
	private static List<String> m_regionSouth;

	private static List<String> northMunicipalities() {
		List<String> ret = new ArrayList<>();
		ret.add(Näfels.name());
		ret.add(Mollis.name());
		ret.add(Filzbach.name());
		ret.add(Obstalden.name());
		ret.add(Bilten.name());
		
		ret.add(Niederurnen.name());
		ret.add(Oberurnen.name());
		ret.add(Mühlehorn.name());
		
		return ret;
	}
	private static List<String> centerMunicipalities() {
		List<String> ret = new ArrayList<>();
		ret.add(Glarus.name());
		ret.add(Riedern.name());
		ret.add(Netstal.name());
		ret.add(Ennenda.name());
		
		return ret;
	}
	private static List<String> southMunicipalities() {
		List<String> ret = new ArrayList<>();
		ret.add(Mitlödi.name());
		ret.add(Schwanden.name());
		ret.add(Schwändi.name());
		ret.add(Sool.name());
		ret.add(Engi.name());
		ret.add(Matt.name());
		ret.add(Elm.name());
		ret.add(Leuggelbach.name());
		ret.add(Nidfurn.name());
		ret.add(Haslen.name());
		ret.add(Hätzingen.name());
		ret.add(Luchsingen.name());
		ret.add(Betschwanden.name());
		ret.add(Diesbach.name());
		ret.add(Rüti.name());
		ret.add(Linthal.name());
		ret.add(Braunwald.name());
		
		return ret;
	}
	
	/**
	 * Matching is exact String equality via indexOf, so "Näfels" gives "Glarus Nord", while
	 * "Nafels", "näfels" or a null argument gives null. Every constant's name maps to some region.
	 * The center region's name "Glarus" is also a municipality name, and regionOf("Glarus")
	 * returns "Glarus".
	 */
	public static String regionOf(String municipality) {
		if (m_regionNord == null) {
			m_regionNord = northMunicipalities();
		}
		if (m_regionNord.indexOf(municipality) != -1) {
			return "Glarus Nord";
		}
		if (m_regionCenter == null) {
			m_regionCenter = centerMunicipalities();
		}
		if (m_regionCenter.indexOf(municipality) != -1) {
			return "Glarus";
		}
		if (m_regionSouth == null) {
			m_regionSouth = southMunicipalities();
		}
		if (m_regionSouth.indexOf(municipality) != -1) {
			return "Glarus Süd";
		}
		return null;
	}
	
}
