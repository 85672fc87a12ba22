package crop;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Holds the cropped bitmap and the left, top, right and bottom edges of the crop area. The fields
 * are public, so the setters are optional.
 */
public class CropResult implements Serializable {

    public Bitmap bitmap;

    public float left;

    public float top;

    public float right;

    public float bottom;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }


    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }
}
