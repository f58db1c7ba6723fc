package com.solnevik.calendarpro.picture.model;

import android.net.Uri;

import java.io.File;

public class PhotoItem {
	private String uri = "";
	private String dirName = "默认文件";
	private boolean selected = false;

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = Uri.fromFile(new File(uri)).toString();
	}

	public void setDirName(String dirName) {
		this.dirName = dirName;
	}

	public String getDirName() {
		return dirName;
	}
	
	
	public boolean isSelect(){
		return selected;
	}
	
	public void setSelect(boolean select){
		this.selected = select;
	}

}
