/*
 * Keeps ingredient, recipe, workout and tip lists in one shared instance; each list stays null
 * until a caller assigns it.
 */
package app.util

import com.soltelio.dospinos.Data.Ingredient
import com.soltelio.dospinos.Data.Recepie
import com.soltelio.dospinos.Data.Tip
import com.soltelio.dospinos.Data.Workout
import java.util.ArrayList

class DataCache {
    var ingredients: ArrayList<Ingredient>? = null
    var recipes: ArrayList<Recepie>? = null
    var workouts: ArrayList<Workout>? = null
    var tips: ArrayList<Tip>? = null

    companion object {
        var _instance: DataCache? = null

        /**
         * Creates the instance on the first call and returns that same object on every later call.
         */
        fun getInstance(): DataCache {
                if (_instance == null) {
                    _instance = DataCache()
                }
                return _instance!!
            }
    }
}
