/*
 * Runs the photo-question flows end to end under Robolectric. A method call on the Flutter channel
 * makes MainActivity open a camera page, and a shutter tap opens a crop page. The crop page's
 * confirm button either searches the picture on the test server or uploads it, and it reports the
 * outcome as an activity result. Each test hands that result back by hand with receiveResult to
 * the page that started the crop, then checks the last pathImage call sent to Flutter. The server
 * is created once for the whole class, while freshInstall runs before each test, so stored answers
 * and one-time dialogs start over.
 */
package com.cyvadex.question.mvp.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import apiserver.ApiServer;

import app.NoPermissionDialog;
import app.support.PrefsStore;

import com.cyvadex.commonsdk.bean.UserInfoModel;
import com.cyvadex.question.Host;
import com.cyvadex.question.R;
import com.cyvadex.question.mvp.activity.MainActivity;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Photo, crop and upload: the camera pages, the crop pages and the system picker, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PhotoFlowTest {

    /**
     * Calls are delivered into the app on this channel, and the calls the app sends back are read
     * from it, so it has to be the channel MainActivity listens on.
     */
    private static final String CHANNEL = "com.pages.flutter.iOSTest.demo";
    /**
     * server.received(path) lists the requests made to a path, so these two paths tell a question
     * search apart from a plain image upload.
     */
    private static final String SEARCH = "api/v1/questions/img-search";
    private static final String UPLOAD = "api/v1/common/upload";
    /**
     * Static so the single server from serve() is reused by every test in the class.
     */
    private static ApiServer server;

    @BeforeClass
    public static void serve() throws Exception {
        server = Host.server();
    }

    @Before
    public void freshInstall() throws Exception {
        Host.freshInstall();
    }

    @Test
    public void cameraCropSearchesTheQuestionAndHandsTheWordsToFlutter() throws Exception {
        // Granting CAMERA up front lets toPicture go straight to the camera page;
        // agreedCameraAsksTheSystemOnce omits this grant and gets the consent dialogs instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity main = openMain();
        assertEquals(true, call(main, "toPicture", "").getResult());
        Activity take = Host.follow(main).get();
        assertTrue(take instanceof TakePhoteActivity);

        take.findViewById(R.id.take_photo_layout).performClick();
        // The capture finishes asynchronously, so the test waits until the crop intent is queued;
        // peek leaves it queued for Host.follow to open.
        Host.runUntil(() -> shadowOf(take).peekNextStartedActivity() != null);
        Intent toCrop = shadowOf(take).peekNextStartedActivity();
        // The default of -1 makes a missing degree extra fail the check instead of reading as 0.
        assertEquals(0, toCrop.getIntExtra("degree", -1));
        Activity crop = Host.follow(take).get();
        assertTrue(crop instanceof CropActivity);
        // The guide appears only on the first crop of an install; the retake test expects no
        // dialog on the second crop.
        assertNotNull("the photo guide shows on the first crop", Host.dialog());
        Host.runUntil(() -> ((ImageView) crop.findViewById(R.id.cropImageView)).getDrawable() != null);

        // The first search finds nothing: the page says so and stays on the crop.
        crop.findViewById(R.id.sure_iv).performClick();
        // The toast follows the search response, so the wait needs both the recorded request and a
        // shown toast before the text is checked.
        Host.runUntil(() -> !server.received(SEARCH).isEmpty() && ShadowToast.shownToastCount() > 0);
        assertEquals("未识别到题目，请重新拍照", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, crop.findViewById(R.id.crop_fl).getVisibility());
        // The search request names the image by the cropped file's name, the same file read back
        // below to compute its hash.
        assertEquals("cropped_123.jpg", server.received(SEARCH).get(0).params.get("img"));
        // The retry shows the cropped picture again while it uploads, here until the upload fails.
        server.setRefusing(true);
        crop.findViewById(R.id.sure_iv).performClick();
        Host.runUntil(() -> "图片上传失败，请重新上传".equals(ShadowToast.getTextOfLatestToast()));
        server.setRefusing(false);
        assertEquals(View.VISIBLE, crop.findViewById(R.id.local_scan_iv).getVisibility());

        File cropped = new File(crop.getExternalCacheDir(), "cropped_123.jpg");
        // Keying questions.json by the MD5 of the cropped file on disk makes the server find
        // "勾股定理" for exactly the bytes the page uploads.
        server.replaceData("questions.json", "{\"" + md5(cropped) + "\":\"勾股定理\"}");
        crop.findViewById(R.id.sure_iv).performClick();
        Host.runUntil(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent result = shadowOf(crop).getResultIntent();
        assertEquals("勾股定理", result.getStringExtra("pick_words"));
        assertEquals(Uri.fromFile(cropped), result.getParcelableExtra("pick_uri"));

        // Robolectric does not route results between activities, so the crop result is given to
        // the camera page by hand; it then finishes and forwards the words to Flutter.
        shadowOf(take).receiveResult(toCrop, Activity.RESULT_OK, result);
        assertTrue(take.isFinishing());
        assertEquals("勾股定理", lastSent(main, "pathImage"));
    }

    @Test
    public void flutterCameraCropUploadsAndSendsTheImageAddress() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity main = openMain();
        // toLocPicture leads to the Flutter variants of the camera and crop pages, which upload
        // the picture instead of searching it.
        call(main, "toLocPicture", "");
        Activity take = Host.follow(main).get();
        assertTrue(take instanceof FlutterTakePhoteActivity);

        take.findViewById(R.id.take_photo_layout).performClick();
        Host.runUntil(() -> shadowOf(take).peekNextStartedActivity() != null);
        Intent toCrop = shadowOf(take).peekNextStartedActivity();
        Activity crop = Host.follow(take).get();
        assertTrue(crop instanceof CropFlutterActivity);
        Host.runUntil(() -> ((ImageView) crop.findViewById(R.id.cropImageView)).getDrawable() != null);
        crop.findViewById(R.id.sure_iv).performClick();
        Host.runUntil(crop::isFinishing);

        File cropped = new File(crop.getExternalCacheDir(), "flutter_cropped_123.jpg");
        // The server names each upload by the content hash, so the expected address is baseUrl +
        // "uploads/" + 32 hex digits + ".jpg".
        String url = server.baseUrl() + "uploads/" + md5(cropped) + ".jpg";
        Intent result = shadowOf(crop).getResultIntent();
        assertEquals(url, result.getStringExtra("pick_flutter_words"));
        // The camera path sends no is_sec parameter, whereas the gallery path in the next test
        // sends "1".
        assertNull(server.received(UPLOAD).get(0).params.get("is_sec"));
        shadowOf(take).receiveResult(toCrop, Activity.RESULT_OK, result);
        assertEquals(url, lastSent(main, "pathImage"));
    }

    @Test
    public void pickedPhotoAfterConsentIsCroppedUploadedAsSecureAndSentToFlutter() throws Exception {
        Activity main = openMain();
        // type and message are the arguments of openLocPhotos; the message text must show in the
        // consent dialog.
        Map<String, Object> args = new HashMap<>();
        args.put("type", "1");
        args.put("message", "读取照片");
        DartExecutor.Reply reply = call(main, "openLocPhotos", args);
        assertTrue("the consent dialog comes first", Host.texts(Host.dialog().getWindow().getDecorView()).contains("读取照片"));
        Host.dialog().findViewById(R.id.sure_tv).performClick();
        assertEquals(true, reply.getResult());
        // Agreeing stores the photo consent as "1".
        assertEquals("1", PrefsStore.getInstance().getString("photoPermission"));
        // peek reads the picker request without consuming it, so the following getNext can check
        // its request code (101) and remove it, leaving the crop request next in the queue.
        Intent pick = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        assertEquals(101, shadowOf(main).getNextStartedActivityForResult().requestCode);

        // The picker result points at a generated gallery file, which stands in for the system
        // picker's answer.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(main)));
        Intent toCrop = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(10015, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        Activity crop = Host.follow(main).get();
        Host.runUntil(() -> ((ImageView) crop.findViewById(R.id.cropImageView)).getDrawable() != null);
        crop.findViewById(R.id.sure_iv).performClick();
        Host.runUntil(crop::isFinishing);
        assertEquals("1", server.received(UPLOAD).get(0).params.get("is_sec"));

        // The crop page's own result code and intent are passed to MainActivity together with the
        // 10015 crop request intent, so MainActivity handles them as the reply to that request.
        shadowOf(main).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        String url = (String) lastSent(main, "pathImage");
        assertEquals(server.baseUrl() + "uploads/" + md5(new File(crop.getExternalCacheDir(), "flutter_cropped_123.jpg")) + ".jpg", url);
    }

    @Test
    public void cropRotatesTheLoadedPictureAndRetakeOpensANewCameraInPlaceOfTheOld() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity main = openMain();
        call(main, "toPicture", "");
        Activity take = Host.follow(main).get();
        take.findViewById(R.id.take_photo_layout).performClick();
        Host.runUntil(() -> shadowOf(take).peekNextStartedActivity() != null);
        Activity crop = Host.follow(take).get();
        ImageView picture = crop.findViewById(R.id.cropImageView);
        Host.runUntil(() -> picture.getDrawable() != null);
        // The size is recorded before rotating, because a quarter turn swaps width and height, for
        // example 400 by 300 becomes 300 by 400.
        int width = picture.getDrawable().getIntrinsicWidth();
        int height = picture.getDrawable().getIntrinsicHeight();

        crop.findViewById(R.id.rotate_left_iv).performClick();
        assertEquals(height, picture.getDrawable().getIntrinsicWidth());
        assertEquals(width, picture.getDrawable().getIntrinsicHeight());

        // remark_iv retakes: the crop page cancels, a new camera page opens, and the old camera
        // page finishes, so only one camera page remains.
        crop.findViewById(R.id.remark_iv).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        Activity again = Host.follow(crop).get();
        assertTrue(again instanceof TakePhoteActivity);
        assertTrue("the old camera page goes", take.isFinishing());
        again.findViewById(R.id.take_photo_layout).performClick();
        Host.runUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        ImageView next = Host.follow(again).get().findViewById(R.id.cropImageView);
        Host.runUntil(() -> next.getDrawable() != null);
        assertNull("the photo guide shows once", Host.dialog());
        // Confirm is never pressed in this test, so no search request may have reached the server.
        assertTrue(server.received(SEARCH).isEmpty());
    }

    @Test
    public void agreedCameraAsksTheSystemOnceAndARefusalOpensNothing() throws Exception {
        // CAMERA is not granted here, so toPicture shows the app's own dialog, then the
        // NoPermissionDialog reason, and only then the system request.
        Activity main = openMain();
        call(main, "toPicture", "");
        Host.dialog().findViewById(R.id.sure_tv).performClick();
        assertTrue("the reason before the system asks", Host.dialog() instanceof NoPermissionDialog);
        Host.dialog().findViewById(R.id.sure_tv).performClick();
        Intent ask = shadowOf(main).peekNextStartedActivityForResult().intent;
        // Robolectric records the system permission request as an activity started for result,
        // with the requested names in this extra.
        String[] asked = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Manifest.permission.CAMERA, asked[0]);

        // A denial is simulated by answering that request with PERMISSION_DENIED for the asked
        // name.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED}));
        Host.runUntil(() -> false);
        assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains("为了能识别您要搜索的照片内容，我们需要申请您设备的摄像头功能"));
        Host.dialog().findViewById(R.id.exit_tv).performClick();
        assertEquals("0", PrefsStore.getInstance().getString("cameraPermission"));
        // The permission request was only peeked before, so it is still the first queued intent;
        // after it the queue must be empty, meaning no camera page opened.
        assertEquals(ask.getAction(), shadowOf(main).getNextStartedActivity().getAction());
        assertNull("no camera page", shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void refusedCameraOpensNothingAndLaterAsksForSettings() throws Exception {
        Activity main = openMain();
        // The string argument of toPicture is the text shown in the consent dialog.
        call(main, "toPicture", "拍照需要摄像头");
        assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains("拍照需要摄像头"));
        Host.dialog().findViewById(R.id.exit_tv).performClick();
        assertEquals("0", PrefsStore.getInstance().getString("cameraPermission"));
        assertNull(shadowOf(main).getNextStartedActivity());

        // Once a refusal is stored as "0", toLocPicture shows a toast pointing to the settings and
        // starts no activity.
        call(main, "toLocPicture", "");
        assertEquals("请去设置中开启权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** MainActivity as the program opens it: the launcher, the privacy dialog agreed, WelcomeActivity. */
    private static Activity openMain() throws Exception {
        Activity main = Host.firstOpen();
        assertTrue(main instanceof MainActivity);
        // The privacy agreement made during the first open is stored as "1".
        assertEquals("1", UserInfoModel.getPermissionAgree());
        return main;
    }

    private static DartExecutor.Reply call(Activity main, String method, Object args) throws Exception {
        // The call is delivered on the engine cached as "io.flutter", as if Dart had sent it; the
        // returned Reply lets a test read the app's answer.
        DartExecutor.Reply reply = FlutterEngineCache.getInstance().get("io.flutter").getDartExecutor()
                .deliverMethodCall(CHANNEL, new MethodCall(method, args));
        Host.runUntil(() -> false);
        return reply;
    }

    private static Object lastSent(Activity main, String method) {
        List<MethodCall> sent = FlutterEngineCache.getInstance().get("io.flutter").getDartExecutor()
                .getSentMethodCalls(CHANNEL);
        // The scan runs from the newest entry, so the latest matching call wins: for pathImage "a"
        // followed by pathImage "b", "b" is returned; with no match the result is null.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).method.equals(method)) {
                return sent.get(i).arguments;
            }
        }
        return null;
    }

    /** A picture in the gallery: a 400 x 300 JPEG. */
    private static Uri picture(Activity activity) throws Exception {
        File file = new File(activity.getCacheDir(), "gallery.jpg");
        // The bitmap is filled with a single colour and compressed as a JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    private static String md5(File file) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
        // BigInteger(1, digest) reads the digest as a positive number, and %032x pads with leading
        // zeros, so a digest starting with a zero byte still gives 32 hex digits.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
