/*
 * Gathers the app's interstitial ad flow and its preference-backed click bookkeeping in a static
 * companion. loadAds loads AdMob for store installs and AppLovin MAX otherwise into the shared
 * static fields, and the show methods make the same split when reading them. Showing also needs
 * canShowInterstitial, which stays false during the ban recordAdClick sets after repeated clicks,
 * and a user who is not pro. Click times, counters, consent strings and flags all live in the one
 * file from getAdsPreferences. The other helpers format strings, read single columns through a
 * ContentResolver with failures turned into defaults, delete files and build log tags.
 */
package ads

import com.google.android.gms.ads.interstitial.InterstitialAd
import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Process
import android.provider.DocumentsContract.Document
import android.util.Log
import app.settings.AppHelpers
import com.applovin.mediation.ads.MaxInterstitialAd
import com.google.android.gms.ads.AdRequest
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import java.util.logging.Level
import java.util.logging.Logger
import preferences.PreferenceNames

abstract class AdsHelper {

    abstract fun write(data: ByteArray, offset: Int, length: Int)

    abstract fun isMatch(first: Int, second: Int): Boolean

    abstract fun isEqual(first: Int, second: Int): Boolean

    /**
     * Has an empty body, so subclasses may leave it alone.
     */
    open fun onPositions(first: Int, second: Int) {}

    
    /**
     * Companion fields are process-wide: the load methods fill them and the show methods read
     * them, so every screen shares one loaded ad per network.
     */
    companion object {
        /** The loaded AppLovin MAX interstitial.  */
        @JvmField
        var interstitialAd: MaxInterstitialAd? = null
        /**
         * Only read in this class. While it is null, showInterstitial shows nothing and
         * showInterstitialWithCallback runs its callback at once.
         */
        @JvmField
        var admobInterstitial: InterstitialAd? = null
        @JvmField
        var adsInitialized: Boolean = false
        /**
         * Holds the last non-null request passed to loadAdmobInterstitial.
         */
        @JvmField
        var adRequest: AdRequest? = null

        /**
         * Works like a forgiving String.format that understands only %s. It never throws on a bad
         * argument and lists surplus arguments in brackets. Example: ("a%s", 1, 2) gives "a1 [2]".
         */
        @JvmStatic
        fun lenientFormat(formatString: String, vararg args: Any?): String {
            // Each argument is swapped in place for its string form first, so toString runs once
            // per argument.
            @Suppress("UNCHECKED_CAST")
            val argsArray: Array<Any?> = args as Array<Any?>

            // Convert the arguments to strings in place.
            for (i in argsArray.indices) {
                val arg: Any? = argsArray[i]
                var stringValue: String?
                if (arg == null) {
                    // A null argument prints as the text null.
                    stringValue = "null"
                } else {
                    try {
                        stringValue = arg.toString()
                    } catch (e: Exception) {
                        val logger: Logger = Logger.getLogger("com.google.common.base.Strings")
                        // identityHashCode is used so that no further method of the failing object
                        // is called.
                        val classAndId: String = (arg.javaClass.getName()
                                + '@' + Integer.toHexString(System.identityHashCode(arg)))
                        val parentheticalDescription: String = classAndId
                        // The warning carries the exception itself, while the returned text
                        // carries only its class name.
                        logger.log(
                            Level.WARNING,
                            if (parentheticalDescription.length != 0)
                                "Exception during lenientFormat for " + parentheticalDescription
                            else
                                "Exception during lenientFormat for ",
                            e
                        )
                        stringValue = ("<"
                                + parentheticalDescription
                                + " threw "
                                + e.javaClass.getName()
                                + ">")
                    }
                }
                // From here on the array holds only strings, which the builder below appends.
                argsArray[i] = stringValue
            }

            // Build the string.
            val builder: StringBuilder = StringBuilder(
                formatString.length + (16 * argsArray.size)
            )
            // formatStringCursor marks the first character of formatString not yet copied, and
            // formatArgumentCursor the next argument to insert.
            var formatStringCursor = 0
            var formatArgumentCursor = 0
            var nextPlaceholderIndex: Int =
                formatString.indexOf("%s", formatStringCursor)

            // Placeholders are filled strictly in order and stop at whichever runs out first, the
            // arguments or the "%s" markers. Example: ("a%sb%s", 1) gives "a1b%s", and the unused
            // marker is kept literally.
            while (formatArgumentCursor < argsArray.size && nextPlaceholderIndex != -1) {
                // Copies the literal text between the previous placeholder and the next one.
                builder.append(formatString, formatStringCursor, nextPlaceholderIndex)
                // Placeholders are searched only in formatString, so a %s inside an argument's
                // text is never replaced.
                builder.append(argsArray[formatArgumentCursor])
                // Skips the two characters of "%s".
                formatStringCursor = nextPlaceholderIndex + 2
                nextPlaceholderIndex = formatString.indexOf("%s", formatStringCursor)
                formatArgumentCursor++
            }
            // Copies the remaining text, including any %s markers left without an argument.
            builder.append(formatString, formatStringCursor, formatString.length)

            // Are there any extras after the last argument?
            if (formatArgumentCursor < argsArray.size) {
                builder.append(" [")
                // Example: ("x", 1, 2) has no %s, so the loop never runs and the result is "x [1,
                // 2]".
                builder.append(argsArray[formatArgumentCursor++])
                while (formatArgumentCursor < argsArray.size) {
                    builder.append(", ")
                    builder.append(argsArray[formatArgumentCursor++])
                }
                builder.append(']')
            }
            return builder.toString()
        }

        /**
         * Starts an AdMob load only while no ad is stored, so an ad already held is never replaced
         * or reloaded here.
         */
        @JvmStatic
        fun loadAdmobInterstitial(context: Context, adRequest: AdRequest?) {
            // A null request changes nothing and keeps the previously stored request.
            if (adRequest != null) {
                // The request is stored before the admobInterstitial check, so it changes even
                // when no load starts.
                this.adRequest = adRequest
                if (admobInterstitial == null) {
                    val adUnitId: String =
                        "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"

                    // InterstitialAd.load works asynchronously and reports through
                    // InterstitialLoadCallback.
                    InterstitialAd.load(
                        context,
                        adUnitId,
                        adRequest,
                        InterstitialLoadCallback()
                    )
                }
                // A load started above does not assign admobInterstitial in this method, so the
                // callback is attached only to an ad stored earlier.
                if (admobInterstitial != null) {
                    val interstitialAd: InterstitialAd? = admobInterstitial
                    // Mode 0 is installed here, and showInterstitial replaces it with mode 1 just
                    // before showing.
                    interstitialAd?.setFullScreenContentCallback(FullScreenModeCallback(0, context))
                }
            }
        }

        /**
         * Creates the one MAX interstitial on first use and keeps it in interstitialAd. Later
         * calls only reload it.
         */
        @JvmStatic
        fun loadMaxInterstitial(context: Context) {
            if ("YOUR_MAX_AD_UNIT_ID".length > 0) {
                if (interstitialAd == null) {
                    // The context must be an Activity, or the cast throws.
                    val ad =
                        MaxInterstitialAd("YOUR_MAX_AD_UNIT_ID", context as Activity)
                    // This mode 0 listener stays attached until showInterstitialWithCallback
                    // replaces it.
                    ad.setListener(
                        MaxInterstitialListener(context, 0)
                    )
                    ad.loadAd()
                    // Stored as soon as loading starts, before any ad is ready, which is why the
                    // show methods check isReady.
                    interstitialAd = ad
                } else {
                    // The single MAX instance is reused and reloaded only when it has no ad ready.
                    if (!interstitialAd!!.isReady()) {
                        interstitialAd!!.loadAd()
                    }
                }
            }
        }

        // Holds zero, one or many elements without a list for the single case. null means empty,
        // and a lone value is stored as itself. The second element promotes both into an ArrayList
        // of capacity 4. A first element that is itself an ArrayList is treated as the list from
        // then on. Callers must keep the returned value.
        @JvmStatic
        fun accumulate(list: Any?, element: Any?): Any? {
            // The local var shadows the parameter so the holder can be swapped and returned.
            var list: Any? = list
            if (list == null) {
                // A null element added to an empty holder returns null again, so it still reads as
                // empty.
                list = element
            } else if (list is ArrayList<*>) {
                (list as ArrayList<Any?>).add(element)
            } else {
                // Example: accumulate("a", "b") returns the list ["a", "b"], and a third call with
                // "c" adds to that same list.
                val array = ArrayList<Any?>(4)
                array.add(list)
                array.add(element)
                list = array
            }
            return list
        }


        /**
         * Only the first row's value is returned, and any further rows are ignored.
         */
        @JvmStatic
        fun queryLongColumn(context: Context, uri: Uri, column: String): Long {
            val resolver = context.contentResolver
            var cursor: Cursor? = null
            try {
                // Only the requested column is projected, so it is always index 0.
                cursor = resolver.query(uri, arrayOf<String>(column), null, null, null)
                // A null cursor throws here and is caught below. A failed query, an empty result
                // and an SQL NULL therefore all return 0, which cannot be told apart from a stored
                // 0.
                if (cursor!!.moveToFirst() && !cursor.isNull(0)) {
                    return cursor.getLong(0)
                } else {
                    return 0
                }
            } catch (e: Exception) {
                Log.w("DocumentFile", "Failed query: " + e)
                return 0
            } finally {
                // Runs on every path, including the returns inside try, so the cursor never stays
                // open.
                closeQuietly(cursor)
            }
        }

        /**
         * String version of queryLongColumn, returning null where that one returns 0.
         */
        @JvmStatic
        fun queryStringColumn(context: Context, uri: Uri, column: String): String? {
            val resolver = context.contentResolver
            var cursor: Cursor? = null
            try {
                cursor = resolver.query(uri, arrayOf<String>(column), null, null, null)
                // As in queryLongColumn, failure, no row and SQL NULL all return null.
                if (cursor!!.moveToFirst() && !cursor.isNull(0)) {
                    return cursor.getString(0)
                } else {
                    return null
                }
            } catch (e: Exception) {
                Log.w("DocumentFile", "Failed query: " + e)
                return null
            } finally {
                closeQuietly(cursor)
            }
        }


        /**
         * Stores the UMP consent status.
         */
        @JvmStatic
        fun setUmpStatus(context: Context, status: String?) {
            // A null status removes the key, so getUmpStatus returns "UNKNOWN" again.
            getAdsPreferences(context).edit().putString("CAN_LOAD_ADS_UMP_SUCCESS", status).apply()
        }

        /**
         * Records the timestamp of the last ad click.
         */
        @JvmStatic
        fun setLastAdsClick(lastAdsClick: Long, context: Context) {
            // apply() writes to disk in the background, while reads in this process see the new
            // value at once.
            getAdsPreferences(context).edit().putLong("LAST_ADS_CLICK", lastAdsClick).apply()
        }

        /**
         * Records interstitial ad click timestamp.
         * Updates both interstitial-specific time and general ad click time.
         */
        @JvmStatic
        fun setLastInterstitialClick(lastIntClick: Long, context: Context) {
            // Also writes LAST_ADS_CLICK, so an interstitial click restarts the window used by
            // recordAdClick.
            setLastAdsClick(lastIntClick, context)
            // LAST_INTERSTITIAL_CLICK goes in its own edit, after the one setLastAdsClick has
            // already applied.
            getAdsPreferences(context).edit().putLong("LAST_INTERSTITIAL_CLICK", lastIntClick)
                .apply()
        }

        @JvmStatic
        fun setPersonalizedAds(context: Context, status: String?) {
            // As with setUmpStatus, a null status removes the key and getPersonalizedStatus then
            // returns "UNKNOWN".
            getAdsPreferences(context).edit().putString("IS_PERSONALIZED", status).apply()
        }

        /**
         * Shows the loaded interstitial ad unless the user is a pro user.
         */
        @JvmStatic
        fun showInterstitial(context: Context?) {
            // Nothing happens for a null context or while a click ban runs. This variant has no
            // action to run afterwards.
            if (context != null && canShowInterstitial(context)) {
                // Store installs show the AdMob ad and all others the MAX ad, the same split
                // loadAds uses when loading.
                if (AppHelpers.isInstalledFromStore(context)){
                    if (admobInterstitial != null && (!AppHelpers.isProUser(context))){
                        try {
                            
                            // Mode 1 replaces the load-time callback on every show.
                            admobInterstitial!!.setFullScreenContentCallback(
                                FullScreenModeCallback(1, context)
                            )
                            // A failure here, including a context that is not an Activity, is
                            // swallowed and no ad is shown.
                            admobInterstitial!!.show(context as Activity)

                        }catch (exception: Exception){

                        }

                    }
                } else {
                    if (interstitialAd != null && (!AppHelpers.isProUser(context))) {
                        // A MAX ad is shown only once it reports ready. Otherwise the call does
                        // nothing.
                        if (interstitialAd!!.isReady()) {
                            // Unlike the AdMob branch, no per-show listener is installed here, so
                            // whichever MAX listener was set last stays active.
                            interstitialAd!!.showAd()
                        }
                    }
                }

            }
        }

        /**
         * Runs callback directly on every path that shows no ad. When an ad is shown, callback is
         * handed to InterstitialShowCallback or MaxInterstitialListener instead. A null context, a
         * running ban or a pro user therefore never blocks the action.
         */
        @JvmStatic
        fun showInterstitialWithCallback(context: Context?, callback: Runnable) {
            if (context != null && canShowInterstitial(context)) {
                if (AppHelpers.isInstalledFromStore(context)){
                    // Only a stored AdMob ad counts here, so a load that is still running is
                    // treated as no ad.
                    if (admobInterstitial != null ){
                        if (!AppHelpers.isProUser(context)){
                            try {

                                // The callback object is attached before show is called, so it is
                                // already in place for the ad's full-screen events.
                                admobInterstitial!!.setFullScreenContentCallback(
                                    InterstitialShowCallback(context, callback)
                                )
                                admobInterstitial!!.show(context as Activity)

                            }catch (exception: Exception){
                                // The ad could not show, so the action runs without it.
                                callback.run()
                            }

                        } else {
                            // Pro users skip the ad and get the action at once.
                            callback.run()
                        }

                    } else {
                        //no ad loaded
                        callback.run()
                    }
                } else {
                    if (interstitialAd != null ) {
                        // Replaces the listener installed when the MAX ad was created in
                        // loadMaxInterstitial.
                        interstitialAd!!.setListener(
                            MaxInterstitialListener(
                                callback,
                                1
                            )
                        )
                        // The listener has already been replaced by this point, even when a pro
                        // user then skips the ad.
                        if (!AppHelpers.isProUser(context)){
                            // An ad that is still loading counts as no ad, so the action is not
                            // held back.
                            if (interstitialAd!!.isReady()) {
                                interstitialAd!!.showAd()
                            }else{
                                //no ad loaded
                                callback.run()
                            }
                            
                        } else {
                            callback.run()
                        }
                        
                    }else{
                        //no ad loaded
                        callback.run()
                    }
                }

            } else {
                // A null context or a running ban still runs the action, without an ad.
                callback.run()
            }
        }



        /**
         * Checks whether at least ten minutes have passed since the given timestamp.
         */
        @JvmStatic
        fun isOlderThanTenMinutes(lastClickTime: Long): Boolean {
            // A lastClickTime of 0 gives true. A timestamp in the future gives a negative elapsed
            // time and so false.
            val tenMinutesInMillis = TimeUnit.MINUTES.toMillis(10)
            // Example: a click 9 minutes ago gives 540000 ms elapsed, below 600000, so false.
            // Exactly 10 minutes gives true.
            val current: Long = System.currentTimeMillis()
            val timeElapsed: Long = current - lastClickTime
            return timeElapsed >= tenMinutesInMillis
        }

        /**
         * Counts an ad click:
         * - the counter starts again when 3 hours have passed since the last ad click
         * - once the counter has reached 5, a 24-hour ban is set and the counter is reset
         */
        @JvmStatic
        fun recordAdClick(context: Context): Long {
            // The time read here is what the method returns, whichever branch runs.
            val currentTime = System.currentTimeMillis()
            val lastClickTime = getAdsPreferences(context).getLong("LAST_ADS_CLICK", 0)
            val timeSinceLastClick = currentTime - lastClickTime
            val threeHoursInMillis = TimeUnit.HOURS.toMillis(3)

            // LAST_ADS_CLICK defaults to 0, so with no stored click the elapsed time exceeds three
            // hours and the counter restarts at 1. This method never writes LAST_ADS_CLICK itself.
            // The window is measured from whatever was last saved through setLastAdsClick or
            // setLastInterstitialClick.
            if (timeSinceLastClick >= threeHoursInMillis) {
                // Reset counter if more than 3 hours since the last click
                getAdsPreferences(context).edit().putLong("ADS_CLICK_COUNTER", 0).apply()
                // Immediately increment the counter to include the current click
                var adsClickCount = getAdsPreferences(context).getLong("ADS_CLICK_COUNTER", 0)
                // The counter was just set to 0, so this stores 1.
                adsClickCount++
                getAdsPreferences(context).edit().putLong("ADS_CLICK_COUNTER", adsClickCount)
                    .apply()
            } else {
                // Check the counter before incrementing
                var adsClickCount = getAdsPreferences(context).getLong("ADS_CLICK_COUNTER", 0)
                // Clicks inside the window raise the counter 1 to 5. The next click while it is 5
                // sets the ban and resets to 0 without counting that click itself.
                if (adsClickCount >= 5) {
                    // Set the ban period
                    val banDuration = TimeUnit.HOURS.toMillis(24)
                    // The ban end is computed from a fresh clock read, not from currentTime, and
                    // lies 24 hours ahead.
                    val banTimestamp = System.currentTimeMillis() + banDuration
                    // isBanOver, and so canShowInterstitial, reads this key and stays false until
                    // this time is reached.
                    getAdsPreferences(context).edit().putLong("BAN_TIMESTAMP", banTimestamp).apply()
                    // Reset counter
                    getAdsPreferences(context).edit().putLong("ADS_CLICK_COUNTER", 0).apply()
                } else {
                    // Increment counter
                    adsClickCount++
                    getAdsPreferences(context).edit().putLong("ADS_CLICK_COUNTER", adsClickCount)
                        .apply()
                }
            }
            return currentTime
        }

        /**
         * Throws IllegalArgumentException without a message when expression is false, and returns
         * otherwise.
         */
        @JvmStatic
        fun checkArgument(expression: Boolean) {
            if (!expression) {
                throw IllegalArgumentException()
            }
        }

        // Returns PERMISSION_GRANTED, PERMISSION_DENIED when the permission itself is not held, or
        // -2 when the permission is held but its app op is not allowed.

        @JvmStatic
        fun closeQuietly(cursor: Cursor?) {
            try {
                // Runtime exceptions from close() are rethrown, and only checked exceptions are
                // swallowed. A null cursor is a no-op.
                cursor?.close()
            } catch (e: RuntimeException) {
                throw e
            } catch (_: Exception) {
            }
        }

        /**
         * The message is formatted only when debug logging is on for the tag, so a disabled tag
         * costs no formatting.
         */
        @JvmStatic
        fun logDebug(injector: Any?, tag: String, message: String) {
            // Shadows the parameter, so Log gets the prefixed and possibly shortened tag.
            val tag= buildLogTag(tag)
            // 3 is Log.DEBUG. The message is a format string whose only argument is injector.
            if (Log.isLoggable(tag, Log.DEBUG)) {
                // A message needing more than the one argument, such as "%s %s", makes
                // String.format throw MissingFormatArgumentException.
                Log.d(tag, String.format(message, injector))
            }
        }

        /**
         * A directory is emptied recursively but not itself deleted, since its branch returns
         * before any delete call. Example: for a folder holding a.txt and sub/b.txt, both files
         * go, sub and the folder stay, and true is returned.
         */
        @JvmStatic
        fun deleteRecursively(dir: File): Boolean {
            if (dir.isDirectory) {
                // A directory whose listing fails yields false.
                val children = dir.listFiles() ?: return false
                var success = true
                for (child: File in children) {
                    val ret = deleteRecursively(child)
                    // Every child is attempted even after one fails, and the result is true only
                    // if all succeed.
                    success = ret && success
                }
                return success
            }
            // The delete result is not checked, so a non-directory always counts as success.
            dir.delete()
            return true
        }

        /**
         * Unlike logDebug, the message is logged as given, with e attached. A null e logs no stack
         * trace.
         */
        @JvmStatic
        fun logError(name: String, message: String, e: Exception?) {
            val tag: String = buildLogTag(name)
            // 6 is Log.ERROR.
            if (Log.isLoggable(tag, Log.ERROR)) {
                Log.e(tag, message, e)
            }
        }

        /**
         * Projects only the document ID column, which is enough to learn whether the URI resolves
         * to a row.
         */
        @JvmStatic
        fun documentExists(context: Context, uri: Uri): Boolean {
            val resolver = context.contentResolver
            var cursor: Cursor? = null
            try {
                cursor = resolver.query(uri, arrayOf<String>(Document.COLUMN_DOCUMENT_ID), null, null, null)
                // false when the query throws or yields a null cursor, and true only for at least
                // one row.
                return cursor!!.count > 0
            } catch (e: Exception) {
                Log.w("DocumentFile", "Failed query: " + e)
                return false
            } finally {
                closeQuietly(cursor)
            }
        }

        /**
         * Gets the stored UMP (User Messaging Platform) status.
         */
        @JvmStatic
        fun getUmpStatus(context: Context): String? {
            // Returns "UNKNOWN" when no status has been stored.
            return getAdsPreferences(context).getString("CAN_LOAD_ADS_UMP_SUCCESS", "UNKNOWN")
        }

        /**
         * Falls back to the backtick-quoted column name when the plain name is not found.
         */
        @JvmStatic
        fun getColumnIndexSafe(cursor: Cursor, column: String): Int {
            // getColumnIndex returns -1 for an unknown name, which leads to the quoted fallback.
            val index: Int = cursor.getColumnIndex(column)
            if (index >= 0) return index
            // Example: "name" is tried first, then "`name`". getColumnIndexOrThrow throws
            // IllegalArgumentException when neither exists.
            return cursor.getColumnIndexOrThrow("`$column`")
        }

        /**
         * Every preference helper here resolves the file again on each call instead of keeping a
         * reference.
         */
        @JvmStatic
        fun getAdsPreferences(context: Context): SharedPreferences {
            // All ad keys in this file share the default preference file in private mode.
            return context.getSharedPreferences(PreferenceNames.defaultName(context), Context.MODE_PRIVATE)
        }

        /**
         * Gets timestamp of last banner ad click.
         */
        @JvmStatic
        fun getLastBannerClick(context: Context): Long {
            // Returns 0 when no banner click has been stored.
            return getAdsPreferences(context).getLong("LAST_BANNER_2_CLICK", 0)
        }

        /**
         * Gets timestamp of last interstitial ad click.
         */
        @JvmStatic
        fun getLastInterstitialClick(context: Context): Long {
            // Returns 0 when no interstitial click has been stored.
            return getAdsPreferences(context).getLong("LAST_INTERSTITIAL_CLICK", 0)
        }

        @JvmStatic
        fun buildLogTag(name: String): String {
            val prefix = "TRuntime."
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // Log tags are limited to 23 characters before API 26.
                val availableLength: Int = 23 - prefix.length
                val nameLength: Int = name.length
                // Example: below API 26, "TRuntime." takes 9 of the 23 characters, so
                // "AdMobBannerListener" is cut to 14 and the tag is "TRuntime.AdMobBannerLis".
                if (nameLength > availableLength) {
                    return prefix + name.substring(0, availableLength)
                } else {
                    return prefix + name
                }
            } else {
                // From API 26 the name is used whole, however long.
                return prefix + name
            }
        }

        /**
         * Loads the AdMob or the MAX interstitial, depending on where the app was installed from.
         */
        @JvmStatic
        fun loadAds(context: Context, adRequest: AdRequest?, canLoadAds: Boolean) {
            // With canLoadAds false nothing is loaded, and the stored ads and request stay as they
            // are.
            if (canLoadAds) {
                if (AppHelpers.isInstalledFromStore(context)){
                    loadAdmobInterstitial(
                        context,
                        adRequest
                    )
                }else{
                    // The MAX path ignores adRequest.
                    loadMaxInterstitial(context)
                }

            }
        }

        /**
         * Returns whether android.os.Looper is available and has a main looper.
         */
        @JvmStatic
        fun hasMainLooper(): Boolean {
            // Going through reflection keeps this free of Android classes at link time, so on a
            // JVM without them it returns false instead of failing.
            try {
                val looperClass: Class<*> = Class.forName("android.os.Looper")
                val myLooper = looperClass.getDeclaredMethod("getMainLooper")
                var looper: Any? = null
                try {
                    // getMainLooper is static, so the receiver is null. An invocation failure
                    // leaves looper null and the result false.
                    looper = myLooper.invoke(null)
                } catch (e: IllegalAccessException) {
                } catch (e: InvocationTargetException) {
                }
                return looper != null
            } catch (e: ClassNotFoundException) {
            } catch (e: NoSuchMethodException) {
            }
            return false
        }

        /**
         * Returns true once the stored ban timestamp has been reached.
         */
        @JvmStatic
        fun isBanOver(context: Context): Boolean {
            // With no stored timestamp the default 0 is used, so this returns true. It returns
            // true whenever the current time is at or past the stored value.
            val banTimestamp = getAdsPreferences(context).getLong("BAN_TIMESTAMP", 0)
            val currentTime = System.currentTimeMillis()
            // Example: a ban stored at now plus 24 hours keeps this false for a day, then true
            // from that moment on.
            return currentTime >= banTimestamp
        }

        /**
         * Gets the stored personalized ads status.
         */
        @JvmStatic
        fun getPersonalizedStatus(context: Context): String? {
            // Returns "UNKNOWN" when no status has been stored.
            return getAdsPreferences(context).getString("IS_PERSONALIZED", "UNKNOWN")
        }
        /** Keys of the app-open ad: the skip flag is set before the app opens a system screen, so coming back shows no ad. */
        @JvmStatic
        fun isSkipNextOpenAd(context: Context): Boolean =
            getAdsPreferences(context).getBoolean("SKIP_NEXT_OPEN_AD", false)

        /**
         * isSkipNextOpenAd reads false until true is stored here.
         */
        @JvmStatic
        fun setSkipNextOpenAd(context: Context, skip: Boolean) {
            getAdsPreferences(context).edit().putBoolean("SKIP_NEXT_OPEN_AD", skip).apply()
        }

        @JvmStatic
        fun setOpenAdsCounter(counter: Int, context: Context) {
            getAdsPreferences(context).edit().putInt("OPEN_ADS_COUNTER", counter).apply()
        }

        /** Interstitials show only while no click ban is running. */
        @JvmStatic
        fun canShowInterstitial(context: Context): Boolean = isBanOver(context)
    }

    /* Left out of the build as the first commit has them: library internals merged into this class
     * (a Material shape hook, a coroutine frame check, ResourcesCompat's theme rebase, a Kotlin range
     * helper, Crashlytics' shutdown executor, PermissionChecker's app-op check, Firebase component
     * builders), whose helper classes are not in this build.
    abstract fun buildPath(first: Float, second: Float, path: OutlinePath)

        fun requireFrame(receiver: Continuation<*>) {
        }

        fun rebaseTheme(theme: Resources.Theme) {
            // API 29+ has a public rebase. API 23–28 go through the hidden method by reflection,
            // and below 23 nothing is done.
            if (Build.VERSION.SDK_INT >= 29) {
                ThemeRebaseApi29.rebase(theme)
            } else if (Build.VERSION.SDK_INT >= 23) {
                // The lock guards the shared flag and method, so concurrent callers neither repeat
                // the lookup nor read a half-set state.
                synchronized(ThemeRebaseHelper.lock) {
                    // The hidden rebase() method is looked up only once.
                    if (!ThemeRebaseHelper.rebaseMethodFetched) {
                        try {
                            val method = Resources.Theme::class.java.getDeclaredMethod("rebase")
                            ThemeRebaseHelper.rebaseMethod = method
                            method.isAccessible = true
                        } catch (e: NoSuchMethodException) {
                            Log.i("ResourcesCompat", "Failed to retrieve rebase() method", e)
                        }
                        ThemeRebaseHelper.rebaseMethodFetched = true
                    }
                    val rebaseMethod = ThemeRebaseHelper.rebaseMethod
                    if (rebaseMethod != null) {
                        try {
                            rebaseMethod.invoke(theme)
                        } catch (e: IllegalAccessException) {
                            Log.i("ResourcesCompat", "Failed to invoke rebase() method via reflection", e)
                            // After a failed invoke the method is cleared while the fetched flag
                            // stays true. Later calls then skip reflection entirely.
                            ThemeRebaseHelper.rebaseMethod = null
                        } catch (e: InvocationTargetException) {
                            Log.i("ResourcesCompat", "Failed to invoke rebase() method via reflection", e)
                            ThemeRebaseHelper.rebaseMethod = null
                        }
                    }
                }
            }
        }

        fun createRange(start: Int, end: Int): IntSpan {
            // end is exclusive, so the span is built to end - 1. Example: (2, 5) passes 2 and 4.
            // For end == Int.MIN_VALUE, end - 1 would wrap to Int.MAX_VALUE, so EMPTY is returned
            // instead.
            if (end > Int.MIN_VALUE) return IntSpan(start, end - 1, 1)
            return IntSpan.EMPTY
        }

        fun createShutdownExecutor(name: String): ExecutorService {
            val factory: ThreadFactory = NamedThreadFactory(name, AtomicLong(1))

            // One thread with an unbounded queue runs tasks one at a time in submission order.
            // Rejection, and so the silent DiscardPolicy, can only occur after shutdown. The
            // unconfigurable wrapper stops callers from casting back to ThreadPoolExecutor to
            // resize it.
            val service: ExecutorService = Executors.unconfigurableExecutorService(
                ThreadPoolExecutor(
                    1, 1,
                    0L, TimeUnit.MILLISECONDS,
                    LinkedBlockingQueue<Runnable>(),
                    factory, ThreadPoolExecutor.DiscardPolicy()
                )
            )

            // Every call registers another shutdown hook for the service it creates.
            Runtime.getRuntime()
                .addShutdownHook(Thread(ShutdownTask(name, service, TimeUnit.SECONDS), "Crashlytics Shutdown Hook for $name"))

            return service
        }

        // Returns PERMISSION_GRANTED, PERMISSION_DENIED when the permission itself is not held, or
        // -2 when the permission is held but its app op is not allowed.
        fun checkAppOpPermission(context: Context, permission: String): Int {
            val pid: Int = Process.myPid()
            val uid: Int = Process.myUid()
            var packageName: String? = context.getPackageName()
            if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {
                return PackageManager.PERMISSION_DENIED
            }
            val op: String?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                op = AppOpsHelper23.permissionToOp(permission)
            } else {
                op = null
            }

            // Permissions with no app op, or any permission below API 23 where no op is looked up,
            // are granted once checkPermission has passed.
            if (op == null) {
                return PackageManager.PERMISSION_GRANTED
            } else if (packageName == null) {
                val packages: Array<String>? = context.getPackageManager().getPackagesForUid(uid)
                // Without any package for the uid there is nothing to check the op against, so the
                // permission is denied.
                if (packages == null || packages.size <= 0) {
                    return PackageManager.PERMISSION_DENIED
                }
                packageName = packages.get(0)
            }

            val uidMode: Int
            // uid is always this process's uid, so this branch is taken only when packageName
            // differs from context.getPackageName(). That happens when the name came from the
            // uid's package list.
            if (Process.myUid() != uid || !ObjectUtils.areEqual(context.getPackageName(), packageName)) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // denied by the app op
                    return -2
                }
                uidMode = AppOpsHelper23.noteProxyOp(
                    AppOpsHelper23.getService(context, AppOpsManager::class.java),
                    op,
                    packageName
                )
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val appOpsManager: AppOpsManager = AppOpsHelper29.getManager(context)
                var uidMode2: Int =
                    AppOpsHelper29.checkOp(
                        appOpsManager, op,
                        Binder.getCallingUid(), packageName
                    )
                // On API 29+ the op must be MODE_ALLOWED twice: first for the calling uid with
                // packageName, then for this uid with the context's op package name.
                if (uidMode2 == AppOpsManager.MODE_ALLOWED) {
                    uidMode2 =
                        AppOpsHelper29.checkOp(
                            appOpsManager, op, uid,
                            AppOpsHelper29.getOpPackageName(context)
                        )
                }
                uidMode = uidMode2
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                uidMode = AppOpsHelper23.noteProxyOp(
                    AppOpsHelper23.getService(context, AppOpsManager::class.java),
                    op, packageName
                )
            } else {
                // denied by the app op
                return -2
            }

            // Any mode other than MODE_ALLOWED counts as denied by the app op.
            if (uidMode != AppOpsManager.MODE_ALLOWED) {
                // denied by the app op
                return -2
            }
            return PackageManager.PERMISSION_GRANTED
        }

        /**
         * Builds a set component that provides a [LibraryVersionInfo] made of the two strings.
         */
        fun buildSimpleComponent(name: String, component: String): ComponentSpec {
            val info = LibraryVersionInfo(name, component)
            val builder: ComponentBuilder = ComponentSpec.builder(LibraryVersionInfo::class.java)
            builder.type = 1
            builder.factory = ValueFactory(info, 0)
            return builder.build()
        }

        /**
         * Builds a set component of [LibraryVersionInfo] that depends on [Context].
         *
         * @param name the name handed to the factory.
         * @param manager the provider handed to the factory.
         */
        fun buildContextComponent(name: String, manager: p_2): ComponentSpec {
            val builder: ComponentBuilder = ComponentSpec.builder(LibraryVersionInfo::class.java)
            builder.type = 1
            builder.add(ComponentDependency.required(Context::class.java))
            builder.factory = VersionFactory(0, name, manager)
            return builder.build()
        }
    */
}
