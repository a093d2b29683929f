/*
 * Fills the form from the stored user, lets the user change the fields, gender, birth date and
 * picture, and saves through UpdateProfileTask. Clicks go to listeners built with a number that
 * names the view, and each step starts from one of the public methods below. A new picture is
 * taken or picked, cropped square by CropImage and kept in imagePhotoUri until it is saved. The
 * birth date is held as birthDateMillis. checkForData shows the progress dialog, which onFailure
 * closes on error.
 */
package com.soltelio.dospinos.Activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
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
import app.base.callbacks.HintListener
import app.tasks.InitUserTask
import app.tasks.UpdateProfileTask
import app.ui.BirthDateListener
import app.ui.EditProfileCallback
import app.ui.FemaleCheckListener
import app.ui.MaleCheckListener
import app.util.AppHelper
import app.util.OrientationActivity
import app.util.ProgressDialog
import app.util.createMediaFileUri
import app.util.createMediaUri
import app.util.requestPermissions
import app.util.showInfoDialog
import com.bumptech.glide.Glide
import com.soltelio.dospinos.R
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import kotlinx.android.synthetic.main.act_edit_profile.*
import unnamed.EditProfileGenderClickListener
import unnamed.EditProfileSheetClickListener
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Edits the signed-in user's profile. UpdateProfileTask reports here (HintListener); on success
 * InitUserTask reloads the profile and EditProfileCallback confirms and returns RESULT_OK. With the
 * "can_exit" extra false (the complete-profile prompt) the screen cannot be left without saving.
 */
class Act_edit_profile : OrientationActivity(), HintListener {

    lateinit var progressDialog: ProgressDialog
    /**
     * Formats the birth date for display, for example "05 Mar 1990", with month names in the
     * default locale.
     */
    val dateFormat: DateFormat = SimpleDateFormat("dd MMM yyyy")
    /**
     * 0 means no date has been chosen. showDatePicker then opens on today, and 0 is the value
     * checkForData sends.
     */
    private var birthDateMillis = 0L
    /**
     * Set from the "can_exit" extra. False hides the Up arrow and swallows Back and Up.
     */
    var canExit = true
    /**
     * Where the camera writes the full-size photo. It is cleared after every camera result.
     */
    var photoUri: Uri? = null
    /**
     * The cropped picture that checkForData sends, or null when none has been cropped on this
     * screen.
     */
    var imagePhotoUri: Uri? = null

    /**
     * The permission codes go to requestPermissions and the two codes below go to
     * startActivityForResult. Cropping uses CropImage's own request code.
     */
    val REQ_PERMISSION_READ_STORAGE = 468
    val REQ_PERMISSION_CAMERA = 469
    val REQ_CAMERA = 425
    val REQ_GALLERY = 426

    fun setBirthDate(millis: Long) {
        birthDateMillis = millis
    }

    fun getBirthDateMillis(): Long = birthDateMillis

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_edit_profile)
        canExit = intent.getBooleanExtra("can_exit", true)

        setSupportActionBar(edit_profile_toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(canExit)
        supportActionBar?.setTitle(R.string.edit_profile)

        // 0 image, 1 save, 2 male, 3 female, 4 birth date; the check listeners keep one gender.
        edit_profile_img_user.setOnClickListener(EditProfileGenderClickListener(0, this))
        edit_profile_btn_save.setOnClickListener(EditProfileGenderClickListener(1, this))
        edit_profile_check_male.setOnClickListener(EditProfileGenderClickListener(2, this))
        edit_profile_check_female.setOnClickListener(EditProfileGenderClickListener(3, this))
        edit_profile_txt_birth_date.setOnClickListener(EditProfileGenderClickListener(4, this))
        edit_profile_check_male.setOnCheckedChangeListener(MaleCheckListener(this))
        edit_profile_check_female.setOnCheckedChangeListener(FemaleCheckListener(this))

        progressDialog = ProgressDialog(this)

        // Without a stored user the form stays empty, but the listeners are already set.
        val user = AppHelper.getUser(applicationContext, application) ?: return
        edit_profile_edt_email.setText(user.email)
        edit_profile_edt_name.setText(user.firstName)
        edit_profile_edt_surname.setText(user.lastName)
        edit_profile_edt_phone.setText(user.phone)
        edit_profile_edt_address.setText(user.address)
        // Any other gender value leaves both boxes unchecked.
        edit_profile_check_male.isChecked = user.gender == "male"
        edit_profile_check_female.isChecked = user.gender == "female"
        user.birthday?.let {
            setBirthDate(AppHelper.parseDateToMillis(it))
            edit_profile_txt_birth_date.text = dateFormat.format(birthDateMillis)
        }
        // Only the stored URL is loaded here; a newly cropped picture replaces it in
        // onActivityResult.
        if (user.imageUrl != null) Glide.with(this).load(user.imageUrl).into(edit_profile_img_user)
    }

    override fun onBackPressed() {
        // With canExit false the back press is ignored, so saving is the way off this screen.
        if (canExit) super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if (canExit) finish()
            // The Up press counts as handled even when canExit stops the screen from finishing.
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun checkForData() {
        val email = edit_profile_edt_email.text.toString()
        val name = edit_profile_edt_name.text.toString()
        val surname = edit_profile_edt_surname.text.toString()
        // The checks run in this order, so when several fields are empty only the first missing
        // one is reported: name, then surname, then email.
        val message = when {
            name.isEmpty() -> R.string.insert_name
            surname.isEmpty() -> R.string.insert_surname
            email.isEmpty() -> R.string.insert_email
            else -> 0
        }
        if (message != 0) {
            Toast.makeText(this, getString(message), Toast.LENGTH_SHORT).show()
            return
        }
        // With neither box checked the gender is sent as an empty string.
        val gender = if (edit_profile_check_male.isChecked) "male" else if (edit_profile_check_female.isChecked) "female" else ""
        UpdateProfileTask(this, email, name, surname, birthDateMillis, gender,
                edit_profile_edt_phone.text.toString(), edit_profile_edt_address.text.toString(), imagePhotoUri, this).execute()
        // The dialog opens after the task has started; onFailure closes it on error.
        progressDialog.show()
    }

    override fun onFailure(hint: String?) {
        // A finishing activity shows no dialog and leaves the progress dialog as it is.
        if (!isFinishing) {
            showInfoDialog(this, hint!!)
            progressDialog.dismiss()
        }
    }

    // Saved: reload the profile; EditProfileCallback confirms and dismisses the loader.
    override fun onSuccess() {
        InitUserTask(applicationContext, application, EditProfileCallback(this)).execute()
    }

    fun showDatePicker() {
        val calendar = Calendar.getInstance()
        if (birthDateMillis != 0L) calendar.timeInMillis = birthDateMillis
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so it is passed on unchanged.
        DatePickerDialog(this, BirthDateListener(this), calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    fun showBottomImageLayout() {
        // Inflated with a null parent because the bottom sheet layout places the view itself.
        @SuppressLint("InflateParams")
        val view = layoutInflater.inflate(R.layout.bs_image, null)
        // 0 takes a photo, 1 opens the gallery.
        view.findViewById<AppCompatTextView>(R.id.bs_image_photo).setOnClickListener(EditProfileSheetClickListener(0, this))
        view.findViewById<AppCompatTextView>(R.id.bs_image_gallery).setOnClickListener(EditProfileSheetClickListener(1, this))
        edit_profile_bs_layout.showWithSheetView(view)
    }

    // Photo and gallery work as on the register screen: the picture is cropped square first.
    fun doPhoto() {
        // Both the camera and the storage write permissions must be granted. If either is missing,
        // all three permissions are requested together instead of taking a photo.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            photoUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) createMediaUri(this, 95) else createMediaFileUri(95)
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // EXTRA_OUTPUT makes the camera write the full-size image to photoUri, so
            // onActivityResult crops from photoUri and not from the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            startActivityForResult(intent, REQ_CAMERA)
        } else {
            requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), REQ_PERMISSION_CAMERA)
        }
    }

    fun pickImage() {
        // Only the write permission is checked, but both storage permissions are requested.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), REQ_PERMISSION_READ_STORAGE)
        } else {
            // ACTION_PICK on the external images returns the chosen image's content URI in the
            // result's data.
            startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQ_GALLERY)
        }
    }

    fun cropImage(imageUri: Uri?) {
        // Crops to a fixed 1:1 rectangle saved at compress quality 70. The result comes back to
        // onActivityResult under CropImage's request code.
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setAspectRatio(1, 1)
                .setFixAspectRatio(true)
                .setOutputCompressQuality(70)
                .start(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, or a result without data, is ignored.
        if (requestCode == REQ_GALLERY && resultCode == Activity.RESULT_OK && data?.data != null) cropImage(data.data)
        if (requestCode == REQ_CAMERA) {
            if (resultCode == Activity.RESULT_OK && photoUri != null) cropImage(photoUri)
            // photoUri is cleared for every camera result, including a cancelled one, so an old
            // URI is never cropped later.
            photoUri = null
        }
        // The cropped picture is the one UpdateProfileTask sends.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Each new crop replaces the previous one and is shown at once.
            imagePhotoUri = CropImage.getActivityResult(data).uri
            Glide.with(this).load(imagePhotoUri).into(edit_profile_img_user)
        }
    }
}
