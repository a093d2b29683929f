package app.data

import java.io.Serializable

/**
 * User profile information.
 */
class UserProfile(
    id: Long, name: String, lastName: String, email: String,
    canScan: Boolean, acceptTems: Boolean, acceptedNewsLetter: Boolean,
    imageUrl: String?, gender: String?, phoneNumber: String?,
    district: String?, birthday: String?
) : Serializable {
    /**
     * Filled from constructor parameters under other names: id becomes userId, name becomes
     * firstName, phoneNumber becomes phone, district (the profile's "address") becomes address.
     */
    val userId: Long
    var firstName: String
    var lastName: String
    var email: String
    var phone: String?
    var address: String?
    var postcode: String?
    var imageUrl: String?
    var gender: String?
    var birthday: String?

    init {
        // The canScan, acceptTems and acceptedNewsLetter parameters are read nowhere, so those
        // flags are dropped.
        userId = id
        firstName = name
        this.lastName = lastName
        this.email = email
        phone = phoneNumber
        this.address = district
        // The profile has no separate postcode: its district is the postal district.
        postcode = district
        this.imageUrl = imageUrl
        this.gender = gender
        this.birthday = birthday
    }
}
