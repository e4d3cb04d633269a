/*
 * Replacement for the YouTube extractor library, which is not served here: what
 * YouTubeExtractor hands on beside the streams. The player reads nothing of it.
 */
package at.huber.youtubeExtractor;

public class VideoMeta {
}
