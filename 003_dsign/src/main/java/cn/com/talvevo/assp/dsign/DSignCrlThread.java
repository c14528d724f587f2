package cn.com.talvevo.assp.dsign;

/**
 * <p>Title: 数字签名系统,CRL废弃证书列表线程</p>
 * 
 */
public class DSignCrlThread extends Thread   {
        
    public DSignCrlThread() {
    }
    
    /** 
     * 线程激活函数
     * 定时加载CRL废弃证书列表
     * 
     */ 
    public void run() {
        long longCount = 0 ;
        // This loop never exits: load failures and an interrupt are only logged.
        // Sleep takes milliseconds, so the default 3600 waits 3.6 seconds.
        while (true) {
            System.out.println( "Process CRL " + (longCount++) + " times  ... ...");
            try {
                try {
                    /*
                     * 加载CRL废弃列表
                     */
                    DSignEntry.initCrl();
                } catch (Exception e){
                    /*
                     * 加载CRL废弃列表,错误
                     */
                    Log.print("INFO", DSignGlobalMethod.constructLogMsg("加载CRL废弃列表错误", e));
                }
                
                /*
                 * 定时刷新
                 */
                Thread.sleep(  DSignConstant.intCrlRefreshTime );
            } catch ( InterruptedException e ) {
                /*
                 * 显示错误,处理错误
                 */
                Log.print("DEBUG", e.getMessage());
            }
        }
    }
    
}
