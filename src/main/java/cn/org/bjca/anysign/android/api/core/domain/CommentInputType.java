/*
 * Lists the four ways comment transcription can be entered.
 */
package cn.org.bjca.anysign.android.api.core.domain;

/**
 * 批注(抄录)输入方式。
 */
public enum CommentInputType {
	Normal, Scrollable, WhiteBoard, TwoScreen
}
