/*
 * Collects test metadata in a form and controls recording by BLEService. Save writes each field as
 * a labelled CRLF-terminated line to a file under the app's external storage directory. It also
 * points the static BLEService.path at that file and stores the file name under "file_path". Start
 * sets BLEService.isStart and the "is_start_writefile" preference to true, and End sets both to
 * false. Start needs a successful Save in this activity instance first, because fileName is only
 * filled in by Save.
 */
package com.syravan.xuxukou.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syravan.xuxukou.AppContext;
import com.syravan.xuxukou.R;
import com.syravan.xuxukou.ble.BLEService;
import com.syravan.xuxukou.utils.FileUtils;

/**
 * 测试页面
 */
public class TestModelActivity extends Activity implements View.OnClickListener {
	// views
	private TextView tv;
	private EditText testTime_et, testUser_et, brand_et;//品牌
	private EditText prodType_et, prodModel_et,// 产品类型 型号
			outTemp_et, outHum_et,// 气候温度湿度
			inTemp_et, inHum_et,// 室内 温度湿度
			waterTemp_et;// 水温
	private EditText interval_et, waterVolume_et, chargeTime_et;// 投料间隔 水量 加注次数
	private EditText mixMode_et, offset_et;// 混合方式 ,偏移量
	private EditText remark_et;// 备注
	private EditText fileName_et;// 文件名
	private Button save_bt, start_bt, end_bt;
	/**
	 * Starts empty and is overwritten on every Save press, even one rejected for a blank name.
	 * Start checks it, so Start works only after a Save that passed the check.
	 */
	private String fileName = "";// 文件名
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_model);
		
		testTime_et = (EditText) findViewById(R.id.testTime_et);//测试时间
		testUser_et = (EditText) findViewById(R.id.testUser_et);//测试人员
		brand_et = (EditText) findViewById(R.id.brand_et);//品牌
		prodType_et = (EditText) findViewById(R.id.prodType_et);//产品类型
		prodModel_et = (EditText) findViewById(R.id.prodModel_et);//型号
		outTemp_et = (EditText) findViewById(R.id.outTemp_et);//气候温度
		outHum_et = (EditText) findViewById(R.id.outHum_et);//气候湿度
		inTemp_et = (EditText) findViewById(R.id.inTemp_et);//室内温度
		inHum_et = (EditText) findViewById(R.id.inHum_et);//室内湿度
		waterTemp_et = (EditText) findViewById(R.id.waterTemp_et);//水温
		interval_et = (EditText) findViewById(R.id.interval_et);//投料间隔
		waterVolume_et = (EditText) findViewById(R.id.waterVolume_et);//水量
		chargeTime_et = (EditText) findViewById(R.id.chargeTime_et);//加注次数
		mixMode_et = (EditText) findViewById(R.id.mixMode_et);//混合方式
		offset_et = (EditText) findViewById(R.id.offset_et);//偏移量
		remark_et = (EditText) findViewById(R.id.remark_et);//备注
		fileName_et = (EditText) findViewById(R.id.fileName_et);//文件名
		
		save_bt = (Button) findViewById(R.id.save_bt);
		start_bt = (Button) findViewById(R.id.start_bt);
		end_bt = (Button) findViewById(R.id.end_bt);
		
		save_bt.setOnClickListener(this);
		start_bt.setOnClickListener(this);
		end_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.save_bt://保存
			
			// Trimming makes a name of only spaces count as empty. For example, after a good save,
			// clearing the field and pressing Save again sets fileName to "", and Start then
			// refuses.
			fileName = fileName_et.getText().toString().trim();
			if(fileName.equals("")){
				Toast.makeText(TestModelActivity.this, "请输入文件名", Toast.LENGTH_SHORT).show();
				return ;
			}
			AppContext.addSharedPreferencesStringKey(TestModelActivity.this, "file_path", fileName);
			// BLEService.path is static, so any code that reads it sees the new path from here on,
			// whether or not recording has started.
			BLEService.path = AppContext.getAppExternalStorageDir(fileName);//生成文件路径
			//写入测试信息，第一行覆盖原文件，其余追加
			FileUtils.appendStringToFile(BLEService.path, "测试时间："+testTime_et.getText().toString()+"\r\n", false);
			FileUtils.appendStringToFile(BLEService.path, "测试人员："+testUser_et.getText().toString()+"\r\n", true);
			FileUtils.appendStringToFile(BLEService.path, "品牌："+brand_et.getText().toString()+"\r\n", true);
			FileUtils.appendStringToFile(BLEService.path, "产品类型："+prodType_et.getText().toString()+"\r\n", true);
			FileUtils.appendStringToFile(BLEService.path, "型号："+prodModel_et.getText().toString()+"\r\n", true);
			FileUtils.appendStringToFile(BLEService.path, "气候温度："+outTemp_et.getText().toString()+"\r\n", true);
			FileUtils.appendStringToFile(BLEService.path, "气候湿度："+outHum_et.getText().toString()+"\r\n", true);
			FileUtils.appendStringToFile(BLEService.path, "室内温度："+inTemp_et.getText().toString()+"\r\n", true);
			FileUtils.appendStringToFile(BLEService.path, "室内湿度："+inHum_et.getText().toString()+"\r\n", true);
			FileUtils.appendStringToFile(BLEService.path, "水温（℃）:"+waterTemp_et.getText().toString()+"\r\n", true);
			FileUtils.appendStringToFile(BLEService.path, "间隔（min）:"+interval_et.getText().toString()+"\r\n", true);
			FileUtils.appendStringToFile(BLEService.path, "水量（ml）:"+waterVolume_et.getText().toString()+"\r\n", true);
			FileUtils.appendStringToFile(BLEService.path, "加料次数："+chargeTime_et.getText().toString()+"\r\n", true);
			FileUtils.appendStringToFile(BLEService.path, "混合方式："+mixMode_et.getText().toString()+"\r\n", true);
			FileUtils.appendStringToFile(BLEService.path, "偏移量："+offset_et.getText().toString()+"\r\n", true);
			FileUtils.appendStringToFile(BLEService.path, "备注说明："+remark_et.getText().toString()+"\r\n", true);
			
			break;
		case R.id.start_bt://开始
			if(fileName.equals("")){
				Toast.makeText(TestModelActivity.this, "请输入文件名并保存", Toast.LENGTH_SHORT).show();
				return ;
			}
			// Sets both the in-memory static flag and the persisted preference, so each place that
			// reads one of them agrees.
			BLEService.isStart = true;
			AppContext.addSharedPreferencesBooleanKey(TestModelActivity.this, "is_start_writefile", true);
			//记录数据
			Toast.makeText(TestModelActivity.this, "开始测试", Toast.LENGTH_SHORT).show();
			break;
		case R.id.end_bt://结束
			// End does not check fileName; it clears both flags even if no test was started.
			BLEService.isStart = false;
			AppContext.addSharedPreferencesBooleanKey(TestModelActivity.this, "is_start_writefile", false);
			Toast.makeText(TestModelActivity.this, "结束测试", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}
}
