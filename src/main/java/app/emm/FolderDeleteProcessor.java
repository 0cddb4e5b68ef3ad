/*
 * Handles a push that lists folders to delete. The JSON from getDelFolder is parsed into paths,
 * and each path is passed to StorageUtil.deleteFolder. The result 1 is stored in the inherited
 * result field and returned.
 */
package app.emm;

import android.content.Context;
import android.text.TextUtils;

import com.zenraria.emmsdk.base.model.PushModel;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除文件夹
 *
 */
public class FolderDeleteProcessor extends PushProcessor {

	public FolderDeleteProcessor(Context context) {
		super(context);
	}

	/**
	 * Returns 1 whatever deleteFolder does, including for an empty list.
	 */
	private int deleteFolders(List<String> dataList) {
		for (String folder : dataList) {
			StorageUtil.deleteFolder(folder);
		}

		return 1;
	}

	/**
	 * Expects {"folderlist":[{"folder":"/a"},{"folder":"/b"}]}, which gives ["/a","/b"]. Empty
	 * input gives an empty list, and a JSON error keeps the paths read before it.
	 */
	private List<String> parseFolderList(String folderJson) {
		List<String> dataList = new ArrayList<>();
		if (!TextUtils.isEmpty(folderJson)) {
			try {
				JSONObject jsonObject = new JSONObject(folderJson);
				JSONArray multiAppJsonArr = jsonObject
						.getJSONArray("folderlist");
				for (int i = 0; i < multiAppJsonArr.length(); i++) {
					JSONObject jsonFile = multiAppJsonArr.getJSONObject(i);
					String folder = jsonFile.getString("folder");
					dataList.add(folder);
				}
			} catch (JSONException e) {
				NsLog.e(tag, "exception:" + e);
			}
		}

		return dataList;
	}

	@Override
	public int process(PushModel pushModel) {
		NsLog.d(tag, "示例公司，删除文件夹");
		result = deleteFolders(parseFolderList(pushModel.getDelFolder()));

		return result;
	}

}
