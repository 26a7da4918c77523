package com.syravan.xuxukou.ble;

/**
 * Each index is the command byte written into outgoing frames. The gaps between values are
 * intentional and must not be renumbered.
 */
public enum CommandType {
	GET_DRINK_HISTORY(1),  //获取饮水历史
	SEND_DRINK_HISTORY_OVER(2), //告诉水杯饮水历史发送完毕(并非给标杯回复饮水历史)
	DRINK_HISTORY(3),   //水杯上报饮水历史数据
	SEND_CLOCK(4),    //client给水杯设置时钟
	GET_CLOCK(5),     //获取水杯时钟
	GET_SENSOR_DATA(6),   //获取传感器数据
	GET_SENSOR_REPORT(7), //获取探测报告
	UPDATE_RESOURCE(8),    //修改资源文件
	REQUEST_RESOURCE_UPDATE(9),  //请求资源更新
	GET_CUP_RESOURCE_VERSION(10),    //获取水杯资源版本
	INTERRUPT_RESOURCE_SEND(11), //中断资源通信
	SEND_RESOURCE_VERSION(12),   //发送资源版本
	RESET_CUP(13),               //重置水杯
	GET_CUP_HARDWARE_STAT(14),   //获取硬件状态
	SEND_CUP_HARDWARE_STAT(15),  //发送硬件状态
	SAVE_POWER_MODE(16),         //省电模式
	DEBUG_INFO(17),				 //DEBUG模式
	
	//补充简单应答
	ACK_PKG(18),    //简单应答，用于收到的包括cmdtyp=2及无需以命令响应等的应答
	
	FRIEND_REMIND(25),     //好友提醒
	DRINK_REMIND(26),      //饮水提醒
	RENAME_CUP(28),  //修改水杯名字
	
	GET_CUP_SID(33),   //获取水杯唯一标识
	CUP_SID(34);      //水杯唯一标识

	private int index;

	private CommandType(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Enum constants are shared singletons. Changing an index here changes it for every user of
	 * that command for the whole process.
	 */
	public void setIndex(int index) {
		this.index = index;
	}
}
