package cn.com.talvevo.angel.request;

/**
 * Reads the service's current symmetric encryption method.
 */
public class GetEncryptMethodRequestSet extends WSRequestSet {
}
