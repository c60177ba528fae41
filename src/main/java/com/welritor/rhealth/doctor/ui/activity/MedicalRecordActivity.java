/*
 * Shows one contact's medical records in a list and plays each record's voice recording,
 * downloading it from cloud storage first if it isn't yet usable on the device. onCreate sets up
 * the storage client, either from cached settings or from a request, and then fetches the records
 * into MyAdapter. A play click in a cell goes to playVoice or downloadVoice, and downloadVoice
 * calls playVoice once the file is saved. While audio plays, a reused dialog shows a countdown
 * that a Timer task updates each second. stopVoice, stopTimer and the dialog's dismiss listener
 * together release the player, stop the countdown and clear the record's playing flag.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.config.CloudConfig;
import com.welritor.rhealth.doctor.helper.FileHelper;
import com.welritor.rhealth.doctor.manager.RequestManager;
import com.welritor.rhealth.doctor.mode.CloudConfigModel;
import com.welritor.rhealth.doctor.mode.MedicalRecordModel;
import com.welritor.rhealth.doctor.ui.cell.RecordItemCell;
import com.welritor.rhealth.library.ui.base.BaseActivity;
import com.welritor.rhealth.library.ui.cell.ProgressCell;
import com.welritor.rhealth.library.ui.components.ToastCell;
import com.welritor.xsupport.cloud.core.CloudController;
import com.welritor.xsupport.cloud.sample.DownloadSample;
import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.GetObjectResult;
import com.tencent.cos.task.listener.IDownloadTaskListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MedicalRecordActivity extends BaseActivity {
    private String contactId;
    private MyAdapter adapter;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    /**
     * Replaced by initCloud when cloud settings arrive; the player and downloader use whichever
     * controller is current.
     */
    private CloudController cloudController = CloudController.instance();
    private AlertDialog progressDialog;
    private ProgressCell progressCell;

    /**
     * Set to false only when fetching the cloud settings fails.
     */
    private boolean cloudValid = true;
    private MediaPlayer mediaPlayer;
    private AlertDialog playDialog;
    private TextView timeView;
    private Timer timer;
    private BroadcastTimerTask timerTask;
    /**
     * Seconds left on the play dialog's countdown. The timer task counts it down to 0, and
     * stopTimer resets it to 0.
     */
    private int mSecond;//秒
    /**
     * The record whose recording was last started, so its playing flag can be cleared when
     * playback stops or another record starts.
     */
    private MedicalRecordModel currentModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        ActionBarLayout.LinearLayoutContainer layout = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);
        setContentView(layout, actionBar);
        layout.addView(actionBar);
        layout.setBackgroundColor(-986896);
        actionBar.setTitle("患者病历");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                super.onItemClick(id);
                if (id == -1) {
                    finish();
                }
            }
        });
        // The records request below is sent with this id.
        contactId = getIntent().getStringExtra("contact_id");
        // Cached settings are used directly; otherwise they are requested, and on failure a toast
        // warns that voice notes can't be played.
        if (CloudConfig.getInstance().isValid()) {
            initCloud(CloudConfig.getInstance().loadConfig());
        } else {
            RequestManager.getFileUploadParams(requestGuid, new RequestManager.RequestDelegate<CloudConfigModel>() {
                @Override
                public void run(CloudConfigModel mode, RequestManager.RequestError error) {
                    if (error == null) {
                        initCloud(mode);
                    } else {
                        cloudValid = false;
                        ToastCell.toast(MedicalRecordActivity.this, "同步录音配置失败，将无法播放语音医嘱");
                    }
                }
            });
        }

        ListView listView = new ListView(this);
        listView.setDivider(null);
        listView.setDividerHeight(AndroidUtilities.dp(8));
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        layout.addView(listView, LayoutHelper.createLinear(-1, -1, 8, 8, 8, 8));
        RequestManager.getAllMedicalRecord(requestGuid, contactId, new RequestManager.RequestDelegate<List<MedicalRecordModel>>() {
            @Override
            public void run(List<MedicalRecordModel> response, RequestManager.RequestError error) {
                // On error the adapter is left empty and nothing is shown.
                if (error == null) {
                    adapter.bind(response);
                }

            }
        });
    }

    private void initCloud(CloudConfigModel mode) {
        // Takes the shared instance again and configures it with the region, app id, bucket and
        // secret id from the model.
        cloudController = CloudController.instance();
        cloudController.init(this, mode.getRegion(), mode.getAppId(), mode.getBucket(), mode.getSecretId());
    }

    private void downloadVoice(final MedicalRecordModel model) {
        // The progress dialog is shown before the download starts so the progress callbacks have a
        // cell to update.
        showProgress();
        DownloadSample.getObject(cloudController, model.getVoiceUrl(), FileHelper.getDownloadDir().getAbsolutePath(), new IDownloadTaskListener() {
            @Override
            public void onProgress(COSRequest cosRequest, long completeByte, long totalByte) {
                // The product is taken as a long before dividing, so large files don't overflow.
                // For example, 512000 of 1024000 bytes gives 50. An unknown size (0) shows nothing.
                if (totalByte > 0) {
                    final int progress = (int) (100 * completeByte / totalByte);
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            progressCell.setProgress(progress);
                        }
                    });
                }
            }

            @Override
            public void onCancel(COSRequest cosRequest, COSResult cosResult) {
                // Each callback hands UI work to the UI thread through runOnUIThread.
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
            }

            @Override
            public void onSuccess(COSRequest cosRequest, COSResult cosResult) {
                GetObjectResult objectResult = (GetObjectResult) cosResult;
                // The saved file's path is the local directory plus the name taken from the
                // download URL, and it is stored on the model so isVoiceValid can later avoid
                // downloading it again.
                String fileName = getFileName(objectResult.downloadUrl);
                String file = objectResult.localPath + "/" + fileName;
                model.setFile(file);
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        playVoice(model);
                    }
                });
                // Closing the dialog is delayed 500 ms, after playback has already been started.
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                }, 500);
            }

            @Override
            public void onFailed(COSRequest cosRequest, COSResult cosResult) {
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
            }
        });
    }


    private class MyAdapter extends BaseAdapter {
        List<MedicalRecordModel> medicalRecordModels = new ArrayList<>();

        public void bind(List<MedicalRecordModel> medicalRecordModels) {
            // The old rows are cleared first, so a null or empty list leaves the list empty rather
            // than keeping stale rows.
            this.medicalRecordModels.clear();
            if (medicalRecordModels != null && medicalRecordModels.size() > 0) {
                this.medicalRecordModels.addAll(medicalRecordModels);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return medicalRecordModels.size();
        }

        @Override
        public MedicalRecordModel getItem(int position) {
            return medicalRecordModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are reused; the delegate is replaced on each call so a recycled cell always
            // acts on its current record.
            if (convertView == null) {
                convertView = new RecordItemCell(MedicalRecordActivity.this);
            }
            final RecordItemCell cell = (RecordItemCell) convertView;
            final MedicalRecordModel model = getItem(position);
            // The creation time is in seconds; 1000L makes the product a long in milliseconds, for
            // example 1500000000 becomes 1500000000000.
            cell.setTitle(dateFormat.format(model.getCreated() * 1000L));
            cell.setValue(model);
            cell.setIfPlay(model.isPlaying());
            cell.setDelegate(new RecordItemCell.Delegate() {
                @Override
                public void onPlayClick(boolean ifPlaying) {
                    // A cell that isn't playing either plays a usable local file at once or
                    // downloads it first; a playing cell stops playback.
                    if (!ifPlaying) {
                        if (model.isVoiceValid()) {
                            playVoice(model);
                            cell.setIfPlay(true);
                        } else {
                            downloadVoice(model);
                        }
                    } else {
                        stopVoice();
                        cell.setIfPlay(false);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Runs on the Timer's own thread, so only the counter is changed there and the text is set on
     * the UI thread.
     */
    private class BroadcastTimerTask extends TimerTask {

        @Override
        public void run() {
            // The count stops at 0 rather than going negative if the timer keeps ticking after the
            // clip ends.
            if (mSecond > 0) {
                mSecond--;
            }
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    timeView.setText(formattedTime(mSecond));
                }
            });
        }

    }

    /**
     * The dialog and its text view are built once and shown again later, and mSecond is set before
     * startTimer so the first tick counts down from the clip length.
     */
    private void showPlayDialog(int time) {
        mSecond = time;
        if (playDialog == null || timeView == null) {
            timeView = new TextView(this);
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 56);
            timeView.setTextColor(getResources().getColor(R.color.text_primary));
            timeView.setGravity(Gravity.CENTER);
            timeView.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(24), AndroidUtilities.dp(16), AndroidUtilities.dp(24));
            playDialog = new AlertDialog.Builder(this)
                    .setTitle("正在播放录音...")
                    .setView(timeView)
                    .setPositiveButton("结束", null).show();
            playDialog.setCanceledOnTouchOutside(false);
            playDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Any dismissal stops playback and redraws the list so the cell shows as
                    // stopped.
                    stopVoice();
                    if (currentModel != null) {
                        currentModel.setPlaying(false);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            playDialog.show();
        }
        timeView.setText(formattedTime(time));
    }

    public void startTimer() {
        // A daemon timer; the first tick comes after 1 s and then every second, so a 65-second
        // clip shows 01:05, then 01:04.
        timer = new Timer(true);
        timerTask = new BroadcastTimerTask();
        timer.schedule(timerTask, 1000, 1000);
    }

    public void stopTimer() {
        // Resets the countdown, closes the play dialog and cancels the current tick task.
        mSecond = 0;
        if (playDialog != null) {
            playDialog.dismiss();
        }
        if (timer != null) {
            timerTask.cancel();
        }
    }

    /*
     * 时间转换
     */
    public static String formattedTime(long second) {
        // Only minutes and seconds within the hour are returned, each padded to two digits: 3725
        // gives (125 / 60) = 2 and 125 % 60 = 5, so "02:05".
        String HH = second / 3600 < 10 ? "0" + second / 3600
                : second / 3600 + "";
        String MM = (second % 3600) / 60 < 10 ? "0" + (second % 3600) / 60
                : (second % 3600) / 60 + "";
        String SS = (second % 3600) % 60 < 10 ? "0" + (second % 3600) % 60
                : (second % 3600) % 60 + "";
        return MM + ":" + SS;
    }

    private String getFileName(String fileName) {
        // Keeps everything from the last "/" on, including the slash: "a/b/v.mp3" gives "/v.mp3".
        return fileName.substring(fileName.lastIndexOf("/"), fileName.length());
    }

    private void playVoice(final MedicalRecordModel model) {
        // The previous record's flag is cleared and its player released before the new one starts,
        // so only one recording plays at a time.
        if (currentModel != null) currentModel.setPlaying(false);
        stopVoice();
        if (model.isVoiceValid()) {
            currentModel = model;
            // MediaPlayer.create returns null when the file can't be opened, which is reported
            // with the same toast as an unusable recording.
            mediaPlayer = MediaPlayer.create(this, Uri.fromFile(model.getFile()));
            if (mediaPlayer != null) {
                // The duration is in milliseconds and truncated to whole seconds, for example
                // 65400 becomes 65.
                showPlayDialog(mediaPlayer.getDuration() / 1000);
                startTimer();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        model.setPlaying(false);
                        adapter.notifyDataSetChanged();
                        stopTimer();
                    }
                });
                model.setPlaying(true);
                mediaPlayer.start();
            } else {
                ToastCell.toast(this, "录音不可用");
            }
        } else {
            ToastCell.toast(this, "录音不可用");
        }
        // Redraws the list on every path so the cells' play icons match the records' playing
        // flags.
        adapter.notifyDataSetChanged();
    }


    private void stopVoice() {
        if (mediaPlayer != null) {
            // The player is released and the field cleared so a later stopVoice does nothing to
            // it.
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayer = null;
        stopTimer();
    }


    @Override
    public void finish() {
        super.finish();
        stopVoice();
    }


    /**
     * The dialog is built once; on later downloads the bar is reset to 0 before being shown again.
     */
    private void showProgress() {
        if (progressCell == null) {
            progressCell = new ProgressCell(this);
            progressCell.setTitle("正在下载录音...");
            progressDialog = new AlertDialog.Builder(this)
                    .setView(progressCell)
                    .show();
            progressDialog.setCanceledOnTouchOutside(false);
        } else {
            progressCell.setProgress(0);
            progressDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops playback and clears the playing flag before the activity goes back.
        stopVoice();
        if (currentModel != null) {
            currentModel.setPlaying(false);
            adapter.notifyDataSetChanged();
        }
        super.onBackPressed();
    }

}
