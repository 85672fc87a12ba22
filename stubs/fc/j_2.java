// Stand-in for PictureSelector's OnResultCallbackListener (obfuscated fc.j_2), written from
// app.ImagePicker: a = onResult with the picked media, onCancel when the user backs out.
package fc;

import java.util.List;

public interface j_2<T> {

    void a(List<T> result);

    void onCancel();
}
