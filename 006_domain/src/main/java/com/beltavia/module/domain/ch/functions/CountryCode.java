/*
 * Holds a fixed table of countries and indexes it by both letter codes. Each entry has a numeric
 * code, a two-letter code, a three-letter code and names in German, French, Italian and English. A
 * static initializer builds every entry when the class is loaded, rejects a repeated letter code
 * and fills the two public sorted maps, which main and writeLanguageSection read. The main method
 * walks those maps in key order to write a text file of XML-style value enumerations, followed by
 * per-language key = value lines, and then opens that file on the desktop. writeLanguageSection
 * takes one getter function per language, so the same two formatting loops produce all four sets
 * of names.
 */
package com.beltavia.module.domain.ch.functions;

import java.awt.Desktop;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each instance is one country row. The constructor is the only place in this class that assigns
 * its fields, and the getters just return them. An entry built in the static table therefore keeps
 * the values it was given.
 */
public class CountryCode {

    private static final Logger logger = LoggerFactory.getLogger(CountryCode.class);

    /**
     * Keyed by the two-letter code and filled by the static initializer below. Because it is a
     * TreeMap, values() iterates in ascending string order of the key, and the output file lists
     * entries in that order. Keys are compared exactly, so a lookup with lower-case "ch" does not
     * find the "CH" entry. A lookup with an unknown code returns null.
     */
    public static Map<String, CountryCode> byAlpha2 = new TreeMap<>();
    /**
     * Holds the same entries as byAlpha2, but keyed by the three-letter code, so its iteration
     * order can differ. For example, "KP" sorts right after "KN" in byAlpha2, while its key "PRK"
     * sorts here among the P codes, just after "PRI". Both maps hold references to the same
     * CountryCode objects, so one entry is reachable through either code.
     */
    public static Map<String, CountryCode> byAlpha3 = new TreeMap<>();

    static {

    	// Entries are collected in this list first and indexed only afterwards, so a duplicate is
    	// reported at its second occurrence in list order. The order of the add calls does not
    	// affect either map, because each TreeMap sorts by its own key.
    	List<CountryCode> lst = new ArrayList<>();

        // Arguments run in the constructor's order: numeric code, alpha-2, alpha-3, then the
        // German, French, Italian and English names. Swapping two string arguments would still
        // compile. It would silently put a name under the wrong language, or a code into the wrong
        // map.
        lst.add(new CountryCode( 20, "AD", "AND", "Andorra", "Andorre", "Andorra", "Andorra"));
        lst.add(new CountryCode( 784, "AE", "ARE", "Vereinte Arabische Emirate", "Émirats Arabes Unis", "Emirati Arabi Uniti", "United Arab Emirates"));
        lst.add(new CountryCode( 4, "AF", "AFG", "Afghanistan", "Afghanistan", "Afghanistan", "Afghanistan"));
        lst.add(new CountryCode( 28, "AG", "ATG", "Antigua und Barbuda", "Antigua-et-Barbuda", "Antigua e Barbuda", "Antigua and Barbuda"));
        lst.add(new CountryCode( 660, "AI", "AIA", "Anguilla", "Anguilla", "Anguilla", "Anguilla"));
        lst.add(new CountryCode( 8, "AL", "ALB", "Albanien", "Albanie", "Albania", "Albania"));
        lst.add(new CountryCode( 51, "AM", "ARM", "Armenien", "Arménie", "Armenia", "Armenia"));
        lst.add(new CountryCode( 24, "AO", "AGO", "Angola", "Angola", "Angola", "Angola"));
        lst.add(new CountryCode( 10, "AQ", "ATA", "Antarktis", "Antarctique", "Antartide", "Antarctica"));
        lst.add(new CountryCode( 32, "AR", "ARG", "Argentinien", "Argentine", "Argentina", "Argentina"));
        lst.add(new CountryCode( 16, "AS", "ASM", "Amerikanisch-Samoa", "Samoa américaines", "Samoa Americane", "American Samoa"));
        lst.add(new CountryCode( 40, "AT", "AUT", "Österreich", "Autriche", "Austria", "Austria"));
        lst.add(new CountryCode( 36, "AU", "AUS", "Australien", "Australie", "Australia", "Australia"));
        lst.add(new CountryCode( 533, "AW", "ABW", "Aruba", "Aruba", "Aruba", "Aruba"));
        lst.add(new CountryCode( 248, "AX", "ALA", "Åland", "Åland", "Isole Åland", "Åland Islands"));
        lst.add(new CountryCode( 31, "AZ", "AZE", "Aserbaidschan", "Azerbaïdjan", "Azerbaigian", "Azerbaijan"));
        lst.add(new CountryCode( 70, "BA", "BIH", "Bosnien und Herzegowina", "Bosnie-Herzégovine", "Bosnia ed Erzegovina", "Bosnia and Herzegovina"));
        lst.add(new CountryCode( 52, "BB", "BRB", "Barbados", "Barbades", "Barbados", "Barbados"));
        lst.add(new CountryCode( 50, "BD", "BGD", "Bangladesch", "Bangladesh", "Bangladesh", "Bangladesh"));
        lst.add(new CountryCode( 56, "BE", "BEL", "Belgien", "Belgique", "Belgio", "Belgium"));
        lst.add(new CountryCode( 854, "BF", "BFA", "Burkina Faso", "Burkina Faso", "Burkina Faso", "Burkina Faso"));
        lst.add(new CountryCode( 100, "BG", "BGR", "Bulgarien", "Bulgarie", "Bulgaria", "Bulgaria"));
        lst.add(new CountryCode( 48, "BH", "BHR", "Bahrain", "Bahreïn", "Bahrein", "Bahrain"));
        lst.add(new CountryCode( 108, "BI", "BDI", "Burundi", "Burundi", "Burundi", "Burundi"));
        lst.add(new CountryCode( 204, "BJ", "BEN", "Benin", "Bénin", "Benin", "Benin"));
        lst.add(new CountryCode( 652, "BL", "BLM", "Saint-Barthélemy", "Saint Barthélemy", "Saint-Barthélemy", "Saint Barthélemy"));
        lst.add(new CountryCode( 60, "BM", "BMU", "Bermuda", "Bermudes", "Bermuda", "Bermuda"));
        lst.add(new CountryCode( 96, "BN", "BRN", "Brunei", "Brunei", "Brunei", "Brunei"));
        lst.add(new CountryCode( 68, "BO", "BOL", "Bolivien", "Bolivie", "Bolivia", "Bolivia"));
        lst.add(new CountryCode( 535, "BQ", "BES", "Bonaire, Sint Eustatius und Saba", "Bonaire, Saint-Eustache et Saba", "Bonaire,\u00a0Sint\u00a0Eustatius\u00a0e\u00a0Saba", "Bonaire, Sint Eustatius and Saba"));
        lst.add(new CountryCode( 76, "BR", "BRA", "Brasilien", "Brésil", "Brasile", "Brazil"));
        lst.add(new CountryCode( 44, "BS", "BHS", "Bahamas", "Bahamas", "Bahamas", "Bahamas"));
        lst.add(new CountryCode( 64, "BT", "BTN", "Bhutan", "Bhoutan", "Bhutan", "Bhutan"));
        lst.add(new CountryCode( 74, "BV", "BVT", "Bouvetinsel", "Île Bouvet", "Isola Bouvet", "Bouvet Island"));
        lst.add(new CountryCode( 72, "BW", "BWA", "Botswana", "Botswana", "Botswana", "Botswana"));
        lst.add(new CountryCode( 112, "BY", "BLR", "Weissrussland", "Biélorussie", "Bielorussia", "Belarus"));
        lst.add(new CountryCode( 84, "BZ", "BLZ", "Belize", "Belize", "Belize", "Belize"));
        lst.add(new CountryCode( 124, "CA", "CAN", "Kanada", "Canada", "Canada", "Canada"));
        lst.add(new CountryCode( 166, "CC", "CCK", "Kokosinseln", "Îles Cocos", "Isole Cocos (Keeling)", "Cocos (Keeling) Islands"));
        lst.add(new CountryCode( 180, "CD", "COD", "Kongo (Demokratische Republik)", "Congo (République Démocratique)", "Congo (Repubblica Democratica)", "Congo (Democratic Republic)"));
        lst.add(new CountryCode( 140, "CF", "CAF", "Zentralafrikanische Republik", "République centrafricaine", "Repubblica Centrafricana", "Central African Republic"));
        lst.add(new CountryCode( 178, "CG", "COG", "Kongo (Republik)", "Congo (République)", "Congo (Repubblica)", "Congo (Republic)"));
        lst.add(new CountryCode( 756, "CH", "CHE", "Schweiz", "Suisse", "Svizzera", "Switzerland"));
        lst.add(new CountryCode( 384, "CI", "CIV", "Elfenbeinküste", "Côte-d'Ivoire", "Costa d'Avorio", "Ivory Coast"));
        lst.add(new CountryCode( 184, "CK", "COK", "Cookinseln", "Îles Cook", "Isole Cook", "Cook Islands"));
        lst.add(new CountryCode( 152, "CL", "CHL", "Chile", "Chili", "Cile", "Chile"));
        lst.add(new CountryCode( 120, "CM", "CMR", "Kamerun", "Cameroun", "Camerun", "Cameroon"));
        lst.add(new CountryCode( 156, "CN", "CHN", "China", "Chine", "Cina", "China"));
        lst.add(new CountryCode( 170, "CO", "COL", "Kolumbien", "Colombie", "Colombia", "Colombia"));
        lst.add(new CountryCode( 188, "CR", "CRI", "Costa Rica", "Costa Rica", "Costa Rica", "Costa Rica"));
        lst.add(new CountryCode( 192, "CU", "CUB", "Kuba", "Cuba", "Cuba", "Cuba"));
        lst.add(new CountryCode( 132, "CV", "CPV", "Kap Verde", "Cap vert", "Capo Verde", "Cabo Verde"));
        lst.add(new CountryCode( 531, "CW", "CUW", "Curaçao", "Curaçao", "Curaçao", "Curaçao"));
        lst.add(new CountryCode( 162, "CX", "CXR", "Weihnachtsinsel", "Îles Christmas", "Isola di Natale", "Christmas Island"));
        lst.add(new CountryCode( 196, "CY", "CYP", "Zypern", "Chypre", "Cipro", "Cyprus"));
        lst.add(new CountryCode( 203, "CZ", "CZE", "Tschechische Republik", "République tchèque", "Repubblica Ceca", "Czech Republic"));
        lst.add(new CountryCode( 276, "DE", "DEU", "Deutschland", "Allemagne", "Germania", "Germany"));
        lst.add(new CountryCode( 262, "DJ", "DJI", "Dschibuti", "Djibouti", "Gibuti", "Djibouti"));
        lst.add(new CountryCode( 208, "DK", "DNK", "Dänemark", "Danemark", "Danimarca", "Denmark"));
        lst.add(new CountryCode( 212, "DM", "DMA", "Dominica", "Dominique", "Dominica", "Dominica"));
        lst.add(new CountryCode( 214, "DO", "DOM", "Dominikanische Republik", "République dominicaine", "Repubblica Dominicana", "Dominican Republic"));
        lst.add(new CountryCode( 12, "DZ", "DZA", "Algerien", "Algérie", "Algeria", "Algeria"));
        lst.add(new CountryCode( 218, "EC", "ECU", "Ecuador", "Équateur", "Ecuador", "Ecuador"));
        lst.add(new CountryCode( 233, "EE", "EST", "Estland", "Estonie", "Estonia", "Estonia"));
        lst.add(new CountryCode( 818, "EG", "EGY", "Ägypten", "Égypte", "Egitto", "Egypt"));
        lst.add(new CountryCode( 732, "EH", "ESH", "Westsahara", "Sahara occidental", "Sahara Occidentale", "Western Sahara"));
        lst.add(new CountryCode( 232, "ER", "ERI", "Eritrea", "Érythrée", "Eritrea", "Eritrea"));
        lst.add(new CountryCode( 724, "ES", "ESP", "Spanien", "Espagne", "Spagna", "Spain"));
        lst.add(new CountryCode( 231, "ET", "ETH", "Äthiopien", "Éthiopie", "Etiopia", "Ethiopia"));
        lst.add(new CountryCode( 246, "FI", "FIN", "Finnland", "Finlande", "Finlandia", "Finland"));
        lst.add(new CountryCode( 242, "FJ", "FJI", "Fidschi", "Fiji", "Figi", "Fiji"));
        lst.add(new CountryCode( 238, "FK", "FLK", "Falkland-Inseln", "Îles Falkland", "Isole Falkland", "Falkland Islands"));
        lst.add(new CountryCode( 583, "FM", "FSM", "Mikronesien", "Micronésie", "Micronesia", "Micronesia"));
        lst.add(new CountryCode( 234, "FO", "FRO", "Färöer", "Îles Féroé", "Fær Øer", "Faroe Islands"));
        lst.add(new CountryCode( 250, "FR", "FRA", "Frankreich", "France", "Francia", "France"));
        lst.add(new CountryCode( 266, "GA", "GAB", "Gabun", "Gabon", "Gabon", "Gabon"));
        lst.add(new CountryCode( 826, "GB", "GBR", "Vereinigtes Königreich (UK)", "Royaume-Uni (UK)", "Regno Unito (UK)", "United Kingdom (UK)"));
        lst.add(new CountryCode( 308, "GD", "GRD", "Grenada", "Grenade", "Grenada", "Grenada"));
        lst.add(new CountryCode( 268, "GE", "GEO", "Georgien", "État de Géorgie", "Georgia", "Georgia"));
        lst.add(new CountryCode( 254, "GF", "GUF", "Französisch-Guayana", "Guyane française", "Guyana francese", "French Guiana"));
        lst.add(new CountryCode( 831, "GG", "GGY", "Guernsey", "Guernesey", "Guernsey", "Guernsey"));
        lst.add(new CountryCode( 288, "GH", "GHA", "Ghana", "Ghana", "Ghana", "Ghana"));
        lst.add(new CountryCode( 292, "GI", "GIB", "Gibraltar", "Gribraltar", "Gibilterra", "Gibraltar"));
        lst.add(new CountryCode( 304, "GL", "GRL", "Grönland", "Groenland", "Groenlandia", "Greenland"));
        lst.add(new CountryCode( 270, "GM", "GMB", "Gambia", "Gambie", "Gambia", "Gambia"));
        lst.add(new CountryCode( 324, "GN", "GIN", "Guinea", "Guinée", "Guinea", "Guinea"));
        lst.add(new CountryCode( 312, "GP", "GLP", "Guadeloupe", "Guadeloupe", "Guadalupa", "Guadeloupe"));
        lst.add(new CountryCode( 226, "GQ", "GNQ", "Äquatorialguinea", "Guinée équatoriale", "Guinea Equatoriale", "Equatorial Guinea"));
        lst.add(new CountryCode( 300, "GR", "GRC", "Griechenland", "Grèce", "Grecia", "Greece"));
        lst.add(new CountryCode( 239, "GS", "SGS", "Südgeorgien und die Südlichen Sandwichinseln", "Géorgie du Sud-et-les îles Sandwich du Sud", "Georgia del Sud e Isole Sandwich Australi", "South Georgia and the South Sandwich Islands"));
        lst.add(new CountryCode( 320, "GT", "GTM", "Guatemala", "Guatémala", "Guatemala", "Guatemala"));
        lst.add(new CountryCode( 316, "GU", "GUM", "Guam", "Guam", "Guam", "Guam"));
        lst.add(new CountryCode( 624, "GW", "GNB", "Guinea-Bissau", "Guinée-Bissau", "Guinea-Bissau", "Guinea-Bissau"));
        lst.add(new CountryCode( 328, "GY", "GUY", "Guyana", "Guyane", "Guyana", "Guyana"));
        lst.add(new CountryCode( 344, "HK", "HKG", "Hongkong", "Hong Kong", "Hong Kong", "Hong Kong"));
        lst.add(new CountryCode( 334, "HM", "HMD", "Heard und McDonaldinseln", "Îles Heard-et-MacDonald", "Isole Heard e McDonald", "Heard Island and McDonald Islands"));
        lst.add(new CountryCode( 340, "HN", "HND", "Honduras", "Honduras", "Honduras", "Honduras"));
        lst.add(new CountryCode( 191, "HR", "HRV", "Kroatien", "Croatie", "Croazia", "Croatia"));
        lst.add(new CountryCode( 332, "HT", "HTI", "Haiti", "Haïti", "Haiti", "Haiti"));
        lst.add(new CountryCode( 348, "HU", "HUN", "Ungarn", "Hongrie", "Ungheria", "Hungary"));
        lst.add(new CountryCode( 360, "ID", "IDN", "Indonesien", "Indonésie", "Indonesia", "Indonesia"));
        lst.add(new CountryCode( 372, "IE", "IRL", "Irland", "Irlande", "Irlanda", "Ireland"));
        lst.add(new CountryCode( 376, "IL", "ISR", "Israel", "Israël", "Israele", "Israel"));
        lst.add(new CountryCode( 833, "IM", "IMN", "Isle of Man", "Île de Man", "Isola di Man", "Isle of Man"));
        lst.add(new CountryCode( 356, "IN", "IND", "Indien", "Inde", "India", "India"));
        lst.add(new CountryCode( 86, "IO", "IOT", "Britisches Territorium im Indischen Ozean", "Territoire Britannique de l'Océan Indien", "Territorio britannico dell'Oceano Indiano", "British Indian Ocean Territory"));
        lst.add(new CountryCode( 368, "IQ", "IRQ", "Irak", "Irak", "Iraq", "Iraq"));
        lst.add(new CountryCode( 364, "IR", "IRN", "Iran", "Iran", "Iran", "Iran"));
        lst.add(new CountryCode( 352, "IS", "ISL", "Island", "Islande", "Islanda", "Iceland"));
        lst.add(new CountryCode( 380, "IT", "ITA", "Italien", "Italie", "Italia", "Italy"));
        lst.add(new CountryCode( 832, "JE", "JEY", "Jersey", "Jersey", "Jersey", "Jersey"));
        lst.add(new CountryCode( 388, "JM", "JAM", "Jamaika", "Jamaïque", "Giamaica", "Jamaica"));
        lst.add(new CountryCode( 400, "JO", "JOR", "Jordanien", "Jordanie", "Giordania", "Jordan"));
        lst.add(new CountryCode( 392, "JP", "JPN", "Japan", "Japon", "Giappone", "Japan"));
        lst.add(new CountryCode( 404, "KE", "KEN", "Kenia", "Kenya", "Kenya", "Kenya"));
        lst.add(new CountryCode( 417, "KG", "KGZ", "Kirgisistan", "Kirghizistan", "Kirghizistan", "Kyrgyzstan"));
        lst.add(new CountryCode( 116, "KH", "KHM", "Kambodscha", "Cambodge", "Cambogia", "Cambodia"));
        lst.add(new CountryCode( 296, "KI", "KIR", "Kiribati", "Kiribati", "Kiribati", "Kiribati"));
        lst.add(new CountryCode( 174, "KM", "COM", "Komoren", "Comores", "Comore", "Comoros"));
        lst.add(new CountryCode( 659, "KN", "KNA", "St. Kitts und Nevis", "Saint-Christophe-et-Niévès", "Saint Kitts e Nevis", "Saint Kitts and Nevis"));
        lst.add(new CountryCode( 408, "KP", "PRK", "Nordkorea", "Corée du Nord", "Corea del Nord", "North Korea"));
        lst.add(new CountryCode( 410, "KR", "KOR", "Südkorea", "Corée du Sud", "Corea del Sud", "South Korea"));
        lst.add(new CountryCode( 414, "KW", "KWT", "Kuwait", "Koweït", "Kuwait", "Kuwait"));
        lst.add(new CountryCode( 136, "KY", "CYM", "Kaimaninseln", "Îles Caïmans", "Isole Cayman", "Cayman Islands"));
        lst.add(new CountryCode( 398, "KZ", "KAZ", "Kasachstan", "Kazakhstan", "Kazakistan", "Kazakhstan"));
        lst.add(new CountryCode( 418, "LA", "LAO", "Laos", "Laos", "Laos", "Laos"));
        lst.add(new CountryCode( 422, "LB", "LBN", "Libanon", "Liban", "Libano", "Lebanon"));
        lst.add(new CountryCode( 662, "LC", "LCA", "St. Lucia", "Sainte-Lucie", "Santa Lucia", "Saint Lucia"));
        lst.add(new CountryCode( 438, "LI", "LIE", "Liechtenstein", "Liechtenstein", "Liechtenstein", "Liechtenstein"));
        lst.add(new CountryCode( 144, "LK", "LKA", "Sri Lanka", "Sri Lanka", "Sri Lanka", "Sri Lanka"));
        lst.add(new CountryCode( 430, "LR", "LBR", "Liberia", "Libéria", "Liberia", "Liberia"));
        lst.add(new CountryCode( 426, "LS", "LSO", "Lesotho", "Lesotho", "Lesotho", "Lesotho"));
        lst.add(new CountryCode( 440, "LT", "LTU", "Litauen", "Lituanie", "Lituania", "Lithuania"));
        lst.add(new CountryCode( 442, "LU", "LUX", "Luxemburg", "Luxembourg", "Lussemburgo", "Luxembourg"));
        lst.add(new CountryCode( 428, "LV", "LVA", "Lettland", "Lettonie", "Lettonia", "Latvia"));
        lst.add(new CountryCode( 434, "LY", "LBY", "Libyen", "Libye", "Libia", "Libya"));
        lst.add(new CountryCode( 504, "MA", "MAR", "Marokko", "Maroc", "Marocco", "Morocco"));
        lst.add(new CountryCode( 492, "MC", "MCO", "Monaco", "Monaco", "Monaco", "Monaco"));
        lst.add(new CountryCode( 498, "MD", "MDA", "Moldawien", "Moldavie", "Moldavia", "Moldova"));
        lst.add(new CountryCode( 499, "ME", "MNE", "Montenegro", "Monténégro", "Montenegro", "Montenegro"));
        lst.add(new CountryCode( 663, "MF", "MAF", "St. Martin", "Saint-Martin", "Saint Martin", "Saint Martin"));
        lst.add(new CountryCode( 450, "MG", "MDG", "Madagaskar", "Madagascar", "Madagascar", "Madagascar"));
        lst.add(new CountryCode( 584, "MH", "MHL", "Marshallinseln", "Îles Marshall", "Isole Marshall", "Marshall Islands"));
        lst.add(new CountryCode( 807, "MK", "MKD", "Nordmazedonien", "Macédoine du Nord", "Macedonia del Nord", "North Macedonia"));
        lst.add(new CountryCode( 466, "ML", "MLI", "Mali", "Mali", "Mali", "Mali"));
        lst.add(new CountryCode( 104, "MM", "MMR", "Myanmar", "Myanmar", "Myanmar", "Myanmar"));
        lst.add(new CountryCode( 496, "MN", "MNG", "Mongolei", "Mongolie", "Mongolia", "Mongolia"));
        lst.add(new CountryCode( 446, "MO", "MAC", "Macao", "Macao", "Macao", "Macao"));
        lst.add(new CountryCode( 580, "MP", "MNP", "Marianen", "Îles Mariannes", "Isole Marianne", "Mariana Islands"));
        lst.add(new CountryCode( 474, "MQ", "MTQ", "Martinique", "Martinique", "Martinica", "Martinique"));
        lst.add(new CountryCode( 478, "MR", "MRT", "Mauretanien", "Mauritanie", "Mauritania", "Mauritania"));
        lst.add(new CountryCode( 500, "MS", "MSR", "Montserrat", "Montserrat", "Montserrat", "Montserrat"));
        lst.add(new CountryCode( 470, "MT", "MLT", "Malta", "Malte", "Malta", "Malta"));
        lst.add(new CountryCode( 480, "MU", "MUS", "Mauritius", "Maurice", "Mauritius", "Mauritius"));
        lst.add(new CountryCode( 462, "MV", "MDV", "Malediven", "Maldives", "Maldive", "Maldives"));
        lst.add(new CountryCode( 454, "MW", "MWI", "Malawi", "Malawi", "Malawi", "Malawi"));
        lst.add(new CountryCode( 484, "MX", "MEX", "Mexiko", "Mexique", "Messico", "Mexico"));
        lst.add(new CountryCode( 458, "MY", "MYS", "Malaysia", "Malaysie", "Malesia", "Malaysia"));
        lst.add(new CountryCode( 508, "MZ", "MOZ", "Mosambik", "Mozambique", "Mozambico", "Mozambique"));
        lst.add(new CountryCode( 516, "NA", "NAM", "Namibia", "Namibie", "Namibia", "Namibia"));
        lst.add(new CountryCode( 540, "NC", "NCL", "Neukaledonien", "Nouvelle-Calédonie", "Nuova Caledonia", "New Caledonia"));
        lst.add(new CountryCode( 562, "NE", "NER", "Niger", "Niger", "Niger", "Niger"));
        lst.add(new CountryCode( 574, "NF", "NFK", "Norfolkinsel", "Île Norfolk", "Isola Norfolk", "Norfolk Island"));
        lst.add(new CountryCode( 566, "NG", "NGA", "Nigeria", "Nigéria", "Nigeria", "Nigeria"));
        lst.add(new CountryCode( 558, "NI", "NIC", "Nicaragua", "Nicaragua", "Nicaragua", "Nicaragua"));
        lst.add(new CountryCode( 528, "NL", "NLD", "Niederlande", "Pays-Bas", "Paesi Bassi", "Netherlands"));
        lst.add(new CountryCode( 578, "NO", "NOR", "Norwegen", "Norvège", "Norvegia", "Norway"));
        lst.add(new CountryCode( 524, "NP", "NPL", "Nepal", "Népal", "Nepal", "Nepal"));
        lst.add(new CountryCode( 520, "NR", "NRU", "Nauru", "Nauru", "Nauru", "Nauru"));
        lst.add(new CountryCode( 570, "NU", "NIU", "Niue", "Niue", "Niue", "Niue"));
        lst.add(new CountryCode( 554, "NZ", "NZL", "Neuseeland", "Nouvelle Zélande", "Nuova Zelanda", "New Zealand"));
        lst.add(new CountryCode( 512, "OM", "OMN", "Oman", "Oman", "Oman", "Oman"));
        lst.add(new CountryCode( 591, "PA", "PAN", "Panama", "Panama", "Panama", "Panama"));
        lst.add(new CountryCode( 604, "PE", "PER", "Peru", "Pérou", "Perù", "Peru"));
        lst.add(new CountryCode( 258, "PF", "PYF", "Französisch-Polynesien", "Polynésie française", "Polinesia francese", "French Polynesia"));
        lst.add(new CountryCode( 598, "PG", "PNG", "Papua-Neuguinea", "Papouasie-Nouvelle-Guinée", "Papua Nuova Guinea", "Papua New Guinea"));
        lst.add(new CountryCode( 608, "PH", "PHL", "Philippinen", "Philippines", "Filippine", "Philippines"));
        lst.add(new CountryCode( 586, "PK", "PAK", "Pakistan", "Pakistan", "Pakistan", "Pakistan"));
        lst.add(new CountryCode( 616, "PL", "POL", "Polen", "Pologne", "Polonia", "Poland"));
        lst.add(new CountryCode( 666, "PM", "SPM", "Saint-Pierre und Miquelon", "Saint Pierre et Miquelon", "Saint-Pierre e Miquelon", "Saint Pierre and Miquelon"));
        lst.add(new CountryCode( 612, "PN", "PCN", "Pitcairninseln", "Îles Pitcairn", "Isole Pitcairn", "Pitcairn"));
        lst.add(new CountryCode( 630, "PR", "PRI", "Puerto Rico", "Puerto Rico", "Porto Rico", "Puerto Rico"));
        lst.add(new CountryCode( 275, "PS", "PSE", "Palästina", "Palestine", "Palestina", "Palestine"));
        lst.add(new CountryCode( 620, "PT", "PRT", "Portugal", "Portugal", "Portogallo", "Portugal"));
        lst.add(new CountryCode( 585, "PW", "PLW", "Palau", "Palaos", "Palau", "Palau"));
        lst.add(new CountryCode( 600, "PY", "PRY", "Paraguay", "Paraguay", "Paraguay", "Paraguay"));
        lst.add(new CountryCode( 634, "QA", "QAT", "Katar", "Qatar", "Qatar", "Qatar"));
        lst.add(new CountryCode( 638, "RE", "REU", "Réunion", "La Réunion", "Riunione", "Réunion"));
        lst.add(new CountryCode( 642, "RO", "ROU", "Rumänien", "Roumanie", "Romania", "Romania"));
        lst.add(new CountryCode( 688, "RS", "SRB", "Serbien", "Serbie", "Serbia", "Serbia"));
        lst.add(new CountryCode( 643, "RU", "RUS", "Russland", "Russie", "Russia", "Russia"));
        lst.add(new CountryCode( 646, "RW", "RWA", "Ruanda", "Rwanda", "Ruanda", "Rwanda"));
        lst.add(new CountryCode( 682, "SA", "SAU", "Saudi-Arabien", "Arabie Saoudite", "Arabia Saudita", "Saudi Arabia"));
        lst.add(new CountryCode( 90, "SB", "SLB", "Salomon-Inseln", "Îles Salomon", "Isole Salomone", "Solomon Islands"));
        lst.add(new CountryCode( 690, "SC", "SYC", "Seychellen", "Seychelles", "Seychelles", "Seychelles"));
        lst.add(new CountryCode( 729, "SD", "SDN", "Sudan", "Soudan", "Sudan", "Sudan"));
        lst.add(new CountryCode( 752, "SE", "SWE", "Schweden", "Suède", "Svezia", "Sweden"));
        lst.add(new CountryCode( 702, "SG", "SGP", "Singapur", "Singapour", "Singapore", "Singapore"));
        lst.add(new CountryCode( 654, "SH", "SHN", "St. Helena, Ascension und Tristan da Cunha", "Sainte-Hélène, Ascension et Tristan da Cunha", "Sant'Elena, Ascensione e Tristan da Cunha", "Saint Helena, Ascension and Tristan da Cunha"));
        lst.add(new CountryCode( 705, "SI", "SVN", "Slowenien", "Slovénie", "Slovenia", "Slovenia"));
        lst.add(new CountryCode( 744, "SJ", "SJM", "Svalbard und Jan Mayen", "Svalbard et Jan Mayen", "Svalbard e Jan Mayen", "Svalbard and Jan Mayen"));
        lst.add(new CountryCode( 703, "SK", "SVK", "Slowakei", "Slovaquie", "Slovacchia", "Slovakia"));
        lst.add(new CountryCode( 694, "SL", "SLE", "Sierra Leone", "Sierra Leone", "Sierra Leone", "Sierra Leone"));
        lst.add(new CountryCode( 674, "SM", "SMR", "San Marino", "San Marin", "San Marino", "San Marino"));
        lst.add(new CountryCode( 686, "SN", "SEN", "Senegal", "Sénégal", "Senegal", "Senegal"));
        lst.add(new CountryCode( 706, "SO", "SOM", "Somalia", "Somalie", "Somalia", "Somalia"));
        lst.add(new CountryCode( 740, "SR", "SUR", "Suriname", "Surinam", "Suriname", "Suriname"));
        lst.add(new CountryCode( 728, "SS", "SSD", "Südsudan", "Soudan du Sud", "Sudan del Sud", "South Sudan"));
        lst.add(new CountryCode( 678, "ST", "STP", "São Tomé und Príncipe", "Sao Tomé-et-Principe", "São Tomé e Príncipe", "Sao Tome and Principe"));
        lst.add(new CountryCode( 222, "SV", "SLV", "El Salvador", "Le Salvador", "El Salvador", "El Salvador"));
        // This entry's French name is "Saint-Martin", the same text as the French name of the MF
        // entry. Names are not map keys and are never checked for repeats, so both entries are
        // accepted and both appear with that name in the French section.
        lst.add(new CountryCode( 534, "SX", "SXM", "Sint Maarten", "Saint-Martin", "Sint Maarten", "Sint Maarten"));
        lst.add(new CountryCode( 760, "SY", "SYR", "Syrien", "Syrie", "Siria", "Syria"));
        lst.add(new CountryCode( 748, "SZ", "SWZ", "Eswatini", "Eswatini", "eSwatini", "Eswatini"));
        lst.add(new CountryCode( 796, "TC", "TCA", "Turks- und Caicosinseln", "Îles Turques et Caïques", "Turks e Caicos", "Turks and Caicos Islands"));
        lst.add(new CountryCode( 148, "TD", "TCD", "Tschad", "Tchad", "Ciad", "Chad"));
        lst.add(new CountryCode( 260, "TF", "ATF", "Französische Süd- und Antarktisgebiete", "Terres australes et antarctiques françaises", "Terre australi e antartiche francesi", "French Southern Territories"));
        lst.add(new CountryCode( 768, "TG", "TGO", "Togo", "Togo", "Togo", "Togo"));
        lst.add(new CountryCode( 764, "TH", "THA", "Thailand", "Thaïlande", "Thailandia", "Thailand"));
        lst.add(new CountryCode( 762, "TJ", "TJK", "Tadschikistan", "Tajikistan", "Tagikistan", "Tajikistan"));
        lst.add(new CountryCode( 772, "TK", "TKL", "Tokelau", "Tokelau", "Tokelau", "Tokelau"));
        lst.add(new CountryCode( 626, "TL", "TLS", "Osttimor", "Timor oriental", "Timor Est", "East Timor"));
        lst.add(new CountryCode( 795, "TM", "TKM", "Turkmenistan", "Turkménistan", "Turkmenistan", "Turkmenistan"));
        lst.add(new CountryCode( 788, "TN", "TUN", "Tunesien", "Tunisie", "Tunisia", "Tunisia"));
        lst.add(new CountryCode( 776, "TO", "TON", "Tonga", "Tonga", "Tonga", "Tonga"));
        lst.add(new CountryCode( 792, "TR", "TUR", "Türkei", "Turquie", "Turchia", "Turkey"));
        lst.add(new CountryCode( 780, "TT", "TTO", "Trinidad und Tobago", "Trinité et Tobago", "Trinidad e Tobago", "Trinidad and Tobago"));
        lst.add(new CountryCode( 798, "TV", "TUV", "Tuvalu", "Tuvalu", "Tuvalu", "Tuvalu"));
        lst.add(new CountryCode( 158, "TW", "TWN", "Taiwan", "Taiwan", "Taiwan", "Taiwan"));
        lst.add(new CountryCode( 834, "TZ", "TZA", "Tansania", "Tanzanie", "Tanzania", "Tanzania"));
        lst.add(new CountryCode( 804, "UA", "UKR", "Ukraine", "Ukraine", "Ucraina", "Ukraine"));
        lst.add(new CountryCode( 800, "UG", "UGA", "Uganda", "Ouganda", "Uganda", "Uganda"));
        lst.add(new CountryCode( 581, "UM", "UMI", "Kleinere Amerikanische Überseeinseln", "Îles mineures éloignées des États-Unis", "Isole minori esterne degli Stati Uniti d'America", "United States Minor Outlying Islands"));
        lst.add(new CountryCode( 840, "US", "USA", "Vereinigte Staaten von Amerika (USA)", "États-Unis d'Amérique (USA)", "Stati Uniti d'America (USA)", "United States of America (USA)"));
        lst.add(new CountryCode( 858, "UY", "URY", "Uruguay", "Uruguay", "Uruguay", "Uruguay"));
        lst.add(new CountryCode( 860, "UZ", "UZB", "Usbekistan", "Ouzbékistan", "Uzbekistan", "Uzbekistan"));
        lst.add(new CountryCode( 336, "VA", "VAT", "Vatikanstadt", "Vatican", "Città del Vaticano", "Vatican City"));
        lst.add(new CountryCode( 670, "VC", "VCT", "St. Vincent und die Grenadinen", "Saint-Vincent-et-les-Grenadines", "Saint Vincent e Grenadine", "Saint Vincent and the Grenadines"));
        lst.add(new CountryCode( 862, "VE", "VEN", "Venezuela", "Vénézuela", "Venezuela", "Venezuela"));
        lst.add(new CountryCode( 92, "VG", "VGB", "Britische Jungferninseln", "Îles Vierges britanniques", "Isole Vergini britanniche", "British Virgin Islands"));
        lst.add(new CountryCode( 850, "VI", "VIR", "Amerikanische Jungferninseln", "Îles Vierges des États-Unis", "Isole Vergini americane", "U.S. Virgin Islands"));
        lst.add(new CountryCode( 704, "VN", "VNM", "Vietnam", "Vietnam", "Vietnam", "Vietnam"));
        lst.add(new CountryCode( 548, "VU", "VUT", "Vanuatu", "Vanuatu", "Vanuatu", "Vanuatu"));
        lst.add(new CountryCode( 876, "WF", "WLF", "Wallis und Futuna", "Wallis et Futuna", "Wallis e Futuna", "Wallis and Futuna"));
        lst.add(new CountryCode( 882, "WS", "WSM", "Samoa", "Samoa", "Samoa", "Samoa"));
        // This entry uses 0 as its numeric code. Numeric codes are never used as a key or checked
        // for repeats in this class, so 0 causes no clash. Callers of getNumericCode receive 0 for
        // XK, not the -1 field default.
        lst.add(new CountryCode( 0, "XK", "XKX", "Kosovo", "Kosovo", "Kosovo", "Kosovo"));
        lst.add(new CountryCode( 887, "YE", "YEM", "Jemen", "Yemen", "Yemen", "Yemen"));
        lst.add(new CountryCode( 175, "YT", "MYT", "Mayotte", "Mayotte", "Mayotte", "Mayotte"));
        lst.add(new CountryCode( 710, "ZA", "ZAF", "Südafrika", "Afrique du Sud", "Sudafrica", "South Africa"));
        lst.add(new CountryCode( 894, "ZM", "ZMB", "Sambia", "Zambie", "Zambia", "Zambia"));
        lst.add(new CountryCode( 716, "ZW", "ZWE", "Simbabwe", "Zimbabwe", "Zimbabwe", "Zimbabwe"));

        // Each entry goes into both maps in a single pass. If either put finds an existing key,
        // the initializer throws. An exception escaping a static initializer surfaces as
        // ExceptionInInitializerError, and the class cannot be used for the rest of the run. A bad
        // table therefore fails the first time any code touches CountryCode.
        for (CountryCode cc: lst) {
            // Map.put returns the value previously stored under the key, so a non-null result
            // means this alpha-2 code was already present. A null alpha-2 would instead make the
            // TreeMap throw NullPointerException, because natural ordering cannot compare a null
            // key.
            if (byAlpha2 .put(cc.getAlpha2(), cc) != null) throw new RuntimeException("duplicate alpha-2 code: "+cc.getAlpha2());
            // Runs the same check for the three-letter map. It runs after the alpha-2 put for the
            // same entry, so an entry whose alpha-3 code repeats is already in byAlpha2 when the
            // exception is thrown. The failed initialization leaves the class unusable anyway.
            if (byAlpha3 .put(cc.getAlpha3(), cc) != null) throw new RuntimeException("duplicate alpha-3 code: "+cc.getAlpha2());
        }

    }

    /**
     * The constructor assigns all seven fields, so these starting values are replaced before any
     * instance is returned. Getters report exactly what was passed in.
     */
    private int numericCode = -1;
    private String alpha2 = null;
    private String alpha3 = null;
    /**
     * Four names per entry, read by writeLanguageSection through the getter lambdas in main. They
     * may contain non-ASCII letters such as "Österreich", "Côte-d'Ivoire" or "Åland". They are
     * written unchanged and never used as keys.
     */
    private String nameGerman = null;
    private String nameFrench = null;
    private String nameItalian = null;
    private String nameEnglish = null;

    /**
     * Stores the arguments as given, without checking length, case or null. The static initializer
     * relies on both codes being non-null and unique, because they become TreeMap keys. Creating
     * an instance does not add it to byAlpha2 or byAlpha3; in this class only the loop in the
     * static initializer does that.
     */
    public CountryCode(int numericCode, String alpha2, String alpha3, String nameGerman, String nameFrench, String nameItalian, String nameEnglish) {
        this.numericCode = numericCode;
        this.alpha2 = alpha2;
        this.alpha3 = alpha3;
        this.nameGerman = nameGerman;
        this.nameFrench = nameFrench;
        this.nameItalian = nameItalian;
        this.nameEnglish = nameEnglish;
    }

    /**
     * Returns the stored numeric code. It is not a map key, so this class offers no lookup by
     * number, and two entries could share a number without any error.
     */
    public int getNumericCode() {
        return this.numericCode;
    }

    /**
     * Returns the two-letter code. This is the entry's key in byAlpha2 and the suffix after
     * "countryCodesA2." in the generated lines.
     */
    public String getAlpha2() {
        return this.alpha2;
    }

    /**
     * Returns the three-letter code. This is the entry's key in byAlpha3 and the suffix after
     * "countryCodesA3." in the generated lines.
     */
    public String getAlpha3() {
        return this.alpha3;
    }

    /**
     * main passes each of these four name getters to writeLanguageSection as a Function. That is
     * how one formatting routine writes all four languages.
     */
    public String getNameGerman() {
        return this.nameGerman;
    }

    public String getNameFrench() {
        return this.nameFrench;
    }

    public String getNameItalian() {
        return this.nameItalian;
    }

    public String getNameEnglish() {
        return this.nameEnglish;
    }

    // Writes the code enumerations and the per-language name entries to a file on the desktop and opens it.
    public static void main(String[] args) throws Exception {
        // The file goes into the Desktop folder under the directory named by the USERPROFILE
        // environment variable. If that variable is absent, getenv returns null. The two-argument
        // File constructor then treats "Desktop/countries.txt" as a path relative to the working
        // directory.
        File file = new File(System.getenv("USERPROFILE"), "Desktop/countries.txt");

        // PrintWriter(File) creates the file or truncates an existing one. It encodes text with
        // the platform default charset, which decides how characters such as "ä", "é" or the "¦"
        // separator become bytes. Everything below is written through this one writer.
        PrintWriter writer = new PrintWriter(file);

        // The first block lists every alpha-2 code as a <value> element inside an enumeration with
        // id countryCodesA2.
        writer.println("<enumeration id=\"countryCodesA2\">");
        // Iteration follows byAlpha2's ascending key order. The first line is "
        // <value>AD</value>" and the last is "  <value>ZW</value>", each indented by two spaces.
        byAlpha2.values().forEach(c -> writer.println("  <value>"+c.getAlpha2()+"</value>"));
        writer.println("</enumeration>");
        writer.println();

        // The second block lists the three-letter codes, with id countryCodesA3.
        writer.println("<enumeration id=\"countryCodesA3\">");
        // Order follows the alpha-3 keys, so this block starts with "ABW" rather than "AND", even
        // though AD comes first in the alpha-2 block. It ends with "ZWE".
        byAlpha3.values().forEach(c -> writer.println("  <value>"+c.getAlpha3()+"</value>"));
        writer.println("</enumeration>");
        writer.println();

        // Four language sections follow, in the order German, French, Italian, English. Each
        // section passes a different getter and contains both an alpha-2 block and an alpha-3
        // block.
        writeLanguageSection(writer, "German (de)", c -> c.getNameGerman());
        writeLanguageSection(writer, "French (fr)", c -> c.getNameFrench());
        writeLanguageSection(writer, "Italian (it)", c -> c.getNameItalian());
        writeLanguageSection(writer, "English (en)", c -> c.getNameEnglish());


        // Closing flushes the buffered text to disk and releases the file. It has to come before
        // the open call below, or the viewer could show an empty or partly written file.
        writer.close();

        // Desktop.open hands the file to the application the operating system associates with .txt
        // files. getDesktop needs a desktop session and throws when none is supported, for example
        // in a headless environment. By then the file is already complete on disk.
        Desktop.getDesktop().open(file);

    }

    /**
     * Writes two blocks for one language: a header plus one line per country keyed by alpha-2,
     * then the same for alpha-3. The function only chooses the name after the "¦" separator. The
     * key and code parts are therefore identical in all four sections, and only the name column
     * changes.
     */
    private static void writeLanguageSection(PrintWriter writer, String languageName, Function<CountryCode,String> function) throws Exception {
        // Lines starting with # form a header that properties-style key = value readers skip as
        // comments. The header text, including its German wording and the language label passed
        // in, is written verbatim.
        writer.println("# ------------------------------------------------------------------------------------------------------------------------------------------");
        writer.println("# DO NOT MODIFY: " + languageName + " ISO-Ländercodes 2-Letter / Alpha 2 (generated by CountryCodeIso3166)");
        writer.println("# ------------------------------------------------------------------------------------------------------------------------------------------");

        // Iterates byAlpha2 in ascending key order, so every language section lists countries in
        // the same alpha-2 sequence.
        for (CountryCode country : byAlpha2.values()) {
            // Traced for CH with the German getter: %-45s left-justifies "CH" in a 45-character
            // field. The line is therefore "countryCodesA2.CH" followed by 43 spaces, then " = CH
            // ¦ Schweiz". Only the key is padded, so the "=" lines up for all codes up to 45
            // characters, and names of any length follow it.
            writer.println(String.format("countryCodesA2.%-45s = %s ¦ %s", country.getAlpha2(), country.getAlpha2(), function.apply(country)));
        }
        // A blank line separates the alpha-2 block from the alpha-3 header, and after the second
        // loop it separates this language from the next.
        writer.println();


        // The second header repeats the first but labels the three-letter block, so each language
        // section carries two headers.
        writer.println("# ------------------------------------------------------------------------------------------------------------------------------------------");
        writer.println("# DO NOT MODIFY: " + languageName + " ISO-Ländercodes 3-Letter / Alpha 3 (generated by CountryCodeIso3166)");
        writer.println("# ------------------------------------------------------------------------------------------------------------------------------------------");

        // Iterates byAlpha3, so entries follow alpha-3 order. For example, the line for PRK sits
        // among the P codes rather than next to KN as it does in the alpha-2 block.
        for (CountryCode country : byAlpha3.values()) {
            // Uses the same getter as the alpha-2 loop. For CH with the German getter, it writes
            // "countryCodesA3.CHE" padded with 42 spaces, then " = CHE ¦ Schweiz".
            writer.println(String.format("countryCodesA3.%-45s = %s ¦ %s", country.getAlpha3(), country.getAlpha3(), function.apply(country)));
        }
        // A trailing blank line ends the language section, so the next section's # header starts
        // after an empty line.
        writer.println();


    }

}
