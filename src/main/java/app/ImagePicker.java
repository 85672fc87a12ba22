package app;

import android.app.Activity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.cyvadex.question.R;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ImagePicker {

    /**
     * Shared instance; the class keeps no per-call state.
     */
    @NotNull
    public static final ImagePicker instance = new ImagePicker();

    /**
     * The listener is called at most once per pick, with the compressed path of the first selected
     * item. Cancelling, an empty result, or an item for which isCompressed() is false calls nothing,
     * so callers must not wait on a reply.
     */
    public final void pickImage(@NotNull Activity mActivity, @NotNull ImagePathListener imagePathListener) {
        Intrinsics.checkNotNullParameter(mActivity, "mActivity");
        Intrinsics.checkNotNullParameter(imagePathListener, "imagePathListener");

        // Each pick builds a fresh selector from the given activity. The image loader and path
        // provider are shared singletons.
        PictureSelector.create(mActivity).k(PictureMimeType.ofImage()
                ).k1(R.style.picture_WeChat_style)
                .B(GlideImageLoader.getInstance())
                .r0(1)
                .k0(false)
                .t0(1)
                .i(true)
                .h(!SdkVersionUtils.checkedAndroid_Q())
                .M0(1)
                .p0(FilePathProvider.getInstance())
                .f0(false)
                .M(false)
                .K(true)
                .l(60)
                .z(160, 160)
                .o1(1, 1)
                .y(false)
                .g(false)
                .g1(true)
                .h1(false)
                .W(false)
                .q(90)
                .v0(100)
                .x(
                        new OnResultCallbackListener(){

                            // Cancel is not forwarded to the listener.
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onResult(@NotNull List result) {
                                Intrinsics.checkNotNullParameter(result, "result");
                                // Only the first item is used, even if several are returned.
                                if (!result.isEmpty()) {
                                    LocalMedia localMedia = (LocalMedia) result.get(0);
                                    if (localMedia.isCompressed()) {
                                        String compressPath = localMedia.getCompressPath();
                                        Intrinsics.checkNotNullExpressionValue(compressPath, "getCompressPath(...)");
                                        imagePathListener.onImagePath(compressPath);
                                    }
                                }
                            }
                        }
                );
    }

    /**
     * Result handling is the same as in pickImage. The option chain differs, including the MIME
     * string "image/png" passed to C.
     */
    public final void pickPngImage(@NotNull Activity mActivity, @NotNull ImagePathListener imagePathListener) {
        Intrinsics.checkNotNullParameter(mActivity, "mActivity");
        Intrinsics.checkNotNullParameter(imagePathListener, "imagePathListener");

        PictureSelector.create(mActivity).l(PictureMimeType.ofImage())
                .B(GlideImageLoader.getInstance())
                .k1(R.style.picture_WeChat_style)
                .l0(true)
                .k0(false)
                .r0(1)
                .t0(1)
                .D(4)
                .i0(false)
                .i(true)
                .h(!SdkVersionUtils.checkedAndroid_Q())
                .c1(-1)
                .Z(false)
                .M0(1)
                .j0(true)
                .H(false)
                .o0(true)
                .C("image/png")
                .M(false)
                .K(true)
                .l(60)
                .j1(false)
                .o1(1, 1)
                .y(false)
                .g(false)
                .g1(true)
                .h1(false)
                .W(false)
                .q(90)
                .v0(100)
                .x(
                new OnResultCallbackListener(){

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onResult(@NotNull List result) {
                        Intrinsics.checkNotNullParameter(result, "result");
                        if (!result.isEmpty()) {
                            LocalMedia localMedia = (LocalMedia) result.get(0);
                            if (localMedia.isCompressed()) {
                                String compressPath = localMedia.getCompressPath();
                                Intrinsics.checkNotNullExpressionValue(compressPath, "getCompressPath(...)");
                                imagePathListener.onImagePath(compressPath);
                            }
                        }
                    }
                }
        );
    }


    public interface ImagePathListener {
        void onImagePath(@NotNull String imagePath);
    }

}
