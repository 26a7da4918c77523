/*
 * Shows the baby profile screen: a round avatar, the logged-in user's name, sex and birthday, a
 * login or logout button, and rows that open other activities. Tapping the avatar opens a popup
 * that starts either the camera or the gallery, and both results go to the system crop activity.
 * The cropped bitmap that comes back is shown and saved as a PNG, and loadAvatar() reads that file
 * back on init and on every resume. The view is inflated once per fragment instance and reused.
 */
package com.syravan.xuxukou.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syravan.xuxukou.AppContext;
import com.syravan.xuxukou.R;
import com.syravan.xuxukou.act.DiaperChangeActivity;
import com.syravan.xuxukou.act.ForecastActivity;
import com.syravan.xuxukou.act.LoginActivity;
import com.syravan.xuxukou.act.PathActivity;
import com.syravan.xuxukou.act.StatisticsActivity;
import com.syravan.xuxukou.act.XuxuApplication;
import com.syravan.xuxukou.ui.utils.CircleImageView;
import com.syravan.xuxukou.ui.utils.SelectPicPopupWindow;
import com.syravan.xuxukou.utils.ExternalStorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class BabyFragment extends Fragment implements View.OnClickListener {
	private RelativeLayout layout;
	private Button baby_login;
	private View mMainView;
	private CircleImageView ico_civ;
	private RelativeLayout urine_point_distribution_rl;// 尿点分布
	private RelativeLayout diaper_change_rl;// 换尿布
	/**
	 * Set each time the avatar is tapped; itemsOnClick dismisses this same instance before it acts
	 * on the chosen button.
	 */
	SelectPicPopupWindow menuWindow;
	
	/**
	 * The three request codes only tell onActivityResult which activity a result came from. Each
	 * must be distinct.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果	
	TextView cup_name_txt,sex,birthday;
	/**
	 * Points at the camera's output file on the external storage root, which is a different place
	 * from the saved avatar under the xuxukou folder.
	 */
	private File tempFile;
	private Bitmap bitmap;
	private RelativeLayout point_prediction;
	private RelativeLayout title_tav;
	private RelativeLayout urine_statistics_rl;
	private PopupWindow popupWindow;
	/**
	 * Used both for the camera capture file and for the saved avatar file; the two sit in
	 * different folders.
	 */
	private static final String PHOTO_FILE_NAME = "head_portrait.png";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view kept from an earlier call may still be attached to its old parent. It is detached
		// first because a View can have only one parent, and adding it again while attached
		// throws. init() therefore runs once per fragment instance.
		if (mMainView != null) {
			ViewGroup parent = (ViewGroup) mMainView.getParent();
			if (parent != null) {
				parent.removeView(mMainView);
			}
		} else {
			mMainView = inflater.inflate(R.layout.baby_center, null);
			init(mMainView);
		}
		return mMainView;
	}
	/**
	 * A non-empty login key counts as logged in: the button then shows the log-off label and the
	 * profile fields are filled from shared preferences. When logged out, the fields keep their
	 * layout text.
	 */
	public void init(View view){
		ico_civ=(CircleImageView) view.findViewById(R.id.ico_civ);
		cup_name_txt=(TextView) view.findViewById(R.id.cup_name_txt);
		sex=(TextView)view.findViewById(R.id.sex);
		birthday=(TextView)view.findViewById(R.id.birthday);
		urine_point_distribution_rl=(RelativeLayout) view.findViewById(R.id.urine_point_distribution_rl);
		urine_point_distribution_rl.setOnClickListener(this);
		diaper_change_rl=(RelativeLayout) view.findViewById(R.id.diaper_change_rl);
		diaper_change_rl.setOnClickListener(this);
		urine_statistics_rl=(RelativeLayout) view.findViewById(R.id.urine_statistics_rl);
		urine_statistics_rl.setOnClickListener(this);
		ico_civ.setOnClickListener(this);
		baby_login=(Button) view.findViewById(R.id.baby_login);
		point_prediction=(RelativeLayout) view.findViewById(R.id.point_prediction);
		point_prediction.setOnClickListener(this);
		baby_login.setOnClickListener(this);
		loadAvatar();
		if (!AppContext.getLoginUserKey(getActivity()).equals("")) {
			baby_login.setText(R.string.loginoff); 
			String user_name=AppContext.getSharedPreferencesStringKey(getActivity(), "user_name");					
			cup_name_txt.setText(user_name);
			// Only the stored value "1" shows male; any other value, including a missing one,
			// shows female.
			if(AppContext.getSharedPreferencesStringKey(getActivity(), "user_sex").equals("1")){
				sex.setText(R.string.gender_male);
			}else{
				sex.setText(R.string.gender_female);
			}
			String user_birthday=AppContext.getSharedPreferencesStringKey(getActivity(), "user_birthday");
			birthday.setText(user_birthday);
		}
	}
	/**
	 * onActivityResult runs before onResume, so after a crop this reload reads the PNG that was
	 * just written.
	 */
	@Override
	public void onResume() {
		
		loadAvatar();
		super.onResume();
	}
	/**
	 * The picked image's URI comes back under PHOTO_REQUEST_GALLERY and is passed straight to
	 * crop().
	 */
	public void gallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//从相册中选择
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			// Result code is not checked here; a pick that returns no intent starts no crop.
			if (data != null) {
				Uri uri = data.getData();
				crop(uri);
			}
		}
		//从拍照中选择
		else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
			// The camera wrote its picture to this same file only if storage was mounted when
			// camera() ran; without storage there is no file to crop. A cancelled camera starts
			// no crop.
			if (hasSdcard()) {
				tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
				crop(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(getActivity(), R.string.no_memory, Toast.LENGTH_SHORT).show();
			}
		}
		//裁剪返回
		else if (requestCode == PHOTO_REQUEST_CUT) {
			// This handler does not check resultCode. A cancelled crop can give null data, and the
			// resulting exception is caught; a crop with no bitmap shows and saves nothing. Either
			// way the old avatar and its file stay.
			try {
				// Because crop() sets "return-data", the cropped 250x250 bitmap comes back in the
				// "data" extra and not as a file.
				bitmap = data.getParcelableExtra("data");
				if (bitmap != null) {
					ico_civ.setImageBitmap(bitmap);
					// The saved file goes to a "xuxukou" folder on external storage if it is
					// mounted, otherwise to the same folder under the app's external cache dir.
					// loadAvatar() reads from the same two places.
					if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
						File rootpath = Environment.getExternalStorageDirectory();
						File file=new File(rootpath+"/xuxukou");
						if(!file.exists()){
							file.mkdirs();
						}
						File filePath = new File(file,PHOTO_FILE_NAME);							
						OutputStream out = new FileOutputStream(filePath);  
						// PNG is lossless, so the quality argument of 90 has no effect. The file
						// is overwritten on each crop.
						bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);  
						out.close();
					}else{
						File rootpath = getActivity().getExternalCacheDir();
						File file=new File(rootpath+"/xuxukou");
						if(!file.exists()){
							file.mkdirs();
						}
						File filePath = new File(file,PHOTO_FILE_NAME);							
						OutputStream out = new FileOutputStream(filePath);  
						bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);  
						out.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * Reads from the folder that the crop branch writes to, chosen by the same mounted-storage
	 * test. If the folder or file is missing, or no drawable can be made from it, the avatar keeps
	 * its current image.
	 */
	private void loadAvatar(){
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File rootpath = Environment.getExternalStorageDirectory();
			File file=new File(rootpath+"/xuxukou");
			if(file.exists()){
				File filePath = new File(file,PHOTO_FILE_NAME);
				if(filePath.exists()){
					Drawable d=ExternalStorageUtil.getPngPic(rootpath+"/xuxukou/"+PHOTO_FILE_NAME);
					if(d!=null){
						ico_civ.setImageDrawable(d);		
					}
				}
			}
		}else{
			File rootpath = getActivity().getExternalCacheDir();
			File file=new File(rootpath+"/xuxukou/");
			if(file.exists()){
				File filePath = new File(file,PHOTO_FILE_NAME);
				if(filePath.exists()){
					Drawable d=ExternalStorageUtil.getPngPic(rootpath+"/xuxukou/"+PHOTO_FILE_NAME);
					if(d!=null){
						ico_civ.setImageDrawable(d);		
					}
				}
			}
		}
	}
	/**
	 * Asks for a square crop scaled to 250x250. The result arrives under PHOTO_REQUEST_CUT.
	 */
	private void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		if (intent != null) {
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			// aspectX , aspectY :宽高的比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// outputX , outputY : 裁剪图片宽高
			intent.putExtra("outputX", 250);
			intent.putExtra("outputY", 250);
			intent.putExtra("outputFormat", "JPEG");
			intent.putExtra("noFaceDetection", true);
			// With this extra the bitmap travels in the result intent, which is why the crop
			// branch reads getParcelableExtra("data").
			intent.putExtra("return-data", true);
			startActivityForResult(intent, PHOTO_REQUEST_CUT);
		}
	}
	private boolean hasSdcard() {
		// 判断SD卡是否存在
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * When storage is mounted, the camera is told to write to head_portrait.png on the storage
	 * root, the path the camera branch of onActivityResult rebuilds. Without storage, no output
	 * file is set, and the result branch then shows a toast.
	 */
	public void camera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断SD卡是否存在
		if (hasSdcard()) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
		} 
		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ico_civ:
			menuWindow = new SelectPicPopupWindow(getActivity(), itemsOnClick);
			// Anchored at the host activity's R.id.main view, at bottom centre.
			menuWindow.showAtLocation((View) getActivity().findViewById(R.id.main), Gravity.BOTTOM
					|Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.baby_login: // 登录按钮点击
			// Both branches open LoginActivity and finish the host activity; only the logged-in
			// branch first calls AppContext.logout.
			if (!AppContext.getLoginUserKey(getActivity())
					.equals("")) {
				// 退出登录
				XuxuApplication pintoApp = (XuxuApplication) getActivity().getApplication();
				AppContext.logout(getActivity(), pintoApp);

				Intent login_intent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(login_intent);
				getActivity().finish();
			} else {
				Intent login_intent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(login_intent);
				getActivity().finish();
			}

			break;
		case R.id.urine_statistics_rl:// 尿点统计
			Intent intent = new Intent(getActivity(), StatisticsActivity.class);
			startActivity(intent);

			break;

		case R.id.point_prediction:// 尿点预测点击跳转
			Intent forecast_intent = new Intent(getActivity(), ForecastActivity.class);
			startActivity(forecast_intent);

			break;
		case R.id.urine_point_distribution_rl:// 尿点分布

			Intent urine_point_intent = new Intent(getActivity(),PathActivity.class);
			startActivity(urine_point_intent);

			break;
		case R.id.diaper_change_rl:// 尿片更换执行计划
			Intent diaper_change_intent = new Intent(getActivity(),
					DiaperChangeActivity.class);
			startActivity(diaper_change_intent);
			break;
			
		default:
			break;
		}
	}
	// 为弹出窗口实现监听类
		private View.OnClickListener itemsOnClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses the popup first, so it is closed whichever button was pressed.
				menuWindow.dismiss();
				switch (v.getId()) {
				case R.id.btn_take_photo:
					camera();
					break;
				case R.id.btn_pick_photo:
					gallery();
					break;
				default:
					break;
				}

			}

		};
}
