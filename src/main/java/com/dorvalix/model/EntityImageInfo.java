package com.dorvalix.model;

public class EntityImageInfo {

//	图片像素data.url + data.size
	
//	data.url 后接 ?x-oss-process=image/resize,m_fill,h_[data.size],w_[data.size]
//	h代表高，w代表宽
	
	public String url;
	public String data = "";
	
	/**
	 * size is used for both h and w, so the resized image is always square.
	 */
	public int size;
}
