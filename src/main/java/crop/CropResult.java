/*
 * Carries a cropped bitmap with the four edges of the crop rectangle, and can be Java-serialized
 * even though Bitmap is not Serializable. The bitmap field is skipped by default serialization,
 * and writeObject and readObject transfer it by hand as PNG bytes after a presence flag.
 */
package crop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class CropResult implements Serializable {

    public transient Bitmap bitmap;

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

    /**
     * Writes the float edges first, then the flag, then the PNG bytes only when the flag is true;
     * readObject must read in exactly this order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        if (bitmap == null) {
            out.writeBoolean(false);
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 is ignored and the pixels survive the round
        // trip.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        out.writeBoolean(true);
        out.writeObject(bytes.toByteArray());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // A false flag leaves bitmap null, and bytes that cannot be decoded also give null.
        if (in.readBoolean()) {
            byte[] data = (byte[]) in.readObject();
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
    }
}
