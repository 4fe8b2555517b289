package com.bribevan.vj.mp3joiner;

/**
 * One file in an output list: its name and its absolute path.
 */
public class SongCutStr {
	/**
	 * Both fields stay null until set.
	 */
	private String strName, strPath;

	public String getStrName() {
		return strName;
	}

	public void setStrName(String strName) {
		this.strName = strName;
	}

	public String getStrPath() {
		return strPath;
	}

	public void setStrPath(String strPath) {
		this.strPath = strPath;
	}
}
