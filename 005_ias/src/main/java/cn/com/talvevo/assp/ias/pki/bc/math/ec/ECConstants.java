/*
 * Holds the BigInteger constants zero and one, which implementing classes can use directly.
 */
package cn.com.talvevo.assp.ias.pki.bc.math.ec;

import java.math.BigInteger;

public interface ECConstants {
	static final BigInteger ZERO = BigInteger.valueOf(0);
	static final BigInteger ONE = BigInteger.valueOf(1);
}
