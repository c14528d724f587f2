/*
 * Builds and opens PKCS #7 digital envelopes, with the Session given at construction doing the
 * random, key generation, encryption and decryption work. To seal, a fresh symmetric content key
 * is generated and encrypted to the recipient certificate's RSA or ECIES public key in a
 * RecipientInfo. The same key encrypts the content, or for the signed variant a DER-encoded
 * SignedData carrying it, into an EncryptedContentInfo, and these parts are assembled into
 * EnvelopedData or SignedAndEnvelopedData. To open, the recipient's private key recovers the
 * content key from the first RecipientInfo, getCryptoType classifies the content algorithm OID,
 * and the matching symmetric or PBE routine decrypts the content. The load overloads parse an
 * EnvelopedData from a stream, file, Base64 or DER bytes into the envelopedData field.
 */
package cn.com.talvevo.assp.dsign;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1OctetString;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERSet;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs12.Pfx;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.ContentInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.EncryptedContentInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.EnvelopedData;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.IssuerAndSerialNumber;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.RecipientInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignedAndEnvelopedData;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignedData;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignerInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.CBCParam;
import cn.com.talvevo.ida.util.pki.cipher.param.PBEParam;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS12;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;

/**
 * Each instance keeps one Session for its lifetime. The sealing and opening methods take their
 * inputs as arguments, while the load overloads store a parsed EnvelopedData in a field.
 */
public class PKCS7EnvelopedData {
	/**
	 * Mode tags placed in element 0 of getCryptoType's result. Callers compare them with ==, which
	 * holds because getCryptoType assigns these same String references.
	 */
	static String SYMMETRIC_MOD = "0";
	static String PBE_MOD = "1";
	static String RSA_MOD = "2";
	static String ECC_MOD = "3";
	/**
	 * Null from construction until a load overload assigns it.
	 */
	private EnvelopedData envelopedData;
	private Session session = null;
	
	/**
	 * The session is kept as given and serves the encrypt, decrypt, key generation and random
	 * calls below.
	 */
	public PKCS7EnvelopedData(Session session) {
		this.envelopedData=null;
		this.session=session;
	}
	
	/**
	 * 解数字信封并验证签名
	 * 解带签名的数字信封，得到原始数据，并验证原始数据的数字签名
	 * @param sigAndEnvelop PKCS #7数字信封SignedAndEnvelopedData项
	 * @param recipientPfx 接收者个人信息交换PFX
	 * @param pfxPwd 接收者PFX的访问控制密码
	 * @return 验证签名的结果
	 * @throws DSignException
	 * @throws PKIException 
	 */
	public long decodeSigAndEnvelop(SignedAndEnvelopedData sigAndEnvelop, Pfx recipientPfx,
									char[] pfxPwd) throws DSignException, PKIException{
		// The PFX must be loaded and then decrypted with its password before getPrivateKey can
		// yield the recipient key.
		PKCS12 p12=new PKCS12();
		p12.load(recipientPfx);
		p12.decrypt(pfxPwd);
		JKey recipientPriKey=p12.getPrivateKey();
		//接收者信息列表中，元素RecipientInfo必须出现，且只能出现一次
		ASN1Set recipientInfos = sigAndEnvelop.getRecipientInfos(); //得到接收者信息列表
		// Only the first RecipientInfo is read, so any further recipients in the set are ignored.
		RecipientInfo recipientInfo=new RecipientInfo((ASN1Sequence)recipientInfos.getObjectAt(0)); //强制信封接收者为0
		byte[] bEncryptedKey = recipientInfo.getEncryptedKey().getOctets(); //得到经接收者公钥加密的内容加密密钥和解密参数		
		AlgorithmIdentifier keyEncryptionAlg=recipientInfo.getKeyEncryptionAlgorithm();
		byte[] contentEncryptKey=null;
		Mechanism mechanism=null;
		//用接收者私钥解密内容加密密钥
		if(recipientPriKey.getKeyType()=="RSA_Private") {
			if(!keyEncryptionAlg.getObjectId().equals(PKCSObjectIdentifiers.rsaEncryption)) {
				throw new DSignException("-10002032","解带签名的数字信封，非支持密钥算法");
			} else {
				mechanism=new Mechanism("RSA/ECB/PKCS1PADDING");
			}
		} else if(recipientPriKey.getKeyType()=="ECIES_Private") {
			if(!keyEncryptionAlg.getObjectId().equals(PKCSObjectIdentifiers.ecEncryption)) {
				throw new DSignException("-10002032","解带签名的数字信封，非支持密钥算法");
			} else {
				mechanism=new Mechanism("ECIES");
			}
		}
		// For envelopes from generateSigAndEnvelop, the decrypted bytes are the raw symmetric
		// content key that generateRecipientInfo encrypted.
		contentEncryptKey=session.decrypt(mechanism, recipientPriKey, bEncryptedKey);
		EncryptedContentInfo encryptedContentInfo = sigAndEnvelop.getEncryptedContentInfo(); //得到加密数据及参数(加密数据，算法标识)
		AlgorithmIdentifier contentEncryptionAlg = encryptedContentInfo.getContentEncryptionAlgorithm();//算法标识
		DERObjectIdentifier algOID = contentEncryptionAlg.getObjectId(); //得到加密算法标识
		
		// Only the three CBC content algorithms that generateEncryptedContentInfo produces are
		// accepted. An envelope using an ECB or PBE OID fails here with -10002033 before
		// decryptEncryptedContentInfo is reached.
		if(!algOID.equals(PKCSObjectIdentifiers.desCBCEncryption)
				&&!algOID.equals(PKCSObjectIdentifiers.rc2CBCEncryption)
				&&!algOID.equals(PKCSObjectIdentifiers.des3CBCEncryption))
				throw new DSignException("-10002033","解带签名的数字信封，非支持的密钥算法标识");
		DEROctetString doct = (DEROctetString)contentEncryptionAlg.getParameters();
		
		CBCParam cbcparam=new CBCParam();
		
		
		//解对称密钥加密的SignedData
		byte[] bSignedData=decryptEncryptedContentInfo(encryptedContentInfo, contentEncryptKey);

		// 验证数字信封中的原文
		DSign dSign=new DSign();
		
		// The long result of verifyAttachedSign over the decrypted SignedData bytes is returned
		// unchanged.
		return dSign.verifyAttachedSign(bSignedData);
	}
	
	/**
	 * Decrypts the content with a mechanism derived from its algorithm OID. Symmetric OIDs wrap
	 * the raw key bytes in a JKey of the matching algorithm, and the CBC ones also take the IV
	 * from the OCTET STRING parameter written by generateEncryptedContentInfo2. PBE OIDs go to
	 * decryptedPBEData. Example: des3CBCEncryption with an 8-byte IV parameter yields
	 * DESede/CBC/PKCS7Padding with that IV, keyed by the content key bytes.
	 */
	private byte[] decryptEncryptedContentInfo(EncryptedContentInfo encryptedContentInfo,
												byte[] bContentEncryptKey)
												throws DSignException, PKIException {
		//解密数字信封中的原文
		AlgorithmIdentifier alg = encryptedContentInfo.getContentEncryptionAlgorithm();
		DERObjectIdentifier encryptionID=alg.getObjectId(); //得到加密算法标识
		byte[] encryptedData=encryptedContentInfo.getEncryptedContent().getOctets(); //得到加密数据
		//由算法标识得到加密类型
		Mechanism cryptoM=null;
		// getCryptoType throws -10002019 for any OID outside its list, so unknown algorithms stop
		// here.
		String[] params=getCryptoType(alg.getObjectId());
		//如果是对称加密，得到对称加密的参数
		JKey contentEncryptKey = null;
		if(params[0]==SYMMETRIC_MOD) {
		// The parameter is cast to an OCTET STRING up front, but only the CBC branches read the IV
		// from it.
		DEROctetString doct = (DEROctetString)alg.getParameters();
		byte[] iv = null;
		//处理对称 算法的参数
			CBCParam cbcParam = null;
			if(encryptionID.equals(PKCSObjectIdentifiers.desEncryption)) {
				cryptoM=new Mechanism("DES/ECB/PKCS7Padding"); 
				contentEncryptKey=new JKey("DES",bContentEncryptKey);
			} else if(encryptionID.equals(PKCSObjectIdentifiers.desCBCEncryption)) {
				iv = doct.getOctets();
				cbcParam = new CBCParam();
				cbcParam.setIv(iv);
				cryptoM=new Mechanism("DES/CBC/PKCS7Padding",
									   cbcParam);
				contentEncryptKey=new JKey("DES",bContentEncryptKey);
			} else if(encryptionID.equals(PKCSObjectIdentifiers.rc2Encryption)) {
				cryptoM=new Mechanism("RC2/ECB/PKCS7Padding");
				contentEncryptKey=new JKey("RC2",bContentEncryptKey);
			} else if(encryptionID.equals(PKCSObjectIdentifiers.rc2CBCEncryption)) {
				iv = doct.getOctets();
				cbcParam = new CBCParam();
				cbcParam.setIv(iv);
				cryptoM=new Mechanism("RC2/CBC/PKCS7Padding",
									   cbcParam);
				contentEncryptKey=new JKey("RC2",bContentEncryptKey);
			} else if(encryptionID.equals(PKCSObjectIdentifiers.des3Encryption)) {
				cryptoM=new Mechanism("DESede/ECB/PKCS7Padding"); 
				contentEncryptKey=new JKey("DESede",bContentEncryptKey);
			} else if(encryptionID.equals(PKCSObjectIdentifiers.des3CBCEncryption)) {
				iv = doct.getOctets();
				cbcParam = new CBCParam();
				cbcParam.setIv(iv);
				cryptoM=new Mechanism("DESede/CBC/PKCS7Padding",
									   cbcParam);
				contentEncryptKey=new JKey("DESede",bContentEncryptKey);
			}
		} else if(params[0]==RSA_MOD) {
			cryptoM=new Mechanism("RSA/ECB/PKCS1PADDING");
		} else if(params[0]==ECC_MOD) {
			cryptoM=new Mechanism("ECIES");
		} else {
			//如果为PBE解密，得到加密参数
			return decryptedPBEData(alg, contentEncryptKey, encryptedData);
		}
		
		return session.decrypt(cryptoM, contentEncryptKey, encryptedData);
	}
	
	/**
	 * Rebuilds the PBE parameters from the AlgorithmIdentifier. The parameter must be a SEQUENCE
	 * whose first element is the salt OCTET STRING and whose second is the iteration INTEGER, the
	 * layout generatePBEECI writes. The iteration count is narrowed with intValue, so values above
	 * Integer.MAX_VALUE would wrap.
	 */
	private byte[] decryptedPBEData(AlgorithmIdentifier alg, JKey jkey, byte[] enData)
			throws DSignException, PKIException {
		//	得到PBEParams参数
		ASN1Sequence seq = (ASN1Sequence)alg.getParameters();
		// A missing parameter is reported as -10002027 rather than as a failure on the element
		// reads below.
		if(seq==null) throw new DSignException("-10002027","解密PBE口令加密方式加密的密文，参数不足");
		byte[] salt = ((ASN1OctetString)seq.getObjectAt(0)).getOctets();
		int iterations = ((DERInteger)seq.getObjectAt(1)).getValue().intValue();
		PBEParam pbeParam = new PBEParam();
		pbeParam.setIterations(iterations);
		pbeParam.setSalt(salt);
		//解加密数据
		Mechanism cryptoM=null;
		DERObjectIdentifier oid = alg.getObjectId();
		// MD5-based OIDs select PBEWithMD5AndDES and SHA1-based OIDs select PBEWithSHA1AndDES,
		// both fed the rebuilt salt and iteration count.
		if(oid.equals(PKCSObjectIdentifiers.pbeWithMD5AndDES_CBC)) 
			cryptoM=new Mechanism("PBEWithMD5AndDES",pbeParam);
		else if(oid.equals(PKCSObjectIdentifiers.pbeWithMD5AndRC2_CBC))
			cryptoM=new Mechanism("PBEWithMD5AndDES",pbeParam);
		else if(oid.equals(PKCSObjectIdentifiers.pbeWithSHA1AndDES_CBC))
			cryptoM=new Mechanism("PBEWithSHA1AndDES",pbeParam);
		else if(oid.equals(PKCSObjectIdentifiers.pbeWithSHA1AndRC2_CBC))
			cryptoM=new Mechanism("PBEWithSHA1AndDES",pbeParam);
		return session.decrypt(cryptoM, jkey, enData);
	}
	
	//如果为双重加密，对signedData进行解密
	private byte[] doublyDecryption(byte[] encyrptedSignature,
                AlgorithmIdentifier contentEncryptionAlg,
                JKey doublyEncryptionKey, CBCParam cbcParam) throws PKIException {
                // Decrypts a block with a CBC symmetric mechanism chosen from the content
                // encryption OID, using the caller's key and CBC parameter, and returns the
                // plaintext.
                byte[] signature = null;
                DERObjectIdentifier doublyEncryptionAlgOID = contentEncryptionAlg
                                .getObjectId();
		Mechanism mechanism=null; //解密机制
		// desCBCEncryption selects DES and des3CBCEncryption selects DESede. Any other OID falls
		// to RC2, each in CBC mode with the given IV parameter.
		if(doublyEncryptionAlgOID.equals(PKCSObjectIdentifiers.desCBCEncryption)) 
			mechanism = new Mechanism("DES/CBC/PKCS7Padding",cbcParam);
		else if(doublyEncryptionAlgOID.equals(PKCSObjectIdentifiers.des3CBCEncryption))
			mechanism = new Mechanism("DESede/CBC/PKCS7Padding",cbcParam);
		else {
			//PKCSObjectIdentifiers.rc2CBCEncryption
			mechanism = new Mechanism("RC2/CBC/PKCS7Padding",cbcParam);
		}
		signature = session.decrypt(mechanism, doublyEncryptionKey, encyrptedSignature);
		return  signature;
	}

	/**
	 * A null content type or OID yields -10002018, and any OID other than the three CBC algorithms
	 * yields -10002017. As this is the only caller of generateEncryptedContentInfo2, its ECB, RSA,
	 * ECC and PBE branches are never reached through it.
	 */
	private EncryptedContentInfo generateEncryptedContentInfo(DERObjectIdentifier contentType,
																			 DERObjectIdentifier contentEncryptionOID,
																			 byte[] contentInfo,
																			 JKey contentEncryptKey) 
																			 throws DSignException, PKIException{	
		//参数不能为空
		if(contentType==null||contentEncryptionOID==null) {
			throw new DSignException("-10002018","构建EncryptedContentInfo时，使用非指定加密算法");
		}
		
		//只能使用CBC模式的DES、RC2、DESede算法
		if(!contentEncryptionOID.equals(PKCSObjectIdentifiers.desCBCEncryption)&&
		   !contentEncryptionOID.equals(PKCSObjectIdentifiers.rc2CBCEncryption)&&
		   !contentEncryptionOID.equals(PKCSObjectIdentifiers.des3CBCEncryption)) {
			 throw new DSignException("-10002017","构建EncryptedContentInfo时，使用非指定密钥算法");
		}
		
		return generateEncryptedContentInfo2(contentType,
										  contentEncryptionOID,
										  contentInfo,
										  contentEncryptKey);
	}

	/**
	 * Encrypts data with the given key and records the algorithm in the result. For symmetric OIDs
	 * an 8-byte random IV is drawn even for ECB, but only the CBC OIDs store it as the OCTET
	 * STRING parameter, and ECB leaves the parameter null. PBE OIDs branch off to generatePBEECI.
	 * Example: des3CBCEncryption gives DESede/CBC/PKCS7Padding with the IV, and the
	 * AlgorithmIdentifier becomes (des3CBCEncryption, OCTET STRING iv).
	 */
	private EncryptedContentInfo generateEncryptedContentInfo2(DERObjectIdentifier contentType,
											 DERObjectIdentifier encryptionID, 
											 byte[] data, JKey jkey)
											 throws DSignException, PKIException {
		byte[] encData=null;
		Mechanism randomM = new Mechanism("Random");
		Mechanism cryptoM=null;
		AlgorithmIdentifier encryptionAlg = new AlgorithmIdentifier(encryptionID,null);
		String[] params=getCryptoType(encryptionID);
		byte[] iv=null;
		CBCParam cbcParam=null;
		DEROctetString doct =null;
		if(params[0]==SYMMETRIC_MOD) {
			boolean isCBCMod=false;
			// 8 bytes matches the 64-bit block size of DES, DESede and RC2.
			iv=session.generateRandom(randomM,8);
			doct = new DEROctetString(iv);
			cbcParam=new CBCParam();
			cbcParam.setIv(iv);
			if(encryptionID.equals(PKCSObjectIdentifiers.desEncryption)) {
				cryptoM=new Mechanism("DES/ECB/PKCS7Padding"); 
			} else if(encryptionID.equals(PKCSObjectIdentifiers.desCBCEncryption)) {
				cryptoM=new Mechanism("DES/CBC/PKCS7Padding",cbcParam);
				isCBCMod=true;
			} else if(encryptionID.equals(PKCSObjectIdentifiers.rc2Encryption)) {
				cryptoM=new Mechanism("RC2/ECB/PKCS7Padding"); 
			} else if(encryptionID.equals(PKCSObjectIdentifiers.rc2CBCEncryption)) {
				cryptoM=new Mechanism("RC2/CBC/PKCS7Padding",cbcParam);
				isCBCMod=true;
			} else if(encryptionID.equals(PKCSObjectIdentifiers.des3Encryption)) {
				cryptoM=new Mechanism("DESede/ECB/PKCS7Padding"); 
			} else if(encryptionID.equals(PKCSObjectIdentifiers.des3CBCEncryption)) {
				cryptoM=new Mechanism("DESede/CBC/PKCS7Padding",cbcParam);
				isCBCMod=true;
			}
			if(isCBCMod)encryptionAlg = new AlgorithmIdentifier(encryptionID,doct);
		} else if(params[0]==RSA_MOD) {
			cryptoM=new Mechanism("RSA/ECB/PKCS1PADDING");
		} else if(params[0]==ECC_MOD) {
			cryptoM=new Mechanism("ECIES");
		} else {
			return generatePBEECI(contentType,encryptionID,jkey,data);
		}
		// The ciphertext becomes the encryptedContent OCTET STRING, stored next to the content
		// type and the algorithm identifier built above.
		encData=session.encrypt(cryptoM, jkey, data);
		DEROctetString encryptedContent = new DEROctetString(encData);
		return new EncryptedContentInfo(contentType,encryptionAlg,encryptedContent);
	}

	/**
	 * Wraps a single RecipientInfo in a one-element SET and pairs it with the encrypted content
	 * under version 0. If either argument is null, -10002013 is thrown.
	 */
	private EnvelopedData generateEnvelopedData(RecipientInfo recipientInfo,
															  EncryptedContentInfo encryptedContentInfo) 
															  throws DSignException {
		if(recipientInfo==null||encryptedContentInfo==null) {
			throw new DSignException("-10002013","构建EnvelopedData参数不能为null");
		}
		
		DERSet recipientInfoSet = new DERSet(recipientInfo.getDERObject());
		EnvelopedData envelopedData = new EnvelopedData(new DERInteger(0),
																  recipientInfoSet,
																  encryptedContentInfo);	
		return envelopedData;
	}
	
	/**
	 * Seals content for one recipient certificate. It generates a content key sized for the
	 * algorithm and encrypts it to the certificate's public key in a RecipientInfo identified by
	 * issuer and serial number. It then encrypts the content with that key and assembles the
	 * EnvelopedData.
	 */
	public EnvelopedData generateEnvelopedData(DERObjectIdentifier contentType, byte[] content, DERObjectIdentifier contentEncrypAlg, X509Cert recipientCert)
	throws DSignException, PKIException{
		
		//为了组成RecipientInfo，需要：加密内容、内容加密密钥
		//1、内容加密算法的非空性检查，生成加密mechanism, 
		Mechanism mechanism = null;
		int intKeyLen  = 0;	
		// A null algorithm is rejected before any key is generated.
		if(contentEncrypAlg==null){
			throw new DSignException("-10002013","构建EnvelopedData参数不能为null");
		}	
		// Key length in bits: DES OIDs give 64, RC2 OIDs 128, and every other OID falls to DESede
		// with 192. ECB OIDs pass this step but are rejected later by generateEncryptedContentInfo
		// with -10002017.
		if(contentEncrypAlg.equals(PKCSObjectIdentifiers.desEncryption)
		 ||contentEncrypAlg.equals(PKCSObjectIdentifiers.desCBCEncryption)){
				mechanism = new Mechanism("DES");
				intKeyLen = 64;
		}else if(contentEncrypAlg.equals(PKCSObjectIdentifiers.rc2Encryption)
		 ||contentEncrypAlg.equals(PKCSObjectIdentifiers.rc2CBCEncryption)){
				mechanism = new Mechanism("RC2");
				intKeyLen = 128;
		}else{
				mechanism = new Mechanism("DESede");
				intKeyLen = 192;
		}
		
		//2、生成内容加密密钥
		JKey jKeyEnc = session.generateKey(mechanism, intKeyLen);
		byte[] bKeyEnc = jKeyEnc.getKey();
		
		//3、提取证书的序列号、证书颁发者公钥算法标识	
		JKey jKeyPub = recipientCert.getPublicKey();
		BigInteger sn = recipientCert.getSerialNumber();
		X509Name issuer = new X509Name(recipientCert.getIssuer());		
		IssuerAndSerialNumber issuerAndSerialNumber = 		//证书发布者和序列号
			new IssuerAndSerialNumber(issuer,sn);		
		AlgorithmIdentifier keyEncryptionAlg = null;
		// The key encryption OID follows the public key type, rsaEncryption for RSA and
		// ecEncryption for ECIES. Any other type leaves it null, and generateRecipientInfo then
		// throws -10002014.
		if(jKeyPub.getKeyType()=="RSA_Public"){
			keyEncryptionAlg =  new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption);
		}
		else if(jKeyPub.getKeyType()=="ECIES_Public"){
			keyEncryptionAlg =  new AlgorithmIdentifier(PKCSObjectIdentifiers.ecEncryption);			
		}		
		
		RecipientInfo recipientInfo=generateRecipientInfo(issuerAndSerialNumber,
																				keyEncryptionAlg,
																				bKeyEnc,
																				jKeyPub);
		
		// The content is encrypted only after the RecipientInfo is built, so an unsupported
		// content OID is reported after the public-key encryption has already run.
		EncryptedContentInfo encryptedContentInfo = generateEncryptedContentInfo(contentType, contentEncrypAlg, content, jKeyEnc);
		
		EnvelopedData envelopedData = generateEnvelopedData(recipientInfo, encryptedContentInfo);	
		return envelopedData;
	}

	//生成PBE加密的迭代次数，迭代次数的取值范围为：1024-2047 	
	private static int generateIterations(){
		SecureRandom secRan=new SecureRandom();
		// Masking with 0x3FF keeps the low 10 bits, 0 to 1023, so adding 0x400 (1024) gives 1024
		// to 2047. For example, low bits 0x2A give 1024 + 42 = 1066, and the sign of nextInt no
		// longer matters after the mask.
		int iterations = 0x400+(secRan.nextInt()&0x3FF);
		return iterations; 
	}

	/**
	 * Encrypts data under a password-based OID with fresh parameters: an 8-byte random salt and an
	 * iteration count from generateIterations. Both are stored as SEQUENCE {OCTET STRING salt,
	 * INTEGER iterations} in the AlgorithmIdentifier, so decryptedPBEData can rebuild the same
	 * PBEParam.
	 */
	private EncryptedContentInfo generatePBEECI(DERObjectIdentifier contentType,
										DERObjectIdentifier oid, JKey jkey,
										byte[] data) throws DSignException, PKIException {

		Mechanism randomM = new Mechanism("Random");
		//生成参数
		byte[] salt=session.generateRandom(randomM, 8);
		int iterations = generateIterations();
		DEREncodableVector derV=new DEREncodableVector();
		DEROctetString derO=new DEROctetString(salt);
		DERInteger derI=new DERInteger(iterations);
		derV.add(derO); derV.add(derI);
		DERSequence derS=new DERSequence(derV);	
		
		AlgorithmIdentifier encryptionAlg = new AlgorithmIdentifier(oid,derS);
		PBEParam pbeParam=new PBEParam();
		pbeParam.setIterations(iterations);
		pbeParam.setSalt(salt);
		
		
		Mechanism cryptoM=null;
		// Each of the six PBE OIDs accepted by getCryptoType picks a mechanism carrying the same
		// PBEParam, and any other OID gives -10002019.
		if(oid.equals(PKCSObjectIdentifiers.pbeWithMD2AndDES_CBC))
			cryptoM=new Mechanism("MD2",pbeParam); 
		else if(oid.equals(PKCSObjectIdentifiers.pbeWithMD2AndRC2_CBC))
			cryptoM=new Mechanism("MD2",pbeParam);
		else if(oid.equals(PKCSObjectIdentifiers.pbeWithMD5AndDES_CBC))
			cryptoM=new Mechanism("MD5",pbeParam);
		else if(oid.equals(PKCSObjectIdentifiers.pbeWithMD5AndRC2_CBC))
			cryptoM=new Mechanism("MD5",pbeParam);
		else if(oid.equals(PKCSObjectIdentifiers.pbeWithSHA1AndDES_CBC))
			cryptoM=new Mechanism("PBEWithSHA1AndDES",pbeParam);
		else if(oid.equals(PKCSObjectIdentifiers.pbeWithSHA1AndRC2_CBC))
			cryptoM=new Mechanism("RC2/CBC/PKCS7Padding",pbeParam);
		else 
			throw new DSignException("-10002019","非支持的加密类型，对称加密、PBE口令加密、RSA加密、ECC加密");
			
		// The ciphertext replaces derO as the encryptedContent OCTET STRING, while the salt and
		// iterations stay encoded inside encryptionAlg.
		byte[] encryptedData = session.encrypt(cryptoM, jkey, data);
		derO = new DEROctetString(encryptedData);
		return new EncryptedContentInfo(contentType,encryptionAlg,derO);
	}

/**
* 根据证书颁发者、序列号、证书使用者的公钥算法-->密钥加密算法标识、加密后的密钥值、证书使用者的公钥
* 构造RecipientInfo
*
* @param issuerAndSN 证书颁发者、证书序列号
* @param keyEncryptionAlg 加密所使用公钥算法的oid
* @param bKeyEnc 密钥值
* @param jrecipientPubKey 接收者的公钥
* @return RecipientInfo接收者信息
* @throws DSignException 封装签名业务逻辑异常
* @throws PKIException 密码学错误
*/
private RecipientInfo generateRecipientInfo(IssuerAndSerialNumber issuerAndSN,
																 AlgorithmIdentifier keyEncryptionAlg,
																 byte[] bKeyEnc,
																 JKey jrecipientPubKey)
																 throws DSignException, PKIException{
		
		// The null checks run in this order, so when both arguments are null the algorithm error
		// -10002014 is the one reported.
		if (keyEncryptionAlg == null){
			throw new DSignException("-10002014","构建信封RecipientInfo时，密钥加密算法标识不能未null");
		}	
		if(issuerAndSN == null){
			throw new DSignException("-10002015","构建信封RecipientInfo时，证书颁发者和证书序列号不能未null");		
		}
			
		byte[] encryptedKey=null;
		Mechanism mechanism=null;
		// The content key bytes are encrypted to the recipient public key with RSA PKCS#1 v1.5
		// padding or with ECIES. The supplied OID must match the key type, or -10002016 is thrown.
		if(jrecipientPubKey.getKeyType()=="RSA_Public") {
			if(!keyEncryptionAlg.getObjectId().equals(PKCSObjectIdentifiers.rsaEncryption)) {
				throw new DSignException("-10002016","构建信封RecipientInfo时，使用非指定加密机制");	
			} else {
				mechanism=new Mechanism("RSA/ECB/PKCS1PADDING");
				encryptedKey = session.encrypt(mechanism, jrecipientPubKey, bKeyEnc);
			}
		} else if(jrecipientPubKey.getKeyType()=="ECIES_Public") {
			if(!keyEncryptionAlg.getObjectId().equals(PKCSObjectIdentifiers.ecEncryption)) {
				throw new DSignException("-10002016","构建信封RecipientInfo时，使用非指定加密机制");
			} else {
				mechanism=new Mechanism("ECIES");
				encryptedKey = session.encrypt(mechanism, jrecipientPubKey, bKeyEnc);
			}
		}
		
		DEROctetString derEncryptedKey=new DEROctetString(encryptedKey);
		// Version 0 is fixed for every RecipientInfo built here.
		RecipientInfo recipientInfo=new RecipientInfo(new DERInteger(0),issuerAndSN,keyEncryptionAlg,derEncryptedKey);
		return recipientInfo;
	}
	
	
	/**
	 * 打带签名的数字信封
	 *
	 * @param recipientInfo 接收者信息
	 * @param digestAlg 摘要算法标识AlgId
	 * @param encryptedContentInfo 加密内容信息
	 * @param certificates 证书集合
	 * @param crls 证书撤销列表集合
	 * @param signerInfo 签名者信息
	 * @return  SignedAndEnvelopedData PKCS#7数字信封标准
	 * @throws DSignException 封装签名业务逻辑异常
	 */
	public SignedAndEnvelopedData generateSigAndEnvelop(RecipientInfo recipientInfo,
												 AlgorithmIdentifier digestAlg,
												 EncryptedContentInfo encryptedContentInfo,
												 ASN1Set certificates,
												 ASN1Set crls,
												 SignerInfo signerInfo) throws DSignException{

		// certificates and crls are not checked and are passed through as given, null included.
		if(recipientInfo==null||digestAlg==null||encryptedContentInfo==null||signerInfo==null){
			throw new DSignException("-10002023","打带签名数字信封，参数不足错误");
		}
				SignedAndEnvelopedData sigAndEnvelop;
		// Version 1 is fixed, and each of recipient, digest algorithm and signer becomes a
		// one-element SET.
		DERInteger version = new DERInteger(1);

		DERSet recipientInfos = new DERSet(recipientInfo.getDERObject());
		
		DERSet digestAlgs = new DERSet(digestAlg.getDERObject());//一个签名值，构造新的DERSet
		DERSet signerInfos = new DERSet(signerInfo.getDERObject());

		sigAndEnvelop=new SignedAndEnvelopedData(version,recipientInfos,digestAlgs,
		                                                           encryptedContentInfo,
		                                                           certificates,crls,signerInfos);
		
		return sigAndEnvelop;
	}
	
	/**
	 * 创建PKCS #7数字信封
	 * @param contentAlg 生成签名者信息所用的算法标识
	 * @param content 原文
	 * @param recipientCert 接收者证书
	 * @param signaturePfx 签名者信息交换PFX
	 * @param strPfxPwd 签名者PFX解密口令
	 * @return SignedAndEnvelopedData PKCS#7数字信封标准
	 * @throws PKIException
	 * @throws DSignException 封装签名业务逻辑异常
	 */
	public SignedAndEnvelopedData generateSigAndEnvelop(
			                     						DERObjectIdentifier contentAlg,
			                                            byte[] content,
			                                            X509Cert recipientCert,
			                                            Pfx signaturePfx,
			                                            String strPfxPwd)
			                                            throws PKIException, DSignException{

		//为了组成RecipientInfo，需要：加密内容、内容加密密钥
		//1、生成加密mechanism
		Mechanism mechanism = new Mechanism("DESede");
		int intKeyLen =  0;
		
		//2、生成内容加密密钥
		JKey contentEncryptionKey = session.generateKey(mechanism, intKeyLen); 
		byte[] bContentEncryptionKey =contentEncryptionKey.getKey();
		
		//3、提取接收者证书的序列号、证书颁发者
				JKey recipientPubKey =recipientCert.getPublicKey(); //接收者公钥
				BigInteger sn=recipientCert.getSerialNumber();
				X509Name issuer=new X509Name(recipientCert.getIssuer());
				IssuerAndSerialNumber recipientIssuerAndSN = new IssuerAndSerialNumber(issuer,sn);//信签发者和序列号
			//取出签名者信息
		PKCS12 p12=new PKCS12();
		p12.load(signaturePfx);
		p12.decrypt(strPfxPwd.toCharArray());
		//取签名者私钥和证书
		JKey prvKey=p12.getPrivateKey();
		//签名者证书
		X509Cert cert=p12.getCertificate();
		//得到InssuerAndSerialNumber、signatureAlgOID、signerInfo
		sn=cert.getSerialNumber();
		issuer=new X509Name(cert.getIssuer());
		IssuerAndSerialNumber signerIssuerAndSN= new IssuerAndSerialNumber(issuer,sn);
		AlgorithmIdentifier keyEncryptionAlg=null;
		// Same pairing as in generateEnvelopedData: the recipient key type picks rsaEncryption or
		// ecEncryption, and generateRecipientInfo rejects a null result with -10002014.
		if(recipientPubKey.getKeyType()=="RSA_Public"){
			keyEncryptionAlg=new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption);
		}
		else if(recipientPubKey.getKeyType()=="ECIES_Public"){
			keyEncryptionAlg=new AlgorithmIdentifier(PKCSObjectIdentifiers.ecEncryption);			
		}
		//根据证书颁发者、序列号、证书使用者的公钥算法-->密钥加密算法标识、加密后的密钥值、证书使用者的公钥构造RecipientInfo
		RecipientInfo recipientInfo=generateRecipientInfo(recipientIssuerAndSN,
				                                keyEncryptionAlg,
				                                bContentEncryptionKey,
				                                recipientPubKey);
		DERObjectIdentifier signatureAlgOID=null;
		if(prvKey.getKeyType()=="RSA_Private"){
			signatureAlgOID=PKCSObjectIdentifiers.sha1WithRSAEncryption;
		}
		else if(prvKey.getKeyType()=="ECIES_Private"){
			signatureAlgOID=PKCSObjectIdentifiers.sha1WithECEncryption;			
		}
		// The SignerInfo is built once and used twice: inside the encrypted SignedData and in the
		// outer signerInfos set.
		SignerInfo signerInfo=DSignGlobalMethod.generateSignerInfo(content,signerIssuerAndSN,prvKey,contentAlg);

		// The outer digest algorithm set names SHA-1 whatever contentAlg is.
		AlgorithmIdentifier digestAlg=new AlgorithmIdentifier(PKCSObjectIdentifiers.sha1);
		
		//生成encryptedContentInfo内容加密信息：加密带原文的SignedData，decodeSigAndEnvelop解密后验证它
		SignedData signedData=new SignedData(new DERInteger(1),new DERSet(new AlgorithmIdentifier(contentAlg)),
				                             DSignGlobalMethod.getContentInfo(true,new DEROctetString(content)),
				                             new DERSet(cert.getCertStructure()),null,new DERSet(signerInfo));
		// The SignedData is wrapped in a signedData ContentInfo, DER-encoded, and encrypted under
		// des3CBCEncryption, one of the CBC algorithms that both generateEncryptedContentInfo and
		// decodeSigAndEnvelop accept.
		EncryptedContentInfo encryptedContentInfo=generateEncryptedContentInfo(PKCSObjectIdentifiers.envelopedData,
				                                                     PKCSObjectIdentifiers.des3CBCEncryption,
				                                                     Parser.writeDERObj2Bytes(new ContentInfo(PKCSObjectIdentifiers.signedData,signedData)),
				                                                     contentEncryptionKey);
		// Null is passed for both certificates and crls of the outer structure.
		return generateSigAndEnvelop(recipientInfo,digestAlg,
			                       encryptedContentInfo,null,null,signerInfo);
	}

	/**
	 * Classifies an algorithm OID into a two-element array: element 0 is a mode tag and element 1
	 * an engine name, left empty for PBE. Example: des3CBCEncryption gives {SYMMETRIC_MOD,
	 * "DESede/CBC/PKCS7Padding"}, while an unlisted OID throws -10002019 with the OID appended to
	 * the message. Callers read only element 0.
	 */
	private String[] getCryptoType(DERObjectIdentifier encryptionID) throws DSignException {
		String mod="";
		String eng="";
		if(encryptionID.equals(PKCSObjectIdentifiers.desEncryption)) {
			mod=SYMMETRIC_MOD;
			eng="DES";
		}
		else if(encryptionID.equals(PKCSObjectIdentifiers.desCBCEncryption)){
			mod=SYMMETRIC_MOD;
			eng="DES/CBC/PKCS7Padding";
		}
		else if(encryptionID.equals(PKCSObjectIdentifiers.des3Encryption)) {
			mod=SYMMETRIC_MOD;
			eng="DESede";
		}
		else if(encryptionID.equals(PKCSObjectIdentifiers.des3CBCEncryption)) {
			mod=SYMMETRIC_MOD;
			eng="DESede/CBC/PKCS7Padding";
		}
		else if(encryptionID.equals(PKCSObjectIdentifiers.rc2Encryption)) {
			mod=SYMMETRIC_MOD;
			eng="RC2";
		}
		else if(encryptionID.equals(PKCSObjectIdentifiers.rc2CBCEncryption)) {
			mod=SYMMETRIC_MOD;
			eng="RC2/CBC/PKCS7Padding";
		}
		else if(encryptionID.equals(PKCSObjectIdentifiers.rsaEncryption)) {
			mod=RSA_MOD;
			eng="RSA/ECB/PKCS1PADDING";
		}
		else if(encryptionID.equals(PKCSObjectIdentifiers.ecEncryption)) {
			mod=ECC_MOD;
			eng="ECIES";
		}
		else if(encryptionID.equals(PKCSObjectIdentifiers.pbeWithMD2AndDES_CBC)
		||encryptionID.equals(PKCSObjectIdentifiers.pbeWithMD2AndRC2_CBC)
		||encryptionID.equals(PKCSObjectIdentifiers.pbeWithMD5AndDES_CBC)
		||encryptionID.equals(PKCSObjectIdentifiers.pbeWithMD5AndRC2_CBC)
		||encryptionID.equals(PKCSObjectIdentifiers.pbeWithSHA1AndDES_CBC)
		||encryptionID.equals(PKCSObjectIdentifiers.pbeWithSHA1AndRC2_CBC)) {
			mod=PBE_MOD;
		} else throw new DSignException("-10002019","非支持的加密类型，对称加密、PBE口令加密、RSA加密、ECC加密"+encryptionID.getId());
		String[] params=new String[2];
		params[0]=mod; params[1]=eng;
		return params;
	}

	
	/**
	 * Accepts only a ContentInfo whose type is the PKCS #7 signedAndEnvelopedData OID, else
	 * -10002031 is thrown, and converts its content.
	 */
	public SignedAndEnvelopedData getSigAndEnvelopFromContentInfo(
                                                                  ContentInfo contentInfo)
		throws DSignException {
		if(!contentInfo.getContentType().equals(new DERObjectIdentifier("1.2.840.113549.1.7.4"))) //signedAndEnvelopedData
		{
			throw new DSignException("-10002031","构建带签名的数字信封，ContentInfo错误");
		}
		return SignedAndEnvelopedData.getInstance(contentInfo.getContent());
	}

	/**
	 * Reads one ASN.1 object that must be a SEQUENCE holding a ContentInfo, extracts its
	 * EnvelopedData content and closes both streams. Any failure, including a wrong cast, is
	 * rethrown as PKIException 8175. The field is assigned only after the try, so on failure the
	 * previously loaded value remains.
	 */
	public void load(InputStream ins) throws PKIException {
			ASN1InputStream ais=new ASN1InputStream(ins);
			EnvelopedData ed = null;
			try {
				ASN1Sequence seq=(ASN1Sequence)ais.readObject();
				ContentInfo contentInfo=ContentInfo.getInstance(seq);				
				ed=EnvelopedData.getInstance(contentInfo.getContent());
				ins.close();
				ais.close();
			} catch (Exception ex) {
				throw new PKIException("8175","解析PKCS7签名数据包失败",ex);
			}
			envelopedData=ed;
	}
		
	/**
	 * Reads the file in one read sized by available() and passes the bytes to the byte-array
	 * loader, which handles both Base64 and DER.
	 */
	public void load(String fileName) throws PKIException {
			FileInputStream fin=null;
			byte[] data=null;
			try {
				fin=new FileInputStream(fileName);
				data=new byte[fin.available()];
				fin.read(data);
				fin.close();
			} catch (Exception ex1) {
				throw new PKIException("8175","解析PKCS7签名数据包失败",ex1);
			}
			load(data); //按字节数据装载
	}
	
	/**
	 * Stores the given structure directly, without validation.
	 */
	public void load(EnvelopedData envelopedData) throws PKIException {
		this.envelopedData=envelopedData;
	}
		
	/**
	* 装载PKCS7 EnvelopedData元素，可以是Base64编码形式，也可以是DER二进制形式
	* @param data 装载PKCS7 EnvelopedData元素
	* @throws PKIException 当字节流不是合法PKCS7 EnvelopedData时，抛出该异常
	*/
	public void load(byte[] data) throws PKIException {
		// Base64 input is normalised with Parser.convertBase64 and then decoded to DER before
		// parsing. Other input is parsed as DER unchanged.
		boolean isB64 = Parser.isBase64Encode(data);
		if(isB64) {
			data = Parser.convertBase64(data);
			data = Base64.decode(data);
		}
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		load(bis);
	}
	
	/**
	 * 解数字信封，得到原始数据
	 * @param envelopedData PKCS#7的数字信封内容
	 * @param hmPfx 含接收者私钥的信息表
	 * @return 解密的原文
	 * @throws DSignException
	 */
	public byte[] verifyEnvelop(EnvelopedData envelopedData,HashMap hmPfx) throws DSignException, PKIException{
		//1、判断接收者信息列表中，元素RecipientInfo必须出现，且只能出现一次
		ASN1Set recipientInfos = envelopedData.getRecipientInfos();
        // The array is sized to the set, but only its first entry is filled, and only that
        // recipient is used.
        RecipientInfo[] recipientInfo = new RecipientInfo[recipientInfos.size()];
		recipientInfo[0]=new RecipientInfo((ASN1Sequence)recipientInfos.getObjectAt(0));
		
		//2、用接受者私钥由内容加密密钥相同的机制解密，得到内容加密
		JKey recipientPriKey = (JKey)hmPfx.get("PFX_JKEY");
        AlgorithmIdentifier keyEncryptAlg = recipientInfo[0].getKeyEncryptionAlgorithm();
        ASN1OctetString octetEncrptKey = recipientInfo[0].getEncryptedKey();
		byte[] encryptedKey = octetEncrptKey.getOctets();
		//根据客户密钥和算法，解密得到组装信封的密钥
		byte[] bContentEncryptKey = null;
		Mechanism mechanism = null;
		//解密，得到加密数据密钥
		
		if(recipientPriKey.getKeyType()=="RSA_Private") {
			if(!keyEncryptAlg.getObjectId().equals(PKCSObjectIdentifiers.rsaEncryption)) {
				throw new DSignException("-10002025","解信封，非支持的机密算法");
			}
			mechanism = new Mechanism("RSA/ECB/PKCS1PADDING");
			bContentEncryptKey=session.decrypt(mechanism, recipientPriKey, encryptedKey);
		} else {
			if(recipientPriKey.getKeyType()!="ECIES_Private") throw new DSignException("-10002026","解信封，非支持的私钥类型");
			if(!keyEncryptAlg.getObjectId().equals(PKCSObjectIdentifiers.ecEncryption)) {
				throw new DSignException("-10002025","解信封，非支持的机密算法");
			}
			mechanism = new Mechanism("ECIES");
			bContentEncryptKey=session.decrypt(mechanism, recipientPriKey, encryptedKey);			
		}
		
		//3、解envelopedData的encryptedContentInfo中的signedData的原文
		EncryptedContentInfo encryptedContentInfo = envelopedData.getEncryptedContentInfo();
		// Content decryption is delegated with the recovered key bytes, so the content algorithm
		// rules of decryptEncryptedContentInfo apply here unchanged.
		return decryptEncryptedContentInfo(encryptedContentInfo, bContentEncryptKey);
	}
}
