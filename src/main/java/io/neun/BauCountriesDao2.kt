/*
 * Persists a string list and a boolean flag in the preferences from storage. The list is kept as a
 * JSON array and converted with a Moshi adapter for List<String>; when the key is absent, the
 * built-in default array is parsed instead. Both getters re-read preferences on every access, so
 * the backing fields only cache the latest value read or written.
 */
package io.neun

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.torvodor.speedanalytics.lu.Logger

class BauCountriesDao2(private val storage: StorageAccessor) : BauCountriesDao {

    companion object {
        private const val KEY_BAU_COUNTRIES = "bau_countries"
        /**
         * Used only while no list has been stored. Its entries mix the code "us" with time zone
         * IDs such as "America/New_York".
         */
        private const val DEF_BAU_COUNTRIES =
            "[\"us\",\"US/Alaska\",\"US/Aleutian\",\"US/Arizona\",\"US/Central\",\"US/East-Indiana\",\"US/Eastern\"," +
                    "\"US/Hawaii\",\"US/Indiana-Starke\",\"US/Michigan\",\"US/Mountain\"," +
                    "\"US/Pacific\",\"US/Pacific-New\",\"US/Samoa\",\"Pacific/Honolulu\"," +
                    "\"America/Chicago\",\"America/Denver\",\"America/Detroit\",\"America/Indiana/Indianapolis\"," +
                    "\"America/Indiana/Knox\",\"America/Indiana/Marengo\",\"America/Indiana/Petersburg\"," +
                    "\"America/Indiana/Tell_City\",\"America/Indiana/Vevay\",\"America/Indiana/Vincennes\"," +
                    "\"America/Indiana/Winamac\",\"America/Juneau\",\"America/Kentucky/Louisville\"," +
                    "\"America/Kentucky/Monticello\",\"America/Los_Angeles\",\"America/Menominee\"," +
                    "\"America/Metlakatla\",\"America/New_York\",\"America/Nome\",\"America/North_Dakota/Beulah\"," +
                    "\"America/North_Dakota/Center\",\"America/North_Dakota/New_Salem\",\"America/Phoenix\"," +
                    "\"America/Sitka\",\"America/Yakutat\",\"America/Honolulu\",\"America/Adak\"," +
                    "\"America/Anchorage\",\"America/Boise\",\"Asia/Jerusalem\"]"

        private const val KEY_ENABLE_ON_INVALID_COUNTRY = "enable_on_invalid_country"
        private const val DEF_ENABLE_ON_INVALID_COUNTRY = false
    }

    private val gson = Moshi.Builder()
        .add(KotlinJsonAdapterFactory()).build()
    /**
     * Builds the parameterized List<String> type at runtime, since List::class.java alone loses
     * the element type to erasure.
     */
    private val countriesType = Types.newParameterizedType(List::class.java, String::class.java)
    private val countriesAdapter = gson.adapter<List<String>>(countriesType)

    override var countries: List<String> = loadCountries()
        get() {
            field = loadCountries()
            return field
        }
        set(value) {
            // Compares with the cached field, not with storage. If preferences changed without
            // going through this setter, say the field holds ["us"] and storage now holds ["ca"],
            // assigning ["us"] writes nothing.
            if (field != value) {
                field = value;
                Logger.debug("AndroidBauCountriesDao", "Storing bau countries = $value")
                storage.preferences().edit().putString(KEY_BAU_COUNTRIES, countriesAdapter.toJson(value))
                    .apply()
            }
        }

    /**
     * The setter stores the value in preferences, so the next read returns it.
     */
    override var enableOnInvalidCountry: Boolean =
        storage.preferences().getBoolean(KEY_ENABLE_ON_INVALID_COUNTRY, DEF_ENABLE_ON_INVALID_COUNTRY)
        get() {
            field =
                storage.preferences().getBoolean(KEY_ENABLE_ON_INVALID_COUNTRY, DEF_ENABLE_ON_INVALID_COUNTRY)
            return field
        }
        set(value) {
            // Unlike countries, writes even when the value is unchanged.
            field = value
            storage.preferences().edit().putBoolean(KEY_ENABLE_ON_INVALID_COUNTRY, value).apply()
        }

    /**
     * A missing key falls back to the default string. A stored JSON null parses to null and
     * becomes an empty list, while malformed JSON makes fromJson throw.
     */
    private fun loadCountries() = storage.preferences().getString(KEY_BAU_COUNTRIES, DEF_BAU_COUNTRIES)
        .let { jsonString -> countriesAdapter.fromJson(jsonString) } ?: emptyList()
}
