/*
 * Contract for screens that show a loading dialog with a message and dismiss it.
 */
package com.lannoria.hospital;

/**
 * 显示加载框
 */
public interface ProgressActivity {
    void showProgressDialog(String message);
    void dismissProgressDialog();
}
