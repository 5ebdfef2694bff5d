/*
 * Gson maps the JSON "country" field onto a nullable country string.
 */
package co.calnovik.game.core.response

import com.google.gson.annotations.SerializedName

data class CountryResponse(
    @SerializedName(
        value = "country"
    )
    val country: String?
)
