/*
 * Replacement for the YouTube extractor library, which is not served here: one stream that
 * YouTubeExtractor found on a watch page.
 */
package at.huber.youtubeExtractor;

public class YtFile {
    private final String url;

    YtFile(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
