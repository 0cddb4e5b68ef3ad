/*
 * Sends one multipart/form-data POST and judges the reply by its text. upload drives everything in
 * a fixed order: initBoundary fixes the boundary, and openConnection puts it in the Content-Type
 * header. The whitelist pairs of the AppListConfig become request headers. Then, through a
 * StreamCopier over the connection's output stream, the blacklist pairs are written as form fields
 * and each entry's file as a file part, followed by the closing boundary. The connection, writer
 * and boundary bytes are instance state rebuilt on every upload call, so one instance must not run
 * two uploads at once.
 */
package app.emm;

import android.content.Context;
import android.util.Log;

import com.zenraria.emmsdk.consts.NetConsts;
import com.zenraria.emmsdk.consts.NsLog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * Performs a synchronous multipart http upload.
 */
public class HttpUploader {
    private static final Charset CHARSET = Charset.forName("US-ASCII");
    String boundary;
    private Context context;
    private HttpURLConnection connection;
    private StreamCopier multipartWriter;
    private byte[] boundaryPrefix;
    private byte[] boundaryEnd;

    private AppListConfig uploadParams = null;

    public HttpUploader(Context context) {
        this.context = context;
    }

    /**
     * Every part begins with boundaryPrefix, which is CRLF, two dashes, the boundary and CRLF;
     * boundaryEnd adds two more dashes after the boundary to close the body.
     */
    private void initBoundary() {
        boundary = "-------AndroidUploadService";

        // Build boundary strings
        String boundaryString = "\r\n--" + boundary + "\r\n";
        boundaryPrefix = boundaryString.getBytes(CHARSET);
        String endString = "\r\n--" + boundary + "--" + "\r\n";
        boundaryEnd = endString.getBytes(CHARSET);
    }

    /**
     * A field part holds a Content-Disposition line naming the field, a blank line, then the raw
     * value, encoded with the platform default charset rather than CHARSET.
     */
    private byte[] buildFieldHeader(NameValuePair field) {
        String header = "Content-Disposition: form-data; name=\"" + field.getName() + "\""
                + "\r\n\r\n" + field.getValue();
        return header.getBytes();
    }

    /**
     * The part name, remote file name and content type come from the PropertyStore keys
     * httpParamName, httpRemoteFileName and httpContentType.
     */
    private byte[] buildFileHeader(PropertyStore file) {
        String header =
                "Content-Disposition: form-data; name=\"" + file.getValue("httpParamName")
                        + "\"; filename=\"" + file.getValue("httpRemoteFileName") + "\""
                        + "\r\n"
                        + "Content-Type: " + file.getValue("httpContentType") + "\r\n"
                        + "\r\n";
        return header.getBytes();
    }

    private void writeFields() throws IOException {
        if (uploadParams == null) {
            return;
        }
        if (uploadParams.getBlacklist().isEmpty()) {
            return;
        }

        List<NameValuePair> fields = uploadParams.getBlacklist();
        byte[] fieldHeader;
        for (NameValuePair field : fields) {
            multipartWriter.write(boundaryPrefix);
            fieldHeader = buildFieldHeader(field);
            multipartWriter.write(fieldHeader);
        }
    }

    /**
     * Unlike writeFields there is no empty check here: an empty entry list simply writes nothing,
     * and each file's bytes follow its header directly.
     */
    private void writeFiles() throws IOException {
        if (uploadParams == null) {
            return;
        }

        byte[] fileHeader;
        List<PropertyStore> files = uploadParams.getEntries();
        for (PropertyStore file : files) {
            multipartWriter.write(boundaryPrefix);
            fileHeader = buildFileHeader(file);
            multipartWriter.write(fileHeader);
            FileInputStream inputStream = new FileInputStream(file.getFilePath());

            try {
                multipartWriter.copy(inputStream);
            } finally {
                inputStream.close();
            }
        }
    }

    private HttpURLConnection openConnection(String url) throws IOException {
        URL urlObj = new URL(url);


        if (urlObj.getProtocol().equals("https")) {
            connection = (HttpsURLConnection) urlObj.openConnection();
        } else {
            connection = (HttpURLConnection) urlObj.openConnection();
        }

        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setConnectTimeout(NetConsts.CONNECT_TIMEOUT);
        connection.setReadTimeout(60000);
        connection.setUseCaches(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("connection", "Keep-Alive");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

        return connection;
    }

    private String readResponse(HttpURLConnection connection) {
        String line;
        String result = "";

        try {
            Log.e("HttpUpload", "错误码为" + connection.getResponseCode());
            InputStream in;
            //响应码大于等于400时读取错误流
            if (connection.getResponseCode() >= 400) {
                in = connection.getErrorStream();
            } else {
                in = connection.getInputStream();
            }

            // The chosen stream is read line by line and the lines are joined without separators;
            // an error body is only logged. Any exception, including one from a null error stream,
            // is logged, and whatever was read so far is returned, which may be empty.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));

            try {
                while ((line = reader.readLine()) != null) {
                    result += line;
                }
            } finally {
                reader.close();
            }
            NsLog.i("HttpUpload", "------上传结果----------" + result);
            // An error status is a failed upload, whatever its body holds.
            if (connection.getResponseCode() >= 400) {
                result = "";
            }
        } catch (Exception e) {
            NsLog.e("HttpUpload", "get upload result error:" + e.toString());
        } finally {
            connection.disconnect();
        }
        return result;
    }

    /**
     * Success means the body contains the character 1 anywhere. For example, a body of
     * {"result":1} passes, while a body of 0 or an empty body fails.
     */
    private boolean isSuccessResponse(String result) {
        if ("".equals(result) || !result.contains("1")) {
            return false;
        }
        return true;
    }

    public void setUploadParams(AppListConfig params) {
        this.uploadParams = params;
    }

    /**
     * 上传到服务器
     *
     * @param url 上传的网址
     * @return 是否上传成功
     * @throws IOException
     */
    public boolean upload(String url) throws IOException {
        NsLog.i("HttpUpload", "startUpload url: " + url);
        initBoundary();
        connection = openConnection(url);

        //设置头参数
        if (uploadParams != null && !uploadParams.getWhitelist().isEmpty()) {
            List<NameValuePair> whitelist = uploadParams.getWhitelist();
            for (NameValuePair field : whitelist) {
                connection.setRequestProperty(field.getName(), field.getValue());
            }
        }

        multipartWriter = new StreamCopier(connection.getOutputStream());
        writeFields();
        writeFiles();

        // With no parameters nothing at all is written, not even the closing boundary, so the POST
        // body is empty.
        if (null != uploadParams) {
            multipartWriter.write(boundaryEnd);
        }

        String result = readResponse(connection);
        return isSuccessResponse(result);
    }
}
