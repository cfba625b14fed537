package com.iflytek.pl.module.authentication;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.system.ErrnoException;
import android.system.OsConstants;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.pl.lib.album.entity.LocalMedia;
import com.iflytek.pl.lib.service.api.ApiResponse;
import com.iflytek.pl.lib.service.api.ApiService;
import com.iflytek.pl.lib.service.api.RetrofitClient;
import com.iflytek.pl.lib.service.base.BaseViewModel;
import com.iflytek.pl.lib.service.bean.LoginResultBean;
import com.iflytek.pl.lib.service.bean.UserBean;
import com.iflytek.pl.lib.service.view.dialog.FlatDialog;
import com.iflytek.pl.module.authentication.fragment.Step2Fragment;
import com.iflytek.pl.module.authentication.fragment.Step3Fragment;
import com.iflytek.pl.module.authentication.views.HouseInfoView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowLegacyBitmap;

import com.iflytek.pl.lib.service.TestApp;
import com.iflytek.pl.lib.service.bean.HouseInfo;
import com.iflytek.pl.lib.service.bean.ImageUrl;
import com.iflytek.pl.lib.service.utils.LiveEventBus;
import com.iflytek.pl.lib.service.view.InputInfoView;
import com.iflytek.pl.module.authentication.house.FamilyAddActivity;
import com.iflytek.pl.module.authentication.views.FamilyInfoView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import server.ServerRule;

import android.app.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, shadows = {AuthFlowTest.ShadowFaceCamera.class, AuthFlowTest.ShadowFileImageDecoder.class, AuthFlowTest.ShadowTurnedBitmap.class})
public class AuthFlowTest {

    /** The pages load their dictionaries as they open: from the stand-in server, never the code's hosts. */
    @ClassRule
    public static final ServerRule server = new ServerRule();

    private static void input(Activity a, int id, String key, String value) {
        InputInfoView view = a.findViewById(id);
        if (key != null) view.setInputKey(key);
        if (value != null) view.setInputValue(value);
    }

    /** Re-authentication opens on the ID page; its card checks hold it there until they pass. */
    @Test
    public void idPageHoldsBadOrExpiredCardsAndPassesAValidOneToTheHousePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthenticationActivity.class).putExtra("pageType", "re_auth");
        AuthenticationActivity a = Robolectric.buildActivity(AuthenticationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, a.getMCurrentStep());
        a.findViewById(R.id.tv_register_last).performClick();
        assertEquals(1, a.getMCurrentStep());

        input(a, R.id.info_certificate_real_name, null, "张三");
        input(a, R.id.info_certificate_sex, "1", "男");
        input(a, R.id.info_certificate_nation, "01", "汉族");
        input(a, R.id.info_certificate_id_card, null, "110105194912310021");
        input(a, R.id.info_certificate_birthday, null, "1949-12-31");
        ((TextView) a.findViewById(R.id.info_certificate_start_time)).setText("2010-01-01");
        ((TextView) a.findViewById(R.id.info_certificate_end_time)).setText("2020-01-01");
        a.findViewById(R.id.tv_register_next).performClick();
        assertEquals(1, a.getMCurrentStep());

        input(a, R.id.info_certificate_id_card, null, "11010519491231002X");
        a.findViewById(R.id.tv_register_next).performClick();
        assertEquals(1, a.getMCurrentStep());

        ((TextView) a.findViewById(R.id.info_certificate_end_time)).setText("长期");
        a.findViewById(R.id.tv_register_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, a.getMCurrentStep());
        assertEquals("11010519491231002X", LiveEventBus.Companion.get().with("id_number").getValue());
        a.findViewById(R.id.tv_register_last).performClick();
        assertEquals(1, a.getMCurrentStep());
    }

    /** Adding a family member: a complete form with its proof picture (already uploaded) leads to the face check. */
    @Test
    public void completeFamilyFormLeadsToTheFaceCheck() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyAddActivity.class)
                .putExtra("pageType", "family_auth").putExtra("houseInfo", new HouseInfo());
        FamilyAddActivity a = Robolectric.buildActivity(FamilyAddActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView next = a.findViewById(R.id.tv_add_submit);
        assertEquals("下一步", next.getText().toString());

        // a house held as tenant (HouseInfo's default) fixes the relationship and asks for the tenancy one
        assertEquals("99", ((InputInfoView) a.findViewById(R.id.ifv_family_relationship)).getInputKey());
        input(a, R.id.ifv_tenant_relationship, "1", "承租人");
        input(a, R.id.ifv_family_id_number, null, "11010519491231002X");
        input(a, R.id.ifv_family_name, null, "李四");
        input(a, R.id.ifv_family_sex, "2", "女");
        input(a, R.id.ifv_family_nation, "01", "汉族");
        input(a, R.id.ifv_family_birthday, null, "1949-12-31");
        input(a, R.id.ifv_family_contact, null, "1380000000");
        input(a, R.id.ifv_family_people, "1", "户籍人口");
        input(a, R.id.ifv_family_politic, "13", "群众");
        ((FamilyInfoView) a.findViewById(R.id.family_info_view))
                .addPictures(Collections.singletonList(new ImageUrl("proof.jpg", "/sdcard/proof.jpg")));
        next.performClick();
        assertEquals("下一步", next.getText().toString());

        input(a, R.id.ifv_family_contact, null, "13800000001");
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("提交", next.getText().toString());
        assertFalse(a.isFinishing());
        assertTrue(a.getSupportFragmentManager().getFragments().get(0).isHidden());
    }

    /**
     * A refused application sent for review again (HouseEdit's re-review opens the wizard so), past
     * its ID-card step, whose OCR stand-in refuses without a licence; the ID form's values are set by
     * hand, as the blank dictionary type codes keep them from being filled. The houses are picked with
     * each server check (a house that has a householder, a community where he is authenticated and a
     * house he has applied for already are refused; an unfilled row holds the page), then a proof
     * photo, the face photo and its liveness, a car number, the submission and the review page; the
     * stand-in holds what was sent.
     */
    @Test
    public void refusedApplicationSentAgainFromTheHousesToTheReviewPage() throws Exception {
        signIn();
        useFrontCamera(jpeg(false));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthenticationActivity.class)
                .putExtra("pageType", "re_auth").putExtra("processId", "LC0002");
        AuthenticationActivity a = Robolectric.buildActivity(AuthenticationActivity.class, intent).setup().get();
        HouseInfoView first = a.findViewById(R.id.info_view_1);
        await(() -> "滨江花园".equals(first.getMCommunityInfoView().getInputValue()));
        assertEquals("201室", first.getMNumberInfoView().getInputValue());

        input(a, R.id.info_certificate_real_name, null, "张三");
        input(a, R.id.info_certificate_sex, "1", "男");
        input(a, R.id.info_certificate_nation, "01", "汉族");
        input(a, R.id.info_certificate_id_card, null, "340104199001011239");
        input(a, R.id.info_certificate_birthday, null, "1990-01-01");
        ((TextView) a.findViewById(R.id.info_certificate_start_time)).setText("2015-01-01");
        ((TextView) a.findViewById(R.id.info_certificate_end_time)).setText("2035-01-01");
        a.findViewById(R.id.tv_register_next).performClick();
        assertEquals(2, a.getMCurrentStep());
        Step2Fragment step2 = (Step2Fragment) fragment(a, Step2Fragment.class);
        awaitTag(step2.getMViewModel(), "get_dic_list");

        // the house has a passed householder: 户主 is refused, 租户 stays
        first.getMRelationInfoVIew().performClick();
        choose(step2.getChildFragmentManager(), "户主");
        settle(step2.getMViewModel());
        assertEquals("", first.getMRelationInfoVIew().getInputValue());
        first.getMRelationInfoVIew().performClick();
        choose(step2.getChildFragmentManager(), "租户");
        assertEquals("租户", first.getMRelationInfoVIew().getInputValue());

        a.findViewById(R.id.tv_add_house).performClick();
        a.findViewById(R.id.tv_register_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, a.getMCurrentStep());
        ViewGroup added = a.findViewById(R.id.ll_house_container);
        HouseInfoView second = (HouseInfoView) added.getChildAt(added.getChildCount() - 1);

        second.getMCommunityInfoView().performClick();
        answer(a, picked("XQ001", "示例小区"));
        settle(step2.getMViewModel());
        assertEquals("", second.getMCommunityInfoView().getInputValue());
        confirm(a);
        second.getMCommunityInfoView().performClick();
        answer(a, picked("XQ003", "南湖苑"));
        settle(step2.getMViewModel());
        assertEquals("南湖苑", second.getMCommunityInfoView().getInputValue());
        second.getMFloorInfoView().performClick();
        answer(a, picked("LD301", "3栋"));
        second.getMNumberInfoView().performClick();
        answer(a, picked("FW0301", "301室"));
        settle(step2.getMViewModel());
        assertEquals("", second.getMNumberInfoView().getInputValue());
        confirm(a);
        second.getMNumberInfoView().performClick();
        answer(a, picked("FW0302", "302室"));
        settle(step2.getMViewModel());
        assertEquals("302室", second.getMNumberInfoView().getInputValue());
        second.getMRelationInfoVIew().performClick();
        choose(step2.getChildFragmentManager(), "户主");
        settle(step2.getMViewModel());
        assertEquals(View.VISIBLE, second.getMHouseUsageView().getVisibility());
        second.getMHouseUsageView().performClick();
        choose(step2.getChildFragmentManager(), "住宅");
        second.getMHouseStatusView().performClick();
        choose(step2.getChildFragmentManager(), "自住");
        File proof = proofPicture();
        layout(a.getWindow().getDecorView());
        RecyclerView proofs = second.findViewById(R.id.rl_house_show_img);
        proofs.getChildAt(proofs.getChildCount() - 1).findViewById(R.id.iv_show_picture).performClick();
        answer(a, pictures(proof));
        a.findViewById(R.id.tv_register_next).performClick();
        await(() -> a.getMCurrentStep() == 3);

        Step3Fragment step3 = (Step3Fragment) fragment(a, Step3Fragment.class);
        awaitFaceService();
        a.findViewById(R.id.iv_show_img).performClick();
        await(() -> a.findViewById(R.id.tv_take_photo).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.tv_take_photo).performClick();
        awaitTag(step3.getMViewModel(), "face-check");
        a.findViewById(R.id.info_certificate_license).performClick();
        answer(a, new Intent().putExtra("car_num", "皖A12345"));
        a.findViewById(R.id.tv_register_next).performClick();
        await(a::isFinishing);

        assertEquals(AuthReviewActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        JsonObject again = record(server, "houses", "lcbm", "LC0002");
        assertEquals("1", again.get("zt").getAsString());
        assertEquals("99", again.get("yhzgxdm").getAsString());
        JsonObject house = record(server, "houses", "fwbm", "FW0302");
        assertEquals("U0001", house.get("zhbm").getAsString());
        assertEquals("1", house.get("zt").getAsString());
        assertEquals("0", house.get("yhzgxdm").getAsString());
        assertEquals("1", house.get("fwytdm").getAsString());
        String proofUrl = house.getAsJsonArray("zmzpUrls").get(0).getAsJsonObject().get("internalUrl").getAsString();
        assertArrayEquals(Files.readAllBytes(proof.toPath()), Base64.getDecoder().decode(pictures().get(proofUrl).getAsString()));
        JsonObject person = record(server, "people", "rybm", "RY0001");
        assertTrue(pictures().has(person.get("ryZp").getAsString()));
        assertEquals("皖A12345", person.getAsJsonArray("cphms").get(0).getAsString());
    }

    /** The face check page: a flat picture fails the liveness check (and is kept as a failed one); a live face passes and the page returns its picture. The photos stay in the app's own storage: a file of that name in shared storage is left alone. */
    @Test
    public void faceCheckPagePassesALiveFaceAndRefusesAFlatPicture() throws Exception {
        signIn();
        File shared = new File(Environment.getExternalStorageDirectory(), "authFace.jpg");
        shared.getParentFile().mkdirs();
        Files.write(shared.toPath(), new byte[]{1});
        useFrontCamera(jpeg(true));
        FaceVerifyActivity a = Robolectric.buildActivity(FaceVerifyActivity.class).setup().get();
        awaitFaceService();
        int kept = pictures().size();
        a.findViewById(R.id.iv_face_show_img).performClick();
        await(() -> a.findViewById(R.id.tv_face_take_photo).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.tv_face_take_photo).performClick();
        awaitTag(a.getMViewModel(), "failed-pic-upload");
        assertEquals(kept + 1, pictures().size());
        a.findViewById(R.id.tv_face_submit).performClick();
        assertFalse(a.isFinishing());

        ShadowFaceCamera.picture = jpeg(false);
        a.findViewById(R.id.iv_face_show_img).performClick();
        await(() -> a.findViewById(R.id.tv_face_take_photo).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.tv_face_take_photo).performClick();
        awaitTag(a.getMViewModel(), "face-check");
        a.findViewById(R.id.tv_face_submit).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(pictures().has(shadowOf(a).getResultIntent().getStringExtra("faceImgUrl")));
        assertArrayEquals(new byte[]{1}, Files.readAllBytes(shared.toPath()));
    }

    /**
     * A refused family member sent again (reAddFamily) with the values the family web page hands
     * over, its earlier proof and face pictures kept (its pick lists stay empty behind the blank
     * dictionary type codes, so the values come filled): the form (a new phone number), the face
     * page, the submission; the stand-in holds what was sent, under review again.
     */
    @Test
    public void refusedFamilyMemberIsSentAgain() throws Exception {
        signIn();
        HouseInfo h = new HouseInfo();
        h.setProcessId("LC0006");
        h.setCommunityId("XQ001");
        h.setCommunityName("示例小区");
        h.setFloorId("LD001");
        h.setHouseId("FW0101");
        h.setRelationship("3");
        h.setRelationshipName("父母");
        h.setCredentialId("111");
        h.setCredentialNumber("34010419650808402X");
        h.setUserName("王芳");
        h.setSexId("2");
        h.setNationId("01");
        h.setBirthDate("1965-08-08");
        h.setPhone("13800000004");
        h.setPeopleId("1");
        h.setPoliticId("13");
        h.setRlZp("https://img.community.example/face/RY0004.jpg");
        h.setIsrend(false);
        h.getAuthUrlList().add(new ImageUrl("proof/FW0101-3.jpg", "https://img.community.example/proof/FW0101-3.jpg"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyAddActivity.class)
                .putExtra("pageType", "family_re_auth").putExtra("houseInfo", h);
        FamilyAddActivity a = Robolectric.buildActivity(FamilyAddActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        input(a, R.id.ifv_family_contact, null, "13900000004");
        TextView next = a.findViewById(R.id.tv_add_submit);
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("提交", next.getText().toString());
        next.performClick();
        await(a::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JsonObject again = record(server, "houses", "lcbm", "LC0006");
        assertEquals("1", again.get("zt").getAsString());
        assertEquals("3", again.get("yhzgxdm").getAsString());
        JsonObject person = record(server, "people", "rybm", "RY0004");
        assertEquals("13900000004", person.get("sjhm").getAsString());
        assertEquals("https://img.community.example/face/RY0004.jpg", person.get("ryZp").getAsString());
    }

    /** The front camera hands over the picture set here when a photo is taken. */
    @Implements(Camera.class)
    public static class ShadowFaceCamera extends ShadowCamera {
        static byte[] picture;
        @RealObject
        private Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(picture, camera);
        }
    }

    /**
     * The legacy decoder reads pictures from streams only: a picture file shown by its URI
     * (ImageView.setImageURI) is read as a stream, the decoder's own fallback.
     */
    @Implements(value = ImageDecoder.class, minSdk = Build.VERSION_CODES.P)
    public static class ShadowFileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source) throws ErrnoException {
            throw new ErrnoException("lseek", OsConstants.ESPIPE);
        }
    }

    /** The legacy bitmap keeps no pixels when it turns a picture: here they are turned as the matrix says. */
    @Implements(Bitmap.class)
    public static class ShadowTurnedBitmap extends ShadowLegacyBitmap {
        @Implementation
        protected static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix matrix, boolean filter) {
            RectF bounds = new RectF(0, 0, width, height);
            matrix.mapRect(bounds);
            Bitmap turned = Bitmap.createBitmap(Math.round(bounds.width()), Math.round(bounds.height()), Bitmap.Config.ARGB_8888);
            Matrix back = new Matrix();
            matrix.invert(back);
            float[] p = {bounds.left, bounds.top, bounds.left + 1, bounds.top, bounds.left, bounds.top + 1};
            back.mapPoints(p);
            int[] from = new int[width * height];
            source.getPixels(from, 0, width, x, y, width, height);
            int[] to = new int[turned.getWidth() * turned.getHeight()];
            for (int ty = 0; ty < turned.getHeight(); ty++) {
                for (int tx = 0; tx < turned.getWidth(); tx++) {
                    int sx = (int) Math.floor(p[0] + (p[2] - p[0]) * (tx + .5f) + (p[4] - p[0]) * (ty + .5f));
                    int sy = (int) Math.floor(p[1] + (p[3] - p[1]) * (tx + .5f) + (p[5] - p[1]) * (ty + .5f));
                    if (sx >= 0 && sx < width && sy >= 0 && sy < height) to[ty * turned.getWidth() + tx] = from[sy * width + sx];
                }
            }
            turned.setPixels(to, 0, turned.getWidth(), 0, 0, turned.getWidth(), turned.getHeight());
            return turned;
        }
    }

    /** A front camera giving this picture, with the camera and storage permissions granted as a user would in the settings. */
    static void useFrontCamera(byte[] picture) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
        ShadowFaceCamera.picture = picture;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A JPEG picture: one even grey, or squares of light and shade. */
    static byte[] jpeg(boolean flat) throws Exception {
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 320; x++) image.setRGB(x, y, (flat ? 128 : (x / 20 + y / 20) % 2 == 0 ? 40 : 215) * 0x010101);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    static File proofPicture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "proof.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg(false));
        }
        return file;
    }

    /** Signs in as the seed's user, as the login page does: the session token is stored. */
    static void signIn() throws Exception {
        final UserBean user = new UserBean("13800000001", "Abc12345", "", null);
        ApiResponse<LoginResultBean> login = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> RetrofitClient.INSTANCE.getService().loginByPwd(user, (Continuation<? super ApiResponse<LoginResultBean>>) cont));
        ApiService.Companion.setToken(login.getBody().getToken());
    }

    /** Runs the main looper until done holds (the stand-in answers on other threads). */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!done.getAsBoolean()) Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Runs the main looper until the view model's last answer is the one of this tag. */
    public static void awaitTag(BaseViewModel viewModel, String tag) throws InterruptedException {
        await(() -> viewModel.getMSuccessLiveData().getValue() != null && tag.equals(viewModel.getMSuccessLiveData().getValue().getTag()));
    }

    /** Runs the main looper until the face page has the liveness threshold and the face service's token. */
    static void awaitFaceService() throws InterruptedException {
        await(() -> "80".equals(ApiService.Companion.getLvdRgbScore()) && !ApiService.Companion.getBaidu_token().isEmpty());
    }

    /** Whether a row of the list shows this text. */
    static boolean shows(RecyclerView list, String text) {
        layout(list.getRootView());
        return withText(list, text) != null;
    }

    /** Runs the main looper until the view model's calls have been answered. */
    public static void settle(BaseViewModel viewModel) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> !Boolean.TRUE.equals(viewModel.getMProgressShow().getValue()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Fragment fragment(FragmentActivity a, Class<?> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Lays a window's views out on a 1080 x 1920 screen, so that lists make their rows. */
    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row of a list that shows this text. */
    static View row(RecyclerView list, String text) {
        layout(list.getRootView());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps the row of the single-choice list that is shown by this fragment manager. */
    public static void choose(FragmentManager manager, String value) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = null;
        for (Fragment f : manager.getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                shown = ((DialogFragment) f).getDialog();
            }
        }
        layout(shown.getWindow().getDecorView());
        withText(shown.getWindow().getDecorView(), value).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms the message dialog that the activity shows. */
    static void confirm(FragmentActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof FlatDialog && ((FlatDialog) f).getDialog() != null && ((FlatDialog) f).getDialog().isShowing()) {
                ((FlatDialog) f).getDialog().findViewById(R.id.dialog_ok).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the page that the activity, or one of its fragments, started last for a result. */
    static Intent answer(FragmentActivity a, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
        return started.intent;
    }

    /** A pick list's answer (community, building or house). */
    static Intent picked(String id, String name) {
        return new Intent().putExtra("id", id).putExtra("name", name);
    }

    /** The picture picker's answer. */
    static Intent pictures(File file) {
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(new LocalMedia(file.getPath(), null));
        return new Intent().putExtra("extra_result_media", picked);
    }

    static JsonObject pictures() {
        return server.server.data.getAsJsonObject("pictures");
    }

    /** The stand-in's record in this table whose key has this value, or null. */
    static JsonObject record(ServerRule on, String table, String key, String value) {
        for (JsonElement e : on.server.data.getAsJsonArray(table)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }
}
