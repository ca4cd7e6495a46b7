/*
 * Tests changing the user's head picture from the user tab of a logged-in MainActivity. A click on
 * the head requests permissions; the test grants them and feeds the result back, then picks the
 * album entry and checks that the picture selector opens. The selector's answer is simulated by
 * calling its static result listener with a cropped file. A good upload must give the login info a
 * head URL that serves the same bytes and must show it. An upload the server refuses must leave
 * both unchanged. The server is reset after each test because the upload changes the account.
 */
package cn.tormero.travel.activity;

import android.app.Dialog;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import cn.tormero.travel.App;
import cn.tormero.travel.HostApp;
import cn.tormero.travel.R;
import cn.tormero.travel.Screen;
import cn.tormero.travel.activity.user.LoginActivityTest;

import com.facebook.drawee.view.SimpleDraweeView;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {

    @After
    public void restoreTheAccounts() {
        HostApp.server().reset();
    }

    @Test
    public void aNewHeadIsPickedUploadedAndShownAndAFailedUploadKeepsIt() throws Exception {
        ActivityController<MainActivity> controller = LoginActivityTest.mainLoggedIn();
        MainActivity main = controller.get();

        // The head asks for the storage and camera permissions; the user allows them.
        main.findViewById(R.id.header).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The grant is recorded for later permission checks. The activity is then told directly,
        // with an all-granted array the same length as the request.
        shadowOf(main.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        Screen.waitFor("the picture sheet", () -> Screen.shows(main, "从相册选择"));
        Screen.tap(main, "从相册选择");
        assertEquals(PictureSelectorActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The selector's static config is read after the start to check the crop border color the
        // screen set.
        assertEquals(ContextCompat.getColor(main, R.color.c_black), PictureSelectionConfig.getInstance().circleDimmedBorderColor);

        // PictureSelector hands back the cropped picture.
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
        App app = (App) main.getApplication();
        pick(main, "head.png", png);
        String head = app.getLoginInfo().head;
        // Opens the new head URL and compares what it serves, byte for byte, with what was picked.
        try (InputStream in = new URL(head).openStream()) {
            assertArrayEquals(png, in.readAllBytes());
        }
        SimpleDraweeView shown = main.findViewById(R.id.header);
        assertTrue(String.valueOf(shown.getController()).contains(head));

        // A file the server refuses leaves the head as it was.
        pick(main, "notes.txt", "not a picture".getBytes());
        assertEquals(head, app.getLoginInfo().head);
        assertTrue(String.valueOf(shown.getController()).contains(head));
    }

    /**
     * Writes the bytes into the app's files dir, wraps the file as a cropped LocalMedia and hands
     * it to the listener the selector would call. The loading dialog is taken right after, so the
     * wait ends when it hides, whether the upload worked or not.
     */
    private static void pick(MainActivity main, String name, byte[] data) throws Exception {
        File file = new File(main.getFilesDir(), name);
        Files.write(file.toPath(), data);
        LocalMedia media = new LocalMedia();
        media.setCut(true);
        media.setCutPath(file.getPath());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        Dialog loading = ShadowDialog.getLatestDialog();
        Screen.waitFor("the upload", () -> !loading.isShowing());
    }
}
