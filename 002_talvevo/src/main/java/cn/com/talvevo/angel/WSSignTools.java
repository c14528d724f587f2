/*
 * Static helpers for file I/O and for wrapping one file into a small signing-request XML. The two
 * writeByteToFile overloads create missing parent directories and overwrite the target. readFile
 * loads a whole file into memory, and generateSignDataXmlSB reads a file and embeds its Base64
 * name and content in a <DSign> document. I/O failures are rethrown as CSSException, with
 * -10700001 for a missing file and -10700002 for other stream errors. The methods share no state
 * besides the CLASS_NAME prefix.
 */
package cn.com.talvevo.angel;

import cn.com.talvevo.assp.css.client.CSSException;
import cn.com.talvevo.assp.css.client.Config;
import cn.com.talvevo.assp.css.client.util.Base64;
import cn.com.talvevo.assp.css.client.util.UtilTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class WSSignTools {

    public static final String CLASS_NAME = WSSignTools.class.getName();

    /**
     * True for null, for the empty string and for the four-letter text "null"; a blank string such
     * as " " is not treated as null.
     */
    public static boolean isNULL(String str) {
        if (str == null || "".equals(str) || "null".equals(str)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes the string's bytes in the platform default charset, so the same text can produce
     * different bytes on different JVMs; bData must be non-null.
     */
    public static void writeByteToFile(String strFileNameOut, String bData)
            throws CSSException {
        final String METHOD_NAME = "writeByteToFile(String strFileNameOut, byte[] bData)";
        // a bare file name has no parent directory to create
        File file = new File(strFileNameOut).getParentFile();
        // Parent directories are created only when missing; if mkdirs fails the method stops with
        // -10700001 before opening any stream.
        if (file != null && !file.exists()) {
            if (!file.mkdirs()) {
                throw new CSSException("-10700001", CLASS_NAME + "."
                        + METHOD_NAME, "没有找到相应的文件", null);
            }
        }

        FileOutputStream fos = null;
        try {
            // Append is false, so an existing file is truncated and replaced.
            fos = new FileOutputStream(strFileNameOut, false);
            fos.write(bData.getBytes());
        } catch (FileNotFoundException e) {
            throw new CSSException("-10700001", CLASS_NAME + "."
                    + METHOD_NAME, "没有找到相应的文件", e.getMessage());
        } catch (IOException e) {
            throw new CSSException("-10700002", "." + METHOD_NAME, "IO流错误",
                    e.getMessage());
        } finally {
            // A failure to close is swallowed, so the method returns normally once the write
            // itself succeeded.
            try {
                if (null != fos) {
                    fos.close();
                }
            } catch (IOException e) {
                fos = null;
            }
        }
    }

    /**
     * Same flow as the String overload, but the bytes are written unchanged with no charset step.
     */
    public static void writeByteToFile(String strFileNameOut, byte[] bData)
            throws CSSException {
        final String METHOD_NAME = "writeByteToFile(String strFileNameOut, byte[] bData)";
        // a bare file name has no parent directory to create
        File file = new File(strFileNameOut).getParentFile();
        if (file != null && !file.exists()) {
            if (!file.mkdirs()) {
                throw new CSSException("-10700001", CLASS_NAME + "."
                        + METHOD_NAME, "没有找到相应的文件", null);
            }
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(strFileNameOut, false);
            fos.write(bData);
        } catch (FileNotFoundException e) {
            throw new CSSException("-10700001", CLASS_NAME + "."
                    + METHOD_NAME, "没有找到相应的文件", e.getMessage());
        } catch (IOException e) {
            throw new CSSException("-10700002", "." + METHOD_NAME, "IO流错误",
                    e.getMessage());
        } finally {
            try {
                if (null != fos) {
                    fos.close();
                }
            } catch (IOException e) {
                fos = null;
            }
        }
    }

    /**
     * Returns the file as a byte array; an empty file yields a zero-length array, and a missing
     * file raises -10700001 rather than returning null.
     */
    public static byte[] readFile(String strFileNameIn) throws CSSException {
        final String METHOD_NAME = "readFile(String strFileNameIn)";
        byte[] bOrgData = null;
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(strFileNameIn);
            // The buffer is sized from available() and filled by a single read call, so the whole
            // file is held in memory at once.
            bOrgData = new byte[fis.available()];
            fis.read(bOrgData);
        } catch (FileNotFoundException e) {
            throw new CSSException("-10700001", CLASS_NAME + "."
                    + METHOD_NAME, "没有找到相应的文件", e.getMessage());
        } catch (IOException e) {
            throw new CSSException("-10700002", "." + METHOD_NAME, "IO流错误",
                    e.getMessage());
        } finally {
            try {
                if (null != fis) {
                    fis.close();
                }
            } catch (IOException e) {
                fis = null;
            }
        }
        return bOrgData;
    }

    public static StringBuffer generateSignDataXmlSB(String inFile)
            throws CSSException {
        final String METHOD_NAME = "generateSignDataXmlSB(ArrayList alData,String strDataType)";
        StringBuffer bufSignData = new StringBuffer();
        // Only null and empty paths are rejected here; a path naming a missing file fails later
        // with -10700001.
        if (inFile == null || "".equals(inFile)) {
            throw new CSSException("-10700005", CLASS_NAME + "."
                    + METHOD_NAME, "构建XML数据，未输入原始数据", null);
        }
        bufSignData
                .append("<?xml version=\"1.0\" encoding=\"GB2312\" standalone=\"no\"?>\r\n");
        // Output shape: <DSign>, then a tab-indented <File> holding <name> and <content>, with
        // lines split by CRLF.
        bufSignData.append("<DSign>");
        try {
            bufSignData.append("\r\n");
            bufSignData.append("\t").append("<File>");
            File f = new File(inFile);
            // Only the last path element is embedded; for "data/in/a.txt" the encoded name is
            // "a.txt".
            String strFileName = f.getName();
            byte[] fileNameBase64 = null;
            String fileSystemChartSet = Config.getInstance()
                    .getFileSystemCharSet();
            // FileSystemCharSet wins unless it is null or the literal "default"; otherwise the
            // system charset encodes the name. An unknown charset name throws
            // UnsupportedEncodingException, which lands in the IOException branch as -10700002.
            if (null != fileSystemChartSet
                    && !"default".equals(fileSystemChartSet)) {
                fileNameBase64 = Base64.encode(strFileName
                        .getBytes(fileSystemChartSet));
            } else {
                fileNameBase64 = Base64.encode(strFileName.getBytes(Config
                        .getInstance().getSystemCharSet()));
            }
            strFileName = UtilTool
                    .processBase64Code(new String(fileNameBase64));
            bufSignData.append("\r\n");
            bufSignData.append("\t\t").append("<name>");
            bufSignData.append(strFileName);

            bufSignData.append("</name>");
            // The inner finally closes the stream even when read fails; the read error then still
            // reaches the outer catch.
            FileInputStream fin = new FileInputStream(inFile);
            byte[] data;
            try {
                data =  new byte[fin.available()];
                fin.read(data);
            } finally {
                fin.close();
            }
           
            // Base64 expands three bytes to four characters, so a 300-byte file gives 400
            // characters before processBase64Code.
            byte[] contentBase64 = Base64.encode(data);
            bufSignData.append("\r\n");
            bufSignData.append("\t\t").append("<content>");
            bufSignData.append(UtilTool.processBase64Code(new String(contentBase64)));
            bufSignData.append("</content>");
            bufSignData.append("\r\n");
            bufSignData.append("\t").append("</File>");

            bufSignData.append("\r\n");
            bufSignData.append("</DSign>");
            return bufSignData;
        } catch (FileNotFoundException e) {
            throw new CSSException("-10700001", CLASS_NAME + "."
                    + METHOD_NAME, "没有找到相应的文件", e.getMessage());
        } catch (IOException e) {
            throw new CSSException("-10700002", "." + METHOD_NAME, "IO流错误",
                    e.getMessage());
        }
    }
}
