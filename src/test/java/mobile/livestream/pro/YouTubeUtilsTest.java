/*
 * Plain JUnit tests of YouTubeUtils' static helpers, run without the Robolectric runner:
 * extracting the video ID, recognising a YouTube link and building a watch address.
 */
package mobile.livestream.pro;

import static org.junit.Assert.*;

import org.junit.Test;

public class YouTubeUtilsTest {

    @Test
    public void extractsTheIdFromWatchAndEmbedLinks() {
        assertEquals("dQw4w9WgXcQ", YouTubeUtils.extractVideoId("https://www.youtube.com/watch?v=dQw4w9WgXcQ"));
        // The v parameter is found even when it is not the first query parameter, and the
        // parameters after it are cut off.
        assertEquals("abc", YouTubeUtils.extractVideoId("https://m.youtube.com/watch?feature=share&v=abc&t=42"));
        // In the embed form, the ID is the path segment after embed.
        assertEquals("xyz", YouTubeUtils.extractVideoId("https://www.youtube.com/embed/xyz"));
    }

    @Test
    public void linksWithoutAnIdGiveNull() {
        assertNull(YouTubeUtils.extractVideoId("https://www.youtube.com/"));
        assertNull(YouTubeUtils.extractVideoId("https://www.youtube.com/results?search_query=cats"));
        // A link without a scheme gives no ID.
        assertNull(YouTubeUtils.extractVideoId("youtube.com/watch?v=abc"));
    }

    @Test
    public void recognisesYouTubeLinksAndBuildsWatchUrls() {
        // Recognition ignores case.
        assertTrue(YouTubeUtils.isYoutubeUrl("HTTPS://WWW.YOUTUBE.COM/watch?v=a"));
        assertFalse(YouTubeUtils.isYoutubeUrl("https://vimeo.com/watch"));
        assertFalse(YouTubeUtils.isYoutubeUrl(null));
        // An empty ID gives the bare site address, with no path.
        assertEquals("https://www.youtube.com", YouTubeUtils.getYoutubeUrl(""));
        assertEquals("https://www.youtube.com/watch?v=a1", YouTubeUtils.getYoutubeUrl("a1"));
    }
}
