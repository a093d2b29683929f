/*
 * Converts content-feed sections into ingredient, recipe, tip and workout objects, and JSON
 * objects into prize articles and user profiles. Each section converter builds a FieldMap pairing
 * names with section field keys and an image path, creates an empty model and hands both to
 * buildFields. Recipes then gather nutrition label/value pairs, and workouts get a date from the
 * section time. The list converters repeat the mapping of their single-item counterparts, so a key
 * change in one must be mirrored in the other. JSON converters read each key only when
 * hasNonNullKey allows it and otherwise fall back to a default.
 */
package app.util

import app.data.Article
import app.data.TypedValue
import app.data.UserProfile
import cms.mapping.FieldMap
import cms.mapping.ImageConstants
import feed.client.core.api.model.content.Section
import com.soltelio.dospinos.Data.Ingredient
import com.soltelio.dospinos.Data.Recepie
import com.soltelio.dospinos.Data.Tip
import com.soltelio.dospinos.Data.Workout
import common.mapping.buildFields
import org.json.JSONObject
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Produces one Ingredient per section, in input order; an empty list gives an empty result.
 */
fun ArrayList<Section>.toIngredients(): ArrayList<Ingredient> {

    val mapper = FieldMap().apply {
        map["title"] = "title"
        map["content"] = "content"
        putImage("image", "product-images", ImageConstants.PATH)
        map["link"] = "-in-depth-link"
    }

    val ingredients = arrayListOf<Ingredient>()

    this.forEach { section ->
        val ingredient = Ingredient()
        // Each ingredient is added after buildFields returns, so the output size equals the input
        // size.
        section.buildFields(mapper, ingredient, true)
        ingredients.add(ingredient)
    }

    return ingredients
}

fun ArrayList<Section>.toRecipes(): ArrayList<Recepie> {

    val mapper = FieldMap().apply {
        map["title"] = "recipes-title"
        putImage("image", "preview-image", ImageConstants.PATH)
        map["ingredients_preparation"] = "ingredients"
    }

    val recipes = arrayListOf<Recepie>()

    this.forEach { section ->

        val recipe = Recepie()
        section.buildFields(mapper, recipe, true)

        // Nutrition entries are read straight from section.fields and combined into TypedValue
        // pairs instead of going through the mapper; a missing key gives null through the safe
        // call.
        val milkLabel = section.fields["milk-label"]?.value
        val milkValue = section.fields["milk-value"]?.value
        val fruitLabel = section.fields["fruit-label"]?.value
        val fruitValue = section.fields["fruit-value"]?.value
        val vegetalLabel = section.fields["vegetal-label"]?.value
        val vegetalValue = section.fields["vegetal-value"]?.value
        val carbohydratesLabel = section.fields["carbohidrato-label"]?.value
        val carbohydratesValue = section.fields["carbohidrato-value"]?.value
        val fatsLabel = section.fields["grasa-label"]?.value
        val fatsValue = section.fields["grasa-value"]?.value

        // A pair is added only when both label and value are non-null and non-empty, so
        // characteristics keep the order milk, fruit, vegetal, carbohydrates, fats with gaps
        // skipped; for example, a section with fruit-label set but fruit-value empty yields no
        // fruit entry.
        if (!milkLabel.isNullOrEmpty() && !milkValue.isNullOrEmpty())
            recipe.characteristics.add(TypedValue(milkLabel, milkValue, "milk"))

        if (!fruitLabel.isNullOrEmpty() && !fruitValue.isNullOrEmpty())
            recipe.characteristics.add(TypedValue(fruitLabel, fruitValue, "fruit"))

        if (!vegetalLabel.isNullOrEmpty() && !vegetalValue.isNullOrEmpty())
            recipe.characteristics.add(TypedValue(vegetalLabel, vegetalValue, "vegetal"))

        if (!carbohydratesLabel.isNullOrEmpty() && !carbohydratesValue.isNullOrEmpty())
            recipe.characteristics.add(TypedValue(carbohydratesLabel, carbohydratesValue, "carbohydrates"))

        if (!fatsLabel.isNullOrEmpty() && !fatsValue.isNullOrEmpty())
            recipe.characteristics.add(TypedValue(fatsLabel, fatsValue, "fats"))

        recipes.add(recipe)
    }

    return recipes
}

/**
 * Builds one Tip per section, mapping question, answer, image and link the same way as toTip.
 */
fun ArrayList<Section>.toTips(): ArrayList<Tip> {

    val mapper = FieldMap().apply {
        map["question"] = "question"
        map["answer"] = "answer"
        putImage("image", "tips-image", ImageConstants.PATH)
        map["link"] = "-in-depth-link"
    }

    val tips = arrayListOf<Tip>()

    this.forEach { section ->
        val tip = Tip()
        section.buildFields(mapper, tip, true)
        tips.add(tip)
    }

    return tips
}

fun ArrayList<Section>.toWorkouts(): ArrayList<Workout> {

    val mapper = FieldMap().apply {
        map["title"] = "workout-title"
        map["description"] = "workout-description"
        map["type"] = "dropdown"
        putImage("image", "workout-image", ImageConstants.PATH)
        map["link"] = "-in-depth-link"
    }

    val workouts = arrayListOf<Workout>()

    this.forEach { section ->
        val workout = Workout()
        section.buildFields(mapper, workout, true)
        // section.time is taken as seconds and stored as milliseconds, so 1600000000 becomes
        // 1600000000000.
        workout.date = TimeUnit.SECONDS.toMillis(section.time)
        workouts.add(workout)
    }

    return workouts
}

/**
 * Single-section form of toIngredients with the same mapping.
 */
fun Section.toIngredient(): Ingredient {

    val mapper = FieldMap().apply {
        map["title"] = "title"
        map["content"] = "content"
        putImage("image", "product-images", ImageConstants.PATH)
        map["link"] = "-in-depth-link"
    }

    val ingredient = Ingredient()
    this.buildFields(mapper, ingredient, true)

    return ingredient
}

/**
 * Single-section form of toTips; keep its mapping in step with that function.
 */
fun Section.toTip(): Tip {

    val mapper = FieldMap().apply {
        map["question"] = "question"
        map["answer"] = "answer"
        putImage("image", "tips-image", ImageConstants.PATH)
        map["link"] = "-in-depth-link"
    }

    val tip = Tip()
    this.buildFields(mapper, tip, true)

    return tip
}

/**
 * Single-section form of toWorkouts, including the seconds-to-milliseconds date conversion.
 */
fun Section.toWorkout(): Workout {

    val mapper = FieldMap().apply {
        map["title"] = "workout-title"
        map["description"] = "workout-description"
        map["type"] = "dropdown"
        putImage("image", "workout-image", ImageConstants.PATH)
        map["link"] = "-in-depth-link"
    }

    val workout = Workout()
    this.buildFields(mapper, workout, true)
    workout.date = TimeUnit.SECONDS.toMillis(this.time)

    return workout
}

/**
 * Builds an Article from a prize JSON object. getLong throws a JSONException when id is absent or
 * not numeric, while title, description, url and points fall back to an empty string or 0.
 */
fun JSONObject.toPrize(): Article {

    val id = getLong("id")

    val name = if (hasNonNullKey(this, "title"))
        getString("title")
    else
        ""

    val description = if (hasNonNullKey(this, "description"))
        getString("description")
    else
        ""

    val image = if (hasNonNullKey(this, "url"))
        getString("url")
    else
        ""

    val points = if (hasNonNullKey(this, "points"))
        getInt("points")
    else
        0

    return Article(id, name, description, image, points)
}

/**
 * Single-section form of toRecipes; the nutrition pairing below applies the same both-non-empty
 * rule in the same order.
 */
fun Section.toRecipe(): Recepie {

    val mapper = FieldMap().apply {
        map["title"] = "recipes-title"
        putImage("image", "preview-image", ImageConstants.PATH)
        map["ingredients_preparation"] = "ingredients"
    }

    val recipe = Recepie()
    this.buildFields(mapper, recipe, true)

    val milkLabel = this.fields["milk-label"]?.value
    val milkValue = this.fields["milk-value"]?.value
    val fruitLabel = this.fields["fruit-label"]?.value
    val fruitValue = this.fields["fruit-value"]?.value
    val vegetalLabel = this.fields["vegetal-label"]?.value
    val vegetalValue = this.fields["vegetal-value"]?.value
    val carbohydratesLabel = this.fields["carbohidrato-label"]?.value
    val carbohydratesValue = this.fields["carbohidrato-value"]?.value
    val fatsLabel = this.fields["grasa-label"]?.value
    val fatsValue = this.fields["grasa-value"]?.value

    if (!milkLabel.isNullOrEmpty() && !milkValue.isNullOrEmpty())
        recipe.characteristics.add(TypedValue(milkLabel, milkValue, "milk"))

    if (!fruitLabel.isNullOrEmpty() && !fruitValue.isNullOrEmpty())
        recipe.characteristics.add(TypedValue(fruitLabel, fruitValue, "fruit"))

    if (!vegetalLabel.isNullOrEmpty() && !vegetalValue.isNullOrEmpty())
        recipe.characteristics.add(TypedValue(vegetalLabel, vegetalValue, "vegetal"))

    if (!carbohydratesLabel.isNullOrEmpty() && !carbohydratesValue.isNullOrEmpty())
        recipe.characteristics.add(TypedValue(carbohydratesLabel, carbohydratesValue, "carbohydrates"))

    if (!fatsLabel.isNullOrEmpty() && !fatsValue.isNullOrEmpty())
        recipe.characteristics.add(TypedValue(fatsLabel, fatsValue, "fats"))


    return recipe
}

/**
 * Builds a UserProfile from a user JSON object. Only id is required; name, last name and email
 * default to an empty string, the three flags default to false, and image URL, gender, phone,
 * address and birthday default to null.
 */
fun JSONObject.toUser(): UserProfile {

    val id = getLong("id")

    val name = if (hasNonNullKey(this, "firstName"))
        getString("firstName")
    else
        ""

    val lastName = if (hasNonNullKey(this, "lastName"))
        getString("lastName")
    else
        ""

    val email = if (hasNonNullKey(this, "email"))
        getString("email")
    else
        ""

    // The flags use getBoolean, which in org.json also accepts the strings "true" and "false".
    val canScan = if (hasNonNullKey(this, "canScan"))
        getBoolean("canScan")
    else
        false

    val acceptTemsConditions = if (hasNonNullKey(this, "acceptTerms"))
        getBoolean("acceptTerms")
    else
        false

    val acceptedNewsLetter = if (hasNonNullKey(this, "newsletter"))
        getBoolean("newsletter")
    else
        false

    val imageUrl = if (hasNonNullKey(this, "imageUrl"))
        getString("imageUrl")
    else
        null

    val gender = if (hasNonNullKey(this, "gender"))
        getString("gender")
    else
        null

    val mobilePhone = if (hasNonNullKey(this, "mobilePhone"))
        getString("mobilePhone")
    else
        null

    // The profile's district is filled from the JSON address key.
    val district = if (hasNonNullKey(this, "address"))
        getString("address")
    else
        null

    // dateOfBirth is kept as the raw string; no date parsing happens here.
    val birthday = if (hasNonNullKey(this, "dateOfBirth"))
        getString("dateOfBirth")
    else
        null

    return UserProfile(
            id = id,
            name = name,
            lastName = lastName,
            email = email,
            canScan = canScan,
            acceptTems = acceptTemsConditions,
            acceptedNewsLetter = acceptedNewsLetter,
            imageUrl = imageUrl,
            gender = gender,
            phoneNumber = mobilePhone,
            district = district,
            birthday = birthday
    )
}
