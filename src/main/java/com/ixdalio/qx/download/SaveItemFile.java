/*
 * Opens a file for reading and writing at a given offset, so a download thread can write its own
 * byte range into the target file.
 */
package com.ixdalio.qx.download;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 用来保存分散每个线程的文件
 */
public class SaveItemFile {
	private RandomAccessFile itemFile;

	public SaveItemFile() throws IOException{
		this("",0);
	}
	
	public SaveItemFile(String filename, long pos) throws IOException{
		itemFile = new RandomAccessFile(filename, "rw");
		itemFile.seek(pos);
	}
	
	/**
	 * 当前线程往文件里面写的时候，不允许其他线程操作
	 * @param date
	 * @param start
	 * @param length
	 * @return
	 */
	public synchronized int write(byte[] date, int start, int length) {
		try{
			// Returns length on success, or -1 after an IOException.
			itemFile.write(date, start, length);
			return length;
		}catch(IOException e){
			e.printStackTrace();
			return -1;
		}
	}
	
	public void close() throws IOException{
		if(itemFile!=null){
			itemFile.close();/**用于关系不需要的对象*/
		}
	}
}
