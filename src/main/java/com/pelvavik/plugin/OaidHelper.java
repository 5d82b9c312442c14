package com.pelvavik.plugin;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class OaidHelper implements InvocationHandler{
    private static final String BASE_PACKAGE = "com.bun";
    public static Context appContext;
    public static void initOaid(Context context){
        try {
            appContext = context;

            try {
                Class<?> JLibrary = Class.forName(BASE_PACKAGE + ".miitmdid.core.JLibrary");
                if (null != JLibrary) {
                    Method InitEntry = JLibrary.getDeclaredMethod("InitEntry", Context.class);
                    InitEntry.invoke(null, context.getApplicationContext());
                }
            } catch (Exception e) {

            }

            Class<?> clazz = findIdentifierListenerClass();
            if (clazz != null) {
                String clsName = clazz.getName();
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

                Object o = null;
                clazz = findIdentifierListenerClass();
                if (clazz != null) {
                    InvocationHandler ih = new OaidHelper();
                    o = Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, ih);
                }
                initSdk.invoke(null, context.getApplicationContext(), true, o);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        try{
            Object o = args[1]; // idSupplier
            Class<?> clazz = null;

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

            if (o != null && clazz != null) {
                try {
                    Method getOAID = clazz.getDeclaredMethod("getOAID");
                    getOAID.setAccessible(true);
                    String oaid = (String) getOAID.invoke(o);
                    if (TextUtils.isEmpty(oaid)) {
                        return null;
                    }
                    SidManager.setAppId(oaid);
                    try {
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
