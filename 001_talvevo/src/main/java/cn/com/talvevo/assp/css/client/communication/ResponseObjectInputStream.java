/*
 * Deserializes the server's object reply while checking each class name as it is resolved. The
 * listed java.lang and java.util types and one-dimensional primitive arrays are resolved directly.
 * Any other class is loaded and then accepted only if it is ResponseSet or a subclass.
 */
package cn.com.talvevo.assp.css.client.communication;

import cn.com.talvevo.assp.css.util.ResponseSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.List;

/**
 * 读取服务端以序列化对象方式返回的应答：只接受应答集（ResponseSet 及其子类）及其所含的
 * java.lang/java.util 基本类型和基本类型数组，其它类拒绝读取（InvalidClassException）
 */
class ResponseObjectInputStream extends ObjectInputStream {

	/**
	 * Exact names. Subclasses of these, or other collection types, fall through to the ResponseSet
	 * check and are refused.
	 */
	private static final List<String> ALLOWED = Arrays.asList("java.lang.String", "java.lang.Boolean", "java.lang.Number",
			"java.lang.Integer", "java.lang.Long", "java.util.HashMap", "java.util.ArrayList");

	ResponseObjectInputStream(InputStream in) throws IOException {
		super(in);
	}

	protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
		String name = desc.getName();
		// A two-character name starting with '[' is a one-dimensional primitive array descriptor,
		// such as [B for byte[].
		if (ALLOWED.contains(name) || (name.length() == 2 && name.charAt(0) == '[')) {
			return super.resolveClass(desc);
		}
		// The class is loaded before the check, so a class missing locally raises
		// ClassNotFoundException instead of InvalidClassException.
		Class<?> c = super.resolveClass(desc);
		if (!ResponseSet.class.isAssignableFrom(c)) {
			throw new InvalidClassException(name, "返回报文中的对象类型不合法！");
		}
		return c;
	}
}
