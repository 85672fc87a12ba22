/*
 * Opens the PictureSelector gallery to pick one image and hands back the path of its compressed
 * copy through ImagePathListener. Callers go through the shared instance. Each pick method builds
 * a fresh selector from the Activity, configures it with a long option chain, and registers an
 * anonymous result callback that forwards only the first item. GlideImageLoader is passed as the
 * image engine in both methods. The two methods differ in their option chains, and their result
 * handling is identical.
 */
package app;

import android.app.Activity;
import android.content.pm.ActivityInfo;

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
     * The class has no other fields, so a pick carries no state over from an earlier one.
     */
    @NotNull
    public static final ImagePicker instance = new ImagePicker();

    /**
     * The listener is called at most once per pick, with the compressed path of the first selected
     * item. Cancelling, an empty result, or an item for which isCompressed() is false calls nothing,
     * so callers must not wait on a reply.
     */
    public final void pickImage(@NotNull Activity mActivity, @NotNull ImagePathListener imagePathListener) {
        // Null arguments fail here, before the gallery opens, rather than later when the result
        // arrives.
        Intrinsics.checkNotNullParameter(mActivity, "mActivity");
        Intrinsics.checkNotNullParameter(imagePathListener, "imagePathListener");

        // The selection is held to one image by both select counts and by single selection mode.
        // Compression is on, with quality 60 and minimum compress size 100, and cropping is off,
        // so only the compressed path is read from the result.
        PictureSelector.create(mActivity).k(PictureMimeType.ofImage()
                ).theme(R.style.picture_WeChat_style)
                .imageEngine(GlideImageLoader.getInstance())
                .maxSelectNum(1)
                .isUseCustomCamera(false)
                .minSelectNum(1)
                .i(true)
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                .selectionMode(1)
                .loadCacheResourcesCallback(FilePathProvider.getInstance())
                .f0(false)
                .isEnableCrop(false)
                .isCompress(true)
                .compressQuality(60)
                .glideOverride(160, 160)
                .withAspectRatio(1, 1)
                .freeStyleCropEnabled(false)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(false)
                .isOpenClickSound(false)
                .q(90)
                .minimumCompressSize(100)
                .forResult(
                        new OnResultCallbackListener<LocalMedia>(){

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onResult(@NotNull List<LocalMedia> result) {
                                Intrinsics.checkNotNullParameter(result, "result");
                                // Only index 0 is read, and maxSelectNum(1) limits the pick to one
                                // item.
                                if (!result.isEmpty()) {
                                    LocalMedia localMedia = result.get(0);
                                    // An item without a compressed copy is dropped, so the
                                    // listener only ever receives a compressed path, never the
                                    // original file's path.
                                    if (localMedia.isCompressed()) {
                                        String compressPath = localMedia.getCompressPath();
                                        // Throws if the item reports compression but gives a null
                                        // path, instead of passing null into the listener's
                                        // non-null parameter.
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
     * string "image/png" passed to imageFormat.
     */
    public final void pickPngImage(@NotNull Activity mActivity, @NotNull ImagePathListener imagePathListener) {
        Intrinsics.checkNotNullParameter(mActivity, "mActivity");
        Intrinsics.checkNotNullParameter(imagePathListener, "imagePathListener");

        // Unlike pickImage, this chain opens the gallery through openGallery, sets four thumbnail
        // columns, single direct return and zoom animation. The compression and crop settings are
        // the same as in pickImage.
        PictureSelector.create(mActivity).openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideImageLoader.getInstance())
                .theme(R.style.picture_WeChat_style)
                .isWeChatStyle(true)
                .isUseCustomCamera(false)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(false)
                .i(true)
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isOriginalImageControl(false)
                .selectionMode(1)
                .isSingleDirectReturn(true)
                .H(false)
                .isZoomAnim(true)
                .imageFormat("image/png")
                .isEnableCrop(false)
                .isCompress(true)
                .compressQuality(60)
                .synOrAsy(false)
                .withAspectRatio(1, 1)
                .freeStyleCropEnabled(false)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(false)
                .isOpenClickSound(false)
                .q(90)
                .minimumCompressSize(100)
                .forResult(
                new OnResultCallbackListener<LocalMedia>(){

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onResult(@NotNull List<LocalMedia> result) {
                        Intrinsics.checkNotNullParameter(result, "result");
                        // Same first-item, compressed-only filter as the callback in pickImage.
                        if (!result.isEmpty()) {
                            LocalMedia localMedia = result.get(0);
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
     * The only channel through which a pick result leaves this class. It is called with a non-null
     * path or not called at all.
     */
    public interface ImagePathListener {
        void onImagePath(@NotNull String imagePath);
    }

}
