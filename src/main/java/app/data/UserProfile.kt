package app.data

import java.io.Serializable

/**
 * User profile information.
 */
class UserProfile(
    models: Long, first_name: String, last_name: String, email: String,
    active: Boolean, email_verified: Boolean, mobile_verified: Boolean,
    mobile_number: String?, address: String?, city: String?,
    region: String?, post_code: String?
) : Serializable {
    /**
     * Filled from constructor parameters under other names: models becomes userId, mobile_number
     * becomes phone, region becomes country.
     */
    val userId: Long
    var firstName: String
    var lastName: String
    var email: String
    var phone: String?
    var address: String?
    var city: String?
    var country: String?
    var postcode: String?

    init {
        // The active, email_verified and mobile_verified parameters are read nowhere, so those
        // flags are dropped.
        userId = models
        firstName = first_name
        lastName = last_name
        this.email = email
        phone = mobile_number
        this.address = address
        this.city = city
        country = region
        postcode = post_code
    }
}
