/*
 * Handles a pushed keyword filter policy. process deletes the stored audit keywords, then records
 * the push's flow number and keywords through PolicyUtil and shared preferences. Finally it
 * starts a background scan that queries the media store for JPEG and PNG images, newest first, and
 * only logs each file path.
 */
package app.emm;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.base.util.SharedPreferenceUtil;
import com.zenraria.emmsdk.component.safecontainer.util.SandBoxUtil;
import com.zenraria.emmsdk.consts.NsLog;

public class KeywordPolicyProcessor extends PushProcessor {

    public KeywordPolicyProcessor(Context context) {
        super(context);
    }

    private void scanImagePaths(){
        // The query runs on a new thread so process returns at once; nothing waits for or reports
        // the scan's outcome.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA                    };
                ContentResolver mContentResolver = context.getContentResolver();
                // The three MIME types use OR'd selection placeholders, which the argument array
                // binds in order. Rows are sorted by DATE_MODIFIED, descending.
                Cursor cursor = mContentResolver.query(mImageUri, projection, MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png", "image/jpg"},
                        MediaStore.Images.Media.DATE_MODIFIED + " desc");
                // The query can return null, so the loop and close run only on a real cursor.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(
                                cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        NsLog.d("KeywordsProcessor", "path:"+ path);
                    }
                    cursor.close();
                }
            }
        }).start();
    }

    @Override
    public int process(PushModel pushModel) {
        NsLog.d("KeywordsProcessor", "  下发应用关键字过滤配置cmd=99");
        SandBoxUtil.deleteAuditKeyworks();
        PolicyUtil.addUuKeywordPolicy(context, pushModel.getFlownum(), pushModel.getKeywords());

        SharedPreferenceUtil.getInstance().putString("last_key__flow_num_workds", pushModel.getFlownum());
        PolicyUtil.deleteHistoryByTypeExcept(context,
                PolicyType.POLICY_KEYWORDS.getCode(), pushModel.getFlownum());

        PolicyUtil.addUuKeywordPolicy(context, pushModel.getFlownum(), pushModel.getKeywords());

        //scan image paths
        scanImagePaths();
        // Always returns 1, regardless of the scan.
        return  1;
    }
}
