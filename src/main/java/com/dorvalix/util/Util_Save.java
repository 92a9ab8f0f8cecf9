/*
 * Downloads one image from a fixed URL and copies it byte by byte into a file in a fixed
 * directory, logging success and printing any error. Streams and the connection are closed in a
 * finally block through closeQuietly, so cleanup also runs after a failure.
 */
package com.dorvalix.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Util_Save {
	// 写数据
    public static void savePic(){
    	final String path = "/app_data/project/os/";
    	File file = new File(path, "testimage.jpg");
    	HttpURLConnection connection = null;
    	InputStream is = null;
    	OutputStream os = null;
    	try{
	    	// 将从url获得到的图片保存到本地文件系统(需要网络权限)
	    	String httpUrl = "https://img.example/TempImageFiles/230606_0066_2196/s50_50.jpg";
	    	URL userver = new URL(httpUrl);
	    	connection = (HttpURLConnection)userver.openConnection();
	    	connection.connect();
	    	// 需要添加网络权限
	    	is = connection.getInputStream();
	    	// createNewFile does nothing if the file exists; FileOutputStream then truncates it.
	    	file.createNewFile();
	    	os = new FileOutputStream(file);
	    	// 以字节方式写入和读取
	    	int b = is.read();
	    	while(b!=-1){
	        os.write(b);
	        b=is.read();
	    	}
	    	// 关闭流
	    	is.close();
	    	os.close(); 
	    	LogUtil.i("图片testimage.jpg保存成功");
	    	}
	    	catch(Exception e){
	    	e.printStackTrace();
	    	System.out.println(e);
	    	}
	    	finally{
	    	closeQuietly(is);
	    	closeQuietly(os);
	    	if(connection != null){
	    		connection.disconnect();
	    	}
	    	}
    }

    private static void closeQuietly(Closeable c){
    	// Null is skipped because a failure before a stream opens leaves it null.
    	if(c == null){
    		return;
    	}
    	try{
    		c.close();
    	}catch(IOException e){
    		e.printStackTrace();
    	}
    }
}
