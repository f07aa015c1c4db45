/*
 * Lists the image and media formats that evidence data can carry.
 */
package cn.org.bjca.anysign.android.api.core.domain;

public enum DataType {
	IMAGE_PNG, IMAGE_JPEG, IMAGE_GIF, MEDIA_AU, MEDIA_AIFF, MEDIA_WAVE, MEDIA_MIDI,
	MEDIA_MP4, MEDIA_M4V, MEDIA_3G2, MEDIA_3GP2, MEDIA_3GP, MEDIA_3GPP
}
