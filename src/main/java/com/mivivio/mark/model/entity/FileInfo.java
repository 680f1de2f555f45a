package com.mivivio.mark.model.entity;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mivivio.mark.common.utils.Const;

import java.io.File;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * file info
 */
public class FileInfo implements Serializable
{
	/**
	 * All three parts start as empty strings rather than null, so the instance methods can call
	 * string methods on a default-constructed FileInfo.
	 */
	public String filename = "";
	public String filepath = "";
	public String filetype = "";
	public FileInfo()
	{
	}
	/**
	 * file info constructor
	 * @param finfo		file info to copy
	 */
	public FileInfo(FileInfo finfo)
	{
		this.filename 	= finfo.filename;
		this.filepath 	= finfo.filepath;
		this.filetype	= finfo.filetype;
	}	
	
	/**
	 * file info constructor
	 * @param fname		file name
	 */
	public FileInfo(String fname)
	{
		filename 	= FileInfo.getFileName(fname);
		filepath 	= FileInfo.getFilePath(fname);
		filetype	= FileInfo.getFileType(fname);
	}
	

	/**
	 * set file information from a full file name
	 * @param fname		full file name
	 */
	public Boolean setFile(String fname)
	{
		filename 	= FileInfo.getFileName(fname);
		filepath 	= FileInfo.getFilePath(fname);
		filetype	= FileInfo.getFileType(fname);
		return true;
	}
	
	/**
	 * get file name
	 * @param fullfilename	full file name
	 * @return file name
	 */
	public static String getFileName(String fullfilename)
	{
		// Takes the text after the last '/', e.g. "a/b/c.jpg" gives "c.jpg". With no '/' the whole
		// input is returned, and a trailing '/' such as "a/b/" gives "".
		String filename = "";
		if ( fullfilename != null && fullfilename.length() > 0 )
		{
			int slashPos = fullfilename.lastIndexOf('/');
			if ( slashPos < 0 ) {		// if no '/' then it's fname
				filename = fullfilename;
			} else if ( slashPos < fullfilename.length()-1 ) {		// get fname behind '/'
				filename = fullfilename.substring(fullfilename.lastIndexOf('/') + 1);
			}
		}
		return filename;
	}
	
	/**
	 * get file type
	 * @param fname		file name
	 * @return file type without '.'
	 */
	public static String getFileType(String fname)
	{
		String type = "";
		if ( fname != null && fname.length() > 0	)
		{
			// Uses the last '.', e.g. "photo.tar.gz" gives "gz". "name." and a name with no dot
			// both give "".
			int dotpos = fname.lastIndexOf('.');
			if ( dotpos > -1	&& dotpos < fname.length()-1 ) {		// get fname behind '.'
				type = fname.substring(fname.lastIndexOf('.') + 1);	// remove '.'
			}
		}
		return type;
	}
		
	/**
	 * set file type, ex: jpg, htm, txt ...
	 * @param ftype
	 */
	public Boolean setFileType(String ftype)
	{
		// With no existing type, ftype is appended after a '.'. Otherwise only the old type after
		// the last '.' is replaced.
		String oldftype	= getFileType(filename);
		// if no file type, directly add it
		if (oldftype.isEmpty()) {
			filename += filename.endsWith(".") ? ftype : "." + ftype;
		} else {
			filename = filename.substring(0, filename.length() - oldftype.length()) + ftype;
		} 
		filetype = ftype;
		return true;
	}
	
	/**
	 * get file path
	 * @param fname		full file name
	 * @return path without file name
	 */
	public static String getFilePath(String fname)
	{
		String path = "";
		if ( fname != null && fname.length() > 0	)
		{
			fname = FileInfo.trim(fname);
			// Keeps the text before the last '/', e.g. "a/b/c.jpg" gives "a/b" and "/c.jpg" gives
			// "". A trailing '/' or no '/' at all gives "".
			int slashPos = fname.lastIndexOf('/');
			if ( slashPos > -1	&& slashPos < fname.length()-1 ) {		// get path before '/'
				path = fname.substring(0,fname.lastIndexOf('/'));	// remove file name
			}
		}
		return path;
	}
	
	/**
	 * get full name, with path
	 */
	public String getPathFilename()
	{
		if ( filepath.endsWith("/"))  {
			return FileInfo.trim(filepath) + filename;
		} else {
			return FileInfo.trim(filepath) + "/" + filename;
		}
	}
	
	/**
	 * Get The Oss Bucket if The file path is format, like oss://bucket/path1/path2/file.jpg
	 * or it will return null.
	 */
	public String getOssBucket() {

		String bucket = null;

		Uri uri = Uri.parse(filepath);
		if (!"oss".equals(uri.getScheme())) return bucket;

		return uri.getHost();
	}

	public boolean isOssFile() {
		// A plain, case-sensitive prefix check on the path.
		return filepath.startsWith("oss://");
	}

	
	/**
	 * build json string
	 */
	public String buildJSONString()
	{
		Gson gson = new Gson();  
		return gson.toJson(this);
	}

	public JSONObject buildJSONObject()
	{
		JSONObject fileNode = new JSONObject();
		try {
			fileNode.put("filename", filename);
			fileNode.put("filepath", FileInfo.trim(filepath));
			fileNode.put("filetype", filetype);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return fileNode;
	}
	
	/**
	 * parse json info
	 * @param fileNode
	 * @return false if filename or filepath is missing
	 */
	public Boolean parseJSONObject(JSONObject fileNode)
	{
		// filename and filepath are required and filetype is optional, keeping its old value if
		// absent. An early false can leave filename already overwritten. On a JSONException the
		// fields set so far stay and true is returned.
		try {
			if ( fileNode.has("filename") ) {
				filename = fileNode.getString("filename");
			} else return false;
			if ( fileNode.has("filepath") ) {
				filepath = fileNode.getString("filepath");
			} else return false;
			if ( fileNode.has("filetype") ) {
				filetype = fileNode.getString("filetype");
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * parse json string
	 * @param data
	 * @return parsed info, or null on invalid json
	 */
	public static FileInfo parseJsonString(String data)
	{
		Gson gson = new Gson(); 
		FileInfo fileInfo = null;
		try {
			// A syntax error yields null, so callers must handle a null result.
			fileInfo = gson.fromJson(data, FileInfo.class);  
		} catch (JsonSyntaxException e) {

		}
		return fileInfo;
	}
	
	
	public static String trim(String url)
	{
		return url.replace(Const.FILE_HEAD, "");
	}
	 //check filepath and filename to see if file exist
	public Boolean isExist()
	{
		return getFile().exists();
	}
	
	public File getFile()
	{
		return new File(filepath, filename);
	}
	
}
