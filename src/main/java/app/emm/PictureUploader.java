package app.emm;

import android.content.Context;

import com.zenraria.emmsdk.R;
import com.zenraria.emmsdk.base.spInfo.ServerInfo;
import com.zenraria.emmsdk.consts.NsLog;

import java.io.File;
import java.io.FileNotFoundException;

public class PictureUploader {
    private int uploadType;
    private Context context;

    public PictureUploader(Context context) {
        this.context = context;
    }

    private String buildUploadUrl() {
        StringBuffer builder = new StringBuffer();

        builder.append(context.getString(R.string.zenraria_picture_upload_server_url_normal, ServerInfo.getProxyIp()));
        builder.append("?t_id=" + ServerInfo.getTenantId());
        builder.append("&cmdType=" + uploadType);
        NsLog.d("PictureUploadHelper", "picture type " + uploadType);

        return builder.toString();
    }

    public void setUploadType(int type) {
        this.uploadType = type;
    }

    public boolean upload(File file) {
        boolean result = false;
        try {
            FileUploadManager manager = new FileUploadManager(context);
            manager.addFile(file.getPath(), "uploadedFile", file.getName(), "application/octet-stream");
            result = manager.uploadFile(buildUploadUrl());
        } catch (FileNotFoundException e) {
            NsLog.e("PictureUploadHelper", "picture not found error:" + e.toString());
        } catch (Exception e) {
            NsLog.e("PictureUploadHelper", "picture upload error:" + e.toString());
        }

        return result;
    }

}
