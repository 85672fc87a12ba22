// Stand-in for PictureSelector's OnImageCompleteCallback (obfuscated fc.e_2), written from
// app.GlideImageLoader: a = show the loading state, b = hide it.
package fc;

public interface e_2 {

    void a();

    void b();
}
