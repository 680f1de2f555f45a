/*
 * Hands a share to the Weibo app through the system send intent and then closes. onCreate picks
 * text or image from the incoming extras and checks that the Weibo package can take the intent. It
 * then either sends title plus link as text or passes the image to shareImage. The activity shows
 * no screen of its own.
 */
package com.mivivio.app.unit.wbapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.mivivio.app.unit.R;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.ShareInfo;

import java.io.FileNotFoundException;

/**
 * 分享到微博：没有微博 SDK，把标题和链接（类型 1）或图片（类型 3）用系统分享交给微博客户端，然后关闭。
 */
public class WBShareActivity extends Activity {

    private static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final int SHARE_TYPE_TEXT = 1;
    private static final int SHARE_TYPE_IMAGE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Any type other than 3, including a missing extra, is treated as a text share.
        boolean isImage = intent.getIntExtra("key_share_type", SHARE_TYPE_TEXT) == SHARE_TYPE_IMAGE;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setPackage(WEIBO_PACKAGE);
        send.setType(isImage ? "image/*" : "text/plain");

        // With the package set, a null resolve means no Weibo activity accepts this send, so only
        // a toast is shown.
        if (getPackageManager().resolveActivity(send, 0) == null) {
            ToastUtil.makeText(getApplicationContext(), R.string.weibo_not_install);
        } else if (isImage) {
            shareImage(send, intent.getStringExtra("filePath"));
        } else {
            ShareInfo shareInfo = (ShareInfo) intent.getSerializableExtra("key_share_info");
            send.putExtra(Intent.EXTRA_TEXT, shareInfo.title + " " + shareInfo.shareUrl);
            startActivity(send);
        }
        // Reached on every branch, after startActivity has been called wherever one was.
        finish();
    }

    /**
     * 图片先放进媒体库得到 content:// 地址，微博客户端才能读取
     */
    private void shareImage(Intent send, String filePath) {
        String uri = null;
        try {
            // Copies the file into the media store and returns its content URI as text; a missing
            // file throws and leaves uri null.
            uri = MediaStore.Images.Media.insertImage(getContentResolver(), filePath, null, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (uri == null) {
            ToastUtil.makeText(getApplicationContext(), R.string.share_utils_error);
            return;
        }
        send.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
        // Grants the receiving app read access to that content URI.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(send);
    }
}
