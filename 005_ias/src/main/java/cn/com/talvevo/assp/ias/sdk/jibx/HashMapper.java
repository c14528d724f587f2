package cn.com.talvevo.assp.ias.sdk.jibx;

import org.jibx.extras.HashMapperStringToComplex;

/**
 * Map marshaller of the binding: each entry is written as
 * &lt;entry key="..."&gt; holding its marshallable value, inside the element name with a size
 * attribute.
 */
public class HashMapper extends HashMapperStringToComplex {

	public HashMapper(String uri, int index, String name) {
		super(uri, index, name);
	}
}
