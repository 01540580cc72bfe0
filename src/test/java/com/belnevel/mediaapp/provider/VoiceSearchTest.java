/*
 * Tests the voice search content provider end to end against a local stub server that serves
 * responses from the stubs/voicesearch directory. Queries go through the application's
 * ContentResolver with a search-suggest URI, and rows are read back by SearchManager column names.
 * The tests check result order and deep links, matching by title, sound-alike encoding and genre,
 * null cursors, cookie headers, the analytics file and the sound-alike encoder itself.
 */
package com.belnevel.mediaapp.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import voicesearch.VoiceSearchServer;

@RunWith(RobolectricTestRunner.class)
public class VoiceSearchTest {
    /**
     * One server serves the whole class, so its recorded requests pile up across tests until a
     * test clears them.
     */
    private static VoiceSearchServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The path is relative to the working directory the tests run from.
        server = new VoiceSearchServer(new File("stubs/voicesearch"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static Cursor query(String spoken) {
        // The spoken text is encoded into the last path segment, so spaces and Cyrillic letters
        // reach the provider intact.
        Uri uri = Uri.parse("content://tv.sybedor.activtv.voicesearch/search/search_suggest_query/" + Uri.encode(spoken));
        // May return null, which dummyOrEmptyTextGivesNoCursor relies on.
        return RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
    }

    /** Each row as "title | subtitle | image | deep link | year | duration", read by column name as search does. */
    private static List<String> rows(String spoken) {
        // The provider may return a null cursor, so only call this for queries expected to produce
        // results.
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = query(spoken)) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                // Missing columns fail through getColumnIndexOrThrow, and null values are appended
                // as the text "null", which is why channel rows end with "null | null".
                for (String column : new String[] {SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_TEXT_2,
                        SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE, SearchManager.SUGGEST_COLUMN_INTENT_DATA,
                        SearchManager.SUGGEST_COLUMN_PRODUCTION_YEAR, SearchManager.SUGGEST_COLUMN_DURATION})
                    row.append(row.length() == 0 ? "" : " | ").append(cursor.getString(cursor.getColumnIndexOrThrow(column)));
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /**
     * A title is the text before the first " | ", so a title that itself contains that separator
     * would be cut short.
     */
    private static List<String> titles(String spoken) {
        List<String> titles = new ArrayList<>();
        for (String row : rows(spoken))
            titles.add(row.substring(0, row.indexOf(" | ")));
        return titles;
    }

    // Voice search
    @Test
    public void spokenTextFindsChannelsAndVodTitlesWithDeepLinks() {
        // Channel rows come before VOD rows. Channel images gain a width and height query, while
        // posters do not. The content id "film 1" appears in the deep link as "film+1".
        List<String> rows = rows("матч");
        assertEquals(Arrays.asList(
                "Матч Премьер | TV | https://fe.tv.provider.example:8444/images/ch-2.png?width=400&height=225 | "
                        + "mediatv://show_screen?screen_id=player&content_type=TV&launch_source=AndroidTvVoiceSearch&channel_id=ch-2 | null | null",
                "Наш Матч | TV | https://fe.tv.provider.example:8444/images/ch-3.png?width=400&height=225 | "
                        + "mediatv://show_screen?screen_id=player&content_type=TV&launch_source=AndroidTvVoiceSearch&channel_id=ch-3 | null | null",
                "Матч | Кинотеатр | https://fe.tv.provider.example:8444/posters/film-1.jpg | "
                        + "mediatv://show_screen?screen_id=content_card&content_type=VOD&launch_source=AndroidTvVoiceSearch&source=cinema&content_id=film+1 | 2018 | 5400000",
                "Матч звёзд | Архив | https://fe.tv.provider.example:8444/posters/arch-2.jpg | "
                        + "mediatv://show_screen?screen_id=content_card&content_type=VOD&launch_source=AndroidTvVoiceSearch&source=archive&content_id=arch-2 | 2022 | 3000000",
                "Матч недели | Архив | https://fe.tv.provider.example:8444/posters/arch-1.jpg | "
                        + "mediatv://show_screen?screen_id=content_card&content_type=VOD&launch_source=AndroidTvVoiceSearch&source=archive&content_id=arch-1 | 2023 | 6000000",
                "Футбольный матч века | Кинотеатр. Сериал | https://fe.tv.provider.example:8444/posters/series-2.jpg | "
                        + "mediatv://show_screen?screen_id=content_card&content_type=VOD&launch_source=AndroidTvVoiceSearch&source=cinema&content_id=series-2 | 2020 | 2700000"),
                rows);
    }

    @Test
    public void channelsMatchByTitleMetaphoneOrGenre() {
        // An exact title word finds a single channel.
        assertEquals(Arrays.asList("Первый канал"), titles("первый"));
        // Spelled differently, spoken alike: only the metaphone matches the channel; the VOD search is by text.
        assertEquals(Arrays.asList("Карусель"), titles("Корусель"));
        // A genre phrase returns the two sports channels, in an order different from the title
        // search above.
        assertEquals(Arrays.asList("Наш Матч", "Матч Премьер"), titles("покажи спорт"));
        assertEquals(Arrays.asList("Discovery"), titles("discovery"));
    }

    @Test
    public void dummyOrEmptyTextGivesNoCursor() {
        // Both a dummy phrase and the bare authority URI yield null rather than an empty cursor.
        assertNull(query("dummy"));
        assertNull(RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://tv.sybedor.activtv.voicesearch/"), null, null, null, null));
    }

    @Test
    public void cookiesBecomeRequestHeadersAndAFailingSourceIsLeftOut() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The cookie file is a JSON object of header names to values, placed where the provider
        // reads it under the files directory.
        File cookies = new File(context.getFilesDir(), "InTV/MediaApp/Cookies.json");
        cookies.getParentFile().mkdirs();
        Files.write(cookies.toPath(), "{\"X-Session\": \"abc123\", \"X-Device\": \"box\"}".getBytes(StandardCharsets.UTF_8));
        // Clearing drops requests from earlier tests, so only this query's requests are counted.
        server.requests().clear();

        // Two rows with the same title still come back.
        assertEquals(Arrays.asList("Карусель", "Карусель"), titles("карусель"));

        List<String> paths = new ArrayList<>();
        for (Map<String, String> request : server.requests()) {
            paths.add(request.get(":path"));
            // Header keys are looked up in the case the stub server records them, which differs
            // from the cookie file, and every request must carry both.
            assertEquals("abc123", request.get("X-session"));
            assertEquals("box", request.get("X-device"));
        }
        assertTrue(paths.contains("/vod/v2/closed/search-titles"));
        // Exactly five requests for one spoken query, including the closed VOD title search.
        assertEquals(5, paths.size());
    }

    @Test
    public void spokenTitlesAreAppendedForAnalytics() throws Exception {
        // Two queries in a row must both be appended to the file, in order.
        rows("первый");
        rows("матч");
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "voiceSearchFirebaseAnalytics.json");
        // The file holds a JSON string whose content is itself a JSON object, so it is read as a
        // String first and parsed a second time.
        String saved = new com.fasterxml.jackson.databind.ObjectMapper().readValue(file, String.class);
        // Quotes are removed and ", " is restored so the array text matches List.toString(),
        // giving "[первый, матч]".
        assertEquals(Arrays.asList("первый", "матч").toString(), new JSONObject(saved).getJSONArray("titles").toString().replace("\"", "").replace(",", ", "));
    }

    @Test
    public void metaphoneFoldsSpellingsThatSoundAlike() {
        // The expected outputs fix the encoding: it is upper-case, a final voiced consonant is
        // devoiced, and punctuation is dropped while one space stays between words. Doubled
        // letters collapse, and text with no Cyrillic letters encodes to an empty string.
        MetaPhoneRussian metaPhone = new MetaPhoneRussian();
        assertEquals(metaPhone.encode("Карусель"), metaPhone.encode("корусэль"));
        assertEquals("ЛУК", metaPhone.encode("луг"));
        assertEquals("ЛУГАВАГА", metaPhone.encode("лугового"));
        assertEquals("ПАДИСТ", metaPhone.encode("подъезд"));
        assertEquals("ЦАР", metaPhone.encode("тсар"));
        assertEquals(metaPhone.encode("детство"), metaPhone.encode("децтво"));
        assertEquals("РАИН КАСА", metaPhone.encode("район, касса"));
        assertEquals("", metaPhone.encode("2x2 TV"));
    }
}
