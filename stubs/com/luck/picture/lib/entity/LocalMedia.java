// Stand-in for PictureSelector's LocalMedia (com.luck.picture.lib.entity.LocalMedia), written from
// app.ImagePicker: one picked item. I() = isCompressed, getCompressPath() = the path of the
// compressed copy the selector made of it.
package com.luck.picture.lib.entity;

public class LocalMedia {

    private String compressPath;

    public LocalMedia() {
    }

    /** isCompressed: a compressed copy exists at getCompressPath(). */
    public boolean I() {
        return compressPath != null;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
