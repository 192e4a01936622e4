/*
 * Lazily created singleton that builds a logcat-style filter string from tags and, on the first
 * new tag, creates a logcat directory on external storage and writes a text file there. initLog
 * runs until it succeeds, then startLog marks logging as started; later new tags go straight to
 * startLog. Every write opens the file with a fresh PrintWriter, which truncates it, so the file
 * holds only the last text written.
 */
package com.solmera.utilities;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Locale;

import opt.log.OmLogger;

public class FileLogHelper {

	private static FileLogHelper mInstance;
	public static FileLogHelper getInstance(){
		if(mInstance == null) mInstance = new FileLogHelper();
		return mInstance;
	}
	
	private static final String TAG = "FileLogHelper";
	private static final boolean shouldLog = true;
	
	private static final String cmdBegin = "logcat -f ";
	/**
	 * addLogTag prepends entries to this suffix, so adding tag Net gives " Net:V *:F".
	 */
	private String cmdEnd = " *:F";// set to FATAL for minimum exceptions

	private String logFileAbsolutePath;
	private boolean isLogStarted = false;
	
	private FileLogHelper(){
		
	}

	private void initLog() {
		if(!isLogStarted){
			SimpleDateFormat s=new SimpleDateFormat("yy-MM-dd_HH_mm''ss", Locale.getDefault());
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/logcat/");
			// mkdirs returns false for an existing directory, hence the isDirectory check; if
			// neither holds, isLogStarted stays false and the next new tag retries.
			if(file.mkdirs()||file.isDirectory()){
				logFileAbsolutePath = file.getAbsolutePath()+"/logcat_demo_testing.txt";



                File file1 = new File(logFileAbsolutePath);
                OmLogger.logger.info(TAG,"Size of file before ==="+file1.length());

				try {
					PrintWriter out = new PrintWriter(file1);
					out.append("Hi  i am here");
					out.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

                OmLogger.logger.info(TAG,"Size of file after ==="+file1.length());

				startLog();
			}
		}
	}
	private void startLog() {
        File file1 = new File(logFileAbsolutePath);

		try {
			PrintWriter out = new PrintWriter(file1);
			out.append("Hi are you there");
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		isLogStarted = true;

	}
	private void addLogTag(String Tag, String type){
		String newStr = " "+Tag+":"+type;
		// A tag already present, matched as a substring, changes nothing and touches no file.
		if(!cmdEnd.contains(newStr)){
			cmdEnd = newStr + cmdEnd;
            OmLogger.logger.info(TAG,"Islog Started ==="+isLogStarted);
            OmLogger.logger.info(TAG,"shouldLog == "+shouldLog);
			if(isLogStarted)startLog();
			else initLog();
		}
	}
	public void addLogTag(String Tag){
		addLogTag(Tag, "V");
	}

	private void delete(File subFile) throws IOException {
		if(subFile.isDirectory()) {
			for(File subFileTemp : subFile.listFiles())
				delete(subFileTemp);
		}
		else if(subFile.getAbsolutePath().endsWith("FIR")){
			if(!subFile.delete()) throw new FileNotFoundException("Failed to delete file: " + subFile);
		}
	}
}
