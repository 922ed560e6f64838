/*
 * Holds the app's custom permission name as a constant for code to reference.
 */
package com.lannoria.hospital;

/**
 * 声明Android期望的使用权限
 */
public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.lannoria.hospital.permission.JPUSH_MESSAGE";
    }
}
