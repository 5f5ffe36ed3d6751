/*
 * Mutable holder of a single File reference, with plain getter and setter.
 */
package com.seltavo.electronicsignature.utils;

import java.io.File;

/**
 * 下载完成的文件
 */
public class FileVo {
    private File file;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
