/*
 * Loads a main properties file and builds the static state that the rest of the signing code reads
 * from DSignConstant. That state covers log settings, crypto sessions, the application path, PFX
 * private-key certificates, public encryption certificates found by scanning a directory, and a
 * configured list of trusted root certificates. init must run before initCrl, because initCrl
 * reads intRootCertAll and propDSign from here and expects root i at list position i of
 * DSignConstant.alRootCert, under keys suffixed with i. init starts a DSignCrlThread and then
 * sleeps three seconds before it writes its summary log lines. main and test drive a DSign
 * instance through sign and verify calls against a configuration prepared this way.
 */
package cn.com.talvevo.assp.dsign;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs12.Pfx;
import cn.com.talvevo.ida.util.pki.asn1.x509.CertificateList;
import cn.com.talvevo.ida.util.pki.asn1.x509.TBSCertList;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS12;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

public class DSignEntry{

    /**
     * Count of configured trusted roots, set by init from TRUST_CERT_COUNT and used by initCrl as
     * its loop bound; until init reaches that step it is 0, and initCrl then builds an empty CRL
     * list.
     */
    private static int intRootCertAll = 0;
    /**
     * Filled by init and read again by initCrl for TRUST_CERT_CRL_PATH and the per-root folder
     * keys; Properties.load adds to the entries already present, so a second init keeps keys that
     * the new file lacks.
     */
    private static Properties propDSign = new Properties();
    /**
     * Replaced by init with the CERT_DESC value; only "TRUE" in any letter case sets
     * DSignConstant.blnCertDesc to true, and any other value sets it to false.
     */
    private static String strCertDesc = "true";
    /**
     * Replaced by init with the JSOFT value; only "false" in any letter case makes init open a
     * second session with getSession(false), and anything else, including a missing key, reuses
     * the JSOFT_LIB session.
     */
    private static String strJSOFT = "true";
     /**
      * 得到一个SESSION
      * @param _JSOFT boolean => 是否是软库
      * @return Session =>返回的session
      */
    public static Session getSession(boolean _JSOFT){
        // Stays null when initialize or openSession throws; the exception is only printed, so a
        // caller gets a null session instead of an error and must check for it.
        Session session = null;
        JCrypto jCrypto = JCrypto.getInstance();
        try{
            // true opens JSOFT_LIB and passes no initialize argument; false opens JSJY05B_LIB and
            // passes Integer 2 to initialize.
            if(_JSOFT){
                jCrypto.initialize("JSOFT_LIB", null);
                session = jCrypto.openSession("JSOFT_LIB");
            }
            else{
                jCrypto.initialize("JSJY05B_LIB", new Integer(2));
                session = jCrypto.openSession("JSJY05B_LIB");
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return session;
    }

    /**
     *初始化
     * @param strMainPropFile String 主配置文件
     * @return boolean
     * @exception DSignException
     * @exception PKIException
     */
    public static boolean init(String strMainPropFile)throws DSignException, PKIException {

        // Slot 0 records that the config was read, 1 that every PFX loaded, 2 the
        // encryption-certificate check, 3 that every root loaded, and 4 that the app path was
        // re-encoded; the slots only choose the closing log lines, and init returns true whenever
        // it finishes normally.
        boolean[] blnInit = new boolean[5];
        // The separator is set first because every path-normalising step below compares the last
        // character of a path with it.
        DSignConstant.strFileSeparator = DSignGlobalMethod.getFileSeparator();
        try{
            System.out.println("JIT DSign V2.0 DSignEntry loading... ...");
            System.out.println("JIT DSign V2.0 user.dir=" + System.getProperties().get("user.dir"));
            // A missing or unreadable file stops init with DSignException code -10000000 or
            // -10000001 before any log, session or certificate state is touched.
            propDSign.load(new FileInputStream(strMainPropFile));
            blnInit[0] = true;
        }catch(FileNotFoundException fnfe){
            throw new DSignException("-10000000",
                "读文件错误，文件名不存在；文件名：" + strMainPropFile, fnfe);
        }catch(IOException ioe){
            throw new DSignException("-10000001",
                "读文件错误，IO错误；文件名：" + strMainPropFile, ioe);
        }

        //Get the file encoding of layer application.
        String strFileEncodingApp = propDSign.getProperty("FILE_ENCODING_APP");
        String strFileEncodingSys = propDSign.getProperty("FILE_ENCODING_SYS");
        String strAppPath = propDSign.getProperty("APP_PATH");
        // Re-encoding runs only when both encoding keys exist and APP_PATH is not blank; otherwise
        // DSignConstant.strAppPath keeps its earlier value and slot 4 stays false.
        if(    (strFileEncodingApp != null)
            && (strFileEncodingSys != null)
            && (strAppPath != null)
            && (strAppPath.trim().length() > 0)
          ){
            try{
                // Encodes APP_PATH with the system charset and decodes those bytes with the
                // application charset; an unknown charset name or any other error is dropped by
                // the empty catch, leaving the old path.
                DSignConstant.strAppPath = new String(strAppPath.getBytes(strFileEncodingSys),strFileEncodingApp);
                blnInit[4] = true;
             }catch(Exception ex){
            }
        }

        //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
        //Initialize log managment
        //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
        Log.strAppPath = DSignConstant.strAppPath;
        // A blank or null path becomes "./", anything else gets a trailing "/"; for example
        // "/opt/ds" becomes "/opt/ds/".
        Log.strAppPath =(Log.strAppPath == null) || (Log.strAppPath.trim().length() == 0) ?
                      "./" : Log.strAppPath + "/";

        Log.strLogPath = propDSign.getProperty("LOG_FILE_PATH");
        Log.strLogPath = (Log.strLogPath == null) || (Log.strLogPath.trim().length() == 0) ?
                     "/log" : Log.strLogPath;
        // Example: base "./" and LOG_FILE_PATH "logs" give "./logs/"; with the key missing, "/log"
        // is used instead.
        Log.strLogPath = Log.strAppPath + Log.strLogPath + "/";

        // Both keys must hold integers; a missing or non-numeric value makes parseInt throw
        // NumberFormatException, which leaves init as an unchecked exception.
        Log.intLogNum  = Integer.parseInt(propDSign.getProperty("LOG_NUM"));
        Log.intLogSize = Integer.parseInt(propDSign.getProperty("LOG_SIZE"));

        // These three keys must be present, since getProperty returns null for a missing key and
        // the toString call needs an object.
        Log.blnPrintFileBug  = propDSign.getProperty("LOG_DEBUG").toString().equalsIgnoreCase("true");
        Log.blnPrintFileInfo = propDSign.getProperty("LOG_INFO").toString().equalsIgnoreCase("true");
        Log.blnPrintConsole  = propDSign.getProperty("LOG_PUT_CONSOLE").toString().equalsIgnoreCase("true");

        //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
        //Store global variables to Constant class
        //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
        DSignConstant.session_s = getSession(true);

        // Example with separator "/": "/opt/ds" becomes "/opt/ds/"; an empty path takes the log
        // base, which the step above set to "./" in that case.
        if (DSignConstant.strAppPath.length() > 0) {
            DSignConstant.strAppPath = DSignConstant.strAppPath.
                                       substring(DSignConstant.strAppPath.length() - 1).
                                       equals(DSignConstant.strFileSeparator) ?
                DSignConstant.strAppPath :
                DSignConstant.strAppPath +
                DSignConstant.strFileSeparator;
        }else{
            DSignConstant.strAppPath = Log.strAppPath;
        }

        String strLogStatue = null;
        strLogStatue = propDSign.getProperty("LOG_PUT_CONSOLE");
        // Reads the same LOG_PUT_CONSOLE key as Log.blnPrintConsole but keeps its own copy for
        // DSignConstant readers; a missing key gives false here.
        if ( (strLogStatue != null) && (strLogStatue.equalsIgnoreCase("TRUE")))
        {
            DSignConstant.strLogPutConsole = true;
        }else{
            DSignConstant.strLogPutConsole = false;
        }


        strJSOFT = propDSign.getProperty("JSOFT");
        strCertDesc =  propDSign.getProperty("CERT_DESC");
        Log.print("INFO", "\n...... Initialize DSign System  ......");
        Log.print("INFO", "DSign properties file : " + strMainPropFile);
        Log.print("INFO", "DSign configration path : " + DSignConstant.strAppPath);
        Log.print("INFO", "DSign File Encoding : " + strFileEncodingApp);
        Log.print("INFO", "System File Encoding : " + strFileEncodingSys);

        // A path that already ends with the separator passes through unchanged, so this second
        // pass leaves the result of the first one as it is.
        if (DSignConstant.strAppPath != null && DSignConstant.strAppPath.length()>0)
        {
            DSignConstant.strAppPath =
                (DSignConstant.strAppPath.substring(DSignConstant.strAppPath.length()-1).equals(DSignConstant.strFileSeparator)?
                    DSignConstant.strAppPath:(DSignConstant.strAppPath + DSignConstant.strFileSeparator));
        }


        // These branches only log the library type; the session choice itself is made from
        // strJSOFT further down.
        if ("TRUE".equalsIgnoreCase(strJSOFT))
        {
            Log.print("INFO", "加密库类型 : 软库 ");
        }else if ("FALSE".equalsIgnoreCase(strJSOFT))
        {
            Log.print("INFO", "加密库类型 ： 硬库");
        }else{
            Log.print("INFO", "非法的加密库类型");
        }

        // Example: JSOFT absent or "yes" gives true, and session_h then refers to the same session
        // object as session_s; only "false" opens a separate session.
        boolean blnJSOFT = null==strJSOFT||!strJSOFT.equalsIgnoreCase("false");
        if(blnJSOFT){
            DSignConstant.session_h = DSignConstant.session_s;
        }else{
            DSignConstant.session_h = getSession(blnJSOFT);
        }

        // blnCertDesc is passed to every getSubject and getInssuer call that follows, so it fixes
        // the DN order stored for the PFX, encryption and root certificates alike.
        if (strCertDesc.equalsIgnoreCase("TRUE"))
        {
            DSignConstant.blnCertDesc = true;
            Log.print("INFO", "获取证书DN : 正序 ");
        }else{
            DSignConstant.blnCertDesc = false;
            Log.print("INFO", "获取证书 ： 反序");
        }


        //++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
        //Initialize Pfx certs, Store these information in the DSignConstant.hmPfx
        //++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
        java.io.FileInputStream fin;
        String strPfxName;
        String strPfxPwd;
        String strPfxCertPath;
        int intPfxInitNum = 0;
        HashMap hmPfx;
        X509Cert cert;
        Pfx pfx;
        PKCS12 p12;
        JKey prvKey;

        Log.print("INFO", "加载Pfx私钥证书，开始 ... ...");
        // PFX_PATH is joined to the normalised app path and then given a trailing separator, so
        // each PFX_NAME_i can be appended directly.
        strPfxCertPath = DSignConstant.strAppPath + propDSign.getProperty("PFX_PATH");

        if(strPfxCertPath.length() >0)
        {
            strPfxCertPath = strPfxCertPath.substring(strPfxCertPath.length() - 1).
                             equals(DSignConstant.strFileSeparator) ?
                strPfxCertPath :
                strPfxCertPath +
                DSignConstant.strFileSeparator;
        }
        Log.print("INFO", "PFX证书存储路径 : " + strPfxCertPath);
        // PFX_COUNT decides how many PFX_NAME_i and PFX_PWD_i pairs are read, from index 0 to
        // count minus 1; a non-numeric value throws NumberFormatException.
        DSignConstant.intPfxNum = Integer.parseInt(propDSign.getProperty("PFX_COUNT"));
        BigInteger biSN;
        String strSN;
        String strDN;
        String strEmail;

        // Cleared before loading so that a repeated init does not keep maps from an earlier
        // configuration.
        DSignConstant.hmPfx.clear();
        for (int i = 0; i < DSignConstant.intPfxNum; i++){
            // One map per configured index; it is stored under "PFX_i" even when loading fails,
            // and then holds only the entries put before the failure.
            hmPfx = new HashMap();

            strPfxName = strPfxCertPath + propDSign.getProperty("PFX_NAME_" + i);
            hmPfx.put("PFX_NAME", strPfxName);
            Log.print("INFO", "PFX证书名称 : " + strPfxName);

            strPfxPwd = propDSign.getProperty("PFX_PWD_" + i);
            hmPfx.put("PFX_PWD", strPfxPwd);
            try{
                // A missing file raises FileNotFoundException here, before the PKCS12 object is
                // created, and lands in the first catch.
                fin = new FileInputStream(strPfxName);
                hmPfx.put("PFX",DSignGlobalMethod.getPfx(fin));

                p12 = new PKCS12();
                p12.load(new FileInputStream((String)hmPfx.get("PFX_NAME")));
                // A missing PFX_PWD_i makes toString fail with NullPointerException, and a wrong
                // password makes decrypt fail; both are caught by the general Exception handler,
                // logged, and the entry stays incomplete.
                p12.decrypt(hmPfx.get("PFX_PWD").toString().toCharArray());
                prvKey = p12.getPrivateKey();
                hmPfx.put("PFX_JKEY", prvKey);
                pfx = p12.getPfx();
                hmPfx.put("PFX", pfx);
                cert = p12.getCertificate();
                hmPfx.put("CERT", cert);

                biSN = cert.getSerialNumber();
                // Serial as lowercase hex without leading zeros, for example 255 becomes "ff";
                // initCrl writes revoked serials in the same format, so the strings can be
                // compared directly.
                strSN = biSN.toString(16);
                Log.print("DEBUG", "PFX_SN=" + strSN);
                hmPfx.put("CERT_SN", strSN);

                // strSN is reused here to hold the issuer DN, stored under CERT_ISSURE.
                strSN = DSignGlobalMethod.getInssuer(cert,DSignConstant.blnCertDesc);
                hmPfx.put("CERT_ISSURE", strSN);

                strDN = DSignGlobalMethod.getSubject(cert,DSignConstant.blnCertDesc);
                Log.print("DEBUG", "PFX_DN=" + strDN);
                hmPfx.put("CERT_DN", strDN);

                // The email is taken from the subject DN string built just above and is stored
                // even when no address is found.
                strEmail = DSignGlobalMethod.getMailFormDN(strDN);
                strEmail = (strEmail == null) ? null : strEmail;
                hmPfx.put("CERT_EMAIL", strEmail);

                // Counted only after every step of the try block has succeeded, so a partly filled
                // map does not count.
                intPfxInitNum = intPfxInitNum + 1;
            }catch (FileNotFoundException fnfe){
                Log.print("INFO","未发现PFX证书 : " + strPfxName);
            }catch (IOException ioe){
                Log.print("INFO","读取PFX证书错误 : " + strPfxName);
            }catch (Exception e){
                Log.print("INFO","DSign.init() =>" + e.getMessage());
                e.printStackTrace();
            }
            DSignConstant.hmPfx.put("PFX_" + i, hmPfx) ;
        }

        Log.print("INFO","加载Pfx私钥证书结束");

        Log.print("INFO","设置pfx证书"+DSignConstant.intPfxNum+"张，初始化成功"+intPfxInitNum + "张。\n");
        // Slot 1 is true only when every configured PFX loaded; a PFX_COUNT of 0 also meets this.
        if (intPfxInitNum == DSignConstant.intPfxNum){
            blnInit[1] = true;
        }

        //++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
        //Initialize Cert certs, Store these information in the DSignConstant.alCert
        //++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
        FileInputStream fis ;
        String strCertBase64;
        byte b[];
        int intCertSuc = 0,
            intFileAll = 0,
            intFileNameLen,
            intCertAll = 0;
        String[] strSrcFileList;
        String strFileExt;
        HashMap hmCert;
        File fileCurrent;

        Log.print("INFO","加载Cert公钥证书，开始 ... ...");


        // The encryption certificates are not listed in the config; every file in this directory
        // is examined instead.
        DSignConstant.strEncCertPath = DSignConstant.strAppPath + propDSign.getProperty("ENC_CERT_PATH");

        if (DSignConstant.strEncCertPath.length() > 0){
            DSignConstant.strEncCertPath = (DSignConstant.strEncCertPath.substring(DSignConstant.strEncCertPath.length()-1).equals(DSignConstant.strFileSeparator) ? DSignConstant.strEncCertPath:(DSignConstant.strEncCertPath + DSignConstant.strFileSeparator));
        }

        Log.print("INFO","加密证书路径 : " + DSignConstant.strEncCertPath);

        fileCurrent = new File(DSignConstant.strEncCertPath);
        // list returns null when the path is not a readable directory, and the check below then
        // leaves alCert empty.
        strSrcFileList = fileCurrent.list();
        DSignConstant.alCert.clear();
        if ((strSrcFileList != null) && (strSrcFileList.length != 0))
        {
            intFileAll = strSrcFileList.length;
            for (int i =0; i <intFileAll ; i++){
                intFileNameLen = strSrcFileList[i].length();
                // Names shorter than four characters are skipped; the extension test ignores case,
                // so "a.Cer" matches and "a.pem" does not.
                if (intFileNameLen >= 4) {
                    strFileExt = strSrcFileList[i].substring(intFileNameLen-4,intFileNameLen);
                    strFileExt = (strFileExt == null) ? null : strFileExt;
                    if ( strFileExt.equalsIgnoreCase(".CER") || strFileExt.equalsIgnoreCase(".DER") ) {
                        intCertAll = intCertAll + 1;
                        // Every matching file adds one map to alCert, even when loading fails, so
                        // the list size equals intCertAll; a failed file leaves a map holding only
                        // the entries put before the error.
                        hmCert = new HashMap();
                        try{
                            //try to read cert file
                            Log.print("INFO", "Cert证书名称 : " + DSignConstant.strEncCertPath + strSrcFileList[i]);

                            fis = new FileInputStream(DSignConstant.strEncCertPath + strSrcFileList[i]);
                            cert = new X509Cert(fis);
                            hmCert.put("CERT",cert);

                            strDN = DSignGlobalMethod.getSubject(cert,DSignConstant.blnCertDesc);
                            hmCert.put("CERT_DN", strDN);

                            strEmail = DSignGlobalMethod.getMailFormDN(
                                DSignGlobalMethod.getSubject(cert,DSignConstant.blnCertDesc));
                            strEmail = (strEmail == null) ? null : strEmail;
                            hmCert.put("CERT_EMAIL", strEmail);

                            // Same lowercase hex serial format as CERT_SN in the PFX maps.
                            hmCert.put("CERT_SN",cert.getSerialNumber().toString(16));

                            strDN = DSignGlobalMethod.getInssuer(cert,DSignConstant.blnCertDesc);
                            hmCert.put("CERT_ISSURE", strDN);

                            // DER bytes are Base64-encoded and then passed through
                            // processBase64Code before being stored as CERT_BASE64.
                            b = cert.getEncoded();
                            b = Base64.encode(b);
                            strCertBase64 = new String(b);
                            strCertBase64 = DSignGlobalMethod.processBase64Code(strCertBase64).toString();
                            hmCert.put("CERT_BASE64", strCertBase64);

                            intCertSuc = intCertSuc + 1;
                        }catch (FileNotFoundException fnfe){
                            Log.print("INFO","未发现Cert加密证书 : " + DSignConstant.strEncCertPath + strSrcFileList[i]);
                        }catch (IOException ioe){
                            Log.print("INFO","读取Cert证书错误 : " + DSignConstant.strEncCertPath + strSrcFileList[i]);
                        }
                        DSignConstant.alCert.add(hmCert);
                    }
                }
            }
        }
        Log.print("INFO","加载Cert公钥证书结束");

        Log.print("INFO","设置Cert证书"+intCertAll+"张，初始化成功"+intCertSuc + "张。\n");
        if (intFileAll == intCertSuc){
            blnInit[2] = true;
        }

        //++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
        //Initialize Trust Cert, Store these information in the DSignConstant.alRootCert
        //++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
        int intRootCertSuc = 0;
        int i;
        String strRootCert = "";
        X509Cert x509Cert;
        HashMap hmRootCert;

        Log.print("INFO","加载信任根证书，开始 ... ...");

        // TRUST_CERT_PATH is joined to the normalised app path; initCrl also uses the resulting
        // strRootCertPath as the base for CRL folders when no separate CRL path is set.
        DSignConstant.strRootCertPath = DSignConstant.strAppPath + propDSign.getProperty("TRUST_CERT_PATH");

        Log.print("INFO","信任根证书路径 : " + DSignConstant.strRootCertPath);

        if (DSignConstant.strRootCertPath.length() > 0){
            DSignConstant.strRootCertPath = (DSignConstant.strRootCertPath.substring(DSignConstant.strRootCertPath.length()).equals(DSignConstant.strFileSeparator) ? DSignConstant.strRootCertPath:(DSignConstant.strRootCertPath + DSignConstant.strFileSeparator));
        }

        // Stored in the static field so that initCrl walks exactly the same indexes; a non-numeric
        // value throws NumberFormatException.
        intRootCertAll = Integer.parseInt(propDSign.getProperty("TRUST_CERT_COUNT"));

        // After the clear, each index adds exactly one entry, either a filled map or an empty one
        // after a file error, so position i stays aligned with index i as long as the loop
        // completes.
        DSignConstant.alRootCert.clear();

        for (i = 0; i < intRootCertAll ; i++){
            //try to read cert file
            try{
                // Certificate file name from TRUST_CERT_NAME_i, appended to the root certificate
                // path.
                strRootCert = DSignConstant.strRootCertPath + propDSign.getProperty("TRUST_CERT_NAME_" +i);

                Log.print("INFO", "信任根证书名称 : " + strRootCert);
                x509Cert = new X509Cert(new FileInputStream(strRootCert));

                hmRootCert = new HashMap();
                strDN = DSignGlobalMethod.getSubject(x509Cert, DSignConstant.blnCertDesc);
                // Each key carries the index suffix, so a reader must know i to fetch the DN, the
                // X509Cert or the public key from this map.
                hmRootCert.put("TRUST_CERT_DN_" + i, strDN);
                hmRootCert.put("TRUST_CERT_NAME_" + i, x509Cert);
                hmRootCert.put("TRUST_CERT_PKEY_" + i, x509Cert.getPublicKey());

                // The list position and the map keys both follow the configured index i: a
                // certificate that failed to load leaves an empty map in its place.
                DSignConstant.alRootCert.add(hmRootCert);

                intRootCertSuc = intRootCertSuc +1;

            }catch (FileNotFoundException fnfe){
                Log.print("INFO","未发现Trust Cert加密证书 : " + strRootCert);
                DSignConstant.alRootCert.add(new HashMap());
            }catch (IOException ioe){
                Log.print("INFO","读取Trust Cert证书错误 : " +strRootCert);
                DSignConstant.alRootCert.add(new HashMap());
            }
        }
        Log.print("INFO","加载信任根证书结束");
        Log.print("INFO","设置RootCert证书"+intRootCertAll+"张，初始化成功"+intRootCertSuc + "张。\n");

        // Slot 3 is true only when every configured root loaded; a count of 0 also meets this.
        if (intRootCertAll == intRootCertSuc){
            blnInit[3] = true;
        }

        //++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
        //Refresh time of the crl files of root certs
        //++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
        DSignConstant.intCrlRefreshTime = Integer.parseInt(propDSign.getProperty("TRUST_CERT_CRL_REFRESH_TIME"))*1000;

        //++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
        //verifyattachfile's path
        //++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
        DSignConstant.strVertifFilePath = DSignConstant.strAppPath + propDSign.getProperty("VERIFY_FILE_PATH");
        // Example: app path "/opt/ds/" and VERIFY_FILE_PATH "verify" give "/opt/ds/verify/".
        if (DSignConstant.strVertifFilePath == null || DSignConstant.strVertifFilePath.trim().equals(""))
        {
        }else{
            DSignConstant.strVertifFilePath =(DSignConstant.strVertifFilePath.substring(DSignConstant.strVertifFilePath.length() -1).equals(DSignConstant.strFileSeparator) ? DSignConstant.strVertifFilePath:(DSignConstant.strVertifFilePath + DSignConstant.strFileSeparator));
        }

        // The thread starts only after the roots, their paths and intCrlRefreshTime are set; the
        // sleep that follows makes init last at least three seconds, and an interrupt just ends
        // the wait early.
        DSignCrlThread dSignCrlThread = new DSignCrlThread();
        dSignCrlThread.start();
        try{//等待初始化证书结束
            Thread.sleep( 3*1000 );
        }catch(InterruptedException ex1){
        }

        //++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
        //The end of Initialize, prompt message here...
        //++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
        if (blnInit[0]){
            Log.print("INFO","读取properties配置文件成功。");
        }else{
            Log.print("INFO","读取properties配置文件失败。");
        }

        if (blnInit[4]){
            Log.print("INFO","应用路径字符集转换成功。");
        }else{
            Log.print("INFO","应用路径字符集转换失败。");
        }

        if (blnInit[1]){
            Log.print("INFO","初始化Pfx证书成功。");
        }else{
            Log.print("INFO","初始化Pfx证书失败或部分成功。");
        }

        if (blnInit[2]){
            Log.print("INFO","初始化Cert证书成功。");
        }else{
            Log.print("INFO","初始化Cert证书失败或部分成功。");
        }

        if (blnInit[3]){
            Log.print("INFO","初始化信任根证书成功。");
        }else{
            Log.print("INFO","初始化信任根证书失败或部分成功。");
        }

        Log.print("INFO","JIT DSign V2.0 系统初始化结束。\n");
        return true;
    }

    /**
     * 加载各信任根证书的CRL废弃列表
     * @throws PKIException
     * @throws DSignException
     */
    public static void initCrl()throws PKIException, DSignException {
        HashMap hmRootCertTemp,
                hmCaCrlSN;
        X509Cert x509Cert;
        String[] strFiles;
        String strSN;
        String strCrlPath = "";
        String strCrlFolder = "";
        String strCrlP = "";
        File f;
        // Built apart from DSignConstant.alRootCertCrl and assigned at the end, so a file error
        // part-way through leaves the earlier list untouched.
        ArrayList alCrl = new ArrayList();
        int j,k;
        CertificateList certList;
        TBSCertList.CRLEntry[] crlEntries;
        int intAllCrlFileNum = 0;
        int intAddCrlFileNum = 0;
        int intCrlCertSNNum = 0;
        boolean blnCheckCrl = false;

        Log.print("INFO","加载CRL废弃列表，开始 ... ...\n");
            // Read once before the loop; when blank, each root's CRL folder is looked up under
            // strRootCertPath instead.
            strCrlP = propDSign.getProperty("TRUST_CERT_CRL_PATH");
       // Roots with no configured folder, an empty or missing directory, or no loaded certificate
       // are skipped and add no map, so positions in alCrl need not match root index i.
       for (int i = 0; i < intRootCertAll; i++){
            strCrlFolder = propDSign.getProperty("TRUST_CERT_CRL_FOLDER_" + i);

            if (strCrlFolder == null || strCrlFolder.trim().equals(""))
            {
                continue;
            }

            if (strCrlP == null || strCrlP.trim().equals(""))
            {
                // Example: root path "/opt/ds/trust/" and folder "crl0" give "/opt/ds/trust/crl0",
                // and a separator is appended after it.
                strCrlPath = DSignConstant.strRootCertPath + strCrlFolder;
            }else{
                strCrlP =(strCrlP.substring(strCrlP.length()).equals(DSignConstant.strFileSeparator) ? strCrlP:(strCrlP + DSignConstant.strFileSeparator));
                strCrlPath = strCrlP + strCrlFolder ;
            }

            if (strCrlPath.length() >0)
            {
                strCrlPath = (strCrlPath.substring(strCrlPath.length()).equals(DSignConstant.strFileSeparator) ? strCrlPath:(strCrlPath + DSignConstant.strFileSeparator));
            }
            Log.print("INFO","CRL路径："+strCrlPath + "\n");
            f = new File(strCrlPath);
            // list returns null for a missing or unreadable directory; that case and an empty
            // directory are logged with a count of zero.
            strFiles = f.list();
            if ((strFiles == null) || (strFiles.length == 0)){
                Log.print("INFO","该目录加载crl文件数：0");
                continue;
            }

            // The counters are reset for each root, so the summary log line after the file loop
            // reports that root only.
            intAllCrlFileNum = 0;
            intAddCrlFileNum = 0;
            intCrlCertSNNum = 0;
            blnCheckCrl = false;

            // initCrl reads root certificate i by list position and by key suffix i. A root that
            // failed to load in init has an empty map there and gets no CRL map.
            hmRootCertTemp = (HashMap)DSignConstant.alRootCert.get(i);
            x509Cert = (X509Cert)hmRootCertTemp.get("TRUST_CERT_NAME_" + i);
            if (x509Cert == null)
            {
                continue;
            }

            // The map holds ROOT_CERT_DN plus one key per revoked serial with the value "TRUE"; a
            // serial listed in two files becomes one key but is counted twice in intCrlCertSNNum.
            hmCaCrlSN = new HashMap();
            hmCaCrlSN.put("ROOT_CERT_DN",DSignGlobalMethod.getSubject(x509Cert,DSignConstant.blnCertDesc));
            for (j = 0 ; j < strFiles.length ; j++){
                // Only names ending in ".crl", in any letter case, are counted and checked; other
                // files in the folder are ignored.
                if (strFiles[j].length() >=4 && strFiles[j].substring(strFiles[j].length()-4,strFiles[j].length()).equalsIgnoreCase(".CRL")){
                    intAllCrlFileNum = intAllCrlFileNum + 1;
                    blnCheckCrl = false;
                    try{
                        // checkCrlFile decides against the root certificate whether the file is
                        // used; any exception it throws counts as a failed check, and the file is
                        // logged and skipped.
                        blnCheckCrl = DSignGlobalMethod.checkCrlFile(strCrlPath+strFiles[j],x509Cert);
                    }catch(Exception ee){
                        blnCheckCrl = false;
                    }
                    if (blnCheckCrl){
                        try{
                            // A file that passed the check but then cannot be opened or read
                            // aborts the whole of initCrl with a DSignException, before the new
                            // list replaces the old one.
                            ASN1InputStream dis = new ASN1InputStream(new FileInputStream(strCrlPath+strFiles[j]));
                            ASN1Sequence seq = (ASN1Sequence)dis.readObject();
                            dis.close();
                            certList = new CertificateList(seq);
                            crlEntries = certList.getTBSCertList().getRevokedCertificates();

                            // A CRL with no revoked entries is counted in intAllCrlFileNum but not
                            // as added, and adds no serial keys.
                            if (crlEntries!=null){
                                intAddCrlFileNum = intAddCrlFileNum +1;
                                Log.print("INFO","加载废弃证书列表CRL文件："+strCrlPath+strFiles[j]);

                                for (k = 0; k< crlEntries.length; k++){
                                    // Serial in lowercase hex without leading zeros, the same
                                    // format init stores as CERT_SN, so a certificate's serial
                                    // string can be looked up directly.
                                    strSN=crlEntries[k].getUserCertificate().getValue().toString(16);
                                    hmCaCrlSN.put(strSN,"TRUE");
                                    intCrlCertSNNum = intCrlCertSNNum + 1;
                                }
                            }

                        }catch (FileNotFoundException fnfe){
                            throw new DSignException("-10000000",
                                "读文件错误，文件名不存在；文件名："+strCrlPath+strFiles[j], fnfe);
                        }catch (IOException ioe){
                            throw new DSignException("-10000001",
                                "读文件错误，IO错误；文件名："+strCrlPath+strFiles[j], ioe);
                        }
                    }else{
                        Log.print("INFO","非法的crl废弃列表文件："+strCrlPath+strFiles[j]);
                    }
                }
            }
            Log.print("INFO","该根证共有废弃列表文件："+ Integer.toString(intAllCrlFileNum) +
                ";成功加载非空废弃列表数："+Integer.toString(intAddCrlFileNum)+
                ";加载废弃证书序列号数："+Integer.toString(intCrlCertSNNum));
            alCrl.add(hmCaCrlSN);
        }//for (i)
        // The old list object is emptied before the field is pointed at the new one, so any
        // reference to the previous list held elsewhere is left empty.
        DSignConstant.alRootCertCrl.clear();
        DSignConstant.alRootCertCrl = alCrl;
        Log.print("INFO","加载CRL废弃列表成功");
    }//initCrl();


    /**
     * @param args String[]
     * @throws Exception
     */
    public static void main(String[] args)throws Exception {

        // JSOFT_LIB is initialised before DSign.init; a failure here is only printed and the run
        // continues.
        try{
            JCrypto crypto = JCrypto.getInstance();
            crypto.initialize("JSOFT_LIB", null);
        }catch(Exception ex){
            System.out.println("err :"+ex.toString());
        }

        // The configuration path is relative and is resolved against the working directory.
        DSign.init("./dsign/WEB-INF/DSign_config/properties/dsign.properties");
        String strDN = "CN=normal, E=normal@mail.example, O=jit, C=cn";
        String strRtn= "";
        DSign dSign = new DSign();

        String fileName = "E:/new_toolkits.rar";

        FileInputStream fis = new FileInputStream(fileName);
        System.out.println("================================================================================");

        // available() is used only for the length printed with the timing.
        int size = fis.available();
        long start = System.currentTimeMillis();
        // The returned signature string is later passed as bytes to verifyDetachedSign together
        // with the same file.
        strRtn = dSign.detachSign(strDN, fis);
        long end = System.currentTimeMillis();
        try{
            System.out.println("Detach签名.");
            System.out.println("数据长度: " + size);
            System.out.println("耗时: " + (end - start));
        }catch(Exception e){
            e.printStackTrace();
            return;
        }//try again, to varify the file...
        // The original data is verified through a new stream opened on the same file.
        try{
            fis.close();
            fis = new FileInputStream(fileName);
        }catch(IOException ex2){
            ex2.printStackTrace();
            return;
        }
        size = fis.available();
        start = System.currentTimeMillis();
        long lRtn = dSign.verifyDetachedSign(strRtn.getBytes(), fis);
        end = System.currentTimeMillis();
        // Zero means the signature verified; any other code prints the code and message and stops
        // before the timing output.
        if (0L == lRtn){
        }else{
            System.out.println("返回码＝"+lRtn+", 描述"+dSign.getErrorMessage());
            return;
        }
        try{
            System.out.println("Detach验签名.");
            System.out.println("数据长度: " + size);
            System.out.println("耗时: " + (end - start));
        }catch(Exception e){
            e.printStackTrace();
            return;
        }
        System.out.println(" *** *** 不带原文的数字签名，单原文 end *** *** ");

    }

    /**
     * All file paths here are built from DSignConstant.strAppPath, so init must have run first to
     * set it.
     */
    public void test(){
        DSign dSign = new DSign();
        String strDN = "CN=test_user,E=test_user@mail.example,O=JIT,C=CN";
        strDN = "C=CN, S=01, L=00, L=00, O=23, OU=05, OU=00, CN=pkidemo6111111111111111111";
        String strRtn = null;
        long longRtn = 0;
        long longErrCode = 0;
        String strErrMsg = "";
        byte[] bOrgData;

        // Input, signed output and extraction folder sit in the parent directory of the
        // application path.
        String strFileName = DSignConstant.strAppPath + "../1M.txt";
        String strEncName = DSignConstant.strAppPath + "../enc.txt";
        String strOutPath = DSignConstant.strAppPath + "../ver/";
        strDN =  "C=CN, ST=01, L=00, L=00, O=23, OU=05, OU=00, CN=PKIDEMO6 111111111111111111";

        // Three data chunks are added before attachSign; after a successful verification, getData
        // is called until it returns null to print them back.
        bOrgData = "示例数字签名系统测试 20050113".getBytes();
        dSign.addData(bOrgData);
        bOrgData = "示例数字签名系统测试 20050213".getBytes();
        dSign.addData(bOrgData);
        bOrgData = "示例数字签名系统测试 20050313".getBytes();
        dSign.addData(bOrgData);
        strRtn = dSign.attachSign(strDN, strFileName,strEncName);
        strRtn = dSign.attachSign(strDN, strFileName,strEncName);
        try{
            super.finalize();
        }catch(Throwable ee){
        }

        //验证签名
        if (strRtn == null){
            // A null signature marks failure; the code and message are then taken from dSign.
            longErrCode = dSign.getErrorCode();
            strErrMsg = dSign.getErrorMessage();
        }else{
            // Verifies the returned signature string as bytes; 0 means success.
            longRtn = dSign.verifyAttachedSign(strRtn.getBytes());
            if (longRtn == 0)
            {
                byte[] bData;
                while((bData = dSign.getData()) != null)
                {
                    System.out.println("Data = " + new String(bData));
                }

                // After success, getCertInfo is asked for type "VS" with every index from 0 to 8.
                System.out.println(dSign.getCertInfo("VS", 0, null));
                System.out.println(dSign.getCertInfo("VS", 1, null));
                System.out.println(dSign.getCertInfo("VS", 2, null));
                System.out.println(dSign.getCertInfo("VS", 3, null));
                System.out.println(dSign.getCertInfo("VS", 4, null));
                System.out.println(dSign.getCertInfo("VS", 5, null));
                System.out.println(dSign.getCertInfo("VS", 6, null));
                System.out.println(dSign.getCertInfo("VS", 7, null));
                System.out.println(dSign.getCertInfo("VS", 8, null));
            }else{
                // After a failed verification, index 7 is queried with several identifier strings,
                // then with an empty string and with null.
                System.out.println(dSign.getCertInfo("VS", 7, "1.2.86.53525105.0.4"));
                System.out.println(dSign.getCertInfo("VS", 7, "1.2.86.53525105.0.33"));
                System.out.println(dSign.getCertInfo("VS", 7, "1.2.86.53525105.0.2").trim());
                System.out.println(dSign.getCertInfo("VS", 7, ""));
                System.out.println(dSign.getCertInfo("VS", 7, null));

                longErrCode = dSign.getErrorCode();
                strErrMsg = dSign.getErrorMessage();
            }
        }

        strDN = "CN=normal, E=normal@mail.example, O=jit, C=cn";
        System.out.println("Attach file:" + strFileName);
        // Signs the file into strEncName and then verifies the signed file by its name.
        strRtn = dSign.attachSign(strDN, strFileName, strEncName);
        System.out.println("Attached return:" + strRtn);
        System.out.println("Attached file:" + strEncName);
        if (strRtn == null){
            longErrCode = dSign.getErrorCode();
            strErrMsg = dSign.getErrorMessage();
            System.out.println("Err msg--->" + strErrMsg);
        }

        Log.print("DEBUG", "Enc file=" + strEncName);
        longRtn = dSign.verifyAttachedSign(strEncName);
        Log.print("DEBUG", "Return value=" + longRtn);
        if (longRtn == 0) {
            String strFiles;
            // Calls getFile repeatedly with the output folder until it returns null or a blank
            // name, logging each name it returns.
            while ((strFiles = dSign.getFile(strOutPath)) != null && !strFiles.trim().equals("")) {
                Log.print("DEBUG", "File name = " + strFiles);
            }
        }else{
            longErrCode = dSign.getErrorCode();
            strErrMsg = dSign.getErrorMessage();
            System.out.println("错误信息：" + strErrMsg);
        }
        Log.print("DEBUG", "Text over ------ 20050316");
    }
}
