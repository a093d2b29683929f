/*
 * Registers a new account from a form of name, surname, email, password, three acceptance
 * checkboxes and an optional square profile photo. The photo path runs from doPhoto or pickImage,
 * which launch the camera or gallery once permissions are granted, through onActivityResult into
 * cropImage, and back into onActivityResult, where the cropped uri lands in imagePhotoUri and is
 * shown in register_img_user. checkForData later reads imagePhotoUri along with the form fields
 * and starts RegisterTask. photoUri carries the camera's output location from doPhoto to the
 * camera result, and pd must be built in onCreate before checkForData shows it.
 */
package com.soltelio.dospinos.Activities.Acts_start

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.login.callbacks.RegisterCallback
import app.login.callbacks.RegisterDismissListener
import app.tasks.RegisterTask
import app.util.AppHelper
import app.util.OrientationActivity
import app.util.ProgressDialog
import app.util.createMediaFileUri
import app.util.createMediaUri
import app.util.createMessageDialogBuilder
import app.util.fromHtml
import app.util.getScreenHeight
import app.util.getScreenWidth
import app.util.isTablet
import app.util.requestPermissions
import com.bumptech.glide.Glide
import com.soltelio.dospinos.R
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import kotlinx.android.synthetic.main.act_register.*
import unnamed.RegisterClickListener
import unnamed.RegisterSheetClickListener

class Act_register : OrientationActivity() {
    /**
     * Where the camera is told to write its picture. doPhoto sets it before launching, and every
     * camera result clears it so a stale location is never cropped later.
     */
    var photoUri: Uri? = null
    /**
     * Cropped image passed to RegisterTask; stays null when no crop has completed, and keeps its
     * last value if a later crop fails or is cancelled.
     */
    var imagePhotoUri: Uri? = null
    lateinit var pd: ProgressDialog

    /**
     * The two permission codes are passed to requestPermissions, while REQ_CAMERA and REQ_GALLERY
     * are matched in onActivityResult.
     */
    val REQ_PERMISSION_READ_STORAGE = 468
    val REQ_PERMISSION_CAMERA = 469
    val REQ_CAMERA = 425
    val REQ_GALLERY = 426

    /**
     * The 1:1 ratio is fixed so the user cannot change it, and the output is compressed at quality
     * 70. The cropper's answer comes back to onActivityResult under
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    fun cropImage(imageUri: Uri?) {
        // open the cropping activity for the given image
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setAspectRatio(1, 1)
                .setFixAspectRatio(true)
                .setOutputCompressQuality(70)
                .start(this@Act_register)
    }

    /**
     * The three request checks are independent ifs, so one call can trigger at most one crop
     * launch or crop completion. AppHelper gets the first chance and ends processing when it
     * returns true.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var resultUri: Uri?
        // results already consumed by the helper are not processed here
        if (AppHelper.handleActivityResult(this@Act_register, requestCode, resultCode, data)) return

        if (requestCode == REQ_GALLERY && resultCode == Activity.RESULT_OK) {
            // ACTION_PICK returns the chosen image in data.data; a result without it is ignored.
            if (data != null && data.data != null) {
                cropImage(data.data)
            }
        }

        // With EXTRA_OUTPUT set, the image is written to photoUri rather than returned in the
        // intent, so photoUri is what gets cropped.
        if (requestCode == REQ_CAMERA) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    if (photoUri != null) {
                        cropImage(photoUri)
                    }
                    photoUri = null
                }
                Activity.RESULT_CANCELED -> {
                    photoUri = null
                }
                else -> {
                    photoUri = null
                }
            }
        }

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // Only RESULT_OK replaces the photo; the error branch leaves imagePhotoUri and
                    // the preview unchanged.
                    resultUri = result.uri
                    imagePhotoUri = resultUri
                    Glide.with(this).load(imagePhotoUri).into(register_img_user)
                }
                CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE -> {
                    val error = result.error
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_register)

        register_txt_conditions.text = getString(R.string.accept_service).fromHtml()
        register_txt_privacy.text = getString(R.string.accept_privacy).fromHtml()
        register_txt_rules.text = getString(R.string.accept_rules).fromHtml()

        // Phones get a square a third and a half of the width, e.g. 1080 px wide gives 1080 / 3.5
        // = 308.57, truncated to 308 px.
        var imgSize = getScreenWidth(this) / 3.5
        val actResources = applicationContext
        if (isTablet(actResources)) {
            register_layout_elements?.layoutParams?.width = getScreenHeight(this)
            register_btn_register?.layoutParams?.width = getScreenHeight(this) / 2
            imgSize = (getScreenHeight(this) / 5).toDouble()
        }

        register_img_user.layoutParams.width = imgSize.toInt()
        register_img_user.layoutParams.height = imgSize.toInt()

        register_img_user.setOnClickListener(RegisterClickListener(0,this))
        register_btn_register.setOnClickListener(RegisterClickListener(1,this))
        register_txt_conditions.setOnClickListener(RegisterClickListener(2,this))
        register_txt_privacy.setOnClickListener(RegisterClickListener(3,this))
        register_txt_rules.setOnClickListener(RegisterClickListener(4,this))

        // Built here so checkForData can show it after starting the task.
        pd = ProgressDialog(this@Act_register)

        setSupportActionBar(register_toolbar)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.back_arrow)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        AppHelper.trackScreen(this@Act_register, getString(R.string.screen_register))
    }

    /**
     * Checks run in a fixed order, and only the first failure is reported as a toast, e.g. an
     * empty name with mismatched passwords shows only the name message. Name, surname and email
     * only need to be non-empty, so whitespace passes; password strength is decided by
     * AppHelper.isValidPassword. RegisterTask runs only when every check passes, with
     * RegisterCallback as its result handler.
     */
    fun checkForData() {
        val name = register_edt_name.text.toString()
        val surname = register_edt_surname.text.toString()
        val email = register_edt_email.text.toString()
        val password = register_edt_password.text.toString()
        val password_confirm = register_edt_confirm_password.text.toString()

        if (name.length > 0) {
            if (surname.length > 0) {
                if (email.length > 0) {
                    if (AppHelper.isValidPassword(password)) {
                        if (password == password_confirm) {
                            if (register_check_conditions.isChecked) {
                                if (register_check_privacy.isChecked) {
                                    if (register_check_rules.isChecked) {
                                        RegisterTask(this@Act_register, email, password, name, surname, imagePhotoUri, RegisterCallback(this)).execute()
                                        pd?.show()
                                    } else {
                                        Toast.makeText(this@Act_register, R.string.do_check_rules, Toast.LENGTH_SHORT).show()
                                    }
                                } else {
                                    Toast.makeText(this@Act_register, R.string.do_check_privacy, Toast.LENGTH_SHORT).show()
                                }
                            } else {
                                Toast.makeText(this@Act_register, R.string.do_check_conditions, Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            Toast.makeText(this@Act_register, R.string.password_confirm_no_match, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        Toast.makeText(this@Act_register, R.string.invalid_password, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(this@Act_register, R.string.insert_email, Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this@Act_register, R.string.insert_surname, Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(this@Act_register, R.string.insert_name, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The camera is launched only if both CAMERA and WRITE_EXTERNAL_STORAGE are already granted.
     * Otherwise read, write and camera permissions are requested together and nothing is launched
     * in this call.
     */
    fun doPhoto() {
        if (ContextCompat.checkSelfPermission(this@Act_register,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this@Act_register,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            // API 24 and newer use createMediaUri with this context, older versions
            // createMediaFileUri.
            photoUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                createMediaUri(this, 95)
            } else {
                createMediaFileUri(95)
            }
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            startActivityForResult(intent, REQ_CAMERA)

        } else {
            requestPermissions(this@Act_register,
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), REQ_PERMISSION_CAMERA)
        }
    }

    /**
     * Only WRITE_EXTERNAL_STORAGE is checked, although both read and write are requested when it
     * is missing.
     */
    fun pickImage() {
        if (ContextCompat.checkSelfPermission(this@Act_register, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(this@Act_register, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), REQ_PERMISSION_READ_STORAGE)
        } else {
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            startActivityForResult(intent, REQ_GALLERY)
        }
    }

    /**
     * Index 0 is wired to the photo entry and index 1 to the gallery entry of the sheet.
     */
    fun showBottomImageLayout() {
        @SuppressLint("InflateParams")
        val view = layoutInflater.inflate(R.layout.bs_image, null)
        val txtPhoto = view.findViewById<AppCompatTextView>(R.id.bs_image_photo)
        val txtGallery = view.findViewById<AppCompatTextView>(R.id.bs_image_gallery)

        txtPhoto.setOnClickListener(RegisterSheetClickListener(0,this))
        txtGallery.setOnClickListener(RegisterSheetClickListener(1,this))

        register_bs_layout.showWithSheetView(view)
    }

    /**
     * Closing with OK runs RegisterDismissListener.
     */
    fun showConfirmEmail() {
        val dialogBuilder = createMessageDialogBuilder(this, getString(R.string.please_verify_email))
        dialogBuilder.setTitle(R.string.registration_completed)
        dialogBuilder.setPositiveButton(R.string.ok, RegisterDismissListener(this))
        dialogBuilder.create().show()
    }

}
