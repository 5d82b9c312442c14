/*
 * Obtains the device OAID from an optional identifier library under the com.bun package, reaching
 * it only through reflection. initOaid stores the context and tries JLibrary.InitEntry. It then
 * finds a listener interface, builds a dynamic proxy backed by a new OaidHelper, and passes the
 * proxy to MdidSdkHelper.InitSdk. When the library calls back through the proxy, invoke reads the
 * OAID from the second argument and passes it to SidManager.setAppId. It also saves the OAID in
 * preferences under "oaid", using the appContext that initOaid stored.
 */
package com.pelvavik.plugin;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class OaidHelper implements InvocationHandler{
    private static final String BASE_PACKAGE = "com.bun";
    /**
     * Set by initOaid and read later in invoke when the OAID is saved.
     */
    public static Context appContext;
    public static void initOaid(Context context){
        try {
            appContext = context;

            // Any failure here is ignored, including the class being absent, and initialisation
            // continues.
            try {
                Class<?> JLibrary = Class.forName(BASE_PACKAGE + ".miitmdid.core.JLibrary");
                if (null != JLibrary) {
                    Method InitEntry = JLibrary.getDeclaredMethod("InitEntry", Context.class);
                    InitEntry.invoke(null, context.getApplicationContext());
                }
            } catch (Exception e) {

            }

            // If no listener interface can be loaded, InitSdk is never called.
            Class<?> clazz = findIdentifierListenerClass();
            if (clazz != null) {
                Class<?> MdidSdkHelperClass = Class.forName(BASE_PACKAGE + ".miitmdid.core.MdidSdkHelper");
                if (null == MdidSdkHelperClass) {
                    return;
                }

                Method initSdk = MdidSdkHelperClass.getDeclaredMethod(
                        "InitSdk",
                        Context.class,
                        boolean.class,
                        clazz
                );

                Object listener = null;
                clazz = findIdentifierListenerClass();
                if (clazz != null) {
                    listener = Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, new OaidHelper());
                }
                // listener stays null only if the second lookup of the listener interface fails.
                initSdk.invoke(null, context.getApplicationContext(), true, listener);
            }
        } catch (Exception e) {
            // A missing MdidSdkHelper class or InitSdk method throws from reflection and ends up
            // here. The error is printed and nothing further happens.
            e.printStackTrace();
        }
    }

    /**
     * Tries three package locations for IIdentifierListener in a fixed order. Returns the first
     * one that loads, or null when none does.
     */
    public static Class<?> findIdentifierListenerClass() {
        Class<?> clazz = null;
        try {
            clazz = Class.forName(BASE_PACKAGE + ".supplier.IIdentifierListener");
            if (clazz != null) return clazz;
        } catch (Exception e) {

        }

        try {
            clazz = Class.forName(BASE_PACKAGE + ".miitmdid.core.IIdentifierListener");
            if (clazz != null) return clazz;
        } catch (Exception e) {

        }

        try {
            clazz = Class.forName(BASE_PACKAGE + ".miitmdid.interfaces.IIdentifierListener");
            if (clazz != null) return clazz;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Every method called on the proxy is handled the same way: the method is ignored and args[1]
     * is read as the ID supplier. The return is always null, and a missing or short args array is
     * caught by the outer handler.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        try{
            Object idSupplier = args[1];
            Class<?> clazz = null;

            // IdSupplier is looked up across the same three package layouts as the listener,
            // stopping at the first that loads.
            try {
                clazz = Class.forName(BASE_PACKAGE + ".supplier.IdSupplier");
                if (clazz != null) {

                } else {
                    clazz = null;
                }
            } catch (Exception e) {
                clazz = null;
            }

            if (null == clazz) {
                try {
                    clazz = Class.forName(BASE_PACKAGE + ".miitmdid.supplier.IdSupplier");
                    if (clazz != null) {

                    } else {
                        clazz = null;
                    }
                } catch (Exception e) {
                    clazz = null;
                }
            }

            if (null == clazz) {
                try {
                    clazz = Class.forName(BASE_PACKAGE + ".miitmdid.interfaces.IdSupplier");
                    if (clazz != null) {

                    } else {
                        clazz = null;
                    }
                } catch (Exception e) {
                    clazz = null;
                }
            }

            if (idSupplier != null && clazz != null) {
                try {
                    Method getOAID = clazz.getDeclaredMethod("getOAID");
                    getOAID.setAccessible(true);
                    String oaid = (String) getOAID.invoke(idSupplier);
                    // A null or empty OAID stops here, so neither SidManager nor the preferences
                    // are updated.
                    if (TextUtils.isEmpty(oaid)) {
                        return null;
                    }
                    SidManager.setAppId(oaid);
                    try {
                        // If saving to preferences fails, the error is printed, and the earlier
                        // SidManager.setAppId call still stands.
                        SpUtils sp = SpUtils.getInstance(appContext, "");
                        sp.preferences.edit().putString("oaid", oaid).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {

                }
            }
        }catch(Exception e){
        }
        return null;
    }
}
