/*
 * Builds command frames for the device as hex strings and parses frames received from it. Decoded
 * values go to the IWatereverInCommand callbacks, so setGattCallbacks must be called before
 * OnRecvData, which uses the callback without a null check. An outgoing frame is 0x55, a one-byte
 * additive checksum, two zero bytes, the command type and a payload, padded with FF to at least 20
 * bytes. An incoming frame is checked with its length byte and an XOR checksum, then dispatched on
 * its second byte.
 */
package com.syravan.xuxukou.ble;

import com.syravan.xuxukou.AppContext;

import java.util.Calendar;

public class CommandManager {
	private IWatereverInCommand mCallbacks;

	public void setGattCallbacks(IWatereverInCommand callbacks) {
		mCallbacks = callbacks;
	}

	public String GetCommandStr(CommandType cmdtype, String... params) {
		String cmdStr = "55";
		// "YY" holds the checksum slot in the string so that it can be removed before summing and
		// then overwritten.
		String checkStr = "YY";
		String dIndexStr = "";
		cmdStr += checkStr;
		cmdStr = cmdStr + "0000";
		// 把类型信息追加到后面
		cmdStr = cmdStr + int2HexStr(cmdtype.getIndex());

		if (cmdtype.getIndex() == CommandType.SEND_CLOCK.getIndex()) {
			Calendar cal = Calendar.getInstance();
			// int2HexStr gives an even number of hex digits, so the year takes two bytes while the
			// other fields take one each.
			dIndexStr = int2HexStr(cal.get(Calendar.YEAR));
			cmdStr += dIndexStr;
			//日历类型的“月”,比实际从0开始,表示的是0-11;所以此处须加1
			dIndexStr = int2HexStr((cal.get(Calendar.MONTH)) + 1);
			cmdStr += dIndexStr;
			dIndexStr = int2HexStr(cal.get(Calendar.DAY_OF_MONTH));
			cmdStr += dIndexStr;
			dIndexStr = int2HexStr(cal.get(Calendar.HOUR_OF_DAY));
			cmdStr += dIndexStr;
			dIndexStr = int2HexStr(cal.get(Calendar.MINUTE));
			cmdStr += dIndexStr;
			dIndexStr = int2HexStr(cal.get(Calendar.SECOND));
			cmdStr += dIndexStr;
		} else if (cmdtype.getIndex() == CommandType.UPDATE_RESOURCE.getIndex()) {
			// A missing or unparseable parameter leaves the resource id at 0, which is sent as
			// "00"; an id such as 300 becomes "012c", two bytes.
			int resId = 0;
			if (params != null && params.length > 0) {
				String numStr = params[0];
				try {
					resId = Integer.parseInt(numStr);
				} catch (Exception e) {
					AppContext.logError("资源号错误！", e);
				}
			}
			cmdStr = cmdStr + int2HexStr(resId);
		} else if (cmdtype.getIndex() == CommandType.RENAME_CUP.getIndex()) {
			String newName = "";
			if (params != null && params.length > 0) {
				newName = params[0];
			}
			// Each char is sent as its code in hex, so ASCII letters take one byte each and a char
			// above 0xFF takes two.
			char[] arr = newName.toCharArray();
			for (char c : arr) {
				dIndexStr = int2HexStr(c);
				cmdStr += dIndexStr;
			}
		}

		// Pads to 40 hex digits, which is 20 bytes; a longer payload such as a long name is not
		// cut, so the frame grows past 20 bytes.
		while (cmdStr.length() < 40) {
			cmdStr += "FF";
		}

		// Without "YY" the first 19 bytes are 0x55, 00, 00, the type and the payload, and the
		// checksum is their sum modulo 256.
		byte[] array = hexStringToBytes(cmdStr.replace("YY", ""));
		byte checkNum = array[0];
		for (int i = 1; i < 19; i++) {
			checkNum = (byte) (array[i] + checkNum);
		}

		// The placeholder decodes to a meaningless byte at index 1, which is then replaced by the
		// checksum.
		array = hexStringToBytes(cmdStr);
		array[1] = checkNum;
		cmdStr = byteToHexString(array);

		return cmdStr;
	}
	
	public String byteToHexString(byte[] bArray){     
			  StringBuffer sb = new StringBuffer(bArray.length);     
			  String sTemp;     
			  for (int i = 0; i < bArray.length; i++) {     
			   // Masking with 0xFF stops sign extension, so byte -1 gives "ff" rather than
			   // "ffffffff".
			   sTemp = Integer.toHexString(0xFF & bArray[i]);     
			   if (sTemp.length() < 2)     
			    sb.append(0);     
			   sb.append(sTemp.toUpperCase());     
			  }     
			  return sb.toString(); 
	 }
	
	public  byte[] hexStringToBytes(String hexString) {      
		  // Returns null for null or empty input; with an odd length the last digit is ignored.
		  if (hexString == null || hexString.equals("")) {     
		   return null;     
		  }     
		  hexString = hexString.toUpperCase();     
		  int length = hexString.length() / 2;     
		  char[] hexChars = hexString.toCharArray();     
		  byte[] d = new byte[length];     
		  for (int i = 0; i < length; i++) {     
		   int pos = i * 2;     
		   d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));     
		  }     
		  return d;     
	 }     
	private  byte charToByte(char c) {      
		  // A char that is not a hex digit gives -1.
		  return (byte) "0123456789ABCDEF".indexOf(c);     
		 }     

	/**
	 * 转成16进制字符串
	 * @param n
	 * @return
	 */
	public String int2HexStr(int n) {
		String str = Integer.toHexString(n);
		// Pads to an even length so that each value fills whole bytes: 10 becomes "a" and then
		// "0a", and 2024 becomes "07e8". A negative n gives eight digits of two's complement.
		if (str.length() % 2 != 0) {
			str = "0" + str;

		}
		return str;
	}

	/**
	 *  将16进制字符串转换成整数
	 * @param str
	 * @return
	 */
	public int  hexStr2Int(String str) {
		// Throws NumberFormatException when the text is not hex.
		return Integer.parseInt(str, 16);
	}
	
	
	/**
	 * 解析智能水杯数据到命令bean到命令对象
	 * @param value
	 */
	public void OnRecvData(byte[] value) {
		String valueStr = byteToHexString(value);
		AppContext.logInfo("OnRecvData:" + valueStr);
		
		// The raw hex is passed on before any checks, so frames that are rejected below also reach
		// this callback.
		mCallbacks.onRecvHexStr(valueStr);

		//长度：前一个字节
		int len = value[0];
		// A frame whose length byte points past its end, or is negative, is dropped.
		if (len < 0 || len >= value.length) {
			return;
		}
		//计算校验和
		byte checkNum = 0;
		// This check is an XOR over the first len bytes, unlike the additive sum used when
		// sending.
		for (int i = 0; i < len; i++) {
			checkNum = (byte) (value[i] ^ checkNum);
		}
		// The checksum byte sits right after the len bytes it covers.
		if (checkNum == value[len]) {
			//校验和相同，则解析命令			
			switch (value[1]) {
			case 1:
				//温湿度数据
				int temperature = hexStr2Int (valueStr.substring(4,8));
				int humidity = hexStr2Int (valueStr.substring(8,12));
				
				mCallbacks.OnRecvDataInfo(temperature, humidity);
				break;
			case 2:
				//剩余电量
				int battery = hexStr2Int(valueStr.substring(4, 6));
				mCallbacks.onRecvBattery(battery);
				break;
			}
		}
	}
}
