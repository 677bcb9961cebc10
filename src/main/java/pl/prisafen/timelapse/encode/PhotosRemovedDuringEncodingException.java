/*
 * Checked signal that a photo could not be decoded while the video was being encoded.
 */
package pl.prisafen.timelapse.encode;

public class PhotosRemovedDuringEncodingException extends Exception {

}
