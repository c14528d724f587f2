/*
 * Serves java.util.Map, slot 4 in the factory tables. All mapping work is inherited from
 * HashMapper, given the name Extensions.
 */
package cn.com.talvevo.assp.ias.sdk;

import cn.com.talvevo.assp.ias.sdk.jibx.HashMapper;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IUnmarshaller;

public class JiBX_BindingHashMapper_4 extends HashMapper implements IUnmarshaller, IMarshaller {
    public JiBX_BindingHashMapper_4() {
        super(null, 0, "Extensions");
    }
}
