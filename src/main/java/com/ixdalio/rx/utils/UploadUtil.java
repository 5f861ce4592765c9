package com.ixdalio.rx.utils;

import android.text.TextUtils;

import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.network.common.ApiCommon;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 批量上传图片：逐张上传，全部成功后把服务器返回的地址以逗号连接交给 success；任何一张失败即 fail
 */
public class UploadUtil {

    public interface UploadListener {
        void success(String pics);

        void fail(String msg);
    }

    public static void upload(String loginName, String type, List<String> paths, UploadListener listener) {
        next(loginName, type, new ArrayList<>(paths), new ArrayList<>(), listener);
    }

    private static void next(final String loginName, final String type, final List<String> rest, final List<String> urls, final UploadListener listener) {
        if (rest.isEmpty()) {
            listener.success(TextUtils.join(",", urls));
            return;
        }
        File file;
        try {
            file = copy(rest.remove(0));
        } catch (IOException e) {
            listener.fail(String.valueOf(e.getMessage()));
            return;
        }
        ApiCommon.uploadFile(loginName, type, file, new Network.OnResponseImageStringListener() {
            @Override
            public void onSuccess(String url) {
                urls.add(url);
                next(loginName, type, rest, urls, listener);
            }

            @Override
            public void onFailure(int status, String message) {
                listener.fail(message);
            }

            @Override
            public void onError(String message) {
                listener.fail(message);
            }
        });
    }

    /** ApiCommon deletes the file it has sent, so a copy is sent, never the user's own image. */
    private static File copy(String path) throws IOException {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        File copy = File.createTempFile("upload", dot < 0 ? null : name.substring(dot));
        try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return copy;
    }
}
