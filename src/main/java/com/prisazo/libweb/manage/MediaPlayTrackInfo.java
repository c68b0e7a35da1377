/*
 * Sends vendor audio commands to a MediaPlayer through its invoke(Parcel, Parcel) method, reached
 * by reflection. Each call builds a request Parcel from the interface token, a command code and
 * one integer argument. It reads the first int of the reply as a status, where 0 means success.
 * Both Parcels are recycled in finally on every path after they are obtained.
 */
package com.prisazo.libweb.manage;

import android.media.MediaPlayer;
import android.os.Parcel;

import com.prisazo.libweb.util.LogUtils;

import java.lang.reflect.Method;

public class MediaPlayTrackInfo {
	private String TAG = "MediaPlayTrackInfo";

	/**
	 * Last point passed to playLeft, stored as given before the 0 to 6 clamp.
	 */
	private int point;
	/**
	 * Values that VolumeManager passes to playLeft for yuan and ban.
	 */
	public static final int vocalTract_yuan = 1;
	public static final int vocalTract_ban = 2;

	public int getPoint() {
		return point;
	}

	/**
	 * 通过 MediaPlayer 的 invoke 设置声道输出，point 超出 0-6 时按 0 处理
	 */
	public boolean playLeft(MediaPlayer mediaPlayer, int point) {
		if (mediaPlayer == null) {
			return false;
		}
		this.point = point;
		Parcel request = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		// For example, 9 and -1 both become 0, while 1 and 2 pass through unchanged.
		if (point > 6) {// 重置
			point = 0;
		}
		if (point < 0) {
			point = 0;
		}
		try {
			// 构造调用参数
			request.writeInterfaceToken("android.media.IMediaPlayer");
			request.writeInt(5006);
			request.writeInt(point);
			Class p = Class.forName("android.media.MediaPlayer");
			if (p == null) {
				return false;
			}
			Method m = p.getMethod("invoke", new Class[] { Parcel.class,
					Parcel.class });
			// A failure inside the target method arrives as an InvocationTargetException. It is
			// caught below and returns false, like any other reflection error.
			m.invoke(mediaPlayer, request, reply);
			// The reply is rewound to position 0 before its status is read, and any non-zero
			// status counts as failure.
			reply.setDataPosition(0);
			if (reply.readInt() != 0) {
				LogUtils.i(TAG, "get audio channel failed");
				return false;
			}
			LogUtils.i(TAG, "get audio channel sucessful");
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		} finally {
			request.recycle();
			reply.recycle();
		}
		return true;
	}

	/**
	 * Follows the same request pattern as playLeft, with a different command code and no range
	 * check on value. Failures are only logged, and the caller gets no result.
	 */
	public void setPlayerUnderrun(MediaPlayer mediaPlayer, int value) {
		if (mediaPlayer == null) {
			return;
		}
		Parcel request = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			// 构造调用参数
			request.writeInterfaceToken("android.media.IMediaPlayer");
			request.writeInt(5316);
			request.writeInt(value);
			Class p = Class.forName("android.media.MediaServicePlayer");
			if (p == null) {
				return;
			}
			Method m = p.getMethod("invoke", new Class[] { Parcel.class,
					Parcel.class });
			m.invoke(mediaPlayer, request, reply);
			reply.setDataPosition(0);
			if (reply.readInt() != 0) {
				LogUtils.i(TAG, "get player underrun failed");
			} else {
				LogUtils.i(TAG, "get audio channel sucessful");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			request.recycle();
			reply.recycle();
		}
	}
}
