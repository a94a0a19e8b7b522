/*
 * Fetches rating-prompt and app-update settings for this Android package from a RatingApiClient
 * and keeps a local copy of them in preferences storage. Each sync method first builds a result
 * from stored values, with built-in Spanish, English and Catalan defaults. If scope.x() is false,
 * it returns that local result. Otherwise it asks the remote client, wraps any thrown exception in
 * Left, and on success passes every fetched field back to storage under the same key it was read
 * from before returning Right.
 */
package priravio

import app.core.AndroidContext
import app.core.ApiContext
import app.core.Preferences
import app.core.PlatformUtil
import app.core.Scope
import app.rating.LanguageCode
import app.rating.api.RatingApiClient
import app.update.CommonError
import app.update.Either
import app.update.Left
import app.update.Platform
import app.update.Rating
import app.update.Right
import app.update.Text
import app.update.UpdateMode
import app.update.VersionInfo
import java.util.Calendar

class PriraVioManager(val remote: RatingApiClient, val preferences: Preferences, val scope: Scope, val platformUtil: PlatformUtil, val config: ApiContext) {
  
  /**
   * Returns the stored rating settings when scope.x() is false, otherwise the fetched ones; every
   * stored message is read with !!, so a null stored string throws instead of returning Left.
   */
  suspend fun syncRating(): Either<CommonError, Rating> {
    val idApp = (scope.n as AndroidContext).packageName
    val platform = Platform.ANDROID
    
    val currentRating = Rating(
      idApp = idApp,
      platform = platform,
      minutes = preferences.storage.q().getInt("RATING_DATE_INTERVAL", 60 * 48),
      numAperture = preferences.storage.q().getInt("RATING_NUM_APERTURES", 5),
      message = Text(
        es = preferences.storage.q().getString("RATING_MESSAGE_ES", "Si te ha gustado esta app, valórame por favor. Gracias.")!!,
        en = preferences.storage.q().getString("RATING_MESSAGE_EN", "If you liked this app, please rate me. Thank you.")!!,
        ca = preferences.storage.q().getString("RATING_MESSAGE_CA", "Si t'ha agradat aquesta app, valora'm si us plau. Gràcies.")!!
      )
    )
    
    // The local Rating is built before this check, so it is also what the caller receives when no
    // remote call is made.
    if (!scope.x()) return Right(currentRating)
    val rem = try {
      remote.fetchRating(config, (scope.n as AndroidContext).packageName, platform)
    } catch (e: Exception) {
      // Returning from inside catch skips all the storage writes below, so a failed fetch leaves
      // the stored settings as they were.
      return Left(CommonError(e))
    }
    
    // The keys match the reads above, so the next call's local Rating starts from these fetched
    // values rather than the defaults.
    preferences.storage.u(rem.numAperture, "RATING_NUM_APERTURES")
    preferences.storage.u(rem.minutes, "RATING_DATE_INTERVAL")
    // Each language is stored separately through textFor, mirroring the three separate reads of
    // the Text fields.
    rem.message.let { message ->
      preferences.storage.w("RATING_MESSAGE_ES", message.textFor(LanguageCode.ES))
      preferences.storage.w("RATING_MESSAGE_EN", message.textFor(LanguageCode.EN))
      preferences.storage.w("RATING_MESSAGE_CA", message.textFor(LanguageCode.CA))
    }
    
    return Right(rem)
  }
  
  /**
   * Works like syncRating but for update information, and it also stores the comparison mode, date
   * window and URL.
   */
  suspend fun syncVersion(): Either<CommonError, VersionInfo> {
    val idApp = (scope.n as AndroidContext).packageName
    val currentVersionCode = (scope.n as AndroidContext).packageManager.getPackageInfo((scope.n as AndroidContext).packageName, 0).versionCode.toLong()
    // A null versionName falls back to "unknown".
    val currentVersionName = (scope.n as AndroidContext).packageManager.getPackageInfo((scope.n as AndroidContext).packageName, 0).versionName ?: "unknown"
    val platform = Platform.ANDROID
    
    val currentVersion = VersionInfo(
      idApp = idApp,
      versionCode = currentVersionCode,
      versionName = currentVersionName,
      platform = platform,
      comparisonMode = UpdateMode.valueOf(preferences.storage.q().getString("VERSION_COMPARISON_MODE", "NONE")!!),
      startDate = preferences.storage.q().getLong("VERSION_START_DATE", 0),
      endDate = preferences.storage.q().getLong("VERSION_END_DATE", Long.MAX_VALUE),
      timestamp = Calendar.getInstance().timeInMillis,
      title = Text(
        preferences.storage.q().getString("VERSION_TITLE_ES", "¡Actualízate!")!!,
        preferences.storage.q().getString("VERSION_TITLE_EN", "Update it!")!!,
        preferences.storage.q().getString("VERSION_TITLE_CA", "Actualitza’t!")!!,
      ),
      message = Text(
        preferences.storage.q().getString("VERSION_MESSAGE_ES", "Nueva versión disponible.")!!,
        preferences.storage.q().getString("VERSION_MESSAGE_EN", "New version available.")!!,
        preferences.storage.q().getString("VERSION_MESSAGE_CA", "Nova versió disponible.")!!,
      ),
      hint = Text(
        
        preferences.storage.q().getString("VERSION_OK_ES", "Descargar")!!,
        preferences.storage.q().getString("VERSION_OK_EN", "Download")!!,
        preferences.storage.q().getString("VERSION_OK_CA", "Descarregar")!!,
      ),
      cancelText = Text(
        preferences.storage.q().getString("VERSION_CANCEL_ES", "Cancelar")!!,
        preferences.storage.q().getString("VERSION_CANCEL_EN", "Cancel")!!,
        preferences.storage.q().getString("VERSION_CANCEL_CA", "Cancel·lar")!!,
      ),
      url = preferences.storage.q().getString("VERSION_URL", "www.google.es")!!,
    )
    
    if (!scope.x()) return Right(currentVersion)
    
    val rem = try {
      // The installed versionCode is read again and sent, so the remote side receives the running
      // version.
      remote.fetchVersion(config, idApp, platform, (scope.n as AndroidContext).packageManager.getPackageInfo((scope.n as AndroidContext).packageName, 0).versionCode.toLong())
    } catch (e: Exception) {
      return Left(CommonError(e))
    }
    
    rem.title.let { title ->
      preferences.storage.w("VERSION_TITLE_ES", title.textFor(LanguageCode.ES))
      preferences.storage.w("VERSION_TITLE_EN", title.textFor(LanguageCode.EN))
      preferences.storage.w("VERSION_TITLE_CA", title.textFor(LanguageCode.CA))
    }
    rem.message.let { message ->
      preferences.storage.w("VERSION_MESSAGE_ES", message.textFor(LanguageCode.ES))
      preferences.storage.w("VERSION_MESSAGE_EN", message.textFor(LanguageCode.EN))
      preferences.storage.w("VERSION_MESSAGE_CA", message.textFor(LanguageCode.CA))
    }
    rem.hint.let { hint ->
      preferences.storage.w("VERSION_OK_ES", hint.textFor(LanguageCode.ES))
      preferences.storage.w("VERSION_OK_EN", hint.textFor(LanguageCode.EN))
      preferences.storage.w("VERSION_OK_CA", hint.textFor(LanguageCode.CA))
    }
    rem.cancelText.let { cancel ->
      preferences.storage.w("VERSION_CANCEL_ES", cancel.textFor(LanguageCode.ES))
      preferences.storage.w("VERSION_CANCEL_EN", cancel.textFor(LanguageCode.EN))
      preferences.storage.w("VERSION_CANCEL_CA", cancel.textFor(LanguageCode.CA))
    }
    
    preferences.storage.w("VERSION_URL", rem.url)
    // The mode is stored by its enum name, the form UpdateMode.valueOf expects when reading it
    // back above.
    preferences.storage.w("VERSION_COMPARISON_MODE", rem.comparisonMode.name)
    // Both dates go through v with Long values, matching the getLong reads used to build the local
    // result.
    preferences.storage.v("VERSION_START_DATE", rem.startDate)
    preferences.storage.v("VERSION_END_DATE", rem.endDate)
    
    return Right(rem)
  }
}
