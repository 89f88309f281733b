/*
 * Profile form that either registers a new user or edits the stored login user. onCreate asks for
 * camera and storage permissions, then setData binds the views and picks the mode from the intent
 * extra. In create mode a saved mobile number is checked with CheckUserParser, and on success the
 * form is filled from the database; in edit mode it is filled at once. Submitting needs a name,
 * saves the fields to preferences and sends them through EditUserParser or AddUserParser, whose
 * callbacks hide the progress dialog and move on. A picked photo is encoded into the "image"
 * preference and sets is_image_change.
 */
package com.talberen.app.profilescreen.controller;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.talberen.app.R;
import com.talberen.app.globel.AppConstant;
import com.talberen.app.globel.BaseAppCompatActivity;
import com.talberen.app.globel.CircularImageView;
import com.talberen.app.globel.FileOperation;
import com.talberen.app.globel.ImagePickerDialog;
import com.talberen.app.globel.PreferenceManager;
import com.talberen.app.globel.WhooshhDB;
import com.talberen.app.invite.model.CheckUserParser;
import com.talberen.app.profilescreen.model.AddUserParser;
import com.talberen.app.profilescreen.model.EditUserParser;
import com.talberen.app.profilescreen.model.UserModel;
import com.talberen.app.recentchatuser.controller.RecentChatUserActivity;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class ProfileActivity extends BaseAppCompatActivity implements AddUserParser.RegistrationListener, EditUserParser.EditUserProfileListener, ImagePickerDialog.InputActionListener, View.OnClickListener, CheckUserParser.CheckUserListener {
    /**
     * Request code for READ_CONTACTS; onRequestPermissionsResult ignores every other code.
     */
    public static final int REQUEST_READ_CONTACTS = 100;
    private static final String TAG = ProfileActivity.class.getSimpleName();
    private TextView submitTextView;
    private EditText nameEditText;
    private EditText numberEditText;
    private EditText statusEditText;
    private CircularImageView imgProfile;
    /**
     * Set only by updateUI, and stays null until the database returns a login user; sendUserData
     * checks it before choosing the edit request.
     */
    private UserModel loginUser;
    /**
     * Becomes true once a camera or gallery photo is taken in; only the edit request receives it.
     */
    private boolean is_image_change;
    private WhooshhDB whooshhDB;
    /**
     * Request codes that onActivityResult uses to tell gallery results from camera results.
     */
    private int GALLERY = 1, CAMERA = 2;
    private String IMAGE_DIRECTORY_NAME = "photo";
    private ImagePickerDialog imagePickerDialog;

    /**
     * True only when the intent asks for EDIT_PROFILE or carries no key; it decides how the form
     * is filled, which request submit sends and how back behaves.
     */
    private boolean editFlag;
    private SwitchCompat switchCompatLastSeen;
    private SwitchCompat switchCompatAutoDownload;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_profile);
        // Permissions are requested first, before the views are bound; their outcome does not hold
        // up the rest of setup.
        requestCameraPermissions();
        setData();
        setListener();
    }

    @Override
    protected void setData() {
        submitTextView = findViewById(R.id.submit_text_view);
        nameEditText = findViewById(R.id.name_edit_text);
        numberEditText = findViewById(R.id.number_edit_text);
        statusEditText = findViewById(R.id.status_edit_text);
        imgProfile = findViewById(R.id.img_profile);

        switchCompatLastSeen = findViewById(R.id.last_seen_switch);
        switchCompatAutoDownload = findViewById(R.id.auto_download_switch);

        // Status and both switches are hidden, yet sendUserData still sends the status text and
        // whatever checked state the hidden switches hold.
        statusEditText.setVisibility(View.GONE);
        switchCompatLastSeen.setVisibility(View.GONE);
        switchCompatAutoDownload.setVisibility(View.GONE);

        // Prefilled from the "mobile" preference; "default" is the fallback that also marks a
        // missing number in the create branch below.
        numberEditText.setText(PreferenceManager.getStringForKey(myContext, "mobile", "default"));
        whooshhDB = new WhooshhDB(this);
        Bundle bundle = getIntent().getExtras();
        // A missing key falls back to EDIT_PROFILE and the match ignores case, so only another
        // explicit value selects create mode.
        String key = bundle.getString(AppConstant.PROFILE_INTENT_KEY, AppConstant.EDIT_PROFILE);
        if (key.equalsIgnoreCase(AppConstant.EDIT_PROFILE)) {
            editFlag = true;
        } else {
            // In create mode a stored number is checked with the server; with none stored the form
            // stays empty.
            String mobileNo = PreferenceManager.getStringForKey(myContext, "mobile", "default");
            if (!mobileNo.equals("default")) {
                checkUser(mobileNo);
            }
        }
        if (editFlag) {
            updateUI();
        }
    }

    /**
     * Fills the form from the database login user; if none is found the fields keep their current
     * text.
     */
    private void updateUI() {
        loginUser = whooshhDB.getLoginUser();
        if (loginUser != null) {
            nameEditText.setText(loginUser.name);
            numberEditText.setText(loginUser.mobileNumber);
            statusEditText.setText(loginUser.status);
            // Stores the same image value Glide loads, so the "image" preference holds the current
            // photo until a new pick replaces it.
            PreferenceManager.saveStringForKey(myContext, "image", loginUser.image);

            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.ic_user);
            requestOptions.error(R.drawable.ic_user);
            Glide.with(this).setDefaultRequestOptions(requestOptions).load(loginUser.image).into(imgProfile);
        }
    }

    @Override
    protected void setListener() {
        submitTextView.setOnClickListener(this);
        imgProfile.setOnClickListener(this);
    }

    /**
     * Shows the progress dialog that didReceivedCheckUserResult hides; the invite flag passed is
     * DEFAULT_FALSE.
     */
    private void checkUser(String mobileNo) {
        showDialog();
        CheckUserParser checkUser = new CheckUserParser(myContext);
        checkUser.setListener(this);
        checkUser.checkUserWith(mobileNo, AppConstant.DEFAULT_FALSE);
    }

    /**
     * Only the name is required. An empty name marks the field and sends nothing, so the dialog
     * appears only when a request follows.
     */
    private void verificationField() {
        if (TextUtils.isEmpty(nameEditText.getText())) {
            nameEditText.setError("Name is required");
            nameEditText.requestFocus();
            return;
        } else {
            showDialog();
            sendUserData();
        }
    }

    private void sendUserData() {
        // Switch states are stored through toString as "true" or "false", both in preferences and
        // in the request.
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", nameEditText.getText().toString());
        params.put("Status", statusEditText.getText().toString());
        params.put("auto_download", switchCompatAutoDownload.isChecked());
        params.put("last_seen_hide", switchCompatLastSeen.isChecked());

        PreferenceManager.saveStringForKey(myContext, "name", params.get("name").toString());
        PreferenceManager.saveStringForKey(myContext, "status", params.get("Status").toString());
        PreferenceManager.saveStringForKey(myContext, "auto_download", params.get("auto_download").toString());
        PreferenceManager.saveStringForKey(myContext, "last_seen", params.get("last_seen_hide").toString());
        // The mobile preference is overwritten with the trimmed number field before either request
        // is sent.
        PreferenceManager.saveStringForKey(myContext, "mobile", numberEditText.getText().toString().trim());
        // Edit mode sends the token and id of loginUser, which only updateUI loads. With no login
        // user stored there is nothing to edit, so the form registers one.
        if (editFlag && loginUser != null) {
            EditUserParser editUserParser = new EditUserParser(myContext);
            editUserParser.setListener(this);
            editUserParser.editUserWith(params.get("name").toString().trim(), params.get("Status").toString().trim(), params.get("last_seen_hide").toString(), params.get("auto_download").toString(), loginUser.userToken, loginUser.userId, is_image_change);
        } else {
            AddUserParser addUserParser = new AddUserParser(myContext);
            addUserParser.setListener(this);
            addUserParser.addUserWith(params.get("name").toString().trim(), params.get("Status").toString().trim(), params.get("last_seen_hide").toString(), params.get("auto_download").toString());
        }
    }

    /**
     * The primary button leads to the camera and the secondary one to the gallery, through the two
     * dual...Pressed callbacks.
     */
    private void showImagePickerDialog() {
        imagePickerDialog = ImagePickerDialog.newInstance(TAG, "You can choose image from camera or gallery", "camera", "gallery");
        imagePickerDialog.setListener(this);
        imagePickerDialog.show(getSupportFragmentManager(), TAG);
    }

    public void choosePhotoFromGallary() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, GALLERY);
    }

    private void takePhotoFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, CAMERA);
    }

    protected void requestContactPermission() {
        // A request is made only while no rationale is due, so the re-ask in
        // onRequestPermissionsResult stops once the system reports that a rationale should be
        // shown.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
        }
    }

    /**
     * Scales so the longer side equals maxSize while keeping the ratio, enlarging small images
     * too. E.g. 300x200 with 150 gives ratio 1.5, so width 150 and height 100; 200x300 gives
     * height 150 and width 100.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        // A square image has ratio 1, takes the else branch and gets maxSize for both sides.
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_READ_CONTACTS) {
            return;
        }
        // If the request is cancelled or denied, ask again.
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            requestContactPermission();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A screen re-created while the camera or gallery was open has no dialog left to dismiss.
        if (imagePickerDialog != null) {
            imagePickerDialog.dismiss();
        }
        // Any result code other than RESULT_CANCELED is handled.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (requestCode == GALLERY) {
            if (data != null) {
                Uri contentURI = data.getData();
                FileOperation op = new FileOperation(this);
                String path = op.getPath(contentURI);
                // A content URI that FileOperation cannot turn into a file path leaves the photo
                // unchanged.
                if (path != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Subsampling decodes a smaller image than the file holds, keeping memory use
                    // down.
                    options.inSampleSize = 3;
                    options.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                    // A file that the decoder can't read leaves the photo as it was.
                    if (bitmap == null) {
                        return;
                    }
                    // The EXIF-based matrix turns the pixels upright, so both the stored copy and
                    // the preview show the rotated image.
                    Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), getImageMatrix(path), true);
                    PreferenceManager.saveStringForKey(myContext, "image", AppConstant.getBase64Image(rotatedBitmap));
                    imgProfile.setBackground(null);
                    imgProfile.setImageBitmap(rotatedBitmap);
                    is_image_change = true;
                    Toast.makeText(myContext, "Image Saved!", Toast.LENGTH_SHORT).show();
                }
            }

        } else if (requestCode == CAMERA) {
            // Without an output URI in the intent, the camera app returns a small bitmap under the
            // "data" extra.
            Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
            if (thumbnail != null) {
                // The stored copy is resized to 150 pixels on its longer side, while the view
                // shows the unresized thumbnail.
                Bitmap bitmap = getResizedBitmap(thumbnail, 150);
                PreferenceManager.saveStringForKey(myContext, "image", AppConstant.getBase64Image(bitmap));
                imgProfile.setImageBitmap(thumbnail);
                is_image_change = true;
            }

        }

    }

    /**
     * Returns an identity matrix when EXIF cannot be read (exifOrientation stays 0) or the
     * orientation is undefined (0).
     */
    private static Matrix getImageMatrix(String imagePath) {
        Matrix bitmapMatrix = new Matrix();
        int exifOrientation = 0;
        try {
            ExifInterface ei = new ExifInterface(imagePath);
            exifOrientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exifOrientation != 0) {
            bitmapMatrix.postRotate(exifToDegrees(exifOrientation));
        }
        return bitmapMatrix;
    }

    /**
     * Only the three pure rotation values map to degrees; any other value, mirrored ones included,
     * gives 0 and so no rotation.
     */
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /**
     * Asks for camera and both storage permissions at once. Rationale prompts are passed over by
     * continuing the request, and a Dexter error only shows a toast; onSameThread delivers the
     * callbacks on the thread that called check.
     */
    private void requestCameraPermissions() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        report.areAllPermissionsGranted();
                        report.isAnyPermissionPermanentlyDenied();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                Toast.makeText(getApplicationContext(), "Some Error! ", Toast.LENGTH_SHORT).show();
            }
        })
                .onSameThread()
                .check();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_text_view:
                verificationField();
                break;
            case R.id.img_profile:
                showImagePickerDialog();
                break;
        }
    }

    /**
     * Hides the dialog shown by verificationField. SUCCESS and PROCESSING_ERROR both leave for the
     * recent-chat screen, and CONNECTION_ERROR keeps the form open for another try.
     */
    @Override
    public void didReceivedAddUserResult(int result) {
        hideDialog();
        if (result == AppConstant.SUCCESS) {
            moveToRecentChatActivity();
        } else if (result == AppConstant.PROCESSING_ERROR) {
            AppConstant.showToast(myContext, "Successfully updated");
            moveToRecentChatActivity();
        } else if (result == AppConstant.CONNECTION_ERROR) {
            AppConstant.showToast(myContext, "Connection Error");
        }
    }

    /**
     * Clear-top brings an existing recent-chat screen forward instead of stacking another, and
     * finish removes this form from the back stack.
     */
    private void moveToRecentChatActivity() {
        startActivity(new Intent(myContext, RecentChatUserActivity.class).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    @Override
    public void dualPrimaryActionButtonPressed(String tag) {
        takePhotoFromCamera();
    }

    @Override
    public void dualSecondaryActionButtonPressed(String tag) {
        choosePhotoFromGallary();
    }

    /**
     * SUCCESS closes the form back to the previous screen, PROCESSING_ERROR leaves for the
     * recent-chat screen and CONNECTION_ERROR keeps the form; other codes only hide the dialog.
     */
    @Override
    public void didReceivedEditdUserResult(int result) {
        hideDialog();
        if (result == AppConstant.SUCCESS) {
            AppConstant.showToast(myContext, "Profile updated successfully.");
            finish();
        } else if (result == AppConstant.PROCESSING_ERROR) {
            AppConstant.showToast(myContext, "Successfully updated");
            moveToRecentChatActivity();
        } else if (result == AppConstant.CONNECTION_ERROR) {
            AppConstant.showToast(myContext, "Connection Error");
        }
    }

    /**
     * On SUCCESS, CheckUserParser has already written the user, so updateUI can fill the form.
     * editFlag stays false, so a later submit still goes to AddUserParser; other results leave the
     * form as it is.
     */
    @Override
    public void didReceivedCheckUserResult(int result, String userID) {
        hideDialog();
        if (result == AppConstant.SUCCESS) {
            updateUI();
        } else if (result == AppConstant.CONNECTION_ERROR) {
            AppConstant.showToast(myContext, "Connection Error");
        }
    }

    /**
     * Armed by the first back press in create mode and reset by a delayed task.
     */
    private boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        // In create mode a second back press within 2000 ms is needed to leave, while edit mode
        // goes back at once. E.g. presses at 0 ms and 1500 ms exit; presses at 0 ms and 2500 ms
        // only show the toast twice.
        if (!editFlag) {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }

            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Click back again to exit", Toast.LENGTH_SHORT).show();

            // The Handler is created on the main thread during the back press, so the reset runs
            // there after 2000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        } else {
            super.onBackPressed();
        }

    }
}
