/*
 * Hands out process-wide AuthnRequestHandler and AuthnResponseHandler instances. The first call to
 * either getter loads runtime.properties from the classpath and builds both handlers by
 * reflection, using the class names configured there or the built-in defaults. Both getters
 * synchronize on the class and share the static fields, so that initialization runs once.
 */
package cn.com.talvevo.assp.ias.sdk;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 这个类是应用访问调用的SDK层工程工厂类
 * 
 */

public class HandlerFactory {
    // 资源文件
    private static final String RUNTIME = "/cn/com/talvevo/assp/ias/sdk/runtime.properties";

    // AuthnRequestHandler
    private static AuthnRequestHandler authnRequestHandler;

    // AuthnResponseHandler
    private static AuthnResponseHandler authnResponseHandler;

    // 是否初始化
    private static boolean initialized = false;

    /**
     * 获取AuthnRequestHandler.
     * @return AuthnRequestHandler
     */
    public static synchronized AuthnRequestHandler getAuthnRequestHandler() {
        // The flag is checked under the class lock, so concurrent first calls cannot both build
        // handlers.
        if (!initialized) {
            initialize();
        }
        return authnRequestHandler;
    }

    /**
     * 获取AuthnResponseHandler.
     * @return AuthnResponseHandler
     */
    public static synchronized AuthnResponseHandler getAuthnResponseHandler() {
        if (!initialized) {
            initialize();
        }
        return authnResponseHandler;
    }

    // 获取资源文件,构建实现类的工程
    private static void initialize() {
        InputStream in = HandlerFactory.class.getResourceAsStream(RUNTIME);
        Properties prop = new Properties();
        try {
            // An IOException is only printed. Building then carries on with whatever properties
            // loaded, and the default class names cover any that are missing.
            prop.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        buildHandlers(prop);
        // The flag is set only after buildHandlers returns, so a build that throws leaves it
        // false.
        initialized = true;
    }

    /**
     * The AuthnRequestHandler and AuthnResponseHandler properties override the jibx defaults. Each
     * class named needs a public no-argument constructor for newInstance. A class that cannot be
     * loaded or instantiated throws IllegalStateException, and the next call tries again.
     */
    private static void buildHandlers(Properties prop) {
        String authnRequestHandlerClassName = prop.getProperty("AuthnRequestHandler",
                "cn.com.talvevo.assp.ias.sdk.jibx.AuthnRequestHandlerImpl");
        String authnResponseHandlerClassName = prop.getProperty("AuthnResponseHandler",
                "cn.com.talvevo.assp.ias.sdk.jibx.AuthnResponseHandlerImpl");

        try {
            authnRequestHandler = (AuthnRequestHandler) Class.forName(authnRequestHandlerClassName)
                    .newInstance();
            authnResponseHandler = (AuthnResponseHandler) Class.forName(authnResponseHandlerClassName)
                    .newInstance();
        }
        catch (InstantiationException e) {
            throw new IllegalStateException("创建处理器失败", e);
        }
        catch (IllegalAccessException e) {
            throw new IllegalStateException("创建处理器失败", e);
        }
        catch (ClassNotFoundException e) {
            throw new IllegalStateException("创建处理器失败", e);
        }
    }

}
