// Stand-in for PictureSelector's LocalMedia (com.luck.picture.lib.entity.LocalMedia), written from
// app.ImagePicker: one picked item. isCompressed() tells whether the selector made a compressed copy of
// it, getCompressPath() gives that copy's path.
package com.luck.picture.lib.entity;

public class LocalMedia {

    private String compressPath;

    public LocalMedia() {
    }

    /** isCompressed: a compressed copy exists at getCompressPath(). */
    public boolean isCompressed() {
        return compressPath != null;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
