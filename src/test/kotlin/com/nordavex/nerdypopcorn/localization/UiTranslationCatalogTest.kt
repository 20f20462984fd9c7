/*
 * Checks that UiTranslationCatalog.translate turns an English UI string into the chosen language's
 * text, and that it returns the input unchanged when no translation applies. The test runs under
 * Robolectric with a plain Application, so translate gets a real Context without the app's own
 * startup.
 */
package com.nordavex.nerdypopcorn.localization

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UiTranslationCatalogTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun translatesMenuLabelsAndSectionTitlesAndFallsBackToEnglish() {
        // German, Italian and Albanian each map a menu or section label to their own text, while
        // English and an unknown phrase come back exactly as given.
        assertEquals("Einstellungen", UiTranslationCatalog.translate(context, AppLanguage.German, "Settings"))
        assertEquals("Sincronizzazione e backup", UiTranslationCatalog.translate(context, AppLanguage.Italian, "Sync & Backup"))
        assertEquals("Udhëzuesi TV", UiTranslationCatalog.translate(context, AppLanguage.Albanian, "TV Guide"))
        assertEquals("Settings", UiTranslationCatalog.translate(context, AppLanguage.English, "Settings"))
        assertEquals("Unknown phrase", UiTranslationCatalog.translate(context, AppLanguage.French, "Unknown phrase"))
        // A text that matches a dynamic template whose key the catalog lacks stays in English.
        assertEquals("12 channels", UiTranslationCatalog.translate(context, AppLanguage.Spanish, "12 channels"))
    }
}
