/*
 * Pairs an in-memory bitmap with its source file path, both fixed at construction.
 */
package com.melvetor.nangongapp.dtos.listItem;

import android.graphics.Bitmap;

/**
 * 申办时选取的图片：缩略图与文件路径
 */
public class PicDto {
    private final Bitmap bm;
    private final String path;

    public PicDto(Bitmap bm, String path) {
        this.bm = bm;
        this.path = path;
    }

    public Bitmap getBm() {
        return bm;
    }

    public String getPath() {
        return path;
    }

    /**
     * 文件扩展名（jpg、png），上传时作为文件名后缀
     */
    public String getType() {
        // Text after the last dot: "a/b.jpg" gives "jpg". With no dot, lastIndexOf is -1 and the
        // whole path is returned.
        return path.substring(path.lastIndexOf('.') + 1);
    }
}
