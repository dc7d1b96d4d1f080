/*
 * Serializable holder for one emoticon: two String names and two int values, with getters, setters
 * and a toString.
 */
package com.zaltenor.miaosheng.app.bean;

import java.io.Serializable;

/*表情bean*/
public class EmoticonBean implements Serializable {
	private String emoticonName;
	private String emoticonCName;
	private int emoticonRes;
	private int emoticonPic;

	public String getEmoticonName() {
		return emoticonName;
	}

	public void setEmoticonName(String emoticonName) {
		this.emoticonName = emoticonName;
	}
	
	public int getEmoticonRes() {
		return emoticonRes;
	}

	public void setEmoticonRes(int emoticonRes) {
		this.emoticonRes = emoticonRes;
	}
	
	public int getEmoticonPic() {
		return emoticonPic;
	}

	public void setEmoticonPic(int emoticonPic) {
		this.emoticonPic = emoticonPic;
	}

	public String getEmoticonCName(){
		return emoticonCName;
	}

	public void setEmoticonCName(String emoticonCName){
		this.emoticonCName = emoticonCName;
	}

	/**
	 * Prints every field in declaration order, with the strings in single quotes. An unset string
	 * prints as null and an unset int as 0.
	 */
	@Override
	public String toString() {
		return "EmoticonBean{" +
				"emoticonName='" + emoticonName + '\'' +
				", emoticonCName='" + emoticonCName + '\'' +
				", emoticonRes=" + emoticonRes +
				", emoticonPic=" + emoticonPic +
				'}';
	}
}
