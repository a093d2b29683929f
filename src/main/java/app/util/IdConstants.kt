package app.util

/**
 * The CMS ids the app opens: content blocks (the lists of the start screen and push deep links)
 * and contract sections.
 */
fun getFaqBlockId() = 605L

/**
 * Each value must match the CMS id exactly; the order here carries no meaning.
 */
fun getIngredientsBlockId() = 600L

fun getRecipesBlockId() = 598L

fun getTipsBlockId() = 599L

fun getWorkoutsBlockId() = 597L

fun getPrivacyPolicyContractId() = 10L

fun getRulesContractId() = 12L

fun getTermsAndConditionsContractId() = 11L
