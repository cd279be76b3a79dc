/*
 * Copies bytes from one stream to another in 1024-byte chunks; readAll gathers them into a byte
 * array. A positive count copies at most count bytes, with each read capped at what remains, so
 * count 2500 reads 1024, 1024, then 452, and copying stops early at end of stream. A count of zero
 * or less copies until read returns 0 or -1.
 */
package com.baidu.common.tool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtil {
	public static void copy(InputStream is,long count,OutputStream os) throws IOException {
		byte[] b = new byte[1024];
		if(count > 0 ) {
		    long readed = 0;		    
			int len;
			while(readed < count) {

			    if(count - readed > b.length) {
			        len = is.read(b,0,b.length);
			    }
			    else {
			        len = is.read(b,0,(int)(count - readed));
			    }

			    if(len > 0) {
			        os.write(b,0,len);
			        readed += len;
			    } else if(len < 0) {
			        // 流提前结束
			        break;
			    }
			}
		}else {
			int len;
			do {
				len = is.read(b,0,b.length);
				if(len > 0) {
					os.write(b,0,len);
				}
			}while(len > 0);			
		}	
	}
	public static byte[] readAll(InputStream is,long count) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();		
		StreamUtil.copy(is,count, bos);
		return bos.toByteArray();
	}	

}
