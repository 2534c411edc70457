/*
 * Records microphone audio to an AAC-encoded MPEG-4 file in a Recordings/CalleDor folder on
 * external storage, named after the current satellite plus a timestamp. startRecording builds a
 * new MediaRecorder, takes its path from generateAACFileName and getSystemRecordDirectory, and
 * keeps that path in mFinalFilePath. stopRecording stops and releases the recorder and shows the
 * path in a toast. Whether mRecorder is null is the whole recording state, which isRecording reads
 * directly. refreshMediaLibrary and getFinalFilePath use the last path, which stays set after
 * stopping.
 */
package com.calledor.satellite.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.calledor.satellite.MainActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * AAC音频录制器
 * 使用MediaRecorder实现音频录制功能，使用AAC编码
 */
public class AudioRecorder {

    public static final int REQUEST_CODE_RECORDER_AUDIO_PERMISSION = 1005;

    /**
     * Non-null only between a successful start and the next stop; both the failed-start path and
     * stopRecording release it and set it back to null.
     */
    private MediaRecorder mRecorder;
    /**
     * Set before prepare(), so it holds the attempted path even when starting fails; stopRecording
     * does not clear it.
     */
    private String mFinalFilePath;

    /**
     * 获取系统录音目录路径
     * @return 系统录音目录的绝对路径
     */
    public String getSystemRecordDirectory() {
        File recordDir;

        // 尝试获取系统默认的录音目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10及以上版本，使用Music目录的上级目录
            recordDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getParentFile(), "Recordings/CalleDor");
        } else {
            // 旧版本使用SDCard目录
            recordDir = new File(Environment.getExternalStorageDirectory(), "Recordings/CalleDor");
        }

        // 如果目录不存在，创建它
        if (!recordDir.exists()) {
            // The mkdirs() result is not checked, so a directory that cannot be created only shows
            // up when prepare() opens the output file.
            recordDir.mkdirs();
        }

        return recordDir.getAbsolutePath();

    }

    /**
     * 开始录音
     * @throws IOException 如果文件操作失败
     */

    public void startRecording() throws IOException {
        // Starting while a recording runs first stops and releases the current recorder, so at
        // most one MediaRecorder holds the microphone.
        if (mRecorder != null) {
            stopRecording();
        }
        mRecorder = new MediaRecorder();
        // MediaRecorder needs this order: audio source, then output format, then encoder and its
        // parameters, then output file, then prepare() and start().
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // 设置输出格式为MPEG_4，编码为AAC
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setAudioChannels(1);  //单声道
        mRecorder.setAudioSamplingRate(44100);  //采样率
        // Mono at 44100 Hz and 128000 bit/s; a minute of audio is about 128000 × 60 / 8 = 960000
        // bytes.
        mRecorder.setAudioEncodingBitRate(128000); //比特率
        String fileName = generateAACFileName();
        mFinalFilePath = getSystemRecordDirectory() + File.separator + fileName;
        mRecorder.setOutputFile(mFinalFilePath);
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            // A recorder that could not prepare or start is released, so isRecording() is false.
            mRecorder.release();
            mRecorder = null;
            throw e;
        }
    }

    /**
     * 停止录音
     */
    public void stopRecording() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
                // The toast uses the main activity's context and appears only when stop() returns
                // normally.
                Toast.makeText(MainActivity.getMainContext(), "Recording file:" + mFinalFilePath, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block releases and clears mRecorder even when stop() throws, so the
                // microphone is freed, isRecording() turns false and a later start can create a new
                // recorder.
                mRecorder.release();
                mRecorder = null;
            }
        }
    }

    /**
     * 生成带日期时间的AAC文件名
     * @return 格式: 卫星名称_日期时间.aac
     */
    public String generateAACFileName() {
        // 得到当前日期时间
        SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT);
        String fileDateString = fileDateFormat.format(new Date());
        // MainActivity.currentTle must be non-null here. The timestamp has one-second resolution,
        // so two recordings of the same satellite started within one second get the same name.
        return MainActivity.currentTle.getName() + "_" + fileDateString + ".aac";
    }

    // 刷新媒体库，使新录制的文件在系统中可见
    public void refreshMediaLibrary(Context context) {
        // 确保录制的文件被系统媒体库索引
        if (mFinalFilePath != null && !mFinalFilePath.isEmpty()) {
            // Does nothing before a path exists; the broadcast asks the media scanner to index the
            // file so that media apps list it.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(mFinalFilePath));
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);
        }
    }

    /**
     * 检查是否正在录音
     * @return 是否正在录音
     */
    public boolean isRecording() {
        return mRecorder != null;
    }

    public String getFinalFilePath() {
        return mFinalFilePath;
    }

}
