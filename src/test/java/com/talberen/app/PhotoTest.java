/*
 * Tests the profile photo flow of ProfileActivity. A tap on the photo opens an ImagePickerDialog
 * tagged ProfileActivity, whose camera or gallery action starts an intent. The result handed back
 * through Robolectric replaces the shown image and the Base64 string kept under the image
 * preference. Submitting an edit then uploads that string, so the stored user's image URL serves
 * the same bytes. The second test delivers a camera result to a recreated screen and feeds in a
 * file that is not an image.
 */
package com.talberen.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import com.talberen.app.globel.AppConstant;
import com.talberen.app.globel.ImagePickerDialog;
import com.talberen.app.globel.PreferenceManager;
import com.talberen.app.globel.WhooshhDB;
import com.talberen.app.profilescreen.controller.ProfileActivity;
import com.talberen.app.profilescreen.model.UserModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    /** Taps the photo and the dialog's camera or gallery action; returns the intent that it starts. */
    private static Intent pick(ProfileActivity profile, int action, String expected) throws Exception {
        profile.findViewById(R.id.img_profile).performClick();
        Backend.waitFor(() -> profile.getSupportFragmentManager().findFragmentByTag("ProfileActivity") != null);
        ImagePickerDialog dialog = (ImagePickerDialog) profile.getSupportFragmentManager().findFragmentByTag("ProfileActivity");
        assertEquals(AppConstant.CAMERA_MESSAGE, ((TextView) dialog.getView().findViewById(R.id.messages_text_view)).getText().toString());
        assertEquals("camera", ((TextView) dialog.getView().findViewById(R.id.first_action_text_view)).getText().toString());
        assertEquals("gallery", ((TextView) dialog.getView().findViewById(R.id.second_action_text_view)).getText().toString());
        dialog.getView().findViewById(action).performClick();
        // Other started intents are drained and skipped until one with the expected action turns
        // up; if none does, the test fails.
        for (Intent next; (next = shadowOf(profile).getNextStartedActivity()) != null; ) {
            if (expected.equals(next.getAction())) {
                return next;
            }
        }
        throw new AssertionError("no " + expected);
    }

    private static String storedImage() {
        // The Base64 photo string the screen keeps in preferences, or default when none is stored.
        return PreferenceManager.getStringForKey(RuntimeEnvironment.getApplication(), "image", "default");
    }

    @Test
    public void cameraAndGalleryPhotosShowAndTheEditSendsThem() throws Exception {
        UserModel me = Backend.register("Photo User", "5556001");
        Backend.store(RuntimeEnvironment.getApplication(), me, true);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra(AppConstant.PROFILE_INTENT_KEY, AppConstant.EDIT_PROFILE)).setup().get();
        ImageView photo = profile.findViewById(R.id.img_profile);

        Intent capture = pick(profile, R.id.first_action_text_view, MediaStore.ACTION_IMAGE_CAPTURE);
        Bitmap thumbnail = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // The camera result carries its thumbnail in the data extra; the screen shows that very
        // bitmap and stores a non-empty Base64 encoding of it.
        shadowOf(profile).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        assertSame(thumbnail, ((BitmapDrawable) photo.getDrawable()).getBitmap());
        String fromCamera = storedImage();
        assertTrue(Base64.decode(fromCamera, Base64.NO_WRAP).length > 0);

        File jpeg = new File(profile.getCacheDir(), "picked.jpg");
        // A real 90 by 60 JPEG on disk. The served gallery row gives its path in the DATA column,
        // and DeviceRows answers any uri under gallery.test with that row.
        ImageIO.write(new BufferedImage(90, 60, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        DeviceRows.serve("gallery.test", new String[]{MediaStore.MediaColumns.DATA}, new Object[]{jpeg.getAbsolutePath()});
        Intent gallery = pick(profile, R.id.second_action_text_view, Intent.ACTION_PICK);
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/images/1")));
        assertEquals("Image Saved!", ShadowToast.getTextOfLatestToast());
        // The gallery image is shown narrower than its 90 pixels, so it has been scaled down, and
        // its stored string replaces the camera one.
        assertTrue(((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() < 90);
        String fromGallery = storedImage();
        assertNotEquals(fromCamera, fromGallery);

        // The submit is awaited until the screen finishes. The login user's image then points
        // under the server's /images/ path, and downloading it returns exactly the bytes of the
        // stored gallery string.
        profile.findViewById(R.id.submit_text_view).performClick();
        Backend.waitFor(profile::isFinishing);
        String url = new WhooshhDB(profile).getLoginUser().image;
        assertTrue(url.startsWith(AppConstant.BASE_URL + "/images/"));
        assertArrayEquals(Base64.decode(fromGallery, Base64.NO_WRAP), new URL(url).openStream().readAllBytes());
    }

    @Test
    public void aRecreatedScreenTakesThePhotoAndAFileThatIsNoImageChangesNothing() throws Exception {
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra(AppConstant.PROFILE_INTENT_KEY, AppConstant.ADD_PROFILE)).setup();
        Intent capture = pick(controller.get(), R.id.first_action_text_view, MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera intent was started by the first instance, but its result goes to the
        // recreated one, which must still show the thumbnail.
        ProfileActivity profile = controller.recreate().get();
        Bitmap thumbnail = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        shadowOf(profile).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        assertSame(thumbnail, ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.img_profile)).getDrawable()).getBitmap());
        String fromCamera = storedImage();

        File text = new File(profile.getCacheDir(), "notes.txt");
        Files.write(text.toPath(), "no image".getBytes());
        // With invalid data disallowed, Robolectric's bitmap decoding fails on the text file
        // instead of producing a placeholder bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        DeviceRows.serve("gallery.test", new String[]{MediaStore.MediaColumns.DATA}, new Object[]{text.getAbsolutePath()});
        Intent gallery = pick(profile, R.id.second_action_text_view, Intent.ACTION_PICK);
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/files/1")));
        // A file that decodes to nothing leaves the stored camera photo in place.
        assertEquals(fromCamera, storedImage());
    }
}
