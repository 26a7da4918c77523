/*
 * Plays one alarm sound from AppContext.musicId at a time and drives the system vibrator. play
 * releases any earlier player before creating the next, and cancelVibrate stops only a vibration
 * started through Vibrate.
 */
package com.syravan.xuxukou.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.syravan.xuxukou.AppContext;

/**
 * 播放报警铃声和振动
 */
public class PlayMusic {
	private Context context;
	private MediaPlayer mediaPlayer;
	private Vibrator vibrator;

	/**
	 * 只保存context：AlarmSettingActivity在onCreate之前就创建本对象
	 */
	public PlayMusic(Context context) {
		this.context = context;
	}

	/**
	 * 播放AppContext.musicId中第index个铃声，先停掉正在播放的
	 */
	public void play(int index) {
		// Releasing first keeps at most one player alive, so replaying any index restarts from the
		// beginning.
		release();
		// 声音文件无法解码时create返回null
		mediaPlayer = MediaPlayer.create(context, AppContext.musicId[index]);
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	/**
	 * 停止并释放铃声
	 */
	public void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			// Nulling the field makes a second release a no-op.
			mediaPlayer = null;
		}
	}

	/**
	 * 振动milliseconds毫秒
	 */
	public void Vibrate(Context context, long milliseconds) {
		// Uses the context passed in, not the stored one. The vibrator is kept so that
		// cancelVibrate can stop it later.
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(milliseconds);
	}

	public void cancelVibrate() {
		// Before any Vibrate call there is nothing to cancel.
		if (vibrator != null) {
			vibrator.cancel();
		}
	}
}
