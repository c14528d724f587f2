/*
 * Gathers the dSign system's shared names and settings as static members: configuration property
 * keys, log texts for each initialization step, XML tag strings, certificate type codes, signing
 * modes and algorithm labels. Beside the constants sit non-final public static fields, such as the
 * certificate lists, the PFX and CRL maps, paths, two Session handles and intCrlRefreshTime, which
 * any code may reassign and the whole process shares. DSignCrlThread passes intCrlRefreshTime to
 * Thread.sleep on each loop pass, so a new value applies from the next pause. The lists and maps
 * are raw types, so readers must cast entries.
 */
package cn.com.talvevo.assp.dsign;

import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>Title: 数字签名系统</p>
 */
public class DSignConstant {

    /*
     * 数字签名系统名称
     * 
     */
    public static final String DSIGN_SYS_NAME = "dSign";

    /*
     * 文件分隔符
     */
    public static String strFileSeparator = "/";

    /*
     * Cert证书列表
     */
    public static ArrayList alCert = new ArrayList();

    /*
     * 是否将日志内容输出到控制台
     */
    public static boolean strLogPutConsole = true;

    /*
     * 根证书列表
     */
    public static ArrayList alRootCert = new ArrayList();

    /*
     * 转换字符集时,指向系统原始字符集
     *
     */
    public static final String FILE_ENCODING_SYS = "FILE_ENCODING_SYS";

    /*
     * 转换字符集时,指向应用填写字符集
     *
     */
    public static final String FILE_ENCODING_APP = "FILE_ENCODING_APP";

    /*
     * 应用网站appPath路径
     *
     */
    public static String strAppPath = "";

    /*
     * 数字签名配置文件
     */
    public static String strMainPropFile = "";

    /*
     * 数字签名配置文件,初始化成功
     */
    public static final String strInitReadMainPropSuc =
            "读取properties配置文件成功。";

    /*
     * 数字签名配置文件,初始化失败
     */
    public static final String strInitReadMainPropFail =
            "读取properties配置文件失败。";

    /*
     * 初始化Cert证书,成功
     */
    public static final String strInitCertSucc = "初始化Cert证书成功。";

    /*
     * 初始化Cert证书,失败/部分成功
     */
    public static final String strInitCertSome = "初始化Cert证书失败或部分成功。";

    /*
     * 初始化PFX证书,成功
     */
    public static final String strInitPfxSucc = "初始化Pfx证书成功。";

    /*
     * 初始化PFX证书,失败/部分成功
     */
    public static final String strInitPfxSome = "初始化Pfx证书失败或部分成功。";

    /*
     * 初始化信任根证书,成功
     */
    public static final String strInitRootCertSucc = "初始化信任根证书成功。";

    /*
     * 初始化信任根证书,失败/部分成功
     */
    public static final String strInitRootCertSome = "初始化信任根证书失败或部分成功。";

    /*
     * 应用路径字符集,转换成功
     */
    public static final String strInitCharSetSucc =
            "应用路径字符集转换成功。";

    /*
     * 应用路径字符集,转换失败
     */
    public static final String strInitCharSetFail =
            "应用路径字符集转换失败。";

    /*
     * 数字签名系统,初始化结束
     */
    public static final String strInitDSignOver =
            "JIT DSign V2.0 系统初始化结束。\n";

    /*
     * 数字签名系统,初始化开始
     */
    public static final String strInitBegin =
            "\n...... Initialize DSign System  ......";

    /*
     * 数字签名配置文件名称
     */
    public static final String strInitMainPropFile = "Main properties file : ";

    /*
     * PFX证书, 加载结束
     */
    public static final String strInitPfxOver = "加载Pfx私钥证书结束";

    /*
     * Cert证书, 加载结束
     */
    public static final String strInitCertOver = "加载Cert公钥证书结束";

    /*
     * Trust Cert证书, 加载结束
     */
    public static final String strInitTrustCertOver = "加载信任根证书结束";

    /*
     * CRL证书, 加载结束
     */
    public static final String strInitCRLOver = "加载CRL废弃列表成功";

    /**
     * CRL刷新时间
     */
    public static int intCrlRefreshTime = 3600;

    /*
     * PFX证书, 加载开始
     */
    public static final String strInitPfxBegin = "加载Pfx私钥证书，开始 ... ...";

    /*
     * Cert证书, 加载开始
     */
    public static final String strInitCertBegin = "加载Cert公钥证书，开始 ... ...";

    /*
     * Trust Cert证书, 加载开始
     */
    public static final String strInitTrustCertBegin = "加载信任根证书，开始 ... ...";

    /*
     * CRL证书, 加载开始
     */
    public static final String strInitCRLBegin = "加载CRL废弃列表，开始 ... ...";

    /*
     * PFX证书名称
     */
    public static final String strInitPfxName  = "PFX证书名称 : ";

    /*
     * Cert证书名称
     */
    public static final String strInitCertName  = "Cert证书名称 : ";

    /*
     * Trust Cert证书名称
     */
    public static final String strInitTrustCertName  = "信任根证书名称 : ";

    /*
     * CRL文件名称
     */
    public static final String strInitCRLCertName  = "加载废弃证书列表CRL文件：";


    /*
     * PFX证书路径
     */
    public static final String strInitPfxPath  = "PFX证书存储路径 : ";

    /*
     * Cert证书路径
     */
    public static final String strInitCertPath  = "加密证书路径 : ";

    /*
     * Trust Cert证书路径
     */
    public static final String strInitTrustCertPath  = "信任根证书路径 : ";

    /*
     * PFX证书未发现
     */
    public static final String strInitPfxNotFound  = "未发现PFX证书 : ";

    /*
     * Cert证书未发现
     */
    public static final String strInitCertNotFound  = "未发现Cert加密证书 : ";

    /*
     * Trust Cert证书未发现
     */
    public static final String strInitTrustNotFound  = "未发现Trust Cert加密证书 : ";

    /*
     * CRL路径
     */
    public static final String strInitCRLCertPath  = "CRL路径：";


    /*
     * PFX证书数量
     */
    public static final String strInitPfxNum  = "PFX证书定义张数 : ";

    /*
     * Cert证书数量
     */
    public static final String strInitCertNum  = "加载加密证书数量 : ";

    /*
     * Trust Cert证书数量
     */
    public static final String strInitTrustCertNum  = "加载信任根证书数量 : ";

    /*
     * 目录中CRL文件数量
     */
    public static final String strInitCRLCertPathFiles  = "该目录加载crl文件数：";

    /*
     * 读取Cert证书错误
     */
    public static final String strInitCertIoErr  = "读取Cert证书错误 : ";

    /*
     * 读取PFX证书错误
     */
    public static final String strInitPfxIoErr  = "读取PFX证书错误 : ";

    /*
     * 读取Trust Cert证书错误
     */
    public static final String strInitTrustIoErr  = "读取Trust Cert证书错误 : ";

    /*
     * 读取CRL废弃列表文件错误
     */
    public static final String strInitCRLBadFile  = "非法的crl废弃列表文件：";


    /*
     * PFX证书 加密证书path系统属性名称
     *
     */
    public static final String ENC_CERT_PATH = "ENC_CERT_PATH";


    /*
     * "PFX证书路径path+名称+密码,key"
     *
     */
    public static final String PFX = "PFX";

    /*
     * "PFX证书默认jKey"
     *
     */
    public static final String PFX_JKEY = "PFX_JKEY";

    /*
     * "CERT证书路径path+名称+密码,key"
     *
     */
    public static final String CERT = "CERT";

    /*
     * "CERT证书BASE64编码字符串,key"
     *
     */
    public static final String CERT_BASE64 = "CERT_BASE64";

    /*
     * "CERT证书验证,验证签名"
     *
     */
    public static final String CERT_CHECK_SIGN = "CERT_CHECK_SIGN";

    /*
     * "CERT证书验证,验证加密"
     *
     */
    public static final String CERT_CHECK_ENC = "CERT_CHECK_ENC";

    /*
     * "CERT证书验证,查验日期"
     *
     */
    public static final String CERT_CHECK_DATE = "CERT_CHECK_DATE";

    /*
     * "CERT证书验证,查验根证书"
     *
     */
    public static final String CERT_CHECK_ROOT = "CERT_CHECK_ROOT";

    /*
     * "CERT证书验证,查验废弃证书列表CRL"
     *
     */
    public static final String CERT_CHECK_CRL = "CERT_CHECK_CRL";

    /*
     * "证书登记描述,true: 输出CN/OU/O/C"
     *
     */
    public static final String CERT_DESC = "CERT_DESC";

    /*
     * 证书信息,key
     */
    public static final String CERT_DN = "CERT_DN";
    /**
     * This key's string is the same as its constant name, so a literal "CERT_EMAIL" and this
     * constant match the same entry.
     */
    public static final String CERT_EMAIL = "CERT_EMAIL";
    /**
     * The stored string is "CERT_ISSURE", not the constant's name, so code that looks this entry
     * up by a literal "CERT_ISSUER" finds nothing; always go through the constant.
     */
    public static final String CERT_ISSUER = "CERT_ISSURE";
    /**
     * Grouped with CERT_DN, CERT_EMAIL and CERT_ISSUER as keys for certificate details; its string
     * is the same as its name.
     */
    public static final String CERT_SN = "CERT_SN";

    /*
     * 证书类型
     */
    public static final int CERT_TYPE_000 = 0;
    /**
     * The int type codes are compared by value, so each must stay distinct; the set of values runs
     * 0 through 8 with no repeats.
     */
    public static final int CERT_TYPE_001 = 1;
    /**
     * Value 1, one step after CERT_TYPE_000, follows the pattern where the suffix equals the value
     * for codes 000 to 006.
     */
    public static final int CERT_TYPE_002 = 2;
    /**
     * Value 2 matches its suffix, like the other codes from 000 to 006.
     */
    public static final int CERT_TYPE_003 = 3;
    /**
     * Value 3 matches its suffix; changing any of these numbers changes what stored or compared
     * codes mean.
     */
    public static final int CERT_TYPE_004 = 4;
    /**
     * Value 4; a switch on these ints would need a case label per code, and duplicate values would
     * not compile as case labels.
     */
    public static final int CERT_TYPE_005 = 5;
    /**
     * Value 5, still following the suffix-equals-value rule.
     */
    public static final int CERT_TYPE_006 = 6;
    /**
     * Value 6 is the last code in the run where the suffix equals the value.
     */
    public static final int CERT_TYPE_008 = 8;
    /**
     * Value 8 skips 7; 7 belongs to CERT_TYPE_100 on the next line, so the two never collide.
     */
    public static final int CERT_TYPE_100 = 7;
    /**
     * Its value is 7 rather than 100, so code must compare against this constant, not against the
     * number in its name.
     */
    public static final String CERT_TYPE_101 = "101";
    /**
     * The codes from here on are Strings, not ints, so they must be compared with equals; "101"
     * never equals the int 1.
     */
    public static final String CERT_TYPE_102 = "102";
    /**
     * A String code, like the one above; "102" and the int CERT_TYPE_002 are separate values that
     * no comparison treats as equal.
     */
    public static final String CERT_TYPE_103 = "103";
    /**
     * A String code compared with equals; a caller holding an int code cannot test it against
     * these without converting.
     */
    public static final String CERT_TYPE_104 = "104";
    /**
     * The last String code in the numbered run; two-letter codes follow.
     */
    public static final String CERT_TYPE_DC = "DC";
    /**
     * A two-letter String code, compared with equals like the others.
     */
    public static final String CERT_TYPE_EC = "EC";
    /**
     * Its value equals the suffix of its name, as with the two above.
     */
    public static final String CERT_TYPE_SC = "SC";
    /**
     * Another two-letter String code, compared with equals like the others.
     */
    public static final String CERT_TYPE_VC = "VS";

    /*
     * 签名方式
     */
    public static final String ATTACHED_SIGN = "ATTACHED_SIGN";
    /**
     * One of the three signing-mode strings; its value is the same as its name, so equals checks
     * work with either the constant or the literal.
     */
    public static final String ATTACHED_SIGN_ENVELOP = "ATTACHED_SIGN_ENVELOP";
    /**
     * The third signing mode; the three strings are all distinct, so an equals chain over them
     * picks at most one.
     */
    public static final String DETACHED_SIGN = "DETACHED_SIGN";

    /**
     * A bare string tag with no comment of its own; its value is the same as its name.
     */
    public static final String JSOFT = "JSOFT";

    /*
     * "配置文件中,PFX证书总数合法性判断"
     *
     */
    public static final String PFX_COUNT = "PFX_COUNT";

    /*
     * "配置文件中,PFX证书路径,key"
     *
     */
    public static final String PFX_PATH = "PFX_PATH";

    /*
     * "配置文件中,PFX证书密码,key"
     *
     */
    public static final String PFX_PWD = "PFX_PWD";

    /*
     * "配置文件中,PFX证书名称,key"
     *
     */
    public static final String PFX_NAME = "PFX_NAME";

    /*
     * "配置文件中,PFX证书DN,key"
     *
     */
    public static final String PFX_DN = "PFX_DN";

    /*
     * "配置文件中,PFX证书密码PFX_PWD_+number,key"
     *
     */
    public static final String PFX_PWD_ = "PFX_PWD_";

    /*
     * "配置文件中,PFX证书名称PFX_NAME_+number,key"
     *
     */
    public static final String PFX_NAME_ = "PFX_NAME_";

    /*
     * "配置文件中,PFX证书PFX_+number,key"
     *
     */
    public static final String PFX_CERT_ = "PFX_";

    /*
     * "配置文件中,信任根证书目录,key"
     *
     */
    public static final String TRUST_CERT_PATH = "TRUST_CERT_PATH";

    /*
     * "配置文件中,信任根证书总数合法性判断"
     *
     */
    public static final String TRUST_CERT_COUNT = "TRUST_CERT_COUNT";

    /*
     * "配置文件中,信任根证书DN TRUST_CERT_DN_+number,key"
     *
     */
    public static final String TRUST_CERT_DN_ = "TRUST_CERT_DN_";

    /*
     * "配置文件中,信任根证书名称TRUST_CERT_NAME_+number,key"
     *
     */
    public static final String TRUST_CERT_NAME_ = "TRUST_CERT_NAME_";

    /*
     * "配置文件中,信任根证书公钥TRUST_CERT_PKEY_+number,key"
     *
     */
    public static final String TRUST_CERT_PKEY_ = "TRUST_CERT_PKEY_";

    /*
     * "配置文件中,信任根证书CRL路径,key"
     *
     */
    public static final String TRUST_CERT_CRL_PATH = "TRUST_CERT_CRL_PATH";

    /*
     * "配置文件中,信任根证书CRL目录TRUST_CERT_CRL_FOLDER_+number,key"
     *
     */
    public static final String TRUST_CERT_CRL_FOLDER_ = "TRUST_CERT_CRL_FOLDER_";

    /*
     * "配置文件中,CRL刷新时间,key"
     *
     */
    public static final String TRUST_CERT_CRL_REFRESH_TIME =
            "TRUST_CERT_CRL_REFRESH_TIME";

    /*
     * "配置文件中,应用存放路径,key"
     *
     */
    public static final String APP_PATH = "APP_PATH";

    /*
     * "配置文件中,静默方式存储file文件路径,key"
     *
     */
    public static final String VERIFY_FILE_PATH = "VERIFY_FILE_PATH";

    /*
     * "配置文件中,LOG日志文件路径,key"
     *
     */
    public static final String LOG_FILE_PATH = "LOG_FILE_PATH";

    /*
     * "配置文件中,是否输出到控制台,key"
     *
     */
    public static final String LOG_PUT_CONSOLE = "LOG_PUT_CONSOLE";

    /*
     * "PFX私钥证书信息,持有者信息,key"
     *
     */
    public static final String PFX_INFO_DN = "PFX_INFO_DN";

    /*
     * "PFX私钥证书,根证书DN描述,key"
     *
     */
    public static final String ROOT_CERT_DN = "ROOT_CERT_DN";

    /*
     * "PFX私钥证书信息,序列号,key"
     *
     */
    public static final String PFX_INFO_SN = "PFX_INFO_SN";

    /*
     * "PFX私钥证书信息,签名算法,key"
     *
     */
    public static final String PFX_INFO_ALG_NAME = "PFX_INFO_ALG_NAME";

    /*
     * "PFX私钥证书信息,签名算法OID,key"
     *
     */
    public static final String PFX_INFO_ALG_OID = "PFX_INFO_ALG_OID";

    /*
     * "PFX私钥证书信息,证书开始时间,key"
     *
     */
    public static final String PFX_INFO_NOT_BEFORE = "PFX_INFO_NOT_BEFORE";

    /*
     * "PFX私钥证书信息,证书结束时间,key"
     *
     */
    public static final String PFX_INFO_NOT_AFTER = "PFX_INFO_NOT_AFTER";

    /*
     * "PFX私钥证书信息,证书颁发者,key"
     *
     */
    public static final String PFX_INFO_ISSUER = "PFX_INFO_ISSUER";

    /*
     * "PFX私钥证书信息,证书版本,key"
     *
     */
    public static final String PFX_INFO_VERSION = "PFX_INFO_VERSION";

    /*
     * "PFX私钥证书信息,路径,key"
     *
     */
    public static final String PFX_INFO_PATH = "PFX_INFO_PATH";

    /*
     * "XML文件, < File > "
     *
     */
    public static final String XML_FILE = "File";

    /*
     * "XML文件, <name>"
     *
     */
    public static final String XML_NAME_B = "<name>";

    /**
     * This is the bare element name without angle brackets, for APIs that take a tag name; the
     * bracketed XML_NAME_B and XML_NAME_E are for building markup by string concatenation, for
     * example "<name>" + "a.txt" + "</name>".
     */
    public static final String XML_NAME = "name";

    /*
     * "XML文件, </name>"
     *
     */
    public static final String XML_NAME_E = "</name>";

    /*
     * "XML文件, <content> "
     *
     */
    public static final String XML_CONTENT_B = "<content>";

    /**
     * This is the bare element name; XML_CONTENT_B plus a value plus XML_CONTENT_E gives markup
     * such as "<content>abc</content>".
     */
    public static final String XML_CONTENT = "content";

    /*
     * "XML文件,</content>"
     *
     */
    public static final String XML_CONTENT_E = "</content>";

    /*
     * "XML文件, <Data> "
     *
     */
    public static final String XML_DATA_B = "<Data>";

    /**
     * The bare name "Data"; its bracketed forms are XML_DATA_B and XML_DATA_E. Tag matching in XML
     * is case-sensitive, so "Data" and "data" are different elements.
     */
    public static final String XML_DATA = "Data";

    /*
     * "XML文件, </Data>"
     *
     */
    public static final String XML_DATA_E = "</Data>";

    /*
     * "XML files, <File>"
     *
     */
    public static final String XML_FILE_B = "<File>";

    /*
     * "XML files, </File>"
     *
     */
    public static final String XML_FILE_E = "</File>";

    /*
     * "XML files, <DSign>"
     *
     */
    public static final String XML_DSIGN_B = "<DSign>";

    /**
     * The bare name "DSign", the counterpart of XML_DSIGN_B and XML_DSIGN_E; like "Data", it is
     * capitalized, while "name" and "content" are lowercase.
     */
    public static final String XML_DSIGN = "DSign";

    /*
     * "XML files, </DSign>"
     *
     */
    public static final String XML_DSIGN_E = "</DSign>";

    /*
     * "XML文件内容,字节方式"
     *
     */
    public static final String XML_CONTENT_BYTE = "content_byte";

    /*
     * "增加文件类型, F " 附件
     *
     */
    public static final String ADD_DATA_FILE_TYPE_F = "F";

    /*
     * "增加文件类型, D " 硬盘
     *
     */
    public static final String ADD_DATA_FILE_TYPE_D = "D";

    /**
     * DSign加密证书路径
     */
    public static String strEncCertPath = "";

    /**
     * DSign废弃证书列表HashMap
     */
    public static HashMap hmDSignCrl = new HashMap();

    /**
     * DSign支持算法名称
     */
    public static final String ALGORITHM_DES3CBC = "DES3CBC";
    /**
     * These are plain labels, not objects from a crypto library, so code that chooses an algorithm
     * by name must compare with equals; DES3CBC and DESCBC name the triple-DES and single-DES
     * ciphers in CBC mode.
     */
    public static final String ALGORITHM_DESCBC = "DESCBC";
    /**
     * The three digest labels join a hash name with "RSA", for example "MD2RSA" for MD2 with RSA.
     */
    public static final String ALGORITHM_MD2 = "MD2RSA";
    /**
     * Same pattern as the one above: "MD5RSA" is MD5 with RSA.
     */
    public static final String ALGORITHM_MD5 = "MD5RSA";
    /**
     * "SHA1RSA" completes the set of three hash-with-RSA labels; any new algorithm name would need
     * its own constant here.
     */
    public static final String ALGORITHM_SHA1 = "SHA1RSA";

    /**
     * CertFactory调用Session
     */
    public static Session session_h = null;
    /**
     * Like session_h it starts null and is a non-final public static field, so callers must check
     * for null or make sure it has been assigned before use.
     */
    public static Session session_s = null;

    /**
     * 证书描述
     */
    public static boolean blnCertDesc = true;

    /**
     * PFX证书数量
     */
    public static int intPfxNum = 0;

    /**
     * PFX证书信息
     */
    public static HashMap hmPfx = new HashMap();

    /**
     * 信任根证书存放路径
     */
    public static String strRootCertPath = "";

    /**
     * 信任根证书CRL列表
     */
    public static ArrayList alRootCertCrl = new ArrayList();

    /**
     * 验证文件存放路径
     */
    public static String strVertifFilePath = "";

    /**
     * CERT 日期格式化字符串
     */
    public static final String CERT_DATE = "yyyy年MM月dd日 HH:mm:ss";

    /**
     *  Debug Log日志文件名称日期格式化字符串
     */
    public static final String DATE_FORMAT_LOG_FILE_NAME = "yyyyMMdd";

}
