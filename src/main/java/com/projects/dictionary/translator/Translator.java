/*
 * Abstract base for every translation source. It holds a display name, a service name with its
 * initial default, an icon, enable and valid flags, and a list of supported language pairs, and it
 * implements Translating so callers can invoke translate on any source. A large block of string
 * constants supplies three-letter language identifiers. The current source and target languages
 * are static, so setLanguageIdFrom and setLanguageIdTo change the direction for every translator
 * at once. checkCanTranslate and isActualPairAvailable then test that direction against the
 * instance's pairs list, which this class never assigns.
 */
package com.projects.dictionary.translator;

import com.projects.dictionary.models.LanguagePair;
import com.projects.dictionary.resources.Resources;

import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public abstract class Translator implements
		Translating
{

	/**
	 * Fallback icon loaded from a bundled resource. The constructor replaces it only when a
	 * non-null logo is passed, so a null logo keeps this image.
	 */
	private Icon logo = new ImageIcon(Resources.DEFAULT_XDXF_IMAGE);
	/**
	 * Current service name, changeable through setServiceName, while DEFAULT_SERVICENAME keeps the
	 * value given at construction.
	 */
	private String serviceName;
	/**
	 * Starts true and changes only through setEnable. This class never reads it itself; it is only
	 * reported through isEnabled.
	 */
	private boolean enable = true;
	/**
	 * Starts true and changes only through setValid. Like enable, it is never consulted by the
	 * pair checks or anything else in this class.
	 */
	private boolean valid = true;

	/**
	 * Supported source and target combinations. Every pair check loops with pairs.size(), so this
	 * must be set before isPairAvailable, isActualPairAvailable or checkCanTranslate runs, or they
	 * throw NullPointerException. getPairs hands out this same list, not a copy.
	 */
	protected List<LanguagePair> pairs;

	/**
	 * Set once in the constructor to the initial serviceName and never reassigned, so
	 * getDefaultServiceName keeps returning the original after setServiceName. Despite its
	 * constant-style name, it is a per-instance, non-final field.
	 */
	private String DEFAULT_SERVICENAME;

	/**
	 * Three-letter language identifiers; each value is its constant's name in lower case, listed
	 * in alphabetical order. languageIdFrom, languageIdTo and the pair entries are compared with
	 * equals, so a pair matches only when both sides use these exact lowercase strings.
	 * OnlineTranslator uses a subset of them as keys in its languageMap.
	 */
	public final static String AAR = "aar";
	public final static String ABK = "abk";
	public final static String ACE = "ace";
	public final static String ACH = "ach";
	public final static String ADA = "ada";
	public final static String ADY = "ady";
	public final static String AFA = "afa";
	public final static String AFH = "afh";
	public final static String AFR = "afr";
	public final static String AIN = "ain";
	public final static String AKA = "aka";
	public final static String AKK = "akk";
	public final static String ALB = "alb";
	public final static String ALE = "ale";
	public final static String ALG = "alg";
	public final static String ALT = "alt";
	public final static String AMH = "amh";
	public final static String ANG = "ang";
	public final static String ANP = "anp";
	public final static String APA = "apa";
	public final static String ARA = "ara";
	public final static String ARC = "arc";
	public final static String ARG = "arg";
	public final static String ARM = "arm";
	public final static String ARN = "arn";
	public final static String ARP = "arp";
	public final static String ART = "art";
	public final static String ARW = "arw";
	public final static String ASM = "asm";
	public final static String AST = "ast";
	public final static String ATH = "ath";
	public final static String AUS = "aus";
	public final static String AVA = "ava";
	public final static String AVE = "ave";
	public final static String AWA = "awa";
	public final static String AYM = "aym";
	public final static String AZE = "aze";
	public final static String BAD = "bad";
	public final static String BAI = "bai";
	public final static String BAK = "bak";
	public final static String BAL = "bal";
	public final static String BAM = "bam";
	public final static String BAN = "ban";
	public final static String BAQ = "baq";
	public final static String BAS = "bas";
	public final static String BAT = "bat";
	public final static String BEJ = "bej";
	public final static String BEL = "bel";
	public final static String BEM = "bem";
	public final static String BEN = "ben";
	public final static String BER = "ber";
	public final static String BHO = "bho";
	public final static String BIH = "bih";
	public final static String BIK = "bik";
	public final static String BIN = "bin";
	public final static String BIS = "bis";
	public final static String BLA = "bla";
	public final static String BNT = "bnt";
	public final static String BOS = "bos";
	public final static String BRA = "bra";
	public final static String BRE = "bre";
	public final static String BTK = "btk";
	public final static String BUA = "bua";
	public final static String BUG = "bug";
	public final static String BUL = "bul";
	public final static String BUR = "bur";
	public final static String BYN = "byn";
	public final static String CAD = "cad";
	public final static String CAI = "cai";
	public final static String CAR = "car";
	public final static String CAT = "cat";
	public final static String CAU = "cau";
	public final static String CEB = "ceb";
	public final static String CEL = "cel";
	public final static String CHA = "cha";
	public final static String CHB = "chb";
	public final static String CHE = "che";
	public final static String CHG = "chg";
	public final static String CHI = "chi";
	public final static String CHK = "chk";
	public final static String CHM = "chm";
	public final static String CHN = "chn";
	public final static String CHO = "cho";
	public final static String CHP = "chp";
	public final static String CHR = "chr";
	public final static String CHU = "chu";
	public final static String CHV = "chv";
	public final static String CHY = "chy";
	public final static String CMC = "cmc";
	public final static String COP = "cop";
	public final static String COR = "cor";
	public final static String COS = "cos";
	public final static String CPE = "cpe";
	public final static String CPF = "cpf";
	public final static String CPP = "cpp";
	public final static String CRE = "cre";
	public final static String CRH = "crh";
	public final static String CRP = "crp";
	public final static String CSB = "csb";
	public final static String CUS = "cus";
	public final static String CZE = "cze";
	public final static String DAK = "dak";
	public final static String DAN = "dan";
	public final static String DAR = "dar";
	public final static String DAY = "day";
	public final static String DEL = "del";
	public final static String DEN = "den";
	public final static String DGR = "dgr";
	public final static String DIN = "din";
	public final static String DIV = "div";
	public final static String DOI = "doi";
	public final static String DRA = "dra";
	public final static String DSB = "dsb";
	public final static String DUA = "dua";
	public final static String DUM = "dum";
	public final static String DUT = "dut";
	public final static String DYU = "dyu";
	public final static String DZO = "dzo";
	public final static String EFI = "efi";
	public final static String EGY = "egy";
	public final static String EKA = "eka";
	public final static String ELX = "elx";
	/**
	 * ENG is the default for languageIdFrom, and RUS further down is the default for languageIdTo.
	 */
	public final static String ENG = "eng";
	public final static String ENM = "enm";
	public final static String EPO = "epo";
	public final static String EST = "est";
	public final static String EWE = "ewe";
	public final static String EWO = "ewo";
	public final static String FAN = "fan";
	public final static String FAO = "fao";
	public final static String FAT = "fat";
	public final static String FIJ = "fij";
	public final static String FIL = "fil";
	public final static String FIN = "fin";
	public final static String FIU = "fiu";
	public final static String FON = "fon";
	public final static String FRE = "fre";
	public final static String FRM = "frm";
	public final static String FRO = "fro";
	public final static String FRR = "frr";
	public final static String FRS = "frs";
	public final static String FRY = "fry";
	public final static String FUL = "ful";
	public final static String FUR = "fur";
	public final static String GAA = "gaa";
	public final static String GAY = "gay";
	public final static String GBA = "gba";
	public final static String GEM = "gem";
	public final static String GEO = "geo";
	public final static String GER = "ger";
	public final static String GEZ = "gez";
	public final static String GIL = "gil";
	public final static String GLA = "gla";
	public final static String GLE = "gle";
	public final static String GLG = "glg";
	public final static String GLV = "glv";
	public final static String GMH = "gmh";
	public final static String GOH = "goh";
	public final static String GON = "gon";
	public final static String GOR = "gor";
	public final static String GOT = "got";
	public final static String GRB = "grb";
	public final static String GRC = "grc";
	public final static String GRE = "gre";
	public final static String GRN = "grn";
	public final static String GSW = "gsw";
	public final static String GUJ = "guj";
	public final static String GWI = "gwi";
	public final static String HAI = "hai";
	public final static String HAT = "hat";
	public final static String HAU = "hau";
	public final static String HAW = "haw";
	public final static String HEB = "heb";
	public final static String HER = "her";
	public final static String HIL = "hil";
	public final static String HIM = "him";
	public final static String HIN = "hin";
	public final static String HIT = "hit";
	public final static String HMN = "hmn";
	public final static String HMO = "hmo";
	public final static String HRV = "hrv";
	public final static String HSB = "hsb";
	public final static String HUN = "hun";
	public final static String HUP = "hup";
	public final static String IBA = "iba";
	public final static String IBO = "ibo";
	public final static String ICE = "ice";
	public final static String IDO = "ido";
	public final static String III = "iii";
	public final static String IJO = "ijo";
	public final static String IKU = "iku";
	public final static String ILE = "ile";
	public final static String ILO = "ilo";
	public final static String INA = "ina";
	public final static String INC = "inc";
	public final static String IND = "ind";
	public final static String INE = "ine";
	public final static String INH = "inh";
	public final static String IPK = "ipk";
	public final static String IRA = "ira";
	public final static String IRO = "iro";
	public final static String ITA = "ita";
	public final static String JAV = "jav";
	public final static String JBO = "jbo";
	public final static String JPN = "jpn";
	public final static String JPR = "jpr";
	public final static String JRB = "jrb";
	public final static String KAA = "kaa";
	public final static String KAB = "kab";
	public final static String KAC = "kac";
	public final static String KAL = "kal";
	public final static String KAM = "kam";
	public final static String KAN = "kan";
	public final static String KAR = "kar";
	public final static String KAS = "kas";
	public final static String KAU = "kau";
	public final static String KAW = "kaw";
	public final static String KAZ = "kaz";
	public final static String KBD = "kbd";
	public final static String KHA = "kha";
	public final static String KHI = "khi";
	public final static String KHM = "khm";
	public final static String KHO = "kho";
	public final static String KIK = "kik";
	public final static String KIN = "kin";
	public final static String KIR = "kir";
	public final static String KMB = "kmb";
	public final static String KOK = "kok";
	public final static String KOM = "kom";
	public final static String KON = "kon";
	public final static String KOR = "kor";
	public final static String KOS = "kos";
	public final static String KPE = "kpe";
	public final static String KRC = "krc";
	public final static String KRL = "krl";
	public final static String KRO = "kro";
	public final static String KRU = "kru";
	public final static String KUA = "kua";
	public final static String KUM = "kum";
	public final static String KUR = "kur";
	public final static String KUT = "kut";
	public final static String LAD = "lad";
	public final static String LAH = "lah";
	public final static String LAM = "lam";
	public final static String LAO = "lao";
	public final static String LAT = "lat";
	public final static String LAV = "lav";
	public final static String LEZ = "lez";
	public final static String LIM = "lim";
	public final static String LIN = "lin";
	public final static String LIT = "lit";
	public final static String LOL = "lol";
	public final static String LOZ = "loz";
	public final static String LTZ = "ltz";
	public final static String LUA = "lua";
	public final static String LUB = "lub";
	public final static String LUG = "lug";
	public final static String LUI = "lui";
	public final static String LUN = "lun";
	public final static String LUO = "luo";
	public final static String LUS = "lus";
	public final static String MAC = "mac";
	public final static String MAD = "mad";
	public final static String MAG = "mag";
	public final static String MAH = "mah";
	public final static String MAI = "mai";
	public final static String MAK = "mak";
	public final static String MAL = "mal";
	public final static String MAN = "man";
	public final static String MAO = "mao";
	public final static String MAP = "map";
	public final static String MAR = "mar";
	public final static String MAS = "mas";
	public final static String MAY = "may";
	public final static String MDF = "mdf";
	public final static String MDR = "mdr";
	public final static String MEN = "men";
	public final static String MGA = "mga";
	public final static String MIC = "mic";
	public final static String MIN = "min";
	public final static String MIS = "mis";
	public final static String MKH = "mkh";
	public final static String MLG = "mlg";
	public final static String MLT = "mlt";
	public final static String MNC = "mnc";
	public final static String MNI = "mni";
	public final static String MNO = "mno";
	public final static String MOH = "moh";
	public final static String MON = "mon";
	public final static String MOS = "mos";
	public final static String MUL = "mul";
	public final static String MUN = "mun";
	public final static String MUS = "mus";
	public final static String MWL = "mwl";
	public final static String MWR = "mwr";
	public final static String MYN = "myn";
	public final static String MYV = "myv";
	public final static String NAH = "nah";
	public final static String NAI = "nai";
	public final static String NAP = "nap";
	public final static String NAU = "nau";
	public final static String NAV = "nav";
	public final static String NBL = "nbl";
	public final static String NDE = "nde";
	public final static String NDO = "ndo";
	public final static String NDS = "nds";
	public final static String NEP = "nep";
	public final static String NEW = "new";
	public final static String NIA = "nia";
	public final static String NIC = "nic";
	public final static String NIU = "niu";
	public final static String NNO = "nno";
	public final static String NOB = "nob";
	public final static String NOG = "nog";
	public final static String NON = "non";
	public final static String NOR = "nor";
	public final static String NQO = "nqo";
	public final static String NSO = "nso";
	public final static String NUB = "nub";
	public final static String NWC = "nwc";
	public final static String NYA = "nya";
	public final static String NYM = "nym";
	public final static String NYN = "nyn";
	public final static String NYO = "nyo";
	public final static String NZI = "nzi";
	public final static String OCI = "oci";
	public final static String OJI = "oji";
	public final static String ORI = "ori";
	public final static String ORM = "orm";
	public final static String OSA = "osa";
	public final static String OSS = "oss";
	public final static String OTA = "ota";
	public final static String OTO = "oto";
	public final static String PAA = "paa";
	public final static String PAG = "pag";
	public final static String PAL = "pal";
	public final static String PAM = "pam";
	public final static String PAN = "pan";
	public final static String PAP = "pap";
	public final static String PAU = "pau";
	public final static String PEO = "peo";
	public final static String PER = "per";
	public final static String PHI = "phi";
	public final static String PHN = "phn";
	public final static String PLI = "pli";
	public final static String POL = "pol";
	public final static String PON = "pon";
	public final static String POR = "por";
	public final static String PRA = "pra";
	public final static String PRO = "pro";
	public final static String PUS = "pus";
	public final static String QAA = "qaa";
	public final static String QUE = "que";
	public final static String RAJ = "raj";
	public final static String RAP = "rap";
	public final static String RAR = "rar";
	public final static String ROA = "roa";
	public final static String ROH = "roh";
	public final static String ROM = "rom";
	public final static String RUM = "rum";
	public final static String RUN = "run";
	public final static String RUP = "rup";
	public final static String RUS = "rus";
	public final static String SAD = "sad";
	public final static String SAG = "sag";
	public final static String SAH = "sah";
	public final static String SAI = "sai";
	public final static String SAL = "sal";
	public final static String SAM = "sam";
	public final static String SAN = "san";
	public final static String SAS = "sas";
	public final static String SAT = "sat";
	public final static String SCN = "scn";
	public final static String SCO = "sco";
	public final static String SEL = "sel";
	public final static String SEM = "sem";
	public final static String SGA = "sga";
	public final static String SGN = "sgn";
	public final static String SHN = "shn";
	public final static String SID = "sid";
	public final static String SIN = "sin";
	public final static String SIO = "sio";
	public final static String SIT = "sit";
	public final static String SLA = "sla";
	public final static String SLO = "slo";
	public final static String SLV = "slv";
	public final static String SMA = "sma";
	public final static String SME = "sme";
	public final static String SMI = "smi";
	public final static String SMJ = "smj";
	public final static String SMN = "smn";
	public final static String SMO = "smo";
	public final static String SMS = "sms";
	public final static String SNA = "sna";
	public final static String SND = "snd";
	public final static String SNK = "snk";
	public final static String SOG = "sog";
	public final static String SOM = "som";
	public final static String SON = "son";
	public final static String SOT = "sot";
	public final static String SPA = "spa";
	public final static String SRD = "srd";
	public final static String SRN = "srn";
	public final static String SRP = "srp";
	public final static String SRR = "srr";
	public final static String SSA = "ssa";
	public final static String SSW = "ssw";
	public final static String SUK = "suk";
	public final static String SUN = "sun";
	public final static String SUS = "sus";
	public final static String SUX = "sux";
	public final static String SWA = "swa";
	public final static String SWE = "swe";
	public final static String SYC = "syc";
	public final static String SYR = "syr";
	public final static String TAH = "tah";
	public final static String TAI = "tai";
	public final static String TAM = "tam";
	public final static String TAT = "tat";
	public final static String TEL = "tel";
	public final static String TEM = "tem";
	public final static String TER = "ter";
	public final static String TET = "tet";
	public final static String TGK = "tgk";
	public final static String TGL = "tgl";
	public final static String THA = "tha";
	public final static String TIB = "tib";
	public final static String TIG = "tig";
	public final static String TIR = "tir";
	public final static String TIV = "tiv";
	public final static String TKL = "tkl";
	public final static String TLH = "tlh";
	public final static String TLI = "tli";
	public final static String TMH = "tmh";
	public final static String TOG = "tog";
	public final static String TON = "ton";
	public final static String TPI = "tpi";
	public final static String TSI = "tsi";
	public final static String TSN = "tsn";
	public final static String TSO = "tso";
	public final static String TUK = "tuk";
	public final static String TUM = "tum";
	public final static String TUP = "tup";
	public final static String TUR = "tur";
	public final static String TUT = "tut";
	public final static String TVL = "tvl";
	public final static String TWI = "twi";
	public final static String TYV = "tyv";
	public final static String UDM = "udm";
	public final static String UGA = "uga";
	public final static String UIG = "uig";
	public final static String UKR = "ukr";
	public final static String UMB = "umb";
	public final static String UND = "und";
	public final static String URD = "urd";
	public final static String UZB = "uzb";
	public final static String VAI = "vai";
	public final static String VEN = "ven";
	public final static String VIE = "vie";
	public final static String VOL = "vol";
	public final static String VOT = "vot";
	public final static String WAK = "wak";
	public final static String WAL = "wal";
	public final static String WAR = "war";
	public final static String WAS = "was";
	public final static String WEL = "wel";
	public final static String WEN = "wen";
	public final static String WLN = "wln";
	public final static String WOL = "wol";
	public final static String XAL = "xal";
	public final static String XHO = "xho";
	public final static String YAO = "yao";
	public final static String YAP = "yap";
	public final static String YID = "yid";
	public final static String YOR = "yor";
	public final static String YPK = "ypk";
	public final static String ZAP = "zap";
	public final static String ZBL = "zbl";
	public final static String ZEN = "zen";
	public final static String ZHA = "zha";
	public final static String ZND = "znd";
	public final static String ZUL = "zul";
	public final static String ZUN = "zun";
	public final static String ZXX = "zxx";
	public final static String ZZA = "zza";

	/**
	 * Current translation direction. Both fields are static, so every Translator instance and
	 * subclass reads and writes the same pair; changing it for one source changes it for all. The
	 * default direction is ENG to RUS.
	 */
	protected static String languageIdFrom = ENG; //default
	protected static String languageIdTo = RUS; //default

	/**
	 * Accepts any string without checking it against the constants or for null. If this is set to
	 * null, checkCanTranslate and isActualPairAvailable throw NullPointerException as soon as
	 * pairs is non-empty, because they call equals on it.
	 */
	public static void setLanguageIdFrom(final String value)
	{
		languageIdFrom = value;
	}

	/**
	 * Same rules as setLanguageIdFrom, but a null target throws only once some pair's first
	 * element matches the source. The && in the pair loop skips the second equals otherwise.
	 */
	public static void setLanguageIdTo(final String value)
	{
		languageIdTo = value;
	}

	/**
	 * Returns the direction shared by all instances: ENG until setLanguageIdFrom is called.
	 */
	public static String getLanguageIdFrom()
	{
		return languageIdFrom;
	}

	/**
	 * RUS until setLanguageIdTo is called; the value is the same for every instance.
	 */
	public static String getLanguageIdTo()
	{
		return languageIdTo;
	}

	/**
	 * Display name fixed at construction; there is no setter, so it stays the same for the life of
	 * the instance.
	 */
	private String name;

	/**
	 * One static flag for all translators, set and read only through setModified and isModified.
	 * No other method here looks at it.
	 */
	private static boolean modified = false;

	/**
	 * Result of the latest translation. OnlineTranslator.reload stores translate(lastWord) here,
	 * and getLastResult returns it unchanged; it is null until something assigns it.
	 */
	protected String lastResult;

	/**
	 * Compares the runtime class's fully qualified name with a fixed string, so the result is true
	 * only when the exact class is XDXFTranslator in this package. A subclass of that class
	 * reports its own name and gets false. The result is a boxed Boolean that is never null.
	 */
	public Boolean isXDXF()
	{
		if (this.getClass().getName()
				.equals("com.projects.dictionary.translator.XDXFTranslator"))
			return true;
		else
			return false;
	}

	public String getLastResult()
	{
		return lastResult;
	}

	/**
	 * Stores name and serviceName as given and copies serviceName into DEFAULT_SERVICENAME.
	 * Example: a subclass built with ("A", "svc", null) keeps the default icon, and both
	 * getServiceName and getDefaultServiceName return "svc".
	 */
	public Translator(final String name, final String serviceName,
			final Icon logo)
	{
		this.name = name;
		if (logo != null)
		{
			this.logo = logo;
		}
		this.serviceName = serviceName;
		this.DEFAULT_SERVICENAME = serviceName;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Never null: it is either the default image or the non-null logo passed to the constructor.
	 */
	public Icon getIcon()
	{
		return logo;
	}

	/**
	 * Reports the flag only; translate implementations here do not check it.
	 */
	public boolean isEnabled()
	{
		return enable;
	}

	public void setEnable(final boolean b)
	{
		enable = b;
	}

	public String getServiceName()
	{
		return serviceName;
	}

	/**
	 * Only serviceName changes. After setServiceName("x"), getServiceName returns "x" while
	 * getDefaultServiceName still returns the constructor value.
	 */
	public void setServiceName(final String newServiceName)
	{
		this.serviceName = newServiceName;
	}

	public String getDefaultServiceName()
	{
		return DEFAULT_SERVICENAME;
	}

	/**
	 * Static, so it sets one flag for every translator rather than for this instance.
	 */
	public static void setModified(final boolean b)
	{
		modified = b;
	}

	public static boolean isModified()
	{
		return modified;
	}

	/**
	 * Abstract with no parameters; each concrete subclass must supply it.
	 */
	public abstract void setFont();

	/**
	 * Returns the list itself, so changes a caller makes to it affect later pair checks. It is
	 * null if pairs was never set.
	 */
	public List<LanguagePair> getPairs()
	{
		return pairs;
	}

	/**
	 * Linear scan that returns true at the first pair whose first element equals fromLanguage and
	 * whose second element equals toLanguage. Direction matters: with pairs holding ("eng",
	 * "rus"), the call ("eng", "rus") is true but ("rus", "eng") is false. An empty list gives
	 * false. A null fromLanguage throws NullPointerException once the list is non-empty, while a
	 * null toLanguage throws only when some first element matches.
	 */
	public boolean isPairAvailable(final String fromLanguage,
			final String toLanguage)
	{
		for (int i = 0; i < pairs.size(); i++)
		{
			if (fromLanguage.equals(pairs.get(i).getFirst()) &&
					toLanguage.equals(
							pairs.get(i).getSecond()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Tests the current global direction, languageIdFrom to languageIdTo, against this
	 * translator's own pairs.
	 */
	public boolean isActualPairAvailable()
	{
		// Reads the static direction into locals once, so every comparison in the loop uses one
		// snapshot even if the static fields are reassigned while it runs. Otherwise the loop
		// repeats isPairAvailable's logic and gives the same answer as checkCanTranslate.
		final String fromLanguage = languageIdFrom;
		final String toLanguage = languageIdTo;

		for (int i = 0; i < pairs.size(); i++)
		{
			if (fromLanguage.equals(pairs.get(i).getFirst()) &&
					toLanguage.equals(
							pairs.get(i).getSecond()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Delegates to isPairAvailable with the current static direction, so it agrees with
	 * isActualPairAvailable. Example: after setLanguageIdFrom(GER) and setLanguageIdTo(ENG), it is
	 * true only if pairs holds a pair whose first element is "ger" and whose second is "eng".
	 */
	public boolean checkCanTranslate()
	{
		return isPairAvailable(languageIdFrom, languageIdTo);
	}

	public boolean isValid()
	{
		return valid;
	}

	/**
	 * Only records the flag; isValid returns it, and nothing else in this class reads it.
	 */
	public void setValid(final boolean b)
	{
		valid = b;
	}
}
