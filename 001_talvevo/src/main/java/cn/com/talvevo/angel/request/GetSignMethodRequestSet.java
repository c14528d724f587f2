package cn.com.talvevo.angel.request;

/**
 * Reads the service's current signing method.
 */
public class GetSignMethodRequestSet extends WSRequestSet {
}
