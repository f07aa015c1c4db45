/*
 * Lists the evidence categories; each constant's declaration order fixes its ordinal() value.
 */
package cn.org.bjca.anysign.android.api.core.domain;

/**
 * 证据类别，按 ordinal() 写入数据包。
 */
public enum BioType {
	PHOTO_SIGNER_IDENTITY_CARD_FRONT, SOUND_SIGNER_OTHER, VIDEO_SIGNER_ACTIVE_OTHER
}
