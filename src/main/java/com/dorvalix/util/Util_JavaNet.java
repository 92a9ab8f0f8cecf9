/*
 * Fetches HTTP content as raw bytes, either directly or through a WAP gateway that gets the path
 * and reads the real host from an X-Online-Host header. getHttpContent builds a connection with
 * getConn, sends a GET when there is no body and a POST otherwise, and reads the whole reply with
 * read. Any failure is logged, written to a file and returned as null.
 */
package com.dorvalix.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

public class Util_JavaNet {

    private static final String GATEWAY 		= "10.0.0.172";
    private static final String HOSTHEADER 		= "X-Online-Host";

    private boolean 					proxy 	= true;
	/**
	 * No method here assigns it, so getConn skips the header loop while it stays null.
	 */
	private Hashtable<String, String> 	headers = null;
	
	/**
	 * 构造
	 * @param proxy 是否需要经过wap网关
	 */
	public Util_JavaNet(boolean proxy) {
		this.proxy = proxy;
	}
	
	public void myTestHttp_Asynchronization() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				Util_G.debug("myTestHttp(), running!! ");
				String url = "http://203.0.113.9/test/index.do";
		    	String[] postStrArray = {"hi在吗？"};
		    	byte[] postByteArray = Util_G.stringArray2byteArray(postStrArray);
		    	byte[] ret = getHttpContent(url,postByteArray,null,-1);
		    	Util_G.debug("retContent:"+Util_G.utf8Decode(ret));
		        Util_File.writeFile(ret, "demo_test.txt", 0);
			}
		};
		thread.start();
	}
	
	public boolean myTestHttp_synchronization() {
		Util_G.debug("myTestHttp_synchronization(), running!! ");
		String url = "http://203.0.113.9/test/index.do";
    	String[] postStrArray = {"hi在吗？"};
    	byte[] postByteArray = Util_G.stringArray2byteArray(postStrArray);
    	byte[] ret = getHttpContent(url,postByteArray,null,-1);
    	String retContent = Util_G.utf8Decode(ret);
    	// True only when the decoded reply contains "yes"; a failed request gives false.
    	if(retContent!=null && retContent.indexOf("yes")!=-1) {
    		return true;
    	} else return false;
	}
	
	/**
	 * len -1 fetches the whole body; any other value becomes a byte Range for a GET and is ignored
	 * for a POST.
	 */
	public byte[] getHttpContent(String url, byte[] postData,String ref, long len) {
		HttpURLConnection conn = null;
    	try {
    		conn = getConn(url,ref);
    		if(postData == null) {
    			return getHttpContentByGet(conn,len);
    		} else {
    			return getHttpContentByPost(conn,postData,len);
    		}
    	} catch(Exception ex){
    		String exs = ex.toString();
    		Util_G.debug("getHttpContent()_Exception: "+exs);
    		Util_File.writeFile(exs, "getHttpContent_ex.txt", 32768);
    		exs.indexOf("Timeout");
    		return null;
    	} finally {
    		if(conn!=null) {
    			conn.disconnect();
    			conn = null;
    		}
    	}
	}
	
	private final byte[] getHttpContentByGet(HttpURLConnection conn, long len) throws Exception {
		byte[] retData = null;
		// HTTP ranges are inclusive, so len 99 asks for bytes 0 to 99. Redirects are only followed
		// by hand when no range is set.
		if(len !=-1) {
			//设置Range段的值    
			conn.setRequestProperty("Range", "bytes=" + 0 +"-"+ (len));  
		} else {
			conn = checkRedirect(conn);
		}
		conn.connect();
		InputStream input = conn.getInputStream();  
		retData = read(input,-1);
		input.close();  
		conn.disconnect(); 
		return retData;
	}
	
	private final byte[] getHttpContentByPost(HttpURLConnection conn, byte[] postData, long len) throws Exception {
		byte[] retData = null;
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setRequestMethod("POST");   
		conn.setUseCaches(false);
		conn.setInstanceFollowRedirects(true);
		//fill post
		conn.setRequestProperty("Content-Length",""+postData.length);     
		conn.setRequestProperty("Content-Type","application/octet-stream");
		conn.connect();
		OutputStream out = conn.getOutputStream();     
		out.write(postData);  
		out.flush();
		if(out!=null)
			out.close();
		InputStream input = conn.getInputStream();
		retData = read(input,-1);
		input.close();		
		conn.disconnect();
		return retData;
	}
	
	private final HttpURLConnection checkRedirect(HttpURLConnection conn) throws Exception {
		// Only 302 is followed; each hop opens a fresh connection with getConn's settings but no
		// Referer.
		while (conn.getResponseCode() == 302) { 
			HttpURLConnection next = getConn(conn.getHeaderField("Location"), null);
			conn.disconnect();
			conn = next;
		}
		return conn;
	}
	
    private final HttpURLConnection getConn(String url, String ref) throws Exception {
        HttpURLConnection conn = null;
        int wp = url.indexOf("?");
        if(wp!=-1) {
    	    String qs = url.substring(wp);
    	    int hp = qs.indexOf("http://");
    	    if(hp!=-1) {
    		    qs = Util_G.replace(qs, "http://", "");
    		    url = url.substring(0,wp)+qs;
    	    }
        }
        
        if(proxy) 
        	conn = getWAPConn(url);
        else
        	conn = getNETConn(url);
        
        conn.setConnectTimeout(40* 1000);  
        conn.setReadTimeout(40 * 1000);
        
        // GET is the default; getHttpContentByPost switches it to POST.
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Accept-Charset", "utf-8, gb2312");  
        conn.setRequestProperty("Accept", "image/jpeg, text/vnd.wap.wml, text/vnd.sun.j2me.app-descriptor, application/java-archive, application/java, text/plain, image/png, text/html, application/octet-stream, *.*");  
        conn.setRequestProperty("Connection", "Keep-Alive");
        
        //set headers
        if(headers !=null ) {
        	Enumeration<String> e = headers.keys() ;
        	while (e.hasMoreElements()) {
        		String key = e.nextElement();
        		conn.setRequestProperty(key, headers.get(key));
        	}
        }
        
        if(ref !=null)
        	conn.setRequestProperty("Referer",ref);  
        
        return conn;
    }
	
    //WAP上网
	private final HttpURLConnection getWAPConn(String url) throws Exception {
		String purl = "http://"+GATEWAY;
		String root = getURLRoot(url);
		String host = root.substring(7);
		if(url.equals(root))
			purl += "/";
		else
			purl += url.substring(root.length());
		HttpURLConnection conn  = (HttpURLConnection)(new URL(purl)).openConnection(); ;
		conn.setRequestProperty(HOSTHEADER, host);
        return conn;
	}
	
	private final String getURLRoot(String url) {
		if(!url.startsWith("http://")) 
			url = null;
		else {
			int idx = url.substring(7).indexOf("/");
			if(idx!=-1)
				url = url.substring(0,idx+7);
		}
		return url;
	}
	
	//NET网络
    private final HttpURLConnection getNETConn(String url) throws Exception {
    	return (HttpURLConnection)((new URL(url)).openConnection());
    }     
    
    private final byte[] read(InputStream in, long len) {
		try {
			byte[] buff = new byte[100];
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			for (;;) {    
				// With a count under 100 the read is capped at what remains; len 250 reads up to
				// 100, 100, then 50 and stops at zero.
				int size = (len<100 && len!=-1) ? in.read(buff, 0, (int)len) : in.read(buff);
				if (size == -1) {
					in.close();
					break;
				}	
				bo.write(buff,0,size);
				if(len==-1)
					continue;
				len -= size;
				if(len == 0)
					break;
			}		
			byte[] res = bo.toByteArray();
			bo.close();
			return res;
		} catch (Exception e) {
			// Any read error yields null, which getHttpContent returns to its caller.
			return null;
		}
	}	
    
}
