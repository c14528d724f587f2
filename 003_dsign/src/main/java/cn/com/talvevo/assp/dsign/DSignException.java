/*
 * Defines the error codes and messages of the DSign extension as paired public string constants,
 * together with an exception type that carries them up through ASSPException. Each code is a
 * negative number written as a string: a minus sign followed by the digits in its constant name,
 * so _10002041 holds "-10002041". Its text sits in the constant with the same name plus _DESC.
 * Codes are grouped by their leading digits: -10000xxx for reading files, -10001xxx for
 * certificate, file and algorithm checks, and -10002xxx for input, signature, envelope and
 * certificate-setting errors. A thrower passes a code, and optionally a description and a causing
 * exception, to one of the constructors; the class holds no state beyond these constants.
 */
package cn.com.talvevo.assp.dsign;

/**
 * ASSP扩展异常类
 * 
 */
public class DSignException extends ASSPException {
    /**
     * 系统错误码为：-1
     */
    private static final String SYS_CDE = "-1";

    /**
     * 读文件错误，文件名不存在；文件名：
     */
    public final static String _10000000 = "-10000000";
    /**
     * Ends in a colon, so the message reads as a prefix for the file name it reports; the same
     * holds for every other description here that ends in a colon.
     */
    public final static String _10000000_DESC = "读文件错误，文件名不存在；文件名：";
    /**
     * 读文件错误，IO错误；文件名：
     */
    public final static String _10000001 = "-10000001";
    /**
     * Pairs with -10000000 as the two read failures of this block: a missing file versus an I/O
     * failure while reading.
     */
    public final static String _10000001_DESC = "读文件错误，IO错误；文件名：";

    /**
     * 检查证书密钥用法异常
     */
    public final static String _10001000 = "-10001000";
    /**
     * Opens the -10001xxx block, whose numbers run without gaps from -10001000 to -10001022, so
     * the next free code here is -10001023.
     */
    public final static String _10001000_DESC = "检查证书密钥用法异常";
    /**
     * 根据主题未获取相应证书，或密钥用法错误
     */
    public final static String _10001001 = "-10001001";
    /**
     * One code covers two distinct causes, no matching certificate for the subject or a wrong key
     * usage, so the code alone cannot tell them apart.
     */
    public final static String _10001001_DESC = "根据主题未获取相应证书，或密钥用法错误";

    /**
     * 根据证书主题获取的证书不唯一
     */
    public final static String _10001002 = "-10001002";
    /**
     * Covers a subject lookup that matched more than one certificate, as opposed to -10001001,
     * where none matched.
     */
    public final static String _10001002_DESC = "根据证书主题获取的证书不唯一";
    /**
     * 证书密钥用法中无签名功能
     */
    public final static String _10001003 = "-10001003";
    /**
     * Signing and encryption key usage each have their own code: -10001003 when the signing usage
     * is absent, -10001004 when the encryption usage is absent.
     */
    public final static String _10001003_DESC = "证书密钥用法中无签名功能";

    /**
     * 证书密钥用法中无加密功能
     */
    public final static String _10001004 = "-10001004";
    public final static String _10001004_DESC = "证书密钥用法中无加密功能";

    /**
     * 验签名通过，证书非信任根证签发
     */
    public final static String _10001005 = "-10001005";
    /**
     * The codes -10001005 to -10001007 and -10001021 describe a signature that verified while its
     * certificate failed a further check: untrusted issuing root, expired, revoked or not yet
     * valid.
     */
    public final static String _10001005_DESC = "验签名通过，证书非信任根证签发";
    /**
     * 验签名通过，证书已过期
     */
    public final static String _10001006 = "-10001006";
    public final static String _10001006_DESC = "验签名通过，证书已过期";

    /**
     * 验签名通过，证书已废弃
     */
    public final static String _10001007 = "-10001007";
    public final static String _10001007_DESC = "验签名通过，证书已废弃";

    /**
     * 验信封通过，证书非信任根证签发
     */
    public final static String _10001008 = "-10001008";
    /**
     * The envelope codes -10001008 to -10001010 and -10001022 mirror the four signature cases
     * above for an envelope that verified.
     */
    public final static String _10001008_DESC = "验信封通过，证书非信任根证签发";

    /**
     * 验信封通过，证书已过期
     */
    public final static String _10001009 = "-10001009";
    public final static String _10001009_DESC = "验信封通过，证书已过期";

    /**
     * 验信封通过，证书已废弃
     */
    public final static String _10001010 = "-10001010";
    public final static String _10001010_DESC = "验信封通过，证书已废弃";

    /**
     * 未设置证书主题
     */
    public final static String _10001011 = "-10001011";
    public final static String _10001011_DESC = "未设置证书主题";

    /**
     * 证书类型只支持：SC，VS，EC，DC
     */
    public final static String _10001012 = "-10001012";
    /**
     * Lists the four accepted certificate type names; the same four appear in -10002036 and
     * -10002039, and -10002049 ties EC to the encryption certificate.
     */
    public final static String _10001012_DESC = "证书类型只支持：SC，VS，EC，DC";

    /**
     * 未发现指定的CRL文件：
     */
    public final static String _10001013 = "-10001013";
    public final static String _10001013_DESC = "未发现指定的CRL文件：";

    /**
     * 写文件错误，文件名不存在：
     */
    public final static String _10001014 = "-10001014";
    /**
     * Write failures mirror the read failures: -10001014 for a missing file name and -10001015 for
     * an I/O error, each followed by the name after the colon.
     */
    public final static String _10001014_DESC = "写文件错误，文件名不存在：";

    /**
     * 写文件错误,IO错误：
     */
    public final static String _10001015 = "-10001015";
    public final static String _10001015_DESC = "写文件错误，IO错误：";

    /**
     * 获取PFX证书错误
     */
    public final static String _10001016 = "-10001016";
    public final static String _10001016_DESC = "获取PFX证书错误";

    /**
     * DSign V20只支持RSA或ECC类型私钥
     */
    public final static String _10001017 = "-10001017";
    /**
     * Together with -10001018, restricts DSign V20 to RSA or ECC private keys and to the digest
     * algorithms its description names.
     */
    public final static String _10001017_DESC = "DSign V20只支持RSA或ECC类型私钥";
    /**
     * DSign V20文摘算法只支持MD5,MD2,MD5和SHA1
     */
    public final static String _10001018 = "-10001018";
    public final static String _10001018_DESC = "DSign V20文摘算法只支持MD5,MD2,MD5和SHA1";
    /**
     * 读文件错误，文件名不存在；文件名：
     */
    public final static String _10001019 = "-10001019";
    /**
     * Its description is identical to that of -10000000, and -10001020 repeats -10000001, so
     * within each pair only the code value tells the two apart.
     */
    public final static String _10001019_DESC = "读文件错误，文件名不存在；文件名：";
    /**
     * 读文件错误，IO错误；文件名：
     */
    public final static String _10001020 = "-10001020";
    public final static String _10001020_DESC = "读文件错误，IO错误；文件名：";


    /**
     * 验签名通过，证书未生效
     */
    public final static String _10001021 = "-10001021";
    public final static String _10001021_DESC = "验签名通过，证书未生效";

    /**
     * 验信封通过，证书未生效
     */
    public final static String _10001022 = "-10001022";
    public final static String _10001022_DESC = "验信封通过，证书未生效";

    /**
     * 设置多数据，数据为空错误
     */
    public final static String _10002000 = "-10002000";
    /**
     * Opens the -10002xxx block, which runs without gaps from -10002000 to -10002056.
     */
    public final static String _10002000_DESC = "设置多数据，数据为空错误";
    /**
     * 设置多文件，文件名为空错误
     */
    public final static String _10002001 = "-10002001";
    public final static String _10002001_DESC = "设置多文件，文件名为空错误";
    /**
     * 打带原文的数字签名，未输入原文数据
     */
    public final static String _10002002 = "-10002002";
    /**
     * Codes -10002002 to -10002008 report missing original data or a missing original file for
     * attached signatures, detached signatures and envelopes without a signature; the wording
     * separates input data from input file.
     */
    public final static String _10002002_DESC = "打带原文的数字签名，未输入原文数据";

    /**
     * 打带原文的数字签名，未输入原文文件
     */
    public final static String _10002003 = "-10002003";
    public final static String _10002003_DESC = "打带原文的数字签名，未输入原文文件";

    /**
     * 打不带原文的数字签名，未输入原文数据
     */
    public final static String _10002004 = "-10002004";
    public final static String _10002004_DESC = "打不带原文的数字签名，未输入原文数据";

    /**
     * 验不带原文的数字签名，未输入原文数据
     */
    public final static String _10002005 = "-10002005";
    public final static String _10002005_DESC = "验不带原文的数字签名，未输入原文数据";

    /**
     * 打不带签名的数字信封，未输入原文数据
     */
    public final static String _10002006 = "-10002006";
    public final static String _10002006_DESC = "打不带签名的数字信封，未输入原文数据";

    /**
     * 打不带签名的数字信封，未输入原文文件
     */
    public final static String _10002007 = "-10002007";
    public final static String _10002007_DESC = "打不带签名的数字信封，未输入原文文件";

    /**
     * 解不带签名的数字信封，未输入原文文件
     */
    public final static String _10002008 = "-10002008";
    public final static String _10002008_DESC = "解不带签名的数字信封，未输入原文文件";

    /**
     * 验签名，参数不足
     */
    public final static String _10002009 = "-10002009";
    /**
     * Both -10002009 and -10002012 report too few parameters for signature verification, while
     * -10002011 reports the verification itself failing.
     */
    public final static String _10002009_DESC = "验签名，参数不足";

    /**
     * 验签名，读取签名数据流异常
     */
    public final static String _10002010 = "-10002010";
    public final static String _10002010_DESC = "验签名，读取签名数据流异常";

    /**
     * 验数字签名失败
     */
    public final static String _10002011 = "-10002011";
    public final static String _10002011_DESC = "验数字签名失败";

    /**
     * 验数字签名，输入参数不够
     */
    public final static String _10002012 = "-10002012";
    public final static String _10002012_DESC = "验数字签名，输入参数不够";

    /**
     * 构建EnvelopedData参数不能为null
     */
    public final static String _10002013 = "-10002013";
    /**
     * Codes -10002013 to -10002018 cover building the enveloped data structure, its recipient info
     * and its encrypted content info.
     */
    public final static String _10002013_DESC = "构建EnvelopedData参数不能为null";

    /**
     * 构建信封RecipientInfo时，密钥加密算法标识不能未null
     */
    public final static String _10002014 = "-10002014";
    public final static String _10002014_DESC = "构建信封RecipientInfo时，密钥加密算法标识不能未null";

    /**
     * 构建信封RecipientInfo时，证书颁发者和证书序列号不能未null
     */
    public final static String _10002015 = "-10002015";
    public final static String _10002015_DESC = "构建信封RecipientInfo时，证书颁发者和证书序列号不能未null";

    /**
     * 构建信封RecipientInfo时，使用非指定加密机制
     */
    public final static String _10002016 = "-10002016";
    public final static String _10002016_DESC = "构建信封RecipientInfo时，使用非指定加密机制";

    /**
     * 构建EncryptedContentInfo时，使用非指定密钥算法
     */
    public final static String _10002017 = "-10002017";
    public final static String _10002017_DESC = "构建EncryptedContentInfo时，使用非指定密钥算法";

    /**
     * 构建EncryptedContentInfo时，使用非指定加密算法
     */
    public final static String _10002018 = "-10002018";
    public final static String _10002018_DESC = "构建EncryptedContentInfo时，使用非指定加密算法";

    /**
     * 非支持的加密类型，对称加密、PBE口令加密、RSA加密、ECC加密
     */
    public final static String _10002019 = "-10002019";
    /**
     * Names the four supported encryption kinds: symmetric, PBE password-based, RSA and ECC.
     */
    public final static String _10002019_DESC = "非支持的加密类型，对称加密、PBE口令加密、RSA加密、ECC加密";

    /**
     * 构建XML数据，未输入原始数据
     */
    public final static String _10002020 = "-10002020";
    /**
     * Codes -10002020 to -10002022 cover building XML data: no input, a file not found (its name
     * follows the colon), and a read I/O error.
     */
    public final static String _10002020_DESC = "构建XML数据，未输入原始数据";

    /**
     * 构建XML数据，未发现文件：
     */
    public final static String _10002021 = "-10002021";
    public final static String _10002021_DESC = "构建XML数据，未发现文件：";

    /**
     * 构建XML数据，读取文件IO错误
     */
    public final static String _10002022 = "-10002022";
    public final static String _10002022_DESC = "构建XML数据，读取文件IO错误";

    /**
     * 打带签名数字信封，参数不足错误
     */
    public final static String _10002023 = "-10002023";
    public final static String _10002023_DESC = "打带签名数字信封，参数不足错误";

    /**
     * 接受方非数字信封指定接受方
     */
    public final static String _10002024 = "-10002024";
    /**
     * Describes a receiver that is not among the recipients the envelope names.
     */
    public final static String _10002024_DESC = "接受方非数字信封指定接受方";

    /**
     * 解信封，非支持的机密算法
     */
    public final static String _10002025 = "-10002025";
    public final static String _10002025_DESC = "解信封，非支持的机密算法";

    /**
     * 解信封，非支持的私钥类型
     */
    public final static String _10002026 = "-10002026";
    public final static String _10002026_DESC = "解信封，非支持的私钥类型";

    /**
     * 解密PBE口令加密方式加密的密文，参数不足
     */
    public final static String _10002027 = "-10002027";
    public final static String _10002027_DESC = "解密PBE口令加密方式加密的密文，参数不足";

    /**
     * 解信封，读数据流错误
     */
    public final static String _10002028 = "-10002028";
    public final static String _10002028_DESC = "解信封，读数据流错误";

    /**
     * 解带签名的数字信封，参数不足
     */
    public final static String _10002029 = "-10002029";
    public final static String _10002029_DESC = "解带签名的数字信封，参数不足";

    /**
     * 解带签名的数字信封，ContentInfo错误
     */
    public final static String _10002030 = "-10002030";
    public final static String _10002030_DESC = "解带签名的数字信封，ContentInfo错误";

    /**
     * 构建带签名的数字信封，ContentInfo错误
     */
    public final static String _10002031 = "-10002031";
    public final static String _10002031_DESC = "构建带签名的数字信封，ContentInfo错误";

    /**
     * 解带签名的数字信封，非支持密钥算法
     */
    public final static String _10002032 = "-10002032";
    public final static String _10002032_DESC = "解带签名的数字信封，非支持密钥算法";

    /**
     * 解带签名的数字信封，非支持的密钥算法标识
     */
    public final static String _10002033 = "-10002033";
    public final static String _10002033_DESC = "解带签名的数字信封，非支持的密钥算法标识";

    /**
     * 设置的加密算法不支持
     */
    public final static String _10002034 = "-10002034";
    public final static String _10002034_DESC = "设置的加密算法不支持";

    /**
     * 设置的签名算法不支持
     */
    public final static String _10002035 = "-10002035";
    public final static String _10002035_DESC = "设置的签名算法不支持";

    /**
     * 设置证书类型不合法，只支持：SC，VS，EC，DC
     */
    public final static String _10002036 = "-10002036";
    public final static String _10002036_DESC = "设置证书类型不合法，只支持：SC，VS，EC，DC";

    /**
     * 设置证书，与参数有关的证书不唯一
     */
    public final static String _10002037 = "-10002037";
    public final static String _10002037_DESC = "设置证书，与参数有关的证书不唯一";

    /**
     * 设置证书，根据设置条件未发现证书或发现的证书不合法，请检查设置条件
     */
    public final static String _10002038 = "-10002038";
    public final static String _10002038_DESC = "设置证书，根据设置条件未发现证书或发现的证书不合法，请检查设置条件";

    /**
     * 获取证书信息类型不合法，只支持：SC，VS，EC，DC
     */
    public final static String _10002039 = "-10002039";
    public final static String _10002039_DESC = "获取证书信息类型不合法，只支持：SC，VS，EC，DC";

    /**
     * 获取证书扩展域信息错误
     */
    public final static String _10002040 = "-10002040";
    public final static String _10002040_DESC = "获取证书扩展域信息错误";

    /**
     * Base64编码密文格式错误
     */
    public final static String _10002041 = "-10002041";
    public final static String _10002041_DESC = "Base64编码密文格式错误";

    /**
     * 制作信封，加密证书非信任根证签发
     */
    public final static String _10002042 = "-10002042";
    /**
     * Codes -10002042 to -10002045 repeat the four certificate-state checks for the encryption
     * certificate when an envelope is made, rather than after one is verified.
     */
    public final static String _10002042_DESC = "制作信封，加密证书非信任根证签发";

    /**
     * 制作信封，加密证书已过期
     */
    public final static String _10002043 = "-10002043";
    public final static String _10002043_DESC = "制作信封，加密证书已过期";

    /**
     * 制作信封，加密证书已废弃
     */
    public final static String _10002044 = "-10002044";
    public final static String _10002044_DESC = "制作信封，加密证书已废弃";

    /**
     * 制作信封，加密证书未生效
     */
    public final static String _10002045 = "-10002045";
    public final static String _10002045_DESC = "制作信封，加密证书未生效";

    /**
     * 证书主题未设置
     */
    public final static String _10002046 = "-10002046";
    public final static String _10002046_DESC = "证书主题未设置";

    /**
     * 设置证书，类型参数不能为空
     */
    public final static String _10002047 = "-10002047";
    public final static String _10002047_DESC = "设置证书，类型参数不能为空";

    /**
     * 设置证书时，Base64证书参数不为null是其他参数必须为null
     */
    public final static String _10002048 = "-10002048";
    /**
     * With -10002049, sets the rule for Base64 certificate input: when a Base64 certificate is
     * given, every other parameter must be null and the type must be EC; -10002056 covers a
     * malformed Base64 certificate.
     */
    public final static String _10002048_DESC = "设置证书时，Base64证书参数不为null是其他参数必须为null";

    /**
     * 设置证书时，Base64证书参数只能对应EC（加密证书）证书类型
     */
    public final static String _10002049 = "-10002049";
    public final static String _10002049_DESC = "设置证书时，Base64证书参数只能对应EC（加密证书）证书类型";

    /**
     * 验数字信封，读取数据流错误，请确认信封文件
     */
    public final static String _10002050 = "-10002050";
    public final static String _10002050_DESC = "验数字信封，读取数据流错误，请确认信封文件";
    /**
     * 未设置签名证书
     */
    public final static String _10002051 = "-10002051";
    /**
     * Codes -10002051 to -10002054 each report that the certificate for one operation was not set:
     * signing, verifying, encrypting or decrypting.
     */
    public final static String _10002051_DESC = "未设置签名证书";
    /**
     * 未设置验签名证书
     */
    public final static String _10002052 = "-10002052";
    public final static String _10002052_DESC = "未设置验签名证书";
    /**
     * 未设置加密签名证书
     */
    public final static String _10002053 = "-10002053";
    public final static String _10002053_DESC = "未设置加密签名证书";
    /**
     * 未设置解密签名证书
     */
    public final static String _10002054 = "-10002054";
    public final static String _10002054_DESC = "未设置解密签名证书";
    /**
     * 参数未输入
     */
    public final static String _10002055 = "-10002055";
    /**
     * The most general input error in this block; it names no operation.
     */
    public final static String _10002055_DESC = "参数未输入";
    /**
     * 设置证书，Base64格式证书码错误
     */
    public final static String _10002056 = "-10002056";
    public final static String _10002056_DESC = "设置证书，Base64格式证书码错误";

    /**
     * Passes the code, its description and the causing exception unchanged to the matching
     * ASSPException constructor; the other three constructors do the same with fewer arguments.
     */
    public DSignException(String _errCode, String _errDesc, Exception _history) {
        super(_errCode, _errDesc, _history);
    }

    /**
     * Takes a code and a description without a cause, for errors detected directly rather than
     * wrapped.
     */
    public DSignException(String _errCode, String _errDesc) {
        super(_errCode, _errDesc);
    }

    /**
     * Keeps the cause but no description, so only the code identifies which error text applies.
     */
    public DSignException(String _errCode, Exception _history) {
        super(_errCode, _history);
    }

    /**
     * Takes only the code, leaving the description and cause unset at this level.
     */
    public DSignException(String _errCode) {
        super(_errCode);
    }
}
