/*
 * Mutable holder for a type name, null until SetType is first called.
 */
package cn.com.talvevo.assp.ias.pki.vo;

/**
 * 保存 DER 对象的类型名称
 */
public class DERObjectType {
    private String Type = null ;
    
    public void SetType(String value)
    {
    	Type = value;
    }
    
    public String GetType()
    {
    	return Type;
    }
}
