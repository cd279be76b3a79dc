package com.baidu.netdisA.ui.preview.video.source;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.io.model.VideoDurationMetas;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.preview.video.VideoPlayerConstants$VideoInfoError;
import com.baidu.netdisA.preview.video.VideoPlayerConstants$VideoType;
import com.baidu.netdisA.preview.video.controller.IVideoAsynTaskFinishCallbacker;
import com.baidu.netdisA.preview.video.controller.VideoAsynTaskResultReceiver;

import java.util.List;

/**
 * Turns the dlink query result into mFile on the source and reports the play URL or an error.
 * Result code 1 is success, 2 is failure, and other codes are ignored.
 */
class NormalVideoSource$GetVideoDlinkResultReceiver extends VideoAsynTaskResultReceiver<NormalVideoSource> {
    private final Context mContext;

    NormalVideoSource$GetVideoDlinkResultReceiver(NormalVideoSource source ,IVideoAsynTaskFinishCallbacker callbacker, Context context){
        // new Handler() binds to the looper of the thread that builds this receiver, so results
        // arrive on that thread. That thread must have a looper.
        super(source, new Handler(),callbacker);
        mContext =context;
    }

    @Override
    protected void onResult(@NonNull  NormalVideoSource videoSource , int resultCode, Bundle resultData) {
        switch (resultCode) {
            case 2:
                if (getCallbacker() != null) {

                    int errorNumber = 0;
                    if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                        errorNumber = resultData.getInt("com.baidu.netdisA.ERROR");
                    }
                    // The same server error is reported as NO_NETWORK when the device is offline
                    // at the time of the callback.
                    if (!NetWorkUtils.isConnected(mContext)){
                        getCallbacker().onError(VideoPlayerConstants$VideoType.TYPE_NORMAL, VideoPlayerConstants$VideoInfoError.NO_NETWORK,errorNumber,"network err");
                    }else {
                        getCallbacker().onError(VideoPlayerConstants$VideoType.TYPE_NORMAL, VideoPlayerConstants$VideoInfoError.GET_ONLINE_PLAY_INFO_ERROR,errorNumber,"server err");
                    }

                }
                break;
            case 1:
                // The class loader must be set before reading the list, or VideoDurationMetas
                // entries cannot be unmarshalled.
                resultData.setClassLoader(VideoDurationMetas.class.getClassLoader());
                List<VideoDurationMetas> metasList = resultData.getParcelableArrayList("com.baidu.netdisA.RESULT");

                if (null!=metasList&&metasList.size()!=0){
                    VideoDurationMetas dlinkMetas = metasList.get(0);
                    if (dlinkMetas == null) {
                        if (getCallbacker() != null) {
                            getCallbacker().onError(VideoPlayerConstants$VideoType.TYPE_NORMAL, VideoPlayerConstants$VideoInfoError.GET_ONLINE_PLAY_INFO_ERROR,0,"null VideoDurationMetas");
                        }
                        break;
                    }
                    // Each success replaces mFile, dropping values from an earlier result. Only
                    // the first entry of the list is used.
                    videoSource.mFile = new CloudFile();
                    videoSource.mFile.dlink = dlinkMetas.dlink;
                    videoSource.mFile.playModel = dlinkMetas.playModel;
                    try {
                        if (TextUtils.isEmpty(dlinkMetas.duration)){
                            videoSource.mFile.duration=0;
                        }else {
                            try {
                                // "125" parses directly. "12.6" is not digits-only and rounds to
                                // 13. Text that is not numeric falls to 0.
                                if (TextUtils.isDigitsOnly(dlinkMetas.duration)){
                                    videoSource.mFile.duration = Long.valueOf(dlinkMetas.duration);
                                }else {
                                    //时长有浮点的进行特殊处理
                                    new StringBuilder("时长为浮点型:").append(dlinkMetas.duration);
                                    double durationDouble = Double.valueOf(dlinkMetas.duration);
                                    videoSource.mFile.duration = Math.round(durationDouble);
                                }
                            }catch (NumberFormatException e){
                                videoSource.mFile.duration=0;
                            }
                        }



                        // A size such as "1.5" throws here. The outer catch leaves size at its
                        // default, while the parsed duration, md5 and callback still go ahead.
                        if (TextUtils.isEmpty(dlinkMetas.size)){
                            videoSource.mFile.size=0;
                        }else {
                            videoSource.mFile.size = Long.valueOf(dlinkMetas.size);
                        }
                    }
                    catch(NumberFormatException e){
                        // an unparsable size is left unset
                    }

                    videoSource.mFile.md5 = dlinkMetas.md5;
                    if (getCallbacker() != null) {
                        getCallbacker().onOnlineUrlFinish(dlinkMetas.dlink);
                    }
                }else {
                    if (getCallbacker() != null) {
                        getCallbacker().onError(VideoPlayerConstants$VideoType.TYPE_NORMAL, VideoPlayerConstants$VideoInfoError.GET_ONLINE_PLAY_INFO_ERROR,0,"null result");
                    }
                }
                break;
        }
    }
}
