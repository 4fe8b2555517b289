package com.bribevan.vj.mp3joiner;

/**
 * One audio file found by a scan: its name and its absolute path.
 */
public class VideoListStr {
	/**
	 * The scan sets both. The list shows fileName, and a tap cuts filePath.
	 */
	private String fileName, filePath;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
