/*
 * Character width and height plus words per line for comment writing; TwoScreenView uses height as
 * its hint text size.
 */
package cn.org.bjca.anysign.android.api.core.UI.Interface.page;

/**
 * 抄录时每个字的大小和每行字数。
 */
public class PageSize {
	public int width;
	public int height;
	public int wordsPerLine;

	public PageSize(int width, int height, int wordsPerLine) {
		this.width = width;
		this.height = height;
		this.wordsPerLine = wordsPerLine;
	}
}
