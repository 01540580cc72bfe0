/*
 * Answers voice-search suggestion queries by matching the spoken text, taken from the last path
 * segment of the query Uri, against a TV backend and returning matching channels and
 * video-on-demand titles as search-suggestion rows. Each query first reloads request headers from
 * a JSON file and the source list from the server, then records the text in a local analytics
 * file. The channel search runs as one pooled task. Per-source title searches then run together as
 * further tasks. Both result lists are ranked by how much text they share with the query and
 * merged into one cursor. Failures are caught and give a null or partial result instead of an
 * exception.
 */
package com.belnevel.mediaapp.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.belnevel.symphony.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only query does real work; getType and the write methods return null or zero.
 */
public class ProviderVoiceSearch extends ContentProvider {
    private static final String URL_SCHEME = "mediatv";
    private static final String SERVER_PROD = "https://fe.tv.provider.example:8444";

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Only the column names and order of this cursor are used; every result part is built with
     * them so rows line up in the merged cursor, with year and duration as the last two columns.
     */
    private static MatrixCursor VIDEO_META_DATA_CURSOR = new MatrixCursor(new String[] {
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2,
            SearchManager.SUGGEST_COLUMN_CONTENT_TYPE,
            SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA,
            SearchManager.SUGGEST_COLUMN_PRODUCTION_YEAR,
            SearchManager.SUGGEST_COLUMN_DURATION
    });

    private static final String MIME_TYPE = "video/mp4";
    /**
     * The source id is appended to this, followed by "&content_id=" and the encoded content id in
     * makeVodTitlesList.
     */
    private static final String DEEPLINK_SHOW_CONTENT_CARD =
    URL_SCHEME + "://show_screen?screen_id=content_card&content_type=VOD&launch_source=AndroidTvVoiceSearch&source=";
    /**
     * The channel id from the channel list is appended directly.
     */
    private static final String DEEPLINK_PLAY_CHANNEL =
    URL_SCHEME + "://show_screen?screen_id=player&content_type=TV&launch_source=AndroidTvVoiceSearch&channel_id=";

    /**
     * Both sizes are added as width and height query parameters to channel thumbnail URLs.
     */
    private static final String THUMBNAIL_WIDTH = "400";
    private static final String THUMBNAIL_HEIGHT = "225";
    /**
     * Maximum number of titles requested from each source per search.
     */
    private static final String VOD_LIMIT = "5";
    private static final String FIREBASE_ANALYTICS_FILE_NAME = "voiceSearchFirebaseAnalytics.json";

    /**
     * Relative to the app files directory; the file holds one JSON object whose entries become
     * request headers.
     */
    private static final String PATH_TO_COOKIES = "/InTV/MediaApp/Cookies.json";

    /**
     * Stays null until a parse succeeds; a later failed parse leaves the previous value in place.
     */
    private JSONObject m_cookiesJson;
    /**
     * Maps source id to display title; setSources writes it and title-search tasks read it on pool
     * threads, hence the concurrent map.
     */
    Map<String, String> m_sources = new ConcurrentHashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Both are reloaded on every query, before the segment check, so the HTTP calls below use
        // the current headers and source list.
        parseCoookies();
        setSources();

        try {
            String lastPathSegment = uri.getLastPathSegment();
            // An empty segment or the literal "dummy" skips analytics and all searching.
            if (lastPathSegment == null || lastPathSegment.isEmpty() ||
                lastPathSegment.compareTo("dummy") == 0) {
                return null;
            }

            saveTitleForFirebaseAnalytics(lastPathSegment);

            // The pool is sized to the processor count; getChannelsCursor waits for its task
            // before the title searches are submitted, so only the per-source title requests
            // overlap.
            ExecutorService es = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
            MatrixCursor channelsCursor = getChannelsCursor(es, lastPathSegment);
            MatrixCursor vodTitlesCursor = getVodTitlesCursor(es, lastPathSegment);
            // Both results are already collected here, so no submitted task is still pending.
            es.shutdown();

            // Any part may be null. An empty cursor of this query's own, with the static cursor's
            // columns, gives the merged result its column names even when both parts are null.
            return new MergeCursor(new Cursor[] {new MatrixCursor(VIDEO_META_DATA_CURSOR.getColumnNames()), channelsCursor, vodTitlesCursor});
        }
        catch (Exception exc) {
            // Any failure, including a failed merge, yields no cursor at all.
            return null;
        }
    }

    /**
     * Blocks until the channel task finishes; a task that returned null or threw gives a null
     * part.
     */
    private MatrixCursor getChannelsCursor(ExecutorService es, String title) {
        try {
            Future<MatrixCursor> futureChannelsCursor = es.submit(new ChannelsCursorMaker(title));
            return futureChannelsCursor.get();
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Sorting happens before rows are added, so row order is the ranking; on any error only the
     * title part is dropped.
     */
    private MatrixCursor getVodTitlesCursor(ExecutorService es, String title) {
        try {
            List<VideoMetaData> vodTitlesMetaData = getVodTitlesMetaData(es, title);
            Collections.sort(vodTitlesMetaData, getVideoDataComparator(title));

            // The merged cursor takes the column names of the part its row comes from, so each
            // part has the columns of VIDEO_META_DATA_CURSOR, in the same order.
            MatrixCursor vodTitlesCursor = new MatrixCursor(VIDEO_META_DATA_CURSOR.getColumnNames());
            for (VideoMetaData metaData : vodTitlesMetaData) {
                vodTitlesCursor.addRow(new Object[] {
                        metaData.title,
                        metaData.subtitle,
                        metaData.mimeType,
                        metaData.imagePath,
                        metaData.deepLinkUrl,
                        metaData.productionYear,
                        metaData.duration
                });
            }

            return vodTitlesCursor;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * One task per known source; invokeAll waits for all of them, and a source whose task returned
     * null is skipped. With no sources the list is empty.
     */
    private List<VideoMetaData> getVodTitlesMetaData(ExecutorService es, String videoTitle) throws Exception {
        List<VideoMetaData> vodTitlesMetaData = new ArrayList<>();
        List<VodTitlesListGenerator> vodTitlesListGeneratorList = new ArrayList<>();

        for(String sourceId : m_sources.keySet()) {
            vodTitlesListGeneratorList.add(new VodTitlesListGenerator(sourceId, videoTitle));
        }

        List<Future<List<VideoMetaData>>> vodTitlesFuture = es.invokeAll(vodTitlesListGeneratorList);
        for(Future<List<VideoMetaData>> future : vodTitlesFuture) {
            List<VideoMetaData> vodTitleMetaData = future.get();
            if (vodTitleMetaData != null) {
                vodTitlesMetaData.addAll(vodTitleMetaData);
            }
        }

        return vodTitlesMetaData;
    }

    /**
     * Expects an object with a "channels" array; a parse error reaches ChannelsCursorMaker.call,
     * which returns null.
     */
    private MatrixCursor makeCursorWithMatchingChannels(String title, String jsonStrWithChannels) throws Exception {
        JSONObject jsonChannel = new JSONObject(jsonStrWithChannels);
        JSONArray jsonArrayChannels = jsonChannel.getJSONArray("channels");

        List<VideoMetaData> channelsMetaData = getChannelsMetaData(jsonArrayChannels, title);
        Collections.sort(channelsMetaData, getVideoDataComparator(title));

        MatrixCursor channelsCursor = new MatrixCursor(VIDEO_META_DATA_CURSOR.getColumnNames());
        for(VideoMetaData metaData : channelsMetaData) {
            channelsCursor.addRow(new Object[] {
                    metaData.title,
                    metaData.subtitle,
                    metaData.mimeType,
                    metaData.imagePath,
                    metaData.deepLinkUrl,
                    null,
                    null
            });
        }

        return channelsCursor;
    }

    // Channel titles may carry a prefix separated by '_'; only the part after it is shown.
    private String getChannelTitle(JSONObject jsonChannel) throws Exception {
        // For "hd_First" the index is 2 and the result is "First"; only the first '_' is used.
        String title = jsonChannel.getString("title");
        int index = title.indexOf('_');

        return (index == -1) ? title : title.substring(index + 1);
    }

    /**
     * A channel is kept when its genre appears in the query or when its title matches the query by
     * substring or by equal encodings.
     */
    private List<VideoMetaData> getChannelsMetaData(JSONArray jsonArrayChannels, String title) throws Exception {
        MetaPhoneRussian metaPhone = new MetaPhoneRussian();

        String metaPhoneTitle = metaPhone.encode(title);
        String metaPhoneTitleLowerCase = metaPhoneTitle.toLowerCase();
        String titleLowerCase = title.toLowerCase();

        List<VideoMetaData> channelMetaDataList = new ArrayList<>();

        for(int i = 0; i < jsonArrayChannels.length(); i++) {
            try {
                JSONObject jsonChannel = jsonArrayChannels.getJSONObject(i);
                // Title and genres are read from info.metaInfo of each channel entry.
                jsonChannel = jsonChannel.getJSONObject("info");
                jsonChannel = jsonChannel.getJSONObject("metaInfo");
                String channelTitle = getChannelTitle(jsonChannel);

                JSONArray genresArray = jsonChannel.optJSONArray("genres");
                boolean isVoiceQueryMatchingToGenre = false;
                if (genresArray != null) {
                    for (int j = 0; j < genresArray.length(); ++j) {
                        // The query must contain the genre, not the other way round: query "sport
                        // news" matches genre "Sport".
                        if (titleLowerCase.contains(genresArray.getString(j).toLowerCase())) {
                            isVoiceQueryMatchingToGenre = true;
                            break;
                        }
                    }
                }

                String channelTitleMetaPhone = metaPhone.encode(channelTitle);
                // If either encoding is empty, the encoding comparison is ignored, so two empty
                // encodings never count as a match.
                boolean areWordsAvailableInDBToMatch = (!channelTitleMetaPhone.isEmpty()) && (!metaPhoneTitle.isEmpty());
                boolean isMetaphoneQueryMatchingChannelTitle = channelTitleMetaPhone.toLowerCase().equals(metaPhoneTitleLowerCase);
                boolean isVoiceQueryMatchingChannelTitle = channelTitle.toLowerCase().contains(titleLowerCase);
                // Example: query "first" matches channel title "First HD" by substring even when
                // the encodings differ.
                boolean isDatabaseQueryMatchingToChannelTitle = areWordsAvailableInDBToMatch ? isVoiceQueryMatchingChannelTitle || isMetaphoneQueryMatchingChannelTitle : isVoiceQueryMatchingChannelTitle;

                boolean isChannelShown = isDatabaseQueryMatchingToChannelTitle || isVoiceQueryMatchingToGenre;

                if (isChannelShown) {
                    // The whole channel entry is passed because addChannelsMetaData reads "id" at
                    // the top level and info.mediaInfo.
                    addChannelsMetaData(channelTitle, jsonArrayChannels.getJSONObject(i), channelMetaDataList);
                }
            }
            catch (Exception exc) {
                // A channel missing any needed field is skipped and the rest are still checked.
                continue;
            }
        }

        return channelMetaDataList;
    }

    private void addChannelsMetaData(String title, JSONObject jsonChannel, List<VideoMetaData> metaData) throws Exception {
        JSONObject jsonChannelInfo = jsonChannel.getJSONObject("info");
        JSONObject jsonMediaInfo = jsonChannelInfo.getJSONObject("mediaInfo");
        JSONArray jsonThumbnails = jsonMediaInfo.getJSONArray("thumbnails");
        // The first thumbnail is used; an empty array throws and the caller skips the channel.
        String thumbnailUrl = jsonThumbnails.getJSONObject(0).getString("url");

        String id = jsonChannel.getString("id");

        VideoMetaData channelMetaData = new VideoMetaData();
        channelMetaData.title = title;
        channelMetaData.subtitle = "TV";
        channelMetaData.mimeType = MIME_TYPE;
        channelMetaData.imagePath = thumbnailUrl  + "?width=" + THUMBNAIL_WIDTH + "&height=" + THUMBNAIL_HEIGHT;
        channelMetaData.deepLinkUrl = DEEPLINK_PLAY_CHANNEL + id;
        metaData.add(channelMetaData);
    }

    /**
     * Ranks by longest shared substring with the query (longer first), then by where it starts in
     * the title (earlier first), then by title length (shorter first).
     */
    private Comparator<VideoMetaData> getVideoDataComparator(String videoTitle) {
        return new Comparator<VideoMetaData>() {
            @Override
            public int compare(VideoMetaData videoMetaData, VideoMetaData videoMetaData2) {
                // Both substrings come back lowercased, so titles differing only in case rank the
                // same.
                String longestCommonSubstring1 = getLongestCommonSubstring(videoMetaData.title, videoTitle);
                String longestCommonSubstring2 = getLongestCommonSubstring(videoMetaData2.title, videoTitle);
                if (longestCommonSubstring1.equals(longestCommonSubstring2)) {
                    // The title is lowercased because the substring is lowercase.
                    Integer index1 = videoMetaData.title.toLowerCase().indexOf(longestCommonSubstring1);
                    Integer index2 = videoMetaData2.title.toLowerCase().indexOf(longestCommonSubstring2);
                    if (index1.equals(index2)) {
                        return videoMetaData.title.length() - videoMetaData2.title.length();
                    }
                    // Query "news" with titles "News 24" and "World News": both share "news", at
                    // index 0 and 6, so "News 24" comes first.
                    return index1 - index2;
                }
                // Query "news", titles "New" and "News 24": shared lengths 3 and 4, so "News 24"
                // ranks first.
                return longestCommonSubstring2.length() - longestCommonSubstring1.length();
            }
        };
    }

    /**
     * Entries lacking title, first poster path or id are skipped; year and duration are optional.
     */
    private List<VideoMetaData> makeVodTitlesList(String sourceId, String jsonStrWithVodTitles) throws Exception {
        List<VideoMetaData> metaData = new ArrayList<>();

        JSONObject jsonAllVodTitles = new JSONObject(jsonStrWithVodTitles);
        JSONArray jsonVodTitles = jsonAllVodTitles.getJSONArray("titles");
        for(int i = 0; i < jsonVodTitles.length(); ++i) {
            try {
                JSONObject jsonVod = jsonVodTitles.getJSONObject(i);

                String title = jsonVod.getString("title");
                JSONArray jsonPicture = jsonVod.getJSONArray("posters");
                String path = jsonPicture.getJSONObject(0).getString("path");
                String id = jsonVod.getString("id");
                JSONArray jsonArrayYear = jsonVod.optJSONArray("years");
                // The first year in "years" is used; 0 means none, and productionYear then keeps
                // its default of 0.
                int year = jsonArrayYear != null ? jsonArrayYear.optInt(0) : 0;
                int duration = jsonVod.optInt("duration");

                VideoMetaData metaDataItem = new VideoMetaData();
                metaDataItem.title = title;
                // The subtitle shows the source's display title from m_sources.
                metaDataItem.subtitle = m_sources.get(sourceId);

                // Titles from the "archive" source never get the series suffix.
                boolean isNotArchiveContent = !sourceId.equals("archive");
                boolean hasSeries = jsonVod.optBoolean("hasSeries");
                if (isNotArchiveContent && hasSeries) {
                    metaDataItem.subtitle += ". Сериал";
                }

                metaDataItem.mimeType = MIME_TYPE;
                metaDataItem.imagePath = path;
                // The content id is URL-encoded because it is placed inside a query string; the
                // source id is inserted unencoded.
                metaDataItem.deepLinkUrl = DEEPLINK_SHOW_CONTENT_CARD + sourceId + "&content_id=" + URLEncoder.encode(id, "UTF-8");
                if (year != 0) {
                    metaDataItem.productionYear = year;
                }
                if (duration != 0) {
                    // The value is scaled by 1000, e.g. 5400 becomes 5400000.
                    metaDataItem.duration = duration * 1000;
                }

                metaData.add(metaDataItem);
            }
            catch (Exception exc) {
                continue;
            }
        }

        return metaData;
    }

    /**
     * Uses 3-second connect and read timeouts; on any failure the map keeps whatever it already
     * held.
     */
    private void setSources() {
        try {
            URL url = new URL(SERVER_PROD + "/vod/v2");
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            addCookies(urlConnection);
            urlConnection.setConnectTimeout(3000);
            urlConnection.setReadTimeout(3000);

            InputStreamReader streamReader = new InputStreamReader(urlConnection.getInputStream());

            String jsonStrWithSources = getStringFromStream(streamReader);

            JSONObject jsonSources = new JSONObject(jsonStrWithSources);
            JSONArray jsonSourcesArray = jsonSources.getJSONArray("sources");
            for(int i = 0; i < jsonSourcesArray.length(); ++i) {
                JSONObject jsonSource = jsonSourcesArray.getJSONObject(i);
                String id = jsonSource.getString("id");
                String title = jsonSource.getString("title");
                // A repeated id overwrites the earlier title.
                m_sources.put(id, title);
            }
        }
        catch (Exception exc) {
            return;
        }
    }

    /**
     * Same headers and timeouts as the other requests; errors propagate to
     * ChannelsCursorMaker.call.
     */
    private String getChannelsJsonStr() throws Exception {
        URL url = new URL(SERVER_PROD + "/channels");
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        addCookies(urlConnection);
        urlConnection.setConnectTimeout(3000);
        urlConnection.setReadTimeout(3000);

        InputStreamReader streamReader = new InputStreamReader(urlConnection.getInputStream());
        return getStringFromStream(streamReader);
    }

    private String getJsonStrVodByTitle(String sourceId, String vodTitle) throws Exception {
        // The query is lowercased before encoding; the server returns at most VOD_LIMIT titles.
        String urlEncodedSpeech = URLEncoder.encode(vodTitle.toLowerCase(), "UTF-8");
        String myurl = SERVER_PROD + "/vod/v2/" + sourceId + "/search-titles?limit=" + VOD_LIMIT + "&query=" + urlEncodedSpeech;

        URL url = new URL(myurl);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        addCookies(urlConnection);
        urlConnection.setConnectTimeout(3000);
        urlConnection.setReadTimeout(3000);

        InputStreamReader streamReader = new InputStreamReader(urlConnection.getInputStream());
        return getStringFromStream(streamReader);
    }

    /**
     * A missing or malformed file is ignored, leaving m_cookiesJson unchanged.
     */
    private void parseCoookies()  {
        try {
            String path = Utils.getFilesDir(getContext()) + PATH_TO_COOKIES;
            FileReader file = new FileReader(path);
            String jsonStr = getStringFromStream(file);

            m_cookiesJson = new JSONObject(jsonStr);
        }
        catch (Exception exc) {
            return;
        }
    }

    private void addCookies(HttpURLConnection urlConnection) {
        try {
            // Each key becomes a request property with its string value; if m_cookiesJson is null
            // the exception is caught and no headers are added. Headers set before a failing entry
            // stay set.
            Iterator<String> names = m_cookiesJson.keys();
            while (names.hasNext()) {
                String name = names.next();
                String value = m_cookiesJson.getString(name);
                urlConnection.setRequestProperty(name, value);
            }
        }
        catch (Exception exc) {
            return;
        }
    }

    /**
     * Errors are ignored so that recording the query can never stop the search.
     */
    private void saveTitleForFirebaseAnalytics(String title) {
        try {
            String path = Utils.getFilesDir(getContext()) + "/" + ProviderVoiceSearch.FIREBASE_ANALYTICS_FILE_NAME;
            File file = new File(path);

            // A missing or zero-length file starts a new document.
            boolean isFileAbsent = !file.exists() | file.length() == 0;
            if (isFileAbsent) {
                writeTitleForFirebaseAnalytics(file, title);
                return;
            }

            JSONObject jsonObject = MAPPER.readValue(file, JSONObject.class);

            JSONArray jsonArray = jsonObject.optJSONArray("titles");
            // A file without a "titles" array is replaced by one holding only this title.
            if (jsonArray == null) {
                writeTitleForFirebaseAnalytics(file, title);
                return;
            }

            jsonArray.put(title);
            MAPPER.writeValue(file, jsonObject.toString());
        }
        catch (Exception exc) {
            return;
        }
    }

    /**
     * Overwrites the file with a document whose only entry is this title.
     */
    private void writeTitleForFirebaseAnalytics(File file, String title) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(title);
            jsonObject.put("titles", jsonArray);
            MAPPER.writeValue(file, jsonObject.toString());
        }
        catch (Exception exc) {
            return;
        }
    }

    /**
     * Case-insensitive longest common substring by dynamic programming, returned lowercased; null
     * or empty input gives "".
     */
    private static String getLongestCommonSubstring(String s1, String s2) {
        StringBuilder sb = new StringBuilder();
        if ((s1 == null) || (s1.isEmpty()) || (s2 == null) || (s2.isEmpty())) {
            return "";
        }

        String s1lc = s1.toLowerCase();
        String s2lc = s2.toLowerCase();

        int len1 = s1lc.length();
        int len2 = s2lc.length();

        // sol[i][j] holds the length of the common run ending at s1lc[i] and s2lc[j]; cells for
        // unequal characters stay 0.
        int[][] sol = new int[len1][len2];

        int maxLen = 0;
        int maxStartIdx = 0;
        int prevSubstrStartIdx = 0;
        for (int i = 0; i < len1; i++)
        {
            for (int j = 0; j < len2; j++)
            {
                if (s1lc.charAt(i) != s2lc.charAt(j))
                {
                    continue;
                }

                // A match extends the run ending one character earlier in both strings, or starts
                // a new run of 1 on the first row or column.
                sol[i][j] = (i == 0 || j == 0) ? 1 : (1 + sol[i - 1][j - 1]);

                // Only a strictly longer run replaces the best, so the earliest of equal-length
                // runs is kept.
                if (sol[i][j] <= maxLen) {
                    continue;
                }

                maxLen = sol[i][j];

                int thisSubstrStartIdx = i - sol[i][j] + 1;

                // The same start with a longer length means the best run grew by one character, so
                // one character is appended.
                if (prevSubstrStartIdx == thisSubstrStartIdx) {
                    sb.append(s1lc.charAt(i));
                    continue;
                }

                prevSubstrStartIdx = thisSubstrStartIdx;
                maxStartIdx = prevSubstrStartIdx;

                // For "abc" and "bc": at i=1 run "b" starts at 1, rebuilding sb; at i=2 the run
                // length is 2 with the same start, so "c" is appended, giving "bc".
                sb = new StringBuilder();
                sb.append(s1lc.substring(maxStartIdx, i + 1));
            }
        }

        return sb.toString();
    }

    /**
     * Lines are joined with no separators, which keeps JSON valid; the reader is closed after the
     * full read.
     */
    private static String getStringFromStream(InputStreamReader inputStream) throws Exception {
        BufferedReader streamReader = new BufferedReader(inputStream);

        String inputStr;
        StringBuffer resultStr = new StringBuffer();
        while ((inputStr = streamReader.readLine()) != null) {
            resultStr.append(inputStr);
        }
        streamReader.close();

        return resultStr.toString();
    }

    /**
     * Holder for one result row; productionYear and duration stay 0 when unknown.
     */
    class VideoMetaData {
        public String title;
        public String subtitle;
        public String mimeType;
        public String imagePath;
        public String deepLinkUrl;
        public int productionYear;
        public int duration;
    }

    /**
     * Searches one source for the query; returns null on any failure so that source is left out.
     */
    class VodTitlesListGenerator implements Callable<List<VideoMetaData>> {
        private String m_sourceId;
        private String m_vodTitle;

        VodTitlesListGenerator(String sourceId, String vodTitle) {
            m_sourceId = sourceId;
            m_vodTitle = vodTitle;
        }

        @Override
        public List<VideoMetaData> call() {
            try {
                String jsonStrWithVodTitles = getJsonStrVodByTitle(m_sourceId, m_vodTitle);
                return makeVodTitlesList(m_sourceId, jsonStrWithVodTitles);
            }
            catch (Exception exc) {
                return null;
            }
        }
    }

    /**
     * Downloads the full channel list and filters it locally against the query; returns null on
     * failure.
     */
    class ChannelsCursorMaker implements Callable<MatrixCursor> {
        private String m_channelTitle;

        ChannelsCursorMaker(String channelTitle) {
            m_channelTitle = channelTitle;
        }

        @Override
        public MatrixCursor call() {
            try {
                String jsonStrWithChannels = getChannelsJsonStr();
                return makeCursorWithMatchingChannels(m_channelTitle, jsonStrWithChannels);
            }
            catch (Exception exc) {
                return null;
            }
        }
    }

    /**
     * The provider reports no MIME type for any Uri.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Delete and update report zero rows and insert returns null.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
