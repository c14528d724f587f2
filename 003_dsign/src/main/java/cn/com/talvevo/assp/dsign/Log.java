/*
 * Writes timestamped log lines to the console and to a rotating set of files named
 * strLogName_N.log in strLogPath, with all settings held in public static fields. The public print
 * chooses by message type and the two file flags whether a message goes through the private print
 * or only to the console. Each private print call counts matching files, creates missing numbered
 * files, rotates once file _0 reaches intLogSize, then reopens _0 for appending through newOut and
 * writes and flushes the line. The open writer chain lives in static fields shared by all calls,
 * and the synchronized public print runs these steps for one caller at a time. strLogPath is
 * joined directly to the name, so it needs a trailing separator.
 */
package cn.com.talvevo.assp.dsign;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 程序日志
 */
public class Log {

    /**调试日志*/
    public static final String	LogTypeDebug     = "DEBUG";
    /**信息日志*/
    public static final String	LogTypeInfo      = "INFO";
    
    /**程序所在目录*/
    public static String        strAppPath       = "";
    /**日志目录*/
    public static String        strLogPath       = "";
    /**日志名称*/
    public static String        strLogName       = "DSign";
    /**开启信息日志*/
    public static boolean       blnPrintFileInfo = true;
    /**开启调试日志*/
    public static boolean       blnPrintFileBug  = true;
    /**是否输出到控制台*/
    public static boolean       blnPrintConsole  = true;
    /**日志文件个数*/
    public static int           intLogNum        = 3;
    /**文件大小*/
    public static int           intLogSize       = 5242880;
    /**记录日志分隔字符*/
    public static String        strDelimit       = "\t";
    
    /**
     * Outermost writer of the chain newOut builds; closing it also closes the wrapped writer and
     * stream kept in the next fields.
     */
    private static PrintWriter  sys_out          = null;
    private static BufferedWriter sys_bw         = null;
    private static OutputStreamWriter sys_osw         = null;
    private static FileOutputStream sys_fos              = null;
    private static int intSysFileSite = 0;

    /**
     * 按文件名创建一个日志文件
     * 
     * @param strFile String 日志文件全路径
     */
    private static synchronized void createNewFile( String strFile ) {

        // Parent of the full path, created with mkdirs when absent; a failure is only reported on
        // standard output.
        File file = new File( new File( strFile ).getParent() );
        if ( !file.exists() ) {
            if ( !file.mkdirs() ) {
                System.out.println( "Create folder Failed !" );
            }
        }

        try {
            // Append mode creates an empty file without truncating one that already exists, and
            // the writer is closed at once.
            PrintWriter out = new PrintWriter( new BufferedWriter( new OutputStreamWriter( new java.io.FileOutputStream(
                    strFile, true ) ) ) );
            out.close();
        } catch ( FileNotFoundException e ) {
            e.printStackTrace();
        }
    }

    /**
     * 获得格式化后的时间
     *
     * @param strFormat String 格式
     * @return String
     */
    private static String getCurrentDateTime( String strFormat ) {
        Timestamp ts = new Timestamp( System.currentTimeMillis() );
        DateFormat objDateFormat = new SimpleDateFormat( strFormat );
        return objDateFormat.format( ts );
    }

    /**
     * 以追加方式打开日志文件输出流
     *
     * @param _strFileName String 日志文件全路径
     */
    private static void newOut( String _strFileName ) {
        // Closing the previous writer first leaves at most one open handle on file _0.
        if ( sys_out != null ) {
            sys_out.close();
            sys_out = null;
        }
        try {
            // If opening fails, sys_out stays null from the step above, so the private print skips
            // the file write.
            sys_fos = new FileOutputStream( _strFileName, true );
            sys_osw = new OutputStreamWriter(sys_fos);
            sys_bw = new BufferedWriter( sys_osw );
            sys_out = new PrintWriter( sys_bw );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * 记录日志
     * 
     * @param _strMsg String 日志内容
     */
    private static void print( String _strMsg ) {
        // ----------------处理文件列表
        File tFileList = new File( Log.strLogPath );
        // list() gives null when the path is not a readable directory, leaving the count at zero;
        // the match is a case-insensitive substring test, so any file whose name contains
        // strLogName is counted.
        String[] strFileList = tFileList.list();
        ArrayList alFileList = new ArrayList();
        if ( strFileList != null ) {
            for ( int i = 0; i < strFileList.length; i++ ) {
                if ( strFileList[i].toUpperCase().indexOf( Log.strLogName.toUpperCase() ) != -1 ) {
                    alFileList.add( strFileList[i] );
                }
            }
        }
        // ----------------自动创建日志文件----------------------
        if ( alFileList.size() < Log.intLogNum ) {
            // With intLogNum 3 this ensures DSign_0.log, DSign_1.log and DSign_2.log exist,
            // creating only those that are missing.
            for ( int i = 0; i < Log.intLogNum; i++ ) {
                String strLogFileName = Log.strLogPath + Log.strLogName + "_" + i + ".log";
                File ff = new File( strLogFileName );
                if ( !ff.isFile() ) {
                    createNewFile( strLogFileName );
                }
            }
        }
        // ---------------如果文件大小超过,从这里进行备份--------------------
        File f = new File( Log.strLogPath + Log.strLogName + "_0" + ".log" );
        // length() is 0 for a missing file; the default limit 5242880 is 5 MiB.
        long longLogSize = f.length();
        f = null;
        if ( longLogSize >= Log.intLogSize ) {
            // The writer is closed before renaming so _0 is not held open while it moves.
            if ( sys_out != null ) {
                sys_out.close();
            }
            sys_out = null;

            File tFile = null;
            // With intLogNum 3: i=1 moves _1 to _2 and recreates an empty _1; i=0 deletes that
            // empty _1, moves _0 to _1 and creates an empty _0. The old _2 is discarded.
            for ( int i = Log.intLogNum - 2; i >= 0; i-- ) {
                String tStrLogFileFrom = Log.strLogPath + Log.strLogName + "_" + i + ".log";
                tFile = new File( tStrLogFileFrom );
                String tStrLogFileTo = Log.strLogPath + Log.strLogName + "_" + ( i + 1 ) + ".log";
                File fileDel = new File(tStrLogFileTo);
                if (fileDel != null) {
                    fileDel.delete();
                }
                tFile.renameTo( new File( tStrLogFileTo) ) ;
                
                File tFileNew = new File(tStrLogFileFrom);
                try {
                    tFileNew.createNewFile();
                }
                catch (IOException ie) {
                }
            }
        }
                    // Runs on every call, not only after rotation, so each message closes and
                    // reopens _0 in append mode.
                    newOut( Log.strLogPath + Log.strLogName + "_0" + ".log" );

        // Milliseconds follow the comma.
        String tYYYYMMDD_HHMMSS = getCurrentDateTime( "yyyy/MM/dd HH:mm:ss,SSS" );
        StringBuffer tSbMsg = new StringBuffer();
        tSbMsg.append( tYYYYMMDD_HHMMSS ).append( Log.strDelimit ).append( _strMsg );
        if ( Log.blnPrintConsole == true ) {
            System.out.println( tSbMsg.toString() );
        }
        // Only reached from the public print, which already required one of these flags, so this
        // check holds whenever newOut could open the file.
        if ( sys_out != null && ( Log.blnPrintFileInfo == true || Log.blnPrintFileBug == true ) ) {
            // Flushing per line puts each message in the file even though the writer is left open.
            sys_out.println( tSbMsg.toString() );
            sys_out.flush();
        }
    }

    /**
     * 输出日志
     *
     * @param _strLogType String 日志类型(INFO,DEBUG)
     * @param _strMsg String
     */
    public synchronized static void print( String _strLogType, String _strMsg ) {
        // The type is compared to the literals ignoring case; a null type throws
        // NullPointerException. Any other type, or a disabled flag, prints the bare message
        // without timestamp, or nothing when blnPrintConsole is false.
        if ( ( Log.blnPrintFileInfo && _strLogType.equalsIgnoreCase( "INFO" ) )
                || ( Log.blnPrintFileBug && _strLogType.equalsIgnoreCase( "DEBUG" ) ) ) {
            // The private print takes no lock itself and relies on this synchronized method.
            print( _strMsg );
        } else if ( Log.blnPrintConsole == true ) {
            System.out.println( _strMsg );
        }
    }
}
