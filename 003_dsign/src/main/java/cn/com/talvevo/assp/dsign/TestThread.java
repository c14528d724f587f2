/*
 * Repeats a detached signature over a fixed test message and subject name, printing each result,
 * until an attempt returns null.
 */
package cn.com.talvevo.assp.dsign;

public class TestThread extends Thread {

    boolean bln = true;

    /**
     * 用测试证书做一次分离签名
     *
     * @return boolean 签名成功返回 true
     */
    private boolean detachSign() {

        DSign dSign = new DSign();

        if (dSign.detachSign("CN=normal,E=normal@company.example,O=jit,C=cn", "test测试".getBytes()) !=  null) {
            System.out.println("Sccessful!");
            return true;
        }
        else {
            System.out.println("Failed!");
            return false;
        }
    }

    public void run() {
        while (bln) {
            // The first failure sets bln false, ending the loop.
            bln = detachSign();
        }
    }

}
