/*
 * Downloads an installer package after the user confirms, shows its progress, and hands the saved
 * file to the system installer. Each prompt method chooses a download address, and two of them
 * also set a file name in APKName. They then call getFile, which opens a horizontal progress
 * dialog and runs getDataSource on a new thread. That thread reports byte counts through the
 * shared fileSize and downLoadFileSize fields and posts messages to handler, which updates or
 * closes the dialogs.
 */
package com.dortazo.wxdl.mainPage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.URLUtil;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CheckVersionUpdateUtils {

    /**
     * Holds the length reported by the server, or -1 when the length is unknown; handler reads it
     * to compute progress.
     */
    int fileSize;
    int downLoadFileSize;
    ProgressDialog pMDialog;
    public static final String DB_PATH = "/data/data/com.dortazo.wxdl/files/";
    String handlerText;
    public static final String APK_NAME = "sztv.apk";
    private static final String APK_TV_NAME = "TvBuy.apk";
    private static final String APK_BOOK_NAME = "sztv_book.apk";
    ProgressDialog progressDialog;
    /**
     * getTVAPK and getBookAPK set this and nothing here resets it, so a later getAPK call writes
     * under the last name chosen.
     */
    public String APKName = APK_NAME;
    int autoUpdate = 0;

    private final String uriPath = "http://downloads.example/html/andriod/apk/hswz/SZ-hswz.apk";
    private final String uriXFSKPath = "http://downloads.example/html/andriod/apk/xfsk/xfsk.apk";
    private final String uriTVBuyPath = "http://portal.example/webapp/Androidapps/TVBuy.apk";
    String currentTempFilePath;

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that builds this
     * object, and that thread must have one. Messages from the download thread are handled there.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 通知pDialog取消，并显示提示信息
                case 0:
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    if (pMDialog != null)
                        pMDialog.dismiss();
                    Toast.makeText(context, handlerText, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 2:
                    // A length of -1 or 0 skips the update. Otherwise the percentage is computed;
                    // for example, 64 of 256 bytes gives 64 * 100 / 256 = 25.
                    if (fileSize > 0)
                        pMDialog.setProgress(downLoadFileSize * 100 / fileSize);
                    break;
                // 通知pDialog取消
                case 3:
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    break;
                case 4:
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    if (pMDialog != null)
                        pMDialog.dismiss();
                    // Code 4 opens uriPath in an external viewer instead of downloading inside the
                    // app.
                    Uri uri = Uri.parse(uriPath);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                    break;
                default:
                    break;

            }

        }

    };
    Context context;

    public CheckVersionUpdateUtils(Context context, int autoUpdate) {

        this.context = context;
        this.autoUpdate = autoUpdate;
    }


    /**
     * Always downloads from uriPath and keeps whatever APKName currently holds.
     */
    public void getAPK() {
        new AlertDialog.Builder(context).setTitle("温馨提示").setMessage("您即将下载寒山闻钟")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strURL = uriPath;
                        dialog.dismiss();
                        getFile(strURL);
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    public void getTVAPK() {
        new AlertDialog.Builder(context).setTitle("温馨提示").setMessage("您即将下载TV购")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strURL = uriTVBuyPath;
                        APKName = APK_TV_NAME;
                        dialog.dismiss();
                        getFile(strURL);
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    public void getBookAPK(String tips) {
        new AlertDialog.Builder(context).setTitle("温馨提示").setMessage(tips)
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strURL = uriXFSKPath;
                        APKName = APK_BOOK_NAME;
                        dialog.dismiss();
                        getFile(strURL);
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }



    public void getFile(String strURL) {

        // Each call replaces the field with a new dialog, so handler only updates the dialog of
        // the most recent download.
        pMDialog = new ProgressDialog(context);
        pMDialog.setTitle("正在下载安装包,请稍候......");
        pMDialog.setProgress(0);
        pMDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pMDialog.setIndeterminate(false);
        pMDialog.show();

        // Runs the network work off the calling thread. Any exception, including a failed
        // connection, ends in message 0 with a fixed error text.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    getDataSource(strURL);
                } catch (Exception e) {
                    e.printStackTrace();
                    handlerText = "SD卡无法加载或不存在";
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    //获取数据源并写入文件
    public void getDataSource(String strPath) throws Exception {
        // An address that is neither http nor https returns without downloading.
        if (!URLUtil.isNetworkUrl(strPath)) {
        } else {
            URL myURL = new URL(strPath);
            HttpURLConnection conn = (HttpURLConnection) myURL
                    .openConnection();
            InputStream is = null;
            FileOutputStream fos = null;
            try {
            conn.connect();
            is = conn.getInputStream();

            fileSize = conn.getContentLength();

            if (is == null) {
                throw new RuntimeException("stream is null");
            }
            // Writes into the app's private files directory under APKName, replacing any earlier
            // file with that name.
            fos = context.openFileOutput(APKName, Context.MODE_WORLD_READABLE);
            downLoadFileSize = 0;
            // Each read of up to 128 bytes posts one progress message, so a large file produces
            // many messages.
            byte buf[] = new byte[128];
            do {
                int numread = is.read(buf);
                if (numread == -1) {
                    break;
                }
                downLoadFileSize = downLoadFileSize + numread;
                fos.write(buf, 0, numread);
                handler.sendEmptyMessage(2);

            } while (true);
            fos.close();
            pMDialog.dismiss();
            // DB_PATH must name the same files directory that openFileOutput used, or the
            // installer is handed a missing file.
            File myTempFile = new File(DB_PATH + APKName);
            currentTempFilePath = myTempFile.getAbsolutePath();
            openFile(myTempFile);
            } finally {
            // Close errors are ignored here, since the stream may already have been closed above.
            try {
                if (fos != null) fos.close();
            } catch (Exception ex) {
            }
            try {
                if (is != null) is.close();
            } catch (Exception ex) {

            }
            conn.disconnect();
            }
        }
    }

    //通用打开文件的方法
    private void openFile(File f) {
        Intent intent = new Intent();
        // Needed because context may not be an Activity, and this call runs on the download
        // thread.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = getMIMEType(f);
        intent.setDataAndType(Uri.fromFile(f), type);
        context.startActivity(intent);
    }

    //获取文件的MimeType
    private String getMIMEType(File f) {
        String type = "";
        String fName = f.getName();
        // Takes the text after the last dot. With no dot, lastIndexOf gives -1 and the whole name
        // is used.
        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length())
                .toLowerCase();
        /* 依附檔名的型別判斷 */
        if (end.equals("apk")) {
            type = "application/vnd.android.package-archive";
        } else {
            type = "*";
        }
        if (end.equals("apk")) {

        } else {
            type += "/*";
        }
        return type;
    }


    //删除文件
    public void delFile(String strFileName) {
        // The result of delete is ignored, so a failed delete goes unreported.
        File myFile = new File(strFileName);
        if (myFile.exists()) {
            myFile.delete();
        }
    }
}
